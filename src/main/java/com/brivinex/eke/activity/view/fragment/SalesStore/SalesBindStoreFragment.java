/*
 * Asks the user to confirm joining a store after a code scan. initializeData takes a Store and the
 * scan code from the arguments and closes the fragment if either is missing. updateView shows the
 * store's logo and name. A confirm click sends REGISTER_TO_STORE with the code, store id and
 * session token, and cancel goes back. onActivityResult handles REGISTER_TO_STORE and
 * ROLE_SINGLE_SIGN_ON_LOGIN responses: it closes the progress dialog and shows a toast only on
 * failure.
 */
package com.brivinex.eke.activity.view.fragment.SalesStore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.Store;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseTitleActivityFragment;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseEventMessage;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

public class SalesBindStoreFragment extends BaseTitleActivityFragment<GuideAppLike> {
    private CircleImageView mCircleImageView;
    private TextView mStoreNameTextView;
    private Button mConfirmButton, mCancleButton;
    private Store mStore;

    private String mCode;
    private String storeId;
    private MaterialDialog mProgressDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_bind_store;
    }

    @Override
    protected void initializeView(LayoutInflater mInflater) {
        mCircleImageView = (CircleImageView) mView.findViewById(R.id.avatar_circle_image_view);
        mStoreNameTextView = (TextView) mView.findViewById(R.id.name_text_view);
        mConfirmButton = (Button) mView.findViewById(R.id.confirm_to_join);
        mCancleButton = (Button) mView.findViewById(R.id.cancel_to_join);

    }

    @Override
    protected void initializeData() {
        Bundle mBundle = getArguments();
        // The "data" argument must hold a serialized Store, and "scanCode" the scanned code
        // string.
        mStore = (Store) mBundle.getSerializable("data");
        mCode = mBundle.getString("scanCode");

        // storeId is derived only when both the store and the code are present; otherwise the
        // fragment finishes instead of showing the screen.
        if(mStore != null&&mCode!=null){
            storeId = String.valueOf(mStore.getId());
        }else{
            finishFragment();
        }

    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.join_store));
        mConfirmButton.setOnClickListener(this);
        mCancleButton.setOnClickListener(this);
        // The default avatar shows first and is replaced by the store logo once that loads, if the
        // store has one.
        mCircleImageView.setImageResource(R.drawable.ic_default_avatar);
        if (mStore.getLogo() != null) {
            // The logo URL is requested at the pixel size of avatar_xxl_width so it matches the
            // view.
            String url = Util.getQiniuHeadUrl(mStore.getLogo(), Util.getPixel(mContext, R.dimen.avatar_xxl_width));
            mImageLoader.displayImage(url, mCircleImageView);
        }
        mStoreNameTextView.setText(String.format(getResources().getString(R.string.application_to_join), mStore.getName()));
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage mMessage) {
        // Both actions close the progress dialog, so a single-sign-on login response that follows
        // the join request also clears it.
        if (UserHttpAction.REGISTER_TO_STORE.equals(mMessage.actionEnum)
                || UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN.equals(mMessage.actionEnum)) {
            dismissProgressDialog();
            // Only non-success outcomes are handled here; a successful join produces no UI change
            // in this class.
            if (mMessage.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                Util.showHttpErrorToast(mContext, mMessage, R.string.tip_add_to_store_fail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                mActivity.onBackPressed();
                break;
            case R.id.confirm_to_join:
                bindStore();
                break;
            case R.id.cancel_to_join:
                mActivity.onBackPressed();
                break;
        }
    }

    /**
     * The progress dialog opened here is dismissed in onActivityResult when the response arrives.
     */
    private void bindStore() {
        showProgressDialog();
        BaseEventMessage mEventMessage = new BaseEventMessage();
        Map<String, String> params = new HashMap<>();
        params.put("code", mCode);
        params.put("storeId", storeId);
        params.put("token", mApp.getToken());
        mEventMessage.setHttpRequestParams(params);
        mEventMessage.setActionEnum(UserHttpAction.REGISTER_TO_STORE);
        onFragmentRequest(mEventMessage);
    }
}
