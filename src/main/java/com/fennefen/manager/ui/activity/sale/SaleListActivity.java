/*
 * Shows a paged, searchable, sortable list of sales projects, where the "saleType" intent extra
 * ("10", "20" or "30") picks the title, which of three adapters backs the RecyclerView and which
 * item actions exist. onCreate injects the presenter, binds views in setupView, then loadData
 * installs the adapter and requests page 1. Every fetch goes through getSaleList, which packs
 * type, page, sort key and search word into a map for the presenter. Results come back through
 * initSaleList, which appends rows and toggles the empty view, or through showError, which rolls
 * back a failed page. Pull-to-refresh, search, a sort choice and a successful child screen all
 * funnel into refreshData, which clears the list and restarts at page 1; deletes are confirmed in
 * a dialog and the row is removed locally once initDeleteProject arrives.
 */
package com.fennefen.manager.ui.activity.sale;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseSaleBean;
import com.fennefen.manager.model.ProSaleItemBean;
import com.fennefen.manager.ui.adapter.SaleAddAdapter;
import com.fennefen.manager.ui.adapter.SaleHistoryAdapter;
import com.fennefen.manager.ui.adapter.SaleIntentAdapter;
import com.fennefen.manager.utils.MyTextWatcher;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.wigdet.SuperSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class SaleListActivity extends BaseActivity implements
        View.OnClickListener, SaleListActivityContract.View{

    /**
     * View references, assigned by findViewById in setupView; they stay null until then, so
     * setupView must run before loadData or any callback touches them.
     */
    LinearLayout searchLinear;
    RelativeLayout topRelative;
    TextView topTitleTv,rightAddTv;
    RecyclerView mRecyclerView;
    SuperSwipeRefreshLayout superRefreshLayout;
    TextView filterSortTv;
    LinearLayout saleEmptyLinear;
    EditText mSearchEdit;

    /**
     * Read once from the intent in setupView. Every type-dependent branch compares against "10",
     * "20" and "30"; for any other value no adapter is created and none of those branches run.
     */
    private String saleType;
    /**
     * 1-based page number. It is pre-incremented for load-more, reset to 1 by refreshData and
     * decremented by showError after a failed load-more, so the next pull asks for the same page
     * again.
     */
    private int currentPage =1;
    /**
     * Sent as "sortord" with every list request; stays "default" until sortDataList replaces it
     * with the key of the chosen popup entry.
     */
    private String sortFilter = "default";
    /**
     * Request code for the add and move screens; RESULT_OK on it makes onActivityResult reload the
     * whole list.
     */
    private final int REQUESTCODE_SUCCESS = 4096;
    /**
     * Set only by type "20" item clicks; notifyIntentItem replaces the row at this index when a
     * 10032 result returns.
     */
    private int clickPosition;
    /**
     * Recorded when a delete button is tapped, before the dialog, because initDeleteProject
     * receives no position and deleRecycler removes the row at this saved index.
     */
    private int deletePosition;

    private SaleAddAdapter saleAddAdapter;
    private SaleIntentAdapter saleIntentAdapter;
    private SaleHistoryAdapter saleHistoryAdapter;

    /**
     * Created once in initRefreshLayout and reused; showFilterPop replaces its content on each
     * opening.
     */
    private PopupWindow mPopupWindow;
    /**
     * Trimmed search text, empty until the user searches; it is kept across refreshes and
     * load-more so paging stays within the same search.
     */
    private String keyWord = "";
    /**
     * True only while a load-more request is pending, so showError knows whether to undo the page
     * increment.
     */
    private boolean loadingMore;

    /**
     * Injected in onCreate through getBaseComponent and used for both the list and delete
     * requests.
     */
    @Inject
    SaleListActivityPresenter mPresenter;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_list);
        // Injection must happen before loadData, which calls mPresenter; setupView must also come
        // first because loadData needs mRecyclerView and saleType.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        searchLinear = (LinearLayout)findViewById(R.id.search_ll_search);
        topRelative = (RelativeLayout) findViewById(R.id.top_relative);
        topTitleTv = (TextView)findViewById(R.id.top_title);
        rightAddTv = (TextView)findViewById(R.id.top_right_tv);
        mRecyclerView = (RecyclerView)findViewById(R.id.sale_recycler);
        superRefreshLayout = (SuperSwipeRefreshLayout)findViewById(R.id.super_refresh_layout);
        filterSortTv = (TextView)findViewById(R.id.filter_sort_tv);
        saleEmptyLinear = (LinearLayout)findViewById(R.id.sale_empty_ll);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);

        findViewById(R.id.top_left_image).setOnClickListener(this);
        filterSortTv.setOnClickListener(this);
        rightAddTv.setOnClickListener(this);

        mSearchEdit.setOnEditorActionListener(searchEditorListener);
        saleType = getIntent().getStringExtra("saleType");
        // Types "10" and "20" hide the sort control, so only type "30" lists can change
        // sortFilter.
        if ("10".equals(saleType)){
            topTitleTv.setText("新建项目信息");
            filterSortTv.setVisibility(View.GONE);
        }else if ("20".equals(saleType)){
            topTitleTv.setText("意向项目信息");
            filterSortTv.setVisibility(View.GONE);
        }else if ("30".equals(saleType)){
            topTitleTv.setText("历史项目信息");
        }

        // The add button is shown only when the stored "project_permission" equals "111111"
        // exactly; for any other value it keeps the visibility set in the layout.
        String pojPermission = Prefs.with(this).get("project_permission");
        if ("111111".equals(pojPermission)){
            rightAddTv.setText("新增");
            rightAddTv.setVisibility(View.VISIBLE);
        }
        // Besides the pull listeners, this also creates mPopupWindow, which showFilterPop and
        // sortDataList rely on.
        initRefreshLayout();
    }

    /**
     * Header and footer inflate the same layout separately, since one View instance can have only
     * one parent.
     */
    private void initRefreshLayout(){
        mPopupWindow = new PopupWindow(this);
        // 设置顶部下拉出现View和底部上拉出现View
        View headView = LayoutInflater.from(this).inflate(R.layout.load_more_foot, null);
        superRefreshLayout.setHeaderView(headView);
        View footView = LayoutInflater.from(this).inflate(R.layout.load_more_foot,null);
        superRefreshLayout.setFooterView(footView);
        superRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down hands off to refreshData, which clears the list and reloads page 1.
                refreshData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

        superRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag is set before the request so that showError can roll back; the
                // pre-increment means that after page 1 this requests page 2.
                loadingMore = true;
                getSaleList(++currentPage,keyWord);
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {

            }
        });
    }

    /**
     * Clears the active adapter before fetching because initSaleList only appends; without the
     * clear, refreshed rows would be added after the old ones. Resetting loadingMore means a
     * failed refresh does not make showError drop currentPage from 1 to 0.
     */
    private void refreshData(){
        if ("10".equals(saleType)){
            saleAddAdapter.getDataSet().clear();
            saleAddAdapter.notifyDataSetChanged();
        }else if ("20".equals(saleType)){
            saleIntentAdapter.getDataSet().clear();
            saleIntentAdapter.notifyDataSetChanged();
        }else if ("30".equals(saleType)){
            saleHistoryAdapter.getDataSet().clear();
            saleHistoryAdapter.notifyDataSetChanged();
        }

        currentPage = 1;
        loadingMore = false;
        showProgress();
        getSaleList(currentPage,keyWord);
    }

    @Override
    protected void loadData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The margin of 8 is in dp; ItemInsetDecoration converts it to pixels.
        mRecyclerView.addItemDecoration(new ItemInsetDecoration(this, 8));

        if ("10".equals(saleType)){
            saleAddAdapter = new SaleAddAdapter(this);
            mRecyclerView.setAdapter(saleAddAdapter);
            saleAddAdapter.setOnItemClickListener(new SaleAddAdapter.OnItemClickListener() {
                @Override
                public void onItemClicked(View view, int position) {
                    // The clicked view's id picks the action: delete asks for confirmation; the
                    // two move buttons open the history or intent add screen with this item and
                    // expect RESULT_OK to trigger a refresh; any other view opens the detail
                    // screen without waiting for a result.
                    final ProSaleItemBean itemBean = saleAddAdapter.getDataSet().get(position);
                    if (view.getId() == R.id.delete_item_tv){
                        deletePosition = position;
                        AlertDialog.Builder builder = new AlertDialog.Builder(SaleListActivity.this);
                        builder.setTitle("是否确认删除该项目，删除后不可恢复！");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The progress shown here is dismissed by initDeleteProject on
                                // success or by showError on failure.
                                showProgress();
                                HashMap<String, String> map = new HashMap<>();
                                // The delete request carries only the item id and the stored
                                // userId.
                                map.put("id", itemBean.getId());
                                map.put("sqUserId", Prefs.with(SaleListActivity.this).get("userId"));
                                mPresenter.deleteProjectSales(map);
                            }
                        });
                        builder.setCancelable(true);
                        builder.show();
                    }else if(view.getId() == R.id.remove_history_tv){
                        Intent intent = new Intent(SaleListActivity.this,HistoryAddActivity.class);
                        intent.putExtra("itemBean",itemBean);
                        startActivityForResult(intent,REQUESTCODE_SUCCESS);
                    }else if (view.getId() == R.id.remove_intent_tv){
                        Intent intent = new Intent(SaleListActivity.this,IntentAddActivity.class);
                        intent.putExtra("itemBean",itemBean);
                        startActivityForResult(intent,REQUESTCODE_SUCCESS);
                    }else {
                        //新建项目详情页
                        Intent intent = new Intent(SaleListActivity.this,NewDetailActivity.class);
                        intent.putExtra("itemBean",itemBean);
                        startActivity(intent);
                    }
                }
            });
        }else if ("20".equals(saleType)){
            saleIntentAdapter = new SaleIntentAdapter(this);
            mRecyclerView.setAdapter(saleIntentAdapter);
            saleIntentAdapter.setOnItemClickListener(new SaleIntentAdapter.OnItemClickListener() {
                @Override
                public void onItemClicked(View view, int position) {
                    // Recorded on every click in this list so that a returning 10032 result can
                    // replace this row.
                    clickPosition = position;
                    final ProSaleItemBean itemBean = saleIntentAdapter.getDataSet().get(position);
                    if (view.getId() == R.id.remove_history_btn){
                        Intent intent = new Intent(SaleListActivity.this,HistoryAddActivity.class);
                        intent.putExtra("itemBean",itemBean);
                        startActivityForResult(intent,REQUESTCODE_SUCCESS);
                    }else if (view.getId() == R.id.delete_history_btn){
                        deletePosition = position;
                        AlertDialog.Builder builder = new AlertDialog.Builder(SaleListActivity.this);
                        builder.setTitle("是否确认删除该项目，删除后不可恢复！");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgress();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", itemBean.getId());
                                map.put("sqUserId", Prefs.with(SaleListActivity.this).get("userId"));
                                mPresenter.deleteProjectSales(map);
                            }
                        });
                        builder.setCancelable(true);
                        builder.show();
                    }else if (view.getId() == R.id.intent_remark){
                        // The follow list opens only when the item has a progress remark;
                        // otherwise tapping the remark does nothing.
                        if (!TextUtils.isEmpty(itemBean.getProgressRemark())){
                            //意向项目跟进列表
                            Intent intent = new Intent(SaleListActivity.this,FollowListActivity.class);
                            intent.putExtra("itemBean",itemBean);
                            // Request code 10032 returns the edited item under "itemBean", and
                            // onActivityResult swaps it in place without refetching.
                            startActivityForResult(intent,10032);
                        }
                    }else {
                        //意向项目详情
                        Intent intent = new Intent(SaleListActivity.this,IntentDetailActivity.class);
                        intent.putExtra("itemBean",itemBean);
                        startActivityForResult(intent,10032);
                    }
                }
            });
        }else if ("30".equals(saleType)){
            saleHistoryAdapter = new SaleHistoryAdapter(this);
            mRecyclerView.setAdapter(saleHistoryAdapter);
            saleHistoryAdapter.setOnItemClickListener(new SaleHistoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClicked(View view, int position) {
                    // History items offer only delete and opening the detail screen.
                    final ProSaleItemBean itemBean = saleHistoryAdapter.getDataSet().get(position);
                    if (view.getId() == R.id.delete_history_btn){
                        deletePosition = position;
                        AlertDialog.Builder builder = new AlertDialog.Builder(SaleListActivity.this);
                        builder.setTitle("是否确认删除该项目，删除后不可恢复！");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgress();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", itemBean.getId());
                                map.put("sqUserId", Prefs.with(SaleListActivity.this).get("userId"));
                                mPresenter.deleteProjectSales(map);
                            }
                        });
                        builder.setCancelable(true);
                        builder.show();
                    }else {
                        //历史项目详情页
                        Intent intent = new Intent(SaleListActivity.this,HistoryDetailActivity.class);
                        intent.putExtra("itemBean",itemBean);
                        startActivity(intent);
                    }
                }
            });
        }

        // First request; currentPage is still 1 here.
        showProgress();
        getSaleList(currentPage,keyWord);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_left_image:
                finish();
                break;
            case R.id.top_right_tv:
                if ("10".equals(saleType)){
                    // Each type opens its own add screen under REQUESTCODE_SUCCESS, so saving
                    // there reloads this list.
                    startActivityForResult(new Intent(this,NewAddActivity.class),REQUESTCODE_SUCCESS);
                }else if ("20".equals(saleType)){
                    startActivityForResult(new Intent(this,IntentAddActivity.class),REQUESTCODE_SUCCESS);
                }else if ("30".equals(saleType)){
                    startActivityForResult(new Intent(this,HistoryAddActivity.class),REQUESTCODE_SUCCESS);
                }
                break;
            case R.id.filter_sort_tv:
                showFilterPop();
                break;
            case R.id.house_name_desc:
            case R.id.default_desc:
            case R.id.comp_desc:
            case R.id.money_price_desc:
            case R.id.deal_time_asc:
            case R.id.deal_time_desc:
                sortDataList(view.getId());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK under 4096 reloads from page 1; any other result code leaves the list
        // unchanged.
        if (requestCode == REQUESTCODE_SUCCESS && resultCode == RESULT_OK){
            refreshData();
        }else if(requestCode == 10032 && resultCode == RESULT_OK && data != null){
            ProSaleItemBean itemBean = (ProSaleItemBean) data.getSerializableExtra("itemBean");
            notifyIntentItem(itemBean);
        }
    }

    /**
     * Removing and re-inserting at the same index keeps the list order and size, so only that row
     * needs rebinding. This uses saleIntentAdapter and clickPosition, which are set only for type
     * "20".
     */
    private void notifyIntentItem(ProSaleItemBean itemBean){
        List<ProSaleItemBean> dataSet = saleIntentAdapter.getDataSet();
        dataSet.remove(clickPosition);
        dataSet.add(clickPosition,itemBean);
        saleIntentAdapter.notifyItemChanged(clickPosition);
    }

    /**
     * Maps a popup entry id to a server sort key and a label. Text size shrinks with label length:
     * 14 for the four-character labels, 10 for the six-character time labels and 8 for the
     * eight-character amount label.
     */
    private void sortDataList(int viewId){
        String sortTitle = "";
        if (viewId == R.id.default_desc){
            sortTitle = "默认排序";
            filterSortTv.setTextSize(14f);
            sortFilter = "default";
        }else if (viewId == R.id.house_name_desc){
            sortTitle = "楼盘名称";
            filterSortTv.setTextSize(14f);
            sortFilter = "pgNameAsc";
        }else if (viewId == R.id.comp_desc){
            sortTitle = "项目公司";
            filterSortTv.setTextSize(14f);
            sortFilter = "ogNameAsc";
        }else if(viewId == R.id.money_price_desc){
            sortTitle = "成交金额由大到小";
            filterSortTv.setTextSize(8f);
            sortFilter = "dlAmountDesc";
        }else if (viewId == R.id.deal_time_asc){
            sortTitle = "成交时间顺序";
            filterSortTv.setTextSize(10f);
            sortFilter = "dlTimeAsc";
        }else if (viewId == R.id.deal_time_desc){
            sortTitle = "成交时间逆序";
            filterSortTv.setTextSize(10f);
            sortFilter = "dlTimeDesc";
        }

        filterSortTv.setText(sortTitle);
        // Refreshing restarts at page 1 so every loaded page uses the new sort key.
        refreshData();
        mPopupWindow.dismiss();
    }

    private void showFilterPop(){
        // Fresh content is inflated on every opening, which is why the six listeners are
        // registered again at the end of this method.
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.sale_filter_pop,null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null, fully transparent background lets touches outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(filterSortTv,0,0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // Listeners go on the content view just inflated; the click then reaches onClick, which
        // calls sortDataList.
        mPopupWindow.getContentView().findViewById(R.id.default_desc).setOnClickListener(this);
        mPopupWindow.getContentView().findViewById(R.id.house_name_desc).setOnClickListener(this);
        mPopupWindow.getContentView().findViewById(R.id.comp_desc).setOnClickListener(this);
        mPopupWindow.getContentView().findViewById(R.id.money_price_desc).setOnClickListener(this);
        mPopupWindow.getContentView().findViewById(R.id.deal_time_asc).setOnClickListener(this);
        mPopupWindow.getContentView().findViewById(R.id.deal_time_desc).setOnClickListener(this);

    }

    /**
     * Adds a gap above every row, including the first.
     */
    private class ItemInsetDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        private ItemInsetDecoration(Context context, int margin) {
            // Converts dp to pixels and truncates; for example, 8 dp at a density of 2.75 gives 22
            // px.
            this.margin = (int) (margin * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, margin, 0, 0);
        }
    }

    /**
     * The page goes in as a string, so page 3 is sent as "3".
     */
    public void getSaleList(int page,String keyWord){
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("projectType",saleType);
        paraMap.put("page",""+page);
        paraMap.put("sortord",sortFilter);
        paraMap.put("searchWord",keyWord);
        // The "sqUserId" key is sent for every type except "30".
        if (! "30".equals(saleType))
        paraMap.put("sqUserId",Prefs.with(this).get("userId"));
        mPresenter.getSaleList(paraMap);
    }
    @Override
    public void initSaleList(BaseDataBean<BaseSaleBean<ProSaleItemBean>> response) {
        dismissProgress();
        // Cleared so that a later unrelated error does not decrement currentPage.
        loadingMore = false;
        superRefreshLayout.setRefreshing(false);
        superRefreshLayout.setLoadMore(false);
        BaseSaleBean<ProSaleItemBean> saleData = response.getData();
        if (saleData != null && saleData.getRows().size() > 0){
            saleEmptyLinear.setVisibility(View.GONE);
            superRefreshLayout.setVisibility(View.VISIBLE);
            if ("10".equals(saleType)){
                saleAddAdapter.appendData(saleData.getRows());
                saleAddAdapter.notifyDataSetChanged();
            }else if ("20".equals(saleType)){
                saleIntentAdapter.appendData(saleData.getRows());
                saleIntentAdapter.notifyDataSetChanged();
            }else if ("30".equals(saleType)){
                saleHistoryAdapter.appendData(saleData.getRows());
                saleHistoryAdapter.notifyDataSetChanged();
            }
        }else {
            if (("10".equals(saleType) && (saleAddAdapter.getDataSet() == null || saleAddAdapter.getDataSet().size() <= 0))
                    || ("20".equals(saleType) && (saleIntentAdapter.getDataSet() == null || saleIntentAdapter.getDataSet().size() <= 0))
                    || ("30".equals(saleType) && (saleHistoryAdapter.getDataSet() == null || saleHistoryAdapter.getDataSet().size() <= 0))){
                saleEmptyLinear.setVisibility(View.VISIBLE);
                superRefreshLayout.setVisibility(View.GONE);
            }else {
                saleEmptyLinear.setVisibility(View.GONE);
                superRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initDeleteProject(BaseDataBean response) {
        dismissProgress();
        deleRecycler();
    }

    private TextWatcher mSearchTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(s)){
            }
        }
    };

    /**
     * Only the keyboard's search action triggers a search, which restarts paging at page 1 with
     * the trimmed text. The returned value stays false, so the event continues to default
     * handling.
     */
    private TextView.OnEditorActionListener searchEditorListener = new TextView.OnEditorActionListener() {
        boolean handled = false;
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId){
                case EditorInfo.IME_ACTION_SEARCH:
                    keyWord = mSearchEdit.getText().toString().trim();
                    refreshData();
                    break;
            }
            return handled;
        }
    };

    /**
     * notifyItemRemoved animates the removal, and notifyItemRangeChanged rebinds the rows after it
     * so their positions update. For example, deleting index 1 of 5 rows leaves 4 rows and rebinds
     * the range (1, 3). When the last row goes, the empty view replaces the list.
     */
    private void deleRecycler(){
        if ("10".equals(saleType)){
            saleAddAdapter.getDataSet().remove(deletePosition);
            saleAddAdapter.notifyItemRemoved(deletePosition);
            saleAddAdapter.notifyItemRangeChanged(deletePosition,saleAddAdapter.getDataSet().size() - deletePosition);
            if (saleAddAdapter.getDataSet() == null || saleAddAdapter.getDataSet().size() == 0){
                saleEmptyLinear.setVisibility(View.VISIBLE);
                superRefreshLayout.setVisibility(View.GONE);
            }
        }else if ("20".equals(saleType)){
            saleIntentAdapter.getDataSet().remove(deletePosition);
            saleIntentAdapter.notifyItemRemoved(deletePosition);
            saleIntentAdapter.notifyItemRangeChanged(deletePosition,saleIntentAdapter.getDataSet().size() - deletePosition);
            if (saleIntentAdapter.getDataSet() == null || saleIntentAdapter.getDataSet().size() == 0){
                saleEmptyLinear.setVisibility(View.VISIBLE);
                superRefreshLayout.setVisibility(View.GONE);
            }
        }else if ("30".equals(saleType)){
            saleHistoryAdapter.getDataSet().remove(deletePosition);
            saleHistoryAdapter.notifyItemRemoved(deletePosition);
            saleHistoryAdapter.notifyItemRangeChanged(deletePosition,saleHistoryAdapter.getDataSet().size() - deletePosition);
            if (saleHistoryAdapter.getDataSet() == null || saleHistoryAdapter.getDataSet().size() == 0){
                saleEmptyLinear.setVisibility(View.VISIBLE);
                superRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        superRefreshLayout.setRefreshing(false);
        superRefreshLayout.setLoadMore(false);
        if (loadingMore) {
            loadingMore = false;
            currentPage--;
        }
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(SaleListActivityContract.Presenter presenter) {
    }
}
