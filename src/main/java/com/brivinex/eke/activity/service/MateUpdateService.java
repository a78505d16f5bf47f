/*
 * Takes server replies carrying group member pages, fills each member's pinyin initials and full
 * pinyin, and saves them to the local database. A per-salesperson, per-group version stored in
 * preferences is read on create. When the server's groupVersion equals it, or the final page
 * arrives, the new version is saved, a local "group_member_synchronized" broadcast is sent and the
 * service stops. Responses are matched by request ids registered through LoopRequestService;
 * failed requests and other actions stop the service.
 */
package com.brivinex.eke.activity.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.pinyin.JianpinUtil;
import com.fennonix.lib.manager.common.utils.pinyin.QuanpinUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更新伙伴列表的服务
 */
@Deprecated
public class MateUpdateService extends LoopRequestService {
    private long mGroupId;
    private long mSalesId;
    private int mCurrentIndex;
    /**
     * Stored version; 0 means none, so a stored 0 never counts as up to date.
     */
    private long mCurrentVersion;


    public MateUpdateService() {
        super(MateUpdateService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSalesId = mApp.getSalesId();
        // The preference key combines the sales id and mGroupId.
        mCurrentVersion = SharedUtil.getLong(mContext, mSalesId + "_" + mGroupId + "_now_group_member_version");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }


    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.ASYNC)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        if (msg == null) return false;
        if ((msg.msgId <= 0L) || (mRequestIdArray.get(msg.msgId) == null)) return false;

        if (MateHttpAction.GET_MSG_GROUP_MEMBER_INFO_LIST.equals(msg.actionEnum)) {
            if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) (msg.obj);
                JSONObject resultJson = JSONObject.parseObject(result);
                if (resultJson == null || resultJson.isEmpty()) {
                    // 更新失败
                    stopServiceSelf();
                    return true;
                }

                long serverVersion = resultJson.getLongValue("groupVersion");
                // E.g. stored 7 and server 7: success is recorded without touching the database.
                if (mCurrentVersion != 0 && mCurrentVersion == serverVersion) {
                    setUpdateSuccessStatus(serverVersion);
                    return true;
                } else if (!resultJson.containsKey("groupMemberList") || !resultJson.containsKey("all")) {
                    return true;
                }
                boolean isAll = resultJson.getBooleanValue("all");
                List<GroupMember> records = JSONObject.parseArray(resultJson.getString("groupMemberList"), GroupMember.class);

                // An empty final page still counts as a successful sync.
                if ((records == null || records.size() <= 0) && isAll) {
                    setUpdateSuccessStatus(serverVersion);
                    return true;
                }
                for (GroupMember gm : records) {
                    // Search keys are derived from the member name before the transactional
                    // insert.
                    gm.setJianPin(JianpinUtil.getFirstLetter(gm.getName()));
                    gm.setQuanPin(QuanpinUtil.getSelling(gm.getName()));
                }
                mDaoSession.getDao(GroupMember.class).insertOrReplaceInTx(records);

                // On a partial page only the index advances; no further request is sent here, and
                // the service keeps running.
                if (!isAll) {
                    mCurrentIndex++;
                } else {
                    setUpdateSuccessStatus(serverVersion);
                }
                return true;
            } else {
                // 其他失败
                stopServiceSelf();
                return true;
            }
        } else {
            // Any other action also stops the service.
            stopServiceSelf();
            return true;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves the version first, then broadcasts in-process, then stops, so receivers see the new
     * version already stored.
     */
    private void setUpdateSuccessStatus(long serverVersion) {
        SharedUtil.putLong(mContext, mSalesId + "_" + mGroupId + "_now_group_member_version", serverVersion);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.fennonix.guide.group_member_synchronized"));
        stopServiceSelf();
    }

}
