/*
 * Holds a report title and its rows. setData keeps the given list itself and getData returns that
 * same list, so a change made through either side shows in both.
 */
package com.brivinex.eke.activity.common.chat.Model;

import com.brivinex.eke.activity.model.vo.ChatPerformanceBean;
import java.io.Serializable;
import java.util.List;

/**
 * A performance report sent in a chat.
 */
public class ChatPerformance implements Serializable {
    private String title;
    private List<ChatPerformanceBean> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChatPerformanceBean> getData() {
        return data;
    }

    public void setData(List<ChatPerformanceBean> data) {
        this.data = data;
    }
}
