/*
 * Settings screen that shows the stored mobile number and sends each tapped row to another screen.
 * The log-out button overwrites the stored login values, opens the login page and finishes this
 * screen. Both record rows open MyPaymentRecordActivity with a "pageType" extra of 0x401 or 0x402,
 * the same key and values RecordDetailActivity reads to choose its layout.
 */
package com.fennefen.manager.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.ui.activity.LoginPageActivity;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    Toolbar mToolbar;
    TextView mToolbarTitle;

    TextView userPhoneTv;//当前手机号


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_setting);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        userPhoneTv = (TextView) findViewById(R.id.user_phone_txt);
        // Every row shares this activity as its listener, and onClick tells them apart by view id.
        findViewById(R.id.user_data_relative).setOnClickListener(this);
        findViewById(R.id.modify_phone_linear).setOnClickListener(this);
        findViewById(R.id.modify_pwd_relative).setOnClickListener(this);
        findViewById(R.id.notice_message_relative).setOnClickListener(this);
        findViewById(R.id.opinion_report_relative).setOnClickListener(this);
        findViewById(R.id.about_relative).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);
        findViewById(R.id.my_contacts_relative).setOnClickListener(this);
        findViewById(R.id.payment_record_rl).setOnClickListener(this);
        findViewById(R.id.card_write_record_rl).setOnClickListener(this);
        mToolbarTitle.setText("设置");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in setupView, so a change to the stored "mobile"
        // value made while another screen was on top appears on return.
        userPhoneTv.setText(Prefs.with(this).get("mobile"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_data_relative://个人资料
                startActivity(new Intent(this, PersonPageActivity.class));
                break;
            case R.id.modify_phone_linear://修改手机号
                startActivity(new Intent(this, ModifyPhoneActivity.class));
                break;
            case R.id.modify_pwd_relative://修改密码
                startActivity(new Intent(this, ModifyPwdActivity.class));
                break;
            // These two rows are registered as clickable but do nothing when tapped.
            case R.id.notice_message_relative://通知消息
                break;
            case R.id.opinion_report_relative://投诉反馈
                break;
            case R.id.about_relative://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.logout_btn://退出登录
                ToastUtil.getInstance().showToast("退出登录");
                // Each login-related key is overwritten with an empty string rather than removed.
                Prefs.with(this).set("accessToken", "");
                Prefs.with(this).set("userId", "");
                Prefs.with(this).set("password", "");
                Prefs.with(this).set("mobile", "");
                Prefs.with(this).set("orgCode", "");
                Prefs.with(this).set("last_org_code", "");
                startActivity(new Intent(this, LoginPageActivity.class));
                // Finishing keeps the settings screen from sitting behind the login page on the
                // back stack.
                finish();
                break;
            case R.id.my_contacts_relative://联系人

                startActivity(new Intent(this, MyContactsActivity.class));
                break;
            case R.id.payment_record_rl://代缴记录
                Intent intent = new Intent(this, MyPaymentRecordActivity.class);
                // 0x401 is the payment-record value, matching what RecordDetailActivity treats as
                // its payment page.
                intent.putExtra("pageType", 0x401);
                startActivity(intent);
                break;
            case R.id.card_write_record_rl://写卡记录
                Intent cardRecordIntent = new Intent(this, MyPaymentRecordActivity.class);
                // 0x402 is the card-write value in the same scheme.
                cardRecordIntent.putExtra("pageType", 0x402);
                startActivity(cardRecordIntent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled, and it acts like the back key; other items go to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
