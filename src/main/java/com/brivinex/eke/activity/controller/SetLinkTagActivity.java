/*
 * Lets the user type a link tag or pick one from a server-supplied hot tag list, then hands the
 * tag back to the calling screen. initializeData sends the HOT_TAG request with the app token.
 * onReceiveHttpResponseEvent fills mHotTagList and the list view from the "hotTags" array, and
 * tapping a row copies that tag into the edit text. The title bar's finish button trims the text
 * and rejects an empty value with a toast. Otherwise it sets RESULT_OK with the tag under the
 * "link_tag" extra and finishes.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.ShowDesginAction;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetLinkTagActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    private EditText mTagEditText;
    private TextView mCountTextView;

    private ListView mHotTagListView;

    /**
     * Stays null until a successful HOT_TAG response. The list view has no rows before then, so
     * the item click handler only reads this list once it has been set.
     */
    private List<String> mHotTagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_set_link_tag;
    }

    @Override
    protected void initializeData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, ShowDesginAction.HOT_TAG);
    }

    @Override
    protected void initializeView() {
        mTagEditText = (EditText) findViewById(R.id.tag_edit_text);
        mCountTextView = (TextView) findViewById(R.id.edit_text_count_text_view);

        mHotTagListView = (ListView) findViewById(R.id.hot_tag_list_view);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.title_set_tag));
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(getResources().getString(R.string.fennonix_finish));
        mRightTextView.setOnClickListener(this);

        // The counter starts at 0 before any text is typed.
        mCountTextView.setText(String.format(getResources().getString(R.string.tag_count), 0));
        mTagEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length while it is at most 16 characters and shows
                // 0 beyond that: 5 characters show 5, and 17 characters show 0.
                if (16 - s.length() >= 0) {
                    mCountTextView.setText(String.format(getResources().getString(R.string.tag_count), s.length()));
                } else {
                    mCountTextView.setText(String.format(getResources().getString(R.string.tag_count), 0));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mHotTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replacing the text fires the watcher above, so the counter also updates for the
                // picked tag.
                mTagEditText.setText(mHotTagList.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.right_text_view:
                // Because the text is trimmed, a tag of only spaces counts as empty and is
                // rejected below.
                String linkTag = mTagEditText.getText().toString().trim();

                if (TextUtils.isEmpty(linkTag)) {
                    Toast.makeText(mContext, R.string.tip_tag_empty_fail, Toast.LENGTH_LONG).show();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("link_tag", linkTag);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees the event first; when it reports the event as handled, nothing here
        // runs.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (flag) {
            return true;
        }
        String result;
        if (ShowDesginAction.HOT_TAG.equals(message.actionEnum)) {
            if (message.eventType == EventStatusEnum.FAIL.ordinal()) {

            } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                Toast.makeText(mContext, R.string.tip_get_hot_tag_fail, Toast.LENGTH_LONG).show();
            } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                result = (String) message.obj;
                // The hot tags are replaced only when the body parses to a non-empty object that
                // contains "hotTags"; otherwise the list keeps its previous content.
                JSONObject json = JSONObject.parseObject(result);
                if (json != null && !json.isEmpty()) {
                    if (json.containsKey("hotTags")) {
                        mHotTagList = JSONObject.parseArray(json.getString("hotTags"), String.class);
                        mHotTagListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_hot_tag, mHotTagList));
                    }
                }
            }
        }
        // Every event that reaches this point is reported as handled, whatever its action.
        return true;
    }
}
