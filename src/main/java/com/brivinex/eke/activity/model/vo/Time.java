package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * The days of a calendar month that carry marks.
 */
public class Time {
    private List<Long> time;

    public List<Long> getTime() {
        return time;
    }

    public void setTime(List<Long> time) {
        this.time = time;
    }
}
