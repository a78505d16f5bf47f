/*
 * Shows a centered dialog with an error message and two clickable views, a view-other-order link
 * and a top-right close icon; both dismiss the dialog and then pass the clicked view to the
 * optional ItemClickListener. The content is built in onCreate, so the message has to come through
 * the three-argument constructor before the dialog is first shown.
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

/**
 * Description:抢单失败弹窗
 */
public class GrabOrderFailDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mErrorMessage;
    private ItemClickListener mItemClickListener;

    /**
     * Leaves mErrorMessage null, so the message view receives null text.
     */
    public GrabOrderFailDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public GrabOrderFailDialog(Context context, int themeResId, String errorMessage) {
        super(context, themeResId);
        this.mContext = context;
        this.mErrorMessage = errorMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_grab_order_fail, null);
        setContentView(view);
        Window w = getWindow();
        w.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
        updateView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 为界面控件赋值以及监听事件
     */
    private void updateView(View view) {
        TextView errorTv = (TextView) view.findViewById(R.id.grab_fail_message);
        errorTv.setText(mErrorMessage);
        view.findViewById(R.id.grab_fail_view_other_order).setOnClickListener(this);
        view.findViewById(R.id.right_top_close_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal always happens; the listener, if set, tells the two views apart by id.
        dismiss();
        if (mItemClickListener != null) {
            mItemClickListener.onItemClickListener(v);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClickListener(View v);
    }
}
