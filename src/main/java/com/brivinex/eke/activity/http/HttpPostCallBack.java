/*
 * Post callback with one success and one failure method.
 */
package com.brivinex.eke.activity.http;

public interface HttpPostCallBack {
	public void onSuccess(String instr);
	public void onFailure(Throwable error, int type, String instr);
}
