package com.fennefen.bean;

import java.io.Serializable;

/**
 * A goods name split into the receipt's first and second line.
 */
public class BranchPrint implements Serializable {
    private String firstLine;
    private String secondLine;

    public String getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }

    public String getSecondLine() {
        return secondLine;
    }

    public void setSecondLine(String secondLine) {
        this.secondLine = secondLine;
    }
}
