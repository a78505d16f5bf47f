package com.fennefen.manager.ui.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fennefen.kfapp.entity.UserInfo;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.common.InjectDataRepository;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

import java.util.HashMap;

/**
 * @desc 新建工单：确认（CreateOrderActivity 的下一步）
 * Shows the order that CreateOrderActivity put together; confirming sends it to the portal, and once
 * the portal has it hands RESULT_OK back. An order the portal doesn't take stays on this screen.
 */
public class CreateManagerActivity extends BaseActivity implements View.OnClickListener {
    TextView mToolbarTitle;
    Toolbar mToolbar;
    TextView orderInfoTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_manager);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbar = findViewById(R.id.toolbar_tb);
        orderInfoTv = findViewById(R.id.create_manager_info_tv);
        findViewById(R.id.create_manager_submit).setOnClickListener(this);
        mToolbarTitle.setText("新建工单");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        StringBuilder sb = new StringBuilder();
        if (userInfo != null) {
            sb.append("业主：").append(userInfo.getCustcode()).append("/").append(userInfo.getCustname()).append("\n");
        }
        sb.append("工单类型：").append(getIntent().getStringExtra("styleClass")).append("\n");
        sb.append("业务类型：").append(getIntent().getStringExtra("subStyleClass"))
                .append("/").append(getIntent().getStringExtra("childStyleClass")).append("\n");
        sb.append("预约时间：").append(getIntent().getStringExtra("subscribeTime")).append("\n");
        sb.append("工作内容：").append(getIntent().getStringExtra("reason"));
        orderInfoTv.setText(sb.toString());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.create_manager_submit) {
            UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", Prefs.with(this).get("realName"));
            map.put("compCode", Prefs.with(this).get("orgCode"));
            if (userInfo != null) {
                map.put("custCode", userInfo.getCustcode());
                map.put("custName", userInfo.getCustname());
            }
            map.put("paperTypeName", getIntent().getStringExtra("styleClass"));
            map.put("detailTypeName", getIntent().getStringExtra("subStyleClass"));
            map.put("sencTypeName", getIntent().getStringExtra("childStyleClass"));
            map.put("recieveAppointmentTime", getIntent().getStringExtra("subscribeTime"));
            map.put("recieveRecieveMemo", getIntent().getStringExtra("reason"));
            showProgress();
            new BaseService(InjectDataRepository.getDataRepositoryComponent(this).getRestClient())
                    .createPaper(map, new NetworkCallBack<BaseDataBean>() {
                        @Override
                        public void onSuccess(BaseDataBean data) {
                            dismissProgress();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            dismissProgress();
                            ToastUtil.getInstance().showToast(msg);
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
