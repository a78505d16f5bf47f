/*
 * Shows a list of achievement orders filtered by status tabs. onCreate injects the presenter, then
 * setupView builds the list, then loadData copies the launch extras into the shared query map and
 * checks the radio button that matches tabIndex. A tab change fires onCheckedChanged, which
 * completes the same map with the sales id and a status code and asks the presenter for orders.
 * The presenter answers through initOrderList or showError, and both close the progress dialog
 * opened for the request. The map lives for the whole screen, so each tab switch only overwrites
 * salesId and orderStatus and keeps the filters set in loadData.
 */
package com.fennefen.manager.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.AchieveOrderBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.presenter.AchieveListActivityPresenter;
import com.fennefen.manager.presenter.constract.AchieveListActivityContract;
import com.fennefen.manager.ui.adapter.AchieveAdapter;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class AchieveListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AchieveListActivityContract.View {

    @Inject
    AchieveListActivityPresenter mPresenter;

    /**
     * Request parameters shared by every request from this screen; filled once in loadData and
     * updated per tab in onCheckedChanged.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Last status code sent; initOrderList reads it to tell which tab the reply belongs to.
     */
    private String orderStatus;//订单状态

    private RadioGroup tabRG;
    private RecyclerView orderRecycler;
    private TextView mEmptyView;

    private AchieveAdapter achieveAdapter;

    /**
     * Tab to select first, taken from the "tabIndex" extra; only 0 to 3 map to a button.
     */
    private int currTab = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achieve_list);

        // Injection must run before any tab check, because onCheckedChanged calls mPresenter.
        getBaseComponent(this).inject(this);

        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        tabRG = findViewById(R.id.list_tab_rg);
        orderRecycler = findViewById(R.id.order_recycler);
        mEmptyView = findViewById(R.id.empty_tv);

        ((TextView) findViewById(R.id.top_title)).setText("订单列表");
        findViewById(R.id.top_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        orderRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is created once and reused; later replies only swap its data.
        achieveAdapter = new AchieveAdapter(this);
        orderRecycler.setAdapter(achieveAdapter);
    }

    @Override
    protected void loadData() {
        String timeFlag = getIntent().getStringExtra("timeFlag");
        String startTime = getIntent().getStringExtra("startTime");
        String endTime = getIntent().getStringExtra("endTime");
        // Missing extras default to 1 for the three int values and 0 for the tab index.
        int types = getIntent().getIntExtra("types", 1);
        int salesCheckType = getIntent().getIntExtra("salesCheckType", 1);
        int commissionCheckType = getIntent().getIntExtra("commissionCheckType", 1);
        currTab = getIntent().getIntExtra("tabIndex", 0);

        map.put("timeFlag", timeFlag);
        // Absent or empty times are sent as empty strings rather than null.
        map.put("startTime", TextUtils.isEmpty(startTime)?"":startTime);
        map.put("endTime", TextUtils.isEmpty(endTime)?"":endTime);
        map.put("types", types + "");
        // Only one of the two check types is sent, chosen by types; e.g. types=2 with
        // commissionCheckType=3 sends types="2" and commissionCheckType="3" and no salesCheckType.
        if (types == 1) {
            map.put("salesCheckType", salesCheckType + "");
        } else {
            map.put("commissionCheckType", commissionCheckType + "");
        }

        // The listener is registered before a button is checked below, so that check can trigger
        // the first load.
        tabRG.setOnCheckedChangeListener(this);

        if (currTab == 0) {
            ((RadioButton) findViewById(R.id.total_rb)).setChecked(true);
        } else if (currTab == 1) {
            ((RadioButton) findViewById(R.id.finish_rb)).setChecked(true);
        } else if (currTab == 2) {
            ((RadioButton) findViewById(R.id.undone_rb)).setChecked(true);
        } else if (currTab == 3) {
            ((RadioButton) findViewById(R.id.cancel_rb)).setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The sales id is re-read from preferences on every tab change rather than cached.
        map.put("salesId", Prefs.with(this).get("achieveSalesId"));

        // Tab-to-status mapping: all is "4", finished "1", undone "2", cancelled "3"; an unmatched
        // id keeps the previous status.
        if (checkedId == R.id.total_rb) {
            orderStatus = "4";
        } else if (checkedId == R.id.finish_rb) {
            orderStatus = "1";
        } else if (checkedId == R.id.undone_rb) {
            orderStatus = "2";
        } else if (checkedId == R.id.cancel_rb) {
            orderStatus = "3";
        }
        map.put("orderStatus", orderStatus);
        // The progress dialog opened here is closed by initOrderList or showError.
        showProgress();
        mPresenter.achieveOrderInfo(map);
    }

    @Override
    public void initOrderList(BaseDataBean<List<AchieveOrderBean>> response) {
        dismissProgress();

        List<AchieveOrderBean> orderList = response.getData();
        // The adapter's status is switched only when the cancelled tab ("3") produced this reply.
        if ("3".equals(orderStatus)) {
            achieveAdapter.updateStatus(0);
        }
        // A null or empty list shows the empty view and hides the recycler; the adapter keeps its
        // old items but they are not visible.
        if (orderList != null && orderList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            orderRecycler.setVisibility(View.VISIBLE);
            achieveAdapter.updateDatas(orderList);
            achieveAdapter.notifyDataSetChanged();
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            orderRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * The presenter arrives through field injection in onCreate, so this contract hook has nothing
     * to do.
     */
    @Override
    public void setPresenter(AchieveListActivityContract.Presenter presenter) {

    }
}
