/*
 * Shows the current sales account's conversation list, read from the greenDAO CustomerChatRecord
 * table, and opens the matching screen when a row is tapped. initializeData resolves mSalesId and
 * registers a local broadcast receiver. initializeView wires the views, and updateChatList then
 * rebuilds the list: from updateView, onResume, any of six local broadcasts and every
 * GroupChatEventMessage. mChatList is the shared backing list, refilled by the database query,
 * rendered by the adapter and trimmed by the long-press delete dialog. A seller-guide banner is
 * shown or hidden in onResume, and a preference written by its close dialog keeps it hidden.
 */
package com.brivinex.eke.activity.view.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.LongClickActionEnum;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.FaceConversionUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.MassAssistantActivity;
import com.brivinex.eke.activity.controller.MateChatListActivity;
import com.brivinex.eke.activity.controller.SaleClientsActivity;
import com.brivinex.eke.activity.controller.WebViewActivity;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.brivinex.eke.activity.db.dao.CustomerChatRecordDao;
import com.brivinex.eke.activity.im.GroupChatEventMessage;
import com.brivinex.eke.activity.model.vo.AState;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.client.AddNewGroupMessageFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天
 */
public class MemberChatRecordFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike>
        implements View.OnClickListener,AState {
    private ListView mChatListView;

    /**
     * Backing list for the conversation rows; it is cleared and refilled in place by
     * searchCustomerChatRecordDb and has entries removed by the delete dialog, so every adapter
     * built from it shows the current state.
     */
    private List<CustomerChatRecord> mChatList = new ArrayList<>();
    /**
     * A new adapter is created on every updateChatList; convert reads its count to choose row
     * backgrounds, and the delete handler notifies it after removing an entry.
     */
    private QuickAdapter<CustomerChatRecord> mQuickAdapter;

    /**
     * Set by showCloseSellerIntroduceView and dismissed, then nulled, when its
     * close_seller_introduce_tv button is clicked.
     */
    private Dialog mCloseIntroduceDialog;

    // 客户经理及会员头像宽度
    private int mAvatarWidth;
    /**
     * Owner id used to filter the chat query and to clear a customer's messages on delete; it
     * comes from the app object, or from Util.getMySalesId when that gives zero or less.
     */
    private long mSalesId;
    private RelativeLayout mSellerGuideRelativeLayout;
    private ImageView mEmptyImageView;
    private CustomerVo mSystemCustomer;

    /**
     * Takes no arguments; all state is loaded later in initializeData and initializeView.
     */
    public static MemberChatRecordFragment newInstance() {

        return new MemberChatRecordFragment();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_chat_record_manager;
    }

    @Override
    protected void initializeData() {
        // The broadcast manager must be assigned before registerBroadcast runs, because
        // registration goes through it and onDestroy unregisters through the same instance.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        mSystemCustomer = Util.getSystemUserInfo(mContext);
        mAvatarWidth = Util.getPixel(getActivity(), R.dimen.avatar_m_width);
        registerBroadcast();
        // If mApp is null, mSalesId stays at 0, so the fallback below is used.
        if (mApp != null) {
            mSalesId = mApp.getSalesId();
        }
        if (mSalesId <= 0) {
            mSalesId = Util.getMySalesId(mContext);
        }
    }

    @Override
    protected void initializeView() {
        mChatListView = (ListView) findViewById(R.id.talk_list_view);
        findViewById(R.id.seller_introduce_hint_tv).setOnClickListener(this);
        findViewById(R.id.seller_close_iv).setOnClickListener(this);
        mSellerGuideRelativeLayout = (RelativeLayout) findViewById(R.id.seller_guide_relative_layout);
        TextView introduceTv = (TextView) findViewById(R.id.seller_introduce_hint_tv);
        Resources res = getResources();
        String str = res.getString(R.string.new_seller_introduce_close_hint);
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Colours the hint from character index 5 to its end, so the string resource must be at
        // least 5 characters long, or setSpan throws IndexOutOfBoundsException.
        style.setSpan(new ForegroundColorSpan(res.getColor(R.color.seller_introduce_text_color)), 5,
                str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        introduceTv.setText(style);

        // Only when the base product id is 1 is a header row added, and with it the send-to-group
        // button; the header also takes list position 0 for the click listeners.
        if (mApp.getBaseProductId() == 1){
            View headView = LayoutInflater.from(getContext()).inflate(R.layout.client_chat_head,null);
            mChatListView.addHeaderView(headView);

            findViewById(R.id.send_to_group_container_ll).setOnClickListener(this);
        }

        // Must be looked up before the first updateChatList, because showEmptyView uses it without
        // a null check.
        mEmptyImageView = (ImageView) findViewById(R.id.empty_image_view);
    }

    @Override
    protected void updateView() {
        updateChatList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // getView is null when the visibility hint arrives before the view exists; once visible,
        // the "new_member_message_index" flag for this sales id is set to false.
        if (isVisibleToUser && getView() != null) {
            SharedUtil.putNewIndex(mContext, "new_member_message_index", mApp.getSalesId(), false);
        }
    }

    private LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * Registered once from initializeData; the receiver below checks the same six actions and
     * reacts to any of them by reloading the list.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.user_message");
        filter.addAction("com.fennonix.guide.clear_user_message");
        filter.addAction("com.fennonix.guide.mate_user_message");
        filter.addAction("com.fennonix.guide.add_user");
        filter.addAction("com.fennonix.guide.remove_use");
        filter.addAction("com.fennonix.guide.sales_pk");
        mLocalBroadcastManager.registerReceiver(msgBroadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initializeData, so the receiver stops calling
        // updateChatList once the fragment is destroyed.
        mLocalBroadcastManager.unregisterReceiver(msgBroadReceiver);
    }

    private BroadcastReceiver msgBroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.fennonix.guide.user_message".equals(intent.getAction())
                    || "com.fennonix.guide.clear_user_message".equals(intent.getAction())
                    || "com.fennonix.guide.mate_user_message".equals(intent.getAction())
                    || "com.fennonix.guide.add_user".equals(intent.getAction())
                    || "com.fennonix.guide.remove_use".equals(intent.getAction())
                    || "com.fennonix.guide.sales_pk".equals(intent.getAction())) {
                updateChatList();
            }
        }
    };


    /**
     * The order matters: the query refills mChatList first, then a fresh adapter renders it, and
     * showEmptyView reads the refilled list to pick the placeholder.
     */
    private void updateChatList() {
        searchCustomerChatRecordDb(mSalesId);
        setTalkAdapter();
        showEmptyView();
    }

    /**
     * Runs on the main thread, so rebuilding the list and its views from this event stays on the
     * UI thread.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveGroupChatEventMessage(GroupChatEventMessage message) {
        updateChatList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so unread counts reset by a row tap and records
        // changed elsewhere show up.
        updateChatList();
        mQuickAdapter.notifyDataSetChanged();
        showEmptyView();

        SalesBean mSalesBean = Util.getSalesBean(mContext);
        // The guide banner is shown only when the account's admin value is nonzero, equals the
        // store's supplier id, and the "hide_new_seller_guide_<salesId>" preference is not true;
        // for example, admin 0 always hides it.
        if (mSalesBean != null && mSalesBean.getSales().getAdmin() != 0
                && mSalesBean.getSales().getAdmin() == mSalesBean.getStoreSales().getSupplierId()) {
            boolean hideGuide = SharedUtil.getBoolean(mContext,
                    "hide_new_seller_guide_" + mApp.getSalesId(), false);
            if (!hideGuide) {
                if (mSellerGuideRelativeLayout != null) {
                    mSellerGuideRelativeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (mSellerGuideRelativeLayout != null) {
                    mSellerGuideRelativeLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (mSellerGuideRelativeLayout != null) {
                mSellerGuideRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    // 获取聊天记录
    private void searchCustomerChatRecordDb(Long mySalesId) {
        // With no DAO session the previous contents of mChatList are kept. Otherwise it selects
        // this owner's rows with Type 0 and Other not equal to 8, newest SendTime first.
        if (mDaoSession != null) {
            QueryBuilder<CustomerChatRecord> builder = mDaoSession.queryBuilder(CustomerChatRecord.class);

            List<CustomerChatRecord> chatList = builder.where(builder.and(
                    CustomerChatRecordDao.Properties.OwnId.eq(mySalesId),
                    CustomerChatRecordDao.Properties.Type.eq(0),
                    CustomerChatRecordDao.Properties.Other.notEq(8))).
                    orderDesc(CustomerChatRecordDao.Properties.SendTime).list();
            // Cleared before refilling, so rows deleted elsewhere disappear; an empty or null
            // result leaves the list empty and the placeholder image is shown.
            mChatList.clear();
            if (chatList != null && chatList.size() > 0) {
                mChatList.addAll(chatList);
            }
        }
    }

    /**
     * 设置聊天列表
     */
    @SuppressLint("InflateParams")
    private void setTalkAdapter() {
        // Skipped until the list view and context exist; each call replaces the adapter and
        // re-attaches both item listeners.
        if (mChatListView != null && mContext != null) {
            mQuickAdapter = new QuickAdapter<CustomerChatRecord>(mContext, R.layout.item_talking, mChatList) {
                @Override
                protected void convert(int position, BaseAdapterHelper helper, final CustomerChatRecord customerChatRecord) {
                    if (customerChatRecord != null) {
                        // The position here counts only adapter rows, excluding the header. With
                        // one row it gets the full rounded background; with three, rows 0, 1 and 2
                        // get top, middle and bottom.
                        if (position == 0) {
                            if (mQuickAdapter.getCount() == 1) {
                                helper.getView().setBackgroundResource(R.drawable.bg_item_of_round_list_full);
                            } else {
                                helper.getView().setBackgroundResource(R.drawable.bg_item_of_round_list_top);
                            }

                        } else if (position == mQuickAdapter.getCount() - 1) {
                            helper.getView().setBackgroundResource(R.drawable.bg_item_of_round_list_bottom);
                        } else {
                            helper.getView().setBackgroundResource(R.drawable.bg_item_of_round_list_middle);
                        }

                        ImageView avatarImageView;
                        avatarImageView = (ImageView) helper.getView(R.id.customer_icon);
                        // Type 4 rows use a fixed drawable URI as the avatar; the others load the
                        // other party's avatar URL sized to mAvatarWidth.
                        if (customerChatRecord.getType() == 4) {
                            mImageLoader.displayImage("drawable://2130838384", avatarImageView);
                        } else {
                            String avatarPath = Util.getAvatarUrl(customerChatRecord.getOtherAvatar(), mAvatarWidth);
                            mImageLoader.displayImage(avatarPath, avatarImageView,
                                    ImageDisplayOptionEnum.AVATAR_M.getImageOption());
                        }

                        TextView nameTextView;
                        nameTextView = (TextView) helper.getView(R.id.talking_name);
                        // For type 4 the title is the mass-message label. Otherwise the first
                        // non-empty value among real name, comment and other name is used, with
                        // the sample-user text when all three are empty.
                        if (customerChatRecord.getType() == 4) {
                            nameTextView.setText("群发消息");
                        } else {
                            if (TextUtils.isEmpty(customerChatRecord.getRealName())) {
                                if (TextUtils.isEmpty(customerChatRecord.getOtherComment())) {
                                    if (TextUtils.isEmpty(customerChatRecord.getOtherName())) {
                                        nameTextView.setText("示例用户");
                                    } else {
                                        nameTextView.setText(customerChatRecord.getOtherName());
                                    }

                                } else {
                                    nameTextView.setText(customerChatRecord.getOtherComment());
                                }
                            } else {
                                nameTextView.setText(customerChatRecord.getRealName());
                            }

                        }

                        TextView timeTextView;
                        timeTextView = (TextView) helper.getView(R.id.talking_time);
                        timeTextView.setText(TimeUtil.getTime(customerChatRecord.getSendTime(), "2", 0));

                        TextView unReadTextView;

                        unReadTextView = (TextView) helper.getView(R.id.unread_sum);
                        // The unread badge is shown only for a positive count; zero or a negative
                        // value hides it.
                        if (customerChatRecord.getUnReadSum() > 0) {
                            unReadTextView.setText(String.valueOf(customerChatRecord.getUnReadSum()));
                            unReadTextView.setVisibility(View.VISIBLE);
                        } else {
                            unReadTextView.setVisibility(View.GONE);
                        }

                        TextView contentTextView;
                        contentTextView = (TextView) helper.getView(R.id.talking_detial);
                        updateChatContentView(customerChatRecord, contentTextView);
                    }
                }
            };

            mChatListView.setAdapter(mQuickAdapter);
            mChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Because ListView's own addHeaderView(View) attaches null item data, a tap on
                    // the header yields null here and is ignored.
                    CustomerChatRecord chatRecord = (CustomerChatRecord) parent.getItemAtPosition(position);
                    if (chatRecord != null) {
                        Intent intent;

                        // Type 1 opens the mate chat list and returns at once, so none of the
                        // unread reset or customer building below runs for it.
                        if (chatRecord.getType() == 1) {
                            intent = new Intent(mContext, MateChatListActivity.class);
                            startActivity(intent);
                            return;
                        }

                        if (chatRecord.getType() == 4) {
                            intent = new Intent(mContext, MassAssistantActivity.class);
                            startActivity(intent);
                        } else {
                            // The unread count is zeroed and saved before the chat opens, so the
                            // badge is gone when onResume reloads the list.
                            chatRecord.setUnReadSum(0);
                            mDaoSession.insertOrReplace(chatRecord);

                            CustomerVo customer = new CustomerVo();
                            customer.setId(chatRecord.getOther());
                            customer.setAvatar(chatRecord.getOtherAvatar());
                            customer.setName(chatRecord.getOtherName());
                            //NameComment and RealName
                            customer.setNameComment(chatRecord.getOtherComment());
                            customer.setRealName(chatRecord.getRealName());
                            // A customer cached in memory overrides the id and supplies gender and
                            // relate id; without one, the defaults "1" and 1 are used.
                            CustomerVo bean = Util.getCustomerFromMemory(mApp, chatRecord.getOther());
                            if (bean != null) {
                                customer.setId(bean.getId());
                            }
                            // 设置会员性别和关联ID
                            if (bean != null) {
                                customer.setGender(bean.getGender());
                                customer.setRelateId(bean.getRelateId());
                            } else {
                                customer.setGender("1");
                                customer.setRelateId(1);
                            }
                            // 启动聊天Activity（回复信息）
                            intent = new Intent(mContext, ChatCustomerActivity.class);
                            Bundle bundle = new Bundle();
                            // Conversations whose other party is 8 add a "type" extra of 8 beside
                            // the customer object.
                            if (chatRecord.getOther() == 8L) {
                                bundle.putInt("type", 8);
                            }
                            bundle.putSerializable("customer_info", customer);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            });

            mChatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    CustomerChatRecord chatRecord = (CustomerChatRecord) parent.getItemAtPosition(position);
                    // Rows with a null type get no dialog. A type 0 row whose other party is 8
                    // uses delete mode 1, and every other row uses mode 0. Returning true consumes
                    // the long-press, so the item click does not also fire.
                    if (chatRecord != null && chatRecord.getType() != null) {
                        int type = chatRecord.getType();
                        if (type == 0 && chatRecord.getOther() == 8L) {
                            showDeleteDialog(chatRecord.getId(), 1);
                        } else {
                            showDeleteDialog(chatRecord.getId(), 0);
                        }

                    }
                    return true;
                }
            });
        }
    }

    /**
     * 设置聊天记录内容
     *
     * @param oldChatRecord
     * @param textView
     */
    public void updateChatContentView(CustomerChatRecord oldChatRecord, TextView textView) {
        // Starts empty, and each case appends its label to it. Only content type 0 goes through
        // face-icon replacement and emoji spans; type 11 builds a coupon-count sentence from the
        // content; 26 and 27 share one label, and any unlisted type shows the generic "other"
        // label.
        String text = "";
        switch (oldChatRecord.getContentType()) {
            case 0:
                // 文字,将表情转换出来
                CustomerChatRecord chatRecord = FaceConversionUtil.chatListReplaceFaceIcon(GuideAppLike.sFaceMap, oldChatRecord);
                SpannableString spannableString = FaceConversionUtil.getExpressionString(mContext, text + chatRecord.getContent());
                textView.setText(spannableString);
                break;
            case 1:
                text += mContext.getResources().getString(R.string.picture);
                textView.setText(text);
                break;
            case 2:
                text += mContext.getResources().getString(R.string.voice);
                textView.setText(text);
                break;
            case 100:
            case 101:
                text += mContext.getResources().getString(R.string.img_text);
                textView.setText(text);
                break;
            case 8:
                text += mContext.getResources().getString(R.string.send_goods);
                textView.setText(text);
                break;
            case 7://图文分享
                text += mContext.getResources().getString(R.string.img_text_share);
                textView.setText(text);
                break;
            case 9:
                text += mContext.getResources().getString(R.string.show_design);
                textView.setText(text);
                break;
            case 10:
                text += mContext.getResources().getString(R.string.send_coupon);
                textView.setText(text);
                break;
            case 11:
                text += "顾客有" + oldChatRecord.getContent() + "张可用的优惠券";
                textView.setText(text);
                break;

            case 26:
                text += mContext.getResources().getString(R.string.rob_consult_success);
                textView.setText(text);
                break;
            case 27:
                text += mContext.getResources().getString(R.string.rob_consult_success);
                textView.setText(text);
                break;
            case 28:
                text += mContext.getResources().getString(R.string.rob_order_success);
                textView.setText(text);
                break;
            default:
                text += mContext.getResources().getString(R.string.other);
                textView.setText(text);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the registration-guide web page, built from the store's supplier id and the
            // app token; it needs Util.getSalesBean to return non-null.
            case R.id.seller_introduce_hint_tv: {
                SalesBean salesBean = Util.getSalesBean(mContext);
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("data", "https://mall.example/"
                        + "/registerGuide.htm?suid="
                        + salesBean.getStoreSales().getSupplierId() + "&from=sales&token=" + mApp.getToken());
                startActivity(intent);
            }
            break;

            // Opens a confirm dialog whose button comes back into this method as
            // close_seller_introduce_tv.
            case R.id.seller_close_iv:
                showCloseSellerIntroduceView();
                break;
            case R.id.send_to_group_container_ll:{
                // Records analytics event "sa32", then opens the client picker with the
                // group-message fragment's simple class name as the "name" extra.
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa32");
                Intent intent = new Intent(mContext,
                        SaleClientsActivity.class);
                intent.putExtra("name", AddNewGroupMessageFragment.class.getSimpleName());
                startActivity(intent);
                break;
            }
            case R.id.close_seller_introduce_tv:
                // Saves the per-sales-id hide flag that onResume reads, then hides the banner and
                // drops the dialog; it can only be reached after showCloseSellerIntroduceView has
                // set mCloseIntroduceDialog.
                SharedUtil.putBoolean(mContext, "hide_new_seller_guide_" + mApp.getSalesId(), true);
                mSellerGuideRelativeLayout.setVisibility(View.GONE);
                mCloseIntroduceDialog.dismiss();
                mCloseIntroduceDialog = null;
                break;

            default:
                break;
        }
    }

    /**
     * 处理访问HTTP请求返回的事件消息
     *
     * @param message 消息
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        super.onReceiveHttpResponseEvent(message);
        return true;
    }

    private void showDeleteDialog(final Long Id, final int type) {
        // Builds a one-item menu: the "text" key feeds the row label through the SimpleAdapter
        // mapping, and "type" carries the action read back on selection.
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("text", "删除");
        map.put("type", LongClickActionEnum.DELETE);
        list.add(map);

        final SimpleAdapter adapter = new SimpleAdapter(
                mContext, list,
                R.layout.item_simple_text_view,
                new String[]{"text"}, new int[]{R.id.text_view});
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                .backgroundColorRes(R.color.white)
                .adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The dialog is dismissed first, then the chosen row's map is read back
                        // through the adapter to get its action enum.
                        dialog.dismiss();
                        @SuppressWarnings("unchecked")
                        Map<String, Object> map = (HashMap<String, Object>) adapter.getItem(which);
                        switch ((LongClickActionEnum) map.get("type")) {
                            case DELETE:
                                if (type == 0) {
                                    // Mode 0 searches mChatList from the end for the record whose
                                    // id equals Id; with 3 records and a match at index 1, it
                                    // checks i=2 and then 1 and stops with position 1. A null Id
                                    // never matches, so nothing is deleted.
                                    int position = -1;
                                    int size = mChatList.size();
                                    CustomerChatRecord tempChatInfo = null;
                                    for (int i = size - 1; i >= 0; i--) {
                                        tempChatInfo = mChatList.get(i);
                                        if (Id != null && tempChatInfo.getId() != null
                                                && Id.longValue() == tempChatInfo.getId().longValue()) {
                                            position = i;
                                            break;
                                        }

                                    }
                                    if (position != -1) {
                                        // 清空聊天记录
                                        TalkMessageDbHelper.deleteChatRecordByAccountId(mDaoSession, Id);
                                        if (tempChatInfo.getType() != 4){
                                            TalkMessageDbHelper.clearChatInfoByCustomerId(mDaoSession, mSalesId,
                                                    tempChatInfo.getOther());
                                        }

                                        // 从列表中移除该记录
                                        mChatList.remove(position);
                                        mQuickAdapter.notifyDataSetChanged();
                                        showEmptyView();
                                    }

                                } else if (type == 1) {
                                    // Mode 1 locates the row by its other party being 8 rather
                                    // than by id; it then deletes the record by Id and clears
                                    // messages for customer 8.
                                    int position = -1;
                                    int size = mChatList.size();
                                    for (int i = size - 1; i >= 0; i--) {
                                        CustomerChatRecord tempChatInfo = mChatList.get(i);
                                        if (8L == tempChatInfo.getOther()) {
                                            position = i;
                                            break;
                                        }
                                    }
                                    if (position != -1) {
                                        // 清空聊天记录
                                        TalkMessageDbHelper.deleteChatRecordByAccountId(mDaoSession, Id);
                                        TalkMessageDbHelper.clearChatInfoByCustomerId(mDaoSession, mSalesId,
                                                8L);
                                        // 从列表中移除该记录
                                        mChatList.remove(position);
                                        mQuickAdapter.notifyDataSetChanged();
                                        showEmptyView();
                                    }
                                }


                                break;
                            default:
                                break;
                        }
                    }
                })
                .build();

        mMaterialDialog.show();
    }

    private void showCloseSellerIntroduceView() {
        // Shown full-screen with its close button wired to this fragment's onClick, which hides
        // the banner and dismisses it.
        mCloseIntroduceDialog = new Dialog(mContext, R.style.full_DialogTheme);
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_seller_close_views, null);
        view.findViewById(R.id.close_seller_introduce_tv).setOnClickListener(this);
        mCloseIntroduceDialog.setContentView(view);

        mCloseIntroduceDialog.show();
    }

    // 如果列表不为空,缺省页面不显示;反之显示
    private void showEmptyView() {
        // A null or empty list shows the placeholder image; any entry hides it.
        if (mChatList != null && !mChatList.isEmpty()){
            mEmptyImageView.setVisibility(View.GONE);
        } else {
            mEmptyImageView.setVisibility(View.VISIBLE);
        }
    }

}
