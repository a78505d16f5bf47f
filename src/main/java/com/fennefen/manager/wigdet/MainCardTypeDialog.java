package com.fennefen.manager.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fennefen.manager.R;

/**
 * The card kinds a customer can be issued (CPU card, Hangtian IC, Hangtian temperature-pressure,
 * IoT meter) for the customer's environment (envir); a pick closes the dialog and goes to the screen's click listener.
 */
public class MainCardTypeDialog extends Dialog implements View.OnClickListener {

    private static final int[] CHOICES = {R.id.card_gas_cpu, R.id.card_ht_ic, R.id.card_ht_temperature, R.id.card_iot_open};

    private View.OnClickListener mListener;

    public MainCardTypeDialog(Context context, String envir) {
        super(context);
        setContentView(R.layout.dialog_main_card_type);
        for (int id : CHOICES) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
