package com.brivinex.eke.activity.view.fragment;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Invite staff: the store's register code as a QR code (GET_STORE_QR_CODE gives the code), which a new salesperson scans on the store-code screen to join the store; it can be saved to the gallery.
 */
public class InviteSaleQRCodeFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    private ImageView mQrCodeImageView;
    private TextView mQrCodeTextView;
    private Bitmap mQrCodeBitmap;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_invite_qr_code;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mTitleTextView.setText(R.string.invite_sale_qr_code_title);
        mQrCodeImageView = (ImageView) mView.findViewById(R.id.qr_code_image_view);
        mQrCodeTextView = (TextView) mView.findViewById(R.id.qr_code_text_view);
        mView.findViewById(R.id.save_qr_code_button).setOnClickListener(this);
    }

    @Override
    protected void updateView() {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, UserHttpAction.GET_STORE_QR_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                getActivity().finish();
                break;
            case R.id.save_qr_code_button:
                if (mQrCodeBitmap == null || MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        mQrCodeBitmap, getString(R.string.invite_sale_qr_code_title), null) == null) {
                    ToastUtil.showToast(mContext, R.string.save_image_fail_hint);
                } else {
                    ToastUtil.showToast(mContext, R.string.save_success_hint);
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        if (super.onReceiveHttpResponseEvent(message)) {
            return true;
        }
        if (UserHttpAction.GET_STORE_QR_CODE.equals(message.actionEnum)) {
            dismissProgressDialog();
            JSONObject result = message.eventType == EventStatusEnum.SUCCESS.ordinal()
                    ? JSONObject.parseObject((String) message.obj) : null;
            String content = result == null ? null : result.getString("code");
            if (TextUtils.isEmpty(content)) {
                Util.showHttpErrorToast(mContext, message);
                return false;
            }
            try {
                mQrCodeBitmap = Util.generateQRCode(mContext, content, R.dimen.qrcode_width);
                mQrCodeImageView.setImageBitmap(mQrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            mQrCodeTextView.setText(getString(R.string.invite_sale_qr_code_hint, content));
        }
        return false;
    }
}
