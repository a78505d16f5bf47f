/*
 * Bottom-anchored confirmation dialog that puts a name into a formatted prompt and shows ok and
 * cancel actions. onCreate inflates and positions the window, then updateView fills the text and
 * wires both actions to onClick. onClick closes the dialog first and then hands the clicked view
 * to the listener, which tells ok from cancel by the view's id.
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
 * 分单时，选择为指定服务工人时，二次确认窗口
 */
public class AsignOrderSelectorConfirmDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ItemClickListener mItemClickListener;
    private String mName;

    public AsignOrderSelectorConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Only this constructor sets mName. With the two-argument constructor, String.format in
     * updateView prints the text null in the prompt.
     */
    public AsignOrderSelectorConfirmDialog(Context context, int themeResId, String name) {
        super(context, themeResId);
        mContext = context;
        this.mName = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater uses mContext, the context given to the constructor, and no parent. The
        // dialog window supplies the layout params when setContentView attaches the view.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_asign_order_selector_confirm, null);
        setContentView(contentView);

        Window window = getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        // Gravity.BOTTOM pins the window to the bottom edge, and the window_animation style
        // controls how it appears and disappears.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        updateView(contentView);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void updateView(View contentView) {
        TextView contentTextView = (TextView) contentView.findViewById(R.id.asign_name_confirm_content);
        contentTextView.setText(String.format(mContext.getString(R.string.asign_order_selector_confirm_format), mName));
        contentView.findViewById(R.id.asign_ok_text_view).setOnClickListener(this);
        contentView.findViewById(R.id.asign_cancel_text_view).setOnClickListener(this);
    }

    /**
     * Both the ok and cancel views reach here. Dismissing before the callback means the listener
     * always runs with the dialog already closing, whichever button was pressed.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (mItemClickListener != null) {
            mItemClickListener.onItemClickListener(v);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClickListener(View view);
    }

}
