/*
 * Lets the user type a follow-up note for one sale project and submit it. The project id comes
 * from the "projectSalesId" extra. Submitting sends that id, with the trimmed text as
 * "progressRemark", through the injected presenter and shows a progress indicator. On success the
 * page toasts the server message, returns RESULT_OK with the trimmed text under "remark", and
 * closes. On error it toasts the message and stays open.
 */
package com.fennefen.manager.ui.activity.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseSaleBean;
import com.fennefen.manager.model.FollowItemBean;
import com.fennefen.manager.utils.MyTextWatcher;
import com.fennefen.manager.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * @描述 跟进记录添加
 */
public class FollowAddActivity extends BaseActivity implements FollowListActivityContract.View , View.OnClickListener{

    /**
     * Field-injected by the inject call in onCreate, which must run before any click reaches
     * addFollowData.
     */
    @Inject FollowListActivityPresenter mPresenter;

    TextView topTitleTv;
    EditText addContentEdit;
    Button addBtn;

    private String projectSalesId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_add);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        topTitleTv = (TextView) findViewById(R.id.top_title);
        addContentEdit = (EditText) findViewById(R.id.add_content_edit);
        addBtn = (Button) findViewById(R.id.add_sure);
        findViewById(R.id.top_left_image).setOnClickListener(this);
        addBtn.setOnClickListener(this);

        // Starts disabled; the text watcher set up in loadData turns it on once the field has any
        // content.
        addBtn.setClickable(false);

    }

    @Override
    protected void loadData() {
        topTitleTv.setText("跟进记录");
        projectSalesId = getIntent().getStringExtra("projectSalesId");
        addContentEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Checks the untrimmed text, so a field holding only spaces still enables the
                // button; addFollowData checks again after trimming.
                addBtn.setClickable(!TextUtils.isEmpty(s));
                addBtn.setSelected(!TextUtils.isEmpty(s));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_left_image:

                finish();

                break;
            case R.id.add_sure:

                addFollowData();

                break;
        }
    }

    private void addFollowData(){
        final String addContentStr = addContentEdit.getText().toString().trim();
        // Whitespace-only input trims to empty, so nothing is sent and no progress indicator is
        // shown.
        if (!TextUtils.isEmpty(addContentStr)){
            showProgress();

            final Map<String,String> paraMap = new HashMap<>();
            paraMap.put("projectSalesId",projectSalesId);
            paraMap.put("progressRemark",addContentStr);
            mPresenter.addFollowData(paraMap);
        }
    }

    @Override
    public void initFollowList(BaseDataBean<BaseSaleBean<FollowItemBean>> response) {
        dismissProgress();
    }

    @Override
    public void initAddFollow(BaseDataBean response) {
        dismissProgress();
        ToastUtil.getInstance().showToast(response.getMsg());

        Intent intent = new Intent();
        // FollowListActivity reads this "remark" extra to update the item it returns to its own
        // caller.
        intent.putExtra("remark",addContentEdit.getText().toString().trim());
        setResult(Activity.RESULT_OK,intent);

        finish();

    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(FollowListActivityContract.Presenter presenter) {

    }
}
