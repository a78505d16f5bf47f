/*
 * Observable holder of a payment amount, two long counts, an int task total and a task list for
 * data binding. Each of the four scalar setters stores its value and then calls
 * notifyPropertyChanged with its own field id, paired with an @Bindable getter. The task list
 * setter notifies nothing.
 */
package com.brivinex.eke.activity.model.vo;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import java.math.BigDecimal;
import java.util.List;

public class WorkBenchInfo extends BaseObservable {
	/**
	 * payment is a BigDecimal reference that stays null until setPayment is called, and getPayment
	 * returns it as is.
	 */
	private BigDecimal payment;
	private long total;
	private long bindMember;
	private int taskTotal;
	private List<BossTaskVoInfo> taskList;

    @Bindable
    public BigDecimal getPayment() {
        return payment;
    }

    public void setPayment(BigDecimal payment) {
        this.payment = payment;
        notifyPropertyChanged(7);
    }

    @Bindable
    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
        notifyPropertyChanged(13);
    }

    @Bindable
    public long getBindMember() {
        return bindMember;
    }

    public void setBindMember(long bindMember) {
        this.bindMember = bindMember;
        notifyPropertyChanged(4);
    }

    public List<BossTaskVoInfo> getTaskList() {
        return taskList;
    }

    /**
     * Replacing the list here, or changing its contents, raises no binding notification, so views
     * bound to it are not refreshed by this class.
     */
    public void setTaskList(List<BossTaskVoInfo> taskList) {
        this.taskList = taskList;
    }

    @Bindable
    public int getTaskTotal() {
        return taskTotal;
    }

    public void setTaskTotal(int taskTotal) {
        this.taskTotal = taskTotal;
        notifyPropertyChanged(11);
    }
}
