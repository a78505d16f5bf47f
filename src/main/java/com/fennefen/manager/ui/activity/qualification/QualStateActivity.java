/*
 * Shows the outcome of a submission: loadData reads the boolean "success" extra (false when
 * absent) and uses it to switch the message, the image, and the visibility of the failure tip and
 * retry link. setupView must run before loadData, because loadData writes to the views that
 * setupView looks up. On success, back and the toolbar home item both set RESULT_OK and close the
 * page. On failure, back does nothing and only the retry link closes the page, without setting a
 * result, so the caller gets the default RESULT_CANCELED.
 */
package com.fennefen.manager.ui.activity.qualification;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;

/**
 * 提交结果页面
 */
public class QualStateActivity extends BaseActivity implements View.OnClickListener {

    Toolbar mToolbar;
    TextView mToolbarTitle;
    ImageView stateImageView;
    TextView stateInfoTv;
    TextView failedTipsTv;
    TextView failedRetryTv;

    /**
     * Copied from the intent in loadData and read later by onBackPressed to decide whether leaving
     * is allowed.
     */
    private boolean isSuccess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qual_state);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        stateImageView = (ImageView) findViewById(R.id.state_image);
        stateInfoTv = (TextView) findViewById(R.id.state_info);
        failedTipsTv = (TextView) findViewById(R.id.failed_tips);
        failedRetryTv = (TextView) findViewById(R.id.failed_retry);
        mToolbarTitle.setText("提交结果");
        // Home selections from this toolbar arrive in onOptionsItemSelected below as
        // android.R.id.home.
        setSupportActionBar(mToolbar);
        failedRetryTv.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        isSuccess = getIntent().getBooleanExtra("success", false);

        failedTipsTv.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        failedRetryTv.setVisibility(isSuccess ? View.GONE : View.VISIBLE);


        stateInfoTv.setText(isSuccess ? "提交成功！" : "提交失败");
        stateImageView.setImageResource(isSuccess ? R.mipmap.lpg_pay_success : R.mipmap.lpg_pay_failed);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.failed_retry){
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True (consumed) for home; any other item returns whatever the base class decides.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // When the submission failed this does nothing, so neither back nor toolbar home leaves
        // the page; the retry link is then the only way out.
        if (isSuccess){
            setResult(Activity.RESULT_OK);
            finish();
        }

    }
}
