package com.fennonix.lib.manager.model.vo;

/**
 * The size of a resized picture.
 */
public class BitmapWidthHeigh {
    private int photoWidth;
    private int photoHeigh;

    public int getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }

    public int getPhotoHeigh() {
        return photoHeigh;
    }

    public void setPhotoHeigh(int photoHeigh) {
        this.photoHeigh = photoHeigh;
    }
}
