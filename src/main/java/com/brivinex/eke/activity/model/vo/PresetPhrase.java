package com.brivinex.eke.activity.model.vo;

public class PresetPhrase {
    private String phrase;

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }
}
