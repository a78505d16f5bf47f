package com.brivinex.eke.activity.common.emoji;

/**
 * One emoji of the input panel: its picture (a drawable id, 0 for an empty cell) and the text it
 * stands for in a message, e.g. "[微笑]".
 */
public class ChatEmoji {
    private int id;
    private String character;

    public ChatEmoji(int id, String character) {
        this.id = id;
        this.character = character;
    }

    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }
}
