/*
 * Background service that turns pushed messages and HTTP responses into local database writes,
 * notifications and in-process broadcasts. Each start intent carries a type code and a JSON
 * content string. onStartCommand queues the message, and a single worker drains the queue,
 * handling messages at least 40 ms apart, parsing each into a ChatInfo and dispatching it by type
 * to the chat, group chat, business, auth, system, kick-off and wake handlers. When a chat sender
 * is not cached, the service posts an HTTP request on EventBus, records its id in mRequestIdArray
 * and parks a listener under a counter value. onReceiveHttpResponseEvent accepts only ids it
 * recorded, calls the matching listener and then releases both entries. A start intent of type 100
 * instead requests app config, whose patch entries are downloaded and handed to Tinker.
 */
package com.brivinex.eke.activity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.chat.Model.ChatParsed;
import com.brivinex.eke.activity.common.chat.Model.GroupChatMessage;
import com.brivinex.eke.activity.common.chat.ParseUtil;
import com.brivinex.eke.activity.common.db.CustomerBeanTableHelper;
import com.brivinex.eke.activity.common.db.GroupMemberTableHelper;
import com.brivinex.eke.activity.common.db.NotifyDetailTableHelper;
import com.brivinex.eke.activity.common.notify.FennonixNotificationManager;
import com.brivinex.eke.activity.common.utils.BizIntentUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.db.dao.DesignOperation;
import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.http.HttpDownLoader;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.im.GroupChatEventMessage;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.fennonix.lib.manager.app.TinkerManager;
import com.fennonix.lib.manager.common.utils.FileUtil;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.http.IHttpAction;
import com.fennonix.lib.manager.model.vo.HttpRequestData;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpRequestEventMessage;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import de.greenrobot.dao.AbstractDaoSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Started but never bound, so all work comes from start intents and from EventBus responses. The
 * worker thread parks listeners while response handling removes them, so every access to the two
 * listener maps is synchronized on the map itself.
 */
public class PushCoreService extends Service {

    private Context mContext = null;
    private GuideAppLike mApp = null;
    private LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * greenDAO session taken from the application in onCreate. Every insert, replace and table
     * helper call here goes through it.
     */
    private AbstractDaoSession mDaoSession = null;

    /**
     * Pending customer lookups, keyed by the counter value that getCustomerInfo also puts under
     * "data" in the request bundle. onGetCustomerInfoResponse reads an entry and releaseRequest
     * removes it after the response is handled.
     */
    private LongSparseArray<Util.OnGetCustomerInfoListener> mListenerArray = new LongSparseArray<>();
    /**
     * Pending group member lookups, keyed the same way as mListenerArray but filled by
     * getGroupMemberList.
     */
    private LongSparseArray<Util.OnGetGroupMemberInfoListener> mMateListenerArray = new LongSparseArray<>();
    /**
     * Ids of HTTP requests posted by this service. A response whose msgId is not here is treated
     * as someone else's and left alone. The map is synchronized because ids are added and removed
     * from different threads.
     */
    private Map<Long, Boolean> mRequestIdArray = Collections.synchronizedMap(new HashMap<Long, Boolean>(20));
    /**
     * Shared counter. addHttpRequest adds it as one term of the request id, and the lookup methods
     * use its incremented value as the listener key, so no two lookups share a key.
     */
    private long mRequestSeq = 0;

    private static final String TAG = "fennonix-im";
    /**
     * Integer division gives 40 ms, the minimum gap between two handled queue messages. That caps
     * handling at 25 messages per second.
     */
    private static final int MAX_DIFF = 1000 / 25;
    private ExecutorService mThreadPool = Executors.newCachedThreadPool();
    /**
     * Holds pushed messages between onStartCommand and the worker, with a fixed capacity of 10240
     * pairs.
     */
    private BlockingQueue<MessagePair> mCacheQueue =
            new ArrayBlockingQueue<MessagePair>(10240);
    /**
     * Time the worker last finished its spacing wait. Zero means no message has been handled yet,
     * which skips the first wait.
     */
    private volatile long mLastReceivedTime = 0;
    /**
     * True while a worker task is scheduled or running. It is set and cleared under mQueueLock
     * together with the queue checks.
     */
    private volatile boolean mIsTaskRunning = false;
    private final Object mQueueLock = new Object();
    /**
     * Used only as the monitor for the worker's timed wait. Nothing in this class notifies it, so
     * the wait always runs its full timeout.
     */
    private static final Object sReconnectLock = new Object();

    /**
     * Returning null makes the service unbindable, so callers reach it only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers this instance on the default EventBus. It caches the context, the application
     * object, the local broadcast manager and the DAO session that every handler below reads.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        mContext = getApplicationContext();
        // The application-like object is cast to GuideAppLike because the handlers need its sales
        // id, token, login role and DAO session.
        mApp = (GuideAppLike) TinkerManager.getTinkerApplicationLike();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        mDaoSession = mApp.getDaoSession();
    }


    /**
     * Runs on the posting thread for every HttpResponseEventMessage on the default bus, including
     * responses meant for other subscribers. It returns false for null events, non-positive ids
     * and unknown ids. Every response this service owns returns true, even if handling throws.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        if (null == eventMessage) return false;
        boolean isOwnRequest = false;
        try {

            if (eventMessage.msgId <= 0) { return false; }
            // An id that addHttpRequest never recorded belongs to another component, so nothing is
            // consumed and nothing is released.
            if (null == mRequestIdArray.get(eventMessage.msgId)) { return false; }
            // From here on the finally block releases the id and any parked listener, whichever
            // branch runs or throws.
            isOwnRequest = true;

            if (eventMessage.actionEnum.equals(UserHttpAction.GET_CUSTOMER_DETAIL)) {

                // Only a success outcome calls into the listener path. Other outcomes fall through
                // to the finally block, which drops the parked listener without calling it.
                if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    onGetCustomerInfoResponse(eventMessage);
                }

            } else if (eventMessage.actionEnum.equals(UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN)) {

                if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // This is the reply to the silent login posted by onTokenExpired. Account,
                    // password and sign are read again from the stored login info and passed with
                    // the new reply JSON to Util.onLoginSuccess.
                    String json = (String) eventMessage.obj;
                    String userLoginInfo = SharedUtil.getString(mContext, "current_user_info");
                    // With no stored login there is nothing to apply, but the response still
                    // counts as handled.
                    if (TextUtils.isEmpty(userLoginInfo)) return true;
                    LoginBean bean = JSONObject.parseObject(userLoginInfo, LoginBean.class);
                    Util.onLoginSuccess(mContext, mApp, json, bean.getAccount(), bean.getPassword(), bean.getSign(), 0);
                }

            } else if (eventMessage.actionEnum.equals(MateHttpAction.GET_MSG_GROUP_MEMBER)) {

                // The bundle's "type" selects how a member reply is used. Type 0, which is also
                // the default when the key is absent, resolves a parked listener. Type 1 stores an
                // update along with its version.
                Bundle bundle = eventMessage.getData();
                int type = 0;
                if (null != bundle && bundle.containsKey("type")) {
                    type = bundle.getInt("type");
                }

                if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (type == 0) {
                        onGetGroupMemberInfoSuccess(eventMessage);
                    } else if (type == 1) {
                        onGetMemberUpdateSuccess(eventMessage, bundle);
                    }
                }
            } else if (UserHttpAction.APP_CONFIG_VALUE.equals(eventMessage.actionEnum)) {
                // Failed or non-zero config replies are consumed without any change.
                if (EventStatusEnum.FAIL.ordinal() == eventMessage.eventType || EventStatusEnum.NOT_ZERO.ordinal() == eventMessage.eventType) {
                    return true;
                }
                if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String patch_json = (String) eventMessage.obj;

                    // Each check below ends handling but still returns true, so the request is
                    // released either way.
                    JSONObject jsonObject = JSONObject.parseObject(patch_json);
                    if (jsonObject == null || jsonObject.isEmpty() || !jsonObject.containsKey("appConfigList")) {
                        // 请求失败
                        return true;
                    }
                    JSONArray array = jsonObject.getJSONArray("appConfigList");
                    if (array == null || array.isEmpty()) {
                        // 请求失败
                        return true;
                    }
                    // Walks every config entry. Entries without a "key" are skipped, and only keys
                    // containing android_patch_info are used.
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        if (o == null || !o.containsKey("key")) {
                            continue;
                        }
                        String key = o.getString("key");
                        if (key.contains("android_patch_info")) {
                            String value = o.getString("value");
                            // A value of two characters or fewer, such as "[]", holds no entry, so
                            // it is skipped before parsing.
                            if (!TextUtils.isEmpty(value) && value.length() > 2) {//容错处理
                                JSONArray array1 = JSONArray.parseArray(value);
                                if (array1 != null && array1.size() > 0) {
                                    // Each element is serialized back to JSON and offered on its
                                    // own, so one reply can trigger several patch updates.
                                    // onUpdatePatch calls Util.checkUpdatePatch again before
                                    // acting.
                                    for (int j = 0; j < array1.size(); j++) {
                                        JSONObject o1 = array1.getJSONObject(j);
                                        if (o1 != null) {
                                            String info = o1.toJSONString();
                                            // 判断是否是需要的版本
                                            if (Util.checkUpdatePatch(mContext, info)) {
                                                onUpdatePatch(info);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors and listener exceptions are only printed. The finally block still
            // releases the request.
            e.printStackTrace();
        } finally {
            if (isOwnRequest) {
                releaseRequest(eventMessage);
            }
        }
        return true;
    }

    /**
     * Forgets the request id. If the response bundle carries a "data" number, the listener under
     * that number is removed from both maps. Because one counter feeds both maps, a number exists
     * in at most one of them, and removing it from the other does nothing.
     */
    private void releaseRequest(HttpResponseEventMessage eventMessage) {
        mRequestIdArray.remove(eventMessage.msgId);
        Bundle bundle = eventMessage.getData();
        if (null != bundle && bundle.containsKey("data")) {
            long requestNo = bundle.getLong("data");
            synchronized (mListenerArray) {
                mListenerArray.remove(requestNo);
            }
            synchronized (mMateListenerArray) {
                mMateListenerArray.remove(requestNo);
            }
        }
    }

    /**
     * Stores the member parsed from the whole body, then saves the bundle's "version" under a key
     * prefixed with the sales id, then broadcasts the member as JSON. The bundle cannot be null
     * here, because type 1 was read from it. A missing "version" is stored as 0 by Bundle.getLong.
     */
    private void onGetMemberUpdateSuccess(HttpResponseEventMessage eventMessage, Bundle bundle) {
        if (null == eventMessage.obj) { return; }
        String json = (String) eventMessage.obj;

        if (TextUtils.isEmpty(json)) return;
        JSONObject jsonObject = JSONObject.parseObject(json);
        // An empty object such as "{}" stops here, before anything is written.
        if (jsonObject == null || jsonObject.isEmpty()) {
            return;
        }
        GroupMember groupMember = JSONObject.parseObject(json, GroupMember.class);
        mDaoSession.insertOrReplace(groupMember);
        SharedUtil.putLong(mContext, mApp.getSalesId() + "_now_group_member_version",
                bundle.getLong("version"));
        sendBroadCast(JSONObject.toJSONString(groupMember), "com.fennonix.guide.person_info_change");
    }

    /**
     * Parses customerInfoList into beans and passes the whole list to the listener parked under
     * the bundle's "data" number. It returns quietly if the body, the list, any element or that
     * number is missing. In that case the listener is never called and releaseRequest drops it
     * afterwards.
     */
    private void onGetCustomerInfoResponse(HttpResponseEventMessage eventMessage) {
        if (null == eventMessage.obj) { return; }
        String json = (String) eventMessage.obj;

        if (TextUtils.isEmpty(json)) { return; }

        JSONObject jsonObject = JSONObject.parseObject(json);
        if (jsonObject == null || jsonObject.isEmpty() || !jsonObject.containsKey("customerInfoList")) {
            return;
        }

        List<CustomerBean> customerBeanList = JSONObject.parseArray(jsonObject.getString("customerInfoList"),
                CustomerBean.class);

        if (customerBeanList == null || customerBeanList.size() <= 0) { return; }
        Bundle bundle = eventMessage.getData();
        if (null == bundle || !bundle.containsKey("data")) { return; }
        long requestNo = bundle.getLong("data");

        // The lookup runs under the map's lock, but onSuccess is called outside it, so a slow
        // listener cannot block other threads that use the map.
        Util.OnGetCustomerInfoListener listener;
        synchronized (mListenerArray) {
            listener = mListenerArray.get(requestNo);
        }
        if (null != listener) {
            listener.onSuccess(customerBeanList);
        }
    }


    /**
     * Unlike the customer path, the member parsed from "result" is written to the database before
     * the listener is looked up. The row is therefore cached even if no "data" number or listener
     * is found.
     */
    private void onGetGroupMemberInfoSuccess(HttpResponseEventMessage eventMessage) {
        if (null == eventMessage.obj) { return; }
        String json = (String) eventMessage.obj;

        if (TextUtils.isEmpty(json)) return;
        JSONObject jsonObject = JSONObject.parseObject(json);
        if (jsonObject == null || jsonObject.isEmpty() || !jsonObject.containsKey("result")) {
            return;
        }
        GroupMember groupMember = JSONObject.parseObject(jsonObject.getString("result"), GroupMember.class);
        if (null == groupMember) { return; }
        mDaoSession.insertOrReplace(groupMember);
        Bundle bundle = eventMessage.getData();
        if (null == bundle || !bundle.containsKey("data")) { return; }
        long requestNo = bundle.getLong("data");

        Util.OnGetGroupMemberInfoListener listener;
        synchronized (mMateListenerArray) {
            listener = mMateListenerArray.get(requestNo);
        }
        if (null != listener) {
            listener.onSuccess(groupMember);
        }
    }

    /**
     * Clearing the id map makes onReceiveHttpResponseEvent ignore any response still in flight.
     * shutdownNow interrupts a running worker, and the pool is nulled so onStartCommand can build
     * a new one later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mRequestIdArray.clear();
        try {
            // Released inside the try so that a failure here is printed and does not escape
            // onDestroy.
            FennonixNotificationManager.release();

            if (mThreadPool != null) {
                mThreadPool.shutdownNow();
                mThreadPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a request event for the HTTP layer and records its id so the response is recognized.
     * The id adds the current time, this service's hash code, the action's hash code and the
     * incremented counter. For example, time 1,000,000 with hashes 300 and 40 and counter 5 gives
     * 1,000,345. The caller's bundle travels as the extra, and the data bundle holds type 1 plus
     * the serialized HttpRequestData.
     */
    protected void addHttpRequest(Map<String, String> paramsMap, Object action, Bundle bundle) {
        HttpRequestEventMessage eventMessage = HttpRequestEventMessage.obtain();
        eventMessage.eventType = 2;
        eventMessage.actionEnum = action;
        long requestNo = System.currentTimeMillis() + this.hashCode() + action.hashCode() + (++mRequestSeq);
        // The id is recorded before posting, so even a response delivered synchronously during
        // post is recognized.
        mRequestIdArray.put(requestNo, true);
        // action must implement IHttpAction. Any other type fails this cast with a
        // ClassCastException.
        IHttpAction httpAction = (IHttpAction) eventMessage.actionEnum;
        HttpRequestData request = new HttpRequestData(requestNo, httpAction.getHttpMethod(), true,
                httpAction.getUrl(), httpAction.getRetryCount(), paramsMap);

        Bundle data = new Bundle();
        data.putInt("type", 1);
        // The HTTP layer receives the full request description, including method, URL, retry count
        // and parameters, as one JSON string.
        data.putString("data", JSONObject.toJSONString(request));

        eventMessage.msgId = requestNo;
        eventMessage.setData(data);
        eventMessage.setExtra(bundle);

        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Answers from the local customer cache when possible, calling the listener right away on the
     * calling thread with a one-element list. Otherwise it requests the customer's detail by id
     * and parks the listener under a new counter value. That value is also sent in the request
     * bundle as "data", which is how the response finds the listener.
     */
    private void getCustomerInfo(long id, Util.OnGetCustomerInfoListener listener) {

        CustomerBean customerBean = Util.getCustomerBean(mApp, id);

        if (null != customerBean) {
            List<CustomerBean> customerBeans = new ArrayList<>();
            customerBeans.add(customerBean);
            listener.onSuccess(customerBeans);

        } else {

            long requestNo = ++mRequestSeq;

            Map<String, String> paramsMap = new HashMap<>();
            // The token is read at call time, so a request built just after re-login carries the
            // new token.
            paramsMap.put("token", mApp.getToken());
            paramsMap.put("customerIds", String.valueOf(id));
            Bundle bundle = new Bundle();
            bundle.putLong("data", requestNo);
            addHttpRequest(paramsMap, UserHttpAction.GET_CUSTOMER_DETAIL, bundle);
            synchronized (mListenerArray) {
                mListenerArray.put(requestNo, listener);
            }

        }
    }

    /**
     * Has three outcomes. A member cached under this member id and role is returned at once; the
     * cache lookup does not use groupId. Member id 8 gets a placeholder row that is built, saved
     * and returned without any request. Any other member is fetched from the server, with the
     * listener parked as in getCustomerInfo.
     */
    private void getGroupMemberList(long groupId, long fromId, int fromRole, Util.OnGetGroupMemberInfoListener listener) {

        GroupMember groupMember = GroupMemberTableHelper.getGroupMember(mDaoSession, fromId, fromRole);

        if (null != groupMember) {
            listener.onSuccess(groupMember);
        } else if (fromId == 8L) {
            // The placeholder keeps the given group, member id and role, so later cache lookups
            // for the same id and role find it.
            GroupMember member = new GroupMember();
            member.setGroupId(groupId);
            member.setMemberId(fromId);
            member.setRoleId(fromRole);
            member.setName("系统");
            member.setAvatar("");
            mDaoSession.insertOrReplace(member);
            listener.onSuccess(member);
        } else {

            // A fresh counter value keys this listener in mMateListenerArray and is sent as
            // "data", mirroring getCustomerInfo.
            long requestNo = ++mRequestSeq;

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", mApp.getToken());
            paramsMap.put("accountRole", String.valueOf(fromRole));
            paramsMap.put("groupId", String.valueOf(groupId));
            paramsMap.put("memberId", String.valueOf(fromId));
            Bundle bundle = new Bundle();
            bundle.putLong("data", requestNo);
            addHttpRequest(paramsMap, MateHttpAction.GET_MSG_GROUP_MEMBER, bundle);
            synchronized (mMateListenerArray) {
                mMateListenerArray.put(requestNo, listener);
            }
        }
    }

    /**
     * Stores a kick-off flag scoped by sales id and sends an in-process broadcast. The message
     * content itself is not read.
     */
    private void onHandleKickOffNotify() {
        SharedUtil.putBoolean(mContext, mApp.getSalesId() + "_kick_off_status", true);
        Intent intent = new Intent("com.fennonix.lib.action.IM_BE_KICK_OFF_MESSAGE");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Messages whose sender role is 2 are dropped. For other senders the profile is resolved
     * first, and only then is the message saved, notified (when addressed to the current sales id)
     * and broadcast. If the lookup only fails, the message is neither saved nor broadcast, because
     * onFail does nothing.
     */
    private void onHandleChatMessage(final ChatInfo chatInfo) {
        // A null role throws here. onHandleMessage catches the exception and skips the message.
        if (chatInfo.getFromRole().shortValue() != 2) {
            getCustomerInfo(chatInfo.getFrom(), new Util.OnGetCustomerInfoListener() {
                @Override
                public void onSuccess(List<CustomerBean> customerBeans) {
                    if (customerBeans != null && customerBeans.size() > 0) {
                        // The first bean's profile is stored with the message. The trailing 0 is
                        // the flag that onHandleSystemNotify sets to 1.
                        TalkMessageDbHelper.saveReceivedChatInfoIntoTable(mContext, mApp, mDaoSession,
                                customerBeans.get(0).getCustomerVo(), chatInfo, 0);
                        if (chatInfo.getTo() != null && chatInfo.getTo() == mApp.getSalesId()) {
                            FennonixNotificationManager.initChatNotify(mContext, chatInfo, customerBeans.get(0).getCustomerVo());
                        }
                        sendBroadCast(chatInfo, "com.fennonix.guide.user_message");
                    }
                }

                @Override
                public void onFail(int statusCode) {

                }
            });
        }
    }

    /**
     * The member lookup only gates the work. Once a member is known, the message row is saved, the
     * group unread counter is raised by 1, a notification is raised for messages to the current
     * sales id, and a GroupChatEventMessage is posted.
     */
    private void onHandleGroupChatMessage(final ChatInfo chatInfo) {
        getGroupMemberList(chatInfo.getGroupId(), chatInfo.getFrom(), chatInfo.getFromRole().shortValue(), new Util.OnGetGroupMemberInfoListener() {
            @Override
            public void onSuccess(GroupMember groupMember) {
                if (null != groupMember) {
                    TalkMessageDbHelper.saveGroupTable(mContext, mApp.getSalesId(),
                            mDaoSession, chatInfo, 0);
                    if (chatInfo.getTo() != null && chatInfo.getTo() == mApp.getSalesId()) {
                        FennonixNotificationManager.initGroupNotify(mContext, chatInfo, groupMember);
                    }
                    Util.updateSharedKeyCount(mContext, "new_group_chat_count", mApp.getSalesId(), 1);
                    // The parse receives the DAO session from the application rather than the
                    // cached field.
                    ChatParsed chatParsed = ParseUtil.parsedChatGroup(mContext, chatInfo, mApp.getDaoSession());
                    EventBus.getDefault().post(new GroupChatEventMessage(chatParsed));
                }
            }

            @Override
            public void onFail(int statusCode) {

            }
        });


    }

    /**
     * Dispatches business notices by content type. Most branches follow one pattern: set a "new"
     * index flag scoped by sales id, send an in-process broadcast with either the raw content or
     * the whole ChatInfo as JSON, and record the notice through
     * NotifyDetailTableHelper.parseNotify. Any type without a case, such as 38 or 108, is ignored.
     */
    private void onHandleBizMessage(final ChatInfo chatInfo) {
        switch (chatInfo.getContentType()) {
            case 4:
                // A "disable" value of 0 means a customer was added; fastjson's getIntValue also
                // returns 0 when the key is missing. Any other value removes the customer named by
                // customerId.
                JSONObject object = JSONObject.parseObject(chatInfo.getContent());
                final boolean isAddFriend = object.getIntValue("disable") == 0;
                if (isAddFriend) {
                    SharedUtil.putNewIndex(mContext, "new_fan_index", mApp.getSalesId(), true);
                    // The embedded customerInfoVo is stamped with the current sales id and the
                    // local time before it is saved and broadcast.
                    CustomerBean customerBean = JSONObject.parseObject(object.getString("customerInfoVo"), CustomerBean.class);
                    customerBean.setOwnId(mApp.getSalesId());
                    customerBean.setUpdateTime(System.currentTimeMillis());
                    CustomerBeanTableHelper.addCustomerBean(mDaoSession, customerBean);
                    sendBroadCast(JSONObject.toJSONString(customerBean), "com.fennonix.guide.add_user");
                    SharedUtil.putNewIndex(mContext, "new_member_index", mApp.getSalesId(), true);
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                } else {
                    // A missing customerId reads as 0 and is passed to removeCustomerBean as is.
                    long customerId = object.getLongValue("customerId");
                    CustomerBeanTableHelper.removeCustomerBean(mDaoSession, customerId);
                    sendBroadCast(object.toJSONString(), "com.fennonix.guide.remove_use");
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }
                break;
            case 5:
                SharedUtil.putNewIndex(mContext, "new_order_index", mApp.getSalesId(), true);
                sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.service_neworder");
                NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                        mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                break;
            case 6:
                SharedUtil.putNewIndex(mContext, "new_order_index", mApp.getSalesId(), true);
                sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.service_orderpay");
                NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                        mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                break;
            case 7:
                SharedUtil.putNewIndex(mContext, "new_goods_index", mApp.getSalesId(), true);
                sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.service_newproduct");
                NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                        mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                break;
            case 8:
                sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.service_productsold");
                NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                        mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                break;
            case 9:
                // The stored choice defaults to true, so with no saved preference the first of the
                // two broadcasts is sent.
                if (SharedUtil.getBoolean(mContext, "qr_new_customer", true)) {
                    sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.service_fittingroom");
                } else {
                    sendBroadCast(chatInfo.getContent(), "com.fennonix.open_to_deposit");
                }
                break;
            case 10:
                sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.anonymous_bind");
                break;
            case 14:
                // A new design operation is saved with state 0 and owned by the current sales id
                // before it is broadcast.
                DesignOperation operation = JSONObject.parseObject(chatInfo.getContent(), DesignOperation.class);
                operation.setState(0);
                operation.setOwnId(mApp.getSalesId());
                TalkMessageDbHelper.saveDesignOperation(mDaoSession, operation);
                sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.show_design_operator");
                NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                        mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                break;

            case 19:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.appraise_sales");
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }
                break;

            case 20:
            case 21:
                // Types 20 and 21 put only the message id under "data", not the content.
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
                Intent intent = new Intent();
                intent.setAction("com.fennonix.guide.privilege.login_out");
                intent.putExtra("data", chatInfo.getMsgId());
                manager.sendBroadcast(intent);
                NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                        mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                break;
            case 22:
            case 23:
            case 28:
            case 29:
            case 30:
            case 31:
                // In this group the broadcast and the index flag happen even when the content is
                // empty; only the notice record requires content.
                sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.new_subscribe");
                SharedUtil.putNewIndex(mContext, "new_book_index", mApp.getSalesId(), true);
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }
                break;
            case 24:
            case 25:
            case 33:
            case 34:
            case 35:
                // The index flag is set for every type in this group, while the broadcast and the
                // record need non-empty content.
                SharedUtil.putNewIndex(mContext, "new_order_index", mApp.getSalesId(), true);
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.order_closed");
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }
                break;
            case 26:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }
                break;
            case 27:
                SharedUtil.putNewIndex(mContext, "new_sales_comment_index", mApp.getSalesId(), true);
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.level_up");
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }
                break;
            case 32:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }
                break;
            case 36:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    SharedUtil.putNewIndex(mContext, "new_activity_index", mApp.getSalesId(), true);
                    sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.new_activity");
                }
                break;
            case 37:
                SharedUtil.putNewIndex(mContext, "new_order_index", mApp.getSalesId(), true);
                NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                        mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                break;
            case 39:
                sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.service_newproduct");
                NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                        mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                break;
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
                // For refund types all three steps, broadcast, flag and record, depend on
                // non-empty content.
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.new_refund_order");
                    SharedUtil.putNewIndex(mContext, "new_refund_index", mApp.getSalesId(), true);
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }

                break;
            case 49:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }
                break;
            case 50:
            case 51:
                // Types 50 to 52 only broadcast; nothing is recorded and no flag is set.
                sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.dismission_or_exchange");
                break;
            case 52:
                sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.dimiss_to_store_manager");
                break;
            case 60:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    // From here on most branches broadcast the whole ChatInfo as JSON instead of
                    // the raw content, so receivers also get ids, type and send time.
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.order_confirm");
                }
                break;
            case 61:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    // Grab notices share one index flag, and each notice type raises its own
                    // counter by 1.
                    SharedUtil.putNewIndex(mContext, "new_grab_index", mApp.getSalesId(), true);
                    Util.updateSharedKeyCount(mContext, "robed_order_count", mApp.getSalesId(), 1);
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.new_robed_order");
                }
                break;
            case 62:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    SharedUtil.putNewIndex(mContext, "new_grab_index", mApp.getSalesId(), true);
                    Util.updateSharedKeyCount(mContext, "robed_consult_count", mApp.getSalesId(), 1);
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.new_robed_consult");
                }
                break;
            case 63:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    SharedUtil.putNewIndex(mContext, "new_assign_index", mApp.getSalesId(), true);
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.order_dispatch");
                }
                break;
            case 64:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.order_dispatch_to_sales");
                }
                break;
            case 65:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.order_share");
                }
                break;
            case 66:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    SharedUtil.putNewIndex(mContext, "new_assign_index", mApp.getSalesId(), true);
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.chat_assign");

                }
                break;
            case 67:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.assign_to_sales");

                }
                break;
            case 68:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.rob_success");

                }
                break;
            case 69:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.sign_notice_to_boss");

                }
                break;
            case 70:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.order_confirm_overtime");
                }
                break;
            case 71:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    SharedUtil.putNewIndex(mContext, "new_coupon_index", mApp.getSalesId(), true);
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.receive_coupon");
                }
                break;
            case 72:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }
                break;
            case 100:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.task_assign"
                    );
                }
                break;
            case 101:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.task_update");
                }
                break;
            case 102:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.task_delete");
                }
                break;
            case 103:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.task_complete_sales");
                }
                break;
            case 104:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.task_overtime_sales");
                }
                break;
            case 105:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.task_statistics");
                }
                break;
            case 106:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.coupon_chager_off_to_sales");
                }

                break;
            case 107:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.appraise_complete_to_sales");
                }
                break;
            case 109:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                    sendBroadCast(JSONObject.toJSONString(chatInfo), "com.fennonix.guide.order_close_all");
                }
                break;
            case 110:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }
                break;
            case 112:
                // Types 112 and 113 send bare broadcasts with no payload and record nothing.
                LocalBroadcastManager appSwitchManager = LocalBroadcastManager.getInstance(mContext);
                Intent intent_app_switch = new Intent();
                intent_app_switch.setAction("com.fennonix.guide.switch_to_pro_app");
                appSwitchManager.sendBroadcast(intent_app_switch);
                break;
            case 113:
                LocalBroadcastManager appTypeIncrementManager = LocalBroadcastManager.getInstance(mContext);
                Intent intent_app_increment = new Intent();
                intent_app_increment.setAction("com.fennonix.guie_open_to_limit");
                appTypeIncrementManager.sendBroadcast(intent_app_increment);
                break;
            case 117:
            case 118:
            case 119:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    // The notification text is the inner "content" field. The notification id is
                    // the current time cast to int, so notices posted in different milliseconds
                    // get different ids.
                    JSONObject jsonObject = JSONObject.parseObject(chatInfo.getContent());
                    String content = jsonObject.getString("content");

                    Intent action_intent = BizIntentUtil.getQuotaIntent(mContext, chatInfo.getContentType().shortValue());
                    FennonixNotificationManager.notifyBizInfo(
                            (int) System.currentTimeMillis(), mContext, action_intent, null, content);
                }
                break;
            case 123:
                // Type 123 reuses the order-paid broadcast but records no notice and sets no flag.
                sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.service_orderpay");
                break;
            case 125:
                if (!TextUtils.isEmpty(chatInfo.getContent())) {
                    NotifyDetailTableHelper.parseNotify(mContext, mDaoSession,
                            mApp.getSalesId(), chatInfo.getTo(), chatInfo.getContentType().shortValue(), chatInfo.getContent(), chatInfo.getSendTime());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Treats the message as sent by the built-in system user. It is saved with that profile and
     * flag 1, notified when addressed to the current sales id, and broadcast the same way as a
     * chat message.
     */
    private void onHandleSystemNotify(final ChatInfo chatMsgInfo) {

        CustomerVo systemBean = Util.getSystemUserInfo(mContext);

        TalkMessageDbHelper.saveReceivedChatInfoIntoTable(mContext, mApp,
                mDaoSession, systemBean, chatMsgInfo, 1);
        if (chatMsgInfo.getTo() != null && chatMsgInfo.getTo() == mApp.getSalesId()) {
            FennonixNotificationManager.initChatNotify(mContext, chatMsgInfo, systemBean);
        }
        sendBroadCast(chatMsgInfo, "com.fennonix.guide.user_message");
    }

    /**
     * Only raises a wake notification for messages addressed to the current sales id. Nothing is
     * stored or broadcast.
     */
    private void onHandleAppBackGroundMessage(final ChatInfo chatMsgInfo) {
        CustomerVo vo = Util.getSystemUserInfo(mContext);

        if (chatMsgInfo.getTo() != null && chatMsgInfo.getTo() == mApp.getSalesId()) {
            FennonixNotificationManager.initWakeNotify(mContext, chatMsgInfo, vo);
        }

    }

    /**
     * Receives every type that onHandleMessage does not route, and does nothing with it.
     */
    private void onHandleOtherMessage(final ChatInfo chatInfo) {

    }

    /**
     * Reads "status" from the content. 401 triggers a re-login only when the app holds no token.
     * 4001 sets a forced re-login flag and broadcasts the content. 0 stores the server clock minus
     * the local clock; for example, server time 1,000,500 against local 1,000,000 stores 500. Any
     * other status is ignored.
     */
    private void onHandleAuthRspMessage(final ChatInfo chatInfo) {
        int resCode = JSONObject.parseObject(chatInfo.getContent()).getIntValue("status");
        if (resCode == 401) {
            if (mApp.getToken() == null || mApp.getToken().isEmpty()) {
                onTokenExpired();
            }
        } else if (resCode == 4001) {
            SharedUtil.putBoolean(mContext, mApp.getSalesId() + "_force_re_login", true);
            sendBroadCast(chatInfo.getContent(), "com.fennonix.guide.service_loginask");
        } else if (resCode == 0) {
            try {
                long currentTime = JSONObject.parseObject(chatInfo.getContent())
                        .getLongValue("currentTime");
                // The offset is stored under a fixed key, not one scoped by sales id.
                SharedUtil.putLong(mContext, "time_diff_with_server", currentTime - System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replays the stored login silently unless the user logged out on purpose. The stored account,
     * password and sign fill mobile, timestamp and sign, together with client type, app version,
     * push token and login role. The reply is handled in the ROLE_SINGLE_SIGN_ON_LOGIN branch of
     * onReceiveHttpResponseEvent.
     */
    private void onTokenExpired() {
        String userLoginInfo = SharedUtil.getString(mContext, "current_user_info");
        boolean isUserExit = SharedUtil.getBoolean(mContext, "is_user_exit", false);//判断是否是退出登陆

        if (!TextUtils.isEmpty(userLoginInfo) && !isUserExit) {

            // The time is used only as the bundle's "data" value. No listener is parked for this
            // request, so releaseRequest finds nothing to remove.
            long requestNo = System.currentTimeMillis();
            LoginBean bean = JSONObject.parseObject(userLoginInfo, LoginBean.class);

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("mobile", bean.getAccount());
            paramsMap.put("timestamp", bean.getPassword());
            paramsMap.put("sign", bean.getSign());
            paramsMap.put("enc", String.valueOf(false));
            paramsMap.put("clientType", String.valueOf(Util.getPushType(mContext)));
            paramsMap.put("ver", PhoneUtil.getVersionName(mContext));
            paramsMap.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
            paramsMap.put("loginRole", String.valueOf(mApp.getLoginRole()));
            Bundle bundle = new Bundle();
            bundle.putLong("data", requestNo);
            addHttpRequest(paramsMap, UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN, bundle);

        }
    }

    /**
     * Each sendBroadCast overload puts its payload as a Serializable extra under broad_intent_key
     * and sends it through LocalBroadcastManager, so only receivers inside this process get it.
     */
    private void sendBroadCast(String content, String action) {

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction(action);
        bundle.putSerializable("broad_intent_key", content);
        intent.putExtras(bundle);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Same delivery as the String overload, carrying a parsed chat as the payload.
     */
    private void sendBroadCast(ChatParsed chatMsgInfo, String action) {

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction(action);
        bundle.putSerializable("broad_intent_key", chatMsgInfo);
        intent.putExtras(bundle);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Same delivery again, carrying the raw ChatInfo so receivers get every field of the message.
     */
    private void sendBroadCast(ChatInfo chatMsgInfo, String action) {

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction(action);
        bundle.putSerializable("broad_intent_key", chatMsgInfo);
        intent.putExtras(bundle);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Wraps a parsed chat in a pooled GroupChatMessage and posts it on the default bus. This is a
     * different event type from the GroupChatEventMessage posted by onHandleGroupChatMessage.
     */
    private void sendGroupChatMessageEvent(ChatParsed chat) {

        GroupChatMessage eventMessage = GroupChatMessage.obtain();
        eventMessage.obj = chat;
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * One queued push: the raw JSON content and the type code from the start intent, which
     * onHandleMessage dispatches on.
     */
    private static class MessagePair {
        public String content;
        public int type;
    }

    /**
     * Posts an app-config request with no parameters and an empty bundle. Patch entries in the
     * reply are processed by onReceiveHttpResponseEvent.
     */
    private void checkUpdatePatch() {
        Map<String, String> paramsMap = new HashMap<>();
        Bundle bundle = new Bundle();
        addHttpRequest(paramsMap, UserHttpAction.APP_CONFIG_VALUE, bundle);
    }

    /**
     * Intents without a "type" extra are ignored. Type 100 checks for patches. Any other type with
     * non-empty "content" is queued, and a worker is started only if none is running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent && intent.hasExtra("type")) {
            // 32767 is returned only when "type" exists but is not stored as an int.
            int type = intent.getIntExtra("type", 32767);
            if (type == 100) {
                checkUpdatePatch();
            } else {
                String data = intent.getStringExtra("content");
                if (!TextUtils.isEmpty(data)) {
                    try {
                        if (null == mCacheQueue) {
                            mCacheQueue = new ArrayBlockingQueue<MessagePair>(10240);
                        }
                        MessagePair message = new MessagePair();
                        message.content = data;
                        message.type = type;
                        synchronized (mQueueLock) {
                            // offer never blocks. When 10240 pairs are already waiting it returns
                            // false and this message is not queued.
                            mCacheQueue.offer(message);
                            // The offer and this flag check share mQueueLock with the worker's
                            // exit check. Either the running worker sees this pair, or a new
                            // worker is started here.
                            if (!mIsTaskRunning) {
                                // The worker and onDestroy both null the pool when they stop it,
                                // so it is created again on demand.
                                if (null == mThreadPool) {
                                    mThreadPool = Executors.newCachedThreadPool();
                                }
                                mThreadPool.execute(mMessageHandle);
                                mIsTaskRunning = true;
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }


        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Worker loop. It waits up to 5 s for the next pair, keeps consecutive handling at least
     * MAX_DIFF ms apart, and handles pairs one at a time on this single thread. After a 5 s poll
     * returns nothing and the queue is confirmed empty under mQueueLock, it clears the running
     * flag, shuts its own pool down and exits.
     */
    private Runnable mMessageHandle = new Runnable() {
        @Override
        public void run() {
            boolean isDrained = false;
            try {
                mIsTaskRunning = true;
                MessagePair message;

                while (true) {
                    // Returns null after 5 s without a message; that is the only path to a normal
                    // exit.
                    message = mCacheQueue.poll(5L, TimeUnit.SECONDS);

                    long now = System.currentTimeMillis();
                    // For example, if the last stamp was 1,000 ms and now is 1,015 ms, the
                    // duration is 15 ms and the wait below lasts 25 ms.
                    final long duration = now - mLastReceivedTime;
                    // keep at least MAX_DIFF ms between two handled messages
                    if ((mLastReceivedTime != 0) && (duration < MAX_DIFF)) {
                        try {
                            synchronized (sReconnectLock) {
                                sReconnectLock.wait(MAX_DIFF - duration);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The stamp is taken after the wait, so spacing is measured between handling
                    // starts rather than between poll returns.
                    mLastReceivedTime = System.currentTimeMillis();

                    if (null != message) {
                        onHandleMessage(message);
                    } else {
                        // Rechecking under the lock means a pair offered after the poll timed out
                        // keeps this worker alive instead of being left in the queue.
                        synchronized (mQueueLock) {
                            if (mCacheQueue.isEmpty()) {
                                isDrained = true;
                                mIsTaskRunning = false;
                                if (mThreadPool != null) {
                                    // shutdownNow called from inside the task interrupts this
                                    // thread, and the loop breaks immediately after.
                                    mThreadPool.shutdownNow();
                                    mThreadPool = null;
                                }
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // If an exception ended the loop, the flag and pool are reset here, so the next
                // onStartCommand starts a fresh worker. Pairs still queued wait until then.
                if (!isDrained) {
                    synchronized (mQueueLock) {
                        mIsTaskRunning = false;
                        if (mThreadPool != null) {
                            mThreadPool.shutdownNow();
                            mThreadPool = null;
                        }
                    }
                }
            }
        }
    };

    /**
     * Parses the content into a ChatInfo. The message is kept only if it has no recipient, no
     * sales id is set yet (0), or it is addressed to the current sales id. Type 13 is chat, 12
     * group chat, 14 business, 2 auth reply, 11 system notice, 111 kick-off and 18 wake; any other
     * type goes to onHandleOtherMessage. Any exception is printed and the message is dropped.
     */
    private void onHandleMessage(MessagePair message) {
        try {
            if (null != message) {
                ChatInfo chatInfo = JSONObject.parseObject(message.content, ChatInfo.class);
                if (chatInfo.getTo() == null || mApp.getSalesId() == 0L || chatInfo.getTo() == mApp.getSalesId()) {
                    // The owner is set to the recipient before any handler saves the message.
                    chatInfo.setOwner(chatInfo.getTo());
                    int type = message.type;
                    if (type == 13) {
                        onHandleChatMessage(chatInfo);
                    } else if (type == 12) {
                        onHandleGroupChatMessage(chatInfo);
                    } else if (type == 14) {
                        onHandleBizMessage(chatInfo);
                    } else if (type == 2) {
                        onHandleAuthRspMessage(chatInfo);
                    } else if (type == 11) {
                        onHandleSystemNotify(chatInfo);
                    } else if (type == 111) {
                        onHandleKickOffNotify();
                    } else if (type == 18) {
                        onHandleAppBackGroundMessage(chatInfo);
                    } else {
                        onHandleOtherMessage(chatInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An entry with state 1 withdraws the patch: the stored version is reset to 0 and the
     * installed zip is deleted. Otherwise patch_url is downloaded to a temporary file. After a
     * successful download the old zip is deleted and the temporary file is renamed into place; if
     * the rename succeeds, its patch_ver is stored and the file is handed to TinkerInstaller. A
     * failed download leaves the old zip and version untouched.
     */
    private void onUpdatePatch(final String patch_json) {
        if (TextUtils.isEmpty(patch_json)) return;
        if (!Util.checkUpdatePatch(mContext, patch_json)) return;
        final JSONObject object = JSONObject.parseObject(patch_json);
        if (object.getInteger("state") == 1) {//终止下载 清空信息
            SharedUtil.putInt(mContext, "used_patch_ver", 0);
            FileUtil.deleteFile(mContext.getFilesDir().getAbsolutePath().concat("/patch/fennonix-patch.zip"));
        } else {
            String patch_url = object.getString("patch_url");
            HttpDownLoader downLoader = new HttpDownLoader(mContext);
            // The download goes to a temporary name so the installed patch is only touched once a
            // complete file exists.
            final String savePath = mContext.getFilesDir().getAbsolutePath().concat("/patch/fennonix-patch-tmp.zip");
            downLoader.urlDownloadToFile(patch_url, savePath, new HttpDownLoader.IDownloadCallback() {
                @Override
                public void onDownloadSuccess(String savePath) {
                    String patchFile = mContext.getFilesDir().getAbsolutePath().concat("/patch/fennonix-patch.zip");
                    File file1 = new File(patchFile);
                    Logger.v(TAG, "patchPath : " + file1.exists());
                    // The old zip is deleted before the rename. If the rename then fails, no zip
                    // remains and the stored version is unchanged.
                    FileUtil.deleteFile(patchFile);
                    // 重命名文件
                    if (FileUtil.renameFile(savePath, patchFile)) {
                        int id = object.getIntValue("patch_ver");
                        SharedUtil.putInt(mContext, "used_patch_ver", id);
                        File file = new File(patchFile);
                        Logger.v(TAG, "loadfile patchPath : " + file.exists());
                        Logger.v(TAG, "android.os.Build.MANUFACTURER; : " + Build.MANUFACTURER);
                        // Tinker receives the final path only after the version has been stored.
                        TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), patchFile);
                    }
                }

                @Override
                public void onDownloadFail(String s) {

                }
            });
        }
    }
}
