/*
 * Holds task form input for data binding: title, content, actor name, a repeat flag with repeat
 * days, a picture upload flag, plus id strings, a deadline and its date and time parts. Only the
 * six @Bindable properties call notifyPropertyChanged, each with a fixed numeric id. Views bound
 * to any other field are not refreshed when it changes. getRepeatTimeStr turns taskRepeat and
 * repeatTime into display text.
 */
package com.brivinex.eke.activity.model.vo;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

/**
 * boss添加任务界面上传数据类
 */
public class BossAddTaskInfo extends BaseObservable {


    private String title;
    private String content;
    private long deadLine;
    private boolean taskRepeat;
    private String repeatTime;
    private String salesIdStr;
    private String storeIdStr;
    private String picUrl;
    private boolean uploadPic;
    private long endTime;
    private String actorName;
    /**
     * The deadline is also kept as separate year, month, day, hour and minute fields, and nothing
     * in this class keeps them in step with deadLine.
     */
    private int dlYear;
    private int dlMonth;
    private int dlDay;
    private int endHour;
    private int endMinute;
    private int dlHour;
    private int dlMin;


    @Bindable
    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
        // The literal id must equal the one the binding framework generated for this property, or
        // views bound to actorName will not update.
        notifyPropertyChanged(2);
    }

    @Bindable
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        notifyPropertyChanged(5);
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Bindable
    public boolean isTaskRepeat() {
        return taskRepeat;
    }

    public void setTaskRepeat(boolean taskRepeat) {
        this.taskRepeat = taskRepeat;
        notifyPropertyChanged(10);
    }

    @Bindable
    public String getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(String repeatTime) {
        this.repeatTime = repeatTime;
        notifyPropertyChanged(8);
    }

    public String getSalesIdStr() {
        return salesIdStr;
    }

    public void setSalesIdStr(String salesIdStr) {
        this.salesIdStr = salesIdStr;
    }

    public String getStoreIdStr() {
        return storeIdStr;
    }

    public void setStoreIdStr(String storeIdStr) {
        this.storeIdStr = storeIdStr;
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(12);
    }

    @Bindable
    public boolean isUploadPic() {
        return uploadPic;
    }

    public void setUploadPic(boolean uploadPic) {
        this.uploadPic = uploadPic;
        notifyPropertyChanged(14);
    }

    public int getDlYear() {
        return dlYear;
    }

    public void setDlYear(int dlYear) {
        this.dlYear = dlYear;
    }

    public int getDlMonth() {
        return dlMonth;
    }

    public void setDlMonth(int dlMonth) {
        this.dlMonth = dlMonth;
    }

    public int getDlDay() {
        return dlDay;
    }

    public void setDlDay(int dlDay) {
        this.dlDay = dlDay;
    }

    public int getDlHour() {
        return dlHour;
    }

    public void setDlHour(int dlHour) {
        this.dlHour = dlHour;
    }

    public int getDlMin() {
        return dlMin;
    }

    public void setDlMin(int dlMin) {
        this.dlMin = dlMin;
    }

    /**
     * If taskRepeat is false, this returns 不重复 without reading repeatTime. If it is true,
     * repeatTime must be non-null and is split on underscores. For example, "1_3_5" yields "每周一
     * 每周三 每周五 " with a trailing space.
     */
    public String getRepeatTimeStr() {
        StringBuilder sb = new StringBuilder();
        if (isTaskRepeat()) {
            String[] weekStrArray = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
            String[] repeatStr = repeatTime.split("_");
            // Exactly seven parts count as every day whatever their content, so "1_2_3_4_5_6_7"
            // yields 每天.
            if (repeatStr.length == 7) {
                sb.append("每天");
            } else {
                for (String repeatTimeStr : repeatStr) {
                    // TextUtils.isDigitsOnly returns true for an empty string, so the isEmpty
                    // check is what skips the empty parts produced by inputs like "1__3".
                    if (!TextUtils.isEmpty(repeatTimeStr) && TextUtils.isDigitsOnly(repeatTimeStr)) {

                        // Day numbers are 1-based: "1" maps to index 0 (周一) and "7" to index 6
                        // (周日). Each number must be between 1 and 7 to stay inside the array.
                        int index = Integer.parseInt(repeatTimeStr) - 1;
                        sb.append("每").append(weekStrArray[index]).append(" ");
                    }
                }
            }
        } else {
            sb.append("不重复");
        }
        return sb.toString();
    }

    public long getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(long deadLine) {
        this.deadLine = deadLine;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }
}
