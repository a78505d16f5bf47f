/*
 * Lists the stores of the organization whose orgId is stored in Prefs, so the user can pick one.
 * loadData asks the presenter for the list, and initStoreList fills the recycler or shows the
 * empty text. A tap on an item saves that store's name and code to Prefs, returns them in the
 * result Intent with RESULT_OK, and closes the screen; tapping the previously saved store closes
 * it without setting a result.
 */
package com.fennefen.manager.ui.activity.lpg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.StoreBean;
import com.fennefen.manager.ui.adapter.StoreListAdapter;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

import java.util.List;

import javax.inject.Inject;

public class StoreListActivity extends BaseActivity implements StoreListActivityConstract.View, StoreListAdapter.OnItemClickListener, View.OnClickListener {
    RecyclerView storeRecycler;

    TextView storeEmptyTv;

    TextView storeCompName;

    Toolbar mToolbarTb;

    TextView toolbarTitle;

    TextView lastTimeStore;

    @Inject
    StoreListActivityPresenter mPresenter;

    /**
     * Kept after loading so that onItemClick can look up the tapped position.
     */
    private List<StoreBean> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarTb = (Toolbar) findViewById(R.id.toolbar_tb);
        storeCompName = (TextView) findViewById(R.id.lpg_comp_name);
        storeRecycler = (RecyclerView) findViewById(R.id.stores_recycler);
        storeEmptyTv = (TextView) findViewById(R.id.store_empty_tv);
        lastTimeStore = (TextView) findViewById(R.id.last_time_store);
        toolbarTitle.setText("门店选择");
        lastTimeStore.setOnClickListener(this);
        setSupportActionBar(mToolbarTb);
    }

    @Override
    protected void loadData() {
        // The progress indicator is dismissed by either initStoreList or showError.
        showProgress();
        storeCompName.setText(String.format(getString(R.string.comp_name), Prefs.with(this).get("orgName")));
        String orgId = Prefs.with(this).get("orgId");
        mPresenter.getStoreList(orgId);
        // The previous store row is shown only when a shopName was saved by an earlier pick.
        lastTimeStore.setVisibility(TextUtils.isEmpty(Prefs.with(this).get("shopName")) ? View.GONE : View.VISIBLE);
        lastTimeStore.setText(Prefs.with(this).get("shopName"));
    }

    @Override
    public void onClick(View view) {
        // Only the previous-store row registers this listener; closing without setResult gives the
        // caller RESULT_CANCELED and leaves the saved store as it was.
        finish();
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(StoreListActivityConstract.Presenter presenter) {

    }

    @Override
    public void initStoreList(BaseDataBean<List<StoreBean>> response) {
        dismissProgress();
        dataList = response.getData();
        // A null or empty list hides the recycler and shows the empty text instead.
        if (dataList != null && dataList.size() > 0) {
            storeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            StoreListAdapter listAdapter = new StoreListAdapter(this, dataList);
            storeRecycler.setAdapter(listAdapter);
            listAdapter.setOnItemClickListener(this);
        } else {
            storeRecycler.setVisibility(View.GONE);
            storeEmptyTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        intent.putExtra("shopName", dataList.get(position).getOrgName());
        intent.putExtra("shopCode", dataList.get(position).getOrgCode());
        // The choice is saved in Prefs as well as returned, so the next visit shows it as the
        // previous store.
        Prefs.with(this).set("shopCode", dataList.get(position).getOrgCode());
        Prefs.with(this).set("shopName", dataList.get(position).getOrgName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
