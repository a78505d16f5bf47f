/*
 * Loading dialog in the progress_dialog style with one text label: the constructor stores the tip,
 * onCreate inflates the layout and shows it, and setMessage replaces it later.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fennefen.xls.R;

public class ProgressDialog extends Dialog {

    private Context mContext;
    private String mLoadingTip;
    private TextView mLoadingTv;
    
    public ProgressDialog(Context context, String loadingTip) {
        super(context, R.style.progress_dialog);
        this.mContext = context;
        this.mLoadingTip = loadingTip;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        mLoadingTv = (TextView) findViewById(R.id.loadingTv);

        // A null or empty tip falls back to the app_loading string.
        String loadingTip = mContext.getString(R.string.app_loading);
        if(!TextUtils.isEmpty(mLoadingTip)) {
            loadingTip = mLoadingTip;
        }
        mLoadingTv.setText(loadingTip);
    }
    
    /**
     * mLoadingTv is assigned only in onCreate, so the dialog must have been created before either
     * setMessage is called; the stored tip is updated too.
     */
    public void setMessage(String message) {
        mLoadingTv.setText(message);
        mLoadingTip = message;
    }
    
    public void setMessage(int strId) {
        String message = mContext.getResources().getString(strId);
        mLoadingTv.setText(message);
        mLoadingTip = message;
    }
}
