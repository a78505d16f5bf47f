/*
 * Holds a list of coupon entries and one code string; the setter stores the given list reference
 * without copying it.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

public class LadingCouponListData {
	
	List<LadingCouponListBean>ticket_INFO;

	public List<LadingCouponListBean> getTicket_INFO() {
		return ticket_INFO;
	}

	public void setTicket_INFO(List<LadingCouponListBean> ticket_INFO) {
		this.ticket_INFO = ticket_INFO;
	}

	public String getMate_CODE() {
		return mate_CODE;
	}

	public void setMate_CODE(String mate_CODE) {
		this.mate_CODE = mate_CODE;
	}
	private String mate_CODE;
	

}
