/*
 * Describes one main-menu entry by two int resource ids, an unread count and a flag, with plain
 * accessors.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * An entry of the main centre menu: its title and icon resources and unread count.
 */
public class MainCenterMenuItemInfo {
    /**
     * The title and icon are int resource ids, not text or images, so they must be resolved
     * against the app's resources before display.
     */
    private int menuTitleId;
    private int menuImgId;
    /**
     * A primitive int, so an entry with no unread count set reads as 0.
     */
    private int noReadno;
    /**
     * A boolean, so its getter follows the isX form; it is false until set.
     */
    private boolean bigNonRead;

    public int getMenuTitleId() {
        return menuTitleId;
    }

    public void setMenuTitleId(int menuTitleId) {
        this.menuTitleId = menuTitleId;
    }

    public int getMenuImgId() {
        return menuImgId;
    }

    public void setMenuImgId(int menuImgId) {
        this.menuImgId = menuImgId;
    }

    public int getNoReadno() {
        return noReadno;
    }

    public void setNoReadno(int noReadno) {
        this.noReadno = noReadno;
    }

    public boolean isBigNonRead() {
        return bigNonRead;
    }

    public void setBigNonRead(boolean bigNonRead) {
        this.bigNonRead = bigNonRead;
    }
}
