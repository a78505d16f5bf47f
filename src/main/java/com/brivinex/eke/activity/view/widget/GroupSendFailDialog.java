/*
 * Shows a centered failure dialog for a group send, with retry and quit buttons whose choices go
 * to a SendClickListener. The layout is inflated and wired in onCreate; after that, setErrorMsg
 * can write a message into the total_client_tv view.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.PhoneUtil;

public class GroupSendFailDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private SendClickListener mSendClickListener;
    private TextView mTotalClientTv;

    public GroupSendFailDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Both constructors set mContext, which onCreate uses to inflate.
     */
    public GroupSendFailDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_send_fail_dialog_views, null);
        setContentView(view);
        updateView(view);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Width is 70% of the screen width, truncated to int: a 1080-pixel screen gives 756.
        lp.width = (int) (PhoneUtil.getScreenWith(mContext) * 0.7);
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
    }

    private void updateView(View parent) {
        parent.findViewById(R.id.send_again_bt).setOnClickListener(this);
        parent.findViewById(R.id.quit_send_bt).setOnClickListener(this);
        // mTotalClientTv is assigned only here, so setErrorMsg works only after onCreate has run,
        // for example after show().
        mTotalClientTv = (TextView) parent.findViewById(R.id.total_client_tv);
    }


    @Override
    public void onClick(View v) {
        // Each button dismisses only when a listener is set; with no listener, taps do nothing and
        // the dialog stays open. The callback runs before dismiss.
        switch (v.getId()) {
            case R.id.send_again_bt:
                if (mSendClickListener != null) {
                    mSendClickListener.sendAgainClickListener();
                    dismiss();
                }
                break;
            case R.id.quit_send_bt:
                if (mSendClickListener != null) {
                    mSendClickListener.quitSendClickListener();
                    dismiss();
                }
                break;
        }
    }

    public interface SendClickListener {
        void sendAgainClickListener();

        void quitSendClickListener();
    }

    public void setSendClickListener(SendClickListener mSendClickListener) {
        this.mSendClickListener = mSendClickListener;
    }

    public void setErrorMsg(String errorMsg){
        mTotalClientTv.setText(errorMsg);
    }
}
