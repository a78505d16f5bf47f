package com.fennefen.manager.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.ui.fragment.HomeFragment;
import com.fennefen.manager.ui.fragment.MineFragment;

/**
 * The main screen after login: the home grid (HomeFragment) and the "My" tab (MineFragment),
 * switched by the bottom tabs. Each fragment is made once and then shown or hidden.
 */
public class MainTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG_HOME = "home";
    private static final String TAG_MINE = "mine";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tab_rg);
        tabs.setOnCheckedChangeListener(this);
    }

    @Override
    protected void loadData() {
        showTab(TAG_HOME);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(checkedId == R.id.tab_mine_rb ? TAG_MINE : TAG_HOME);
    }

    private void showTab(String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (String other : new String[]{TAG_HOME, TAG_MINE}) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(other);
            if (other.equals(tag)) {
                if (fragment == null) {
                    transaction.add(R.id.main_tab_content, TAG_HOME.equals(tag) ? new HomeFragment() : new MineFragment(), tag);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
    }
}
