package com.fennefen.manager.model;

import java.io.Serializable;

public class CardTypeSelectBean implements Serializable {
    private String cardName;
    private String cardType;
    private boolean selected;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
