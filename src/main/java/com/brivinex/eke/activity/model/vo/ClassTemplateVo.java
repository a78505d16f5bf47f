/*
 * Serializable bean naming a template by long id and name, with its start and end times kept as
 * strings.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class ClassTemplateVo implements Serializable {
    private long id;
    private String name;
    /**
     * Times are stored unparsed, so this class checks neither their format nor that start comes
     * before end.
     */
    private String startTime;
    private String endTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
