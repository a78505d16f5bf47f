package com.tormerix.services;

import android.content.Context;

import com.pos.sdk.card.PosCardInfo;
import com.tormerix.base.application.BaseService;
import com.tormerix.interfaces.OnDetectListener;

/**
 * The card binder of the POS service: the contactless CPU card channel over CardService (the
 * terminal's card manager).
 */
public class CardBinder extends BaseService {

    private int rfRegA;
    private int rfRegB;

    public CardBinder(Context context) {
        androidContext = context;
    }

    /** Switches the card manager to the CPU card. */
    public boolean selectCpu() {
        CardService.getInstance().openCpu();
        return CardService.getInstance().selectPicc();
    }

    /** Powers the card down. */
    public int removeCard() {
        CardService.getInstance().closeAll();
        return 0;
    }

    /** Opens the CPU channel and searches for a card; the listener (if any) hears the outcome. */
    public void openCPUAndDetect(long timeoutMs, OnDetectListener listener) {
        CardService.getInstance().openCpu();
        if (listener != null) {
            CardService.getInstance().detectCPU((int) timeoutMs, listener);
        } else {
            CardService.getInstance().detectCPU();
        }
    }

    public int resetCard() {
        return CardService.getInstance().resetCard();
    }

    public int getCardInfo(int cardType, PosCardInfo info) {
        return CardService.getInstance().getCardInfo(cardType, info);
    }

    /** Sets the contactless front end's two RF registers for the next search. */
    public void setRFRegister(int regA, int regB) {
        rfRegA = regA;
        rfRegB = regB;
    }
}
