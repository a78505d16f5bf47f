/*
 * Shows a customer's payment records and lets the user ask the server to re-check one of them.
 * loadData reads the customer code from the intent, shows progress and calls getBillLog, and
 * initBillLog stores the returned list in billList and fills the adapter. Tapping a row records
 * clickPosition and sends that record's payOrderNO and payWay to fixBill. initFixBill turns the
 * returned status into a message and sets isPaySuccess, which decides whether confirming the
 * dialog marks the row as state "02". billList and clickPosition are shared by the click handler,
 * the result callbacks and the dialog.
 */
package com.fennefen.manager.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BillCheckBean;
import com.fennefen.manager.presenter.BillCheckActivityPresenter;
import com.fennefen.manager.presenter.constract.BillCheckActivityConstract;
import com.fennefen.manager.ui.adapter.BillAdapter;
import com.fennefen.manager.utils.Utils;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class BillCheckActivity extends BaseActivity implements BillCheckActivityConstract.View, View.OnClickListener {

    /**
     * Set by getBaseComponent(this).inject(this) in onCreate, before loadData calls it.
     */
    @Inject
    BillCheckActivityPresenter mPresenter;

    RecyclerView mRecyclerView;
    TextView mEmptyTv;
    TextView servicePhoneTv;
    TextView mCustCodeTv;

    Toolbar mToolbar;
    TextView toolbarTitle;

    private BillAdapter billAdapter;
    /**
     * Index of the last tapped row; initFixBill and the dialog read it later, so billList must
     * keep the same order until the fix result is handled.
     */
    private int clickPosition;
    /**
     * Null until initBillLog stores a non-null list; showError relies on that null to show the
     * empty view.
     */
    private List<BillCheckBean> billList;
    /**
     * True only for status 1 when the tapped row's state is "00" or "01"; it is read when the
     * dialog button is pressed.
     */
    private boolean isPaySuccess = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_check);
        // Injection has to come before loadData, which calls mPresenter.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);
        servicePhoneTv = (TextView) findViewById(R.id.call_service);
        mCustCodeTv = (TextView) findViewById(R.id.title_custcode_tv);
        // A tap on the service-phone text reaches onClick(View), which dials whatever that text
        // shows.
        servicePhoneTv.setOnClickListener(this);
        toolbarTitle.setText("缴费流水校验");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        // Passed to the view and the presenter unchanged; it is null if the launching intent has
        // no "custCode" extra.
        String custCode = getIntent().getStringExtra("custCode");
        mCustCodeTv.setText(custCode);
        showProgress();
        // initBillLog uses billAdapter, which is created only below, so the presenter's reply must
        // not arrive before this method returns.
        mPresenter.getBillLog(custCode);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        billAdapter = new BillAdapter(this);
        mRecyclerView.setAdapter(billAdapter);
        billAdapter.setOnItemClickListener(new BillAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Remembered so initFixBill and the dialog update this same row once fixBill
                // answers.
                clickPosition = position;
                // Rows come from billList via updateDatas in initBillLog, so position indexes the
                // same list.
                String payWay = billList.get(position).getPayWay();
                String payOrderNO = billList.get(position).getPayOrderNO();

                showProgress();

                // Only the order number and pay way of the tapped record are sent; no customer
                // code goes with them.
                HashMap<String, String> paraMap = new HashMap<String, String>();
                paraMap.put("payOrderNO", payOrderNO);
                paraMap.put("payWay", payWay);
                mPresenter.fixBill(paraMap);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The displayed text is used as the number to dial, so changing that text changes the
        // number called.
        String serviceNumber = servicePhoneTv.getText().toString().trim();
        Utils.callPhoneNum(this, serviceNumber);
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // After a successful load the list stays on screen; only a missing list switches to the
        // empty view.
        if (billList == null) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty because mPresenter comes from field injection.
     */
    @Override
    public void setPresenter(BillCheckActivityConstract.Presenter presenter) {

    }

    @Override
    public void initBillLog(BaseDataBean<List<BillCheckBean>> response) {
        dismissProgress();
        // Stored before the success check: if getData() returns null, billList becomes null again,
        // and a later showError will also show the empty view.
        billList = response.getData();
        if (response.isSucceed() && billList != null && billList.size() > 0) {
            mEmptyTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            billAdapter.updateDatas(billList);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // A failed status and an empty or null list both end here.
            mEmptyTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initFixBill(BaseDataBean response) {
        // Statuses 1 to 4 and 99 each have a message. Any other status keeps the default message
        // and leaves isPaySuccess false.
        int status = response.getStatus();
        String message = "查询失败！";
        isPaySuccess = false;

        // Example: status 1 with the tapped row in state "01" sets isPaySuccess, so pressing the
        // button changes that row to "02"; status 1 with state "02" shows the same message but
        // leaves the row alone.
        if (status == 1) {
            String state = billList.get(clickPosition).getState();
            if ("00".equals(state) || "01".equals(state)) {
                isPaySuccess = true;
            }
            message = "缴费完成通知客服成功！";
        } else if (status == 2) {
            isPaySuccess = false;
            message = "缴费完成通知客服失败，请联系慧生活客服人员处理。";
        } else if (status == 3) {
            isPaySuccess = false;
            message = "订单未完成支付。";
        } else if (status == 4) {
            isPaySuccess = false;
            message = "网银只支持29天内数据的校验！";
        } else if (status == 99) {
            isPaySuccess = false;
            message = "已人工退款！";
        }

        // Every status, listed or not, ends in the same dialog.
        showSuccessDialog(message);
    }

    /**
     * Dismisses the progress that the row tap showed, since initFixBill does not.
     */
    private void showSuccessDialog(String message) {
        dismissProgress();

        AlertDialog.Builder builder = new AlertDialog.Builder(BillCheckActivity.this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // isPaySuccess is read when the button is pressed, not when the dialog is built.
                if(isPaySuccess){
                    billList.get(clickPosition).setState("02");
                    ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    // Change animations are turned off just before this, so the row is redrawn in
                    // place without the default change animation.
                    mRecyclerView.getAdapter().notifyItemChanged(clickPosition);
                }
                dialog.dismiss();
            }
        });
        // With cancel disabled, the button is the only way out, and the row update happens in that
        // path.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
