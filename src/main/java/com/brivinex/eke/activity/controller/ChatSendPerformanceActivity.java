/*
 * Builds a form of three numeric performance entries and returns them to the screen that started
 * it. initializeData fills the bean list. updateView inflates one row per bean, with a title, an
 * EditText and a unit, and attaches a TextWatcher that rewrites the typed text and stores the
 * result in that bean. The right title button normalizes every bean and finishes with the list as
 * the activity result. Both steps share mChatPerformanceBeanList, so initializeData must run
 * before updateView.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.model.vo.ChatPerformanceBean;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatSendPerformanceActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {


    /**
     * Entries in display order; each bean's content is kept current by its row's watcher and read
     * back when sending.
     */
    private List<ChatPerformanceBean> mChatPerformanceBeanList;

    private LinearLayout mContainerLinearLayout;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_chat_send_performance;
    }

    @Override
    protected void initializeData() {
        mChatPerformanceBeanList = new ArrayList<ChatPerformanceBean>();
        ChatPerformanceBean salesAmountBean = new ChatPerformanceBean();
        salesAmountBean.setTitle("销售额");
        salesAmountBean.setUnit("元");
        // Max lengths 8, 3 and 4 become LengthFilter caps in updateView and count every character,
        // the decimal point included.
        salesAmountBean.setMaxLength(8);

        ChatPerformanceBean orderCountBean = new ChatPerformanceBean();
        orderCountBean.setTitle("订单数");
        orderCountBean.setUnit("单");
        orderCountBean.setMaxLength(3);


        ChatPerformanceBean fansCountBean = new ChatPerformanceBean();
        fansCountBean.setTitle("粉丝数");
        fansCountBean.setUnit("人");
        fansCountBean.setMaxLength(4);

        mChatPerformanceBeanList.add(salesAmountBean);
        mChatPerformanceBeanList.add(orderCountBean);
        mChatPerformanceBeanList.add(fansCountBean);
    }

    @Override
    protected void initializeView() {
        mContainerLinearLayout = (LinearLayout) findViewById(com.tw.ixlaren.R.id.container);

    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.send_performance);

        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(com.tw.ixlaren.R.string.send);
        // The activity itself is the click listener, so a tap on the send button lands in onClick
        // under right_text_view.
        mRightTextView.setOnClickListener(this);

        for (int i = 0; i < mChatPerformanceBeanList.size(); i++) {

            final ChatPerformanceBean chatPerformanceBean = mChatPerformanceBeanList.get(i);
            // Inflating with a null parent drops the item root's layout attributes, so the row
            // gets the container's default LinearLayout params.
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_send_performance_item, null);

            TextView titleTextView = (TextView) rootView.findViewById(R.id.title_text_view);
            final EditText contentEditText = (EditText) rootView.findViewById(R.id.content_text_view);
            // The keyboard allows digits and a point, but the input type does not limit decimal
            // places or leading zeros; the watcher below does that.
            contentEditText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            TextView unitTextView = (TextView) rootView.findViewById(R.id.unit_text_view);

            contentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Calling setText here re-enters this watcher with the corrected text, so
                    // every rule runs again on the result and that inner pass saves the value.
                    if (s.toString().contains(".")) {
                        // Keeps at most two digits after the point: "3.141" has 5 - 1 - 1 = 3
                        // trailing digits, so it is cut to "3.14" with the cursor at the end.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            contentEditText.setText(s);
                            contentEditText.setSelection(s.length());
                        }
                    }
                    // A lone point becomes "0." with the cursor placed after it.
                    if (s.toString().trim().equals(".")) {
                        s = "0" + s;
                        contentEditText.setText(s);
                        contentEditText.setSelection(2);
                    }

                    // A leading zero may only be followed by a point: "05" has "5" at index 1, so
                    // the field is reset to "0".
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            contentEditText.setText(s.subSequence(0, 1));
                            contentEditText.setSelection(1);
                            return;
                        }
                    }
                    // Without a point the number is capped at seven digits, so "12345678" becomes
                    // "1234567". With a point beyond index 7, the character at index 7 is removed,
                    // e.g. "12345678.5" becomes "1234567.5". In both cases the cursor goes to
                    // position 7.
                    if (!s.toString().contains(".")) {
                        if (s.toString().trim().length()>7) {
                            contentEditText.setText(s.subSequence(0, 7));
                            contentEditText.setSelection(7);
                            return;
                        }
                    } else {
                        if (s.toString().indexOf(".")>7) {
                            contentEditText.setText(s.subSequence(0, 7).toString()+s.subSequence(8,s.length()).toString());
                            contentEditText.setSelection(7);
                            return;
                        }
                    }
                    // Reads the EditText rather than s so the stored value is the text after any
                    // correction above.
                    String memo = contentEditText.getText().toString().trim();
                    chatPerformanceBean.setContent(memo);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Replaces any filters on the field with this bean's single length cap.
            contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(chatPerformanceBean.getMaxLength())});
            titleTextView.setText(chatPerformanceBean.getTitle());
            // Setting the initial content runs the watcher once, which writes the trimmed text
            // back into the bean.
            contentEditText.setText(chatPerformanceBean.getContent());
            unitTextView.setText(chatPerformanceBean.getUnit());
            mContainerLinearLayout.addView(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.right_text_view:
                hidenSoftInput();
                // Normalizes the shared beans in place before they are returned.
                for (int i = 0; i < mChatPerformanceBeanList.size(); i++) {
                    ChatPerformanceBean chatPerformanceBean = mChatPerformanceBeanList.get(i);
                    // Blank fields are sent as "0". A digit followed by a point, such as "5.", is
                    // sent as that digit; any other two-character value containing a point is sent as "0".
                    if(TextUtils.isEmpty(chatPerformanceBean.getContent())) {
                        chatPerformanceBean.setContent("0");
                    } else if (chatPerformanceBean.getContent().length() == 2 && chatPerformanceBean.getContent().contains(".")) {
                        chatPerformanceBean.setContent(chatPerformanceBean.getContent().endsWith(".") ? chatPerformanceBean.getContent().substring(0, 1) : "0");
                    }
                }
                Intent intent = new Intent();
                // The whole list goes back under the "data" extra; the cast relies on ArrayList
                // implementing Serializable.
                intent.putExtra("data", (Serializable) mChatPerformanceBeanList);
                setResult(RESULT_OK, intent);
                finish();
                break;


        }
    }

    @Subscribe(priority = 0, // the priority of EventBus subscription.
            sticky = false,  // whether to receive sticky event message.
            /**
             *  a threadMode of EventBus subscription.
             *  POSTING indicates that the subscribed method is invoked on the same thread in which the event is published.
             */
            threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // Adds no handling of its own; the base class result is returned unchanged.
        boolean interceptEvent = super.onReceiveHttpResponseEvent(eventMessage);

        return interceptEvent;
    }
}
