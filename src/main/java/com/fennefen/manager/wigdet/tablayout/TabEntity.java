package com.fennefen.manager.wigdet.tablayout;

/**
 * One tab: its title and the count under it.
 */
public class TabEntity {

    private final String title;
    private final String subTitle;

    public TabEntity(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
