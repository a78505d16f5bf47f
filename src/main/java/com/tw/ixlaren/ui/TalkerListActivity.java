/*
 * Lists the signed-in user's chat sessions from SessionDao and keeps the list current. Any
 * broadcast of the five registered IM actions, a successful return from a chat, and each delete
 * all query the sessions again. The adapter gets handler, whose INTO case marks a sender's
 * messages read and opens ChatActivity for a result, and whose DELETE case removes a session with
 * its messages. As a TWDataThread.IDataProcess, it stores a received SET_DATA record as a chat
 * message.
 */
package com.tw.ixlaren.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.bean.Msg;
import com.tw.ixlaren.im.bean.Session;
import com.tw.ixlaren.im.db.ChatMsgDao;
import com.tw.ixlaren.im.db.SessionDao;
import com.tw.ixlaren.im.service.MsfService;
import com.tw.ixlaren.im.util.MsgSessionCache;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.SessionAdapter;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;
import java.util.List;

public class TalkerListActivity extends BaseActivity implements TWDataThread.IDataProcess {

	boolean isStartService = false;
	public static final int INTO = 0;
	public static final int DELETE = 1;
	public static final int SET_DATA =3;
	public static final int CHATDATA = 9;
	private String from; //记录即将读取未读消息的用户名字

	private Context mContext;
	private List<Session> sessionList = new ArrayList<Session>();
	private SessionAdapter adapter;
	private SessionDao sessionDao;
	private Receiver Receiver;
	private boolean INIT_DATA = false;
	private ListView mCustomListView;
	private String userid;
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talkerlist);

		setTitle(R.string.message_title);

		showTitleBar(true);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mContext = this;
		
		// When the isStartService extra is true, the chat service is started from here.
		isStartService = getIntent().getBooleanExtra("isStartService", false);
		if(isStartService){
			Intent intent = new Intent(mContext, MsfService.class);
			startService(intent);
		}

		//注册广播
		Receiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tw.oa.im.util.message");
		intentFilter.addAction("com.tw.oa.im.util.sysmessage");
		intentFilter.addAction("com.tw.oa.im.util.addfriend");
		intentFilter.addAction("com.tw.oa.im.util.addfriendstate");
		intentFilter.addAction("com.tw.oa.im.util.num");
		// Registered on mContext, which is this activity, and unregistered in onDestroy, so it
		// lives exactly as long as the screen.
		mContext.registerReceiver(Receiver, intentFilter);

		// Needs TWService's config already loaded; userid is the key refreshData queries by.
		userid = TWService.getInstance().getConfig().UserName;
		sessionDao = new SessionDao(mContext);
		// Order matters: initView finds the list view that initData binds the adapter to, and
		// refreshData needs that adapter.
		initView();
		initData();
		initListener();
	}

	private void initView(){
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		mCustomListView = (ListView)findViewById(R.id.lv_news);
	}
	
	private void initListener(){
		
	}

	private void initData(){
		adapter = new SessionAdapter(mContext,dm.widthPixels,handler);
		mCustomListView.setAdapter(adapter);
		refreshData();

	}

	@Override
	public void onDestroy() {
		MsgSessionCache.getInstance().clearSysmsg();

		mContext.unregisterReceiver(Receiver);
		super.onDestroy();
	}

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{  
		super.onActivityResult(requestCode, resultCode, data);  
		if (resultCode == RESULT_OK) {  
			switch (requestCode) {  
			case CHATDATA:
				// from is the sender that INTO opened last; on RESULT_OK its session gets
				// cleanMessage again and the list is reloaded.
				sessionDao.cleanMessage(from);

				refreshData();

				break;  
		
			default:  
				break;  
			}  
		}  
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case INTO:
				Session session1 = (Session) msg.obj;
				Intent intent = new Intent(TalkerListActivity.this, ChatActivity.class);
				//记录将要读取消息的用户的名字，如果读取成功，从界面从删除该条会话信息
				from = session1.getFrom();
				
				//将该发送者的消息标记为已读
				MsgSessionCache.getInstance().setReadMsg(session1.getFrom());
				// Read state is updated both in the in-memory cache and in the database before the
				// chat opens.
				ChatMsgDao.getInstance().updateOnReadMsg(session1.getFrom());
				
				//修改session表中处理价格信息的状态
				sessionDao.updateSessionToDisPose(session1.getFrom());
				
				sessionDao.cleanMessage(session1.getFrom());

				TWDataInfo dinfo = new TWDataInfo();
				dinfo.put("from", session1.getFrom());
				dinfo.put("nickname", session1.getNickname());
				// ChatActivity reads the peer from "cpc_str", the same key TabbarActivity's notice
				// uses.
				intent.putExtra("cpc_str", dinfo);

				startActivityForResult(intent, CHATDATA);
				
				break;

			case DELETE:
				
				Session session = (Session) msg.obj;
				
				// refreshData replaces sessionList with a new query, so the database deletes of
				// the session and its messages are what last.
				sessionList.remove(session);
				sessionDao.deleteSession(session);
				ChatMsgDao.getInstance().deleteMsgById(session.getFrom());
				
				refreshData();

				break;

			default:
				break;
			}
		}

	};
	/**
	 * Replaces the list with a fresh query for the signed-in user (userid). initData must have created the
	 * adapter first.
	 */
	public void refreshData()
	{
		sessionList = sessionDao.queryAllSessions(userid);
		adapter.setInfo(sessionList);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		String data = "";
		switch (params.Flag) {
		case SET_DATA:{
			data = TWUtil.nvlString(params.Data);
		}
		break;
		default:
			break;
		}
	
		// Always null, so didProcessFinish never gets an exception from here.
		return null;
	}


	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException ex) {

		switch (params.Flag) {
		case SET_DATA:{
			TWDataInfo dinfo = (TWDataInfo) params.Obj;
			if(dinfo != null){
				setData(dinfo);
			}
		}
		break;
		default:
			// Any other flag marks the initial data as loaded and reloads the list.
			INIT_DATA = true;
			refreshData();
			break;
		}

	}
	//保存到数据库
	private void setData(TWDataInfo dinfo)
	{
			//接收价格信息保存信息
			Msg msg = new Msg();
			// Stored as a message from "username" to "info" whose content joins contactid and
			// customerid with "~"; e.g. "12" and "34" give "haveInfo~12~34".
			msg.setFromUser(dinfo.getString("username"));
			msg.setToUser("info");
			msg.setContent("haveInfo~"
			+ TWUtil.nvlString(dinfo.getString("contactid")) + "~"
			+ TWUtil.nvlString(dinfo.getString("customerid")));
			String imageurl = TWUtil.nvlString(dinfo.getString("imagename"));
			// Bak1 is set only for a non-empty image name; the other extra fields are stored even
			// when empty.
			if (!imageurl.equals(""))
			{
				msg.setBak1(imageurl);
			}
			msg.setBak2(TWUtil.nvlString(dinfo.getString("mobile")));
			msg.setBak3(TWUtil.nvlString(dinfo.getString("qq")));
			msg.setBak4(TWUtil.nvlString(dinfo.getString("email")));
			msg.setBak5(TWUtil.nvlString(dinfo.getString("nickname")));
			msg.setBak6(TWUtil.nvlString(dinfo.getString("createdate")));
			ChatMsgDao.getInstance().insert(msg, false, false);
	}

	class Receiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {

			// Every registered action triggers the same full reload, and the intent's contents are
			// not read.
			refreshData();
		}
	}
}
