package com.fennefen.manager.ui.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseMeterialBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.MaterialInfoBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.utils.ToastUtil;

import java.util.List;

import javax.inject.Inject;

/**
 * 工单详情（只读）：工单信息、用户信息与流转记录。"itemBean"为列表或搜索结果中的工单，
 * 进入后按工单号重新查询。待办工单的处理界面 TaskDetailActivity 在此基础上加上处理操作。
 */
public class OrderDetailActivity extends BaseActivity implements TaskDetailActivityConstract.View {
    TextView toolbarTitle;
    Toolbar mToolbar;
    TextView paperTypeTv;
    TextView paperStatusTv;
    TextView paperTimeTv;
    TextView custNameTv;
    TextView custCodeTv;
    TextView custAddrTv;
    TextView custMobileTv;
    TextView recieveMemoTv;
    TextView doneMemoTv;
    TextView custBalanceTv;
    TextView paperLogTv;
    TextView materialTv;

    @Inject
    TaskDetailActivityPresenter mPresenter;

    protected OrderItemBean orderInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    protected int layoutId() {
        return R.layout.m_activity_order_detail;
    }

    @Override
    protected void setupView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        paperTypeTv = (TextView) findViewById(R.id.paper_type_tv);
        paperStatusTv = (TextView) findViewById(R.id.paper_status_tv);
        paperTimeTv = (TextView) findViewById(R.id.paper_time_tv);
        custNameTv = (TextView) findViewById(R.id.cust_name_tv);
        custCodeTv = (TextView) findViewById(R.id.cust_code_tv);
        custAddrTv = (TextView) findViewById(R.id.cust_addr_tv);
        custMobileTv = (TextView) findViewById(R.id.cust_mobile_tv);
        recieveMemoTv = (TextView) findViewById(R.id.recieve_memo_tv);
        doneMemoTv = (TextView) findViewById(R.id.done_memo_tv);
        custBalanceTv = (TextView) findViewById(R.id.cust_balance_tv);
        paperLogTv = (TextView) findViewById(R.id.paper_log_tv);
        materialTv = (TextView) findViewById(R.id.material_tv);
        toolbarTitle.setText("工单详情");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        orderInfo = (OrderItemBean) getIntent().getSerializableExtra("itemBean");
        showOrder(orderInfo);
        showProgress();
        mPresenter.getPaperInfo(orderInfo.getPaperId());
        mPresenter.getPaperLog(orderInfo.getPaperId());
        mPresenter.getMeterialDetail(orderInfo.getPaperId());
        if (!TextUtils.isEmpty(orderInfo.getCustCode())) {
            mPresenter.getCardInfoByCustCode(orderInfo.getCustCode());
        }
    }

    protected void showOrder(OrderItemBean bean) {
        paperTypeTv.setText(bean.getPaperTypeName());
        paperStatusTv.setText(stateName(bean.getPaperStatus()));
        paperTimeTv.setText(bean.getPaperStartTime());
        custNameTv.setText(bean.getCustName());
        custCodeTv.setText(bean.getCustCode());
        custAddrTv.setText(bean.getCustAddr());
        custMobileTv.setText(bean.getCustMobile());
        recieveMemoTv.setText(bean.getRecieveRecieveMemo());
        doneMemoTv.setText(bean.getDoneMemo());
    }

    /** The order's state in words, as the lists name its code. */
    private static String stateName(String code) {
        switch (String.valueOf(code)) {
            case "0":
                return "初始";
            case "1":
                return "审批中";
            case "2":
                return "派发中";
            case "4":
                return "已结单";
            default:
                return "处理中";
        }
    }

    @Override
    public void initPaperInfo(BaseDataBean<OrderItemBean> paperInfoBean) {
        dismissProgress();
        if (paperInfoBean.getData() != null) {
            // Keep the paper id of the list row; the detail may leave it out.
            String paperId = orderInfo.getPaperId();
            orderInfo = paperInfoBean.getData();
            if (TextUtils.isEmpty(orderInfo.getPaperId())) {
                orderInfo.setPaperId(paperId);
            }
            showOrder(orderInfo);
        }
    }

    @Override
    public void initPaperLog(BaseDataBean<List<String>> paperLogBean) {
        List<String> logs = paperLogBean.getData();
        paperLogTv.setText(logs == null ? "" : TextUtils.join("\n", logs));
    }

    @Override
    public void initCardInfo(BaseDataBean<CustInfoBean> custInfoBean) {
        if (custInfoBean.getData() != null) {
            custBalanceTv.setText(String.format(getString(R.string.money_value), custInfoBean.getData().getCountMoney()));
        }
    }

    @Override
    public void initMeterialDetail(BaseMeterialBean baseMeterialBean) {
        StringBuilder text = new StringBuilder();
        if (baseMeterialBean.getData() != null) {
            for (MaterialInfoBean bean : baseMeterialBean.getData()) {
                text.append(text.length() == 0 ? "" : "\n").append(bean.getItemName()).append(" X ")
                        .append(bean.getItemQuantity()).append(bean.getItemUnit());
            }
        }
        materialTv.setText(text.toString());
    }

    @Override
    public void initRemark(BaseDataBean responseBean) {
        dismissProgress();
        ToastUtil.getInstance().showToast(responseBean.getMessage());
        if (responseBean.isSucceed()) {
            mPresenter.getPaperLog(orderInfo.getPaperId());
        }
    }

    @Override
    public void initCancelResult(BaseDataBean response) {
        dismissProgress();
        ToastUtil.getInstance().showToast(response.getMessage());
        if (response.isSucceed()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void initChangeDoPerson(BaseDataBean response) {
        initCancelResult(response);
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(TaskDetailActivityConstract.Presenter presenter) {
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
