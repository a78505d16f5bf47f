/*
 * Carries one piece's print settings; DeepClone copies all six, so changing the copy leaves the
 * original alone.
 */
package com.tormerix.printService;

import com.tormerix.print.DataCollecter;

/**
 * How a piece of text or an image prints: font format, line spacing, zoom, alignment, font
 * type, and whether the paper is fed after it.
 */
public class PrintParams {

    private int format;
    private int linespace;
    private int zoom;
    /**
     * Alignment starts at DataCollecter.LEFT; the other settings start at 0 or false unless the
     * constructor sets them.
     */
    private int align = DataCollecter.LEFT;
    private int fontType;
    /**
     * When true, no paper feed follows the piece.
     */
    private boolean noFeed;

    /**
     * The constructor takes zoom before linespace, unlike the field order, so PrintParams(1, 0,
     * 10) means format 1, zoom 0, line space 10.
     */
    public PrintParams(int format, int zoom, int linespace) {
        this.format = format;
        this.zoom = zoom;
        this.linespace = linespace;
    }

    public PrintParams DeepClone() {
        PrintParams copy = new PrintParams(format, zoom, linespace);
        copy.align = align;
        copy.fontType = fontType;
        copy.noFeed = noFeed;
        return copy;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getLinespace() {
        return linespace;
    }

    public int getZoom() {
        return zoom;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getFontType() {
        return fontType;
    }

    public boolean isNoFeed() {
        return noFeed;
    }

    public void setNoFeed(boolean noFeed) {
        this.noFeed = noFeed;
    }
}
