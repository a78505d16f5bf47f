/*
 * Turns each incoming Smack chat message into local records and broadcasts. The body is JSON: its
 * type picks the image url or the text content, ext.time gives the timestamp, and markers in the
 * text choose one of five branches (system, count, friend request, friend result, plain chat),
 * tested in that order. Branches write a Msg through ChatMsgDao, keep session rows in SessionDao
 * or SessionDao2, update MsgSessionCache, and send intents or main-handler codes. SetOther must
 * run before the first message arrives, because the broadcasts go through the stored service.
 */
package com.tw.ixlaren.im.listenter;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.bean.Msg;
import com.tw.ixlaren.im.bean.Session;
import com.tw.ixlaren.im.db.ChatMsgDao;
import com.tw.ixlaren.im.db.SessionDao;
import com.tw.ixlaren.im.db.SessionDao2;
import com.tw.ixlaren.im.service.MsfService;
import com.tw.ixlaren.im.util.FaceImgUtil;
import com.tw.ixlaren.im.util.MsgSessionCache;
import com.tw.ixlaren.service.TWService;

import java.text.SimpleDateFormat;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * 描述 ：消息监听
 */
public class MsgListener implements MessageListener {
	/**
	 * Single shared instance, made lazily by getInstance.
	 */
	private static MsgListener instance;
	public static NotificationManager mNotificationManager;
	private KeyguardManager mKeyguardManager = null;
	/**
	 * Last count text parsed from a "#99sys=" message; being static, it outlives each call.
	 */
	public static String count;
	/**
	 * Sender id of the latest plain chat message that was stored.
	 */
	public static String oldfrom = "";
	private ChatMsgDao msgDao;
	private static SimpleDateFormat sdf;
	public static long loginTime;

	public static MsgListener getInstance() {
		if (instance == null) {
			instance = new MsgListener();
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return instance;
	}

	private MsfService context;
	private SessionDao sessionDao = new SessionDao(context);
	private SessionDao2 sessionDao2 = new SessionDao2(context);

	private MsgListener() {
		msgDao = ChatMsgDao.getInstance();
	}

	/**
	 * Supplies the service that processMessage passes on for broadcasts, and the system services.
	 */
	public void SetOther(MsfService context, NotificationManager mNotificationManager) {
		this.context = context;
		MsgListener.mNotificationManager = mNotificationManager;
		mKeyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
	}

	@Override
	public void processMessage(Chat chat, Message message) {
		showMessage(this.context, message);
	}

	public void showMessage(MsfService context, Message msg) {
		try {
			
			String content = msg.getBody();
			
			
			// Messages with a null or empty body are dropped before any parsing.
			if (TextUtils.isEmpty(content)) {
				return;
			}
			// Strips the domain and resource from the address, e.g. "user1@host/res" becomes
			// "user1"; an address with no "@" is kept whole.
			String user_id = msg.getFrom().toString();
			if (user_id.contains("@"))
				user_id = user_id.substring(0, user_id.indexOf("@"));

			String name = msg.getTo();
			if (name.contains("@"))
				name = name.substring(0, name.indexOf("@"));
			Gson gson = new Gson();
			TWDataInfo info = gson.fromJson(content, TWDataInfo.class);
			// ext must be a JSON object holding "time"; if either is missing, the lookup throws
			// and the outer catch drops the message.
			LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) info.get("ext");

			String msgtime = map.get("time").toString(); // 时间
			String msgtype = "";
			String msgcontent = "";
			// Image messages keep the url as content and text messages keep the text; both pass
			// through Weixin2APP and nvlString before the marker checks.
			if (info.getString("type").equals("img")) {
				msgtype = "msg_type_img";
				msgcontent = TWUtil.nvlString(FaceImgUtil.getInstance().Weixin2APP(info.getString("url")));
			} else {
				msgcontent = TWUtil.nvlString(FaceImgUtil.getInstance().Weixin2APP(info.getString("content")));
				msgtype = "msg_type_text";
			}
			// The markers are tested in this order, so text that carries more than one marker
			// takes the first matching branch.
			boolean isSystem = msgcontent.contains("#99gr=");
			boolean isCount = msgcontent.contains("#99sys");
			boolean isAddFriend = msgcontent.contains("#99fs=");
			boolean isAddFriendState = msgcontent.contains("#99su=");
			if (isSystem) {
				String str = msgcontent.split("#99gr=")[1];
				str.subSequence(0, str.indexOf("#99")).toString();
				Msg imMessage = new Msg();
				imMessage.setToUser(name);
				imMessage.setFromUser("system");
				imMessage.setIsComing(0);
				imMessage.setContent(msgcontent);
				imMessage.setDate(msgtime);
				imMessage.setIsReaded("0");
				imMessage.setType(msgtype);
				// System notes are stored under the sender "system" and only flagged in the cache;
				// no session row is written.
				msgDao.insert(imMessage, false, true);
				MsgSessionCache.getInstance().setSysdMsg();
				// 发送广播
				Intent intent = new Intent("com.tw.oa.im.util.num");
				context.sendBroadcast(intent);
			} else if (isCount) {
				if (msgcontent.contains("#99sys=")) {
					String s = msgcontent.split("#99sys=")[1];
				}
				// The count is the text after "#99sys=" up to the first "@", so "#99sys=7@x" gives
				// "7". It becomes the content of both the session and the Msg.
				String counts = msgcontent.split("#99sys=")[1];
				count = counts.substring(0, counts.indexOf("@")).toString();
				// A failure while notifying the main handler is ignored, so storing the count
				// still goes ahead.
				try {
					TWService.getInstance().getMainHandler().sendEmptyMessage(112);
				} catch (Exception e) {

				}
				Session session = new Session();
				session.setFrom(user_id);
				session.setTo(name);
				session.setContent(count);
				session.setNotReadCount("");
				session.setIsdispose("0");
				session.setTime(msgtime);
				Msg imMessage = new Msg();
				imMessage.setToUser(name);
				imMessage.setFromUser("systemessge");
				imMessage.setIsComing(0);
				imMessage.setContent(count);
				imMessage.setDate(msgtime);
				imMessage.setIsReaded("0");
				imMessage.setType(msgtype);
				msgDao.insert(imMessage, true, true);
				MsgSessionCache.getInstance().setSysdMsg();
				// Keeps one table_sys_notice row per sender and recipient: an existing row is
				// overwritten and marked unhandled, and a new pair is inserted.
				if (sessionDao2.isContent(user_id, name)) {
					sessionDao2.updateSession(session);
				} else {
					sessionDao2.insertSession(session);
				}
				MsgSessionCache.getInstance().receiveMsg(imMessage);
				// 发送广播
				Intent intent = new Intent("com.tw.oa.im.util.sysmessage");
				intent.putExtra("name", user_id);
				context.sendBroadcast(intent);
			} else if (isAddFriend) {
				// The request text is what lies between "#99fs=" and the next "#99", so
				// "#99fs=hi#99" gives "hi".
				String str = msgcontent.split("#99fs=")[1];
				String sys_sms = str.subSequence(0, str.indexOf("#99")).toString();

				Msg imMessage = new Msg();
				imMessage.setToUser(name);
				imMessage.setFromUser("addfriend");
				imMessage.setIsComing(0);
				imMessage.setContent(sys_sms);
				imMessage.setDate(msgtime);
				imMessage.setIsReaded("0");
				imMessage.setType(msgtype);
				msgDao.insert(imMessage, false, true);
				MsgSessionCache.getInstance().setFriendMsg();
				// 发送广播
				Intent intent = new Intent("com.tw.oa.im.util.addfriend");
				intent.putExtra("name", user_id);
				context.sendBroadcast(intent);
			} else if (isAddFriendState) {
				// 收到好友结果
				String str = msgcontent.split("#99su=")[1];
				// The result is cut out the same way, between "#99su=" and the next "#99". Nothing
				// is written to the message store.
				String sys_sms = str.subSequence(0, str.indexOf("#99")).toString();

				MsgSessionCache.getInstance().setFriendMsg();
				// 发送广播
				Intent intent = new Intent("com.tw.oa.im.util.addfriendstate");
				intent.putExtra("name", user_id);
				// Only the second colon-separated part is broadcast as the state, so "a:1" gives
				// "1".
				intent.putExtra("state", sys_sms.split(":")[1]);
				context.sendBroadcast(intent);
			} else {
				// 检查sender是否在黑名单中
				if (ChatMsgDao.getInstance().queryIsBlackList(user_id)) {
					// Messages from blacklisted senders return here, so even the final upnum
					// broadcast is skipped.
					return;
				} else {
					String Nickname = info.getString("nickname");
					Session session = new Session();
					session.setFrom(user_id);
					session.setNickname(Nickname);
					session.setTo(name);
					session.setNotReadCount("");
					session.setIsdispose("0");
					session.setTime(msgtime);
					session.setType(msgtype);
					session.setContent(msgcontent);

					Msg imMessage = new Msg();
					imMessage.setToUser(name);
					imMessage.setFromUser(user_id);
					imMessage.setNickName(Nickname);
					imMessage.setIsComing(0);
					imMessage.setContent(msgcontent);
					imMessage.setDate(msgtime);
					imMessage.setIsReaded("0");
					imMessage.setType(msgtype);
					msgDao.insert(imMessage, false, true);
					session.setType(msgtype);
					session.setContent(msgcontent);

					if (sessionDao.isContent(user_id, name)) {

						// An existing session gets a message count one above what SessionDao holds
						// for this sender; a new session is inserted without setting the count.
						session.setMessageNum(sessionDao.queryMessageNum(user_id) + 1);
						sessionDao.updateSession(session);
					} else {
						sessionDao.insertSession(session);
					}

					// 放入接受消息缓存中
					MsgSessionCache.getInstance().receiveMsg(imMessage);
					oldfrom = user_id;

					Intent intent = new Intent("com.tw.oa.im.util.message");
					context.sendBroadcast(intent);
					try {
						TWService.getInstance().getMainHandler().sendEmptyMessage(111);
					} catch (Exception e) {

					}
				}
			}
			// Sent after every branch except the blacklist return.
			Intent intent = new Intent("com.tw.oa.ui.upnum");
			context.sendBroadcast(intent);
		} catch (Exception e) {
			// Any parse or storage error ends the handling of this message; the error is printed
			// and not rethrown.
			e.printStackTrace();
		}

	}

	/*
	 * 判断本应用是否处于前台任务栈顶
	 */
	public static boolean isBackgrounding(Context pActivityNow) {
		// Returns true only when the top activity of the most recent running task belongs to this
		// app's package, and false when the task list is empty.
		String packName = pActivityNow.getPackageName();
		ActivityManager am = (ActivityManager) pActivityNow.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
		if (info.size() > 0) {
			if (packName.equals(info.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
