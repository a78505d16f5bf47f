/*
 * Template for simple modal dialogs. Subclasses supply the layout, style and ok and cancel button
 * ids, and the constructor builds the Dialog at once through initDialog. Cancel is wired to
 * dismiss, while the ok button is left for callers to wire through getOkButton. showDialog sizes,
 * positions and shows the window, and dismiss discards the Dialog for good.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fennefen.xls.R;

public abstract class BaseDialog {
    protected Context mContext;
    protected Dialog mDialog = null;
    protected View mDialogView = null; // 显示的弹框view
    public int mStyle = 0; // dialog 风格
    protected Button mOkButton;

    public BaseDialog(Context context) {
        this.mContext = context;
        // initDialog runs during the base constructor, before any subclass fields are assigned.
        // The abstract getters must therefore return values that do not depend on subclass
        // instance fields.
        initDialog();
    }

    protected void initDialog() {
        mDialogView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);

        // A style id of 0 or less falls back to R.style.base_dialog.
        if (getStyleId() <= 0) {
            mDialog = new Dialog(mContext, R.style.base_dialog);
        } else {
            mDialog = new Dialog(mContext, getStyleId());
        }

        // Both flags are off, so the back key and outside touches cannot close the dialog. Only
        // the cancel button or an explicit dismiss call can.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(mDialogView);

        mOkButton = (Button) mDialogView.findViewById(getOkButtonId());
        Button cancelButton = (Button) mDialogView.findViewById(getCancelButtonId());

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public abstract int getLayoutId();

    public abstract int getOkButtonId();

    public abstract int getCancelButtonId();

    public abstract int getStyleId();

    public Button getOkButton(){
        return mOkButton;
    }

    /**
     * width and height go straight into the window layout params, so they accept pixel sizes or
     * the layout-param constants. The parameter named Gravity hides the Gravity class inside this
     * method.
     */
    public void showDialog(int width ,int height,int Gravity) {
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity);  //此处可以设置dialog显示的位置
         WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获取对话框当前的参数值
        lp.width = width;    //宽度
        lp.height = height;   //高度
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

    public View getDialogView() {
        return mDialogView;
    }

    /**
     * mDialog becomes null afterwards, so a repeated dismiss does nothing. showDialog on the same
     * instance would then dereference null, so each showing needs a new instance.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
