package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's wheel data (stubs/): com.contrarywind:Android-PickerView is
 * not served. An item a picker wheel shows by its text.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
