/*
 * Builds a dialog from layout_dialog with a title, a message, up to three buttons and an optional
 * close icon. Views are inflated at construction. Setters therefore save their text in fields and
 * update the views at once, and onCreate sets the content view and showInfo applies the saved text
 * again. A click maps the button id to a DialogInterface constant, looks up the listener stored
 * for it in mListenerMap, calls it and dismisses. When needClose is set, every click just
 * dismisses without calling any listener.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.ixlaren.R;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    private ImageView mClose;
    private TextView mTitle, mMessage;
    private Button mBtnPositive, mBtnNegative, mBtnNeutral;
    private LinearLayout mContentLayout;
    private View mView;
    private CharSequence mTitleText, mMessageText;
    private CharSequence mPositiveText, mNegativeText, mNeutralText;
    /**
     * Listeners are keyed by DialogInterface button constants. Buttons whose listener was null
     * have no entry.
     */
    private SparseArray<OnClickListener> mListenerMap = new SparseArray<OnClickListener>();
    private boolean mNeedClose = false;
    private LayoutInflater inflater;

    public CustomDialog(Context context, boolean needClose) {
        super(context, R.style.custom_dialog);
        mNeedClose = needClose;
        initView(context);
    }

    public CustomDialog(Context context) {
        this(context, false);
        initView(context);
    }

    void initView(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mView = inflater.inflate(com.fennefen.xls.R.layout.layout_dialog, null);
        mTitle = (TextView) mView.findViewById(com.fennefen.xls.R.id.lb_dlg_title);
        // This default title stays unless a non-empty title is set later.
        mTitle.setText(com.fennefen.xls.R.string.common_dialog_title);
        mMessage = (TextView) mView.findViewById(com.fennefen.xls.R.id.lb_dlg_message);
        mBtnPositive = (Button) mView.findViewById(com.fennefen.xls.R.id.lb_dlg_btn_fst);
        mBtnNeutral = (Button) mView.findViewById(com.fennefen.xls.R.id.lb_dlg_btn_sec);
        mBtnNegative = (Button) mView.findViewById(com.fennefen.xls.R.id.lb_dlg_btn_trd);
        mContentLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.custom_dialog_ll);
        mClose = (ImageView) mView.findViewById(com.fennefen.xls.R.id.lb_dlg_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        showInfo();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleText = title;
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public CustomDialog setMessage(CharSequence message) {
        mMessageText = message;
        if (mMessage != null) {
            mMessage.setText(message);
        }
        return this;

    }

    /**
     * A whichButton value outside the three cases changes no view, but a non-null listener is
     * still stored under that key. Calling again for the same button replaces its text and
     * listener.
     */
    public CustomDialog setButton(int whichButton, CharSequence text, OnClickListener listener) {

        switch (whichButton) {
            case BUTTON_POSITIVE:
                mPositiveText = text;
                if (mBtnPositive != null) {
                    mBtnPositive.setText(text);
                    mBtnPositive.setVisibility(View.VISIBLE);
                    mBtnPositive.setOnClickListener(this);
                }
                break;

            case BUTTON_NEGATIVE:
                mNegativeText = text;
                if (mBtnNegative != null) {
                    mBtnNegative.setText(text);
                    mBtnNegative.setVisibility(View.VISIBLE);
                    mBtnNegative.setOnClickListener(this);
                }
                break;

            case BUTTON_NEUTRAL:
                mNeutralText = text;
                if (mBtnNeutral != null) {
                    mBtnNeutral.setText(text);
                    mBtnNeutral.setVisibility(View.VISIBLE);
                    mBtnNeutral.setOnClickListener(this);
                }

                break;
        }
        if (listener != null) {
            mListenerMap.put(whichButton, listener);
        }
        return this;
    }

    /**
     * Only non-empty texts are applied, so an empty title keeps the default from initView. Buttons
     * stay in their layout visibility until given text.
     */
    private void showInfo() {
        if (mNeedClose) {
            // The close icon gets its click handler only in this mode. This mode is also the only
            // path where onClick dismisses for it.
            mClose.setVisibility(View.VISIBLE);
            mClose.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(mTitleText)) {
            mTitle.setText(mTitleText);
        }

        if (!TextUtils.isEmpty(mMessageText)) {
            mMessage.setText(mMessageText);
        }

        if (!TextUtils.isEmpty(mPositiveText)) {
            mBtnPositive.setText(mPositiveText);
            mBtnPositive.setVisibility(View.VISIBLE);
            mBtnPositive.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(mNeutralText)) {
            mBtnNeutral.setText(mNeutralText);
            mBtnNeutral.setVisibility(View.VISIBLE);
            mBtnNeutral.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(mNegativeText)) {
            mBtnNegative.setText(mNegativeText);
            mBtnNegative.setVisibility(View.VISIBLE);
            mBtnNegative.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (mNeedClose) {
            dismiss();
        } else {
            // An id matching no button leaves which at 0. That finds a listener only if one was
            // stored under 0.
            int which = 0;
            if (v.getId() == com.fennefen.xls.R.id.lb_dlg_btn_fst) {
                which = DialogInterface.BUTTON_POSITIVE;
            } else if (v.getId() == com.fennefen.xls.R.id.lb_dlg_btn_sec) {
                which = DialogInterface.BUTTON_NEUTRAL;
            } else if (v.getId() == com.fennefen.xls.R.id.lb_dlg_btn_trd) {
                which = DialogInterface.BUTTON_NEGATIVE;
            }

            OnClickListener listener = mListenerMap.get(which);
            if (listener != null) {
                // The listener runs before dismiss, so it still sees the dialog as showing.
                listener.onClick(this, which);
            }
            this.dismiss();
        }
    }

    public void addView(View view) {
        // Custom content replaces the message view. Each call appends another child below any
        // added earlier, full width and wrapping its height.
        mMessage.setVisibility(View.GONE);
        mContentLayout.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    public void addView(int res) {
        mMessage.setVisibility(View.GONE);
        // The layout is inflated without a parent, so its root's own layout params are dropped in
        // favour of the ones given here.
        mContentLayout.addView(inflater.inflate(res,null),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

}
