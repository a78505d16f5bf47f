/*
 * Shows a centered popup with an image loaded from a URL and a product name, closed by one button.
 * Each constructor keeps the context and the shared ImageLoader instance. showDialog then builds
 * the content, sizes the window, fills the views and shows the dialog, and onClick dismisses it
 * when that button is tapped.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.utils.PhoneUtil;

/**
 * 小惊喜弹窗
 *
 */
public class LittleSurpriseDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept for inflating the layout and reading the screen width in showDialog.
     */
    private Context				context;
    private TextView			mUnderstandTextView;
    private ImageView 			mSurpriseImageView;
    private TextView 			mProductNameTextView;
    private ImageLoader			imageLoader;

    public LittleSurpriseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    public LittleSurpriseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    protected LittleSurpriseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Inflates a new layout on every call, so the three view fields are reassigned each time and
     * point at the views from the latest call.
     */
    public void showDialog(String url, String productName){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_little_surprise, null);
        mUnderstandTextView = (TextView) view.findViewById(R.id.tv_understand_btn);
        mSurpriseImageView = (ImageView) view.findViewById(R.id.iv_surprise);
        mProductNameTextView = (TextView) view.findViewById(R.id.tv_productName);

        mUnderstandTextView.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.window_animation);

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        int width = PhoneUtil.getScreenWith(context);
        // The width is 90% of the screen width, truncated; for a 1080 px screen that is 972 px.
        layoutParams.width = (int) (width * 0.9);
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);

        // With a null or empty url no load is started, and the image view keeps whatever the
        // layout gives it.
        if(!TextUtils.isEmpty(url)){
            imageLoader.displayImage(url, mSurpriseImageView);
        }

        mProductNameTextView.setText(productName);

        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the button id is handled; a click from any other view falls through and does
            // nothing.
            case R.id.tv_understand_btn: //知道了
                dismiss();
                break;
        }
    }
}
