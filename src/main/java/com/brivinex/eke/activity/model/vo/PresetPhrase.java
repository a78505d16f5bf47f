package com.brivinex.eke.activity.model.vo;

/**
 * A preset reply phrase of the chat.
 */
public class PresetPhrase {
    private String phrase;

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }
}
