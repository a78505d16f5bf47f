package com.fennefen.manager.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.presenter.SplashActivityPresenter;
import com.fennefen.manager.presenter.constract.SplashActivityConstract;
import com.fennefen.manager.utils.Prefs;

import javax.inject.Inject;

/**
 * The manager's launcher: with a stored token it asks the portal whether the token still holds
 * (user/sqAuthorize.do) and opens the main tabs; without one, or when the portal refuses it, the
 * login screen.
 */
public class SplashActivity extends BaseActivity implements SplashActivityConstract.View {

    @Inject
    SplashActivityPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
    }

    @Override
    protected void loadData() {
        String userId = Prefs.with(this).get("userId");
        String token = Prefs.with(this).get("accessToken");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            goTo(LoginPageActivity.class);
        } else {
            mPresenter.sqAuthorize(userId, token);
        }
    }

    @Override
    public void authResult(BaseDataBean bean) {
        goTo(MainTabActivity.class);
    }

    @Override
    public void setPresenter(SplashActivityConstract.Presenter presenter) {
    }

    @Override
    public void showError(String msg) {
        goTo(LoginPageActivity.class);
    }

    private void goTo(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
