package com.fennonix.lib.manager.model.vo;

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
