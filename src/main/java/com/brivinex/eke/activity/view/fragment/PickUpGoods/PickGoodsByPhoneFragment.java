/*
 * Takes an 11-digit phone number to look up goods for pick-up, or switches to the pick-up code
 * screen. updateView makes the title bar's right text the "next" action, limits input to digits,
 * enables next only at 11 characters, and asks for the keyboard shortly after setup. A valid
 * number starts PickGoodsDetailFragment with the number under "data", then finishes this fragment.
 */
package com.brivinex.eke.activity.view.fragment.PickUpGoods;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.business.PickUpGoodsControlActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.view.fragment.BaseTitleMultiFragment;

/**
 * 手机号码提货
 *
 */
public class PickGoodsByPhoneFragment extends BaseTitleMultiFragment<GuideAppLike> {

    private TextView mPickByPhoneTextView;
    private TextView mPickByCodeTextView;
    private EditText mPhoneEditText;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_pick_goods_by_phone;
    }

    @Override
    protected void initializeView() {
        mPickByPhoneTextView = (TextView) findViewById(R.id.pick_by_phone_text_view);
        mPickByCodeTextView = (TextView) findViewById(R.id.pick_by_code_text_view);
        mPhoneEditText = (EditText) findViewById(R.id.phone_edit_text);
    }


    @Override
    protected void initializeData() {

    }

    @Override
    protected void updateView() {
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setTextColor(getResources().getColorStateList(R.color.selected_white));
        mRightTextView.setText(R.string.next);
        mRightTextView.setOnClickListener(this);
        // Stays disabled until the text watcher sees exactly 11 characters.
        mRightTextView.setEnabled(false);

        mPickByPhoneTextView.setOnClickListener(this);
        // Marks the phone option as the current one.
        mPickByPhoneTextView.setSelected(true);

        mPickByCodeTextView.setOnClickListener(this);

        mPhoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key runs the same path as tapping next, even while next is
                // disabled, so onClick checks the length itself.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hiddenSoftInput();
                    onClick(mRightTextView);
                    return true;
                }
                return false;
            }
        });
        // Accepts only the digits 0 to 9 and reports a number input type.
        mPhoneEditText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = editable.toString().trim();
                // The enabled and selected states change together. For example, ten digits leave
                // next disabled, and the eleventh enables it.
                if (phone.length() == 11) {
                    mRightTextView.setEnabled(true);
                    mRightTextView.setSelected(true);
                } else {
                    mRightTextView.setEnabled(false);
                    mRightTextView.setSelected(false);
                }
            }
        });

        // The keyboard is requested 500 ms after setup rather than immediately.
        mPhoneEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(mPhoneEditText);
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.right_text_view:
            case R.id.next_button:
                String phone = mPhoneEditText.getText().toString();
                // Checks the length again because the Done action calls this directly. Unlike the
                // watcher, this check does not trim the text.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.showToast(mContext, "请输入正确的手机号码！");
                } else {
                    hiddenSoftInput();
                    Intent intent = new Intent(mContext, PickGoodsDetailFragment.class);
                    intent.putExtra("data", phone);
                    startFragment(intent);
                    // Removes this entry screen once the detail screen has been started.
                    finish();
                }
                break;
            case R.id.pick_by_code_text_view:
                // Opens a new PickUpGoodsControlActivity told to host PickUpCodeFragment through
                // the "MULTI_FRAGMENT_CLASS_NAME" extra. This fragment is not finished.
                Intent intent = new Intent(mContext, PickUpGoodsControlActivity.class);
                intent.putExtra("MULTI_FRAGMENT_CLASS_NAME", PickUpCodeFragment.class.getName());
                startActivity(intent);
                break;
        }
    }
}
