/*
 * Drives a one-to-one chat screen between the signed-in sales user and one contact. It keeps a
 * local greenDAO copy of the messages in step with the server and renders them through ChatAdapter
 * from mChatParsedList. Opening the screen runs a chain: checkCustomerInfo, then loadChatLog reads
 * the newest local page, then getChatLog asks the server for newer and then older messages, and
 * each result code posted to ChatHandler picks the next step until MSG_CHAT_LOG_LOAD_RESET redraws
 * the list. Outgoing messages start in preSendMessage, which posts a provisional row to
 * ChatHandler; they are tracked in mSendingMap by their creation-time id, and images and audio
 * pass through an upload callback before sendMsg. The SEND_MSG response swaps the provisional row
 * for the server's copy, or marks it failed. The resize listener, setKeyBroadParams and
 * setLayoutParams keep recorded keyboard and navigation-bar heights so the list, the input bar and
 * the emoji or menu panel share the screen without jumping.
 */
package com.brivinex.eke.activity.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ChatAdapter;
import com.brivinex.eke.activity.adapter.GridviewAdapter;
import com.brivinex.eke.activity.app.Constants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.ChatMoreActionEnum;
import com.brivinex.eke.activity.common.Enum.ChatViewState;
import com.brivinex.eke.activity.common.Enum.LongClickActionEnum;
import com.brivinex.eke.activity.common.chat.Model.ChatAudio;
import com.brivinex.eke.activity.common.chat.Model.ChatDesign;
import com.brivinex.eke.activity.common.chat.Model.ChatGoods;
import com.brivinex.eke.activity.common.chat.Model.ChatGrabOrderInfo;
import com.brivinex.eke.activity.common.chat.Model.ChatImage;
import com.brivinex.eke.activity.common.chat.Model.ChatLog;
import com.brivinex.eke.activity.common.chat.Model.ChatParsed;
import com.brivinex.eke.activity.common.chat.Model.ChatText;
import com.brivinex.eke.activity.common.chat.ParseUtil;
import com.brivinex.eke.activity.common.emoji.ChatEmoji;
import com.brivinex.eke.activity.common.listener.OnScanImageCompletedListener;
import com.brivinex.eke.activity.common.utils.AudioManagerUtil;
import com.brivinex.eke.activity.common.utils.FaceConversionUtil;
import com.brivinex.eke.activity.common.utils.FileUtil;
import com.brivinex.eke.activity.common.utils.ImageTools;
import com.brivinex.eke.activity.common.utils.ImageUtil;
import com.brivinex.eke.activity.common.utils.PermissionUtil;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.UrlUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.business.ShareDesignControlActivity;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.ChatInfoDao;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.http.HttpDownLoader;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.http.MessageHttpAction;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.im.SingleChatEventMessage;
import com.brivinex.eke.activity.model.vo.ActivityBean;
import com.brivinex.eke.activity.model.vo.ChatMoreGridItem;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.brivinex.eke.activity.model.vo.CustomerLabel;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.model.vo.LabelItemDetailListVo;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.brivinex.eke.activity.model.vo.SelectGoodsBean;
import com.brivinex.eke.activity.model.vo.ShareBean;
import com.brivinex.eke.activity.model.vo.SharePhotoVo;
import com.brivinex.eke.activity.service.task.ChatParseTask;
import com.brivinex.eke.activity.service.task.ChatSaveTask;
import com.brivinex.eke.activity.view.fragment.ShareDesign.DesignDetailFragment;
import com.brivinex.eke.activity.view.widget.EmojiInputPanel;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;
import com.brivinex.eke.activity.view.widget.ResizeFrameLayout;
import com.brivinex.eke.activity.view.widget.chatview.ChatEditText;
import com.brivinex.eke.activity.view.widget.chatview.ChatLabelView;
import com.brivinex.eke.activity.view.widget.chatview.ChatListView;
import com.brivinex.eke.activity.view.widget.chatview.InnerListView;
import com.brivinex.eke.activity.view.widget.chatview.ObservableScrollViewCallbacks;
import com.brivinex.eke.activity.view.widget.chatview.ScrollState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.ImageResizer;
import com.fennonix.lib.manager.common.utils.Md5Encryptor;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.model.vo.BitmapWidthHeigh;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义的聊天
 */
public class ChatCustomerActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements
        View.OnTouchListener, View.OnClickListener {

    /**
     * 发送消息失败
     */
    private static final int MSG_SEND_FAIL = 1;
    /**
     * 发送消息成功
     */
    private static final int MSG_SEND_SUCCESS = 2;

    /**
     * Handler code for messages that arrive through the local broadcast receiver; ChatHandler
     * treats it like MSG_SEND_SUCCESS, appending a single ChatParsed or replacing the whole list
     * when the payload is a List.
     */
    private static final int MSG_RECEIVE_SUCCESS = 12;
    /**
     * 当前是否正在录制
     */
    private boolean mIsRecording = false;
    /**
     * 当前声音是否正在播放
     */
    private boolean mIsPlaying = false;
    /**
     * 从什么Activity进入
     */
    private int mType = 0;
    /**
     * 聊天日志
     */
    private static final int MSG_CHAT_LOG_LOAD = 100;
    /**
     * Posted by ChatParseTask with the first local page when a conversation opens; the handler
     * then asks the server for messages newer than that page.
     */
    private static final int MSG_CHAT_LOG_LOAD_FIRST = 101;
    /**
     * Result code for the local reload that ends the server sync; its handler case replaces the
     * whole displayed list and hides the progress dialog.
     */
    private static final int MSG_CHAT_LOG_LOAD_RESET = 102;
    /**
     * Used both as the getChatLog request type, which sends an "after" bound, and as the handler
     * code that receives that request's integer result.
     */
    private static final int MSG_CHAT_LOG_GET_AFTER = 103;
    /**
     * Request type for an older-than ("before") server fetch during opening; its handler case
     * always finishes by reloading the newest local page with MSG_CHAT_LOG_LOAD_RESET.
     */
    private static final int MSG_CHAT_LOG_GET_BEFORE = 104;
    /**
     * Request type used while paging back past the local cache; after the server fetch the handler
     * loads the local page older than the first displayed message.
     */
    private static final int MSG_CHAT_LOG_GET_SAVE = 105;
    /*
     * 一次加载多少条
     */
    private static final int LIMIT_COUNT = 18;
    /**
     * 当前客户信息
     */
    private CustomerVo mCustomer = null;
    /**
     * 图库Code
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * 相机Code
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * 选择多张图片返回
     */
    private static final int REQUEST_MULTI_SELECT_CODE = 2;
    /**
     * onActivityResult answers this code by sending the returned ProductSkuListPack as a content
     * type 7 message.
     */
    private static final int REQUEST_RECOMMEND_GOODS = 3;
    private static final int CAMERA_SCALE = 4;

    /**
     * Length asked of the server for chat history and coupons; a history result below this count
     * is taken to mean the server has nothing further in that direction.
     */
    private static final int GET_LIMIT_COUNT = 100;
    /**
     * 其它状态下才需要的一些变量
     */
    private String mCurrentImagePath;
    /**
     * Avatar of the sales user, read from the cached sales bean in parseIntentData and handed to
     * ChatAdapter for outgoing bubbles.
     */
    private String mSalesAvatar;
    /**
     * Id of the sales user; it is the From or To of every local query and the owner of each
     * ChatInfo row built here.
     */
    private long mSalesId;
    /**
     * Set true in onDestroy; upload callbacks and onSendFail check it so they stop posting to
     * ChatHandler or sending follow-up requests once the screen is gone.
     */
    private boolean isExit;
    /**
     * Obtained in clearNotification; the broadcast receiver also uses it to cancel notifications
     * keyed by a user id, so clearNotification must run before any sales_pk broadcast arrives.
     */
    private NotificationManager mNotificationManager;
    /**
     * First visible list position from the previous onScroll call, compared with the new one to
     * tell scroll direction.
     */
    private int mLastFirstVisibleItem;
    /**
     * Derived on the first resize from whether usable height plus status bar equals the real
     * screen height, then flipped whenever the root changes by exactly the navigation bar height.
     */
    private boolean mHasNavigationBar;
    /**
     * Root layout height captured on the first resize; zero means not yet measured.
     * setLayoutParams subtracts the fixed bars and keyboard from it to size the list.
     */
    private int mUsableScreenHeight;
    /**
     * Read once in onCreate from the platform dimension; zero when the resource is missing.
     */
    private int mStatusBarHeight;
    /**
     * Navigation bar height from the platform dimension or the app's fallback dimension; used to
     * recognise a resize caused by the bar rather than the keyboard.
     */
    private int mNavigationBarHeight;
    /**
     * Full display height including system bars, from getScreenHeight in onCreate.
     */
    private int mRealScreenHeight;
    /**
     * Distance from the bottom of the status bar to the top of the main layout, measured in
     * setKeyBroadParams and clamped to zero or more in setLayoutParams.
     */
    private int mActionBarOffset;
    /**
     * Handler bound to the main thread when created in initializeData; most list and layout
     * updates are routed through it.
     */
    private ChatHandler mChatHandler;
    /**
     * Shares the mChatParsedList instance, so every change to that list must be followed by
     * notifyDataSetChanged on the main thread; the list is kept oldest first and is a synchronized
     * wrapper.
     */
    private ChatAdapter mChatAdapter;

    /**
     * Becomes true once a server history request returns fewer than GET_LIMIT_COUNT rows;
     * afterwards running out of local rows disables pull-to-refresh instead of asking the server
     * again.
     */
    private boolean getAllChatLog;
    /**
     * Send time taken from the first local page in MSG_CHAT_LOG_LOAD_FIRST, later passed as the
     * "before" bound when asking the server for older messages.
     */
    private long mFirstSendTime;
    /**
     * Created lazily the first time a sent voice message's audio has no local copy, then reused
     * for later downloads.
     */
    private HttpDownLoader mHttpDownloader;
    /**
     * 存储所有的消息事件
     */
    private List<ChatParsed> mChatParsedList = Collections.synchronizedList(new ArrayList<>());
    /**
     * 发送中的消息
     */
    private Map<Long, ChatInfo> mSendingMap = new HashMap<>();
    /**
     * Created per conversation in parseIntentData with the sales and contact ids, shared with
     * ChatAdapter and ParseUtil, and released and nulled in onDestroy.
     */
    private AudioManagerUtil mAudioManagerUtil;

    /**
     * Holds the chat list; setLayoutParams gives it a fixed height while the keyboard or a panel
     * is up, and resetLayoutParam returns it to weight 1.
     */
    private FrameLayout mListViewContainerFrameLayout;
    /**
     * 语音、文字、新的
     */
    private ImageView mSwitchToTextImageView;
    /**
     * Shown in text mode to switch to voice input; hidden while voice input is active.
     */
    private ImageView mSwitchToRecordImageView;
    /**
     * Row holding the press-to-talk button, shown only in voice mode.
     */
    private LinearLayout mRecordInputLinearLayout;
    /**
     * Row holding the text field and emoji button, hidden in voice mode.
     */
    private LinearLayout mTextInputLinearLayout;
    /**
     * Text field; its line count drives offSize and its selection decides where emoji and pasted
     * text are inserted.
     */
    private ChatEditText mInputEditText;
    /**
     * Press-to-talk button; onTouch records and its click listener uploads after release.
     */
    private Button mRecordButton;
    /**
     * 发送消息
     */
    private Button mSendButton;
    /**
     * "More" button; afterTextChanged swaps it with the send button depending on whether the
     * trimmed text is empty.
     */
    private ImageView mMoreImageView;
    /**
     * Shows the remaining or elapsed recording time as formatted by onTimeCountChange.
     */
    private TextView mRecordTimeTextView;
    /**
     * Audio file returned by the recorder; onRecordButtonUp uploads it, a cancelled touch deletes
     * it, and repostMessage reassigns it when re-uploading an old voice message.
     */
    private File mCurAudio;
    /**
     * Extra pixels the input bar grows by for multi-line text, computed in afterTextChanged and
     * added to the input height in setLayoutParams.
     */
    private int offSize;
    /**
     * Overlay shown while recording, made visible in startRecoder and hidden on release, cancel or
     * the maximum-length stop.
     */
    private RelativeLayout mRecordStatusRelativeLayout;
    /**
     * 更多
     */
    private LinearLayout mMoreContainerLinearLayout;
    /**
     * 语音的
     */
    private TextView mRecordTipTextView;
    /**
     * Five amplitude bars; index 0 holds level_five_view and setAmplitudeLevel shows indices up to
     * the current level.
     */
    private View[] mAmplitudeView = new View[5];
    /**
     * Order matters: the view at index i is made visible for levels i and above.
     */
    private int[] mAmplitudeViewId = new int[]{R.id.level_five_view, R.id.level_four_view,
            R.id.level_three_view, R.id.level_two_view, R.id.level_one_view};
    /**
     * 最大时长
     */
    private static final int MSG_AUDIO_MAX_LENGTH = 4;
    /**
     * Set by the TO_VOICE case after a recording that hit its time limit has already been
     * uploaded; the next record-button click then skips onRecordButtonUp once and clears the flag.
     */
    private boolean mIsReachMaxLength = false;
    /**
     * 表情
     */
    private static final int INPUT_NONE = 3;
    /**
     * Input-state values stored in currentInputState; they share numbers with handler codes but
     * are never sent as messages.
     */
    private static final int INPUT_TEXT = 0;
    private static final int INPUT_EMOJI = 1;
    private static final int INPUT_VOICE = 2;
    /**
     * Toggles between the emoji panel and the keyboard in onClick.
     */
    private ImageView mEmojiImageView;
    /**
     * Emoji grid inside the more container; its listener inserts or deletes emoji in the text
     * field.
     */
    private EmojiInputPanel mEmojiInputPanel;
    /**
     * Updated from the resize listener: true after the root shrinks by a keyboard-sized amount,
     * false after it grows by one.
     */
    private boolean isKeyBoardShowing;
    /**
     * Root view whose size changes report keyboard and navigation bar changes to the resize
     * listener in updateView.
     */
    private ResizeFrameLayout mRootLayout;
    /**
     * Records which input mode was chosen last; each panel switch in onClick and the keyboard case
     * in ChatHandler overwrite it.
     */
    private int currentInputState = INPUT_NONE;
    /**
     * Container of the input bar; its height is fixed to input height plus offSize in
     * setLayoutParams and reset to wrap content in resetLayoutParam.
     */
    private LinearLayout mInputContainerLinearLayout;

    /**
     * Base height of the input container in pixels, read in onCreate; used with
     * preInputEditTextHeight to work out how much extra lines grow the bar.
     */
    private int preTextInputLinearLayoutHeight;
    /**
     * Minimum height of the text field in pixels, read in onCreate.
     */
    private int preInputEditTextHeight;
    /**
     * Collapsible strip of contact labels at the top of the chat, rebuilt by updateCustomerLabel
     * and hidden for conversations other than type 0.
     */
    private ChatLabelView mChatLabelView;

    /**
     * 广播
     */
    private LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Handles three local broadcast actions: single customer messages for types 0 and 8, mate
     * messages for type 2, and the sales_pk action for type 2, which reloads the latest page
     * instead of appending.
     */
    private BroadcastReceiver msgBroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Customer messages apply only when the screen was opened with type 0 or 8; the unread
            // count is reset for role 0 before the sender is checked.
            if ("com.fennonix.guide.user_message".equals(intent.getAction())) {
                if (mType == 0 || mType == 8) {
                    final long cid = mCustomer.getId();
                    TalkMessageDbHelper.resetUnReadCount(mContext, mLocalBroadcastManager, mDaoSession, 0, mSalesId, mCustomer.getId(), 0L);
                    // This action carries a serialized ChatInfo, while the two other actions carry
                    // a JSON string that has to be parsed.
                    ChatInfo info = (ChatInfo) intent.getExtras().getSerializable("broad_intent_key");
                    // Messages from other senders still reset this conversation's unread count but
                    // are not appended.
                    if (cid == info.getFrom()) {
                        ChatParsed chatParsed = ParseUtil.parsedChat(mContext, info, mCustomer.getAvatar(), "", mAudioManagerUtil, mApp.getDaoSession());
                        // Routed through ChatHandler so the append and adapter refresh happen in
                        // the same place as other list updates.
                        Message msg = mChatHandler.obtainMessage();
                        msg.obj = chatParsed;
                        msg.what = MSG_RECEIVE_SUCCESS;
                        mChatHandler.sendMessage(msg);
                    }
                }
            } else if ("com.fennonix.guide.mate_user_message".equals(intent.getAction())) {
                // Mate messages are only relevant for type 2 conversations; unread count is reset
                // with role 3 for them.
                if (mType == 2) {
                    final long cid = mCustomer.getId();
                    TalkMessageDbHelper.resetUnReadCount(mContext, mLocalBroadcastManager, mDaoSession, 3, mSalesId, mCustomer.getId(), 0L);
                    String extra = (String) intent.getExtras().getSerializable("broad_intent_key");
                    // fastjson maps the JSON payload straight onto ChatInfo; a malformed string
                    // would leave info null and the next line would throw.
                    ChatInfo info = JSONObject.parseObject(extra, ChatInfo.class);
                    if (info.getFrom() == cid) {
                        ChatParsed chatParsed = ParseUtil.parsedChat(mContext, info, mCustomer.getAvatar(), "", mAudioManagerUtil, null);
                        // Forces the list to follow the newly appended message even if the user
                        // had scrolled away.
                        mRefreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                        Message msg = mChatHandler.obtainMessage();
                        msg.obj = chatParsed;
                        msg.what = MSG_RECEIVE_SUCCESS;
                        mChatHandler.sendMessage(msg);
                    }
                }
            } else if ("com.fennonix.guide.sales_pk".equals(intent.getAction())) {
                // The sales_pk action is only handled in type 2 conversations.
                if (mType == 2) {
                    final long cid = mCustomer.getId();
                    TalkMessageDbHelper.resetUnReadCount(mContext, mLocalBroadcastManager, mDaoSession, 3, mSalesId, mCustomer.getId(), 0L);
                    String extra = (String) intent.getExtras().getSerializable("broad_intent_key");
                    ChatInfo info = JSONObject.parseObject(extra, ChatInfo.class);

                    // The notification to cancel is keyed by whichever side sent the message: the
                    // contact's id when they sent it, the sales user's id when it was sent to
                    // them.
                    if (info.getFrom() == cid) {
                        mNotificationManager.cancel((int) cid);
                    } else if (info.getTo() == cid) {
                        mNotificationManager.cancel((int) mSalesId);
                    }
                    // Rather than appending one message, the latest page exchanged between the two
                    // ids is re-read from the local store and replaces the displayed list.
                    if (info.getFrom() == cid || info.getTo() == cid) {
                        QueryBuilder<ChatInfo> qb = mDaoSession.queryBuilder(ChatInfo.class);
                        // Only rows with no group (GroupId null or 0) in either direction between
                        // the sales user and this contact.
                        qb.where(qb.or(ChatInfoDao.Properties.GroupId.isNull(), ChatInfoDao.Properties.GroupId.eq(0)),
                                qb.or(qb.and(ChatInfoDao.Properties.To.eq(mSalesId), ChatInfoDao.Properties.From.eq(mCustomer.getId())),
                                        qb.and(ChatInfoDao.Properties.From.eq(mSalesId), ChatInfoDao.Properties.To.eq(mCustomer.getId()))));
                        // Newest first and capped at LIMIT_COUNT (18), so the reversal below
                        // yields the latest 18 rows in display order.
                        qb.orderDesc(ChatInfoDao.Properties.CreateTime).limit(LIMIT_COUNT);
                        // Emoji codes in the content are swapped for face icons before parsing.
                        List<ChatInfo> result = FaceConversionUtil.chatListReplaceFaceIcon(GuideAppLike.sFaceMap, qb.list());

                        if (result.size() > 0) {
                            // Reversed to oldest first, the order mChatParsedList is kept in.
                            Collections.reverse(result);
                            mRefreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                            Message msg = mChatHandler.obtainMessage();
                            List<ChatParsed> parsedList = new ArrayList<>();
                            for (ChatInfo item : result) {
                                ChatParsed parsed = ParseUtil.parsedChat(mContext, item, mCustomer.getAvatar(), "", mAudioManagerUtil, null);
                                if (parsed != null) {
                                    parsedList.add(parsed);
                                }
                            }
                            // A List payload makes MSG_RECEIVE_SUCCESS clear mChatParsedList and
                            // add these entries in its place.
                            msg.obj = parsedList;
                            msg.what = MSG_RECEIVE_SUCCESS;
                            mChatHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    };
    /**
     * Line count last applied to the layout, capped at 4; compared in afterTextChanged so height
     * is only recomputed when it changes.
     */
    private int currentLineCount = 1;
    private LinearLayout mInputPanelLinearLayout;
    /**
     * Wrapper around the bottom menu grid, shown inside the more container in place of the emoji
     * panel.
     */
    private LinearLayout mChatBottomGridViewLinearLayout;
    /**
     * Grid of menu actions built in setGridViewAdapter; each click dispatches on the item's
     * ChatMoreActionEnum.
     */
    private GridView mChatBottomMenuGridView;
    /**
     * True after scrolling toward newer messages collapsed the label strip; scrolling back the
     * other way clears it and restores the strip.
     */
    private boolean mHiddenViewVisible = false;
    /**
     * Pull-to-refresh wrapper; setDisable(true) stops it from offering to load older messages.
     */
    private ChatListView mChatListView;
    /**
     * Inner list taken from mChatListView; its transcript mode decides whether new items pull the
     * view to the bottom.
     */
    private InnerListView mRefreshableView;
    /**
     * Coupons from the last GET_CUSTOMER_COUPON response; nulled when a request starts, so
     * onCouponClick does nothing until the answer arrives.
     */
    private List<CouponModel> mCouponList;
    private LinearLayout mLinearLayout;
    /**
     * Label detail items shown after the customer tags; passed to and from the label and detail
     * screens and returned in this screen's result.
     */
    private List<LabelItemDetailListVo> mLabelItemDetailList;
    /**
     * Customer tags shown in the label strip, sorted by count when fetched and returned to the
     * caller when leaving.
     */
    private List<CustomerLabel> mLabelList;
    /**
     * Reference to this activity for use inside anonymous listeners, where this would name the
     * listener.
     */
    private ChatCustomerActivity mChatCustomerActivity;
    /**
     * Handler codes share one namespace with the MSG_* codes above, so their values must stay
     * distinct; MSG_ON_RESIZE_SMALLER and MSG_ON_RESIZE_BIGGER only travel in arg1.
     */
    private static final int MSG_IMAGE_UPLOAD_PROGRESS = 6;
    private static final int MSG_IMAGE_UPLOAD_SUCCESS_OR_FAIL = 7;
    private static final int MSG_VIEW_ON_RESIZE = 8;
    private static final int MSG_ON_RESIZE_SMALLER = 20;
    private static final int MSG_ON_RESIZE_BIGGER = 21;
    private static final int MSG_DELETE_CHAT_ITEM = 14;
    private static final int MSG_COUPON_CHAT_ITEM = 15;
    private static final int MSG_PRE_SEND = 3;
    private static final int MSG_GET_CUSTOMER_COUPON = 200;
    private static final int TO_VOICE = 4;

    /**
     * Requests the first GET_LIMIT_COUNT coupons with status 0 for this contact; the answer comes
     * back through onReceiveHttpResponseEvent, which posts MSG_COUPON_CHAT_ITEM so
     * updateCouponCount runs on the handler.
     */
    private void getCustomerCoupon(Long customerId) {
        mCouponList = null;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customerId));
        params.put("couponStatus", String.valueOf(0));
        params.put("index", String.valueOf(0));
        params.put("length", String.valueOf(GET_LIMIT_COUNT));
        addHttpRequest(params, OrderHttpAction.GET_CUSTOMER_COUPON);
    }

    /**
     * Detail labels are always drawn checked; a tap sends a remove request and the view is only
     * taken away when the REMOVE_CUSTOMER_LABEL response succeeds.
     */
    private void addLabelItem(final LabelItemDetailListVo mLabelItemDetailListVo) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);
        CheckedTextView mCheckedTextView = (CheckedTextView) view.findViewById(R.id.ctv_label);
        mCheckedTextView.setTag(mLabelItemDetailListVo);
        mCheckedTextView.setText(mLabelItemDetailListVo.getName());
        mCheckedTextView.setChecked(true);
        mCheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag read back from the view is the same object passed in, so the response
                // handler can match it by id.
                LabelItemDetailListVo mLabelItemDetailListVo = (LabelItemDetailListVo) v.getTag();
                removeCustomerLabel(mLabelItemDetailListVo);
            }
        });
        mChatLabelView.addLabel(view);
    }

    /**
     * Tags are drawn checked only when hasTag is 1; the object is stored as the view tag so the
     * response handler can find the view again.
     */
    private void addLabelItem(final CustomerLabel customerLabel) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);
        CheckedTextView mCheckedTextView = (CheckedTextView) view.findViewById(R.id.ctv_label);
        mCheckedTextView.setTag(customerLabel);
        mCheckedTextView.setText(customerLabel.getTagName());
        mCheckedTextView.setChecked(customerLabel.getHasTag() == 1);
        mCheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerLabel label = (CustomerLabel) v.getTag();
                // isAble blocks repeated taps while a request is in flight; the REMOVE and ADD
                // response handlers set it back to true.
                if (label.isAble()) {
                    label.setAble(false);
                    if (label.getHasTag() == 1) {
                        removeCustomerLabel(label);
                    }
                }
            }
        });
        mChatLabelView.addLabel(view);
    }

    /**
     * Fetches tags and detail labels; the response is sorted and rendered by the
     * GET_CUSTOMER_LABELS branch.
     */
    private void getCustomerLabel(Long customerId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customerId));
        addHttpRequest(params, LabelHttpAction.GET_CUSTOMER_LABELS);
    }

    /**
     * The label travels in the request bundle under "data" so the response handler works on the
     * same instance.
     */
    private void addCustomerLabel(CustomerLabel mCustomerLabel) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomer.getId()));
        params.put("tagName", mCustomerLabel.getTagName());

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mCustomerLabel);
        addHttpRequest(params, LabelHttpAction.ADD_CUSTOMER_LABEL, bundle);
    }

    /**
     * The detail item goes under "data_another" and is removed by tagId, which lets the response
     * handler tell it apart from a tag removed by name.
     */
    private void removeCustomerLabel(LabelItemDetailListVo mLabelItemList) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomer.getId()));
        params.put("tagId", String.valueOf(mLabelItemList.getId()));
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_another", mLabelItemList);
        addHttpRequest(params, LabelHttpAction.REMOVE_CUSTOMER_LABEL, bundle);
    }

    /**
     * Tags are removed by name and travel under "data"; the response handler matches the view by
     * the MD5 id set in updateCustomerLabel.
     */
    private void removeCustomerLabel(CustomerLabel customerLabel) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomer.getId()));
        params.put("tagName", customerLabel.getTagName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", customerLabel);
        addHttpRequest(params, LabelHttpAction.REMOVE_CUSTOMER_LABEL, bundle);
    }

    @Override
    protected int getLayoutResourceId() {
        // Layout inflated for this screen; initializeView looks up its views.
        return R.layout.activity_chat_layout;
    }

    @Override
    protected void initializeData() {
        // Created before any message can be posted; the weak reference inside lets the activity be
        // collected while messages are still queued.
        mChatHandler = new ChatHandler(this);
    }

    @Override
    protected void initializeView() {
        // The root view is looked up on the window; all other views are looked up inside
        // mLinearLayout.
        mRootLayout = (ResizeFrameLayout) findViewById(com.tw.ixlaren.R.id.root_layout);
        mLinearLayout = (LinearLayout) findViewById(R.id.main_layout);
        mChatLabelView = (ChatLabelView) mLinearLayout.findViewById(R.id.chat_label_view);
        mListViewContainerFrameLayout = (FrameLayout) mLinearLayout.findViewById(R.id.list_container_frame_layout);

        // 聊天列表
        mChatListView =
                (ChatListView) mLinearLayout.findViewById(R.id.ptr_list_view);
        // 输入区域
        mInputPanelLinearLayout = (LinearLayout) mLinearLayout.findViewById(R.id
                .input_panel_linear_layout);
        mInputContainerLinearLayout = (LinearLayout) mLinearLayout.findViewById(R.id
                .input_container_linear_layout);
        // 语音、文字、新的
        mSwitchToRecordImageView = (ImageView) mLinearLayout.findViewById(R.id
                .switch_to_record_image_view);
        mSwitchToTextImageView = (ImageView) mLinearLayout.findViewById
                (R.id.switch_to_text_image_view);
        mTextInputLinearLayout = (LinearLayout) mLinearLayout.findViewById(R.id
                .text_input_linear_layout);
        mInputEditText = (ChatEditText) mLinearLayout.findViewById(R.id
                .input_edit_text);
        mEmojiImageView = (ImageView) mLinearLayout.findViewById(R.id.emoji_image_view);
        mRecordInputLinearLayout = (LinearLayout) mLinearLayout.findViewById(R.id
                .record_input_linear_layout);
        mRecordButton = (Button) mLinearLayout.findViewById(R.id.record_button);
        mSendButton = (Button) mLinearLayout.findViewById(R.id.btn_send);
        mMoreImageView = (ImageView) mLinearLayout.findViewById(R.id.more_image_view);

        // 更多内容面板
        mMoreContainerLinearLayout = (LinearLayout) mLinearLayout.findViewById(R.id
                .more_container_linear_layout);
        // 表情输入
        mEmojiInputPanel = (EmojiInputPanel) mLinearLayout.findViewById(R.id.emoji_input_panel);
        // 底部菜单
        mChatBottomGridViewLinearLayout = (LinearLayout)
                mLinearLayout.findViewById(R.id.chat_bottom_gridview_Linear_layout);
        mChatBottomMenuGridView = (GridView)
                mLinearLayout.findViewById(R.id.chat_bottom_menu_gridview);
    }

    @Override
    protected void updateView() {
        // Routes the title bar's right icon to onClick's right_image_view case.
        mRightImageView.setOnClickListener(this);

        // The first callback records usable height; later ones separate navigation-bar toggles
        // from keyboard changes so only the latter change input state.
        mRootLayout.setOnResizeListener(new ResizeFrameLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // Zero means this is the first measurement. Example: real height 1920 and status
                // bar 72; usable 1848 means no navigation bar, usable 1704 means a 144 px bar is
                // present.
                if (mUsableScreenHeight == 0) {
                    // 初始化
                    mUsableScreenHeight = mRootLayout.getHeight();
                    // 判断是否有导航条
                    mHasNavigationBar = mUsableScreenHeight + mStatusBarHeight != mRealScreenHeight;
                } else {
                    // Bottom edge of the input panel, used to correct the stored usable height
                    // when it has drifted from the actual layout.
                    int mUseScreenHeight = (int) mInputPanelLinearLayout.getY() + mInputPanelLinearLayout.getHeight();
                    // A change of exactly the navigation bar height is treated as the bar
                    // appearing or disappearing, never as the keyboard.
                    int mTempHeight = Math.abs(h - oldh);
                    // 如果是导航条状态变化
                    if (mTempHeight == mNavigationBarHeight) {
                        // The root grew, so the bar was hidden.
                        if (h > oldh) {
                            // 导航条隐藏
                            mHasNavigationBar = false;
                            // 判断是否有偏差
                            if (mStatusBarHeight + mUseScreenHeight == mRealScreenHeight) {
                                // Panel bottom plus status bar already reaches the screen bottom,
                                // so that bottom is the new usable height.
                                mUsableScreenHeight = mUseScreenHeight;
                            } else if (mStatusBarHeight + mUseScreenHeight + mNavigationBarHeight == mRealScreenHeight) {
                                // Panel stops exactly one bar short of the bottom, so the bar's
                                // height is added back.
                                mUsableScreenHeight = mUseScreenHeight + mNavigationBarHeight;
                            } else {
                                // 加上导航栏高度
                                mUsableScreenHeight = mUsableScreenHeight + mNavigationBarHeight;
                            }
                        } else {
                            // 导航条出现
                            mHasNavigationBar = true;
                            // 判断是否有偏差
                            if (mStatusBarHeight + mUseScreenHeight == mRealScreenHeight) {
                                // Bar appeared while the layout still filled the screen, so the
                                // bar height is taken off.
                                mUsableScreenHeight = mUseScreenHeight - mNavigationBarHeight;
                            } else if (mStatusBarHeight + mUseScreenHeight + mNavigationBarHeight == mRealScreenHeight) {
                                mUsableScreenHeight = mUseScreenHeight;
                            } else {
                                // 减去导航栏高度
                                mUsableScreenHeight = mUsableScreenHeight - mNavigationBarHeight;
                            }
                        }
                        // Keyboard bookkeeping is refreshed, then the return stops a bar toggle
                        // from being reported as the keyboard opening or closing.
                        setKeyBroadParams();
                        return;
                    }
                }
                // setKeyBroadParams returns false when more than 70% of the screen is hidden, and
                // such resizes are ignored.
                if (setKeyBroadParams()) {
                    int offset = Math.abs(h - oldh);
                    // Only a change of at least the bar height that is not exactly the status bar,
                    // the navigation bar, or both together counts as the keyboard. Example with
                    // status 72 and bar 144: a change of 216 is ignored, a change of 800 is a
                    // keyboard change.
                    if (offset >= mNavigationBarHeight && mStatusBarHeight != offset && mNavigationBarHeight != offset && mNavigationBarHeight + mStatusBarHeight != offset) {
                        Message msg = new Message();
                        msg.what = MSG_VIEW_ON_RESIZE;
                        // Shrinking means the keyboard opened; ChatHandler then hides the panels
                        // and focuses the text field.
                        if (h < oldh) {
                            msg.arg1 = MSG_ON_RESIZE_SMALLER;
                            isKeyBoardShowing = true;
                        } else {
                            msg.arg1 = MSG_ON_RESIZE_BIGGER;
                            isKeyBoardShowing = false;
                        }
                        // ChatHandler applies the layout change in its MSG_VIEW_ON_RESIZE case.
                        mChatHandler.sendMessage(msg);
                    }
                }
            }
        });

        mChatListView.setOnRefreshListener(new ChatListView.OnRefreshListener() {
            @Override
            public void onAlreadyToRefresh() {
                // Waits 500 ms, then loads the local page older than the oldest displayed message.
                mChatListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list loads nothing, and the refresh header is not completed
                        // here.
                        if (mChatParsedList.size() > 0) {
                            // Index 0 is the oldest entry because the list is kept oldest first.
                            ChatParsed chatParsed = mChatParsedList.get(0);
                            long time = chatParsed.getSendTime();
                            // loadChatLog keeps only rows with CreateTime strictly below this
                            // value, although the value is taken from the send time.
                            loadChatLog(MSG_CHAT_LOG_LOAD, time);
                        }
                    }
                }, 500);
            }
        });

        // The inner list carries the adapter and all scroll listeners.
        mRefreshableView = mChatListView.getRefreshableView();
        // Always-scroll makes appended items pull the view to the bottom; paging older items
        // switches it off in refreshWithoutDithering.
        mRefreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // 监听下拉刷新
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断停止的时候是否已经到头了
                        if (!mChatListView.isDisable() && mRefreshableView.isFirstItemVisible()) {
                            // When scrolling stops with the first item visible and refresh
                            // allowed, the header enters refreshing state.
                            mChatListView.setState(ChatListView.State.REFRESHING);
                            mChatListView.setRefreshing();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 已滚动到最后一条
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Once the last item is visible again, appended messages follow the bottom.
                    mRefreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
                // Scrolling toward newer items collapses the label strip once, unless a refresh is
                // running.
                if (firstVisibleItem > mLastFirstVisibleItem && !mHiddenViewVisible) {
                    if (!mChatListView.isRefreshing()) {
                        mHiddenViewVisible = true;
                        mChatLabelView.hide();
                    }
                } else if (firstVisibleItem < mLastFirstVisibleItem && mHiddenViewVisible) {
                    // Scrolling back toward older items reverses that.
                    mHiddenViewVisible = false;
                    mChatLabelView.dismiss();
                }
                // Stored for the next call's direction check.
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });

        // InnerListView的监听
        mRefreshableView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {
                // A touch on the list closes the keyboard and panel when either is showing;
                // otherwise an expanded label strip is collapsed.
                if (isKeyBoardShowing || mMoreContainerLinearLayout.getVisibility() == View.VISIBLE) {
                    resetInputPanel();
                } else {
                    // 是否收拢标签
                    if (mChatLabelView.getCurrentState() == ChatViewState.SHOW) {
                        mChatLabelView.hide();
                    }
                }
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }

            @Override
            public void onMoveMotionEvent() {
                // Dragging the list with the keyboard or panel open closes them as well.
                if (isKeyBoardShowing || mMoreContainerLinearLayout.getVisibility() == View.VISIBLE) {
                    resetInputPanel();
                }
            }

            @Override
            public void isFirstItemVisible(boolean isFirstItemVisible) {
            }
        });

        // 语音、文本切换
        mSwitchToRecordImageView.setOnClickListener(this);
        mSwitchToTextImageView.setOnClickListener(this);
        // 录音
        mRecordButton.setOnClickListener(this);
        mRecordButton.setOnTouchListener(this);
        // 表情点击
        mEmojiImageView.setOnClickListener(this);
        // 更多点击
        mMoreImageView.setOnClickListener(this);
        // Handles the emoji grid: the delete key removes a character or a whole bracketed code,
        // and other items insert their spannable at the cursor.
        mEmojiInputPanel.setOnEmojiInputListener(new EmojiInputPanel.OnEmojiInputListener() {
            @Override
            public void onItemClick(ChatEmoji item) {
                // Cursor position captured once and used for both delete and insert.
                int index = mInputEditText.getSelectionStart();
                if (item.getId() == R.drawable.face_del_icon) {
                    String value = mInputEditText.getText().toString();
                    // At position 0 there is nothing before the cursor, so the delete key does
                    // nothing.
                    if (index > 0) {
                        String charBeforeCursor = value.substring(index - 1, index);
                        // A "]" before the cursor may end a bracketed emoji code, so the whole tag
                        // is removed in one step.
                        if ("]".equals(charBeforeCursor)) {
                            // 找到[
                            int last = value.lastIndexOf("[", index - 1);
                            // only a "[" within five characters, with no "]" between, opens the tag closed here
                            boolean tag = last >= 0 && last >= index - 5 && value.lastIndexOf("]", index - 2) < last;
                            // Example: text "hi[ok]" with cursor at 6 finds "[" at 2, which is
                            // within five characters with no "]" between, so "[ok]" is deleted;
                            // for "[abcdef]" the "[" is too far back and only "]" goes.
                            mInputEditText.getText().delete(tag ? last : index - 1, index);
                            // Returning skips the insertion below; the plain-delete branch falls
                            // through to it, where an item with no character inserts nothing.
                            return;
                        } else {
                            mInputEditText.getText().delete(index - 1, index);
                        }
                    }
                }
                // Only items with a character code are inserted, as a spannable image built by
                // FaceConversionUtil.
                if (!TextUtils.isEmpty(item.getCharacter())) {
                    int selectionStart = mInputEditText.getSelectionStart();
                    int selectionEnd = mInputEditText.getSelectionEnd();
                    Editable editable = mInputEditText.getText();
                    // A selected range is replaced by the emoji.
                    if (selectionStart != selectionEnd) {
                        editable.delete(selectionStart, selectionEnd);
                    }
                    // 表情替换
                    SpannableString spannableString = FaceConversionUtil.getInstace().addFace(mContext, item.getId(),
                            item.getCharacter());
                    // Inserted at the position captured before the selection was deleted, which
                    // equals the selection start.
                    editable.insert(index, spannableString);
                }
            }
        });

        // Closes the emoji panel, menu and more container and restores auto layout before running
        // the chosen action.
        mChatBottomMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long len) {
                // 底部菜单激活
                mEmojiInputPanel.setVisibility(View.GONE);
                mChatBottomGridViewLinearLayout.setVisibility(View.GONE);
                mMoreContainerLinearLayout.setVisibility(View.GONE);
                resetLayoutParam();
                // 进行相关处理
                Object item = parent.getAdapter().getItem(position);
                // Items are the ChatMoreGridItem objects built in setGridViewAdapter.
                ChatMoreGridItem mChatMoreGridItem = (ChatMoreGridItem) item;
                switch (mChatMoreGridItem.getAction()) {
                    case SELECT_PHOTO:
                        // 图库照片
                        doPickPhotoFromGallery();
                        break;
                    case TAKE_PHOTO:
                        // The camera writes into TEMP_IMG_PATH, so mounted external storage is
                        // required.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            // 拍照
                            doTakePhoto();
                        } else {
                            ToastUtil.showToast(mContext, getString(R.string.no_have_sdcard));
                        }
                        break;
                    case SEND_GOODS:
                        //分享商品
                        final Intent intentGoods = new Intent(mContext, GoodsActivity.class);
                        intentGoods.putExtra("name", GoodsListViewFragment.class.getSimpleName());
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        intentGoods.putExtras(bundle);
                        // 12235 is answered in onActivityResult by sending the chosen goods as a
                        // content type 8 message.
                        startActivityForResult(intentGoods, 12235);
                        break;
                    case SHARE_DESIGN:
                        //分享搭配
                        final Intent intentDesign = new Intent(mContext, ShareDesignControlActivity.class);
                        intentDesign.putExtra("type", 1);
                        // 12234 returns a SharePhotoVo that is sent as a content type 9 message.
                        startActivityForResult(intentDesign, 12234);
                        break;
                    case SEND_COUPON:
                        //分享优惠券
                        final Intent intentCoupon = new Intent(mContext, CouponListActivity.class);
                        Bundle bundleCoupon = new Bundle();
                        bundleCoupon.putInt("type", 2);
                        intentCoupon.putExtras(bundleCoupon);
                        // 1020 returns a SalesCouponVo that is sent as a content type 10 message.
                        startActivityForResult(intentCoupon, 1020);
                        break;
                    case QUICK_REPLY:
                        final Intent quickIntent = new Intent(mContext, QuickReplyActivity.class);
                        Bundle quickBundle = new Bundle();
                        quickIntent.putExtras(quickBundle);
                        // 1033 returns reply text that is sent as a plain text message.
                        startActivityForResult(quickIntent, 1033);
                        break;
                    case SHARE_ACTIVITY:
                        final Intent intent = new Intent(mContext, ShareActivityActivity.class);
                        Bundle localBundle = new Bundle();
                        localBundle.putInt("data_type", 1);
                        intent.putExtras(localBundle);
                        // 1043 returns an ActivityBean that is sent as a content type 7 image-text
                        // message.
                        startActivityForResult(intent, 1043);
                        break;
                    case H5:
                        final Intent webIntent = new Intent(mContext, WebViewActivity.class);
                        // The URL object is only set for privilege items with mode 0 in
                        // setGridViewAdapter; other items carry null here.
                        webIntent.putExtra("data", (String) mChatMoreGridItem.getObject());
                        startActivity(webIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        // 任何与键盘操作有关的时候都有可能引起行数的变化
        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Height is only recomputed when the line count changed and stays within four
                // lines.
                if (currentLineCount != mInputEditText.getLineCount() && mInputEditText.getLineCount() <= 4) {
                    currentLineCount = mInputEditText.getLineCount();
                    if (mInputEditText.getLineCount() == 1) {
                        // A single line needs no extra height.
                        offSize = 0;
                        // Fixed heights are only in use while the keyboard or a panel is up, so
                        // only then is the layout recomputed; otherwise weight-based layout
                        // absorbs the change.
                        if (isKeyBoardShowing || mMoreContainerLinearLayout.getVisibility() != View.GONE) {
                            setLayoutParams(true);
                        }
                    } else {
                        // The two offSize formulas compute the same amount, so the net effect is
                        // max(0, edit height + extra lines × line height − container height).
                        // Example: 40 px edit, 56 px container, 20 px lines, 3 lines gives 40 + 40
                        // − 56 = 24 px of growth.
                        offSize = preInputEditTextHeight + (currentLineCount - 1) * mInputEditText.getLineHeight() - preTextInputLinearLayoutHeight;
                        if (offSize > 0) {
                            offSize = (currentLineCount - 1) * mInputEditText.getLineHeight() - (preTextInputLinearLayoutHeight - preInputEditTextHeight);
                            if (isKeyBoardShowing || mMoreContainerLinearLayout.getVisibility() != View.GONE) {
                                setLayoutParams(true);
                            }
                        } else {
                            offSize = 0;
                            if (isKeyBoardShowing || mMoreContainerLinearLayout.getVisibility() != View.GONE) {
                                setLayoutParams(true);
                            }
                        }
                    }
                } else if (currentLineCount != mInputEditText.getLineCount() && mInputEditText.getLineCount() > 4) {
                    // 如果已经超过了4，只允许到4
                    currentLineCount = 4;
                    // Beyond four lines the count is pinned at 4, so the bar stops growing and
                    // further lines scroll inside the field.
                    offSize = preInputEditTextHeight + (currentLineCount - 1) * mInputEditText.getLineHeight() - preTextInputLinearLayoutHeight;
                    if (offSize > 0) {
                        offSize = (currentLineCount - 1) * mInputEditText.getLineHeight() - (preTextInputLinearLayoutHeight - preInputEditTextHeight);
                        if (isKeyBoardShowing || mMoreContainerLinearLayout.getVisibility() != View.GONE) {
                            setLayoutParams(true);
                        }
                    } else {
                        offSize = 0;
                        if (isKeyBoardShowing || mMoreContainerLinearLayout.getVisibility() != View.GONE) {
                            setLayoutParams(true);
                        }
                    }
                }
                // Whitespace-only text keeps the more button; any visible character shows the send
                // button.
                if (mInputEditText.getText().toString().trim().length() > 0) {
                    mMoreImageView.setVisibility(View.GONE);
                    mSendButton.setVisibility(View.VISIBLE);
                } else {
                    mMoreImageView.setVisibility(View.VISIBLE);
                    mSendButton.setVisibility(View.GONE);
                }
            }
        });
        // Paste goes through mOnTextContextMenuListener so emoji codes in the clipboard become
        // images.
        mInputEditText.setOnTextContextMenuListener(mOnTextContextMenuListener);

        mSendButton.setOnClickListener(this);
        // 录音提示信息
        mRecordStatusRelativeLayout = (RelativeLayout) findViewById(R.id
                .record_status_relative_layout);
        mRecordTipTextView = (TextView) findViewById(R.id
                .record_tip_text_view);
        mRecordTimeTextView = (TextView) findViewById(R.id
                .record_time_text_view);
        // Binds each amplitude bar in the order of mAmplitudeViewId.
        for (int i = 0; i < mAmplitudeViewId.length; i++) {
            mAmplitudeView[i] = findViewById(mAmplitudeViewId[i]);
        }
        // 标签
        mChatLabelView.setOnChatLabelIndicatorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator toggles the label strip between hidden and shown.
                if (mChatLabelView.getCurrentState() == ChatViewState.HIDE) {
                    mChatLabelView.show();
                } else {
                    mChatLabelView.hide();
                }
            }
        });
        // 存储数值
        SharedUtil.putNewIndex(mContext, "new_member_message_index", mApp.getSalesId(), false);
    }

    private void updateCustomerLabel() {
        // Rebuilds the strip from scratch: an entry at position 0 that opens the label editor,
        // then one view per customer tag, then one per detail item. Both lists must be non-null.
        mChatLabelView.clear();
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_new, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(mContext, CustomerLabelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("customer_id", mCustomer.getId());
                // Both lists are handed to CustomerLabelActivity; its result under 1037 comes back
                // to onActivityResult, which redraws the strip.
                bundle.putSerializable("data", (Serializable) mLabelList);
                bundle.putSerializable("data_another", (Serializable) mLabelItemDetailList);
                // This entry opens the editor with the keyboard up; the "more" entry below passes
                // false instead.
                bundle.putBoolean("show_soft_input", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1037);
                hidenSoftInput();
            }
        });
        mChatLabelView.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomerLabelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("customer_id", mCustomer.getId());
                bundle.putSerializable("data", (Serializable) mLabelList);
                bundle.putSerializable("data_another", (Serializable) mLabelItemDetailList);
                bundle.putBoolean("show_soft_input", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1037);
            }
        });
        mChatLabelView.addLabel(view, 0);
        for (int i = 0; i < mLabelList.size(); i++) {
            CustomerLabel mCustomerLabel = mLabelList.get(i);
            // The id is the MD5 of the tag name, which is what the ADD and REMOVE response
            // handlers compare to find a tag's view.
            mCustomerLabel.setId(Md5Encryptor.getMD5(mCustomerLabel.getTagName()));
            addLabelItem(mCustomerLabel);
        }
        for (int i = 0; i < mLabelItemDetailList.size(); i++) {
            LabelItemDetailListVo mLabelItemList = mLabelItemDetailList.get(i);
            addLabelItem(mLabelItemList);
        }
        mChatLabelView.show();
    }

    private void updateCouponCount(String data) {
        // Keeps one locally made coupon entry (type 13, content type 11, state 11) showing the
        // coupon count; count stays 0 when the response lacks "count".
        int count = 0;
        JSONObject jsonObj = JSONObject.parseObject(data);
        if (jsonObj != null && !jsonObj.isEmpty() && jsonObj.containsKey("count")) {
            count = jsonObj.getIntValue("count");
        }
        if (jsonObj != null && !jsonObj.isEmpty() && jsonObj.containsKey("couponList")) {
            mCouponList = JSONObject.parseArray(jsonObj.getJSONArray("couponList").toString(), CouponModel.class);
        }
        // An absent coupon list becomes empty, so onCouponClick sees size 0 rather than null.
        if (mCouponList == null) {
            mCouponList = new ArrayList<>();
        }
        // 查找本地已有的优惠券消息
        QueryBuilder<ChatInfo> qb = mDaoSession.queryBuilder(ChatInfo.class);
        // State 11 rows sent from the sales user to this contact; unique() expects at most one
        // such row.
        qb.where(ChatInfoDao.Properties.From.eq(mSalesId), ChatInfoDao.Properties.To.eq(mCustomer.getId()), ChatInfoDao.Properties.State.eq(11));
        qb.orderDesc(ChatInfoDao.Properties.CreateTime);

        ChatInfo chatInfo = qb.unique();
        if (chatInfo != null) {
            // Parsed before the stored content is overwritten below, so its content object still
            // holds the previously stored count.
            ChatParsed chatParsed = ParseUtil.parsedChat(mContext, chatInfo, "", "", mAudioManagerUtil, null);

            ChatParsed tempChatParsed = null;
            int position = 0;
            // Searches from the newest end for the displayed coupon entry and remembers its index.
            for (int i = mChatParsedList.size() - 1; i >= 0; i--) {
                if (mChatParsedList.get(i).getState() == 11) {
                    position = i;
                    tempChatParsed = mChatParsedList.get(i);
                    break;
                }
            }
            Long diff = System.currentTimeMillis() - chatParsed.getCreateTime();
            // Whole days since the entry was made; for example 30 hours gives 1 and 23 hours gives
            // 0.
            Long day = diff / (24 * 60 * 60 * 1000);
            // An entry a day old or more is re-stamped with now so it sorts as the latest message
            // and shows the new count.
            if (day >= 1) {
                // 跨天了
                chatInfo.setCreateTime(System.currentTimeMillis());
                chatParsed.setCreateTime(chatInfo.getCreateTime());
                chatParsed.setContentObject(count);
            }
            // The stored content is updated to the count on every call, then written back to the
            // local store.
            chatInfo.setContent(String.valueOf(count));
            //保存到本地
            mDaoSession.update(chatInfo);

            // 如果列表中没有这样一条信息
            if (tempChatParsed == null) {
                // With no displayed entry, the parsed one is appended only when it was re-stamped.
                if (day >= 1) {
                    mRefreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    // 添加到最下面
                    mChatParsedList.add(chatParsed);
                    mChatAdapter.notifyDataSetChanged();
                }
            } else {
                if (day >= 1) {
                    mRefreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    // 删除再添加到最结尾
                    mChatParsedList.remove(position);
                    mChatParsedList.add(chatParsed);
                    mChatAdapter.notifyDataSetChanged();
                } else {
                    // 如果没跨天，判断是否相同，如果不相同，则替换
                    Integer oldCount = (Integer) chatParsed.getContentObject();
                    // Same day: the displayed entry only changes when the count differs from the
                    // stored one; unboxing compares values.
                    if (oldCount != null && oldCount != count) {
                        tempChatParsed.setContentObject(count);
                        mChatAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            // No stored entry yet: a new one is made whose id, send time and create time are all
            // the current millisecond, and whose content is the size of the returned list.
            Long time = System.currentTimeMillis();
            chatInfo = new ChatInfo();
            // Type 13 matches the filter in loadChatLog, so the entry is reloaded with normal chat
            // history.
            chatInfo.setType((short) 13);
            chatInfo.setContentType((short) 11);
            chatInfo.setContent(String.valueOf(mCouponList.size()));
            chatInfo.setSendTime(time);
            chatInfo.setCreateTime(time);
            chatInfo.setOwner(mSalesId);
            chatInfo.setId(time);

            chatInfo.setTo(mCustomer.getId());
            // Role 3 for the contact and role 2 for the sales user, as in requests for type 0
            // conversations.
            chatInfo.setToRole((short) 3);
            chatInfo.setFrom(mSalesId);
            chatInfo.setFromRole((short) 2);

            // State 11 is what this method looks up and what getMinSendTime skips.
            chatInfo.setState(11);
            chatInfo.setStatus(0);
            //保存到本地
            mDaoSession.insert(chatInfo);
            mRefreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

            ChatParsed chatParsed = ParseUtil.parsedChat(mContext, chatInfo, "", "", mAudioManagerUtil, null);
            mChatParsedList.add(chatParsed);
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Self reference used by anonymous listeners such as the URL dialog and forwarding.
        mChatCustomerActivity = this;
        // Must run before the adapter is built, because the adapter takes mType, mAudioManagerUtil
        // and the sales fields this sets.
        parseIntentData(getIntent());

        // 更新列表
        mChatAdapter = new ChatAdapter(mContext, mApp, mChatParsedList, mType, mAudioManagerUtil,
                mSalesAvatar, mSalesId);
        mChatAdapter.setOnChatItemListener(mOnChatItemListener);
        // mRefreshableView is only assigned in updateView, so updateView must already have run by
        // this point.
        mRefreshableView.setAdapter(mChatAdapter);

        // The dialog stays up until MSG_CHAT_LOG_LOAD_RESET or a GET_AFTER result with a full page
        // hides it.
        showProgressDialog();
        // Starts CHECK_CUSTOMER_EXIST; its response triggers the first local load and, for type 0,
        // labels and coupons.
        checkCustomerInfo();

        //注册广播
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // The receiver is unregistered in onDestroy.
        registerBroadcast();

        // Needs mType and mCustomer from parseIntentData.
        clearNotification();
        // The menu depends on mType, so it is built after the intent is parsed.
        setGridViewAdapter();
        // Base heights for the multi-line growth calculation in afterTextChanged.
        preTextInputLinearLayoutHeight = Util.getPixel(mContext, R.dimen.input_container_height);
        preInputEditTextHeight = Util.getPixel(mContext, R.dimen.input_edit_min_height);
        // 控制软键盘显示/隐藏专用
        mStatusBarHeight = getStatusBarHeight();
        // Together with the status bar and real screen height, this feeds the resize listener and
        // setKeyBroadParams.
        mNavigationBarHeight = getNavigationBarHeight();
        // 获取屏幕高度
        mRealScreenHeight = getScreenHeight();

        // 清空未读消息
        Intent indent = new Intent();
        // Tells other screens listening locally to clear the unread badge.
        indent.setAction("com.fennonix.guide.clear_user_message");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(indent);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Re-registers the listeners on the same views for the new conversation.
        updateView();

        // 清除所有缓存
        if (mChatParsedList != null) {
            // The previous conversation's entries are cleared before the new intent is parsed.
            mChatParsedList.clear();
            if (mChatAdapter != null) {
                mChatAdapter.notifyDataSetChanged();
            }
        }

        // Replaces mType, mCustomer and the sales fields with the new intent's values.
        parseIntentData(intent);

        // Unlike onCreate, the new conversation is loaded straight from local data without the
        // customer check.
        showProgressDialog();

        // 显示消息
        loadChatLog(MSG_CHAT_LOG_LOAD_FIRST, 0);

        // Unread count and notification are reset for the new contact.
        clearNotification();
        setGridViewAdapter();
        // Closes any panel or keyboard left open from the previous conversation.
        resetInputPanel();

        // 标签及优惠券
        if (mType == 0) {
            // Label lists that came in the intent are drawn directly; otherwise they are fetched.
            if (mLabelList != null && mLabelItemDetailList != null) {
                updateCustomerLabel();
            } else {
                if (mCustomer.getId() != null) {
                    getCustomerLabel(mCustomer.getId());
                }
            }
            if (mCustomer.getId() != null) {
                // Sent through ChatHandler, whose MSG_GET_CUSTOMER_COUPON case issues the request.
                mChatHandler.sendEmptyMessage(MSG_GET_CUSTOMER_COUPON);
            }
        } else {
            // Other conversation types have no label strip.
            mChatLabelView.setVisibility(View.GONE);
        }
    }

    private void clearNotification() {
        try {
            // Stored in the field, which the broadcast receiver also uses.
            mNotificationManager = (NotificationManager) getSystemService(Context
                    .NOTIFICATION_SERVICE);

            // Types 0 and 8 reset unread with role 0, type 2 with role 3; other types touch
            // nothing.
            if (mType == 0 || mType == 2 || mType == 8) {
                if (mType == 0 || mType == 8) {
                    TalkMessageDbHelper.resetUnReadCount(mContext, mLocalBroadcastManager, mDaoSession, 0, mSalesId, mCustomer.getId(), 0L);
                }
                if (mType == 2) {
                    TalkMessageDbHelper.resetUnReadCount(mContext, mLocalBroadcastManager, mDaoSession, 3, mSalesId, mCustomer.getId(), 0L);
                }

                // The notification id is the contact id as an int; Integer.parseInt throws for ids
                // outside the int range and the catch below absorbs it.
                mNotificationManager.cancel(Integer.parseInt(String.valueOf(mCustomer.getId())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendImageFile2Server(String path) {
        // The compressed copy is uploaded, while width and height are read from the original file.
        String compressPath = ImageResizer.compress(mContext, path);
        BitmapWidthHeigh bitmapWidthHeight = ImageUtil.getBitmapWidthHeigh(path);
        // The provisional content points at the local compressed path until ImageUploadCallback
        // swaps in the uploaded address.
        final Map<String, Object> tmpContentMap = SendMsgUtils.buildPictureMsgContentMap(bitmapWidthHeight, compressPath);
        // Content type 1 gives status 3 and posts MSG_PRE_SEND, so the image shows before upload
        // starts.
        ChatInfo tmpChatInfo = preSendMessage(tmpContentMap, 1);
        // Tracked by id so onDestroy can mark it failed if the screen closes mid-upload.
        mSendingMap.put(tmpChatInfo.getId(), tmpChatInfo);

        // Without usable external storage the upload is skipped and the message is untracked.
        if (FileUtil.isCanUseSdcard()) {
            SendMsgUtils.postFile(mContext, 0, new File(compressPath), new ImageUploadCallback
                    (this, tmpChatInfo, bitmapWidthHeight));
        } else {
            mSendingMap.remove(tmpChatInfo.getId());
            ToastUtil.showToast(this, R.string.no_have_sdcard);
        }
    }

    /**
     * 发送消息
     *
     * @param content
     * @param chatInfo
     */
    private void sendMsg(String content, ChatInfo chatInfo) {
        // Text and JSON payloads go to SEND_MSG with fromRole 2; types 0 and 8 send toRole 3 and
        // type 2 sends toRole 2.
        final Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // Other conversation types send no recipient fields at all.
        if (mType == 0 || mType == 8) {
            params.put("fromRole", String.valueOf(2));
            params.put("to", String.valueOf(mCustomer.getId()));
            params.put("toRole", String.valueOf(3));
        } else if (mType == 2) {
            params.put("fromRole", String.valueOf(2));
            params.put("to", String.valueOf(mCustomer.getId()));
            params.put("toRole", String.valueOf(2));
        }
        // The content string is sent as is; callers serialise maps through the overload below.
        params.put("content", content);
        params.put("contentType", String.valueOf(chatInfo.getContentType()));
        // The ChatInfo travels in the bundle under "data" so the response can find the local row
        // and list entry by id and create time.
        final Bundle bundle = new Bundle();
        bundle.putSerializable("data", chatInfo);
        // The conversation's latest-message summary is updated right after, before the server
        // answers.
        addHttpRequest(params, MessageHttpAction.SEND_MSG, bundle);
        // 更新最后一条消息
        TalkMessageDbHelper.updateChatRecordList(mDaoSession, content, chatInfo.getContentType(),
                mCustomer, chatInfo.getGroupId(), mSalesId, 0, false, chatInfo.getCreateTime());
    }

    /**
     * 发送失败
     *
     * @param chatInfo
     */
    private void onSendFail(ChatInfo chatInfo) {
        // The local row is found by create time, which equals the id, and set to status 1;
        // unique() expects exactly one such row.
        if (chatInfo != null) {
            ChatInfo todoChatInfo = mDaoSession.queryBuilder(ChatInfo.class).where(ChatInfoDao.Properties.CreateTime.eq(chatInfo.getCreateTime())).unique();
            todoChatInfo.setStatus(1);
            mDaoSession.insertOrReplace(todoChatInfo);
        }
        // After onDestroy nothing is posted, because the list and handler are no longer in use.
        if (!isExit) {
            Message message = mChatHandler.obtainMessage();
            message.obj = chatInfo;
            message.what = MSG_SEND_FAIL;
            mChatHandler.sendMessage(message);
        }
    }

    private void sendMsg(Map<String, Object> map, ChatInfo chatInfo) {
        // Serialises the map with fastjson and sends it as the content string.
        sendMsg(JSONObject.toJSONString(map), chatInfo);
    }

    /**
     * 添加聊天信息
     *
     * @param object 聊天内容封装类
     */
    private void addChatInfo(Object object) {
        // Accepts a raw ChatInfo, which is parsed here, or an already parsed ChatParsed; callers
        // must refresh the adapter themselves.
        ChatParsed chatParsed;
        if (object instanceof ChatInfo) {
            chatParsed = ParseUtil.parsedChat(mContext, (ChatInfo) object, "", "",
                    mAudioManagerUtil, null);
        } else {
            chatParsed = (ChatParsed) object;
        }
        // A ChatInfo that ParseUtil cannot parse yields null and is left out.
        if (chatParsed != null) {
            mChatParsedList.add(chatParsed);
        }
    }

    /**
     * 保存图片到手机
     *
     * @param imgUrl
     */
    private void savePicture(String imgUrl) {
        // Loads asynchronously through Universal Image Loader; saving and the toast happen in the
        // completion callback.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(imgUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Saved under STORE_PICTURE_TEMP_DIR with the current milliseconds as the name; a
                // null result means the save failed.
                BitmapWidthHeigh bhw = ImageTools.saveBitmapToSdCard(loadedImage, Constants
                        .STORE_PICTURE_TEMP_DIR, String.valueOf(System.currentTimeMillis()));
                //存储成功
                if (bhw != null) {
                    String hint = mContext.getString(R.string.save_image_success_to_hint);
                    Toast.makeText(mContext, hint + Constants.STORE_PICTURE_TEMP_DIR + "文件夹", Toast
                            .LENGTH_LONG).show();
                } else {
                    String hint = mContext.getString(R.string.save_image_fail_hint);
                    ToastUtil.showToast(mContext, hint);
                }
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
        // KitKat and later rescan the public Pictures folder, while older releases broadcast
        // ACTION_MEDIA_MOUNTED for the whole external storage. Either runs right away rather than
        // after the asynchronous save.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] paths = new String[]{Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath()};
            MediaScannerConnection.scanFile(mContext
                            .getApplicationContext(),
                    paths,
                    null,
                    new OnScanImageCompletedListener());
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * 获取图片的本地路径
     *
     * @return
     */
    private String buildImagePath() {
        // Creates the temp folder on first use and returns folder plus current milliseconds, with
        // no file extension.
        File imgPath = new File(Constants.TEMP_IMG_PATH);
        if (!imgPath.exists()) {
            imgPath.mkdirs();
        }
        StringBuilder tmpBuilder = new StringBuilder();
        tmpBuilder.append(Constants.TEMP_IMG_PATH).append(System.currentTimeMillis());
        return tmpBuilder.toString();
    }

    /**
     * 拍照
     */
    private void doTakePhoto() {
        // Needs the camera permission (request 104); when it is not yet granted, the request is
        // shown and no photo is taken this time.
        if (PermissionUtil.checkAndRequestPermission(this, Manifest.permission.CAMERA, 104)) {
            // Kept in a field because the camera result only reports success, and onActivityResult
            // reads the path from here.
            mCurrentImagePath = buildImagePath();
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            File crop = new File(mCurrentImagePath);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(crop);
            } else {
                uri = FileProvider.getUriForFile(mContext, getApplication().getPackageName() + ".provider", crop);
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * 从图库获取照片
     */
    private void doPickPhotoFromGallery() {
        // Multi-choice picker; REQUEST_MULTI_SELECT_CODE returns a list of ImageItem, each sent
        // through sendImageFile2Server.
        Intent intent = new Intent(this, ImageChooserActivity.class);
        intent.putExtra("type", 9);
        intent.putExtra("multi_choice", true);
        startActivityForResult(intent, REQUEST_MULTI_SELECT_CODE);
    }

    /**
     * 设置底部菜单
     */
    private void setGridViewAdapter() {
        // Menu items come from the cached privilege list, split by index 24 for type 0 and 22 for
        // other types.
        List<PrivilegeMenuItem> privilegeMenuItems = PrivilegeUtil.getCachePrivilegeList(mContext);
        short index;
        if (mType == 0) {
            index = 24;
        } else {
            index = 22;
        }
        //获取底部菜单
        List<PrivilegeMenuItem> privilegeMenuItemsChild = PrivilegeUtil.splitChatMenuByMode(privilegeMenuItems, index);

        List<ChatMoreGridItem> privilegeList = new ArrayList<>();

        for (PrivilegeMenuItem privilegeMenuItem : privilegeMenuItemsChild) {
            ChatMoreGridItem chatMoreGridItem = new ChatMoreGridItem();
            chatMoreGridItem.setLabelName(privilegeMenuItem.name);
            chatMoreGridItem.setIconResUrl(privilegeMenuItem.pic);
            // androidParam is parsed as an int and mapped to the action; a non-numeric value
            // throws NumberFormatException.
            chatMoreGridItem.setAction(ChatMoreActionEnum.mapIntToValue(Integer.parseInt(privilegeMenuItem.androidParam)));
            // Only mode 0 items carry a URL object, which the H5 action opens in WebViewActivity.
            if (privilegeMenuItem.mode.byteValue() == 0) {
                chatMoreGridItem.setObject(privilegeMenuItem.url);
            }
            privilegeList.add(chatMoreGridItem);
        }
        mChatBottomMenuGridView.setAdapter(new GridviewAdapter(this, privilegeList));

    }

    private void scrollToBottom() {
        // Selects the last adapter position; with an empty adapter this is -1.
        mRefreshableView.setSelection(mChatAdapter.getCount() - 1);
    }

    /**
     * 显示客户的名字
     *
     * @param customerName
     */
    private void setActionBarTitle(String customerName) {
        // Writes the name into the title bar provided by the base activity.
        mTitleTextView.setText(customerName);
    }

    /**
     * 开始录音
     */
    private void startRecoder() {
        // Ignored while already recording or playing audio, so a second touch cannot start a
        // second recorder.
        if (!mIsRecording && !mIsPlaying) {
            mIsRecording = true;
            mRecordStatusRelativeLayout.setVisibility(View.VISIBLE);
            mRecordTipTextView.setText(R.string.chat_poptip_talk);
            // The recorder's maximum-length callback posts TO_VOICE, whose handler case stops,
            // flags and uploads the clip.
            mCurAudio = mAudioManagerUtil.startRecoder(new AudioManagerUtil.OnMaxLengthListener() {
                @Override
                public void onRecordFinish() {
                    mChatHandler.sendEmptyMessage(TO_VOICE);
                }
            });
            // The amplitude listener is attached once and then reused for later recordings.
            if (mAudioManagerUtil.getOnAmplitudeListener() == null) {
                mAudioManagerUtil.setOnAmplitudeListener(mOnAmplitudeListener);
            }

        }
    }

    /**
     * 停止录音
     */
    private void stopRecoder() {
        try {
            // Clearing the flag before stopping is what lets onRecordButtonUp accept the file
            // afterwards.
            if (mIsRecording) {
                mIsRecording = false;
                mAudioManagerUtil.stopRecoder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放工具类
     */
    private void releaseHelper() {
        // Releases the audio helper once; later calls do nothing because the field is nulled.
        if (mAudioManagerUtil != null) {
            mAudioManagerUtil.release();
            mAudioManagerUtil = null;
        }
    }

    /**
     * Returns false so the button's click listener still fires on release; ACTION_UP stops
     * recording first, then onClick's record_button case uploads the file.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Needs the record-audio permission (request 105); without it, the first touch
                // only asks for it.
                if (PermissionUtil.checkAndRequestPermission(this, Manifest.permission.RECORD_AUDIO, 105)) {
                    if (!mIsRecording && !mIsPlaying) {
                        mRecordButton.setText(getString(R.string.chat_poptip_cancel));
                        startRecoder();
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (mIsRecording && !mIsPlaying) {
                    mRecordTipTextView.setText(getString(R.string.chat_poptip_cancel));
                    // A negative y means the finger has moved above the button's top edge, which
                    // shows the other tip.
                    if (motionEvent.getY() < 0f) {
                        mRecordTipTextView.setText(getString(R.string.chat_poptip_record));
                    } else {
                        mRecordTipTextView.setText(getString(R.string.chat_poptip_talk));
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                try {
                    mRecordButton.setText(getString(R.string.press_speak_txt));
                    // Stopping clears mIsRecording, which onRecordButtonUp needs before it will
                    // upload.
                    stopRecoder();
                    mRecordStatusRelativeLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // 取消会停止录制
                if (mIsRecording) {
                    // A cancelled gesture deletes the partial file, so the following click finds
                    // no file and uploads nothing.
                    stopRecoder();
                    mRecordButton.setText(getString(R.string.press_speak_txt));
                    mRecordStatusRelativeLayout.setVisibility(View.GONE);
                    if (mCurAudio != null) {
                        mCurAudio.delete();
                        mCurAudio = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 录制完毕
     */
    private void onRecordButtonUp() {
        // Uploads only when idle and the file exists; clips shorter than 800 ms are rejected with
        // a toast. For example, a 600 ms tap is refused and a 1.2 s clip is sent.
        if (!mIsRecording && !mIsPlaying && mCurAudio != null && mCurAudio.exists()) {
            if (mAudioManagerUtil.getDuration(mCurAudio.getAbsolutePath()) < 800) {
                ToastUtil.showToast(getApplicationContext(), R.string.record_short_time_or_disable);
            } else {
                uploadAudioFile();
            }
        }
    }

    /**
     * 上传录音文件
     */
    private void uploadAudioFile() {
        // The provisional content points at the local file; AudioUploadCallback rebuilds it with
        // the uploaded address.
        Map<String, Object> tmpContentMap = SendMsgUtils.buildAudioMsgContentMap(mCurAudio,
                mCurAudio.getAbsolutePath());
        ChatInfo tmpChatInfo = preSendMessage(tmpContentMap, 2);
        mSendingMap.put(tmpChatInfo.getId(), tmpChatInfo);
        // Upload type 1 is used for audio and 0 for images in this class.
        SendMsgUtils.postFile(mContext.getApplicationContext(), 1, mCurAudio, new
                AudioUploadCallback(this, tmpChatInfo));
    }

    /**
     * 发送信息之前进行构建
     *
     * @param contentMap
     * @param type
     * @return
     */
    private ChatInfo preSendMessage(Map<String, Object> contentMap, int type) {
        // Id and create time are both the current millisecond; that shared value keys mSendingMap,
        // the local-row lookups and the list matching. Two calls in the same millisecond would
        // give the same key.
        Long createTime = System.currentTimeMillis();
        ChatInfo tmpChatInfo = new ChatInfo();
        tmpChatInfo.setCreateTime(createTime);
        tmpChatInfo.setOwner(mSalesId);
        tmpChatInfo.setId(createTime);
        tmpChatInfo.setContentType((short) type);
        tmpChatInfo.setContent(JSONObject.toJSONString(contentMap));
        tmpChatInfo.setTo(mCustomer.getId());
        tmpChatInfo.setFrom(mSalesId);
        tmpChatInfo.setFromRole((short) 2);
        // toRole is 2 here for every conversation type, while sendMsg sends the role the server
        // request needs.
        tmpChatInfo.setToRole((short) 2);
        // Image and audio start at status 3 until their upload finishes; other types start at 2.
        if (type == 1 || type == 2) {
            tmpChatInfo.setStatus(3);
        } else {
            tmpChatInfo.setStatus(2);
        }
        // Posted rather than applied inline, so the local row insert and list append happen on the
        // handler after this returns, and callers can keep using the returned object.
        Message message = mChatHandler.obtainMessage(MSG_PRE_SEND);
        message.obj = tmpChatInfo;
        mChatHandler.sendMessage(message);
        return tmpChatInfo;
    }

    private void repostMessage(ChatInfo chatInfo) {
        // Status 2 is shown before resending; a failure sets it back to 1.
        chatInfo.setStatus(2);
        mChatAdapter.notifyDataSetChanged();
        // Text-like types 0, 7, 8, 9 and 10 resend their stored content; images and audio upload
        // again only when their resource path is still local.
        switch (chatInfo.getContentType()) {
            case 0:
            case 7:
            case 8:
            case 9:
            case 10:
                mSendingMap.put(chatInfo.getId(), chatInfo);
                sendMsg(chatInfo.getContent(), chatInfo);
                break;
            case 1:
                String resUrl = TalkMessageDbHelper.getResUrl(chatInfo);
                // A path under SDCARD_ROOT means the first upload never completed, so the file is
                // uploaded again; a remote path means only the message send failed.
                if (resUrl.startsWith(Constants.SDCARD_ROOT)) {
                    mSendingMap.put(chatInfo.getId(), chatInfo);
                    SendMsgUtils.postFile(mContext, 0, new File(resUrl), new ImageReUploadCallback
                            (this, chatInfo, resUrl));
                } else {
                    mSendingMap.put(chatInfo.getId(), chatInfo);
                    sendMsg(chatInfo.getContent(), chatInfo);
                }
                break;
            case 2:
                String audioUrl = TalkMessageDbHelper.getResUrl(chatInfo);
                if (audioUrl.startsWith(Constants.SDCARD_ROOT)) {
                    // The audio file field is pointed at the resent clip.
                    mCurAudio = new File(audioUrl);
                    mSendingMap.put(chatInfo.getId(), chatInfo);
                    SendMsgUtils.postFile(mContext, 1, mCurAudio, new AudioReUploadCallback(this,
                            chatInfo));
                } else {
                    mSendingMap.put(chatInfo.getId(), chatInfo);
                    sendMsg(chatInfo.getContent(), chatInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The base class gets the first chance at each event; the dispatch below runs only when it did
     * not consume the event, and this method always reports it handled.
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        ChatParsed chatParsed;
        ChatAudio chatAudio;
        boolean res = super.onReceiveHttpResponseEvent(event);
        if (!res) {
            // FAIL still loads local history with a toast; NOT_ZERO closes the screen; SUCCESS
            // takes the server's customer id before loading.
            if (CustomerHttpAction.CHECK_CUSTOMER_EXIST.equals(event.actionEnum)) {
                if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.tip_network_error);
                    loadChatLog(MSG_CHAT_LOG_LOAD_FIRST, 0);
                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    ToastUtil.showToast(mContext, R.string.customer_check_fail);
                    finish();
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String data = (String) event.obj;
                    JSONObject resultObject = JSONObject.parseObject(data);
                    if (resultObject != null && !resultObject.isEmpty() && resultObject.containsKey("customerId")) {
                        Long customerId = resultObject.getLong("customerId");
                        if (customerId != null) {
                            // The id returned by the server replaces the one from the intent
                            // before history, labels and coupons are requested.
                            mCustomer.setId(customerId);
                            loadChatLog(MSG_CHAT_LOG_LOAD_FIRST, 0);
                            if (mType == 0) {
                                // Type 0 fetches labels when none came with the intent and always
                                // requests coupons through ChatHandler.
                                if (mLabelList == null) {
                                    if (mCustomer.getId() != null) {
                                        getCustomerLabel(mCustomer.getId());
                                    }
                                } else {
                                    updateCustomerLabel();
                                }
                                if (mCustomer.getId() != null) {
                                    mChatHandler.sendEmptyMessage(MSG_GET_CUSTOMER_COUPON);
                                }
                            } else {
                                mChatLabelView.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showToast(mContext, R.string.customer_check_fail);
                            finish();
                        }
                    } else {
                        ToastUtil.showToast(mContext, R.string.customer_check_fail);
                        finish();
                    }
                }
            } else if (MessageHttpAction.SEND_MSG.equals(event.actionEnum)) {
                // The ChatInfo placed in the bundle by sendMsg; it is untracked first whatever the
                // outcome.
                ChatInfo chatInfoOld = (ChatInfo) event.getData().getSerializable("data");
                mSendingMap.remove(chatInfoOld.getId());
                // Transport failures and non-zero server codes both mark the message failed.
                if (event.eventType == EventStatusEnum.FAIL.ordinal() || event.eventType == EventStatusEnum.ERROR.ordinal()) {
                    onSendFail(chatInfoOld);
                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    // 标记为发送失败
                    onSendFail(chatInfoOld);
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (event.obj != null) {
                        String data = (String) event.obj;
                        JSONObject jsonObject = JSONObject.parseObject(data);
                        if (jsonObject != null) {
                            // The server's copy arrives under "chatlog"; the local create time and
                            // id are copied onto it so the stored row and list entry can be
                            // matched.
                            ChatInfo chatInfo = JSONObject.parseObject(jsonObject.getString
                                    ("chatlog"), ChatInfo.class);
                            chatInfo.setCreateTime(chatInfoOld.getCreateTime());
                            chatInfo.setId(chatInfoOld.getId());
                            chatParsed = ParseUtil.parsedChat(mContext, chatInfo, "", "", mAudioManagerUtil, null);
                            // For voice messages the audio is downloaded when no local copy
                            // exists, so playback does not depend on the network.
                            if (chatInfo.getContentType().shortValue() == 2) {
                                chatAudio = (ChatAudio) chatParsed.getContentObject();
                                String url = chatAudio.getUrl();
                                String localUrl = mAudioManagerUtil.getAudioPath(url);
                                if (!FileUtil.isFileExist(localUrl)) {
                                    if (mHttpDownloader == null) {
                                        mHttpDownloader = new HttpDownLoader(mContext);
                                    }
                                    mHttpDownloader.urlDownloadToFile(url, localUrl);
                                }
                            } else if (chatInfo.getContentType().shortValue() == 10) {
                                // 如果是优惠券
                                SharedUtil.putBoolean(mContext, "send_coupon", true);
                                // A sent coupon sets a shared flag and refreshes the coupon count
                                // entry through ChatHandler.
                                mChatHandler.sendEmptyMessage(MSG_GET_CUSTOMER_COUPON);
                            }
                            if (chatParsed != null && chatParsed.getCreateTime() > 0) {
                                // The provisional local row is deleted by create time before the
                                // server copy is stored under the same id.
                                mDaoSession.
                                        queryBuilder(ChatInfo.class).
                                        where(ChatInfoDao.Properties.CreateTime.eq(chatParsed.getCreateTime())).
                                        buildDelete().executeDeleteWithoutDetachingEntities();
                                // 成功之后再改状态
                                if (mChatParsedList != null && mChatParsedList.size() > 0) {
                                    // Searches from the newest end; the matching entry gets status
                                    // 0 and the server message id, which deleteMessage later needs
                                    // for server deletion.
                                    for (int i = mChatParsedList.size() - 1; i >= 0; i--) {
                                        ChatParsed chatParsed1 = mChatParsedList.get(i);
                                        if (chatParsed.getCreateTime() == chatParsed1.getCreateTime()) {
                                            chatParsed1.setStatus(0);
                                            chatParsed1.setMsgId(chatParsed.getMsgId());
                                            mChatAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                            mDaoSession.insertOrReplace(chatInfo);
                        }
                    }
                }
            } else if (MessageHttpAction.GET_CHAT_LOG.equals(event.actionEnum)) {
                // The request type from the bundle doubles as the handler code; on success
                // ChatSaveTask stores the rows and posts its result with that code.
                int type = event.getData().getInt("type");
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ChatSaveTask chatSaveTask = new ChatSaveTask(mContext, mChatHandler, type, mDaoSession, mSalesId, (String) event.obj);
                    chatSaveTask.execute();
                } else {
                    // On failure 0 is posted with the same code, so the loading chain continues as
                    // if nothing new was found.
                    Message msg = mChatHandler.obtainMessage();
                    msg.obj = 0;
                    msg.what = type;
                    mChatHandler.sendMessage(msg);
                }
            }
            // A new if-chain, but every action here differs from the ones above, so at most one
            // branch runs per event.
            if (MessageHttpAction.DISABLE_MSG.equals(event.actionEnum)) {
                chatParsed = (ChatParsed) event.getData().getSerializable("data");
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // Local removal only happens after the server confirms the deletion.
                    deleteMessageLocal(chatParsed);
                }
            } else if (OrderHttpAction.GET_CUSTOMER_COUPON.equals(event.actionEnum)) {
                // 获取优惠券
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String data = (String) event.obj;
                    // Coupon data is handed to ChatHandler, whose MSG_COUPON_CHAT_ITEM case calls
                    // updateCouponCount.
                    Message msg = mChatHandler.obtainMessage();
                    msg.obj = data;
                    msg.what = MSG_COUPON_CHAT_ITEM;
                    mChatHandler.sendMessage(msg);
                }
            } else if (LabelHttpAction.GET_CUSTOMER_LABELS.equals(event.actionEnum)) {
                // 获取最新的标签
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String data = (String) event.obj;
                    JSONObject jsonObj = JSONObject.parseObject(data);
                    // Tags are read from "customerTags" and detail labels from "tagVoList"; the
                    // strip is only redrawn when both are present.
                    if (jsonObj != null && !jsonObj.isEmpty() && jsonObj.containsKey("customerTags")) {
                        data = jsonObj.getString("customerTags");
                        mLabelList = JSONObject.parseArray(data, CustomerLabel.class);
                        if (mLabelList != null) {
                            if (jsonObj != null && !jsonObj.isEmpty() && jsonObj.containsKey("tagVoList")) {
                                String newData = jsonObj.getString("tagVoList");
                                mLabelItemDetailList = JSONObject.parseArray(newData, LabelItemDetailListVo.class);
                                // 排序
                                Collections.sort(mLabelList, new Comparator<CustomerLabel>() {
                                    @Override
                                    public int compare(CustomerLabel o1, CustomerLabel o2) {
                                        // Higher count sorts first; equal counts put the shorter
                                        // name first. Example: counts 5 and 3 put the 5 first;
                                        // "ab" and "abc" with equal counts give −1, so "ab" comes
                                        // first.
                                        int bigger = -1;
                                        if (o1.getCount() <= o2.getCount()) {
                                            if (o1.getCount() < o2.getCount()) {
                                                bigger = 1; // 逆序
                                            } else {
                                                // 相等的话按照字符串的长度排序
                                                bigger = o1.getTagName().length() - o2.getTagName().length();
                                            }
                                        }
                                        return bigger;
                                    }
                                });
                                updateCustomerLabel();
                            }
                        }
                    }
                }
            } else if (LabelHttpAction.ADD_CUSTOMER_LABEL.equals(event.actionEnum)) {
                // 添加客户标签
                CustomerLabel mCustomerLabel = (CustomerLabel) event.getData().getSerializable("data");
                // The label is enabled again for taps whatever the outcome.
                mCustomerLabel.setAble(true);
                if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.tip_network_error);
                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.add_label_fail);
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    SharedUtil.putBoolean(mContext, "customer_label_change", true);
                    // The id is derived from the name the same way as in updateCustomerLabel, so
                    // an existing view can be matched.
                    mCustomerLabel.setId(Md5Encryptor.getMD5(mCustomerLabel.getTagName()));
                    FlowLayout mFlowLayout = (FlowLayout) mChatLabelView.findViewById(R.id.flow_layout);

                    for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
                        View mTagItemView = mFlowLayout.getChildAt(i);
                        CheckedTextView mCheckedTextView = (CheckedTextView) mTagItemView.findViewById(R.id.ctv_label);
                        CustomerLabel tagItem = (CustomerLabel) mCheckedTextView.getTag();

                        // A tag already on screen gets its count raised, is marked present and
                        // checked, and the method returns.
                        if (tagItem != null && tagItem.getId().equals(mCustomerLabel.getId())) {
                            // 如果相等
                            mCustomerLabel.setCount(mCustomerLabel.getCount() + 1);
                            mCustomerLabel.setHasTag(1);

                            String newData = mCustomerLabel.getTagName();
                            mCheckedTextView.setText(newData);
                            mCheckedTextView.setChecked(true);
                            return true;
                        }
                    }
                    // Reached only when no existing view matched; it raises the new-label flag.
                    SharedUtil.putBoolean(mContext, "new_label_index", true);
                }
            } else if (LabelHttpAction.REMOVE_CUSTOMER_LABEL.equals(event.actionEnum)) {
                // Only one of the two extras is set, depending on which removeCustomerLabel
                // overload sent the request.
                CustomerLabel mCustomerLabel = (CustomerLabel) event.getData().getSerializable("data");
                LabelItemDetailListVo mLabelItemDetailListVo = (LabelItemDetailListVo) event.getData().getSerializable("data_another");

                if (mCustomerLabel != null) {
                    mCustomerLabel.setAble(true);
                }

                if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.add_customer_tag_fail);
                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.add_customer_tag_fail);
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    SharedUtil.putBoolean(mContext, "customer_label_change", true);
                    FlowLayout mFlowLayout = (FlowLayout) mChatLabelView.findViewById(R.id.flow_layout);
                    for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
                        View mTagItemView = mFlowLayout.getChildAt(i);
                        CheckedTextView mCheckedTextView = (CheckedTextView) mTagItemView.findViewById(R.id.ctv_label);
                        // The view's tag type tells a customer tag from a detail label, and each
                        // is matched and removed from its own list.
                        if (mCheckedTextView.getTag() instanceof CustomerLabel) {
                            CustomerLabel tagItem = (CustomerLabel) mCheckedTextView.getTag();
                            if (tagItem != null && mCustomerLabel != null && tagItem.getId().equals(mCustomerLabel.getId())) {
                                mLabelList.remove(mCustomerLabel);
                                mFlowLayout.removeView(mTagItemView);
                                return true;
                            }
                        } else {
                            LabelItemDetailListVo tagItem = (LabelItemDetailListVo) mCheckedTextView.getTag();
                            if (tagItem != null && tagItem.getId() == mLabelItemDetailListVo.getId()) {
                                mLabelItemDetailList.remove(mLabelItemDetailListVo);
                                mFlowLayout.removeView(mTagItemView);
                                return true;
                            }
                        }
                    }
                    SharedUtil.putBoolean(mContext, "new_label_index", true);
                }
            }
        }
        return true;
    }

    private void parseIntentData(Intent intent) {
        // Extras with "type" select the conversation kind; extras without it only need
        // customer_info and may carry preset text and label lists.
        if (intent != null && intent.getExtras().containsKey("type")) {
            // Values 0, 2 and 8 are handled below; for others the customer fields stay as they
            // were.
            mType = intent.getExtras().getInt("type");
            if (intent.hasExtra("customer_info")) {
                if (mType == 0) {
                    mCustomer = (CustomerVo) intent.getExtras().getSerializable("customer_info");
                    if (mCustomer != null && mCustomer.getId() != null) {
                        // The open contact's id is saved so other parts of the app can look it up.
                        SharedUtil.putLong(this, "now_talking_customer", mCustomer.getId());
                        setBarTitle(mCustomer);
                        SalesBean salesBean = Util.getSalesBean(mContext);
                        mSalesId = salesBean.getSales().getId();
                        mSalesAvatar = salesBean.getSales().getAvatar();
                        mAudioManagerUtil = new AudioManagerUtil(String.valueOf(mSalesId),
                                String.valueOf(mCustomer.getId()));
                    } else {
                        finish();
                    }
                } else if (mType == 2) {
                    // Type 2 shows the info icon, which opens MateDetialActivity in onClick.
                    mRightImageView.setImageResource(R.drawable.ic_info);
                    mRightImageView.setVisibility(View.VISIBLE);
                    mCustomer = (CustomerVo) intent.getExtras().getSerializable("customer_info");
                    SharedUtil.putLong(this, "now_talking_mate", mCustomer.getId());
                    setBarTitle(mCustomer);
                    SalesBean salesBean = Util.getSalesBean(mContext);
                    mSalesId = salesBean.getSales().getId();
                    mSalesAvatar = salesBean.getSales().getAvatar();
                    mAudioManagerUtil = new AudioManagerUtil(String.valueOf(mSalesId),
                            String.valueOf(mCustomer.getId()));
                } else if (mType == 8) {
                    mCustomer = (CustomerVo) intent.getExtras().getSerializable("customer_info");
                    if (mCustomer != null && mCustomer.getId() != null) {
                        SharedUtil.putLong(this, "now_talking_customer", mCustomer.getId());
                        setBarTitle(mCustomer);
                        SalesBean salesBean = Util.getSalesBean(mContext);
                        mSalesId = salesBean.getSales().getId();
                        mSalesAvatar = salesBean.getSales().getAvatar();
                        mAudioManagerUtil = new AudioManagerUtil(String.valueOf(mSalesId),
                                String.valueOf(mCustomer.getId()));
                    } else {
                        finish();
                    }
                }
            }
        } else if (intent != null && intent.hasExtra("customer_info")) {
            // With no "type" extra, mType keeps its previous value, which is 0 on first launch.
            mCustomer = (CustomerVo) intent.getExtras().getSerializable("customer_info");
            if (mCustomer != null && mCustomer.getId() != null) {
                mRightImageView.setImageResource(R.drawable.ic_info);
                mRightImageView.setVisibility(View.VISIBLE);
                // Preset text is placed in the text field, which triggers afterTextChanged and
                // shows the send button.
                if (intent.hasExtra("preset_text")) {
                    String content = intent.getStringExtra("preset_text");
                    mInputEditText.setText(content);
                }
                SharedUtil.putLong(this, "now_talking_customer", mCustomer.getId());
                setBarTitle(mCustomer);
                SalesBean salesBean = Util.getSalesBean(mContext);
                mSalesId = salesBean.getSales().getId();
                mSalesAvatar = salesBean.getSales().getAvatar();
                mAudioManagerUtil = new AudioManagerUtil(String.valueOf(mSalesId),
                        String.valueOf(mCustomer.getId()));
                // Label lists passed along by the caller let onNewIntent and the customer check
                // draw the strip without a request.
                if (intent.getExtras().containsKey("customer_label")) {
                    mLabelList = (List<CustomerLabel>) intent.getExtras().getSerializable("customer_label");
                    mLabelItemDetailList = (List<LabelItemDetailListVo>) intent.getExtras().getSerializable("new_customer_label");
                } else {
                    // Nulled so a later pass fetches fresh labels.
                    mLabelList = null;
                    mLabelItemDetailList = null;
                }
            } else {
                // Without a usable contact id the screen closes.
                finish();
            }
        }
    }

    private void setBarTitle(CustomerVo customer) {
        String customerName;
        // The literal string "null" counts as empty, just as an empty name does.
        if (TextUtils.isEmpty(customer.getRealName()) || customer.getRealName().equals("null")) {
            if (TextUtils.isEmpty(customer.getNameComment()) || customer.getNameComment().equals("null")) {
                customerName = customer.getName();
            } else {
                // Example: no real name, comment "VIP", name "Amy" shows "VIP | Amy".
                customerName = customer.getNameComment() + " | " + customer.getName();
            }
        } else {
            customerName = customer.getRealName();
            if (TextUtils.isEmpty(customer.getNameComment()) || customer.getNameComment().equals("null")) {
                // Example: real name "Li" and no comment shows "Li | Amy", while with comment
                // "VIP" it shows "Li | VIP" and the name is dropped.
                customerName += " | " + customer.getName();
            } else {
                customerName += " | " + customer.getNameComment();
            }
        }
        setActionBarTitle(customerName);
    }

    /**
     * 获取聊天记录
     *
     * @param msgType
     * @param createTime
     */
    private void getChatLog(int msgType, long createTime) {
        // The first GET_LIMIT_COUNT messages either after or before the given time; the bundle
        // carries the request type back to the response handler.
        final Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // Only MSG_CHAT_LOG_GET_AFTER asks for newer messages; every other type asks for older
        // ones.
        if (msgType == MSG_CHAT_LOG_GET_AFTER) {
            params.put("after", String.valueOf(createTime));
        } else {
            params.put("before", String.valueOf(createTime));
        }
        params.put("fromRole", String.valueOf(2));
        params.put("to", String.valueOf(mCustomer.getId()));
        // The recipient role matches sendMsg: 3 for types 0 and 8, 2 otherwise.
        if (mType == 0 || mType == 8) {
            params.put("toRole", String.valueOf(3));
        } else {
            params.put("toRole", String.valueOf(2));
        }
        params.put("index", String.valueOf(0));
        params.put("length", String.valueOf(GET_LIMIT_COUNT));
        Bundle bundle = new Bundle();
        bundle.putInt("type", msgType);
        addHttpRequest(params, MessageHttpAction.GET_CHAT_LOG, bundle);
    }

    private long getMinSendTime(List<ChatParsed> chatParsedList) {
        // Returns the create time of the first entry in list order that is not the coupon entry
        // (state 11), or 0 when there is none; callers subtract 1 before using it as a "before"
        // bound.
        long time = 0L;
        if (chatParsedList != null && chatParsedList.size() > 0) {
            for (ChatParsed chatParsed : chatParsedList) {
                if (chatParsed != null && chatParsed.getState() != 11) {
                    time = chatParsed.getCreateTime();
                    break;
                }
            }
        }
        return time;
    }

    /**
     * Built lazily and nulled when hidden, so each show after a hide builds a fresh dialog.
     */
    private MaterialDialog mProgressDialog;

    /**
     * 显示进度动画
     */
    private void showProgressDialog() {
        // Reuses the dialog when it already exists, so repeated calls show the same one.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false).build();
        }
        mProgressDialog.show();
    }

    /**
     * 隐藏进度动画
     */
    private void hideProgressDialog() {
        // Safe to call repeatedly; later calls find the field null and do nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void loadChatLog(int msgType, long createTime) {
        // Builds the local query and hands it to ChatParseTask, which posts the parsed page to
        // ChatHandler under msgType.
        QueryBuilder<ChatInfo> qb = mDaoSession.queryBuilder(ChatInfo.class);
        WhereCondition cd1, cd2, cd3, condition;
        // Type 13 rows in either direction between the sales user and this contact.
        cd1 = qb.and(ChatInfoDao.Properties.Type.eq((short) 13), ChatInfoDao.Properties.To.eq(mSalesId), ChatInfoDao.Properties.From.eq(mCustomer.getId()));
        cd2 = qb.and(ChatInfoDao.Properties.Type.eq((short) 13), ChatInfoDao.Properties.From.eq(mSalesId), ChatInfoDao.Properties.To.eq(mCustomer.getId()));
        // Type 8 conversations also include type 11 rows sent by the contact.
        if (mType == 8) {
            // 该类型还包含对方发来的推送类消息
            cd3 = qb.and(ChatInfoDao.Properties.Type.eq((short) 11), ChatInfoDao.Properties.To.eq(mSalesId), ChatInfoDao.Properties.From.eq(mCustomer.getId()));
            condition = qb.or(cd1, cd2, cd3);
        } else {
            condition = qb.or(cd1, cd2);
        }
        // A positive time keeps only rows created strictly earlier; 0 loads the newest page.
        if (createTime > 0) {
            // 只查询早于该时间的消息
            qb.where(ChatInfoDao.Properties.CreateTime.lt(createTime), condition);
        } else {
            qb.where(condition);
        }
        // Newest first, capped at LIMIT_COUNT (18); the handler reverses pages to oldest first,
        // and a page of exactly 18 means more may exist.
        qb.orderDesc(ChatInfoDao.Properties.CreateTime).limit(LIMIT_COUNT);
        ChatParseTask chatParseTask = new ChatParseTask(mContext, mSalesId, qb, mChatHandler, msgType, mCustomer, mAudioManagerUtil);
        // The task receives the query offset 0 and the page size.
        chatParseTask.execute(0, LIMIT_COUNT);
    }

    /**
     * 动态设置声波的振幅
     *
     * @param level
     */
    private void setAmplitudeLevel(int level) {
        // Level n shows bars 0 to n; level 0 shows one bar, and levels 4 and 5 both show all five.
        for (int i = 0; i < 5; i++) {
            if (level >= i) {
                mAmplitudeView[i].setVisibility(View.VISIBLE);
            } else {
                mAmplitudeView[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 重新设置布局参数
     *
     * @param is_manual 手动还是自动
     */
    private void setLayoutParams(boolean is_manual) {
        // 键盘高度
        int mKeyboardSize = SharedUtil.getInt(mContext, "keyboard_size");
        // 取记录的键盘高度和最小值之间较大的
        int mInputContainerSize = Util.getPixel(mContext, R.dimen.keyboard_min_size);
        // Manual mode sizes for the larger of the recorded keyboard height and the minimum panel
        // size; automatic mode uses the recorded keyboard height as is.
        if (mKeyboardSize > mInputContainerSize) {
            mInputContainerSize = mKeyboardSize;
        }
        // A negative offset would enlarge the list, so it is clamped to zero.
        if (mActionBarOffset < 0) {
            mActionBarOffset = 0;
        }
        // actionbar的高度
        int mInputPanelHeight = Util.getPixel(mContext, R.dimen.actionbar_height);
        // 计算输入栏的高度
        int mInputContainerHeight = Util.getPixel(mContext, R.dimen.input_container_height) + offSize;
        int mListViewHeight;
        if (is_manual) {
            // Example: usable 1848, action bar 112, panel 700, input 100 and offset 0 give a list
            // height of 936.
            mListViewHeight = mUsableScreenHeight - mInputPanelHeight - mInputContainerSize - mInputContainerHeight - mActionBarOffset;
        } else {
            // Used when the keyboard is about to appear, so the list matches its recorded height.
            mListViewHeight = mUsableScreenHeight - mInputPanelHeight - mKeyboardSize - mInputContainerHeight - mActionBarOffset;
        }
        LinearLayout.LayoutParams mListViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, mListViewHeight);
        // A fixed height keeps the list still while the keyboard and panel swap places.
        mListViewContainerFrameLayout.setLayoutParams(mListViewLayoutParams);

        ViewGroup.LayoutParams inputContainerLayoutParams = mInputContainerLinearLayout.getLayoutParams();
        // Input bar height includes offSize for extra text lines.
        inputContainerLayoutParams.height = mInputContainerHeight;
        mInputContainerLinearLayout.setLayoutParams(inputContainerLayoutParams);

        // The more container gets all remaining height. Example: 1920 − 72 − 112 − 936 − 100 − 0 −
        // 0 = 700 with no navigation bar.
        mInputContainerSize = mRealScreenHeight - mStatusBarHeight - mInputPanelHeight - mListViewHeight - mInputContainerHeight - mActionBarOffset - (mHasNavigationBar ? mNavigationBarHeight : 0);

        LinearLayout.LayoutParams mMoreContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, mInputContainerSize);
        mMoreContainerLinearLayout.setLayoutParams(mMoreContainerLayoutParams);

    }

    /**
     * 重置参数，采用自动调节大小方式Resize
     */
    private void resetLayoutParam() {
        // Returns the list to weight 1 and the input bar to wrap content, so the window's own
        // resizing takes over.
        LinearLayout.LayoutParams mListViewLayoutParams = new LinearLayout.
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListViewLayoutParams.weight = 1.0f;
        mListViewContainerFrameLayout.setLayoutParams(mListViewLayoutParams);
        mListViewContainerFrameLayout.requestLayout();

        ViewGroup.LayoutParams inputContainerLayoutParams = mInputContainerLinearLayout
                .getLayoutParams();
        inputContainerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mInputContainerLinearLayout.setLayoutParams(inputContainerLayoutParams);
        mInputContainerLinearLayout.requestLayout();

        // Hiding the more container also hides the emoji panel and menu inside it.
        mMoreContainerLinearLayout.setVisibility(View.GONE);
    }

    /**
     * 重置输入框
     */
    private void resetInputPanel() {
        // Does nothing before the views are bound.
        if (mRootLayout != null) {
            mEmojiInputPanel.setVisibility(View.GONE);
            mChatBottomGridViewLinearLayout.setVisibility(View.GONE);
            mMoreContainerLinearLayout.setVisibility(View.GONE);
            resetLayoutParam();
            // 隐藏键盘
            hidenSoftInput();
        }
    }

    /**
     * 记录键盘高度和导航条偏差
     *
     * @return 可见区域底部与屏幕底部的差值是否不超过屏幕高度的70%
     */
    private boolean setKeyBroadParams() {
        // Hidden height is the real screen height minus the bottom of the visible frame; it
        // updates the saved keyboard and navigation-bar offsets in SharedUtil.
        boolean changed = false;
        // 内容区域
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int hiddenHeight = mRealScreenHeight - r.bottom;

        Rect mListViewRect = new Rect();
        mLinearLayout.getGlobalVisibleRect(mListViewRect);
        // Offset of the main layout below the status bar, used by setLayoutParams.
        mActionBarOffset = mListViewRect.top - getStatusBarHeight();
        // More than 70% hidden is ignored. Example: on a 1920 px screen the limit is 1344 px.
        if (hiddenHeight <= mRealScreenHeight * 0.7) {
            int mKeyboardSize = SharedUtil.getInt(mContext, "keyboard_size");
            int mNavigationBarOffset = SharedUtil.getInt(mContext, "keyboard_offset_size");
            // Nothing hidden and no offset saved yet: zero is stored as the offset.
            if (mNavigationBarOffset == 0 && hiddenHeight == 0) {
                mNavigationBarOffset = hiddenHeight;
                SharedUtil.putInt(mContext, "keyboard_offset_size", mNavigationBarOffset);
            } else if (mNavigationBarOffset == 0 && hiddenHeight == mNavigationBarHeight) {
                // 键盘高度加上导航条高度
                mKeyboardSize = mKeyboardSize + mNavigationBarHeight;
                // The hidden area equals the bar height, so the saved keyboard size gains the bar
                // height. Example: keyboard 700, bar 144 gives 844 with offset 144.
                mNavigationBarOffset = mNavigationBarHeight;
                SharedUtil.putInt(mContext, "keyboard_offset_size", mNavigationBarOffset);
                SharedUtil.putInt(mContext, "keyboard_size", mKeyboardSize);
            } else if (mNavigationBarOffset == mNavigationBarHeight && hiddenHeight == 0) {
                // 键盘高度减去导航条高度
                mKeyboardSize = mKeyboardSize - mNavigationBarHeight;
                // The bar is gone, so its height is removed from the keyboard size and the offset
                // reset.
                mNavigationBarOffset = 0;
                SharedUtil.putInt(mContext, "keyboard_offset_size", mNavigationBarOffset);
                SharedUtil.putInt(mContext, "keyboard_size", mKeyboardSize);
            } else if (mNavigationBarOffset == 0 && hiddenHeight != 0) {
                // With a bar present, a hidden area more than 10 px above the bar height counts as
                // the keyboard; otherwise the bar allowance is zero.
                int mNoNavigationBarOffset = 0;
                if (mHasNavigationBar) {
                    mNoNavigationBarOffset = mNavigationBarHeight;
                }
                // 超过导航条高度10像素以上视为键盘
                if (hiddenHeight > mNoNavigationBarOffset + 10) {
                    // Example: hidden 800 with a 144 px bar exceeds 154, so 800 minus the zero
                    // offset is saved as the keyboard height.
                    mKeyboardSize = hiddenHeight - mNavigationBarOffset;
                    SharedUtil.putInt(mContext, "keyboard_size", mKeyboardSize);
                } else {
                    // A small hidden area is stored as the navigation bar offset instead.
                    mNavigationBarOffset = hiddenHeight;
                    SharedUtil.putInt(mContext, "keyboard_offset_size", mNavigationBarOffset);
                }
            } else if (mNavigationBarOffset != hiddenHeight) {
                int mNoNavigationBarOffset = 0;
                if (mHasNavigationBar) {
                    mNoNavigationBarOffset = mNavigationBarHeight;
                }
                // Below the threshold the stored offset is written back unchanged.
                if (hiddenHeight < mNoNavigationBarOffset + 10) {
                    SharedUtil.putInt(mContext, "keyboard_offset_size", mNavigationBarOffset);
                } else if (mKeyboardSize + mNavigationBarOffset != hiddenHeight) {
                    // Keyboard height changed. Example: offset 144, saved size 700, hidden 944
                    // gives 844 ≠ 944, so 800 is saved.
                    mKeyboardSize = hiddenHeight - mNavigationBarOffset;
                    SharedUtil.putInt(mContext, "keyboard_size", mKeyboardSize);
                }
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Real display height including system bars; below API 17 it is read through getRawHeight by
     * reflection, and a failed lookup leaves 0.
     */
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            try {
                Method getDisplay = Display.class.getMethod("getRawHeight");
                point.y = (Integer) getDisplay.invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }
        return point.y;
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        // Status bar height from the platform dimension resource; 0 when the resource is missing.
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Uses the platform value when the resource exists, even on devices that show no bar;
     * otherwise the app's own dimension.
     */
    public int getNavigationBarHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : Util.getPixel(mContext, R.dimen.navigation_bar_height);
    }

    /**
     * 显示电话号码操作菜单
     *
     * @param phone
     */
    private void showPhoneDialog(final String phone) {
        // Two actions for a tapped phone number: copy it or open the dialer.
        final List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put("text", "复制号码");
        item.put("type", LongClickActionEnum.COPY);
        items.add(item);
        item = new HashMap<>();
        item.put("text", "拨打");
        item.put("type", LongClickActionEnum.CALL);
        items.add(item);
        final SimpleAdapter adapter = new SimpleAdapter(mContext, items, R.layout
                .item_simple_text_view,
                new String[]{"text"},
                new int[]{R.id.text_view});
        MaterialDialog mMaterialDialog;
        mMaterialDialog = new MaterialDialog.Builder(mContext).
                backgroundColorRes(R.color.white).
                adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View v, int which, CharSequence
                            text) {
                        dialog.dismiss();
                        Map<String, Object> item = (HashMap) adapter.getItem(which);
                        switch ((LongClickActionEnum) item.get("type")) {
                            case COPY:
                                // Copy strips a "tel:" prefix, so "tel:123" copies as "123".
                                Util.copyLink(mContext, phone.startsWith("tel:") ? phone.substring(4) : phone);
                                break;
                            case CALL:
                                final Intent iPhone = new Intent(Intent.ACTION_DIAL);
                                // Dial adds "tel:" when missing; ACTION_DIAL only fills in the
                                // dialer and does not place the call.
                                Uri data = Uri.parse(phone.startsWith("tel:") ? phone : "tel:" + phone);
                                iPhone.setData(data);
                                startActivity(iPhone);
                                break;
                            default:
                                break;
                        }
                    }
                }).build();
        mMaterialDialog.show();
    }

    /**
     * 显示链接操作菜单
     *
     * @param url
     */
    private void showUrlDialog(final String url) {
        // Three actions for a tapped link: open it in WebViewActivity, open it in the system
        // browser, or copy it.
        final List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put("text", "打开");
        item.put("type", LongClickActionEnum.OPEN);
        items.add(item);
        item = new HashMap<>();
        item.put("text", "在浏览器中打开");
        item.put("type", LongClickActionEnum.OPEN_NATIVE);
        items.add(item);
        item = new HashMap<>();
        item.put("text", "复制链接");
        item.put("type", LongClickActionEnum.COPY);
        items.add(item);
        final SimpleAdapter adapter = new SimpleAdapter(mContext, items, R.layout
                .item_simple_text_view,
                new String[]{"text"},
                new int[]{R.id.text_view});
        MaterialDialog mMaterialDialog;
        mMaterialDialog = new MaterialDialog.Builder(mContext).
                backgroundColorRes(R.color.white).
                adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View v, int which, CharSequence
                            text) {
                        dialog.dismiss();
                        Map<String, Object> item = (HashMap) adapter.getItem(which);
                        switch ((LongClickActionEnum) item.get("type")) {
                            case COPY:
                                Util.copyLink(mContext, url);
                                break;
                            case OPEN:
                                final Intent it = new Intent(mChatCustomerActivity, WebViewActivity.class);
                                it.putExtra("data", url);
                                startActivity(it);
                                break;
                            case OPEN_NATIVE:
                                Uri uri = Uri.parse(url);
                                if (uri.getScheme() == null) {
                                    uri = Uri.parse("http://" + url);
                                }
                                Intent it1 = new Intent(Intent.ACTION_VIEW, uri);
                                // Browser.EXTRA_APPLICATION_ID lets the browser reuse one window
                                // for links opened from this app.
                                it1.putExtra("com.android.browser.application_id", getPackageName());
                                startActivity(it1);
                                break;
                            default:
                                break;
                        }
                    }
                }).build();
        mMaterialDialog.show();
    }

    /**
     * 删除聊天记录
     *
     * @param chatParsed
     */
    private void deleteMessage(final ChatParsed chatParsed) {
        // Statuses 0 and 45015 are deleted on the server first, with local removal after success;
        // statuses 1 and −2 are removed only locally; any other status is left alone.
        final int status = chatParsed.getStatus();
        if (status == 0 || status == 45015) {
            deleteMessageHttp(String.valueOf(chatParsed.getMsgId()), chatParsed);
        } else if (status == 1 || status == -2) {
            deleteMessageLocal(chatParsed);
        }
    }

    /**
     * Conversation types other than 0, 2 and 8 return without sending a request.
     */
    private void deleteMessageHttp(String idListStr, ChatParsed chatParsed) {
        final Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("chatLogIdList", idListStr);
        // 来源type
        if (mType == 0 || mType == 8) {
            params.put("fromRole", String.valueOf(2));
            params.put("to", String.valueOf(mCustomer.getId()));
            params.put("toRole", String.valueOf(3));
        } else if (mType == 2) {
            params.put("fromRole", String.valueOf(2));
            params.put("to", String.valueOf(mCustomer.getId()));
            params.put("toRole", String.valueOf(2));
        } else {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putSerializable("data", chatParsed);
        addHttpRequest(params, MessageHttpAction.DISABLE_MSG, bundle);
    }

    /**
     * Finds the entry by id from the newest end; when it is missing nothing is deleted.
     */
    private void deleteMessageLocal(ChatParsed chatParsed) {
        int position = -1;
        List<Long> idList;
        if (mChatParsedList != null && mChatParsedList.size() > 0) {
            for (int i = mChatParsedList.size() - 1; i >= 0; i--) {
                ChatParsed chatParsed1 = mChatParsedList.get(i);
                if (chatParsed.getId() == chatParsed1.getId()) {
                    position = i;
                    break;
                }
            }
        }
        if (position != -1) {
            idList = new ArrayList<>();
            idList.add(chatParsed.getId());
            TalkMessageDbHelper.deleteChatInfoByIdStr(mDaoSession, idList);
            // Deleting the newest entry recomputes the conversation summary, with role 0 for type
            // 8, 3 for type 2 and mType otherwise.
            if (position == (mChatParsedList.size() - 1)) {
                // 删除最后一条
                if (mType == 8) {
                    TalkMessageDbHelper.updateChatRecordByAccountId(mContext, mDaoSession, mSalesId, mCustomer.getId(), 0);
                } else if (mType == 2) {
                    TalkMessageDbHelper.updateChatRecordByAccountId(mContext, mDaoSession, mSalesId, mCustomer.getId(), 3);
                } else {
                    TalkMessageDbHelper.updateChatRecordByAccountId(mContext, mDaoSession, mSalesId, mCustomer.getId(), mType);
                }
            }
            // The list removal itself runs in ChatHandler's MSG_DELETE_CHAT_ITEM case.
            Message msg = mChatHandler.obtainMessage();
            msg.obj = position;
            msg.what = MSG_DELETE_CHAT_ITEM;
            mChatHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning screen leaves the panels closed.
        mEmojiInputPanel.setVisibility(View.GONE);
        mChatBottomGridViewLinearLayout.setVisibility(View.GONE);
        mMoreContainerLinearLayout.setVisibility(View.GONE);
        if (requestCode == REQUEST_RECOMMEND_GOODS) {
            if (resultCode == RESULT_OK
                    && data != null
                    && data.getExtras() != null
                    && data.getExtras().containsKey("data")) {
                // The returned JSON is parsed into a ProductSkuListPack and sent as content type
                // 7, without being added to mSendingMap.
                ProductSkuListPack pack = JSONObject.parseObject(data.getExtras().getString("data"), ProductSkuListPack.class);
                if (pack != null) {
                    Map<String, Object> contentMap = SendMsgUtils.buildRecommendMsgContentMap(mContext, pack);
                    final ChatInfo tmpChatInfo = preSendMessage(contentMap, 7);
                    sendMsg(contentMap, tmpChatInfo);
                }
            }
        } else if (requestCode == REQUEST_MULTI_SELECT_CODE) {
            if (resultCode == RESULT_OK) {
                // The list is read from data without a null check, so an OK result must carry an
                // intent.
                List<ImageItem> list = (List<ImageItem>) data.getSerializableExtra("data");
                if (list != null) {
                    try {
                        if (list.size() > 0) {
                            for (ImageItem imageItem : list) {
                                // 发送图片
                                sendImageFile2Server(imageItem.url);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // 发送图片
                if (!TextUtils.isEmpty(mCurrentImagePath) && FileUtil.isFileExist
                        (mCurrentImagePath)) {
                    // Sent only when the file at the remembered path exists, which covers a camera
                    // that returned OK without saving.
                    sendImageFile2Server(mCurrentImagePath);
                }
            }
        } else if (requestCode == 1033) {
            if (resultCode == RESULT_OK) {
                String replyText = data.getStringExtra("data");
                if (replyText != null && !TextUtils.isEmpty(replyText)) {
                    mRefreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                    Map<String, Object> map = new HashMap<>();
                    map.put("type", 0);
                    map.put("content", replyText);
                    // Quick replies go out as a plain text message, the same as typed text.
                    final ChatInfo chatInfo = preSendMessage(map, 0);
                    mSendingMap.put(chatInfo.getId(), chatInfo);
                    sendMsg(map, chatInfo);
                }
            }
        } else if (requestCode == 12234) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                SharePhotoVo sharePhotoVo = (SharePhotoVo) data.getExtras().getSerializable("data");
                if (sharePhotoVo != null && sharePhotoVo.getSharePhoto() != null) {
                    // Designs are sent as content type 9, goods as 8, coupons as 10 and shared
                    // activities as 7.
                    Map<String, Object> contentMap = SendMsgUtils.buildDesignMsgContentMap(mContext, sharePhotoVo.getSharePhoto());
                    final ChatInfo tmpChatInfo = preSendMessage(contentMap, 9);
                    mSendingMap.put(tmpChatInfo.getId(), tmpChatInfo);
                    sendMsg(contentMap, tmpChatInfo);
                }
            }
        } else if (requestCode == 12235) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                SelectGoodsBean vo = (SelectGoodsBean) data.getExtras().getSerializable("data");
                if (vo != null) {
                    Map<String, Object> contentMap = SendMsgUtils.buildGoodsMsgContentMap(mApp, mContext, vo);
                    final ChatInfo tmpChatInfo = preSendMessage(contentMap, 8);
                    mSendingMap.put(tmpChatInfo.getId(), tmpChatInfo);
                    sendMsg(contentMap, tmpChatInfo);
                }
            }
        } else if (requestCode == 1020) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                SalesCouponVo salesCouponVo = (SalesCouponVo) data.getExtras().getSerializable("data");
                if (salesCouponVo != null && salesCouponVo.getCoupon() != null) {
                    Map<String, Object> contentMap = SendMsgUtils.buildCouponMsgContentMap(salesCouponVo);
                    final ChatInfo tmpChatInfo = preSendMessage(contentMap, 10);
                    mSendingMap.put(tmpChatInfo.getId(), tmpChatInfo);
                    sendMsg(contentMap, tmpChatInfo);
                }
            }
        } else if (requestCode == 1037 || requestCode == 1038) {
            if (resultCode == RESULT_OK) {
                // The label editor and the customer detail screen both return the updated lists,
                // which redraw the strip when both are present.
                mLabelList = (List<CustomerLabel>) data.getExtras().getSerializable("data");
                mLabelItemDetailList = (List<LabelItemDetailListVo>) data.getExtras().getSerializable("data_another");
                if (mLabelList != null && mLabelItemDetailList != null) {
                    updateCustomerLabel();

                    if (data.getExtras().containsKey("new_name_comment")) {
                        String nameComment = data.getExtras().getString("new_name_comment");
                        // A new name comment replaces the whole title rather than being merged as
                        // setBarTitle does.
                        setActionBarTitle(nameComment);
                    }
                }
            }
        } else if (requestCode == 1040) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                ChatInfo chatInfo = (ChatInfo) data.getExtras().getSerializable("data");
                // Appended only for type 0 conversations when the returned message is addressed to
                // this contact.
                if (chatInfo != null && mType == 0 && mCustomer.getId() != null && chatInfo.getTo() != null
                        && mCustomer.getId().longValue() == chatInfo.getTo().longValue()) {
                    addChatInfo(chatInfo);
                    mChatAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1043) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                ActivityBean activityBean = (ActivityBean) data.getExtras().getSerializable("data");
                if (activityBean != null) {
                    // The activity is sent as an image-text card with its title, description,
                    // banner and URL.
                    Map<String, Object> contentMap = SendMsgUtils.buildImageTextContentMap(activityBean.getTitle(), activityBean.getDescs(), activityBean.getBanner(), activityBean.getUrl(), 0);
                    final ChatInfo tmpChatInfo = preSendMessage(contentMap, 7);
                    mSendingMap.put(tmpChatInfo.getId(), tmpChatInfo);
                    sendMsg(contentMap, tmpChatInfo);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A non-zero result from PermissionUtil means at least one permission was refused, and a
        // tip dialog explains it.
        int resultCode = PermissionUtil.checkGrantResults(grantResults);
        if (resultCode != 0) {
            //权限被拒绝提示
            String tip = PermissionUtil.getPermissionDenyTip(mContext, permissions, grantResults);
            if (!TextUtils.isEmpty(tip)) {
                PermissionUtil.showTipDialog(mContext, tip);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            // 如果更多面板不是消失，那么就按返回键可以关闭更多面板和键盘
            if (mMoreContainerLinearLayout.getVisibility() != View.GONE) {
                // With the panel open, Back only closes the panel and keyboard and is consumed.
                resetInputPanel();
                return true;
            } else {
                // Otherwise the emoji bitmap cache is cleared and the current label lists are
                // returned to the caller before finishing.
                FaceConversionUtil.clearEmojiBitmapMap();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer_label", (Serializable) mLabelList);
                bundle.putSerializable("new_customer_label", (Serializable) mLabelItemDetailList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                // Leaving stops any playing audio and returns the label lists, the same as the
                // Back key.
                resetInputPanel();
                // 有音频文件正在播放则停止播放
                mAudioManagerUtil.stopPlay();
                FaceConversionUtil.clearEmojiBitmapMap();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer_label", (Serializable) mLabelList);
                bundle.putSerializable("new_customer_label", (Serializable) mLabelItemDetailList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.right_image_view:
                // 点击查看属性
                resetInputPanel();
                // Type 0 opens customer detail under 1038, whose result redraws labels; type 2
                // opens the mate detail screen.
                if (mType == 0) {
                    final Intent it = new Intent(mContext, CustomerDetailActivity.class);
                    bundle = new Bundle();
                    bundle.putLong("customer_id", mCustomer.getId());
                    bundle.putSerializable("customer_label", (Serializable) mLabelList);
                    bundle.putSerializable("new_customer_label", (Serializable) mLabelItemDetailList);
                    it.putExtras(bundle);
                    startActivityForResult(it, 1038);
                } else if (mType == 2) {
                    final Intent it = new Intent(mContext, MateDetialActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("data", mCustomer.getId());
                    it.putExtras(bundle);
                    startActivityForResult(it, 0);
                }
                break;
            case R.id.emoji_image_view:
                // With emoji showing, the panel switches to the keyboard: the list is sized for
                // the recorded keyboard and the panel is hidden in a posted runnable, after the
                // keyboard request.
                if (mEmojiInputPanel.getVisibility() == View.VISIBLE) {
                    currentInputState = INPUT_TEXT;
                    setLayoutParams(false);
                    showSoftInput(mInputEditText);
                    mMoreContainerLinearLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mEmojiInputPanel.setVisibility(View.GONE);
                            mChatBottomGridViewLinearLayout.setVisibility(View.GONE);
                            mMoreContainerLinearLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Opening emoji sizes the layout for at least the minimum panel height, hides
                    // the keyboard, then shows the emoji panel in a posted runnable.
                    currentInputState = INPUT_EMOJI;
                    mInputEditText.requestFocus();
                    setLayoutParams(true);
                    hidenSoftInput();
                    mMoreContainerLinearLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // 显示表情面板
                            mEmojiInputPanel.setVisibility(View.VISIBLE);
                            mChatBottomGridViewLinearLayout.setVisibility(View.GONE);
                            mMoreContainerLinearLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    mChatLabelView.dismiss();
                }
                break;
            case R.id.switch_to_record_image_view:
                // Voice mode closes panels and keyboard and shows the press-to-talk row.
                resetInputPanel();
                currentInputState = INPUT_VOICE;
                mTextInputLinearLayout.setVisibility(View.GONE);
                mRecordInputLinearLayout.setVisibility(View.VISIBLE);
                mMoreImageView.setVisibility(View.VISIBLE);
                mSendButton.setVisibility(View.GONE);
                mSwitchToRecordImageView.setVisibility(View.GONE);
                mSwitchToTextImageView.setVisibility(View.VISIBLE);
                break;
            case R.id.switch_to_text_image_view:
                mTextInputLinearLayout.setVisibility(View.VISIBLE);
                mRecordInputLinearLayout.setVisibility(View.GONE);
                mSwitchToRecordImageView.setVisibility(View.VISIBLE);
                mSwitchToTextImageView.setVisibility(View.GONE);
                // Text mode restores whichever of send or more fits the current text; unlike
                // afterTextChanged this uses the untrimmed length.
                if (mInputEditText.getText().length() > 0) {
                    mMoreImageView.setVisibility(View.GONE);
                    mSendButton.setVisibility(View.VISIBLE);
                } else {
                    mMoreImageView.setVisibility(View.VISIBLE);
                    mSendButton.setVisibility(View.GONE);
                }
                mInputEditText.requestFocus();
                break;
            case R.id.record_button:
                // Skipped once after a recording that hit its time limit, because TO_VOICE already
                // uploaded it.
                if (!mIsReachMaxLength) {
                    onRecordButtonUp();
                }
                mIsReachMaxLength = false;
                break;
            case R.id.btn_send:
                // Whitespace-only text is cleared and not sent; otherwise the untrimmed text is
                // sent as typed.
                String content = mInputEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    mInputEditText.setText("");
                    return;
                }
                // 文本消息
                content = mInputEditText.getText().toString();
                mRefreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                Map<String, Object> map = new HashMap<>();
                map.put("type", 0);
                map.put("content", content);
                // Shown at once through MSG_PRE_SEND and tracked until the SEND_MSG response
                // arrives.
                final ChatInfo chatInfo = preSendMessage(map, 0);
                mSendingMap.put(chatInfo.getId(), chatInfo);
                sendMsg(map, chatInfo);
                // 清空
                mInputEditText.setText("");
                break;
            case R.id.more_image_view:
                // 如果是已经显示的是底部菜单
                if (mChatBottomGridViewLinearLayout.getVisibility() == View.VISIBLE) {
                    // With the menu showing, the panel switches to the keyboard, as in the emoji
                    // case.
                    setLayoutParams(false);
                    showSoftInput(mInputEditText);
                    currentInputState = INPUT_TEXT;
                    mMoreContainerLinearLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mEmojiInputPanel.setVisibility(View.GONE);
                            mChatBottomGridViewLinearLayout.setVisibility(View.GONE);
                            mMoreContainerLinearLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Opening the menu sizes the layout manually, hides the keyboard, then shows
                    // the menu in a posted runnable.
                    currentInputState = INPUT_NONE;
                    setLayoutParams(true);
                    hidenSoftInput();
                    mMoreContainerLinearLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // 显示底部菜单
                            mEmojiInputPanel.setVisibility(View.GONE);
                            mChatBottomGridViewLinearLayout.setVisibility(View.VISIBLE);
                            mMoreContainerLinearLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    mChatLabelView.dismiss();
                }
                // The click always ends by switching back to text mode, through this activity's
                // own onClick with the text-switch view.
                mChatCustomerActivity.onClick(mSwitchToTextImageView);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(msgBroadReceiver);

        // Set first so upload callbacks and onSendFail stop using the screen.
        isExit = true;
        // Messages still in flight are marked status 1 locally, so they show as failed next time;
        // the row is found by create time.
        for (Long mSendChatInfoId : mSendingMap.keySet()) {
            ChatInfo sendChatInfo = mSendingMap.get(mSendChatInfoId);
            if (sendChatInfo != null) {
                sendChatInfo.setStatus(1);
                ChatInfo todoChatInfo = mDaoSession.queryBuilder(ChatInfo.class).where(ChatInfoDao.Properties.CreateTime.eq(sendChatInfo.getCreateTime())).unique();
                todoChatInfo.setStatus(1);
                mDaoSession.insertOrReplace(todoChatInfo);
            }
        }
        mLocalBroadcastManager.unregisterReceiver(msgBroadReceiver);
        if (mAudioManagerUtil != null) {
            // Player type 1 is set on the audio helper before it is released.
            mAudioManagerUtil.setPlayerType(this, 1);
        }
        releaseHelper();
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onReceiveSingleChatEventMessage(SingleChatEventMessage event) {
    }

    /**
     * Runs on the main thread's looper; a weak reference lets the activity be collected while
     * messages are queued.
     */
    private static class ChatHandler extends Handler {

        protected WeakReference<ChatCustomerActivity> mActivity;

        public ChatHandler(ChatCustomerActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ChatCustomerActivity activity = mActivity.get();
            // Messages arriving after the activity is gone, or before the list view exists, are
            // dropped.
            if (activity != null && activity.mRefreshableView != null) {
                switch (msg.what) {
                    // Stores the provisional message locally, appends it and scrolls to it.
                    case MSG_PRE_SEND:
                        // 发送之前显示
                        ChatInfo tmpChatInfo = (ChatInfo) msg.obj;
                        // 存储
                        activity.mDaoSession.insert(tmpChatInfo);
                        activity.addChatInfo(tmpChatInfo);
                        activity.mRefreshableView.setTranscriptMode(ListView.
                                TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        activity.mChatAdapter.notifyDataSetChanged();
                        break;
                    // Recorder hit its time limit: recording stops, the flag makes the next button
                    // click skip the upload, and the clip is uploaded here.
                    case TO_VOICE:
                        try {
                            activity.mRecordButton.setText(activity.getString(R.string
                                    .press_speak_txt));
                            activity.stopRecoder();
                            activity.mRecordStatusRelativeLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.mIsReachMaxLength = true;
                        activity.onRecordButtonUp();
                        break;
                    // Marks the entry with the same create time as failed so the adapter can offer
                    // a retry.
                    case MSG_SEND_FAIL:
                        ChatInfo chatInfo = (ChatInfo) msg.obj;
                        if (activity.mChatParsedList != null && activity.mChatParsedList.size() > 0 && chatInfo != null) {
                            for (int i = activity.mChatParsedList.size() - 1; i >= 0; i--) {
                                ChatParsed chatParsed1 = activity.mChatParsedList.get(i);
                                if (chatInfo.getCreateTime().longValue() == chatParsed1.getCreateTime()) {
                                    chatParsed1.setStatus(1);
                                    break;
                                }
                            }
                        }
                        activity.mChatAdapter.notifyDataSetChanged();
                        break;
                    // Updates the progress label of the visible row directly; the child index is
                    // the list position minus the first visible position, so position 20 with
                    // first visible 15 is child 5.
                    case MSG_IMAGE_UPLOAD_PROGRESS: {
                        ChatInfo chatInfo1 = (ChatInfo) msg.obj;
                        for (int i = activity.mChatParsedList.size() - 1; i >= 0; i--) {
                            if (activity.mChatParsedList.get(i).getId() == chatInfo1.getId()) {
                                int visibleFirst = activity.mRefreshableView.getFirstVisiblePosition();
                                View view = activity.mRefreshableView.getChildAt(
                                        i - visibleFirst);
                                if (view != null) {
                                    TextView progressTextView = (TextView) view.findViewById(R
                                            .id.progress_text_view);
                                    if (progressTextView != null) {
                                        progressTextView.setVisibility(View.VISIBLE);
                                        progressTextView.setText(String.valueOf(msg.arg1) + "%");
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
                    // Hides the progress label once the upload ends either way.
                    case MSG_IMAGE_UPLOAD_SUCCESS_OR_FAIL: {
                        ChatInfo chatInfo1 = (ChatInfo) msg.obj;
                        int size = activity.mChatParsedList.size();
                        for (int i = size - 1; i >= 0; i--) {
                            if (activity.mChatParsedList.get(i).getId() == chatInfo1.getId()) {
                                int visibleFirst = activity.mRefreshableView.getFirstVisiblePosition();
                                View view = activity.mRefreshableView.getChildAt(
                                        i - visibleFirst);
                                if (view != null) {
                                    TextView progressTextView = (TextView) view.findViewById(R
                                            .id.progress_text_view);
                                    if (progressTextView != null) {
                                        progressTextView.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
                    // A single ChatParsed is appended; a List replaces the whole displayed list.
                    case MSG_SEND_SUCCESS:
                    case MSG_RECEIVE_SUCCESS:
                        if (msg.obj != null) {
                            if (msg.obj instanceof ChatParsed) {
                                ChatParsed chatParsed = (ChatParsed) msg.obj;
                                activity.addChatInfo(chatParsed);
                                activity.mChatAdapter.notifyDataSetChanged();
                            } else if (msg.obj instanceof List) {
                                List<ChatParsed> chatParsedList = (List<ChatParsed>) msg.obj;
                                activity.mChatParsedList.clear();
                                activity.mChatParsedList.addAll(chatParsedList);
                                activity.mChatAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case MSG_VIEW_ON_RESIZE:
                        // The keyboard closed with no panel open, so weight layout returns and the
                        // label strip collapses.
                        if (msg.arg1 == MSG_ON_RESIZE_BIGGER) {
                            if (activity.mMoreContainerLinearLayout.getVisibility() == View.GONE) {
                                activity.resetLayoutParam();
                                activity.mChatLabelView.hide();
                            }
                        } else {
                            // 键盘弹出
                            activity.currentInputState = INPUT_TEXT;
                            activity.mEmojiInputPanel.setVisibility(View.GONE);
                            activity.mChatBottomGridViewLinearLayout.setVisibility(View.GONE);
                            activity.mMoreContainerLinearLayout.setVisibility(View.GONE);
                            activity.mInputEditText.requestFocus();
                            activity.mChatLabelView.dismiss();
                        }
                        break;
                    // Removes the entry by index; transcript mode is turned off so the list does
                    // not jump to the bottom.
                    case MSG_DELETE_CHAT_ITEM: {
                        int position = (int) msg.obj;
                        activity.mChatParsedList.remove(position);
                        activity.mRefreshableView.setTranscriptMode(ListView
                                .TRANSCRIPT_MODE_DISABLED);
                        activity.mChatAdapter.notifyDataSetChanged();
                    }
                    break;
                    case MSG_COUPON_CHAT_ITEM: {
                        // The coupon response string is applied on the main thread.
                        String result = (String) msg.obj;
                        activity.updateCouponCount(result);
                    }
                    break;
                    case MSG_GET_CUSTOMER_COUPON:
                        // Issues the coupon request for the current contact id.
                        activity.getCustomerCoupon(activity.mCustomer.getId());
                        break;
                    // Older local page from pull-to-refresh, reversed to oldest first before it is
                    // prepended.
                    case MSG_CHAT_LOG_LOAD: {
                        List<ChatParsed> chatParsedList = (List<ChatParsed>) msg.obj;
                        if (chatParsedList != null && chatParsedList.size() > 0) {
                            Collections.reverse(chatParsedList);
                            // A full page of 18 is prepended and pulling further stays enabled.
                            if (chatParsedList.size() == LIMIT_COUNT) {
                                activity.refreshWithoutDithering(chatParsedList);
                                activity.mChatListView.onRefreshComplete();
                                activity.mChatListView.setDisable(false);
                            } else {
                                // A short page after the server reported no more older rows is
                                // prepended and pulling is disabled.
                                if (activity.getAllChatLog) {
                                    activity.mChatListView.setDisable(true);
                                    activity.refreshWithoutDithering(chatParsedList);
                                    activity.mChatListView.onRefreshComplete();
                                } else {
                                    // Otherwise older rows are fetched from the server before this
                                    // page's oldest entry, and MSG_CHAT_LOG_GET_SAVE then reloads
                                    // locally.
                                    long time = activity.getMinSendTime(chatParsedList) - 1;
                                    activity.getChatLog(MSG_CHAT_LOG_GET_SAVE, time);
                                }
                            }
                        } else {
                            // An empty page when the server is exhausted ends paging.
                            if (activity.getAllChatLog) {
                                activity.mChatListView.setDisable(true);
                                activity.mChatListView.onRefreshComplete();
                            } else {
                                // An empty page otherwise asks the server for rows older than the
                                // oldest displayed entry.
                                long time = activity.getMinSendTime(activity.mChatParsedList) - 1;
                                activity.getChatLog(MSG_CHAT_LOG_GET_SAVE, time);
                            }
                        }
                    }
                    break;
                    case MSG_CHAT_LOG_LOAD_FIRST:
                        // Pulling is disabled while the opening chain runs;
                        // MSG_CHAT_LOG_LOAD_RESET decides later whether to enable it.
                        activity.mChatListView.setDisable(true);
                        List<ChatParsed> chatParsedList = (List<ChatParsed>) msg.obj;
                        if (chatParsedList != null && chatParsedList.size() > 0) {
                            // Taken before reversal, so it is the send time of the first row the
                            // task returned.
                            activity.mFirstSendTime = chatParsedList.get(0).getSendTime();
                            activity.mChatListView.setDisable(true);
                            Collections.reverse(chatParsedList);
                            // 满一页时才直接显示
                            if (chatParsedList.size() == LIMIT_COUNT) {
                                // Only a full page is shown at once; a short page waits for the
                                // server sync.
                                activity.mChatParsedList.clear();
                                activity.mChatParsedList.addAll(chatParsedList);
                                activity.mChatAdapter.notifyDataSetChanged();
                                activity.scrollToBottom();
                            } else {
                                // After reversal, a short page records the oldest entry's send
                                // time instead.
                                activity.mFirstSendTime = chatParsedList.get(0).getSendTime();
                            }
                            // Newer rows are requested after the last real message; a trailing
                            // coupon entry is skipped, and a page holding only that entry uses 0.
                            long time = 0;
                            // 获取最后一条消息的时间
                            if (chatParsedList.get(chatParsedList.size() - 1).getContentType() == 11) {
                                // 最后一条是优惠券消息时取倒数第二条
                                if (chatParsedList.size() > 1) {
                                    time = chatParsedList.get(chatParsedList.size() - 2).getSendTime();
                                }
                            } else {
                                time = chatParsedList.get(chatParsedList.size() - 1).getSendTime();
                            }
                            activity.getChatLog(MSG_CHAT_LOG_GET_AFTER, time);
                        } else {
                            // With nothing local, older history is fetched from the server up to
                            // now.
                            activity.getChatLog(MSG_CHAT_LOG_GET_BEFORE, System.currentTimeMillis());
                        }
                        break;
                    case MSG_CHAT_LOG_LOAD_RESET:
                        chatParsedList = (List<ChatParsed>) msg.obj;
                        if (chatParsedList != null && chatParsedList.size() > 0) {
                            // 看一下是否只有一条优惠券消息
                            if (chatParsedList.size() == 1 && chatParsedList.get(0).getContentType() == 11) {
                                // A page holding only the coupon entry allows no pulling; a count
                                // of "0" shows an empty chat, any other count shows it and opens
                                // the keyboard after 500 ms.
                                activity.mChatListView.setDisable(true);
                                if (chatParsedList.get(0).getContent().equals("0")) {
                                    //没有优惠券
                                    activity.mChatParsedList.clear();
                                    activity.mChatAdapter.notifyDataSetChanged();
                                } else {
                                    activity.mChatParsedList.clear();
                                    activity.mChatParsedList.addAll(chatParsedList);
                                    activity.mChatAdapter.notifyDataSetChanged();
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.showSoftInput(activity.mInputEditText);
                                        }
                                    }, 500);
                                }
                            } else {
                                // A normal page is reversed to oldest first, replaces the list and
                                // scrolls to the bottom.
                                Collections.reverse(chatParsedList);
                                activity.mChatParsedList.clear();
                                activity.mChatParsedList.addAll(chatParsedList);
                                activity.mChatAdapter.notifyDataSetChanged();
                                activity.scrollToBottom();
                                // 满一页时才允许下拉刷新
                                if (chatParsedList.size() == LIMIT_COUNT) {
                                    // Pulling is enabled only after a full page of 18.
                                    activity.mChatListView.setDisable(false);
                                } else {
                                    activity.mChatListView.setDisable(true);
                                }
                            }
                        } else {
                            // No local rows at all gives an empty chat.
                            activity.mChatParsedList.clear();
                            activity.mChatAdapter.notifyDataSetChanged();
                            // 完全没有日志
                            activity.mChatListView.setDisable(true);
                        }
                        // Ends the opening chain by hiding the progress dialog.
                        activity.hideProgressDialog();
                        break;
                    case MSG_CHAT_LOG_GET_AFTER:
                        // The integer posted for the "after" request; 0 also covers a failed
                        // request.
                        int res = (int) msg.obj;
                        if (res == 0) {
                            // No newer rows and a full page shown means the chain is done;
                            // otherwise older rows are fetched before mFirstSendTime.
                            if (activity.mChatParsedList.size() == LIMIT_COUNT) {
                                activity.mChatListView.setDisable(false);
                                activity.hideProgressDialog();
                            } else {
                                activity.mChatListView.setDisable(true);
                                activity.getChatLog(MSG_CHAT_LOG_GET_BEFORE, activity.mFirstSendTime);
                            }
                        } else {
                            // Fewer than 100 newer rows: older rows are fetched next. 100 or more:
                            // the local history for this contact is cleared and rebuilt from the
                            // server.
                            if (res < GET_LIMIT_COUNT) {
                                activity.getChatLog(MSG_CHAT_LOG_GET_BEFORE, activity.mFirstSendTime);
                            } else {
                                // 新消息过多，清空本地记录后重新获取
                                TalkMessageDbHelper.clearChatInfoByCustomerId(activity.mDaoSession, activity.mSalesId, activity.mCustomer.getId());
                                // Refetches history up to now after the local history was cleared,
                                // then refreshes the coupon count.
                                activity.getChatLog(MSG_CHAT_LOG_GET_BEFORE, System.currentTimeMillis());
                                // 获取优惠券
                                activity.getCustomerCoupon(activity.mCustomer.getId());
                            }
                        }
                        break;
                    case MSG_CHAT_LOG_GET_BEFORE:
                        res = (int) msg.obj;
                        if (res == 0) {
                            // Fewer than GET_LIMIT_COUNT older rows, or none, means the server has
                            // no more.
                            activity.getAllChatLog = true;
                        } else {
                            if (res < GET_LIMIT_COUNT) {
                                activity.getAllChatLog = true;
                            }
                        }
                        // Reloads the newest local page, which now includes the saved rows, and
                        // ends in MSG_CHAT_LOG_LOAD_RESET.
                        activity.loadChatLog(MSG_CHAT_LOG_LOAD_RESET, System.currentTimeMillis());
                        break;
                    case MSG_CHAT_LOG_GET_SAVE:
                        res = (int) msg.obj;
                        if (res == 0) {
                            // Same exhaustion rule as for the "before" fetch above.
                            activity.getAllChatLog = true;
                        } else {
                            if (res < GET_LIMIT_COUNT) {
                                activity.getAllChatLog = true;
                            }
                        }
                        // Send time of the oldest displayed entry bounds the next local page; an
                        // empty list here would throw.
                        long firestTime = activity.mChatParsedList.get(0).getSendTime();
                        activity.loadChatLog(MSG_CHAT_LOG_LOAD, firestTime);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Carries an image message through upload: progress updates the row's label, success rewrites
     * the content with the uploaded address and sends the chat message, and failure marks it
     * failed.
     */
    private static class ImageUploadCallback implements UploadCallback {

        private final WeakReference<ChatCustomerActivity> mActivity;
        private final ChatInfo mChatInfo;
        private BitmapWidthHeigh mBitmapWidthHeight;

        public ImageUploadCallback(ChatCustomerActivity activity, ChatInfo chatInfo, BitmapWidthHeigh bitmapWidthHeigh) {
            this.mActivity = new WeakReference<>(activity);
            this.mChatInfo = chatInfo;
            this.mBitmapWidthHeight = bitmapWidthHeigh;
        }

        @Override
        public void onProcess(String filePath, String key, int percent) {
            final ChatCustomerActivity activity = mActivity.get();
            // Progress is ignored once the screen is gone.
            if (activity != null && !activity.isExit) {
                Message message = activity.mChatHandler.obtainMessage
                        (MSG_IMAGE_UPLOAD_PROGRESS);
                message.obj = mChatInfo;
                message.arg1 = percent;
                activity.mChatHandler.sendMessage(message);
            }
        }

        @Override
        public void onSuccess(String filePath, String key, String extra) {
            final ChatCustomerActivity activity = mActivity.get();
            if (activity != null) {
                // Removed then re-added around the send, so the SEND_MSG response finds the entry.
                activity.mSendingMap.remove(mChatInfo.getId());
                // The uploaded address is a fixed prefix joined with the key returned by the
                // upload.
                String imageUrl = "https://cdn.example/" + key;
                Map<String, Object> contentMap = SendMsgUtils.buildPictureMsgContentMap
                        (mBitmapWidthHeight, imageUrl);
                // Content now carries the uploaded address, with the width and height from the
                // original file.
                mChatInfo.setContent(JSONObject.toJSONString(contentMap));
                mChatInfo.setStatus(2);
                // The local row gets the remote content and status 1; if the send then fails or
                // the screen closes, a retry sees a remote path and only resends the message.
                ChatInfo todoChatInfo = activity.mDaoSession.queryBuilder(ChatInfo.class).where(ChatInfoDao.Properties.CreateTime.eq(mChatInfo.getCreateTime())).unique();
                if (todoChatInfo != null) {
                    todoChatInfo.setContent(mChatInfo.getContent());
                    todoChatInfo.setStatus(1);
                    activity.mDaoSession.insertOrReplace(todoChatInfo);
                }
                // After onDestroy the local row is still updated but no message is sent.
                if (!activity.isExit) {
                    activity.mSendingMap.put(mChatInfo.getId(), mChatInfo);
                    // The actual chat message is sent only after the upload.
                    activity.sendMsg(contentMap, mChatInfo);

                    // Hides the progress label.
                    Message message = activity.mChatHandler.obtainMessage
                            (MSG_IMAGE_UPLOAD_SUCCESS_OR_FAIL);
                    message.obj = mChatInfo;
                    activity.mChatHandler.sendMessage(message);
                }
            }
        }

        @Override
        public void onFail(String filePath, String key, String error) {
            final ChatCustomerActivity activity = mActivity.get();
            // Failure untracks the message and marks it failed locally and in the list.
            if (activity != null && !activity.isExit) {
                activity.mSendingMap.remove(mChatInfo.getId());
                activity.onSendFail(mChatInfo);
                Message message = activity.mChatHandler.obtainMessage
                        (MSG_IMAGE_UPLOAD_SUCCESS_OR_FAIL);
                message.obj = mChatInfo;
                activity.mChatHandler.sendMessage(message);
            }
        }

        @Override
        public void onRefreshTokenFail(String filePath, String key) {
            final ChatCustomerActivity activity = mActivity.get();
            // A failed token refresh is treated the same as a failed upload.
            if (activity != null && !activity.isExit) {
                activity.mSendingMap.remove(mChatInfo.getId());
                activity.onSendFail(mChatInfo);
                Message message = activity.mChatHandler.obtainMessage
                        (MSG_IMAGE_UPLOAD_SUCCESS_OR_FAIL);
                message.obj = mChatInfo;
                activity.mChatHandler.sendMessage(message);
            }
        }
    }

    /**
     * Used when retrying an image whose first upload never finished; success swaps the local path
     * for the uploaded address inside the stored content and resends.
     */
    private static class ImageReUploadCallback implements UploadCallback {

        private final WeakReference<ChatCustomerActivity> mActivity;
        private final ChatInfo mChatInfo;
        private String mResourceUrl;

        public ImageReUploadCallback(ChatCustomerActivity activity, ChatInfo chatInfo, String
                resUrl) {
            this.mActivity = new WeakReference<>(activity);
            this.mChatInfo = chatInfo;
            this.mResourceUrl = resUrl;
        }

        @Override
        public void onProcess(String filePath, String key, int percent) {
            final ChatCustomerActivity activity = mActivity.get();
            if (activity != null && !activity.isExit) {
                Message message = activity.mChatHandler.obtainMessage
                        (MSG_IMAGE_UPLOAD_PROGRESS);
                message.obj = mChatInfo;
                message.arg1 = percent;
                activity.mChatHandler.sendMessage(message);
            }
        }

        @Override
        public void onSuccess(String filePath, String key, String extra) {
            final ChatCustomerActivity activity = mActivity.get();
            if (activity != null) {
                activity.mSendingMap.remove(mChatInfo.getId());
                String imageUrl = "https://cdn.example/" + key;
                // Status 2 both in memory and in the local row while the resend is in flight.
                mChatInfo.setStatus(2);
                ChatInfo todoChatInfo = activity.mDaoSession.queryBuilder(ChatInfo.class).where(ChatInfoDao.Properties.CreateTime.eq(mChatInfo.getCreateTime())).unique();
                if (todoChatInfo != null) {
                    todoChatInfo.setStatus(2);
                    activity.mDaoSession.insertOrReplace(todoChatInfo);
                }
                if (!activity.isExit) {
                    activity.mSendingMap.put(mChatInfo.getId(), mChatInfo);
                    // String.replace swaps every literal occurrence of the local path in the
                    // stored JSON for the uploaded address.
                    String content = mChatInfo.getContent().replace(mResourceUrl, imageUrl);
                    activity.sendMsg(content, mChatInfo);
                }
            }
        }

        @Override
        public void onFail(String filePath, String key, String error) {
            final ChatCustomerActivity activity = mActivity.get();
            if (activity != null && !activity.isExit) {
                activity.mSendingMap.remove(mChatInfo.getId());
                activity.onSendFail(mChatInfo);
            }
        }

        @Override
        public void onRefreshTokenFail(String filePath, String key) {
            final ChatCustomerActivity activity = mActivity.get();
            if (activity != null && !activity.isExit) {
                activity.mSendingMap.remove(mChatInfo.getId());
                activity.onSendFail(mChatInfo);
            }
        }

    }

    /**
     * Audio upload for a new voice message; progress is ignored, and success rebuilds the content
     * from the uploaded file and address before sending.
     */
    private static class AudioUploadCallback implements UploadCallback {

        private final WeakReference<ChatCustomerActivity> mActivity;
        private final ChatInfo mChatInfo;

        public AudioUploadCallback(ChatCustomerActivity activity, ChatInfo chatInfo) {
            this.mActivity = new WeakReference<>(activity);
            this.mChatInfo = chatInfo;
        }

        @Override
        public void onProcess(String filePath, String key, int percent) {

        }

        @Override
        public void onSuccess(String filePath, String key, String extra) {
            final ChatCustomerActivity activity = mActivity.get();
            if (activity != null) {
                activity.mSendingMap.remove(mChatInfo.getId());
                String imageUrl = "https://cdn.example/" + key;
                // Duration and other fields are rebuilt from the uploaded file, with the uploaded
                // address in place of the local path.
                Map<String, Object> contentMap = SendMsgUtils.buildAudioMsgContentMap(new File
                        (filePath), imageUrl);
                mChatInfo.setContent(JSONObject.toJSONString(contentMap));
                mChatInfo.setStatus(2);
                // Same local-row update as for images: remote content and status 1 until the
                // SEND_MSG response replaces the row.
                ChatInfo todoChatInfo = activity.mDaoSession.queryBuilder(ChatInfo.class).where(ChatInfoDao.Properties.CreateTime.eq(mChatInfo.getCreateTime())).unique();
                if (todoChatInfo != null) {
                    todoChatInfo.setContent(mChatInfo.getContent());
                    todoChatInfo.setStatus(1);
                    activity.mDaoSession.insertOrReplace(todoChatInfo);
                }
                if (!activity.isExit) {
                    activity.mSendingMap.put(mChatInfo.getId(), mChatInfo);
                    activity.sendMsg(contentMap, mChatInfo);
                }
            }
        }

        @Override
        public void onFail(String filePath, String key, String error) {
            final ChatCustomerActivity activity = mActivity.get();
            if (activity != null && !activity.isExit) {
                activity.mSendingMap.remove(mChatInfo.getId());
                activity.onSendFail(mChatInfo);
            }
        }

        @Override
        public void onRefreshTokenFail(String filePath, String key) {
            final ChatCustomerActivity activity = mActivity.get();
            if (activity != null && !activity.isExit) {
                activity.mSendingMap.remove(mChatInfo.getId());
                activity.onSendFail(mChatInfo);
            }
        }
    }

    /**
     * Audio upload for a retried voice message; identical in effect to AudioUploadCallback.
     */
    private static class AudioReUploadCallback implements UploadCallback {

        private final WeakReference<ChatCustomerActivity> mActivity;
        private final ChatInfo mChatInfo;

        public AudioReUploadCallback(ChatCustomerActivity activity, ChatInfo chatInfo) {
            this.mActivity = new WeakReference<>(activity);
            this.mChatInfo = chatInfo;
        }

        @Override
        public void onProcess(String filePath, String key, int percent) {

        }

        @Override
        public void onSuccess(String filePath, String key, String extra) {
            final ChatCustomerActivity activity = mActivity.get();
            if (activity != null) {
                activity.mSendingMap.remove(mChatInfo.getId());
                String imageUrl = "https://cdn.example/" + key;
                // Content is rebuilt from the re-uploaded file and its new address.
                Map<String, Object> contentMap = SendMsgUtils.buildAudioMsgContentMap(new File
                        (filePath), imageUrl);
                mChatInfo.setContent(JSONObject.toJSONString(contentMap));
                mChatInfo.setStatus(2);
                // The stored row gets the new content and status 1 until the send succeeds.
                ChatInfo todoChatInfo = activity.mDaoSession.queryBuilder(ChatInfo.class).where(ChatInfoDao.Properties.CreateTime.eq(mChatInfo.getCreateTime())).unique();
                if (todoChatInfo != null) {
                    todoChatInfo.setContent(mChatInfo.getContent());
                    todoChatInfo.setStatus(1);
                    activity.mDaoSession.insertOrReplace(todoChatInfo);
                }
                if (!activity.isExit) {
                    activity.mSendingMap.put(mChatInfo.getId(), mChatInfo);
                    activity.sendMsg(contentMap, mChatInfo);
                }
            }
        }

        @Override
        public void onFail(String filePath, String key, String error) {
            final ChatCustomerActivity activity = mActivity.get();
            if (activity != null && !activity.isExit) {
                activity.mSendingMap.remove(mChatInfo.getId());
                activity.onSendFail(mChatInfo);
            }
        }

        @Override
        public void onRefreshTokenFail(String filePath, String key) {
            final ChatCustomerActivity activity = mActivity.get();
            if (activity != null && !activity.isExit) {
                activity.mSendingMap.remove(mChatInfo.getId());
                activity.onSendFail(mChatInfo);
            }
        }

    }

    private void registerBroadcast() {
        // The three actions handled by msgBroadReceiver; registered in onCreate and unregistered
        // in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fennonix.guide.user_message");
        intentFilter.addAction("com.fennonix.guide.mate_user_message");
        intentFilter.addAction("com.fennonix.guide.sales_pk");
        mLocalBroadcastManager.registerReceiver(msgBroadReceiver, intentFilter);
    }

    /**
     * 校验客户信息
     */
    private void checkCustomerInfo() {
        // The response is handled in onReceiveHttpResponseEvent under CHECK_CUSTOMER_EXIST and
        // starts the history chain.
        showProgressDialog();
        final HashMap<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomer.getId()));
        addHttpRequest(params, CustomerHttpAction.CHECK_CUSTOMER_EXIST);
    }

    private void refreshWithoutDithering(List<ChatParsed> chatParsedList) {
        // Older entries go in front. Example: 18 prepended entries move the previously first
        // message to index 18.
        mChatParsedList.addAll(0, chatParsedList);
        int nowPosition = chatParsedList.size();
        // The adapter is told the new position of the old first row, and transcript mode is
        // switched off so the list does not jump to the bottom.
        mChatAdapter.setFixedPosition(nowPosition);
        mRefreshableView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mChatAdapter.notifyDataSetChanged();
        if (nowPosition > 0) {
            // Scrolls to the old first row, offset by the refresh header's height, so the visible
            // content stays in place.
            mRefreshableView.scrollList(nowPosition, mChatListView.getLoadingLayoutMaxHeight());
        }
    }

    /**
     * 语音回调接口
     */
    private AudioManagerUtil.OnAmplitudeListener mOnAmplitudeListener = new AudioManagerUtil
            .OnAmplitudeListener() {
        @Override
        public void onAmplitudeChange(int value) {
            // Values 0–9 map to level 0, 10–19 to 1, 20–39 to 2, 40–59 to 3, 60–79 to 4 and 80–99
            // to 5; other values change nothing. Example: 45 gives level 3, four bars.
            if (value >= 0 && value < 10) {
                setAmplitudeLevel(0);
            } else if (value >= 10 && value < 20) {
                setAmplitudeLevel(1);
            } else if (value >= 20 && value < 40) {
                setAmplitudeLevel(2);
            } else if (value >= 40 && value < 60) {
                setAmplitudeLevel(3);
            } else if (value >= 60 && value < 80) {
                setAmplitudeLevel(4);
            } else if (value >= 80 && value < 100) {
                setAmplitudeLevel(5);
            }
        }

        @Override
        public void onTimeCountChange(int value) {
            // 60 shows "01:00", 10–59 show "00:NN", and 0–9 are zero-padded, so 7 shows "00:07".
            if (value == 60) {
                mRecordTimeTextView.setText("01:00");
            } else if (value >= 10 && value <= 59) {
                mRecordTimeTextView.setText("00:" + value);
            } else if (value >= 0 & value <= 9) {
                mRecordTimeTextView.setText("00:0" + value);
                // Reaching 0 stops the recorder.
                if (value <= 0) {
                    // 倒计时结束
                    stopRecoder();
                }
            }
        }
    };

    /**
     * 聊天列表回调接口
     */
    private ChatAdapter.OnChatItemListener mOnChatItemListener = new ChatAdapter.OnChatItemListener() {

        @Override
        public void onAvatarClick(final long customerId) {
            // Each chat item action first closes the keyboard and panels.
            resetInputPanel();
            // Id 8 is skipped; type 0 opens customer detail for the current contact, and other
            // types open mate detail for the clicked id.
            if (customerId != 8L) {
                //点击客户头像进入详情页
                if (mType == 0) {
                    final Intent it = new Intent(mContext, CustomerDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("customer_id", mCustomer.getId());
                    bundle.putSerializable("customer_label", (Serializable) mLabelList);
                    bundle.putSerializable("new_customer_label", (Serializable) mLabelItemDetailList);
                    it.putExtras(bundle);
                    startActivityForResult(it, 0);
                } else {
                    final Intent it = new Intent(mContext, MateDetialActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", customerId);
                    it.putExtras(bundle);
                    startActivityForResult(it, 0);
                }
            }
        }

        @Override
        public void onSelfAvatarClick() {
            resetInputPanel();
            // Tapping one's own avatar opens the sales user's info screen.
            Intent intent = new Intent(mContext, SalesInfoActivity.class);
            startActivityForResult(intent, 0);
        }

        @Override
        public void onImageClick(ArrayList<String> urls, int selected) {
            resetInputPanel();

            // All image URLs of the chat are passed along with the tapped index.
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            intent.putExtra("image_urls", urls);
            intent.putExtra("image_index", selected);
            startActivityForResult(intent, 0);
        }

        @Override
        public void onImageLongClick(String imageUrl) {
        }

        @Override
        public void onImgTextClick(String title, String decs, String banner, String url,
                                   int imgTextType) {
            resetInputPanel();
            String setToH5 = "";
            // Type 2 cards add canShare=1, type 3 cards add the session token, and others have
            // canShare removed before the page opens.
            if (imgTextType == 2) {
                setToH5 = UrlUtil.addParam(url, "canShare=1");
            } else if (imgTextType == 3) {
                setToH5 = UrlUtil.addParam(url, "token=" + mApp.getToken());
            } else {
                setToH5 = UrlUtil.removeParam(url, "canShare");
            }
            final Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("data", setToH5);
            ShareBean shareBean = new ShareBean();
            shareBean.setDesc(decs);
            shareBean.setImg(banner);
            shareBean.setTitle(title);
            shareBean.setUrl(setToH5);
            // Share data built from the card travels with the page.
            intent.putExtra("share_data", shareBean);
            startActivityForResult(intent, 0);
        }

        /**
         * 失败的消息重发
         *
         * @param chatParsed
         */
        @Override
        public void onRetry(ChatParsed chatParsed) {
            // Rebuilds a ChatInfo from the list entry and resends it through repostMessage.
            ChatInfo chatInfo = ParseUtil.convertChatParsed(chatParsed);
            repostMessage(chatInfo);
        }

        @Override
        public void onLayoutClick(int position, ChatParsed chatParsed) {
            // Content type 28 opens the order, 27 a chat history page, 9 a shared design, and 8
            // the goods detail.
            if (chatParsed.getContentType() == 28) {
                ChatGrabOrderInfo chatGrabOrderInfo = (ChatGrabOrderInfo) chatParsed.getContentObject();

                Intent intent = new Intent(mContext, OrderDetailActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("order_id_key", String.valueOf(chatGrabOrderInfo.getOrderId()));
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            } else if (chatParsed.getContentType() == 27) {
                ChatLog chatLog = (ChatLog) chatParsed.getContentObject();

                // The history page address carries the contact id, chat sales id, chat time and
                // session token as query parameters.
                String url = "https://mall.example//webim/lastChatlog.htm?from="
                        + String.valueOf(chatLog.getCustomer().getId())
                        + "&to=" + String.valueOf(chatLog.getChatSalesId())
                        + "&before=" + String.valueOf(chatLog.getChatTime())
                        + "&token=" + mApp.getToken();

                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("data", url);
                mContext.startActivity(intent);

            } else if (chatParsed.getContentType() == 9) {
                ChatDesign chatDesign = (ChatDesign) chatParsed.getContentObject();
                final Intent intent = new Intent(mContext, ShareDesignControlActivity.class);
                intent.putExtra("MULTI_FRAGMENT_CLASS_NAME",
                        DesignDetailFragment.class.getName());
                intent.putExtra("data", chatDesign.getSharePhotoId());
                startActivity(intent);
            } else if (chatParsed.getContentType() == 8) {
                ChatGoods chatGoods = (ChatGoods) chatParsed.getContentObject();
                final Intent intent = new Intent(mContext, GoodsActivity.class);
                intent.putExtra("name", GoodsDetailFragment.class.getSimpleName());
                Bundle bundle = new Bundle();
                bundle.putLong("stockId", chatGoods.getStockId());
                // The sku id is only added when it is zero or more.
                if (chatGoods.getStockSkuId() >= 0) {
                    bundle.putLong("skuId", chatGoods.getStockSkuId());
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        }

        @Override
        public void onLayoutLongClick(int position, final ChatParsed chatParsed) {
            List<Map<String, Object>> items = new ArrayList<>();
            Map<String, Object> item;
            // 文字消息才有复制
            if (chatParsed.getContentType() == 0) {
                // Text messages get copy and forward; images from the contact get save; every
                // message gets delete.
                item = new HashMap<>();
                item.put("text", "复制");
                item.put("type", LongClickActionEnum.COPY);
                items.add(item);
                item = new HashMap<>();
                item.put("text", "转发");
                item.put("type", LongClickActionEnum.FORWARD);
                items.add(item);
            } else if (1 == chatParsed.getContentType()
                    && chatParsed.getFrom() != mSalesId) {
                item = new HashMap<>();
                item.put("text", "保存");
                item.put("type", LongClickActionEnum.SAVE);
                items.add(item);
            }
            item = new HashMap<>();
            item.put("text", "删除");
            item.put("type", LongClickActionEnum.DELETE);
            items.add(item);
            if (items.size() == 0) {
                return;
            }
            final SimpleAdapter adapter = new SimpleAdapter(mContext, items, R.layout
                    .item_simple_text_view,
                    new String[]{"text"},
                    new int[]{R.id.text_view});
            MaterialDialog mMaterialDialog;
            mMaterialDialog = new MaterialDialog.Builder(mContext).
                    backgroundColorRes(R.color.white).
                    adapter(adapter, new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View v, int which, CharSequence
                                text) {
                            dialog.dismiss();
                            Map<String, Object> item = (HashMap) adapter.getItem(which);
                            switch ((LongClickActionEnum) item.get("type")) {
                                case COPY:
                                    if (chatParsed.getContentType() == 0) {
                                        ChatText chatData = (ChatText) chatParsed.getContentObject();
                                        Util.copyLink(mContext, chatData.getContent());
                                    }
                                    break;
                                case FORWARD:
                                    // Forward builds a text or image content map and passes it to
                                    // Util.shareToMoreCustomer with request code 1002.
                                    Map<String, Object> map = null;
                                    if (chatParsed.getContentType() == 0) {
                                        ChatText chatData = (ChatText) chatParsed.getContentObject();
                                        map = SendMsgUtils.buildTextContentMap(chatData.getContent());
                                    } else if (1 == chatParsed.getContentType()) {
                                        ChatImage chatData = (ChatImage) chatParsed.getContentObject();
                                        String url = chatData.getUrl();
                                        BitmapWidthHeigh bitmapWidthHeigh = ImageUtil.getBitmapWidthHeigh(url);
                                        map = SendMsgUtils.buildPictureMsgContentMap(bitmapWidthHeigh, url);
                                    }
                                    if (map != null) {
                                        //分享至多个客户
                                        Util.shareToMoreCustomer(mChatCustomerActivity, 1002, map,
                                                R.string.forward_success, R.string.forward_failure);
                                    }
                                    break;
                                case SAVE:
                                    if (1 == chatParsed.getContentType()) {
                                        ChatImage chatData = (ChatImage) chatParsed.getContentObject();
                                        String url = chatData.getUrl();
                                        // Saving downloads the image through savePicture.
                                        savePicture(url);
                                    }
                                    break;
                                case DELETE:
                                    // Deletion goes through deleteMessage, which picks server or
                                    // local removal by status.
                                    deleteMessage(chatParsed);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).build();
            mMaterialDialog.show();
        }

        /**
         * 对网址，电话号码等特殊信息的点击动作
         *
         * @param txt
         */
        @Override
        public void onClickableSpanClick(String txt) {
            // find() succeeds when any part of the text looks like a web address, which opens the
            // link dialog; anything else is treated as a phone number.
            Matcher isUrl = Patterns.WEB_URL.matcher(txt);
            if (isUrl.find()) {
                showUrlDialog(txt);
            } else {
                showPhoneDialog(txt);
            }
        }

        @Override
        public void onCouponClick() {
            // Opens the coupon list only when the last coupon request returned at least one
            // coupon.
            if (mCouponList != null && mCouponList.size() > 0) {
                final Intent it = new Intent(mContext, CustomerCouponListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("coupon_list", (Serializable) mCouponList);
                bundle.putInt("data_type", 1);
                it.putExtras(bundle);
                mContext.startActivity(it);
            }
        }
    };

    /**
     * 粘贴时回调,用于兼容表情
     */
    private ChatEditText.OnTextContextMenuListener mOnTextContextMenuListener = new ChatEditText.OnTextContextMenuListener() {
        @Override
        public void onPaste() {
            // An empty clipboard leaves the text unchanged.
            CharSequence charSequence = Util.getCopyData(mContext);
            // 剪贴板为空
            if (charSequence == null) {
                return;
            }
            // Captured before the selection is deleted; it equals the selection start, so the
            // paste lands where the selection began.
            int index = mInputEditText.getSelectionStart();
            // 选中的范围
            int selectionStart = mInputEditText.getSelectionStart();
            int selectionEnd = mInputEditText.getSelectionEnd();
            Editable editable = mInputEditText.getText();
            // A selected range is replaced by the pasted text.
            if (selectionStart != selectionEnd) {
                editable.delete(selectionStart, selectionEnd);
            }
            // 兼容表情
            SpannableString dd = FaceConversionUtil.getExpressionString(mContext, String.valueOf
                    (charSequence));
            // Emoji codes in the clipboard text are converted to images before insertion; a null
            // result inserts nothing.
            if (dd != null) {
                editable.insert(index, dd);
            }
        }
    };
}
