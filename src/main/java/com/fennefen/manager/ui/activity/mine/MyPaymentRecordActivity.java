/*
 * Shows a paged list of either the user's payment records or write-card records, chosen by the
 * "pageType" intent extra (1026 selects write-card, any other value selects payment). onCreate
 * injects the presenter, setupView fixes the mode and titles, and loadData builds the list and, in
 * payment mode, requests page 1; write-card mode waits for a search because it needs a customer
 * code. Each page request goes through the presenter, and its rows arrive in initPaymentRecord or
 * initWriteCardRecord, which replace or append data and advance loadCount. LoadMoreWrapperAdapter
 * adds a footer row whose binding asks for the next page after a one-second delay, so loadCount,
 * mPagePosition, pageCount and hasMoreData are shared between the wrapper and the response
 * handlers.
 */
package com.fennefen.manager.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.PaymentLogBean;
import com.fennefen.manager.model.WriteCardLogBean;
import com.fennefen.manager.presenter.MyPaymentActivityPresenter;
import com.fennefen.manager.presenter.constract.MyPaymentActivityConstract;
import com.fennefen.manager.ui.adapter.BaseAdapter;
import com.fennefen.manager.ui.adapter.MyPaymentRecordAdapter;
import com.fennefen.manager.ui.adapter.WriteCardRecordAdapter;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * 支付记录
 */
public class MyPaymentRecordActivity extends BaseActivity implements MyPaymentActivityConstract.View,View.OnClickListener {

    /**
     * Set by getBaseComponent(this).inject(this) in onCreate; it must be present before any page
     * request, since both fetch methods call it directly.
     */
    @Inject
    MyPaymentActivityPresenter mPresenter;

    RecyclerView mRecyclerView;
    TextView mEmptyTv;
    Toolbar mToolbar;
    EditText searchKeyEt;
    ImageView keyDeleteIv;
    TextView toolbarTitle;
    TextView titleTimeTv;
    TextView titleCountTv;
    TextView titleStateTv;

    /**
     * The LoadMoreWrapperAdapter attached to the RecyclerView; refreshes go through it so the
     * footer row is recounted along with the records.
     */
    BaseAdapter mAdapter;

    /**
     * One-based number of the next page whose response is expected; each initPaymentRecord or
     * initWriteCardRecord call increments it, so after page 1 arrives it is 2. A search resets it
     * to 1.
     */
    int loadCount = 1;

    /**
     * Created only in payment mode; in write-card mode it stays null.
     */
    private MyPaymentRecordAdapter myPaymentAdapter;

    /**
     * Created only in write-card mode; in payment mode it stays null.
     */
    private WriteCardRecordAdapter writeCardAdapter;
    /**
     * Holds only the rows of the latest response, not the whole list; showError uses it to decide
     * whether the list stays visible.
     */
    private List<PaymentLogBean> paymentLogData;
    private List<WriteCardLogBean> writeCardLogData;

    /**
     * Sent as "rows" in every request and used as the divisor for pageCount.
     */
    private int pageSize = 20;
    //总页数
    private int pageCount;

    //是否还有下一页数据判断
    private boolean hasMoreData = false;

    /**
     * Highest page number requested so far; once a request is sent it equals loadCount until that
     * page arrives, which blocks a second request for the same page.
     */
    private int mPagePosition = 1;

    /**
     * When true, the next response replaces the adapter data instead of appending to it; the
     * response handler clears it.
     */
    private boolean isKeySearch = false;

    /**
     * Last search term, reused by load-more so that later pages stay within the same search.
     */
    String keyword = "";

    /**
     * Main-thread handler that runs the delayed load; onDestroy clears its queue.
     */
    private final Handler mHandler = new Handler();

    //请求回调
    public interface ILoadCallback {
        /**
         * Called after the delay for every load request; it decides whether to fetch the next
         * page.
         */
        void onSuccess();

        /**
         * Called only when loadCount equals pageCount, that is, once the response for the last
         * page has been received.
         */
        void onFailure();
    }

    public interface OnLoad {
        /**
         * Schedules the work and reports back through the callback instead of returning a result.
         */
        void load(ILoadCallback callback);
    }

    /**
     * Does no loading itself: after one second it calls onSuccess and, if loadCount has reached
     * pageCount, reports the end. With a total of 45 (pageCount 3), page 1 arrives and loadCount
     * becomes 2. The footer's onSuccess then asks for page 2; when that arrives loadCount is 3, so
     * the next onSuccess asks for page 3, marks the end, and onFailure follows.
     */
    OnLoad mOnLoad = new OnLoad() {
        @Override
        public void load(final ILoadCallback callback) {
            //延迟1秒钟后回调
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //数据加载完,回调加载成功
                    callback.onSuccess();
                    // Checked after onSuccess, so the last page is still requested before loading
                    // is marked finished.
                    if (loadCount == pageCount) {
                        //回调加载到底
                        callback.onFailure();
                        hasMoreData = false;
                    }

                }
            }, 1000);
        }
    };


    /**
     * 上拉加载的封装
     */
    private class LoadMoreWrapperAdapter extends BaseAdapter<List<PaymentLogBean>> {

        /**
         * The wrapped record adapter, which supplies every row except the footer.
         */
        private BaseAdapter mAdapter;
        private OnLoad mOnLoad;

        //构造方法
        public LoadMoreWrapperAdapter(BaseAdapter adapter, OnLoad load) {
            mAdapter = adapter;
            mOnLoad = load;
        }

        /**
         * View type values are layout resource ids, so the two footer types can be inflated
         * directly; every other type goes to the inner adapter, which must not use these two ids.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == R.layout.footer_no_more) {  //到底
                //将footer替换成我们设置的view
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                holder = new NoMoreItemVH(view);
            } else if (viewType == R.layout.footer_load_more) {  //加载
                //将footer替换成我们设置的view
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                holder = new LoadingItemVH(view);
            } else {
                holder = mAdapter.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        /**
         * Binding the loading footer is what starts a load, so a request begins each time it
         * scrolls into view or the list is refreshed while more data exists; the no-more footer
         * binds nothing.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LoadingItemVH) {
                requestData();
            } else if (!(holder instanceof NoMoreItemVH)) {
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        /**
         * Goes through mOnLoad, so every next-page request is delayed by one second and gated by
         * onSuccess.
         */
        private void requestData() {
            if (mOnLoad != null) {
                //返回数据回调
                mOnLoad.load(new ILoadCallback() {
                    @Override
                    public void onSuccess() {
                        // The page number is incremented before the request. For example, after
                        // page 1 this asks for page 2, and once mPagePosition reaches pageCount
                        // nothing more is requested.
                        // A new page is only requested once the previously requested one has
                        // arrived, which advances loadCount past mPagePosition.
                        if(hasMoreData && mPagePosition < loadCount){
                            // Follows the current mode, so load-more uses the same endpoint and
                            // keyword as the first page.
                            if(isPaymentRecord){
                                getPayMentRecords(keyword,++mPagePosition);
                            }else{
                                getWriteCardLog(keyword,++mPagePosition);
                            }
                            // Marks the end as soon as the last page is requested, before it
                            // arrives, so the footer stops starting requests.
                            if(mPagePosition>=pageCount){
                                hasMoreData = false;
                            }
                        }
                        //数据加载成功后,刷新
                        if(!hasMoreData){
                            // Rebuilds the rows so the last position's view type switches from the
                            // loading footer to the no-more footer.
                            LoadMoreWrapperAdapter.this.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Only clears the flag; the footer changes at the next
                        // notifyDataSetChanged.
                        hasMoreData = false;
                    }
                });
            }
        }

        /**
         * 当滑动到最后一个position的时候，我们显示footer
         */
        @Override
        public int getItemViewType(int position) {
            //当滑动到最后时，
            if (position == getItemCount() - 1) {
                //有更多数据的时候
                return hasMoreData ? R.layout.footer_load_more : R.layout.footer_no_more;
            }
            // Positions before the footer map one-to-one onto the inner adapter, so no offset is
            // applied.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer; an empty inner adapter still gives a count of 1, and
            // only the footer is shown.
            return mAdapter.getItemCount() + 1;
        }

        //到底
        class NoMoreItemVH extends RecyclerView.ViewHolder {
            /**
             * Marker type only; onBindViewHolder uses instanceof to tell footers apart from
             * records.
             */
            public NoMoreItemVH(View itemView) {
                super(itemView);
            }
        }

        //加载
        class LoadingItemVH extends RecyclerView.ViewHolder {
            /**
             * Marker type only; binding a holder of this type starts the next page request.
             */
            public LoadingItemVH(View itemView) {
                super(itemView);
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: the layout must be set before setupView's findViewById, injection
        // must come before loadData because payment mode requests page 1 there, and setupView must
        // come before loadData because it sets isPaymentRecord.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record);
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        searchKeyEt = (EditText)findViewById(R.id.search_code_edit);
        keyDeleteIv = (ImageView)findViewById(R.id.key_delete_image);
        toolbarTitle =(TextView)findViewById(R.id.toolbar_title);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        titleTimeTv = (TextView) findViewById(R.id.title_time_tv);
        titleCountTv = (TextView) findViewById(R.id.title_count_tv);
        titleStateTv = (TextView) findViewById(R.id.title_state_tv);

        keyDeleteIv.setOnClickListener(this);
        findViewById(R.id.code_search_btn).setOnClickListener(this);

        // A missing extra defaults to 1025, which is payment mode.
        pageType = getIntent().getIntExtra("pageType", 1025);
        String title = "";
        if(pageType == 1026){
            title = "写卡记录";
            titleTimeTv.setText("写卡时间");
            titleCountTv.setText("气量");
            titleStateTv.setText("购气状态");
            isPaymentRecord = false;
        }else{
            title = "我的代缴记录";
            isPaymentRecord = true;
            // Only payment mode starts with load-more enabled; write-card mode enables it on the
            // first search.
            hasMoreData = true;
        }
        toolbarTitle.setText(title);

        setSupportActionBar(mToolbar);
    }

    /**
     * Initialized at construction, before onCreate, so it stays true until setupView chooses
     * write-card mode.
     */
    private boolean isPaymentRecord = true;
    private int pageType;


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.code_search_btn:
                // A search restarts paging from page 1, and its response replaces the list instead
                // of appending.
                isKeySearch = true;
                loadCount = 1;
                mPagePosition = 1;
                keyword = searchKeyEt.getText().toString().trim();
                if(TextUtils.isEmpty(keyword)){
                    keyword = "";
                }
                hasMoreData = true;
                //搜索按钮的时候判断是我的代缴记录还是写卡记录的查询
                if(isPaymentRecord){
                    // loadCount was just reset to 1, so this asks for page 1.
                    getPayMentRecords(keyword,loadCount);
                }else{
                    getWriteCardLog(keyword,loadCount);
                }
                break;
            case R.id.key_delete_image:
                // The text watcher then hides the delete icon; the loaded list is left as it is.
                searchKeyEt.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 获取我的代缴记录数据
     */
    private void getPayMentRecords(String custCode, int page) {
        // All values are sent as strings; for example, page 2 sends page="2" and rows="20".
        HashMap<String, String > paraMap = new HashMap<>();
        paraMap.put("page",""+page);
        paraMap.put("rows", ""+pageSize);
        paraMap.put("custCode",custCode);
        // userId is read from stored preferences on every request.
        paraMap.put("userId",Prefs.with(this).get("userId"));
        mPresenter.findMyPaymentRecord(paraMap);
    }

    /**
     * 获取写卡的记录
     */
    private void getWriteCardLog(String custCode, int page){
        // An empty customer code shows a toast and sends nothing, so loadCount and the list stay
        // unchanged.
        if(TextUtils.isEmpty(custCode)){
			ToastUtil.getInstance().showToast("燃气编号不能为空");
        }else{
            HashMap<String, String > paraMap = new HashMap<>();
            paraMap.put("page", "" + page);
            paraMap.put("rows", "" + pageSize);
            paraMap.put("custCode",custCode);
            mPresenter.findWriteCardRecord(paraMap);
        }
    }

    @Override
    protected void loadData() {
        // Only one adapter and one wrapper are built here, so the mode cannot change later in the
        // activity's life.
        if(isPaymentRecord){
            myPaymentAdapter = new MyPaymentRecordAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mAdapter = new LoadMoreWrapperAdapter(myPaymentAdapter, mOnLoad);
            mRecyclerView.setAdapter(mAdapter);
            myPaymentAdapter.setOnItemClickListener(new MyPaymentRecordAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Intent mIntent = new Intent(MyPaymentRecordActivity.this,RecordDetailActivity.class);
                    mIntent.putExtra("pageType",1025);
                    // position indexes the inner adapter's data directly, which holds because the
                    // footer is always the last row.
                    mIntent.putExtra("recordBean",(Serializable)myPaymentAdapter.getDataSet().get(position));
                    startActivity(mIntent);
                }
            });
            getPayMentRecords(keyword,loadCount);
        }else{
            writeCardAdapter = new WriteCardRecordAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mAdapter = new LoadMoreWrapperAdapter(writeCardAdapter, mOnLoad);
            mRecyclerView.setAdapter(mAdapter);
            writeCardAdapter.setOnItemClickListener(new WriteCardRecordAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Intent mIntent = new Intent(MyPaymentRecordActivity.this,RecordDetailActivity.class);
                    mIntent.putExtra("pageType",1026);
                    mIntent.putExtra("recordBean",(Serializable)writeCardAdapter.getDataSet().get(position));
                    startActivity(mIntent);
                }
            });
            // Write-card mode starts with the list hidden and a prompt to enter a customer code.
            mRecyclerView.setVisibility(View.GONE);
            mEmptyTv.setText("请输入燃气编号查询");
        }
        searchKeyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is shown only while the field has text.
                keyDeleteIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed load, so its callback does not run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up button acts as the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showError(String msg) {
        // Looks only at the latest response rows of either mode: if they were non-empty the list
        // stays visible, and a failure before any response shows the empty text.
        if((paymentLogData!=null&&paymentLogData.size()>0)||(writeCardLogData!=null&&writeCardLogData.size()>0)){
            mEmptyTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            mEmptyTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * The presenter is injected in onCreate, so the one passed here is not stored.
     */
    @Override
    public void setPresenter(MyPaymentActivityConstract.Presenter presenter) {

    }

    @Override
    public void initPaymentRecord(BaseDataBean<CustListBean<PaymentLogBean>> data) {
        paymentLogData = data.getData().getRows();
        // Rounded-up division, at least one. For example, total 45 gives 3 pages, total 40 gives 2,
        // and total 0 gives 1.
        pageCount = Math.max(1, (data.getData().getTotal() + pageSize - 1) / pageSize);
        // A search response replaces the list and clears the flag, so later pages append.
        if(isKeySearch){
            myPaymentAdapter.updateData(paymentLogData);
            // Compares before incrementing: with pageCount 1 and loadCount 1 they match, load-more
            // turns off, and loadCount becomes 2.
            if((loadCount++)==pageCount){
                hasMoreData = false;
            }
            isKeySearch = false;
        }else{
            myPaymentAdapter.appendData(paymentLogData);
            if((loadCount++)==pageCount){
                hasMoreData = false;
            }
        }
        // Visibility follows the adapter's whole data set, not just this page.
        mEmptyTv.setVisibility((myPaymentAdapter.getDataSet() != null && myPaymentAdapter.getDataSet().size() > 0)
                ? View.GONE : View.VISIBLE);
        mRecyclerView.setVisibility((myPaymentAdapter.getDataSet() != null && myPaymentAdapter.getDataSet().size() > 0)
                ? View.VISIBLE : View.GONE);
        // Refreshes through the wrapper so the footer row and its type are recomputed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initWriteCardRecord(BaseDataBean<CustListBean<WriteCardLogBean>> data) {

        // Same paging steps as initPaymentRecord, applied to the write-card adapter.
        writeCardLogData = data.getData().getRows();
        pageCount = Math.max(1, (data.getData().getTotal() + pageSize - 1) / pageSize);
        if(isKeySearch){
            writeCardAdapter.updateData(writeCardLogData);
            if((loadCount++)==pageCount){
                hasMoreData = false;
            }
            isKeySearch = false;
        }else{
            writeCardAdapter.appendData(writeCardLogData);
            if((loadCount++)==pageCount){
                hasMoreData = false;
            }
        }
        mEmptyTv.setVisibility((writeCardAdapter.getDataSet() != null && writeCardAdapter.getDataSet().size() > 0)
                ? View.GONE : View.VISIBLE);
        // When records exist the text is hidden, so only the empty case, saying there are no
        // write-card records, is ever visible.
        mEmptyTv.setText((writeCardAdapter.getDataSet() != null && writeCardAdapter.getDataSet().size() > 0)?"请输入燃气编号查询":"暂无写卡记录");
        mRecyclerView.setVisibility((writeCardAdapter.getDataSet() != null && writeCardAdapter.getDataSet().size() > 0)
                ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

}
