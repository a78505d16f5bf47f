/*
 * Shows the signed-in salesperson's shared designs as a paged pull-to-refresh list. The list can
 * also be used to pick a design to send to one customer or to a group. The integer "type" argument
 * picks the mode. In normal mode a row opens its detail page, and the share button opens a menu to
 * share or delete. In the two send modes a tap asks for confirmation and then returns the design
 * as the result or sends it to a group. HTTP responses arrive in onReceiveHttpResponseEvent. Page
 * results go through CustomHandler, which merges them into mSharePhotoVoList, the list the adapter
 * shows.
 */
package com.brivinex.eke.activity.view.fragment.ShareDesign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.DesignListAdapter;
import com.brivinex.eke.activity.adapter.SocialShareAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.listener.SharePlatformActionListener;
import com.brivinex.eke.activity.common.utils.PermissionUtil;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.ShareHttpUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.controller.SaleClientsActivity;
import com.brivinex.eke.activity.http.ShowDesginAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.DesignImageInfo;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.brivinex.eke.activity.model.vo.SharePhoto;
import com.brivinex.eke.activity.model.vo.SharePhotoVo;
import com.brivinex.eke.activity.view.fragment.group.GroupSentSuccessFragment;
import com.brivinex.eke.activity.view.widget.GroupSendFailDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.fennonix.lib.manager.common.sns.SnsShareService;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshRecyclerView;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on fields and helpers from the base class: mContext, mApp, mActivity, mImageLoader, the
 * title views, and the request and navigation methods. initializeData must run before updateView,
 * because updateView attaches mWrapRecyclerAdapter.
 */
public class DesignListFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {

    /**
     * Values for mType. Normal is 0, the field's default, so it applies when the arguments carry
     * no "type" key.
     */
    public static final short Normal = 0;
    public static final short Customer_Send = 1;
    public static final short Group_Send = 2;
    /**
     * Message.what used when CustomHandler receives a query result.
     */
    private static final int MSG_GET_REFRESH_DATA = 1;
    private DialogPlus mDialogPlus;
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    private DesignListAdapter mDesignAdapter;
    /**
     * The same list object is given to DesignListAdapter, so every change here must be followed by
     * a notify call on mWrapRecyclerAdapter.
     */
    private List<SharePhotoVo> mSharePhotoVoList;
    /**
     * Set by sharePage and read by the share menu's click handler to build the shared link and
     * content.
     */
    private SharePhotoVo mCurrentSharePhotoVo;
    private SalesBean mSalesBean;
    private WrapRecyclerAdapter<DesignListAdapter> mWrapRecyclerAdapter;
    private CustomHandler mHandler;
    private int mType;
    private long mSalesId;
    /**
     * Number of pages merged so far. When it is 0, the next non-empty result replaces the list
     * instead of appending to it.
     */
    private int mPageIndex;
    /**
     * Row whose share menu is open. deleteDesign sends it with the request so the success response
     * knows which row to remove.
     */
    private int mCurrentPosition;
    private PlatformActionListener mPlatformActionListener; //分享的回调
    private MaterialDialog mProgressDialog;
    /**
     * Row chosen for a group send. It is kept in a field so the retry button in the failure dialog
     * resends the same design.
     */
    private int mSendDesignPosition;
    /**
     * Holds the fragment only weakly, so a pending message does not keep a destroyed fragment in
     * memory. Messages run on the looper of the thread that created the handler in initializeData.
     */
    private static class CustomHandler extends Handler {

        protected WeakReference<DesignListFragment> mFragment;

        public CustomHandler(DesignListFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DesignListFragment fragment = mFragment.get();
            // Drops the message if the fragment is gone or its view has not been bound yet.
            if (null == fragment || null == fragment.mRefreshNestedLayout) {
                return;
            }

            switch (msg.what) {
                case MSG_GET_REFRESH_DATA:

                    List<SharePhotoVo> sharePhotoVoList = (List<SharePhotoVo>) msg.obj;
                    // arg1 is 1 when the server reported that all designs have been loaded.
                    boolean all = msg.arg1 != 0;
                    boolean usable;

                    // A failed query sends a message with a null obj, so it lands in the else
                    // branch. Loading still finishes, and auto-load is turned off.
                    if (null != sharePhotoVoList && sharePhotoVoList.size() > 0) {

                        // On the first page the rows replace the list, as after a pull-to-refresh.
                        // Later pages are appended.
                        if (fragment.mPageIndex == 0) {
                            fragment.mSharePhotoVoList.clear();
                            fragment.mSharePhotoVoList.addAll(sharePhotoVoList);
                            fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        } else {
                            fragment.mSharePhotoVoList.addAll(sharePhotoVoList);
                            fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        }

                        // Counts only non-empty pages. For example, after pages 0 and 1 arrive,
                        // mPageIndex is 2 and the next query asks from index 12. Auto-load stays
                        // on until the server says "all".
                        fragment.mPageIndex++;
                        usable = !all;
                    } else {
                        usable = false;
                    }

                    // Shows the no-more-data footer only once at least three rows are listed.
                    if(fragment.mSharePhotoVoList.size()>=3) {
                        fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
                    } else {
                        fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(false);
                    }
                    fragment.mRefreshNestedLayout.setVisibility(View.VISIBLE);
                    fragment.mRefreshNestedLayout.setAutoLoadUsable(usable);

                    // Ends whichever loading state the layout is in: pull-to-refresh, auto-load at
                    // the bottom, or the initial load started in updateView.
                    if (fragment.mRefreshNestedLayout.isRefreshing()) {
                        fragment.mRefreshNestedLayout.onRefreshComplete(usable);
                    } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                        fragment.mRefreshNestedLayout.onAutoLoadingComplete(usable);
                    } else {
                        fragment.mRefreshNestedLayout.onLoadingComplete(usable);
                    }

                    break;
            }

        }

    }

    private OnItemClickListener mOnSocialShareItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

            // Builds the link to the design page from the photo id and the current salesperson's
            // id. The photo's photoUrl field holds JSON, which is parsed to get the image URL used
            // as the thumbnail.
            String shareTitle = getResources().getString(R.string.share_title);
            String url = "http://mall.example//mall/getSharePhotoInfo.htm";
            SharePhoto mSharePhoto = mCurrentSharePhotoVo.getSharePhoto();
            String showDesignUrl = String.format(url + "?sharePhotoId=%s&salesId=%s", mSharePhoto.getId(), mSalesBean.getSales().getId());
            DesignImageInfo mDesignImageInfo = JSONObject.parseObject(mSharePhoto.getPhotoUrl(), DesignImageInfo.class);

            // Positions follow the order of the menu built in sharePage. Positions 0 to 3 go to
            // the SnsShareService targets with the shared listener. Position 4 hands the message
            // content to Util.shareToMoreCustomer. Position 5 opens the delete confirmation.
            switch (position) {
                case 0:
                    SnsShareService.sharePagetoWeixinFriend(showDesignUrl, mDesignImageInfo.getUrl(), shareTitle, mSharePhoto.getContent(), mPlatformActionListener);
                    break;
                case 1:
                    SnsShareService.sharePagetoWeixinFriendCircle(showDesignUrl, mDesignImageInfo.getUrl(), shareTitle, mSharePhoto.getContent(), mPlatformActionListener);
                    break;
                case 2:
                    SnsShareService.sharePagetoQQ(showDesignUrl, mDesignImageInfo.getUrl(), shareTitle, mSharePhoto.getContent(), mPlatformActionListener);
                    break;
                case 3:
                    SnsShareService.sharePagetoQZone(showDesignUrl, mDesignImageInfo.getUrl(), shareTitle, mSharePhoto.getContent(), mPlatformActionListener);
                    break;
                case 4:
                    Map<String, Object> content = SendMsgUtils.buildDesignMsgContentMap(mContext, mCurrentSharePhotoVo.getSharePhoto());
                    Util.shareToMoreCustomer(mContext, 1002, content);
                    break;
                case 5:
                    // Captured in a final local so the dialog callback still refers to this photo
                    // when the button is pressed later.
                    final SharePhoto sharePhoto = mSharePhoto;
                    // The positive button is labelled cancel and the negative button delete. That
                    // is why the deletion runs in onNegative.
                    MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                            .content(R.string.dialog_delete_show_design)
                            .cancelable(true)
                            .positiveColorRes(com.tw.ixlaren.R.color.grey_text)
                            .positiveText(com.tw.ixlaren.R.string.cancel)
                            .negativeColorRes(R.color.dominant_color)
                            .negativeText(R.string.delete)
                            .callback(new MaterialDialog.ButtonCallback() {

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    deleteDesign(sharePhoto.getId());
                                }
                            }).build();
                    mMaterialDialog.show();
                    break;
            }

            // Closes the share sheet after any choice. The delete confirmation is a separate
            // dialog and stays open.
            dialog.dismiss();
        }
    };

    private DesignListAdapter.OnItemCallBack mOnItemCallBack = new DesignListAdapter.OnItemCallBack() {
        @Override
        public void onAvatarClick(Object object) {

        }

        @Override
        public void onShareClick(int position) {
            sharePage(position);
        }

        @Override
        public void onPictureClick(final int designPosition) {

            // In the two send modes a tap only asks for confirmation; the design detail page is
            // not opened.
            if(mType == Customer_Send || Group_Send == mType) {
                new MaterialDialog.Builder(mContext)
                        .content(R.string.send_design_content_hint)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(com.tw.ixlaren.R.string.send)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .cancelable(false)
                        .callback(new MaterialDialog.ButtonCallback(){

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Group send checks that the row has a photo, remembers the row
                                // for retries, and starts the batch send. Customer send returns
                                // the chosen SharePhotoVo under "data" as RESULT_OK and closes the
                                // activity.
                                if(Group_Send == mType) {
                                    SharePhotoVo vo = mSharePhotoVoList.get(designPosition);
                                    if(null == vo || null ==vo.getSharePhoto()) {
                                        return;
                                    }
                                    mSendDesignPosition = designPosition;
                                    sendToGroup();
                                }else {
                                    Bundle b = new Bundle();
                                    b.putSerializable("data", mSharePhotoVoList.get(designPosition));
                                    Intent intent = new Intent();
                                    intent.putExtras(b);
                                    setResult(Activity.RESULT_OK,intent);
                                    finishActivity();
                                }
                            }

                        })
                        .show();
            }else {
                // Normal mode opens the detail page with request code 1016. onFragmentResult may
                // then remove the row.
                SharePhotoVo sharePhotoVo = mSharePhotoVoList.get(designPosition);
                Intent intent = new Intent(getActivity(), DesignDetailFragment.class);
                intent.putExtra("data", sharePhotoVo);
                intent.putExtra("position", designPosition);
                startFragmentForResult(intent, 1016);
            }
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_design_list;
    }

    @Override
    protected void initializeData() {
        // Created before any request is sent, because query responses are posted through it.
        mHandler = new CustomHandler(this);
        mPlatformActionListener = new SharePlatformActionListener(mContext);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("type")) {
            mType = bundle.getInt("type");
        }

        // Without a sales bean, no list or adapter is built and a logout broadcast is sent
        // instead.
        mSalesBean = Util.getSalesBean(mContext);
        if (mSalesBean != null) {
            mSalesId = mSalesBean.getSales().getId();
            mSharePhotoVoList = new ArrayList<>();
            mDesignAdapter = new DesignListAdapter(getActivity(), mImageLoader, mSharePhotoVoList);
            mDesignAdapter.setOnItemCallBack(mOnItemCallBack);
            mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mDesignAdapter);
        } else {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            final Intent intent = new Intent();
            intent.setAction("com.fennonix.guide.login_out");
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {

        // Send modes only change the title. The add button, whose click goes to onClick, is shown
        // only in normal mode.
        if (mType == Customer_Send || Group_Send == mType) {
            mTitleTextView.setText(R.string.select_design);
        } else {
            mTitleTextView.setText(R.string.design);
            mRightImageView.setVisibility(View.VISIBLE);
            mRightImageView.setImageResource(R.drawable.ic_add);
            mRightImageView.setOnClickListener(this);
        }

        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.setEmptyLayoutTextContent(R.string.design_list_empty_hint);

        int size = getResources().getDimensionPixelSize(R.dimen.show_design_divider_height);
        int color = getResources().getColor(R.color.transparent);
        mRefreshNestedLayout.addItemDecoration(size, color);

        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resets to page 0 so the handler replaces the list with the fresh first page.
                mPageIndex = 0;
                getDesignList();
            }

        });

        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {

            @Override
            public void onLoading() {
                getDesignList();
            }

        });

        // Tapping anywhere on a row behaves the same as tapping its picture.
        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new RefreshRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View view) {
                mOnItemCallBack.onPictureClick(position);
            }
        });

        // Shows the initial loading state and asks for page 0, since mPageIndex starts at 0.
        mRefreshNestedLayout.onLoadingStart();
        getDesignList();
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage httpResponseEventMessage) {

        // Handles the event only when the base class did not consume it. The method returns true
        // in every case.
        if (!super.onReceiveHttpResponseEvent(httpResponseEventMessage)) {

            if (ShowDesginAction.QUERY_MY.equals(httpResponseEventMessage.actionEnum)) {

                // The message is obtained before the status check. On failure it is still sent,
                // with a null obj and arg1 0, so the list leaves its loading state.
                Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                if (httpResponseEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {

                    String result = (String) httpResponseEventMessage.obj;

                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // The response holds the page under "sharePhotoVoList" and the end-of-data
                    // flag under "all".
                    List<SharePhotoVo> sharePhotoVoList = JSONArray.parseArray(jsonObject.getString("sharePhotoVoList"), SharePhotoVo.class);
                    boolean allIs = jsonObject.getBoolean("all");
                    msg.obj = sharePhotoVoList;
                    msg.arg1 = allIs ? 1 : 0;

                } else {
                    Util.showHttpErrorToast(mContext, httpResponseEventMessage);
                }
                mHandler.sendMessage(msg);
            }else if(ShowDesginAction.DELETE.equals(httpResponseEventMessage.actionEnum)) {
                // A FAIL status shows a generic network toast. NOT_ZERO shows the server's
                // "errmsg" when present, or a default delete-failed message.
                if (httpResponseEventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {

                    Toast.makeText(mContext, R.string.tip_network_error, Toast.LENGTH_LONG).show();

                } else if (httpResponseEventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

                    String result = (String) httpResponseEventMessage.obj;

                    JSONObject object = JSONObject.parseObject(result);
                    if (object != null && !object.isEmpty() && object.containsKey("errmsg")) {
                        Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, R.string.tip_delete_design_fail, Toast.LENGTH_SHORT).show();
                    }
                } else if (httpResponseEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // The position is the one deleteDesign put in the request bundle, so the row
                    // that was open in the menu is removed.
                    Bundle bundle = httpResponseEventMessage.getData();
                    int position = bundle.getInt("position");
                    // The bounds check ignores a stale position. The whole list is hidden once the
                    // last row is removed.
                    if(position >= 0 && position < mSharePhotoVoList.size()) {
                        mSharePhotoVoList.remove(position);
                        mWrapRecyclerAdapter.onNotifyItemRemoved(position);
                        mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        if(mSharePhotoVoList.size() == 0) {
                            mRefreshNestedLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1003:
                if (resultCode == Activity.RESULT_OK) {

                    // Request 1003 comes from chooseImage. The selected images are passed on to
                    // PushDesignFragment to compose a new design.
                    List<ImageItem> imageItemList = (List<ImageItem>) data.getSerializableExtra("data");
                    Intent intent = new Intent(getActivity(), PushDesignFragment.class);
                    intent.putExtra("data", (Serializable) imageItemList);
                    startFragmentWithoutAnimation(intent);
                }
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 1016:
                if(resultCode == Activity.RESULT_OK) {
                    // The detail page returns its position and a type. Only type 404 causes that
                    // row to be removed here.
                    int pos = data.getIntExtra("position", 0);
                    int type = data.getIntExtra("type", 0);
                    if(type == 404) {
                        mSharePhotoVoList.remove(pos);
                        mWrapRecyclerAdapter.onNotifyItemRemoved(pos);
                        mWrapRecyclerAdapter.onNotifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A result of 0 counts as granted. Request code 103 is the one onClick uses before opening
        // the image chooser.
        int checkResult = PermissionUtil.checkGrantResults(grantResults);

        // When permission is denied, a tip dialog is shown only if PermissionUtil builds a
        // non-empty message.
        if (checkResult == 0) {
            switch (requestCode) {
                case 103:
                    chooseImage();
                    break;
            }
        } else {
            String message = PermissionUtil.getPermissionDenyTip(mContext, permissions, grantResults);
            if (!TextUtils.isEmpty(message)) {
                PermissionUtil.showTipDialog(mContext, message);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible with its view built, it reloads from page 0 if the
        // "new_share_design" flag is set, then clears the flag so the reload happens once.
        if (isVisibleToUser && getView() != null) {
            boolean isNewShareDesign = SharedUtil.getBoolean(mContext, "new_share_design", false);
            if (isNewShareDesign) {
                mPageIndex = 0;
                getDesignList();
                SharedUtil.putBoolean(mContext, "new_share_design", false);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back_image_view:
                finishActivity();
                break;

            case R.id.right_image_view:
                // If the permission is already granted, the chooser opens at once. Otherwise the
                // grant arrives in onRequestPermissionsResult with code 103.
                if (PermissionUtil.checkAndRequestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, 103)) {
                    chooseImage();
                }
                break;
        }

    }

    private void chooseImage() {
        Intent intent = new Intent(mContext, ImageChooserActivity.class);
        // Allows picking several images. The result returns through onActivityResult with code
        // 1003.
        intent.putExtra("multi_choice", true);
        intent.putExtra("type", 9);
        startActivityForResult(intent, 1003);
    }

    private void getDesignList() {
        // 分页查询
        int index = mPageIndex * 6;
        int length = 6;

        Map<String, String> sData = new HashMap<>();
        sData.put("salesId", String.valueOf(mSalesId));
        sData.put("index", String.valueOf(index));
        sData.put("length", String.valueOf(length));
        sData.put("token", mApp.getToken());
        // The answer comes back as a QUERY_MY event in onReceiveHttpResponseEvent.
        addHttpRequest(sData, ShowDesginAction.QUERY_MY);
    }

    private void deleteDesign(int sharePhotoId) {

        Map<String, String> sData = new HashMap<>();
        sData.put("sharePhotoId", String.valueOf(sharePhotoId));
        sData.put("token", mApp.getToken());
        Bundle b = new Bundle();
        // The row position is attached so the DELETE success event can remove the right row.
        b.putInt("position",mCurrentPosition);
        addHttpRequest(sData, ShowDesginAction.DELETE,b);
    }

    private void sharePage(int position) {
        // In send modes the share button acts like a picture tap and starts the send confirmation.
        if (mType == Customer_Send || Group_Send == mType) {
            mOnItemCallBack.onPictureClick(position);
        } else {
            mCurrentPosition = position;
            mCurrentSharePhotoVo = mSharePhotoVoList.get(position);
            boolean gridView = true;
            boolean gravityCenter = false;
            List<ShareItem> shareItemList = Util.getShareMenuItem(1);
            // 当前登录的业务和分享晒图的业务是同一个人才可以删除
            if (mCurrentSharePhotoVo.getSales().getId() == mSalesBean.getSales().getId()) {
                shareItemList.add(new ShareItem(R.string.delete, R.drawable.ic_design_delete));
            }
            SocialShareAdapter adapter = new SocialShareAdapter(mContext, shareItemList, gridView, gravityCenter);
            // Lays out the share items in a three-column grid.
            Holder holder = new GridHolder(3);
            // 每次按当前条目重建菜单，删除项因条目而异
            mDialogPlus = DialogPlus.newDialog(mContext)
                    .setFooter(R.layout.dialog_plus_social_share_header)
                    .setContentHolder(holder)
                    .setOnItemClickListener(mOnSocialShareItemClick)
                    .setAdapter(adapter)
                    .setExpanded(false)
                    .setCancelable(true)
                    .create();
            mDialogPlus.show();
        }
    }

    /**
     * Closes an open share sheet when the fragment stops and drops the reference. sharePage builds
     * a new sheet each time it opens.
     */
    public void onStop() {
        super.onStop();
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
            mDialogPlus.dismiss();
            mDialogPlus = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁 dialog
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
            mDialogPlus.dismiss();
            mDialogPlus = null;
        }
    }

    private void sendToGroup() {
        // Works only when the hosting activity's intent carries "group_batch_message". Otherwise
        // nothing is sent and no dialog appears.
        Intent intent = mActivity.getIntent();
        if (intent.hasExtra("group_batch_message")) {
            // The progress dialog is built on first use and cleared after each response, so each
            // send builds it again.
            if (mProgressDialog == null) {
                mProgressDialog = new MaterialDialog.Builder(mContext)
                        .title(R.string.waiting_hint)
                        .content(R.string.app_loading)
                        .progress(true,0)
                        .progressIndeterminateStyle(false)
                        .build();
            }

            mProgressDialog.show();
            BatchMsgInfo batchMsgInfo = (BatchMsgInfo) intent.getSerializableExtra("group_batch_message");
            SharePhotoVo currentSharePhotoVo = mSharePhotoVoList.get(mSendDesignPosition);
            Map<String, Object> contentMap = SendMsgUtils.buildDesignMsgContentMap(mContext, currentSharePhotoVo.getSharePhoto());
            ShareHttpUtil.share2CustomerList(mContext, mApp.getToken(), batchMsgInfo, contentMap, new ShareHttpUtil.OnHttpResponse() {
                @Override
                public void onResponse(HttpResponseEventMessage httpResponseEventMessage) {
                    if(mProgressDialog != null ) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // FAIL and ERROR show the response text, or a default failure text when it is
                    // empty. NOT_ZERO shows the response text. Both then open the retry dialog.
                    if (httpResponseEventMessage.eventType == EventStatusEnum.FAIL.ordinal()
                            || httpResponseEventMessage.eventType == EventStatusEnum.ERROR.ordinal()) {

                        String result = (String) httpResponseEventMessage.obj;
                        if (TextUtils.isEmpty(result)) {
                            result = "发送失败！";
                        }
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        sendGroupTextFail();
                    } else if (httpResponseEventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        String result = (String) httpResponseEventMessage.obj;
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        sendGroupTextFail();
                    } else if (httpResponseEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        // On success it opens SaleClientsActivity showing GroupSentSuccessFragment
                        // and closes this page.
                        Intent intent = new Intent(mContext, SaleClientsActivity.class);
                        intent.putExtra("name", GroupSentSuccessFragment.class.getSimpleName());
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Retry calls sendToGroup again, which resends the design at mSendDesignPosition. Quit closes
     * the page.
     */
    private void sendGroupTextFail(){
        GroupSendFailDialog groupSendFailDialog = new GroupSendFailDialog(mContext, R.style.pop_window_dialog);
        groupSendFailDialog.setSendClickListener(new GroupSendFailDialog.SendClickListener() {
            @Override
            public void sendAgainClickListener() {
                sendToGroup();
            }

            @Override
            public void quitSendClickListener() {
                DesignListFragment.this.finish();
            }
        });
        groupSendFailDialog.show();
    }
}
