/*
 * Reacts to Smack connection events by logging them. When the connection closes with an error
 * whose message mentions a conflict, it asks the main handler, with code 114, to show the exit
 * text. It also counts reconnect failures until a reconnect succeeds.
 */
package com.tw.ixlaren.im.listenter;

import android.os.Message;
import android.util.Log;

import com.tw.ixlaren.R;
import com.tw.ixlaren.im.util.HeartbeatPackage;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.ui.BaseActivity;

import java.util.Timer;

import org.jivesoftware.smack.ConnectionListener;

/**
 * 描述 ：1:连接断开 2:连接错误 3：连接重连中 4：连接重连失败 5：重新连接成功
 */
public class CheckConnectionListener implements ConnectionListener {
	private int logintime = 2000;
	private int failNum = 0;
	private Timer t_exit;

	@Override
	public void connectionClosed() {
		Log.e("tag", "连接断开");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		// Only errors whose message contains "conflict" send code 114; errors with a null message
		// are only logged.
		if (e.getMessage() != null && e.getMessage().contains("conflict")) {
			Message mesg = new Message();
			mesg.what = 114;
			mesg.obj = BaseActivity.context.getResources().getString(
					R.string.exit_content);
			TWService.getInstance().getMainHandler().sendMessage(mesg);
		}
		Log.e("tag", "连接异常断开" + e.getMessage());

	}

	@Override
	public void reconnectingIn(int i) {
		Log.e("tag", "重连" + i);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		if (failNum >= 3) {
		}
		// Counts consecutive failures; reconnectionSuccessful sets it back to zero.
		failNum++;
		Log.e("tag", "重连失败" + e.getMessage());
	}

	@Override
	public void reconnectionSuccessful() {
		failNum = 0;
		// Stamps the heartbeat time with the moment the connection came back.
		HeartbeatPackage.mPingTimestamp = System.currentTimeMillis();
		Log.e("tag", "重连成功");
	}
}
