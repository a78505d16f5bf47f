/*
 * Builds a client-filter screen from a condition list fetched from the server, restores the user's
 * earlier picks, and hands the confirmed picks to ClientSiftResultFragment. onCreateView inflates
 * the binding, creates the presenter and requests the filter parameters. HTTP results arrive in
 * onReceiveHttpResponseEvent, which parses the JSON and posts "what"-coded messages to UIHandler,
 * so list and view updates go through the handler. initConditionViews adds a title per group and a
 * view per item, keeps the allStore, salesId, isBind, tags and recommendTags views, and wires
 * listeners so that changing scope, sales or binding clears and reloads the tag options. mSales
 * chooses whose tags getTags asks for, mTagsRequestSeq drops pages from an older tag load, and the
 * saved cache is written on confirm and read back only when its version matches
 * mConditionsVersion.
 */
package com.brivinex.eke.activity.view.fragment.client;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mitano.gas.activity.databinding.FragmentClientSiftBinding;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemCacheVo;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemVo;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionVo;
import com.brivinex.eke.activity.model.vo.LabelListVo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.presenter.SaleClientSiftContract;
import com.brivinex.eke.activity.presenter.SaleClientSiftPresenter;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.clientcondition.ClientConditionView;
import com.brivinex.eke.activity.view.widget.clientcondition.RandomMoreChoiceClientConditionView;
import com.brivinex.eke.activity.view.widget.clientcondition.RandomMoreChoiceClientTagsConditionView;
import com.brivinex.eke.activity.view.widget.clientcondition.SingleSpinnerClientConditionView;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view side of SaleClientSiftContract; the presenter is also the data-binding
 * action handler for the layout, so button clicks in the layout reach the presenter first.
 */
public class ClientSiftFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> implements SaleClientSiftContract.View {


    private static final String TAG = ClientSiftFragment.class.getSimpleName();
    private FragmentClientSiftBinding mFragmentClientSiftBinding;


    /**
     * One inflated group title per condition group, in the order the groups were added, so index i
     * is the i-th group; the scroll listener and the updateXxx title methods use positions 0 to 4
     * as indexes into this list.
     */
    private List<View> mGroupTitleViews = new ArrayList<>(4);

    /**
     * Request code passed to startFragmentForResult on confirm and checked again in
     * onFragmentResult.
     */
    public static final int SHOW_CLIENT_FILTER_RESULT = 10;

    /**
     * Message codes posted from the HTTP callback to UIHandler, whose switch maps each code to one
     * update method.
     */
    private static final int MSG_LOAD_LIST_SUCCESS = 1;

    private static final int MSG_GET_STORE_SALES_LIST = 3;
    private static final int MSG_GET_STORE_SALES_LIST_FAIL = 4;

    private static final int MSG_GET_TAG_LIST_SUCCESS = 5;
    private static final int MSG_GET_TAG_LIST_FAIL = 6;

    private static final int MSG_GET_FILTER_LIST_FAIL = 7;
    private static final int MSG_GET_FILTER_LIST_SUCCESS = 8;

    /**
     * Version read from the "param" JSON of the filter-parameter response; the cached selections
     * are restored only when their saved version equals this, and confirmSiftView writes it back
     * into the cache. It stays null until a response carries "version", and a null never matches a
     * cached version.
     */
    private String mConditionsVersion;
    /**
     * Shared by getCustomerFilterParam and getCustomerTags and built only when null, so whichever
     * builder runs first decides whether the dialog has a title. The filter-parameter and
     * sales-tag responses and onStop dismiss it and set it back to null.
     */
    private MaterialDialog mProgressDialog;

    /**
     * handler对象
     */
    private UIHandler mHandler = null;

    /**
     * 客户筛选业务处理对象
     */
    private SaleClientSiftPresenter mPresenter;


    /**
     * Options for the salesId spinner. After a non-empty load it is a synthetic "全部" entry with id
     * -1 followed by the server list; an empty or missing server list leaves it empty, which makes
     * initConditionViews request it again.
     */
    private List<Sales> mSalesList;
    /**
     * The sales whose tags getTags requests; an id of -1 stands for the whole store and makes
     * getTags send an empty salesId. It is rebuilt in initConditionViews and replaced by
     * switchToLoadTags and the spinner listener.
     */
    private Sales mSales;

    /**
     * Raised each time the tag list is reloaded from page 0. Tag pages from an older load are
     * dropped.
     */
    private int mTagsRequestSeq = 0;

    /**
     * 所属门店ID
     */
    private int mStoreId = 0;
    /**
     * 当前sales ID
     */
    private long mMySaleId = 0;

    /**
     * Condition views picked out in initConditionViews by their field: allStore, salesId, tags,
     * recommendTags and isBind. Each stays null when the server sends no item with that field, or,
     * for salesId, when the user lacks the cashier_store_sales privilege.
     */
    private ClientConditionView mSelectSalesAllStoreConditionView;

    private SingleSpinnerClientConditionView mSelectSalesConditionView;

    private RandomMoreChoiceClientConditionView mSelectSalesTagsConditionView;

    private RandomMoreChoiceClientTagsConditionView mSelectSalesCustomerTagsConditionView;

    private ClientConditionView mSelectIsBindConditionView;




    /**
     * Saved in onCreateView and used later by initConditionViews to inflate group titles; it is
     * set before getCustomerFilterParam sends the request whose response leads there.
     */
    private LayoutInflater mInflater;

    /**
     * Holds the fragment only through a WeakReference so that a queued message does not keep it
     * reachable. Messages that arrive after the fragment has been collected are ignored, because
     * handleMessage does nothing when get() returns null.
     */
    private static class UIHandler extends Handler {
        protected WeakReference<ClientSiftFragment> activityWeakReference;

        public UIHandler(ClientSiftFragment fragment) {
            this.activityWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClientSiftFragment activity = activityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {

                    case MSG_LOAD_LIST_SUCCESS:
                        activity.updateSaleCustomerTagsListView(msg);
                        break;

                    case MSG_GET_STORE_SALES_LIST:
                        activity.updateSaleListView(msg);
                        break;

                    case MSG_GET_STORE_SALES_LIST_FAIL:
                        activity.mSelectSalesConditionView.updateLoadFailViews();
                        break;

                    case MSG_GET_TAG_LIST_SUCCESS:
                        activity.updateSaleTagsListView(msg);
                        break;

                    case MSG_GET_TAG_LIST_FAIL:
                        activity.mSelectSalesTagsConditionView.updateLoadFailViews();
                        break;

                    case MSG_GET_FILTER_LIST_FAIL:
                        activity.updateConditionFailViews();
                        break;

                    case MSG_GET_FILTER_LIST_SUCCESS:
                        // Hands the message that presenter.initConditionsData filled on the HTTP
                        // callback back to the presenter, so the presenter's update step runs on
                        // the handler's thread.
                        activity.mPresenter.updateFilterData(msg);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds the spinner list from a page of Sales. Example: the server returns A (id 7) and B
     * (id 9), so the list becomes "全部" (id -1), A, B; a null or empty page leaves an empty list.
     * The spinner then gets the new list, redraws, and re-selects from its cached selection.
     */
    private void updateSaleListView(Message msg) {
        List<Sales> salesList = (List<Sales>) msg.obj;
        if (mSalesList == null) {
            mSalesList = new ArrayList<>();
        }
        if (salesList != null && salesList.size() > 0) {
            mSalesList.clear();
            mSalesList = new ArrayList<>();
            Sales new_sales = new Sales();
            new_sales.setName("全部");
            new_sales.setId(-1l);
            mSalesList.add(new_sales);
            mSalesList.addAll(salesList);
        } else {
            mSalesList.clear();
        }
        if (null != mSelectSalesConditionView) {
            mSelectSalesConditionView.setSalesList(mSalesList);
            mSelectSalesConditionView.notifyDataSetChanged();
            mSelectSalesConditionView.restoreSelectCondition();

        }
    }

    /**
     * Keeps only the labels whose tagSortTypeList contains 1, for the recommendTags view. Each
     * array is sorted in place first because binarySearch needs ascending order: [3, 1] becomes
     * [1, 3], the search for 1 returns 0 and the label is kept, while [2, 3] gives a negative
     * result and is dropped. A null msg.obj gives an empty option list.
     */
    private void updateSaleCustomerTagsListView(Message msg) {
        List<LabelListVo> allTags = (List<LabelListVo>) msg.obj;
        List<LabelListVo> customerList = new ArrayList<>();
        for(int i = 0; allTags != null && i < allTags.size(); i++) {
            LabelListVo labelListVo = allTags.get(i);
            Arrays.sort(labelListVo.getTagSortTypeList());
            if(Arrays.binarySearch(labelListVo.getTagSortTypeList(), Integer.parseInt("1")) >= 0) {
                customerList.add(labelListVo);
            }
        }
        final ClientSiftConditionItemVo currentConditionItemVo = mSelectSalesCustomerTagsConditionView.getClientSiftConditionItemVo();
        currentConditionItemVo.setCustomerOptions(customerList);
        mSelectSalesCustomerTagsConditionView.notifyDataSetChanged();
    }

    /**
     * Discards a tag page whose sequence number is from an older page-0 load. Example: getTags(0)
     * sets the sequence to 3, the user then picks another sales and it becomes 4, so a late page
     * tagged 3 returns here unused.
     */
    private void updateSaleTagsListView(Message msg) {
        if (msg.getData().getInt("seq") != mTagsRequestSeq) {
            return;
        }
        List<String> tagsList = (List<String>) msg.obj;
        ClientSiftConditionItemVo currentConditionItemVo = mSelectSalesTagsConditionView.getClientSiftConditionItemVo();
        List<String> options = currentConditionItemVo.getOptions();
        // Pages are appended, not replaced; every path that starts a new load at page 0 clears
        // these options first, so the list holds page 0 onward of the current load only.
        options.addAll(tagsList);
        // arg1 carries the "count" field of the response, the total number of tags, which the view
        // uses for its page state.
        int total = msg.arg1;
        mSelectSalesTagsConditionView.setAllTagsCount(total);
        mSelectSalesTagsConditionView.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView sends any request, so the HTTP callback always has a handler
        // to post to. The no-argument Handler binds to the looper of the thread running onCreate.
        mHandler = new UIHandler(this);
        // Both ids stay 0 when the sales bean, its sales or its store record is missing; 0 is then
        // sent as storeId and used as the user's own sales id.
        SalesBean salesBean = Util.getSalesBean(mContext);
        if (salesBean != null) {
            if (salesBean.getSales() != null) {
                mMySaleId = salesBean.getSales().getId();
            }
            if (salesBean.getStoreSales() != null) {
                StoreSales storeSales = salesBean.getStoreSales();
                mStoreId = storeSales.getStoreId();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept across view recreations, so only the first call builds the screen
        // and requests conditions; later calls return the existing root with its selections
        // intact.
        if (mFragmentClientSiftBinding == null) {
            mFragmentClientSiftBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_client_sift, container, false);
            mView = mFragmentClientSiftBinding.getRoot();
            mPresenter = new SaleClientSiftPresenter(this);
            mFragmentClientSiftBinding.setActionHandler(mPresenter);
            initializeTitleView();
            initializeView(inflater);
            mInflater = inflater;
            // The confirm button stays disabled until initConditionViews has built every condition
            // view and enables it.
            updateView();
            mFragmentClientSiftBinding.confirmBt.setEnabled(false);
            // Requested last, after mInflater and the presenter are set, because the response path
            // uses both.
            getCustomerFilterParam();
        } else {

            mView = mFragmentClientSiftBinding.getRoot();
        }
        return mView;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_client_sift;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {

    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.client_sift);
        mBackImageView.setImageResource(R.drawable.ic_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                // The back icon closes the screen after hiding the keyboard; the selections are
                // not saved on this path.
                hidenSoftInput();
                finishFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing and dropping the dialog here lets the next request build a fresh one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * With ThreadMode.POSTING this runs on the thread that posted the event. The base class gets
     * the event first; if it does not handle it, the matching action is handled here. The method
     * returns true in every case.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean isHandle = super.onReceiveHttpResponseEvent(message);
        if (!isHandle) {
            if (MateHttpAction.GET_SALES_LIST_OF_STORE.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // A successful response with no body returns at once, so neither an update nor
                    // a failure message is posted.
                    if (message.obj == null) {
                        return true;
                    }
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null && jsonObject.containsKey("salesList")) {
                        // If the JSON has no "salesList" key, nothing is posted and the spinner
                        // keeps its previous list.
                        List<Sales> salesList = JSONArray.parseArray(jsonObject.getString("salesList"), Sales.class);
                        Message msg = mHandler.obtainMessage(MSG_GET_STORE_SALES_LIST);
                        msg.obj = salesList;
                        mHandler.sendMessage(msg);
                    }
                }
                if ((message.eventType == EventStatusEnum.FAIL.ordinal()) || (message.eventType == EventStatusEnum.ERROR.ordinal())) {
                    String result = (String) message.obj;
                    // FAIL and ERROR fall back to a generic text when the server gives none, while
                    // NOT_ZERO shows the server text as it is; all three post the same failure
                    // message so the spinner shows its load-failed state.
                    if (TextUtils.isEmpty(result)) {
                        result = "加载失败！";
                    }
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    Message msg = mHandler.obtainMessage(MSG_GET_STORE_SALES_LIST_FAIL);
                    msg.sendToTarget();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    Message msg = mHandler.obtainMessage(MSG_GET_STORE_SALES_LIST_FAIL);
                    msg.sendToTarget();
                }
            } else if (LabelHttpAction.GET_TAGS_BY_STORE_SALSE.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj == null) {
                        return true;
                    }
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null && jsonObject.containsKey("tags")) {
                        // "count" is the total tag count and the bundle's "data" entry is the page
                        // number sent by getTags.
                        int count = jsonObject.getIntValue("count");
                        List<String> tagList = JSONArray.parseArray(jsonObject.getString("tags"), String.class);
                        int optionLength = message.getData().getInt("data");
                        Message msg = mHandler.obtainMessage(MSG_GET_TAG_LIST_SUCCESS);
                        msg.obj = tagList;
                        msg.arg1 = count;
                        msg.arg2 = optionLength;
                        // Copying the request bundle passes its "seq" value on to
                        // updateSaleTagsListView, which compares it with mTagsRequestSeq.
                        msg.setData(message.getData());
                        mHandler.sendMessage(msg);
                    }
                }
                if ((message.eventType == EventStatusEnum.FAIL.ordinal()) || (message.eventType == EventStatusEnum.ERROR.ordinal())) {
                    String result = (String) message.obj;
                    if (TextUtils.isEmpty(result)) {
                        result = "加载失败！";
                    }
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    Message msg = mHandler.obtainMessage(MSG_GET_TAG_LIST_FAIL);
                    msg.sendToTarget();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    Message msg = mHandler.obtainMessage(MSG_GET_TAG_LIST_FAIL);
                    msg.sendToTarget();
                }
            } else if (UserHttpAction.SALES_GET_CUSTOMER_FILTER_PARAM_V5.equals(message.actionEnum)) {
                // The loading dialog closes for every outcome of this request, before the result
                // is examined.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj == null) {
                        return true;
                    }
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null && jsonObject.containsKey("param")) {
                        JSONObject versionJson = JSONObject.parseObject(jsonObject.getString("param"));
                        if (versionJson.containsKey("version")) {
                            // If "param" carries no "version", mConditionsVersion keeps its
                            // earlier value (null on the first load), and the cache will not be
                            // restored unless that value matches.
                            mConditionsVersion = versionJson.getString("version");
                        }
                        Message msg = mHandler.obtainMessage(MSG_GET_FILTER_LIST_SUCCESS);
                        // The presenter parses the "param" JSON and fills msg before it is sent;
                        // the handler then returns the same message to presenter.updateFilterData.
                        mPresenter.initConditionsData(jsonObject.getString("param"), msg);
                        msg.sendToTarget();
                    }
                }
                if ((message.eventType == EventStatusEnum.FAIL.ordinal()) || (message.eventType == EventStatusEnum.ERROR.ordinal())) {
                    String result = (String) message.obj;
                    if (TextUtils.isEmpty(result)) {
                        result = "加载失败！";
                    }
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    Message msg = mHandler.obtainMessage(MSG_GET_FILTER_LIST_FAIL);
                    msg.sendToTarget();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    Message msg = mHandler.obtainMessage(MSG_GET_FILTER_LIST_FAIL);
                    msg.sendToTarget();
                }
            } else if(LabelHttpAction.GET_SALES_TAGS.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                // FAIL and NOT_ZERO show the same sales-tag failure toast; a success posts either
                // the parsed tagSortVoList or null, and null ends as an empty recommendTags option
                // list.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.get_sales_tag_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.get_sales_tag_fail);
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);
                    if (resultObject != null && !resultObject.isEmpty() && resultObject.containsKey("tagSortVoList")) {
                        msg.obj = JSONArray.parseArray(resultObject.getString("tagSortVoList"), LabelListVo.class);
                    }else {
                        msg.obj = null;
                    }
                    msg.sendToTarget();
                }
            }
        }



        return true;
    }

    /**
     * Acts only when the spinner exists and the user has the cashier_store_sales privilege. When
     * the scope option is "全店会员" the spinner is shown and relabelled: true gives "绑定客户经理", false
     * gives "成单客户经理"; any other scope hides it.
     */
    private void isBindItemUpdateViews(boolean isBind) {
        if (mSelectSalesConditionView != null && mPresenter.getPrivilegeSet().contains("cashier_store_sales")) {
            if (mSelectSalesAllStoreConditionView != null) {
                ClientSiftConditionItemCacheVo itemCacheVo = mSelectSalesAllStoreConditionView.getClientSiftConditionItemCacheVo();
                if (itemCacheVo != null && "全店会员".equals(itemCacheVo.getOption())) {
                    mSelectSalesConditionView.setVisibility(View.VISIBLE);
                    if (isBind) {
                        mSelectSalesConditionView.getClientSiftConditionItemCacheVo().setName("绑定客户经理");
                        mSelectSalesConditionView.getClientSiftConditionItemVo().setName("绑定客户经理");
                    } else {
                        mSelectSalesConditionView.getClientSiftConditionItemCacheVo().setName("成单客户经理");
                        mSelectSalesConditionView.getClientSiftConditionItemVo().setName("成单客户经理");
                    }
                    mSelectSalesConditionView.notifyDataSetChanged();
                } else {
                    mSelectSalesConditionView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Visibility follows the scope choice only for privileged users, but the tags are reloaded for
     * every user, since the scope also decides whose tags are asked for.
     */
    private void isAllStoreItemUpdateViews(boolean isAll) {
        if (mSelectSalesConditionView != null && mPresenter.getPrivilegeSet().contains("cashier_store_sales")) {
            mSelectSalesConditionView.setVisibility(isAll ? View.VISIBLE : View.GONE);
        }
        switchToLoadTags();
    }

    /**
     * Works out the sales id for the tags query. Whole-store scope with no spinner or the spinner
     * at "全部" gives "-1"; whole-store scope with a chosen sales gives the spinner's cached option,
     * which holds the sales id as text; any other scope gives the user's own id.
     */
    private void switchToLoadTags() {
        String allStoreOption = null;
        if (null != mSelectSalesAllStoreConditionView) {
            ClientSiftConditionItemCacheVo itemCacheVo = mSelectSalesAllStoreConditionView.getClientSiftConditionItemCacheVo();
            allStoreOption = itemCacheVo.getOption();
        }
        String selectSalesId = "";
        if ("全店会员".equals(allStoreOption)) {
            if (mSelectSalesConditionView == null || "全部".equals(mSelectSalesConditionView.getClientSiftConditionItemCacheVo().getOption())) {
                selectSalesId = "-1";
            } else {
                selectSalesId = mSelectSalesConditionView.getClientSiftConditionItemCacheVo().getOption();
            }
        } else {
            selectSalesId = String.valueOf(mMySaleId);
        }
        // A reload starts unless mSales already exists and the id is empty, which happens only
        // when the spinner's cached option is empty. Long.parseLong needs the option to be a
        // number string, which holds since "全部" is mapped to "-1" above.
        if (mSales == null || !TextUtils.isEmpty(selectSalesId)) {
            if (null == mSales) {
                mSales = new Sales();
            }
            if (!TextUtils.isEmpty(selectSalesId)) {
                mSales.setId(Long.parseLong(selectSalesId));
            }

            // The old options, the picks and the cached option are cleared before getTags(0), so
            // pages from the new load are not mixed with old tags.
            ClientSiftConditionItemVo currentConditionItemVo = mSelectSalesTagsConditionView.getClientSiftConditionItemVo();
            List<String> options = currentConditionItemVo.getOptions();
            options.clear();
            mSelectSalesTagsConditionView.resetConditions();
            mSelectSalesTagsConditionView.getClientSiftConditionItemCacheVo().setOption("");
            mSelectSalesTagsConditionView.restoreSelectCondition();
            mSelectSalesTagsConditionView.notifyDataSetChanged();
            getTags(0);
        }
    }

    /**
     * Builds the condition screen from the groups the presenter parsed. A null list returns at
     * once and leaves the confirm button disabled.
     */
    @Override
    public void initConditionViews(List<ClientSiftConditionVo> clientSiftConditionVoList) {
        if (clientSiftConditionVoList == null) {
            return;
        }
        HashMap<String, ClientSiftConditionItemCacheVo> cacheClientSiftConditionItemCacheVoMap = null;
        // The cache is kept per sales user: the key is the sales id followed by a fixed suffix,
        // and the value is JSON with "version" and "groups", the latter a JSON array string of
        // cached items as written by confirmSiftView.
        String cacheStr = SharedUtil.getString(mContext, mApp.getSalesId() + "sale_client_filter_condition_cache");

        if (!TextUtils.isEmpty(cacheStr)) {
            JSONObject jsonObject = JSON.parseObject(cacheStr);
            String cacheVersion = null;
            if (jsonObject.containsKey("version")) {
                cacheVersion = jsonObject.getString("version");
            }

            // Saved picks are reused only when the saved version equals the current one; otherwise
            // every view starts from a fresh, empty cache item. When two saved items share a
            // field, the later one wins in the map.
            if (!TextUtils.isEmpty(cacheVersion) && cacheVersion.equals(mConditionsVersion)) {
                cacheClientSiftConditionItemCacheVoMap = new HashMap<>();
                List<ClientSiftConditionItemCacheVo> cacheClientSiftConditionCacheVoList = JSONArray.parseArray(jsonObject.getString("groups"), ClientSiftConditionItemCacheVo.class);
                if (cacheClientSiftConditionCacheVoList != null) {
                    Iterator<ClientSiftConditionItemCacheVo> cacheIterator = cacheClientSiftConditionCacheVoList.iterator();
                    while (cacheIterator.hasNext()) {
                        ClientSiftConditionItemCacheVo itemCacheVo = cacheIterator.next();
                        cacheClientSiftConditionItemCacheVoMap.put(itemCacheVo.getField(), itemCacheVo);
                    }
                }
            }
        }

        // The inverse of updateConditionFailViews: show the conditions and the group tabs, and
        // hide the empty hint.
        mFragmentClientSiftBinding.condifionsSv.setVisibility(View.VISIBLE);
        mFragmentClientSiftBinding.groupTitleLl.setVisibility(View.VISIBLE);
        mFragmentClientSiftBinding.emptyHintTv.setVisibility(View.GONE);

        // Only the title list is emptied here; views already added to the container stay in it.
        mGroupTitleViews.clear();
        int groupTitleCount = 0;
        Iterator<ClientSiftConditionVo> iterator = clientSiftConditionVoList.iterator();
        while (iterator.hasNext()) {
            ClientSiftConditionVo clientSiftConditionVo = iterator.next();
            View titleView = mInflater.inflate(R.layout.client_sift_condition_group_title, mFragmentClientSiftBinding.conditionContainerLl, false);
            TextView nameTv = (TextView) titleView.findViewById(R.id.group_name_tv);
            nameTv.setText(clientSiftConditionVo.getGroup());
            mFragmentClientSiftBinding.conditionContainerLl.addView(titleView);
            mGroupTitleViews.add(titleView);
            // Fills the tab for positions 0 to 4 only; a sixth group or later still gets its
            // inline title but no tab.
            setTitleTextView(groupTitleCount++, clientSiftConditionVo.getGroup());

            boolean isSaleView = false;
            if (clientSiftConditionVo.getList() != null) {
                Iterator<ClientSiftConditionItemVo> itemIterator = clientSiftConditionVo.getList().iterator();
                while (itemIterator.hasNext()) {
                    ClientSiftConditionItemVo conditionItemVo = itemIterator.next();
                    // Without the cashier_store_sales privilege the salesId item gets no view at
                    // all. With it, the sales list is fetched if it is not loaded yet, and
                    // isSaleView marks this item's view as the sales spinner.
                    if ("salesId".equals(conditionItemVo.getField())) {
                        if (!mPresenter.getPrivilegeSet().contains("cashier_store_sales")) {
                            continue;
                        }

                        if (mSalesList == null || mSalesList.isEmpty()) {
                            getSalesListOfStore();
                        }
                        isSaleView = true;
                    }

                    // Users without the privilege see the binding item relabelled, since for them
                    // binding can only refer to themselves.
                    if ("isBind".equals(conditionItemVo.getField()) && !mPresenter.getPrivilegeSet().contains("cashier_store_sales")) {
                        conditionItemVo.setName("是否绑定我");
                    }

                    ClientConditionView conditionViews = ClientConditionView.createConditionView(mContext, mFragmentClientSiftBinding.conditionContainerLl, conditionItemVo);
                    ClientSiftConditionItemCacheVo itemCacheVo = null;
                    String filed = conditionItemVo.getField();
                    // A saved cache item is reused by field, otherwise a new one is made with the
                    // field; the name is always taken from the current item, so labels follow the
                    // server even when the saved picks are reused.
                    if (cacheClientSiftConditionItemCacheVoMap != null && cacheClientSiftConditionItemCacheVoMap.containsKey(filed)) {
                        itemCacheVo = cacheClientSiftConditionItemCacheVoMap.get(filed);
                    }
                    if (itemCacheVo == null) {
                        itemCacheVo = new ClientSiftConditionItemCacheVo();
                        itemCacheVo.setField(filed);
                    }
                    itemCacheVo.setName(conditionItemVo.getName());
                    conditionViews.setClientSiftConditionItemCacheVo(itemCacheVo);
                    conditionViews.setClientSiftConditionItemVo(conditionItemVo);
                    mFragmentClientSiftBinding.conditionContainerLl.addView(conditionViews);

                    // If any saved membership level is no longer offered, the whole saved set is
                    // cleared. Example: saved {"金卡","钻石"} and offered {"金卡","银卡"}: "钻石" is
                    // missing, so both are dropped. When the server offers no levels the saved set
                    // is kept.
                    if ("vipLevel".equals(conditionItemVo.getField())) {
                        if (itemCacheVo.getMoreOptionsSet() != null && !itemCacheVo.getMoreOptionsSet().isEmpty()) {
                            HashSet<String> vipOptionSet = new HashSet<>();
                            vipOptionSet.addAll(conditionItemVo.getOptions());
                            if (!vipOptionSet.isEmpty()) {
                                // 如果保存的会员等级选项不可用
                                Iterator<String> iterator1 = itemCacheVo.getMoreOptionsSet().iterator();
                                while (iterator1.hasNext()) {
                                    String cacheOp = iterator1.next();
                                    if (!vipOptionSet.contains(cacheOp)) {
                                        itemCacheVo.getMoreOptionsSet().clear();
                                        conditionViews.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }

                    }
                    // The scope view only reacts to the all-store callback, which toggles the
                    // spinner and reloads the tags.
                    if ("allStore".equals(conditionItemVo.getField())) {
                        mSelectSalesAllStoreConditionView = conditionViews;
                        mSelectSalesAllStoreConditionView.setClientOnItemClickListener(new ClientConditionView.ClientOnItemClickListener() {

                            @Override
                            public void selectSaleItemListener(Sales sales) {

                            }

                            @Override
                            public void loadMoreListener(int loadingPageNum) {

                            }

                            @Override
                            public void isBindItemUpdateListener(boolean isBind) {
                            }

                            @Override
                            public void isAllStoreClientListener(boolean isAll) {
                                isAllStoreItemUpdateViews(isAll);
                            }
                        });
                    }

                    // The binding choice drives both the spinner label and the relateType sent by
                    // getTags, so changing it relabels the spinner and then reloads the tags.
                    if ("isBind".equals(conditionItemVo.getField())) {
                        mSelectIsBindConditionView = conditionViews;
                        mSelectIsBindConditionView.setClientOnItemClickListener(new ClientConditionView.ClientOnItemClickListener() {

                            @Override
                            public void selectSaleItemListener(Sales sales) {

                            }

                            @Override
                            public void loadMoreListener(int loadingPageNum) {

                            }

                            @Override
                            public void isBindItemUpdateListener(boolean isBind) {
                                isBindItemUpdateViews(isBind);
                                switchToLoadTags();
                            }

                            @Override
                            public void isAllStoreClientListener(boolean isAll) {
                            }
                        });
                    }

                    if (isSaleView) {
                        // The cast requires the factory to build a
                        // SingleSpinnerClientConditionView for the salesId item; isSaleView is
                        // then cleared so only this item is treated as the spinner.
                        mSelectSalesConditionView = (SingleSpinnerClientConditionView) conditionViews;
                        mSelectSalesConditionView.setClientOnItemClickListener(new ClientConditionView.ClientOnItemClickListener() {
                            @Override
                            public void selectSaleItemListener(Sales sales) {
                                // Acts only when the chosen sales differs from mSales. The binding
                                // pick is reset before getTags(0) reads it for relateType, and the
                                // tag options and picks are cleared so the new sales' tags load
                                // from page 0.
                                if (mSales == null || mSales.getId() != sales.getId()) {
                                    mSelectIsBindConditionView.resetConditions();
                                    mSales = sales;
                                    ClientSiftConditionItemVo currentConditionItemVo = mSelectSalesTagsConditionView.getClientSiftConditionItemVo();
                                    List<String> options = currentConditionItemVo.getOptions();
                                    options.clear();
                                    mSelectSalesTagsConditionView.resetConditions();
                                    mSelectSalesTagsConditionView.getClientSiftConditionItemCacheVo().setOption("");
                                    mSelectSalesTagsConditionView.resetConditions();
                                    mSelectSalesTagsConditionView.notifyDataSetChanged();

                                    mSelectSalesConditionView.getClientSiftConditionItemCacheVo().setName("绑定客户经理");
                                    mSelectSalesConditionView.getClientSiftConditionItemVo().setName("绑定客户经理");
                                    mSelectSalesConditionView.notifyDataSetChanged();

                                    getTags(0);
                                }
                            }

                            @Override
                            public void loadMoreListener(int loadingPageNum) {
                                // Load-more on the spinner requests the whole list again, since
                                // getSalesListOfStore asks for up to 10000 entries from index 0.
                                getSalesListOfStore();
                            }

                            @Override
                            public void isBindItemUpdateListener(boolean isBind) {

                            }

                            @Override
                            public void isAllStoreClientListener(boolean isAll) {
                            }
                        });
                        isSaleView = false;
                    }

                    // Only the first "tags" item is wired, and the cast requires its view to be a
                    // RandomMoreChoiceClientConditionView.
                    if (null == mSelectSalesTagsConditionView && "tags".equals(conditionItemVo.getField())) {
                        mSelectSalesTagsConditionView = (RandomMoreChoiceClientConditionView) conditionViews;
                        mSelectSalesTagsConditionView.setClientOnItemClickListener(new ClientConditionView.ClientOnItemClickListener() {

                            @Override
                            public void selectSaleItemListener(Sales sales) {

                            }

                            @Override
                            public void loadMoreListener(int loadingPageNum) {
                                // Later pages use the page number the view passes in; they keep
                                // the current sequence number, which only a page-0 request raises.
                                getTags(loadingPageNum);
                            }

                            @Override
                            public void isBindItemUpdateListener(boolean isBind) {
                            }

                            @Override
                            public void isAllStoreClientListener(boolean isAll) {
                            }
                        });
                    }

                    // Only the first "recommendTags" item is kept; its listener ignores every
                    // callback, and its options come from getCustomerTags.
                    if (null == mSelectSalesCustomerTagsConditionView && "recommendTags".equals(conditionItemVo.getField())) {
                        mSelectSalesCustomerTagsConditionView = (RandomMoreChoiceClientTagsConditionView) conditionViews;
                        mSelectSalesCustomerTagsConditionView.setClientOnItemClickListener(new ClientConditionView.ClientOnItemClickListener() {

                            @Override
                            public void selectSaleItemListener(Sales sales) {

                            }

                            @Override
                            public void loadMoreListener(int loadingPageNum) {

                            }

                            @Override
                            public void isBindItemUpdateListener(boolean isBind) {
                            }

                            @Override
                            public void isAllStoreClientListener(boolean isAll) {
                            }
                        });
                    }
                }
            }
        }
        // Applies the saved binding choice once every view exists: "否" means false, and any other
        // saved value, an empty one included, means true.
        if (cacheClientSiftConditionItemCacheVoMap != null) {
            if (cacheClientSiftConditionItemCacheVoMap.containsKey("isBind")) {
                ClientSiftConditionItemCacheVo itemCacheVo = cacheClientSiftConditionItemCacheVoMap.get("isBind");
                boolean isBind = true;
                if ("否".equals(itemCacheVo.getOption())) {
                    isBind = false;
                }
                isBindItemUpdateViews(isBind);

            }
        }

        // Resolves mSales for the recommended tags the same way switchToLoadTags does, but from
        // the scope and spinner selections just restored from the cache.
        if (mSelectSalesCustomerTagsConditionView != null && mSelectSalesCustomerTagsConditionView.getVisibility() == View.VISIBLE) {
            if (mSelectSalesAllStoreConditionView == null) {
                mSales = new Sales();
                mSales.setId(mMySaleId);
            } else {
                String option = mSelectSalesAllStoreConditionView.getClientSiftConditionItemCacheVo().getOption();
                if ("全店会员".equals(option)) {
                    mSales = new Sales();
                    ClientSiftConditionItemCacheVo saleItemVo = mSelectSalesConditionView == null ? null : mSelectSalesConditionView.getClientSiftConditionItemCacheVo();
                    if (saleItemVo != null && !TextUtils.isEmpty(saleItemVo.getOption()) && !"全部".equals(saleItemVo.getOption())) {
                        mSales.setId(Long.parseLong(saleItemVo.getOption()));
                    } else {
                        mSales.setId(-1L);
                    }
                } else {
                    mSales = new Sales();
                    mSales.setId(mMySaleId);
                }
            }

            if (cacheClientSiftConditionItemCacheVoMap != null) {
                ClientSiftConditionItemCacheVo salesCacheVo = cacheClientSiftConditionItemCacheVoMap.get("salesId");
                // Saved picks are dropped when no salesId was saved, or when the saved option is
                // non-empty, not "全部" and not the resolved id. Example: saved "12" with mSales id
                // 12 keeps them; saved "12" with id -1 clears them.
                if (salesCacheVo == null || (!TextUtils.isEmpty(salesCacheVo.getOption()) && !salesCacheVo.getOption().equals(String.valueOf(mSales.getId())) && !salesCacheVo.getOption().equals("全部"))) {
                    Set<String> set = mSelectSalesCustomerTagsConditionView.getClientSiftConditionItemCacheVo().getMoreOptionsSet();
                    if (set != null) {
                        set.clear();
                    }

                }
            }

            // Shows the loading dialog and requests every sales tag;
            // updateSaleCustomerTagsListView later keeps those of sort type 1.
            getCustomerTags();

        }

        // Same resolution for the tags view; mSales must be set before getTags(0), which reads its
        // id for the salesId parameter.
        if (mSelectSalesTagsConditionView != null && mSelectSalesTagsConditionView.getVisibility() == View.VISIBLE) {
            if (mSelectSalesAllStoreConditionView == null) {
                mSales = new Sales();
                mSales.setId(mMySaleId);
            } else {
                String option = mSelectSalesAllStoreConditionView.getClientSiftConditionItemCacheVo().getOption();
                if ("全店会员".equals(option)) {
                    mSales = new Sales();
                    ClientSiftConditionItemCacheVo saleItemVo = mSelectSalesConditionView == null ? null : mSelectSalesConditionView.getClientSiftConditionItemCacheVo();
                    if (saleItemVo != null && !TextUtils.isEmpty(saleItemVo.getOption()) && !"全部".equals(saleItemVo.getOption())) {
                        mSales.setId(Long.parseLong(saleItemVo.getOption()));
                    } else {
                        mSales.setId(-1L);
                    }
                } else {
                    mSales = new Sales();
                    mSales.setId(mMySaleId);
                }
            }

            if (cacheClientSiftConditionItemCacheVoMap != null) {
                ClientSiftConditionItemCacheVo salesCacheVo = cacheClientSiftConditionItemCacheVoMap.get("salesId");
                if (salesCacheVo == null || (!TextUtils.isEmpty(salesCacheVo.getOption()) && !salesCacheVo.getOption().equals(String.valueOf(mSales.getId())) && !salesCacheVo.getOption().equals("全部"))) {
                    Set<String> set = mSelectSalesTagsConditionView.getClientSiftConditionItemCacheVo().getMoreOptionsSet();
                    if (set != null) {
                        set.clear();
                    }

                }
            }

            // The options are cleared before page 0 is requested, because pages are appended to
            // this list.
            mSelectSalesTagsConditionView.getClientSiftConditionItemVo().getOptions().clear();
            mSelectSalesTagsConditionView.notifyDataSetChanged();
            getTags(0);

        }

        mFragmentClientSiftBinding.confirmBt.setEnabled(true);


        // Highlights the tab of the group being read while the user scrolls; switchTopTitleViews
        // passes isScroll false, so the highlight never triggers a scroll of its own.
        mFragmentClientSiftBinding.condifionsSv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = mFragmentClientSiftBinding.condifionsSv.getScrollY();
                int position = 0;
                if (mGroupTitleViews == null) {
                    return;
                }
                int size = mGroupTitleViews.size();
                int svbottom = mFragmentClientSiftBinding.condifionsSv.getBottom();
                View contentView = mFragmentClientSiftBinding.condifionsSv.getChildAt(0);
                // When the content is scrolled to its end, the last group is highlighted.
                // Otherwise the first group whose section ends below the scroll position wins.
                // Example: titles at 0, 400 and 900 with scrollY 450: group 0 ends at 400, which
                // is above 450, so group 1, ending at 900, is chosen.
                if (contentView.getMeasuredHeight() > mFragmentClientSiftBinding.condifionsSv.getHeight() + scrollY) {
                    for (int i = 0; i < size; i++) {
                        View view = mGroupTitleViews.get(i);
                        int top = view.getTop();
                        int bottom = 0;
                        if (i + 1 == size) {
                            bottom = svbottom;
                        } else {
                            bottom = mGroupTitleViews.get(i + 1).getTop();
                        }
                        if (i == size - 1 || ((top - bottom) < 0 && bottom - scrollY > 0)) {
                            position = i;
                            switchTopTitleViews(position);
                            return;
                        }
                    }
                } else {
                    switchTopTitleViews(size - 1);
                }

            }
        });
    }

    /**
     * Maps a group position to its tab without scrolling; positions other than 0 to 4 are ignored.
     */
    private void switchTopTitleViews(int position) {
        switch (position) {
            case 0:
                updateBaseInfoTitleView(false);
                break;
            case 1:
                updateCustomerInfoTitleView(false);
                break;
            case 2:
                updateBindInfoView(false);
                break;
            case 3:
                updateClientCardInfoView(false);
                break;
            case 4:
                updateClientCardTagsView(false);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the tab for a group position. Position 0 also selects the first tab and scrolls to its
     * title, which has just been added to the container.
     */
    private void setTitleTextView(int position, String title) {
        switch (position) {
            case 0:
                mFragmentClientSiftBinding.baseInfoTv.setText(title);
                mFragmentClientSiftBinding.baseInfoTv.setVisibility(View.VISIBLE);
                updateBaseInfoTitleView(true);
                break;
            case 1:
                mFragmentClientSiftBinding.customerInfoTv.setText(title);
                mFragmentClientSiftBinding.customerInfoTv.setVisibility(View.VISIBLE);
                break;
            case 2:
                mFragmentClientSiftBinding.bindInfoTv.setText(title);
                mFragmentClientSiftBinding.bindInfoTv.setVisibility(View.VISIBLE);
                break;
            case 3:
                mFragmentClientSiftBinding.clientCardInfoTv.setText(title);
                mFragmentClientSiftBinding.clientCardInfoTv.setVisibility(View.VISIBLE);
                break;
            case 4:
                mFragmentClientSiftBinding.clientCardTagsTv.setText(title);
                mFragmentClientSiftBinding.clientCardTagsTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 更新标题视图状态
     *
     * @param isScroll 是否滚动到相应的位置
     */
    @Override
    public void updateBaseInfoTitleView(boolean isScroll) {
        // Only the first tab is selected, and the bounds check on mGroupTitleViews keeps a scroll
        // request from throwing when that group does not exist.
        mFragmentClientSiftBinding.baseInfoTv.setSelected(true);
        mFragmentClientSiftBinding.customerInfoTv.setSelected(false);
        mFragmentClientSiftBinding.bindInfoTv.setSelected(false);
        mFragmentClientSiftBinding.clientCardInfoTv.setSelected(false);
        mFragmentClientSiftBinding.clientCardTagsTv.setSelected(false);

        if (isScroll) {
            int position = 0;
            if (position < mGroupTitleViews.size()) {
                View titleView = mGroupTitleViews.get(position);
                scrollToView(titleView);
            }
        }
    }

    /**
     * Same pattern as updateBaseInfoTitleView for the second tab and the group at index 1.
     */
    @Override
    public void updateCustomerInfoTitleView(boolean isScroll) {

        mFragmentClientSiftBinding.baseInfoTv.setSelected(false);
        mFragmentClientSiftBinding.customerInfoTv.setSelected(true);
        mFragmentClientSiftBinding.bindInfoTv.setSelected(false);
        mFragmentClientSiftBinding.clientCardInfoTv.setSelected(false);
        mFragmentClientSiftBinding.clientCardTagsTv.setSelected(false);
        if (isScroll) {
            int position = 1;
            if (position < mGroupTitleViews.size()) {
                View titleView = mGroupTitleViews.get(position);
                scrollToView(titleView);
            }
        }
    }

    /**
     * Same pattern for the third tab and the group at index 2.
     */
    @Override
    public void updateBindInfoView(boolean isScroll) {
        mFragmentClientSiftBinding.baseInfoTv.setSelected(false);
        mFragmentClientSiftBinding.customerInfoTv.setSelected(false);
        mFragmentClientSiftBinding.bindInfoTv.setSelected(true);
        mFragmentClientSiftBinding.clientCardInfoTv.setSelected(false);
        mFragmentClientSiftBinding.clientCardTagsTv.setSelected(false);
        if (isScroll) {
            int position = 2;
            if (position < mGroupTitleViews.size()) {
                View titleView = mGroupTitleViews.get(position);
                scrollToView(titleView);
            }
        }
    }

    /**
     * Same pattern for the fourth tab and the group at index 3.
     */
    @Override
    public void updateClientCardInfoView(boolean isScroll) {
        mFragmentClientSiftBinding.baseInfoTv.setSelected(false);
        mFragmentClientSiftBinding.customerInfoTv.setSelected(false);
        mFragmentClientSiftBinding.bindInfoTv.setSelected(false);
        mFragmentClientSiftBinding.clientCardInfoTv.setSelected(true);
        mFragmentClientSiftBinding.clientCardTagsTv.setSelected(false);
        if (isScroll) {
            int position = 3;
            if (position < mGroupTitleViews.size()) {
                View titleView = mGroupTitleViews.get(position);
                scrollToView(titleView);
            }
        }
    }

    /**
     * Same pattern for the fifth tab and the group at index 4.
     */
    @Override
    public void updateClientCardTagsView(boolean isScroll) {
        mFragmentClientSiftBinding.baseInfoTv.setSelected(false);
        mFragmentClientSiftBinding.customerInfoTv.setSelected(false);
        mFragmentClientSiftBinding.bindInfoTv.setSelected(false);
        mFragmentClientSiftBinding.clientCardInfoTv.setSelected(false);
        mFragmentClientSiftBinding.clientCardTagsTv.setSelected(true);

        if (isScroll) {
            int position = 4;
            if (position < mGroupTitleViews.size()) {
                View titleView = mGroupTitleViews.get(position);
                scrollToView(titleView);
            }
        }
    }

    /**
     * 重置所有条件
     */
    @Override
    public void resetAllConditionsView() {
        // Resets every condition view in the container, hidden ones included; the tag options are
        // not reloaded here.
        int size = mFragmentClientSiftBinding.conditionContainerLl.getChildCount();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                View childView = mFragmentClientSiftBinding.conditionContainerLl.getChildAt(i);
                if (childView instanceof ClientConditionView) {
                    ClientConditionView conditionViews = (ClientConditionView) childView;
                    conditionViews.resetConditions();
                }
            }
        }
    }

    /**
     * 初始化条件失败时更新视图
     */
    @Override
    public void updateConditionFailViews() {
        mFragmentClientSiftBinding.condifionsSv.setVisibility(View.GONE);
        mFragmentClientSiftBinding.groupTitleLl.setVisibility(View.GONE);
        mFragmentClientSiftBinding.emptyHintTv.setVisibility(View.VISIBLE);
        mFragmentClientSiftBinding.emptyHintTv.setText(R.string.goods_list_load_failure_hint);
    }

    /**
     * 重新加载条件
     */
    @Override
    public void reloadConditionViews() {
        getCustomerFilterParam();
    }

    @Override
    public void scrollToView(View view) {
        // getTop and getLeft are offsets within the parent; group titles and condition views are
        // direct children of conditionContainerLl, and those offsets are passed to smoothScrollTo.
        int y = view.getTop();
        int x = view.getLeft();
        mFragmentClientSiftBinding.condifionsSv.smoothScrollTo(x, y);
    }

    /**
     * 确定筛选
     */
    @Override
    public void confirmSiftView(List<ClientSiftConditionVo> clientSiftConditionVoList) {
        // Collects only visible condition views. Multi-choice items take their text from
        // formatMultiOption and are skipped when it is empty; single-choice items are always added
        // as they stand.
        ArrayList<ClientSiftConditionItemCacheVo> cacheList = new ArrayList<>();
        int size = mFragmentClientSiftBinding.conditionContainerLl.getChildCount();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                View childView = mFragmentClientSiftBinding.conditionContainerLl.getChildAt(i);
                if ((childView instanceof ClientConditionView) && childView.getVisibility() == View.VISIBLE) {
                    ClientConditionView conditionViews = (ClientConditionView) childView;
                    ClientSiftConditionItemVo itemVo = conditionViews.getClientSiftConditionItemVo();
                    ClientSiftConditionItemCacheVo itemCacheVo = conditionViews.getClientSiftConditionItemCacheVo();
                    if (1 == itemVo.getMulti()) {
                        if ("tags".equals(itemCacheVo.getField())) {
                            // Load status 1 or 2 blocks submitting altogether. Status 3 keeps the
                            // tags item even with no tags picked.
                            int loadStatus = mSelectSalesTagsConditionView.getPageLoadStatus();
                            // Load status 1 or 2 of the tags view stops the whole confirm with a
                            // toast before anything is saved or started.
                            if (loadStatus == 1) {
                                ToastUtil.showToast(mContext, "标签未加载完成，不能提交");
                                return;
                            } else if (loadStatus == 2) {
                                ToastUtil.showToast(mContext, "标签未加载完成，不能提交");
                                return;
                            }

                            // Under status 3 the tags item is added even with an empty option;
                            // under any other status an empty tags item is skipped like the other
                            // multi-choice items.
                            if (loadStatus == 3) {
                                itemCacheVo.setOption(conditionViews.formatMultiOption());
                            } else {
                                itemCacheVo.setOption(conditionViews.formatMultiOption());
                                if (TextUtils.isEmpty(itemCacheVo.getOption())) {
                                    continue;
                                }
                            }
                        } else {
                            itemCacheVo.setOption(conditionViews.formatMultiOption());
                            if (TextUtils.isEmpty(itemCacheVo.getOption())) {
                                continue;
                            }
                        }
                    }
                    cacheList.add(itemCacheVo);
                }
            }
        }

        // The groups are serialized here, so the allStore entry added below for users without the
        // privilege goes to the result screen but not into the saved cache.
        String result = JSONArray.toJSONString(cacheList);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", mConditionsVersion);
        jsonObject.put("groups", result);
        Logger.v(TAG, "cache result " + result);
        if (!mPresenter.getPrivilegeSet().contains("cashier_store_sales")) {
            ClientSiftConditionItemCacheVo allStoreCacheVo = new ClientSiftConditionItemCacheVo();
            allStoreCacheVo.setField("allStore");
            allStoreCacheVo.setName("筛选范围");
            allStoreCacheVo.setOption("我的会员");
            allStoreCacheVo.setOptionKey("我的会员");
            cacheList.add(allStoreCacheVo);
        }
        // The cache is overwritten on every confirm, under the per-user key that
        // initConditionViews reads.
        SharedUtil.putString(mContext, mApp.getSalesId() + "sale_client_filter_condition_cache", jsonObject.toJSONString());
        Intent intent = mActivity.getIntent();
        ClientSiftResultFragment clientSiftResultFragment = new ClientSiftResultFragment();
        // The hosting activity's own intent carries the list as "data" to the result fragment.
        intent.putParcelableArrayListExtra("data", cacheList);
        startFragmentForResult(intent, SHOW_CLIENT_FILTER_RESULT, clientSiftResultFragment);
    }


    /**
     * Asks for the whole store staff list in one request: index 0, length 10000, and the store id
     * from the sales bean.
     */
    private void getSalesListOfStore() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(mStoreId));
        params.put("length", "10000");
        params.put("index", "0");
        addHttpRequest(params, MateHttpAction.GET_SALES_LIST_OF_STORE);
    }

    /**
     * Reuses an existing dialog or builds one without a title, then requests all sales tags in one
     * request of up to 10000 entries.
     */
    private void getCustomerTags() {
        if (null == mProgressDialog) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("token", mApp.getToken());
        map.put("index", Integer.toString(0));
        map.put("length", String.valueOf(10000));
        addHttpRequest(map, LabelHttpAction.GET_SALES_TAGS);
    }

    /**
     * relateType is 2 for a binding choice of "否", 1 for "是", and otherwise omitted. The salesId
     * is empty when mSales is null or has id -1. Pages hold 12 tags. Example: the first page bumps
     * the sequence from 2 to 3 and sends data=0, seq=3; the next page sends data=1, seq=3.
     */
    private void getTags(int loadingPageNum) {
        int relateType = 0;
        if (null != mSelectIsBindConditionView) {
            ClientSiftConditionItemCacheVo cacheVo = mSelectIsBindConditionView.getClientSiftConditionItemCacheVo();
            if (null != cacheVo) {
                String option = cacheVo.getOption();
                // 不绑定我的
                if ("否".equals(option)) {
                    relateType = 2;
                } else if ("是".equals(option)) {
                    // 绑定我的
                    relateType = 1;
                }
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());

        String saleIdStr = "";
        if (mSales != null && -1 != mSales.getId()) {
            saleIdStr = String.valueOf(mSales.getId());
        }
        params.put("salesId", saleIdStr);
        params.put("length", "12");
        if (relateType != 0) {
            params.put("relateType", String.valueOf(relateType));
        }
        params.put("index", String.valueOf(loadingPageNum));
        Logger.v(TAG, "getTags " + params.toString());

        // Only a fresh load raises the sequence number, so pages of one load share it and a new
        // load makes earlier pending pages stale.
        if (loadingPageNum == 0) {
            mTagsRequestSeq++;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("data", loadingPageNum);
        bundle.putInt("seq", mTagsRequestSeq);
        addHttpRequest(params, LabelHttpAction.GET_TAGS_BY_STORE_SALSE, bundle);
    }


    /**
     * 获取条件信息，key value 获取所有的条件参数信息
     */
    private void getCustomerFilterParam() {
        // This dialog has a title; getCustomerTags reuses it if it is still open.
        if (null == mProgressDialog) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.waiting_hint)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, UserHttpAction.SALES_GET_CUSTOMER_FILTER_PARAM_V5);
    }

    /**
     * The result screen may return one cached item as "filter_condition"; the container is scanned
     * in order and scrolled to the first condition view whose name matches it.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == SHOW_CLIENT_FILTER_RESULT && resultCode == Activity.RESULT_OK && data != null) {
            final ClientSiftConditionItemCacheVo selectItemCacheVo = data.getParcelableExtra("filter_condition");
            if(selectItemCacheVo!=null){
                int size = mFragmentClientSiftBinding.conditionContainerLl.getChildCount();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        View childView = mFragmentClientSiftBinding.conditionContainerLl.getChildAt(i);
                        if (childView instanceof ClientConditionView) {
                            ClientConditionView conditionViews = (ClientConditionView) childView;
                            ClientSiftConditionItemCacheVo itemCacheVo = conditionViews.getClientSiftConditionItemCacheVo();
                            if(selectItemCacheVo.getName().equals(itemCacheVo.getName())){
                                scrollToView(conditionViews);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

}
