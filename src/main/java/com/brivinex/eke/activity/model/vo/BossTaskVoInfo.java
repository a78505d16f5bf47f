/*
 * Plain holder for one task row: identifiers, text, names, a deadline, two counters, a status and
 * a flag, with no logic beyond accessors.
 */
package com.brivinex.eke.activity.model.vo;

public class BossTaskVoInfo {
    /**
     * taskId and salesTaskId are separate longs, and both read 0 when unset.
     */
    private long taskId;
    private long salesTaskId;
    private String taskCode;
    private String title;
    private String content;
    private String customerName;
    private String actorName;
    /**
     * A raw long; this class fixes no unit for it.
     */
    private long deadline;
    /**
     * numDone and total are independent ints, and nothing here keeps numDone between 0 and total.
     * Computing numDone / total in int arithmetic throws ArithmeticException while total is still
     * 0.
     */
    private int numDone;
    private int total;
    private int status;
    /**
     * Its getter is isSalesTaskNew, following the JavaBean form for booleans.
     */
    private boolean salesTaskNew;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getSalesTaskId() {
        return salesTaskId;
    }

    public void setSalesTaskId(long salesTaskId) {
        this.salesTaskId = salesTaskId;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getNumDone() {
        return numDone;
    }

    public void setNumDone(int numDone) {
        this.numDone = numDone;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSalesTaskNew() {
        return salesTaskNew;
    }

    public void setSalesTaskNew(boolean salesTaskNew) {
        this.salesTaskNew = salesTaskNew;
    }
}
