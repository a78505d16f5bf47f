/*
 * Builds a shareable invite card from the URL in the "data" argument and an editable text.
 * updateView pre-fills the text from per-salesperson shared storage, or from a default built with
 * the "name" argument. After a 500 ms delay it renders the URL as a QR code. Tapping share saves
 * the trimmed text and hides the edit icon and counter. It then waits 500 ms, snapshots the banner
 * layout's drawing cache into mBannerBitmap, restores the controls and opens a two-column share
 * dialog. Grid positions 0 and 1 send that bitmap to the Weixin friend or friend-circle share
 * method.
 */
package com.brivinex.eke.activity.view.fragment;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SocialShareAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.listener.SharePlatformActionListener;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.google.zxing.WriterException;
import com.mob.MobSDK;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.fennonix.lib.manager.common.sns.SnsShareService;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邀请加入
 */
public class InviteRegisterShareFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {

    private RelativeLayout mBannerLayout;// 布局
    private ImageView mEditContentImageView;// 编辑内容
    private EditText mInviteContentEditText;// 邀请内容
    private TextView mContentLengthTextView;// 内容长度
    private ImageView mQRCodeImageView;// 二维码
    private String mInviteName;// 邀请人
    /**
     * Despite the "code" name, this holds the URL passed as "data" and is what the QR code
     * encodes.
     */
    private String mInviteCode;// 邀请url
    /**
     * Prefixes the shared-storage key, so each salesperson keeps their own saved text; for
     * example, id 42 reads and writes "42invite_register_content".
     */
    private long mSalesId;// 销售员编号
    /**
     * Set only inside the share flow's delayed capture, so it is null until the first share tap
     * has run that step.
     */
    private Bitmap mBannerBitmap;// 图片（即布局截图）
    private DialogPlus mShareDialogPlus;// 分享，社交平台
    private PlatformActionListener mPlatformActionListener = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_invite_register_show;
    }

    @Override
    protected void initializeData() {
        mInviteCode = getArguments().getString("data");
        mInviteName = getArguments().getString("name");
        // Keeps the keyboard hidden on entry and resizes the window when it is later shown for
        // editing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_RESIZE);
        mSalesId = Util.getMySalesId(mContext);
        MobSDK.init(mContext, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        // One listener instance is reused by both share calls in mOnSocialShareItemClick.
        mPlatformActionListener = new SharePlatformActionListener(mContext);
    }

    @Override
    protected void initializeView() {
        mBannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        mQRCodeImageView = (ImageView) findViewById(R.id.qr_code_image_view);
        mEditContentImageView = (ImageView) findViewById(R.id.edit_content_image_view);
        mInviteContentEditText = (EditText) findViewById(R.id.invite_content_edit_text);
        mContentLengthTextView = (TextView) findViewById(R.id.content_length_text_view);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("邀请加入");
        mRightTextView.setText("分享");
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setOnClickListener(this);
        mEditContentImageView.setOnClickListener(this);
        // A missing or empty saved value falls back to the default sentence containing
        // mInviteName.
        String content = SharedUtil.getString(mContext, mSalesId + "invite_register_content");
        if (TextUtils.isEmpty(content)) {
            mInviteContentEditText.setText("我是" + mInviteName + "，我为慧服务代言，诚挚邀请您开启新零售——慧服务");
        } else {
            mInviteContentEditText.setText(content);
        }
        mInviteContentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The counter shows 100 minus the current length, so 37 characters gives 63 and 105
            // gives -5. It becomes visible only after the first edit.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = mInviteContentEditText.getText();
                int len = editable.length();
                mContentLengthTextView.setText("还是输入" + (100 - len) + "字");
                mContentLengthTextView.setVisibility(View.VISIBLE);
            }
        });
        /** 生成二维码图片  */
        showProgressDialog();
        // The QR code is built 500 ms later on the UI thread. The progress dialog is dismissed
        // once that attempt ends, whether or not a bitmap was set.
        mQRCodeImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skips generation when the URL is empty or the context is gone; the null
                    // check on the image view covers a view that has been torn down.
                    if (!TextUtils.isEmpty(mInviteCode) && mContext != null) {
                        // The size is passed as a dimension resource id, not as pixels.
                        Bitmap bitmap = Util.generateQRCode(mContext, mInviteCode, R.dimen.qrcode_width);
                        if (mQRCodeImageView != null) {
                            mQRCodeImageView.setImageBitmap(bitmap);
                            dismissProgressDialog();
                        }
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                } finally {
                    dismissProgressDialog();
                }
            }
        }, 500);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // This screen sends no requests of its own, so it only lets the base class process the
        // message and reports it as handled.
        super.onReceiveHttpResponseEvent(message);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.right_text_view:
                // Clearing focus and hiding the keyboard before the snapshot keeps the caret and
                // the keyboard resize out of the captured banner.
                mInviteContentEditText.clearFocus();
                hiddenSoftInput();
                // The text is trimmed, so whitespace-only input is rejected, and the trimmed form
                // is what gets saved.
                String content = mInviteContentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(mContext, "分享内容不能为空！");
                } else {
                    SharedUtil.putString(mContext, mSalesId + "invite_register_content", content);
                    // The edit icon and counter are hidden so they are absent from the snapshot.
                    // requestLayout, invalidate and the 500 ms delay give the layout time to
                    // redraw without them before buildDrawingCache runs.
                    mEditContentImageView.setVisibility(View.GONE);
                    mContentLengthTextView.setVisibility(View.GONE);
                    mBannerLayout.requestLayout();
                    mBannerLayout.invalidate();
                    mBannerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            hiddenSoftInput();
                            mBannerLayout.buildDrawingCache();
                            mBannerBitmap = mBannerLayout.getDrawingCache();
                            // The controls come back right after the capture, and sharePage then
                            // opens the dialog that reads mBannerBitmap.
                            mEditContentImageView.setVisibility(View.VISIBLE);
                            mContentLengthTextView.setVisibility(View.VISIBLE);
                            sharePage();
                        }
                    }, 500);
                }
                break;
            case R.id.edit_content_image_view:
                showSoftInput(mInviteContentEditText);
                break;
        }
    }

    /** 分享页面 */

    private void sharePage() {
        boolean isGrid = true;
        boolean showDelete = false;
        // 获取分享程序列表
        List<ShareItem> shareItemList = Util.getShareMenuItem(3);
        SocialShareAdapter adapter = new SocialShareAdapter(mContext, shareItemList, isGrid, showDelete);
        // The grid has two columns, filled in the order of shareItemList, which sets which item
        // lands at each position.
        Holder holder = new GridHolder(2);
        // 选择社交平台后需要做的操作
        mShareDialogPlus = DialogPlus.newDialog(mContext).setFooter(R.layout.dialog_plus_social_share_header)
                .setContentHolder(holder).setOnItemClickListener(mOnSocialShareItemClick).setAdapter(adapter)
                .setExpanded(false).setCancelable(true).create();
        mShareDialogPlus.show();
    }

    private OnItemClickListener mOnSocialShareItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            // Only positions 0 and 1 share anything; any other position just reaches the dismiss
            // call below.
            switch (position) {
                case 0:// 微信好友
                    SnsShareService.shareImage2WeixinFriend(mBannerBitmap, mPlatformActionListener);
                    break;
                case 1:// 微信朋友圈
                    SnsShareService.shareImage2WeixinFriendCircle(mBannerBitmap, mPlatformActionListener);
                    break;
            }
            // The dialog closes after every selection, whether or not a share was started.
            dialog.dismiss();
        }
    };
}
