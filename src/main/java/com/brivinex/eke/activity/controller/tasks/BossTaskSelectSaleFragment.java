/*
 * Lets a boss pick which stores and which sales people under them receive a task, then hands the
 * picks back to the calling screen. The caller's previous choice arrives in the intent extras
 * "store_id_list", "sale_id_list" and "all_status". updateView requests the store list filtered by
 * the query text. Each successful reply is posted through UIHandler, which rebuilds the adapter
 * and requests every store's sales list; those replies fill mChildCategoryCache, keyed by store
 * id. Selection lives as flags on the StoreInfoOfTask and SaleInfoOfTask objects, shared by the
 * adapter, the child-click and group-expand listeners and the select-all checkbox. On confirm,
 * submitDataToFront packs the flags into the same three extras and finishes.
 */
package com.brivinex.eke.activity.controller.tasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.BossTaskSelectSaleAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.TaskHttpAction;
import com.brivinex.eke.activity.model.vo.SaleInfoOfTask;
import com.brivinex.eke.activity.model.vo.StoreInfoOfTask;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the adapter's ClickListener, so the adapter can sync the select-all box through
 * canelAllSelect and fold groups through collapseGroup.
 */
public class BossTaskSelectSaleFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> implements BossTaskSelectSaleAdapter.ClickListener {
    /**
     * What UIHandler can be asked to do: rebuild the view for a loaded store list, show the
     * failure view, or cache one store's sales list.
     */
    private static final int GET_ALL_STORE_LIST_SUCCESS = 1;
    private static final int GET_ALL_STORE_LIST_FAIL = 2;
    private static final int GET_ALL_STORE_SALE_LIST_SUCCESS = 3;
    private ExpandableListView mExpandableListView;
    private EditText mQueryEt;
    private Button mQueryBtn;
    private CheckBox mSelectAllCB;
    private BossTaskSelectSaleAdapter mBossTaskSelectSaleAdapter;
    private List<StoreInfoOfTask> mStoreList = new ArrayList<>();  //列表接口总数据
    /**
     * Keys are StoreInfoOfTask.getId values. The same map instance is handed to every adapter, so
     * puts made here show up after notifyDataSetChanged. Each search clears it.
     */
    private HashMap<Long, List<SaleInfoOfTask>> mChildCategoryCache = new HashMap<>();  //按店铺缓存的客户经理列表
    private ArrayList<StoreInfoOfTask> mSelectStoreList = new ArrayList<>();            //获取的店铺选择列表
    private ArrayList<SaleInfoOfTask> mSelectSaleList = new ArrayList<>();              //获取的客户经理选择列表
    /**
     * Read only from the intent; it just sets the checkbox's starting state.
     */
    private boolean mIsChecked;                                                         //获取的是否全选标识
    /**
     * While canelAllSelect changes the checkbox from code, this is true so the checkbox listener
     * does not cascade the change onto every store and sale.
     */
    private boolean mIsAdapterClicker = false;                                          //childView点击循环
    /**
     * True after a search with non-empty text. It makes submit return single sales only and turns
     * canelAllSelect into a no-op.
     */
    private boolean mIsSearch = false;                                                  //是否输入搜索标识
    /**
     * True only for a fetch started by expanding a group. Such a fetch shows the progress dialog,
     * and its reply re-expands the group. Bulk fetches from updateStoreListViews set it false.
     */
    private boolean mIsNotGetStoreDetail = false;                                       //展开分组时单独获取，需显示进度并刷新分组
    private LinearLayout mSelectAllLl;
    private TextView mEmptyTv;
    private View mLineView;
    /**
     * Shared by both requests. Either reply dismisses it and sets it to null, so the next request
     * builds a fresh dialog.
     */
    private MaterialDialog mProgressDialog;
    private UIHandler mUIHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the caller's earlier choice. The casts assume the caller put ArrayLists of
        // these element types. A missing extra leaves the list empty and mIsChecked false.
        Intent intent = mActivity.getIntent();
        if (null != intent) {
            if (intent.hasExtra("store_id_list")) {
                ArrayList<StoreInfoOfTask> storeList = (ArrayList<StoreInfoOfTask>) intent.getSerializableExtra("store_id_list");
                mSelectStoreList.addAll(storeList);
            }
            if (intent.hasExtra("sale_id_list")) {
                ArrayList<SaleInfoOfTask> saleList = (ArrayList<SaleInfoOfTask>) intent.getSerializableExtra("sale_id_list");
                mSelectSaleList.addAll(saleList);
            }
            if (intent.hasExtra("all_status")) {
                mIsChecked = (boolean) intent.getSerializableExtra("all_status");
            }
        }
        hidenSoftInput();
        mUIHandler = new UIHandler(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boss_task_select_sale;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        // The right-hand image is the confirm button; onClick routes it to submitDataToFront.
        mTitleTextView.setText(R.string.assign_task_to);
        mRightImageView.setImageResource(R.drawable.ic_sure);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(this);

        mEmptyTv = (TextView) mView.findViewById(R.id.empty_tv);
        mLineView = mView.findViewById(R.id.line_v);
        mSelectAllLl = (LinearLayout) mView.findViewById(R.id.select_all_ll);
        mSelectAllCB = (CheckBox) mView.findViewById(R.id.select_check_box);
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.sales_el);
        mQueryEt = (EditText) mView.findViewById(R.id.query_edit);
        mQueryBtn = (Button) mView.findViewById(R.id.query_store_btn);
        mQueryBtn.setOnClickListener(this);
        // The list shows mEmptyTv by itself whenever its adapter has no groups. It starts hidden
        // so it does not appear before the first load ends.
        mExpandableListView.setEmptyView(mEmptyTv);
        mEmptyTv.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        // Toggles one sale and keeps its store's flag consistent with its children.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final StoreInfoOfTask store = (StoreInfoOfTask) mBossTaskSelectSaleAdapter.getGroup(groupPosition);
                final SaleInfoOfTask saleInfoOfTask = (SaleInfoOfTask) mBossTaskSelectSaleAdapter.getChild(groupPosition, childPosition);
                boolean isChecked = saleInfoOfTask.isSelect();
                saleInfoOfTask.setSelect(!isChecked);
                // Unchecking a sale means the store is no longer wholly chosen.
                // canelAllSelect(false) unticks select-all, and mIsAdapterClicker keeps other
                // selections from being cleared.
                if (isChecked) {
                    store.setSelect(false);
                    canelAllSelect(false);
                } else {
                    // The store is marked only when every cached sale is selected. The loop breaks
                    // at the first unselected one, and only the last index sets the flag. Example:
                    // flags true,true,true reach index 2 and select the store; true,false,true
                    // break at index 1 and leave it unchanged.
                    List<SaleInfoOfTask> storeSalesList = mChildCategoryCache.get(store.getId());
                    int size = storeSalesList.size();
                    for (int index = 0; index < size; index++) {
                        if (storeSalesList.get(index).isSelect()) {
                            if (index == size - 1) {
                                store.setSelect(true);
                            }
                        } else {
                            break;
                        }
                    }
                }
                // Redraws the check marks; returning true consumes the click.
                mBossTaskSelectSaleAdapter.notifyDataSetChanged();
                return true;
            }
        });
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Group positions come from an adapter built over mStoreList; this guard skips
                // positions past the list.
                if (!mStoreList.isEmpty() && groupPosition < mStoreList.size()) {
                    StoreInfoOfTask storeInfoOfTask = mStoreList.get(groupPosition);
                    // Stores with zero sales never fetch and never cascade.
                    if (storeInfoOfTask.getSalesCount() > 0) {
                        long storeId = storeInfoOfTask.getId();
                        if (mChildCategoryCache.get(storeId) != null) {
                            // A cached store that is wholly selected pushes its selection down to
                            // its sales, so children fetched before the store was ticked appear
                            // checked.
                            if (storeInfoOfTask.isSelect()) {
                                List<SaleInfoOfTask> saleInfoOfTaskList = mChildCategoryCache.get(storeId);
                                for (SaleInfoOfTask sale : saleInfoOfTaskList) {
                                    sale.setSelect(true);
                                }
                                mBossTaskSelectSaleAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Marks this as an expand-driven fetch, so the dialog shows and
                            // saleOfStoreRefresh re-expands the group once the children are
                            // cached.
                            mIsNotGetStoreDetail = true;
                            getSalesListOfStore(storeId);
                        }
                    }
                }
            }
        });

        // Set before the listener is attached, so restoring the state does not trigger the cascade
        // below.
        mSelectAllCB.setChecked(mIsChecked);
        mSelectAllCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a user toggle cascades. Checking marks every store; the sales get their
                // flags when a group expands or a sales reply arrives. Unchecking also clears
                // every cached sale.
                if (!mIsAdapterClicker) {
                    mSelectAllCB.setChecked(isChecked);
                    if (mStoreList != null) {
                        for (StoreInfoOfTask store : mStoreList) {
                            store.setSelect(isChecked);
                        }
                    }
                    if (!isChecked) {
                        for (List<SaleInfoOfTask> saleInfoOfTaskList : mChildCategoryCache.values()) {
                            if (saleInfoOfTaskList != null) {
                                for (SaleInfoOfTask task : saleInfoOfTaskList) {
                                    task.setSelect(false);
                                }
                            }
                        }
                    }
                    if (mBossTaskSelectSaleAdapter != null) {
                        mBossTaskSelectSaleAdapter.notifyDataSetChanged();
                    }
                    mIsAdapterClicker = false;
                }
            }
        });
    }

    @Override
    protected void updateView() {
        // Each call reloads the stores, using whatever query text is in the box.
        getBossStoreList();  //获取经理名下店铺列表
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_tv:                   //加载失败后点击重新加载
                getBossStoreList();
                break;
            case R.id.back_image_view:
                finishFragment();
                break;
            case R.id.right_image_view:
                submitDataToFront();              //将选中信息传入前一页面
                break;
            case R.id.query_store_btn:            //搜索
                // Records in SharedUtil that search was used. The cache is cleared so sales lists
                // from the previous query are not reused; replies requested by
                // updateStoreListViews refill it. Empty text brings back the select-all row and
                // normal mode. Other text hides the row and switches to search mode.
                SharedUtil.putBoolean(mContext, "boss_task_select_search_button", true);
                getBossStoreList();
                mChildCategoryCache.clear();
                if (mQueryEt.getText().toString().equals("")) {
                    mSelectAllLl.setVisibility(View.VISIBLE);
                    mIsSearch = false;
                } else {
                    mSelectAllLl.setVisibility(View.GONE);
                    mIsSearch = true;
                }
                break;
        }
    }

    /**
     * 将选中信息传入前一页面.
     */
    private void submitDataToFront() {
        ArrayList<StoreInfoOfTask> selectStoreList = new ArrayList<>();
        ArrayList<SaleInfoOfTask> selectSaleList = new ArrayList<>();
        // With no stores loaded, it finishes without setting any result.
        if (mStoreList.isEmpty()) {
            super.finishFragment();
        } else {
            // Search mode returns only single sales from the cache; the store list stays empty.
            if (mIsSearch) {
                for (StoreInfoOfTask store : mStoreList) {
                    List<SaleInfoOfTask> saleInfoOfTaskList = mChildCategoryCache.get(store.getId());
                    if (saleInfoOfTaskList != null) {
                        for (SaleInfoOfTask sale : saleInfoOfTaskList) {
                            if (sale.isSelect()) {
                                selectSaleList.add(sale);
                            }
                        }
                    }
                }
            } else {
                // With select-all, the result is every store that has at least one sale, and no
                // single sales. Example: stores A with 3 sales and B with 0 give [A].
                if (mSelectAllCB.isChecked()) {
                    for (StoreInfoOfTask storeInfoOfTask : mStoreList) {
                        if (storeInfoOfTask.getSalesCount() > 0) {
                            selectStoreList.add(storeInfoOfTask);
                        }
                    }
                } else {
                    // A selected store is returned whole, and its sales are not listed one by one.
                    // For unselected stores, only their selected cached sales are listed.
                    for (StoreInfoOfTask store : mStoreList) {
                        if (store.isSelect()) {
                            selectStoreList.add(store);
                        } else {
                            List<SaleInfoOfTask> saleInfoOfTaskList = mChildCategoryCache.get(store.getId());
                            if (saleInfoOfTaskList != null) {
                                for (SaleInfoOfTask sale : saleInfoOfTaskList) {
                                    if (sale.isSelect()) {
                                        selectSaleList.add(sale);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Uses the same keys onCreate reads, so opening the screen again restores this choice.
            Intent data = new Intent();
            data.putExtra("store_id_list", selectStoreList);
            data.putExtra("sale_id_list", selectSaleList);
            data.putExtra("all_status", mSelectAllCB.isChecked());
            setFragmentResult(Activity.RESULT_OK, data);
            super.finishFragment();
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (TaskHttpAction.BOSS_GET_BOSS_STORE_LIST_BY_NAME.equals(message.actionEnum)) {
                // The dialog is dismissed whatever the reply status.
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // On success, "storeList" is parsed with fastjson and replaces mStoreList. The
                // restored choice is then reapplied, and the rebuild is posted. An empty body or a
                // missing key posts nothing, and the old views stay.
                if (EventStatusEnum.SUCCESS.ordinal() == message.eventType) {
                    String resultStr = (String) message.obj;
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = JSON.parseObject(resultStr);
                        if (jsonObject.containsKey("storeList")) {
                            List<StoreInfoOfTask> storeList = JSONArray.parseArray(jsonObject.getString("storeList"), StoreInfoOfTask.class);
                            mStoreList.clear();
                            mStoreList.addAll(storeList);
                            setHadSelectFlag();
                            Message msg = this.mUIHandler.obtainMessage(GET_ALL_STORE_LIST_SUCCESS);
                            msg.sendToTarget();
                        }
                    }
                } else if (EventStatusEnum.NOT_ZERO.ordinal() == message.eventType) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (object != null && !object.isEmpty()) {
                        if (object.containsKey("errmsg")) {
                            Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (EventStatusEnum.ERROR.ordinal() == message.eventType) {
                    Toast.makeText(mContext, R.string.tip_try_again_later, Toast.LENGTH_SHORT).show();
                    Message msg = this.mUIHandler.obtainMessage(GET_ALL_STORE_LIST_FAIL);
                    msg.sendToTarget();
                }
            } else if (TaskHttpAction.BOSS_SALES_LIST_OF_STORE_BY_NAME.equals(message.actionEnum)) {
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (EventStatusEnum.SUCCESS.ordinal() == message.eventType) {
                    String resultStr = (String) message.obj;
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject jsonContent = JSONObject.parseObject(resultStr);
                        if (jsonContent != null && !jsonContent.isEmpty()) {
                            if (jsonContent.containsKey("salesList")) {
                                List<SaleInfoOfTask> saleInfoOfTaskList = JSONArray.parseArray(jsonContent.getString("salesList"), SaleInfoOfTask.class);
                                if (saleInfoOfTaskList != null && saleInfoOfTaskList.size() > 0) {
                                    // The store id is taken from the first sale, so all sales in
                                    // one reply are treated as one store's. Its group index is
                                    // found by linear search; if no store matches, the index stays
                                    // 0.
                                    long parentId = saleInfoOfTaskList.get(0).getStoreId();
                                    int position = 0;
                                    int len = mStoreList.size();
                                    for (int index = 0; index < len; index++) {
                                        if (mStoreList.get(index).getId() == parentId) {
                                            position = index;
                                            break;
                                        }
                                    }
                                    // Sets flags on the fresh sales. With select-all, every sale
                                    // is selected. Otherwise, and only when the caller passed
                                    // single sales, a sale is selected if its store is selected or
                                    // its id is among the caller's sales. If no sales were passed,
                                    // no flag is set here.
                                    boolean isChecked = mSelectAllCB.isChecked();
                                    if (isChecked) {
                                        for (SaleInfoOfTask sale : saleInfoOfTaskList) {
                                            sale.setSelect(true);
                                        }
                                    } else {
                                        if (!mSelectSaleList.isEmpty()) {
                                            HashSet<Long> selectSaleIdSet = new HashSet<>();
                                            for (SaleInfoOfTask sale : mSelectSaleList) {
                                                selectSaleIdSet.add(sale.getSalesId());
                                            }
                                            for (SaleInfoOfTask sale : saleInfoOfTaskList) {
                                                if (mStoreList.get(position).isSelect() || selectSaleIdSet.contains(sale.getSalesId())) {
                                                    sale.setSelect(true);
                                                }
                                            }
                                        }
                                    }
                                    // Sends the list and the group index to UIHandler, which
                                    // stores it in the cache. An empty or missing "salesList"
                                    // falls through, and nothing is cached.
                                    Message msg = this.mUIHandler.obtainMessage(GET_ALL_STORE_SALE_LIST_SUCCESS);
                                    msg.obj = saleInfoOfTaskList;
                                    msg.arg1 = position;
                                    msg.sendToTarget();
                                    return true;
                                }
                            }
                        }
                    }
                } else if (EventStatusEnum.NOT_ZERO.ordinal() == message.eventType) {
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (object != null && !object.isEmpty()) {
                        if (object.containsKey("errmsg")) {
                            Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Runs on the handler's thread. The sender only posts non-empty lists, so reading index 0 is
     * safe here.
     */
    private void saleOfStoreRefresh(Message msg) {
        if (msg.obj != null) {
            List<SaleInfoOfTask> saleInfoOfTaskList = (List<SaleInfoOfTask>) msg.obj;
            long parentId = saleInfoOfTaskList.get(0).getStoreId();
            int position = msg.arg1;
            mChildCategoryCache.put(parentId, saleInfoOfTaskList);
            // Collapsing and then expanding the group runs onGroupExpand again, which now finds
            // the cache and cascades a store's selection; the adapter redraws the new children.
            // Bulk loads only cache.
            if (mIsNotGetStoreDetail) {
                mExpandableListView.collapseGroup(position);
                mExpandableListView.expandGroup(position);
            }
        }
    }

    /**
     * Applies the caller's earlier choice to freshly loaded stores. It does nothing unless both
     * the caller's store list and mStoreList are non-empty.
     */
    private void setHadSelectFlag() {
        HashSet<Long> selectStoreSet = new HashSet<>();
        if (!mSelectStoreList.isEmpty() && !mStoreList.isEmpty()) {
            boolean isChecked = mSelectAllCB.isChecked();
            // With select-all, every store and every cached sale is marked, and selectStoreSet
            // stays empty. Otherwise, stores whose id is among the caller's stores are marked.
            if (isChecked) {
                for (StoreInfoOfTask store : mStoreList) {
                    store.setSelect(true);
                }
                if (!mChildCategoryCache.isEmpty()) {
                    for (List<SaleInfoOfTask> salesList : mChildCategoryCache.values()) {
                        for (SaleInfoOfTask sale : salesList) {
                            sale.setSelect(true);
                        }
                    }
                }
            } else {
                for (StoreInfoOfTask store : mSelectStoreList) {
                    selectStoreSet.add(store.getId());
                }
                for (StoreInfoOfTask store : mStoreList) {
                    if (selectStoreSet.contains(store.getId())) {
                        store.setSelect(true);
                    }
                }
            }
            // Matters only when the cache already holds lists. A sale is marked if its store is in
            // selectStoreSet or its id is among the caller's sales. Sales that arrive later get
            // their flags in the reply handler instead.
            if (!mSelectSaleList.isEmpty() && !mChildCategoryCache.isEmpty()) {
                HashSet<Long> selectSaleIdSet = new HashSet<>();
                for (SaleInfoOfTask sale : mSelectSaleList) {
                    selectSaleIdSet.add(sale.getSalesId());
                }
                for (List<SaleInfoOfTask> salesList : mChildCategoryCache.values()) {
                    for (SaleInfoOfTask sale : salesList) {
                        if (selectStoreSet.contains(sale.getStoreId()) || selectSaleIdSet.contains(sale.getSalesId())) {
                            sale.setSelect(true);
                        }
                    }
                }
            }
        }
    }

    /*************************************
     *****************Http接口请求*********
     ***************************************/
    private void getBossStoreList() {
        // The dialog is built once and reused until a reply sets it to null.
        if (null == mProgressDialog) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // The query text goes to the server as the filter. The reply arrives as a
        // BOSS_GET_BOSS_STORE_LIST_BY_NAME event.
        params.put("salesName", mQueryEt.getText().toString());
        this.addHttpRequest(params, TaskHttpAction.BOSS_GET_BOSS_STORE_LIST_BY_NAME);
    }

    private void getSalesListOfStore(long storeId) {
        // Bulk fetches stay silent; only an expand-driven fetch shows the dialog.
        if (mIsNotGetStoreDetail) {
            if (null == mProgressDialog) {
                mProgressDialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.app_loading)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .build();
            }
            mProgressDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // Sends the same salesName filter, so a store's children match the current search. The id
        // is sent as a decimal string.
        params.put("salesName", mQueryEt.getText().toString());
        params.put("storeId", String.valueOf(storeId));
        this.addHttpRequest(params, TaskHttpAction.BOSS_SALES_LIST_OF_STORE_BY_NAME);
    }

    @Override
    public void finishFragment() {
        // Back asks for confirmation. Only the positive button closes the screen;
        // cancelable(false) stops taps outside and the back key from dismissing the dialog. The
        // exits in submitDataToFront call super directly and skip this.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(Color.WHITE)
                .content("退出选取客户经理？")
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        BossTaskSelectSaleFragment.super.finishFragment();
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    public void canelAllSelect(boolean isChecked) {  //返回非搜索全选标示
        if (!mIsSearch) {
            this.mIsAdapterClicker = true;
            if (isChecked) {
                if (!mStoreList.isEmpty()) {
                    int size = mStoreList.size();
                    boolean selectStore = false;
                    for (int index = 0; index < size; index++) {
                        selectStore = mStoreList.get(index).isSelect();
                        if (!selectStore && mStoreList.get(index).getSalesCount() > 0) {
                            mSelectAllCB.setChecked(false);
                            this.mIsAdapterClicker = false;
                            return;
                        }
                    }
                    mSelectAllCB.setChecked(isChecked);
                }
            } else {
                mSelectAllCB.setChecked(isChecked);
            }
            this.mIsAdapterClicker = false;
        }
    }

    @Override
    public void collapseGroup(int position) {
        mExpandableListView.collapseGroup(position);
    }

    /***********************UI interface**************************/
    private void showStoreListFailViews() {
        // The empty text becomes a retry button: onClick maps empty_tv to getBossStoreList. The
        // select-all row is hidden meanwhile.
        mEmptyTv.setText("网络加载出错，检查网络无问题后，点击任意地方重新加载。");
        mEmptyTv.setOnClickListener(this);
        mEmptyTv.setVisibility(View.VISIBLE);
        mSelectAllLl.setVisibility(View.GONE);
    }

    private void updateStoreListViews() {
        // A new adapter is built on each load but shares mStoreList and the cache by reference.
        mBossTaskSelectSaleAdapter = new BossTaskSelectSaleAdapter(mContext, mStoreList, mChildCategoryCache, mImageLoader);
        mBossTaskSelectSaleAdapter.setClickListener(this);
        mExpandableListView.setAdapter(mBossTaskSelectSaleAdapter);
        if (mStoreList.isEmpty()) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mSelectAllLl.setVisibility(View.GONE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            // The select-all row returns only when the query box is empty, which matches mIsSearch
            // being false.
            if (mQueryEt.getText().toString().equals("")) {
                mSelectAllLl.setVisibility(View.VISIBLE);
            }
            mLineView.setVisibility(View.VISIBLE);
        }
        // One silent sales request per store, so N stores send N requests. Each reply caches its
        // list without re-expanding a group.
        for (StoreInfoOfTask store : mStoreList) {
            mIsNotGetStoreDetail = false;
            getSalesListOfStore(store.getId());
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the fragment alive. Messages
     * that arrive after the fragment is collected are dropped. Created in onCreate, it runs on the
     * looper of the thread that built it.
     */
    private static class UIHandler extends Handler {
        private WeakReference<BossTaskSelectSaleFragment> wrFragment;

        public UIHandler(BossTaskSelectSaleFragment fragment) {
            wrFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wrFragment.get() != null) {
                switch (msg.what) {
                    case GET_ALL_STORE_LIST_SUCCESS:
                        wrFragment.get().updateStoreListViews();
                        break;
                    case GET_ALL_STORE_LIST_FAIL:
                        wrFragment.get().showStoreListFailViews();
                        break;
                    case GET_ALL_STORE_SALE_LIST_SUCCESS:
                        wrFragment.get().saleOfStoreRefresh(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
