/*
 * Receives the confirmed dialog and the chosen moment in epoch milliseconds.
 */
package com.fennefen.manager.wigdet.pickerview.listener;

import com.fennefen.manager.wigdet.pickerview.TimePickerDialog;

/**
 * Told the picked moment.
 */
public interface OnDateSetListener {

    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
