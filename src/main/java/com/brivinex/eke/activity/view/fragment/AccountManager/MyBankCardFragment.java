/*
 * Shows the user's bound bank cards and starts the card-binding flow. The card list is requested
 * on every resume, and the account info once in updateView. Both replies arrive in
 * onReceiveHttpResponseEvent: it posts the parsed card list through a handler to
 * loadMsgSuccessViews, and it stores the account info that gates adding a card. Adding a card
 * fetches a redirect URL and opens it in a web view activity. A local broadcast carrying requestNo
 * and bindId then reaches MyReceiver, which reports the binding to the server. The receiver is
 * registered in onCreate and removed on back press or in onDestroy, whichever comes first.
 */
package com.brivinex.eke.activity.view.fragment.AccountManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.base.BaseRecyclerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.http.AccountHttpAction;
import com.brivinex.eke.activity.model.vo.AccountCenterInfo;
import com.brivinex.eke.activity.model.vo.MyBackCardInfo;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 银行卡列表
 */
public class MyBankCardFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    /**
     * Message code for a loaded card list. It shares the value 1 with FORRELUEST, but the two
     * never meet: one is a Message what and the other an activity request code.
     */
    private static final int MSG_LOAD_LIST_SUCCESS = 1;
    private static final int FORRELUEST = 1;
    private LinearLayout mAddBankcardLayout;
    private RecyclerView mBankCardList;
    private WrapRecyclerAdapter<BaseRecyclerAdapter<MyBackCardInfo>> mWrapRecyclerAdapter;
    private BaseRecyclerAdapter<MyBackCardInfo> mAdapter;
    /**
     * The one list the adapter renders, and its size enforces the two-card limit.
     * loadMsgSuccessViews refills it in place, so it must not be swapped for a new list after
     * updateView.
     */
    private List<MyBackCardInfo> mMyBackCardData;
    /**
     * Bank codes from string-array resources that pick the red, green or violet card background; a
     * code found in none of the three lists gets the yellow background.
     */
    private List<String> mRedBankCardBackground;
    private List<String> mGreenBankCardBackground;
    private List<String> mVioletBankCardBackground;
    private String mVerifyUrl;
    private MyReceiver mMyReceiver;
    private MyBankCardListHandler mHandler;
    /**
     * Holds the unbind confirmation dialog so that its button listeners can dismiss it.
     */
    private DialogPlus mSelectSexDialog;
    private MaterialDialog mProgressDialog;
    /**
     * Stays null until the account-center reply is parsed; while it is null, the add-card click is
     * refused.
     */
    private AccountCenterInfo mAccountCenterInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyReceiver = new MyReceiver();
        // Registered with the local broadcast manager for the bind-success action only, so it
        // hears that broadcast only when it is sent within this app.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMyReceiver, new IntentFilter("action.http.bankcard.bind.success"));
        // The no-argument Handler binds to the looper of the thread running onCreate, so list
        // updates posted to it run on that thread.
        mHandler = new MyBankCardListHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume, which includes coming back from the binding web page.
        getBankCardList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.ll_add_bankcard:
                // Adding needs the account info loaded and authorised, and fewer than two cards.
                // With two cards listed, the limit toast appears; if the account info has not
                // arrived yet, the authentication toast appears instead.
                if (mAccountCenterInfo != null && mAccountCenterInfo.getHasAuth()) {
                    if (mMyBackCardData != null && mMyBackCardData.size() < 2) {
                        getAddBankcardUrl();
                    } else {
                        ToastUtil.showToast(mContext, "最多添加两张银卡");
                    }
                } else {
                    ToastUtil.showToast(mContext, "请先账号认证");
                }
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_my_bankcard;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mAddBankcardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard);
        mBankCardList = (RecyclerView) findViewById(R.id.rl_bankcard_list);
        // The resource arrays become lists so that the adapter can test a bank code with contains.
        mRedBankCardBackground = Arrays.asList(getResources().getStringArray(R.array.red_bank_background));
        mGreenBankCardBackground = Arrays.asList(getResources().getStringArray(R.array.green_bank_background));
        mVioletBankCardBackground = Arrays.asList(getResources().getStringArray(R.array.violet_bank_background));
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.my_bank_card);
        // Created here and handed to the adapter, so the adapter and loadMsgSuccessViews share
        // this same list.
        mMyBackCardData = new ArrayList<>();
        mAdapter = new BaseRecyclerAdapter<MyBackCardInfo>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_bank_card;
            }

            @Override
            public void fillingData(BaseViewHolder holder, MyBackCardInfo myBackCardInfo, int position) {
                // Background lists are checked red, then green, then violet, falling back to
                // yellow. The icon below is the drawable named "bank_" plus the trimmed,
                // lowercased code, so a code of " ABC " looks up "bank_abc".
                if (mRedBankCardBackground.contains(myBackCardInfo.getBankCode())  ) {
                    ((ImageView) holder.getView(R.id.ig_bank_card_bg)).setImageResource(R.drawable.ic_red_bank_background);
                } else if (mGreenBankCardBackground.contains(myBackCardInfo.getBankCode())) {
                    ((ImageView) holder.getView(R.id.ig_bank_card_bg)).setImageResource(R.drawable.ic_green_bank_background);
                } else if (mVioletBankCardBackground.contains(myBackCardInfo.getBankCode())) {
                    ((ImageView) holder.getView(R.id.ig_bank_card_bg)).setImageResource(R.drawable.ic_violet_bank_background);
                } else {
                    ((ImageView) holder.getView(R.id.ig_bank_card_bg)).setImageResource(R.drawable.ic_yellow_bank_background);
                }

                ((TextView) holder.getView(R.id.tv_bank_of_name)).setText(myBackCardInfo.getBankName());
                ((CircleImageView) holder.getView(R.id.ig_bank_icon)).setImageResource(
                        getResources().getIdentifier("bank_" + myBackCardInfo.getBankCode().trim().toLowerCase(), "drawable", "com.brivinex.eke.activity"));
                // A card number longer than 16 characters gets the masked prefix, and the last
                // four characters always go in their own label; a 19-character number therefore
                // shows the mask followed by its final four digits.
                if (myBackCardInfo.getCardNo().length() > 16) {
                    ((TextView) holder.getView(R.id.tv_bankcard_num)).setText("*****    *****    *****    ");
                }
                ((TextView) holder.getView(R.id.tv_residue_bank_num)).setText(myBackCardInfo.getCardNo().substring(
                        myBackCardInfo.getCardNo().length() - 4, myBackCardInfo.getCardNo().length()));
            }
        };
        // setData gets the shared list, but change notices go to the wrapping adapter, because
        // that is the one attached to the RecyclerView.
        mAdapter.setData(mMyBackCardData);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mAdapter);
        mAddBankcardLayout.setOnClickListener(this);
        mBankCardList.setAdapter(mWrapRecyclerAdapter);
        mBankCardList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Account info is fetched once per view setup, unlike the card list, which reloads on each
        // resume.
        getAccountCenterInfo();
    }

    /**
     * 获取银行卡列表
     */
    public void getBankCardList() {
        // The loading dialog is closed as soon as the list reply arrives, whether the request
        // succeeded or failed.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, AccountHttpAction.GET_BIND_CARD_LIST);
    }

    public void getAccountCenterInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, AccountHttpAction.SALES_ACCOUNT_CENTER);

    }

    /**
     * 获取绑定银行卡网页
     */
    public void getAddBankcardUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, AccountHttpAction.YEEPAY_BIND_CARD);
    }

    /**
     * 通知后台
     */
    public void informBindSuccess(String requestNo, String bindId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // String.valueOf with a String argument resolves to the Object overload, so a null extra
        // is sent as the text "null".
        params.put("requestNo", String.valueOf(requestNo));
        params.put("bindId", String.valueOf(bindId));
        addHttpRequest(params, AccountHttpAction.INFORM_BIND_BANKCARD_SUCCESS);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Unconsumed events are matched by action, and true is returned in every case.
        boolean isFilter = super.onReceiveHttpResponseEvent(event);
        if (!isFilter) {
            if (event.actionEnum.equals(AccountHttpAction.GET_BIND_CARD_LIST)) {
                hideLoading();
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String data = (String) event.obj;
                    JSONObject resultObject = JSONObject.parseObject(data);
                    if (resultObject != null) {
                        // The parsed list is handed to the handler rather than applied here. A
                        // reply without bindCardList posts null, which empties the list; a null
                        // parse result posts nothing and leaves the old list on screen.
                        Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);
                        if (resultObject.containsKey("bindCardList")) {
                            msg.obj = JSONObject.parseArray(resultObject.getString("bindCardList"), MyBackCardInfo.class);
                        } else {
                            msg.obj = null;
                        }
                        msg.sendToTarget();
                    }
                } else {
                    Util.showHttpErrorToast(mContext, event);
                }
            } else if (event.actionEnum.equals(AccountHttpAction.YEEPAY_BIND_CARD)) {
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String data = (String) event.obj;
                    JSONObject jsonResult = JSONObject.parseObject(data);
                    if (jsonResult != null && !jsonResult.isEmpty()) {
                        if (jsonResult.containsKey("redirectUrl")) {
                            // The URL is kept in mVerifyUrl and opened at once; a reply without
                            // redirectUrl does nothing.
                            mVerifyUrl = jsonResult.getString("redirectUrl");
                            gotoYeepayH5(mVerifyUrl);
                        }
                    }
                } else {
                    Util.showHttpErrorToast(mContext, event);
                }
            } else if (event.actionEnum.equals(AccountHttpAction.INFORM_BIND_BANKCARD_SUCCESS)) {
                // Only failures are shown here; the list itself is reloaded on resume.
                if (event.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                    Util.showHttpErrorToast(mContext, event);
                }
            } else if (event.actionEnum.equals(AccountHttpAction.SALES_ACCOUNT_CENTER)) {
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String data = (String) event.obj;
                    JSONObject jsonResult = JSONObject.parseObject(data);
                    if (jsonResult != null && !jsonResult.isEmpty()) {
                        if (jsonResult.containsKey("vo")) {
                            // This is the object the add-card click checks for authorisation.
                            mAccountCenterInfo = JSONObject.parseObject(jsonResult.getString("vo"), AccountCenterInfo.class);
                        }
                    }
                } else {
                    Util.showHttpErrorToast(mContext, event);
                }
            }
        }
        return true;
    }

    /**
     * Builds a dialog with a confirm option and a cancel option; confirm passes the position to
     * gotoUnbind and then dismisses.
     */
    private void showUnbindDialog(final int position) {
        ViewHolder holder = new ViewHolder(R.layout.unbind_bank_card);
        mSelectSexDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(holder)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        View view = holder.getInflatedView();
        view.findViewById(R.id.male_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUnbind(position);
                mSelectSexDialog.dismiss();
            }
        });
        view.findViewById(R.id.female_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectSexDialog.dismiss();
            }
        });
        mSelectSexDialog.show();
    }

    public void gotoUnbind(int Position) {
    }

    /**
     * 跳转到H5页
     */
    public void gotoYeepayH5(String url) {
        // The activity is told which fragment to host by its simple class name under "name", gets
        // the URL under "data", and is started with request code FORRELUEST.
        Intent intent = new Intent(mContext, WebViewUIActivity.class);
        intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
        intent.putExtra("data", url);
        startActivityForResult(intent, FORRELUEST);
    }

    public void showLoading() {
        // Any earlier dialog is closed first, so only one loading dialog is held at a time.
        hideLoading();
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.loading_data)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
    }

    public void hideLoading() {
        // Nulling the field makes later calls do nothing, for example when a reply arrives after
        // the dialog has already been closed.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * fragment alive; a message that arrives after the fragment is collected is dropped.
     */
    private static class MyBankCardListHandler extends Handler {
        private WeakReference<MyBankCardFragment> wkFragment;

        public MyBankCardListHandler(MyBankCardFragment fragment) {
            wkFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wkFragment != null && wkFragment.get() != null) {
                switch (msg.what) {
                    case MSG_LOAD_LIST_SUCCESS:
                        wkFragment.get().loadMsgSuccessViews(msg);
                        break;
                }
            }
        }
    }

    private void loadMsgSuccessViews(Message msg) {
        // Clears first so that a result replaces the old list instead of being appended. A
        // non-list or empty payload leaves the list empty; otherwise the cards are copied in, and
        // then the wrapping adapter is notified.
        mMyBackCardData.clear();
        List<MyBackCardInfo> data = null;
        if (msg.obj != null) {
            if (msg.obj instanceof List) {
                data = (List<MyBackCardInfo>) msg.obj;
            }
            if (data != null && data.size() > 0) {
                mMyBackCardData.addAll(data);
            }
            mWrapRecyclerAdapter.notifyDataSetChanged();
        } else {
            mMyBackCardData.clear();
            mWrapRecyclerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Declared as an inner class so that it can call informBindSuccess on this fragment.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.http.bankcard.bind.success".equals(action)) {
                String requestNo = intent.getStringExtra("requestNo");
                String bindId = intent.getStringExtra("bindId");
                informBindSuccess(requestNo, bindId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishFragment();
        // The receiver is removed both here and in onDestroy. unregisterBindReceiver nulls the
        // field after the first removal, so the second call does nothing.
        unregisterBindReceiver();
        MyAccountFragment.isMyAccount();
    }

    @Override
    public void onDestroy() {
        unregisterBindReceiver();
        super.onDestroy();
    }

    private void unregisterBindReceiver() {
        if (mMyReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMyReceiver);
            mMyReceiver = null;
        }
    }
}
