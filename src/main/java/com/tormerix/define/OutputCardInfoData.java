package com.tormerix.define;

import android.content.Intent;

/**
 * A PBOC result handed back to the caller in an Intent.
 */
public class OutputCardInfoData {

    protected final Intent intent;

    public OutputCardInfoData(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
