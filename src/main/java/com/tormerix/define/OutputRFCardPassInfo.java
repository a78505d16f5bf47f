package com.tormerix.define;

import android.content.Intent;

/**
 * A contactless card's identification, kept in the result Intent: its type and serial number.
 */
public class OutputRFCardPassInfo extends OutputCardInfoData {

    public OutputRFCardPassInfo(Intent intent) {
        super(intent);
    }

    public void setRFCardType(int type) {
        intent.putExtra("RF_CARD_TYPE", type);
    }

    public void setSERIALNO(byte[] serial) {
        intent.putExtra("SERIALNO", serial);
    }
}
