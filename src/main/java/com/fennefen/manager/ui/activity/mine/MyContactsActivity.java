/*
 * Shows the organisation's contacts as a paged, searchable list. onCreate looks up the views, then
 * loadData wraps the contact adapter in a one-footer adapter and asks the presenter for page 1,
 * which answers through initQueryUser or showError. Binding the load-more footer waits one second
 * through OnLoad, then requests the next page, and initQueryUser appends it. The search button
 * resets paging and replaces the list with the keyword's first page. The request, response and
 * footer paths share the isLoading, hasMoreData and isKeySearch flags and the loadCount,
 * mPagePosition and pageCount counters.
 */
package com.fennefen.manager.ui.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.presenter.MyContactsActivityPresenter;
import com.fennefen.manager.presenter.constract.MyContactsActivityConstract;
import com.fennefen.manager.ui.adapter.BaseAdapter;
import com.fennefen.manager.ui.adapter.MyContactAdapter;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class MyContactsActivity extends BaseActivity implements MyContactsActivityConstract.View, View.OnClickListener {
    /**
     * Holds the contact rows; it is only reached through the mAdapter wrapper, never set on the
     * list directly.
     */
    private MyContactAdapter adapter;


    @Inject
    MyContactsActivityPresenter mPresenter;

    BaseAdapter mAdapter;
    RecyclerView mRecyclerView;
    EditText searchKeyEt;
    ImageView keyDeleteIv;
    TextView toolbarTitle;
    Toolbar mToolbar;
    TextView mEmptyTv;
    private List<LoginInfoBean> data;
    /**
     * Page number of the response expected next: starts at 1, is reset to 1 by a search and rises
     * by one per response in initQueryUser.
     */
    int loadCount = 1;
    private int pageSize = 20;
    private int pageCount;
    /**
     * Picks the footer: true shows the loading footer that triggers the next request, false the
     * no-more footer.
     */
    private boolean hasMoreData = true;//是否还有更多数据
    private final Handler mHandler = new Handler();

    /**
     * Footer load hook: after 1000 ms it reports success, so the wrapper requests the next page,
     * and reports failure once loadCount has reached pageCount.
     */
    OnLoad mOnLoad = new OnLoad() {
        @Override
        public void load(ILoadCallback callback) {
            // The Handler is made with the activity on the main thread, so the callback runs
            // there.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {//延迟1s请求数据
                    Log.d("MyContactActivity","************is loadData start");
                    callback.onSuccess();
                    // With total 45 (pageCount 3), this holds on the run after page 2's response
                    // raised loadCount to 3; onSuccess has already requested page 3 by then.
                    if (loadCount == pageCount) {
                        callback.onFailure();
                        hasMoreData=false;
                    }
                }
            }, 1000);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // Injection must come before loadData, which reaches mPresenter through getContactInfo.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        searchKeyEt = (EditText) findViewById(R.id.search_key_edit);
        keyDeleteIv = (ImageView) findViewById(R.id.key_delete_image);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);
        keyDeleteIv.setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
        toolbarTitle.setText("我的通讯录");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        adapter = new MyContactAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // mOnLoad gives the footer its delayed next-page trigger.
        mAdapter = new LoadMoreWrapperAdapter(adapter, mOnLoad);
        mRecyclerView.setAdapter(mAdapter);

        searchKeyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while there is text; clicking it empties the field,
                // and this hides the icon again.
                keyDeleteIv.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // First page with no keyword, matching the start value 1 of loadCount and mPagePosition.
        getContactInfo("", loadCount);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // Makes initQueryUser replace the list rather than append, and judge emptiness by
                // the new page alone.
                isKeySearch=true;
                loadCount=1;
                String keyword = searchKeyEt.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    keyword = "";
                }
                // The counters and hasMoreData go back to first-page values, so footer loads
                // continue this search from page 2.
                mPagePosition = 1;
                mKeyword = keyword;
                hasMoreData=true;
                getContactInfo(keyword, loadCount);
                break;

            case R.id.key_delete_image:
                searchKeyEt.setText("");
                break;
        }
    }

    /**
     * isLoading stays true until initQueryUser or showError clears it, which stops the footer from
     * starting a parallel request.
     */
    private void getContactInfo(String keyWord, int page) {
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("page", "" + page);
        paraMap.put("rows", "" + pageSize);
        paraMap.put("keyWord", keyWord);
        paraMap.put("orgCode", Prefs.with(this).get("orgCode"));
        isLoading = true;
        mPresenter.querySqUser(paraMap);
    }

    @Override
    public void showError(String msg) {
        // Clearing isLoading lets a later footer bind start a request again; hasMoreData is left
        // as it was.
        isLoading = false;
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(MyContactsActivityConstract.Presenter presenter) {
    }


    @Override
    public void initQueryUser(BaseDataBean<CustListBean<LoginInfoBean>> response) {
        Log.d("MyContactActivity","************is initQueryUser");
        isLoading = false;
        data = response.getData().getRows();
        // Rounded-up division, at least one. For example, total 45 with pageSize 20 gives 3, and
        // total 40 gives 2.
        pageCount = (response.getData().getTotal() - 1) / pageSize + 1;

        // A null or empty rows list shows the empty text and hides the list, unless earlier pages
        // are already shown and this page is appended to them.
        boolean hasRows = (data != null && data.size() > 0) || (!isKeySearch && adapter.getItemCount() > 0);
        mEmptyTv.setVisibility(hasRows ? View.GONE : View.VISIBLE);
        mRecyclerView.setVisibility(hasRows ? View.VISIBLE : View.GONE);

        // Both branches compare loadCount before incrementing it, so the page just handled is
        // checked, e.g. loadCount 3 against pageCount 3 ends paging.
        if (isKeySearch){
            adapter.updateData(data);
            if (loadCount++ == pageCount) {
                hasMoreData = false;
            }
            isKeySearch=false;
        }else {
            adapter.appendData(data);
            if (loadCount++ == pageCount) {
                hasMoreData = false;
            }
        }
        // Rebinding the footer starts the next request if it is still the loading footer.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Puts one footer after the wrapped adapter's items and passes all other rows through. The
     * footer view types are layout resource ids, so onCreateViewHolder inflates viewType directly;
     * the wrapped adapter's types must differ from these two ids.
     */
    private class LoadMoreWrapperAdapter extends BaseAdapter<List<LoginInfoBean>> {

        private OnLoad mOnLoad;
        private BaseAdapter mAdapter;

        public LoadMoreWrapperAdapter(BaseAdapter adapter, OnLoad onLoad) {
            this.mAdapter = adapter;
            this.mOnLoad = onLoad;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == R.layout.footer_no_more) {
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                holder = new NoMoreItemVH(view);
            } else if (viewType == R.layout.footer_load_more) {
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                holder = new LoadingItemVH(view);
            } else {
                holder = mAdapter.onCreateViewHolder(parent, viewType);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LoadingItemVH) {
                // The next-page request starts when the loading footer is bound, unless a page
                // request is still pending.
                requestData();
            } else if (holder instanceof NoMoreItemVH) {

            } else {
                // The footer comes last, so contact positions need no offset.
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        private void requestData() {
            // isLoading is shared with getContactInfo, so no footer load starts while any page
            // request is pending.
            if (mOnLoad != null && !isLoading) {
                isLoading = true;
                mOnLoad.load(new ILoadCallback() {
                    @Override
                    public void onSuccess() {
                        if (hasMoreData) {
                            Log.d("MyContactsActivity","============requestData is success");
                            // Pre-increment asks for the page after mPagePosition. Follow-up pages
                            // are requested with the last searched keyword.
                            getContactInfo(mKeyword, ++mPagePosition);
                            if (mPagePosition >= pageCount) {
                                hasMoreData = false;
                            }
                        } else {
                            // Clearing the flag lets the notify below settle the footer on the
                            // no-more view.
                            isLoading = false;
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        hasMoreData = false;
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The footer position equals the wrapped item count, so with no contacts it is
            // position 0.
            int lastPosition = getItemCount() - 1;
            if (position == lastPosition) {
                return hasMoreData ? R.layout.footer_load_more : R.layout.footer_no_more;
            }
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + 1;
        }


        class NoMoreItemVH extends RecyclerView.ViewHolder {
            public NoMoreItemVH(View itemView) {
                super(itemView);
            }
        }

        class LoadingItemVH extends RecyclerView.ViewHolder {
            public LoadingItemVH(View itemView) {
                super(itemView);
            }
        }

    }

    public interface OnLoad {
        void load(ILoadCallback callback);
    }

    public interface ILoadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Last page number requested; footer loads pre-increment it, and a search resets it to 1.
     */
    private int mPagePosition = 1;

    /**
     * Set by the search button and cleared once its first response is handled.
     */
    private boolean isKeySearch = false;

    /**
     * True from getContactInfo until a response or error arrives, and while a footer load waits.
     */
    private boolean isLoading = false;

    /**
     * Last searched keyword, reused for footer page requests; empty until a search runs.
     */
    private String mKeyword = "";




    @Override
    protected void onDestroy() {
        // Drops a pending delayed load so it cannot request data after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
