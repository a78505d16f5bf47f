/*
 * Runs a one-to-one chat screen between the logged-in user and one peer. onCreate reads the user
 * name from the TWService config and the peer id and nickname from the "cpc_str" extra, then wires
 * the views and loads the first page of history from ChatMsgDao. Text is stored locally and shown
 * at once, then sent as a JSON XMPP message on a new thread. Images are compressed, shown as a
 * local preview, and uploaded through TWDataThread; the URL is sent only after the upload
 * finishes. The field offset tracks how many messages are loaded and is the paging start for older
 * history.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.BitmapCache;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.bean.Msg;
import com.tw.ixlaren.im.bean.Session;
import com.tw.ixlaren.im.bean.XmppUtil;
import com.tw.ixlaren.im.db.ChatMsgDao;
import com.tw.ixlaren.im.db.SessionDao;
import com.tw.ixlaren.im.listenter.MsgListener;
import com.tw.ixlaren.im.service.MsfService;
import com.tw.ixlaren.im.util.MsgSessionCache;
import com.tw.ixlaren.im.view.DropdownListView;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.ChatAdapter;
import com.tw.ixlaren.util.TWException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

@SuppressLint("SimpleDateFormat")
public class ChatActivity extends BaseActivity implements View.OnClickListener, TWDataThread.IDataProcess, DropdownListView.OnRefreshListenerHeader {

	public final static int CAPTURE = 106;
	
	public final static int PHOTO = 105;
	
	String I;
	String YOU;
	String content;
	private TextView send;
	private EditText input;
	private ChatMsgDao msgDao;
	private List<Msg> listMsg;
	private ChatAdapter mLvAdapter;
	private Gson gson;
	private SimpleDateFormat sd;
	/**
	 * Count of messages in listMsg, reset to listMsg.size() after every add or remove; onRefresh
	 * passes it to queryMsg as the start of the next older page.
	 */
	private int offset;
	private DropdownListView mListView;
	private SessionDao sessionDao;
	private MsgOperReciver msgOperReciver;
	private ShowMessageReceiver showMessageReceiver;
	private ImageView btn_photo,btn_cap;
	private SoundPool msoundpool;
	private ImageView image_audio;
	private int soundid;
	
	BitmapCache bitMapCache;
	int statu;
	/**
	 * imgPath holds originals and zipImgPath their compressed copies under the same file name;
	 * fileName is set when the camera is launched and read again in onActivityResult, so it must
	 * not change in between.
	 */
	String imgPath = "", zipImgPath = "",fileName ="";
	String oldPath = "";

	String head_img = "";
	/**
	 * Passed to ChatAdapter; a non-empty imageurl replaces the cached head image of the peer.
	 */
	String imageurl = "";
	boolean IsWXUser = false;
	boolean isSwitch= true;

	final int INIT_DATA = 3333;
	/**
	 * Request codes for startActivityForResult; UPLOAD_IMG is the TWDataThread flag that
	 * doProcessing and didProcessFinish switch on.
	 */
	private final int OUT_CAPTURE = 3006;
	private final int OUT_PHOTO = 3014;
	private final int UPLOAD_IMG = 4016;
	// 下载图片工具
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	TWConfig configs;
	String nickname = "";

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this precedes
		// the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_chat);
		// 下载图片工具
		try {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo512)
					.showImageForEmptyUri(R.drawable.logo512)
					.showImageOnFail(R.drawable.logo512).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			
	        configs = TWService.getInstance().getConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
		I = TWService.getInstance().getConfig().UserName;
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("cpc_str");
		// Without the extra, YOU stays null and nickname stays "", so the screen has no peer to
		// query or send to.
		if (hm != null && hm.size() != 0) {
			TWDataInfo info = new TWDataInfo();
			info.putAll(hm);
			YOU = info.getString("from");
			nickname = info.getString("nickname");
			// A peer with no nickname is titled by its id.
			if(nickname == null){
				nickname = YOU;
			}
		}
		// initViews must come first: initData sets the adapter on the list view that initViews
		// looks up.
		initViews();
		initData();
	}

	private void initViews() {
		setTitle(nickname);
		showTitleBar(true);
		mListView = (DropdownListView) findViewById(R.id.message_chat_listview);
		btn_photo=(ImageView) findViewById(R.id.btn_photo);
		btn_cap = (ImageView)findViewById(R.id.btn_cap);
		send = (TextView) findViewById(R.id.send_sms);
		TextView tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setVisibility(View.INVISIBLE);
		input = (EditText) findViewById(R.id.input_sms);
		btn_photo.setOnClickListener(this);
		btn_cap.setOnClickListener(this);
		input.setOnClickListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInputView();
				goback();
			}
		});

		send.setOnClickListener(this);
		// listview 下拉加载监听
		mListView.setOnRefreshListenerHead(this);
		
		// Returning false lets the list still scroll and handle the touch; only a press hides the
		// keyboard.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					hideSoftInputView();
				}
				return false;
			}
		});
	}

	public void initData() {
		gson = new Gson();
		sd = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		msgDao = ChatMsgDao.getInstance();
		// Opening the chat marks the peer's stored messages as read.
		msgDao.updateOnReadMsg(YOU);

		sessionDao = new SessionDao(this);
		msgOperReciver = new MsgOperReciver();
		// Receives per-item actions (such as delete or copy) sent with a list position.
		IntentFilter intentFilter = new IntentFilter("com.tw.oa.im.util.msgoper");
		registerReceiver(msgOperReciver, intentFilter);
		
		showMessageReceiver = new ShowMessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Fired when new incoming messages for a private chat are stored; handled by
		// ShowMessageReceiver.
		filter.addAction("ACTION_SHOW_PRIVATE_CHAT_MESSAGE"); 
		registerReceiver(showMessageReceiver, filter); 
		
		String img = "";
		// A failure here leaves img empty, so the adapter gets no cached head image.
		try {
			bitMapCache = BitmapCache.getInstance();
			imgPath = TWUtil.nvlString(configs.getImagePath());
			zipImgPath = TWUtil.nvlString(configs.getZipImagePath());
			img = TWUtil.nvlString(MsgSessionCache.getInstance().getHeadImg(
					YOU));
		} catch (Exception e) {
			e.printStackTrace();
		}

		offset = 0;
		// The first page is read from offset 0; a null result is replaced by an empty list so
		// later add calls work, and offset becomes the number of rows loaded.
		listMsg = msgDao.queryMsg(YOU, I, offset);
		offset = 0;
		if (listMsg != null) {
			offset = listMsg.size();
		}else {
			listMsg = new ArrayList<Msg>();
		}
		if (!TextUtils.isEmpty(imageurl)) {
			img = imageurl;
		}
		mLvAdapter = new ChatAdapter(this, listMsg, options,
				imageLoader, img, head_img);
		mListView.setAdapter(mLvAdapter);
		if (listMsg.size() != 0) {
			// Selecting index size scrolls to the bottom, showing the newest message.
			mListView.setSelection(listMsg.size());
		}

	}

	@Override
	protected void onStop() {
		MsgListener.oldfrom = "";
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_photo) {
			hideSoftInputView();
			Intent intent = new Intent();
			// Lets the user pick any image; the result comes back as OUT_PHOTO.
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, OUT_PHOTO);
		}else if (v.getId() == R.id.btn_cap) {
			hideSoftInputView();
			fileName = TWUtil.gainGlobalFileName("jpg");
			Intent intent = new Intent();
			intent.setAction("android.media.action.IMAGE_CAPTURE"); 
			// The camera writes its picture straight to imgPath + fileName, which OUT_CAPTURE then
			// checks for.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, TWUtil.getFileUri(imgPath + fileName));
			startActivityForResult(intent, OUT_CAPTURE);
		} else if (v.getId() == R.id.send_sms) {
			content = input.getText().toString();
			// TextUtils.isEmpty only tests for null or zero length, so text made only of spaces is
			// still sent.
			if (!TextUtils.isEmpty(content))
				sendMsgText(content);
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a cancel stops here; any other result code goes on to the switch.
        if (resultCode == RESULT_CANCELED) return;
        String str;
        switch (requestCode) {
        case OUT_CAPTURE:
            str = imgPath + fileName;
            File dir = new File(str);
            // The capture is used only when the camera actually wrote the file.
            if(dir.exists()){
         	   str = zipImgPath + fileName;
         	   
         	   // On success the compressed file gets a local preview entry of the form
         	   // "#99img=<uri>#99", and that same file is queued for upload.
         	   if(TWUtil.zipImage(imgPath + fileName, str)){
			   
				   String msgConent = "#99img=" + TWUtil.getFileUri(str) + "#99";
				   sendFromMsg(msgConent);
				   
		   	       TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(UPLOAD_IMG);
		           params.Data = str;
		           TWDataThread.defaultDataThread().runProcess(this, params);
         	   }
            }
            break;
        case OUT_PHOTO:
        	if (data != null && data.getData() != null) {
        		// SaveImagtoUrl returns the path of the copy in imgPath, or null; fileName is then
        		// the part after the last separator, reused for the compressed copy.
        		str = TWUtil.SaveImagtoUrl(data.getData(), imgPath, this);

        		if(str != null){
        		   fileName = TWUtil.getFileName(str, File.separator);
        		   if(TWUtil.zipImage(str, zipImgPath + fileName)){
        			   
        			   String msgConent = "#99img=" + TWUtil.getFileUri(zipImgPath + fileName) + "#99";
        			   sendFromMsg(msgConent);
        			   
        	   	       TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(UPLOAD_IMG);
        	           params.Data = zipImgPath + fileName;
        	           TWDataThread.defaultDataThread().runProcess(this, params);
        		   }
        		}
        	}
            break;
        default:
            break;
    }
    }
    
    void sendFromMsg(String content){
    	// checkConnect only reports or restarts the service; the preview entry is added whenever
    	// the connection object exists.
    	checkConnect();
		if (HjApplication.xmppConnection != null) {
			Msg msg = getChatInfoTo(content, "msg_type_img");
			int msgId = msgDao.insert(msg, true, false);
			msg.setMsgId(msgId);
			listMsg.add(msg);
			offset = listMsg.size();
			mLvAdapter.notifyDataSetChanged();
			input.setText("");
			updateSession("msg_type_img", content);
		}
    }
    
    public void sendErrorMesg(String content) {
    	// Error entries are stored in the database too, so they appear again when history is
    	// reloaded.
    	Msg msg = getChatInfoTo(content, "msg_type_error");
		int msgId = msgDao.insert(msg, true, false);
		msg.setMsgId(msgId);
		listMsg.add(msg);
		offset = listMsg.size();
		mLvAdapter.notifyDataSetChanged();
	}
    
	/**
	 * Called with the uploaded image's URL; no list entry is added here because sendFromMsg
	 * already showed the local preview.
	 */
	void sendToMsg(String content) {
		checkConnect();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "img");
		map.put("nickname", I);
		map.put("url", content);
		HashMap<String, Object> ext = new HashMap<String, Object>();
		ext.put("time",
				new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(new Date()));
		map.put("ext", ext);
		// Body example: {"type":"img","nickname":I,"url":url,"ext":{"time":...}}, with the subject
		// "msg_type_text" as for plain text.
		final String jsonContent = gson.toJson(map);

		if (HjApplication.xmppConnection != null) {
			final Message message = new Message();
		    message.setTo(I);
			message.setFrom(YOU);
			message.setType(Message.Type.chat);
			message.setBody(jsonContent);
			message.setSubject("msg_type_text");
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						XmppUtil.sendMessage(HjApplication.xmppConnection,
								message,YOU);
					} catch (Exception e) {
						// 连接已断开等发送失败时在列表中提示消息未发出
						e.printStackTrace();
						// The send runs off the UI thread, so the error entry is posted back to it
						// before the list and adapter are touched.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sendErrorMesg(getResources().getString(R.string.login_err2));
							}
						});
					}
				}
				
			}).start();
		}
	}

	void sendMsgText(String content) {
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("type", "general");
		map.put("nickname", I);
		map.put("content", content);
		HashMap<String,Object> ext = new HashMap<String,Object>();
		ext.put("time", new SimpleDateFormat( "yyy-MM-dd HH:mm:ss").format(new Date()));
		map.put("ext", ext);
		// Body example: {"type":"general","nickname":I,"content":text,"ext":{"time":...}}.
		final String jsonContent = gson.toJson(map);
		checkConnect();
		if (HjApplication.xmppConnection != null) {
			Msg msg = getChatInfoTo(content, "msg_type_text");
			// The message is stored and shown before the network send, so a failed send leaves
			// this entry followed by an error entry.
			int msgId = msgDao.insert(msg, true, false);
			msg.setMsgId(msgId);
			listMsg.add(msg);
			offset = listMsg.size();
			mLvAdapter.notifyDataSetChanged();
			input.setText("");
			final Message message = new Message();
			message.setTo(I);
			message.setFrom(YOU);
			message.setType(Message.Type.chat);
			message.setBody(jsonContent);
			message.setSubject("msg_type_text");

			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						XmppUtil.sendMessage(HjApplication.xmppConnection,
								message,YOU);
					} catch (Exception e) {
						// 连接已断开等发送失败时在列表中提示消息未发出
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sendErrorMesg(getResources().getString(R.string.login_err2));
							}
						});
					}
				}
				
			}).start();
			// Runs right after the thread starts, without waiting for the send to succeed.
			updateSession("msg_type_text", content);
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or an
	 * empty network list gives false. insureNetworkType is always true here, so every entry is
	 * checked and its state and type printed.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		boolean result =false;
		boolean insureNetworkType =true;
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null){
			return result;
		} else{
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();
			if (networkInfo == null || networkInfo.length <= 0){
				return result;
			}else{
			// 判断当前网络状态是否为连接状态
			for (int i = 0; i < networkInfo.length; i++) {
				System.out.println(i + "===状态===" + networkInfo[i].getState());
				System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
				if(insureNetworkType)
				{
					if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED){
						result =true;
						break;
					}
				}
			}
		}
	}
		return result;
	}

	/**
	 * Returns nothing; callers check HjApplication.xmppConnection themselves, so an offline error
	 * entry can still be followed by the message entry.
	 */
	private void checkConnect() {
		if (!isNetworkAvailable(this)) {
			//提示网络不正常
			sendErrorMesg(this.getResources().getString(R.string.login_err2));
			
		} else if (HjApplication.xmppConnection == null) {
			sendErrorMesg(this.getResources().getString(R.string.err_login_sb));
		} else if (!HjApplication.xmppConnection.isConnected()) {
			// With a connection object that is not connected, MsfService is started and the caller
			// goes on at once.
			Intent intent = new Intent(this, MsfService.class);
			startService(intent);
		} 
	}


	/**
	 * Builds the entry used for both the list and the database, with isComing set to 1 and the
	 * same time format as the session.
	 */
	private Msg getChatInfoTo(String message, String msgtype) {
		String time = sd.format(new Date());
		Msg msg = new Msg();
		msg.setFromUser(YOU);
		msg.setNickName(nickname);
		msg.setToUser(I);
		msg.setType(msgtype);
		msg.setIsComing(1);
		msg.setContent(message);
		msg.setDate(time);
		return msg;
	}

	void updateSession(String type, String content) {
		Session session = new Session();
		session.setFrom(YOU);
		session.setNickname(nickname);
		session.setTo(I);
		// An empty unread count is written because the session is updated from this open chat.
		session.setNotReadCount("");
		session.setContent(content);
		session.setTime(sd.format(new Date()));
		session.setType(type);
		MsgSessionCache.getInstance().sendMsg(session);
		// Upserts the session row for this peer and user, after updating the in-memory cache, then
		// broadcasts so other screens can refresh.
		if (sessionDao.isContent(YOU, I)) {
			sessionDao.updateSession(session);
		} else {
			sessionDao.insertSession(session);
		}
		Intent intent = new Intent("com.tw.oa.im.util.message");
		sendBroadcast(intent);
	}

	@Override
	public void onRefresh() {
		// 要刷新 的操作
		// ...取历史记录 与本地数据做处理
		List<Msg> list = msgDao.queryMsg(YOU, I, offset);
		// With no older rows the header just stops refreshing and the list jumps to the top.
		if (list.size() <= 0) {
			mListView.setSelection(0);
			mListView.onRefreshCompleteHeader();
		} else {
			listMsg.addAll(0, list);
			offset = listMsg.size();
			mListView.onRefreshCompleteHeader();
			mLvAdapter.notifyDataSetChanged();
			mListView.setSelection(list.size());
		}
	}

	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Skipped when the window's input mode is exactly STATE_HIDDEN; a focused view is needed
		// for its window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cleans up through goback, sets RESULT_OK and finishes, then still passes the key to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideSoftInputView();
			goback();
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void goback() {
		try {
			// Marks the peer read in the cache and database before leaving.
			MsgSessionCache.getInstance().setReadMsg(YOU);
			MsgSessionCache.getInstance().setUnReadMsg(YOU);
			msgDao.updateOnReadMsg(YOU);
			hideSoftInputView();

			if (showMessageReceiver != null) {
				try {
					// Unregistering an unregistered receiver throws IllegalArgumentException; it
					// is swallowed because onDestroy unregisters both receivers again.
					unregisterReceiver(showMessageReceiver);
				} catch (Throwable e) {
				}
			}
			if (msgOperReciver != null) {
				try {
					unregisterReceiver(msgOperReciver);
				} catch (Throwable e) {
				}
			}


			callBack(null);

		} catch (Exception ex) {

		}
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(showMessageReceiver);
		} catch (Throwable e) {
		}
		try {
			unregisterReceiver(msgOperReciver);
		} catch (Throwable e) {
		}
		// Clears the shared BitmapCache when the screen is destroyed.
		bitMapCache.clearCache();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Showing the chat removes all of this app's notifications.
		notificationManager.cancelAll();

		// The Handler is created on the UI thread, so the focus request runs there 100 ms later,
		// after the view is laid out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				input.requestFocus();
			}
		}, 100);
		super.onResume();
	}
	
	private class MsgOperReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras default to 0; the bounds check below drops positions outside the list.
			int type = intent.getIntExtra("type", 0);
			final int position = intent.getIntExtra(
					"position", 0);
			if (listMsg.size() > 0 && position >= 0 && position < listMsg.size()) {
				final Msg msg = listMsg.get(position);
				switch (type) {
				case 1:// 删除单天聊天消息
					AlertDialog.Builder bd = new AlertDialog.Builder(
							ChatActivity.this);
					String shanchu1 = getResources().getString(R.string.shanchu1);
					String shanchu2 = getResources().getString(R.string.shanchu2);
					String shanchu3 = getResources().getString(R.string.shanchu3);
					String[] items;
					// Only text messages get the third item, so case 2 (copy) is reachable only
					// for text.
					if (msg.getType().equals("msg_type_text")) {
						items = new String[] { shanchu1, shanchu2, shanchu3 };
					} else {
						items = new String[] { shanchu1, shanchu2 };
					}
					bd.setItems(items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										// Removes from the list first, then deletes the stored row
										// by msgId.
										listMsg.remove(position);
										offset = listMsg.size();
										mLvAdapter
												.notifyDataSetChanged();
										msgDao.deleteMsg(msg.getMsgId());

										break;
									case 1:
										// Empties the list and calls deleteTableData on the DAO.
										listMsg.removeAll(listMsg);
										offset = listMsg.size();
										mLvAdapter
												.notifyDataSetChanged();
										msgDao.deleteTableData();
										break;
									case 2:
										ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
										cmb.setText(msg.getContent());
										Toast.makeText(getApplicationContext(), R.string.shanchu4, Toast.LENGTH_SHORT).show();
										break;
									}
								}
							});
					bd.show();
					break;
				// Types 2 and 3 are accepted but do nothing.
				case 2:
					break;
				case 3:
					break;
				}
			}

		}
	}
	
	class ShowMessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Appends the newly stored messages for this peer to the end of the list.
			List<Msg> msgs = msgDao.queryMemMsg(YOU, I);
			listMsg.addAll(msgs);
			offset = listMsg.size();
			mLvAdapter.setList(listMsg);
			mLvAdapter.notifyDataSetChanged();
			// addAll copied the elements into listMsg, so clearing msgs leaves the shown list
			// intact.
			msgs.clear();
			// Since the user is looking at them, the new messages are marked read in the cache,
			// the database and the session.
			MsgSessionCache.getInstance().setReadMsg(YOU);
			ChatMsgDao.getInstance().updateOnReadMsg(YOU);
			sessionDao.updateSessionToDisPose(YOU);
		}
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		
		// Called by TWDataThread for each queued job; for UPLOAD_IMG, params.Data is replaced by
		// what upLoadImageToMVC returns, which didProcessFinish sends as the URL.
		switch(params.Flag){
		
		case UPLOAD_IMG:
			try {
				params.Data = getService().upLoadImageToMVC(params.Data);
			} catch (TWException e) {
				// The returned exception reaches didProcessFinish as err; other flags fall through
				// to null.
				return e;
			}
		}

		return null;
		
	}

	/**
	 * Only a successful upload sends the image message. On error nothing is sent; the local
	 * preview entry stays in the list and an error entry follows it.
	 */
	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {

		int flag = params.Flag;
		
		if(err == null){
			
			switch(flag){
			
			case UPLOAD_IMG:
				String imgurl = params.Data;
				// params.Data now holds the upload result rather than the local path.
				sendToMsg(imgurl);
				break;
			
			}
			
		} else {
			sendErrorMesg(getResources().getString(R.string.up_load_img_error));
		}
		
	}
}
