package com.fennefen.manager.model;

import java.io.Serializable;

/**
 * One choice of a multiple-choice list (card types, sale categories): its name, code and whether
 * it is ticked.
 */
public class CardTypeSelectBean implements Serializable {
    private String cardName;
    private int cardType;
    private boolean selected;

    public CardTypeSelectBean(String cardName, int cardType, boolean selected) {
        this.cardName = cardName;
        this.cardType = cardType;
        this.selected = selected;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
