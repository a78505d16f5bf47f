/*
 * Shared base of the invite screens: each subclass fixes a title, a hint, a request action and a
 * JSON key through the constructor. updateView shows a progress dialog and sends the request with
 * the user's token; the subclass's subscribed handler passes each response to onQrCodeResponse,
 * which, for that action, takes the text under the key, draws it as a QR code bitmap and shows the
 * hint with the text. The save button writes the last bitmap to the gallery.
 */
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

import java.util.HashMap;
import java.util.Map;

/**
 * An invite screen: the text that the answer to one request holds under a key, shown as a QR code
 * with a hint; it can be saved to the gallery.
 */
abstract class InviteQrCodeFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    private final int mTitleId;
    private final int mHintId;
    private final UserHttpAction mAction;
    /**
     * Names the JSON field whose string value becomes the QR code and the hint's argument.
     */
    private final String mKey;
    private ImageView mQrCodeImageView;
    private TextView mQrCodeTextView;
    /**
     * Set only after a successful encode and null until then, which the save button treats as a
     * failure.
     */
    private Bitmap mQrCodeBitmap;

    InviteQrCodeFragment(int titleId, int hintId, UserHttpAction action, String key) {
        mTitleId = titleId;
        mHintId = hintId;
        mAction = action;
        mKey = key;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_invite_qr_code;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mTitleTextView.setText(mTitleId);
        mQrCodeImageView = (ImageView) mView.findViewById(R.id.qr_code_image_view);
        mQrCodeTextView = (TextView) mView.findViewById(R.id.qr_code_text_view);
        mView.findViewById(R.id.save_qr_code_button).setOnClickListener(this);
    }

    @Override
    protected void updateView() {
        // The dialog is dismissed in onQrCodeResponse once a response for mAction arrives, whether
        // it succeeded or failed.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, mAction);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                getActivity().finish();
                break;
            case R.id.save_qr_code_button:
                // A null bitmap (no code yet) and a null return from insertImage (the write
                // failed) both give the failure toast; the saved picture is titled with this
                // screen's title text.
                if (mQrCodeBitmap == null || MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        mQrCodeBitmap, getString(mTitleId), null) == null) {
                    ToastUtil.showToast(mContext, R.string.save_image_fail_hint);
                } else {
                    ToastUtil.showToast(mContext, R.string.save_success_hint);
                }
                break;
            default:
                break;
        }
    }

    /** The subclasses' @Subscribe onReceiveHttpResponseEvent (each stands in the event bus index). */
    boolean onQrCodeResponse(HttpResponseEventMessage message) {
        // Messages the base class handles are not examined again here.
        if (super.onReceiveHttpResponseEvent(message)) {
            return true;
        }
        // Responses to other actions fall through untouched and return false.
        if (mAction.equals(message.actionEnum)) {
            dismissProgressDialog();
            // Only a success event's body is parsed; a failure event or a missing or empty value
            // under mKey leads to the error toast and no image.
            JSONObject result = message.eventType == EventStatusEnum.SUCCESS.ordinal()
                    ? JSONObject.parseObject((String) message.obj) : null;
            String content = result == null ? null : result.getString(mKey);
            if (TextUtils.isEmpty(content)) {
                Util.showHttpErrorToast(mContext, message);
                return false;
            }
            // If encoding fails, the stack trace is printed and the previous image and bitmap
            // stay, but the hint text below is still set.
            try {
                mQrCodeBitmap = Util.generateQRCode(mContext, content, R.dimen.qrcode_width);
                mQrCodeImageView.setImageBitmap(mQrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // The content is the hint string's format argument, so a hint holding %s shows the
            // link or code itself.
            mQrCodeTextView.setText(getString(mHintId, content));
        }
        return false;
    }
}
