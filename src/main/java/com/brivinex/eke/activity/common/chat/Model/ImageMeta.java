/*
 * A serializable pair of int width and height. Both read 0 until set, so a ratio computed from
 * them must guard against division by zero.
 */
package com.brivinex.eke.activity.common.chat.Model;

import java.io.Serializable;

/**
 * The size of a chat picture.
 */
public class ImageMeta implements Serializable {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
