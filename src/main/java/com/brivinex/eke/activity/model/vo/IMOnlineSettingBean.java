/*
 * Holds online-status and auto-reply settings: an on/off flag, a start and end hour and minute, an
 * auto-send flag, and the online and offline reply texts. Equality treats a null reply text and an
 * empty one as the same, and hashCode follows that rule so that equal beans hash equally.
 */
package com.brivinex.eke.activity.model.vo;

import android.text.TextUtils;

public class IMOnlineSettingBean {

	public boolean isOnline;
	public int startHour;
	public int startMinu;
	public int endHour;
	public int endMinu;
	public boolean isAutoSend;
	public String onlineAutoSendText;
	public String offlineAutoSendText;
	
	@Override
	public boolean equals(Object o) {
		if(o==null)
			return false;
		if(o == this)
			return true;
		if(o instanceof IMOnlineSettingBean)
		{
			IMOnlineSettingBean other = (IMOnlineSettingBean)o;
			boolean onlineTextEqual = false;
			// The texts are compared directly only when both are non-empty; otherwise they match
			// only if both are empty, so null and "" count as equal but "" and "hi" do not.
			if(!TextUtils.isEmpty(onlineAutoSendText)&&!TextUtils.isEmpty(other.onlineAutoSendText))
				onlineTextEqual = onlineAutoSendText.equals(other.onlineAutoSendText);
			else
			{
				onlineTextEqual = TextUtils.isEmpty(onlineAutoSendText)&&TextUtils.isEmpty(other.onlineAutoSendText);
			}
			boolean offlineTextEqual = false;
			if(!TextUtils.isEmpty(offlineAutoSendText)&&!TextUtils.isEmpty(other.offlineAutoSendText))
				offlineTextEqual = offlineAutoSendText.equals(other.offlineAutoSendText);
			else
			{
				offlineTextEqual = TextUtils.isEmpty(offlineAutoSendText)&&TextUtils.isEmpty(other.offlineAutoSendText);
			}
			return isOnline==other.isOnline&&startHour==other.startHour&&startMinu==other.startMinu&&endHour==other.endHour&&endMinu==other.endMinu&&isAutoSend==other.isAutoSend&&onlineTextEqual&&offlineTextEqual;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		int h = isOnline ? 1 : 0;
		h = 31 * h + startHour;
		h = 31 * h + startMinu;
		h = 31 * h + endHour;
		h = 31 * h + endMinu;
		h = 31 * h + (isAutoSend ? 1 : 0);
		// Null or empty text adds 0, as equals expects, so a bean with null text and one with ""
		// produce the same hash.
		h = 31 * h + (TextUtils.isEmpty(onlineAutoSendText) ? 0 : onlineAutoSendText.hashCode());
		h = 31 * h + (TextUtils.isEmpty(offlineAutoSendText) ? 0 : offlineAutoSendText.hashCode());
		return h;
	}

}
