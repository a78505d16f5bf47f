/*
 * Shows the user's performance screen with two tabs. On create it injects the presenter, binds the
 * views and asks the presenter for the sales users tied to the stored mobile number. initUser
 * saves their sales ids as one comma-joined preference, then checks the sales tab. That check
 * fires onCheckedChanged, which puts a new SalesFragment into the content area. Switching tabs
 * swaps in a new fragment each time.
 */
package com.fennefen.manager.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.AchieveUserBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.presenter.AchieveActivityPresenter;
import com.fennefen.manager.presenter.constract.AchieveActivityContract;
import com.fennefen.manager.ui.fragment.ExpectFragment;
import com.fennefen.manager.ui.fragment.SalesFragment;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class AchieveActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        AchieveActivityContract.View {

    private RadioGroup mainRG;
    private RadioButton saleRb, expectRb;
    private Fragment mSaleFragment;
    private Fragment mExpectFragment;

    @Inject
    AchieveActivityPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achieve);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        mainRG = (RadioGroup) findViewById(R.id.main_rg);
        saleRb = (RadioButton) findViewById(R.id.sale_rb);
        expectRb = (RadioButton) findViewById(R.id.expect_rb);
        ((TextView)findViewById(R.id.top_title)).setText("我的业绩");
        findViewById(R.id.top_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // The listener is attached before the request so that the setChecked call in initUser
        // triggers the first fragment swap.
        mainRG.setOnCheckedChangeListener(this);
        HashMap<String,String> paraMap = new HashMap<>();
        paraMap.put("phone",Prefs.with(this).get("mobile"));
        mPresenter.achieveUserInfo(paraMap);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (checkedId == R.id.sale_rb) {
            // A new fragment is built on every switch, so a tab's earlier state is not kept; the
            // fields hold only the latest instance.
            mSaleFragment = new SalesFragment();
            transaction.replace(R.id.fragment_content, mSaleFragment);
        } else if (checkedId == R.id.expect_rb) {
            mExpectFragment = new ExpectFragment();
            transaction.replace(R.id.fragment_content, mExpectFragment);
        }
        // An unmatched id commits an empty transaction, leaving the current fragment in place.
        transaction.commit();
    }


    @Override
    public void initUser(BaseDataBean<List<AchieveUserBean>> response) {
        List<AchieveUserBean> userList = response.getData();
        if(userList!=null && userList.size()>0){
            StringBuilder builder = new StringBuilder();
            for(AchieveUserBean userBean : userList){
                // For sales ids 11 and 12 this builds "11,12,", and the delete below removes the
                // trailing comma to give "11,12".
                builder.append(userBean.getSalesId()+",");
            }
            builder.delete(builder.length()-1,builder.length());
            Prefs.with(this).set("achieveSalesId",builder.toString());
        }
        saleRb.setChecked(true);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(AchieveActivityContract.Presenter presenter) {

    }
}
