package android.databinding.adapters;

import android.widget.TextView;

/**
 * Stand-in for the Android data-binding runtime (stubs/): android:text as the generated bindings
 * set it, writing only a text that differs from the one shown.
 */
public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && text.toString().contentEquals(oldText)) {
            return;
        }
        view.setText(text);
    }
}
