/*
 * Runs a keyword search over customers, or over store staff when the data_type extra is 1007, and
 * shows the results in a paged list that can also be used to pick entries and return them to the
 * caller. initializeData reads the intent extras and builds one adapter, and updateView wires up
 * the search box, auto-load and item taps. searchCustomer or searchSales then requests 18 rows
 * starting at the current page. onReceiveHttpResponseEvent parses the JSON reply into a Message
 * for CustomHandler, which appends the rows, advances mPageIndex and decides whether more pages
 * may load. Picks are kept in sparse arrays keyed by id, and onSelectedChange mirrors their size
 * on the footer button. onClick turns the picks into a result or a batch-message screen, depending
 * on the type key.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.CustomerBeanWithTag;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SerializableLongSparseArray;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.view.fragment.group.SelectContentFragment;
import com.fennonix.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mContext, mApp, mImageLoader, addHttpRequest and hidenSoftInput are used without being declared
 * here, so they come from the base activity, which also routes HTTP response events to
 * onReceiveHttpResponseEvent.
 */
public class CustomerSearchActivity extends BaseHttpEventDispatchActivity <GuideAppLike> implements View.OnClickListener {
    /**
     * Message.what codes posted to CustomHandler: this one carries a customer page and the next
     * one carries a staff page.
     */
    private static final int MSG_GET_REFRESH_DATA = 1;
    private static final int MSG_GET_REFRESH_SALES_DATA = 2;
    private RefreshNestedListViewLayout mRefreshNestedLayout;

    /**
     * Only one of the two adapters is built: the Sales adapter when mTypeKey is 1007, the customer
     * adapter otherwise. updateView attaches the one that matches.
     */
    private QuickAdapter<CustomerBean> mQuickAdapter;
    /**
     * The adapters hold these lists by reference, so the handler changes them in place with clear
     * and addAll and then calls notifyDataSetChanged.
     */
    private List<CustomerBean> mCustomerList;
    private QuickAdapter<Sales> mSalesQuickAdapter;
    private List<Sales> mSalesList;

    private ImageView mBackImageView;
    private ImageView mSearchImageView;
    private EditText mKeywordsEditText;
    /**
     * Updated on every text change, so a page loaded later by auto-load searches whatever the box
     * holds at that moment.
     */
    private String mKeyword;
    private CustomHandler mHandler;
    private TextView mResultTextView;
    private TextView mOkTextView;
    private LinearLayout mFooterContainer;

    private int avatarWidth;

    /**
     * Chooses the row layout, the request, the footer text and what tapping or confirming does; it
     * stays 0 when the intent has no data_type extra.
     */
    private int mTypeKey = 0;
    /**
     * Count of pages already received. 0 means the next reply is the first page, which replaces
     * the list instead of extending it.
     */
    private int mPageIndex = 0; // 页码

    // 记录选中的客户
    private SerializableLongSparseArray<CustomerBean> mSelectedCustomers;
   // 记录固定客户
    private SerializableLongSparseArray<CustomerBean> mFixedIds;
    // 记录选中的员工
    private SerializableLongSparseArray<Sales> mSelectedSales;


    // 限制的数量
    private int mLimitCount;

    /**
     * Stays 0 for the types whose row layout has no selection control, and every convert() checks
     * for that before it touches a check box.
     */
    private int mCompoundButtonId;

    private int mCustomerItemId;

    /**
     * Built lazily by searchCustomerClick and set back to null once a response dismisses it, so
     * the next search builds a fresh one.
     */
    private MaterialDialog mProgressDialog;


    /**
     * Set in updateView from Util.isShopManager. searchCustomer uses it to pick between the
     * store-wide and the per-salesperson requests.
     */
    private boolean isManager = false;
    private int mMemberType;
    private String mTagName;
    /**
     * Taken from the saved sales bean on each staff search. If that bean has no store, the earlier
     * value is kept, which is 0 before the first success.
     */
    private int mStoreId;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_customer_search;
    }

    @Override
    protected void initializeData() {

        // Reads the extras that configure the screen. An extra that is missing leaves its field at
        // the default given in its declaration.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("data_type")){
            mTypeKey = intent.getIntExtra("data_type",0);
            if(mTypeKey == 1000){
                // The tag name is only needed for type 1000, where a non-manager search sends it
                // along with the filter.
                mTagName = intent.getExtras().getString("tagName");
            }
        }

        // With 1 the rows get radio buttons and setItem replaces the pick; 0 or more than 1 gives
        // check boxes that collect several picks.
        if (intent != null && intent.hasExtra("limit_count"))
            mLimitCount = intent.getIntExtra("limit_count", 0);
        if (intent != null && intent.hasExtra("fixed_id"))
            mFixedIds = (SerializableLongSparseArray<CustomerBean>) intent
                    .getSerializableExtra("fixed_id");
        if (intent!=null&&intent.hasExtra("member_type")){
            mMemberType=intent.getIntExtra("member_type",0);
        }

        // Guarantees a non-null set, so the adapters and the response parser can call get and put
        // on it without a null check.
        if (mFixedIds == null) {
            mFixedIds = new SerializableLongSparseArray<CustomerBean>();
        }

        mSelectedCustomers = new SerializableLongSparseArray<CustomerBean>();
        mSelectedSales = new SerializableLongSparseArray<Sales>();

        // Created here, before any request can be sent, because onReceiveHttpResponseEvent posts
        // every reply through it.
        mHandler = new CustomHandler(this);


        avatarWidth = Util.getPixel(mContext, R.dimen.avatar_l_width);
        // Types 0, 1004 and 1007 use the plain row with no selection control, so mCompoundButtonId
        // keeps its 0 and rows are only tapped.
        if (mTypeKey == 0
                || mTypeKey == 1004 || mTypeKey==1007) {
            mCustomerItemId = R.layout.item_customer;
        } else {
            mCustomerItemId = R.layout.item_customer_select;

            // 给radiobutton 赋值
            if (mLimitCount == 1) {
                mCompoundButtonId = R.id.radio_button;
            } else {
                mCompoundButtonId = R.id.check_box;
            }

        }

        // Both lists are created whatever the type, so the handler can clear or extend either one
        // without a null check.
        mCustomerList = new ArrayList<CustomerBean>();
        mSalesList = new ArrayList<Sales>();
        if (mTypeKey == 1007){

            mSalesQuickAdapter = new QuickAdapter<Sales>(mContext, mCustomerItemId, mSalesList) {
                @Override
                protected void convert(final int position, BaseAdapterHelper helper, Sales sale) {
                    if (sale != null) {


                        // Fills avatar, name and other row views from the Sales entry; avatarWidth
                        // sizes the avatar image.
                        Util.setSaleItem(mApp,helper,  sale, mImageLoader, avatarWidth);


                        if (mCompoundButtonId != 0) {
                            final CompoundButton compoundButton = (CompoundButton) helper
                                    .getView(mCompoundButtonId);
                            if (mFixedIds.get(sale
                                    .getId()) != null) {
                                compoundButton.setChecked(true);
                            } else {
                                if (mSelectedCustomers.get(sale
                                        .getId()) != null) {
                                    compoundButton.setChecked(true);
                                } else {
                                    compoundButton.setChecked(false);
                                }
                            }
                            compoundButton.setVisibility(View.VISIBLE);
                            final CompoundButton tempCompoundButton = compoundButton;
                            compoundButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Sales sale = getItem(position);
                                    if (mFixedIds != null && mFixedIds.get(sale.getId()) != null) {
                                        tempCompoundButton.setChecked(true);
                                    } else {
                                        if (mLimitCount <= 1) {
                                            setItem(sale);
                                        } else {
                                            tempCompoundButton.setChecked(tempCompoundButton.isChecked() ? false : true);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            };
        }else {
            mQuickAdapter = new QuickAdapter<CustomerBean>(
                    mContext, mCustomerItemId, mCustomerList) {
                @Override
                protected void convert(final int position, BaseAdapterHelper helper, final CustomerBean customerBean) {

                    // Null rows are drawn with no data and no selection control.
                    if (customerBean != null) {
                        Util.setCustomerItem(mApp, helper, customerBean,
                                mImageLoader, avatarWidth);
                        if (mCompoundButtonId != 0) {
                            final CompoundButton compoundButton = (CompoundButton) helper
                                    .getView(mCompoundButtonId);
                            // Fixed ids take precedence: a fixed customer is shown checked even
                            // when it is not in mSelectedCustomers. Otherwise the state comes from
                            // the selection set, so recycled row views never keep a stale tick.
                            if (mFixedIds.get(customerBean
                                    .getId()) != null) {
                                compoundButton.setChecked(true);
                            } else {
                                if (mSelectedCustomers.get(customerBean
                                        .getId()) != null) {
                                    compoundButton.setChecked(true);
                                } else {
                                    compoundButton.setChecked(false);
                                }
                            }

                            compoundButton.setVisibility(View.VISIBLE);
                            final CompoundButton tempCompoundButton = compoundButton;
                            // position is captured when the row is bound, and getItem(position)
                            // reads the list at click time. This works because each
                            // notifyDataSetChanged rebinds the rows.
                            compoundButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CustomerBean customerBean = getItem(position);
                                    // Fixed entries cannot be unticked: the click's own toggle is
                                    // undone by forcing the box back to checked.
                                    if (mFixedIds != null && mFixedIds.get(customerBean.getId()) != null) {
                                        tempCompoundButton.setChecked(true);
                                    } else {
                                        // The click goes through setItem. It updates the
                                        // selection set and redraws, and the check state then
                                        // comes from the set.
                                        setItem(customerBean);
                                    }
                                }
                            });
                        }
                    }
                }
            };
        }
    }

    @Override
    protected void initializeView() {
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mSearchImageView = (ImageView) findViewById(R.id.search_image_view);
        mKeywordsEditText = (EditText) findViewById(R.id.search_edit_text);
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
        mResultTextView = (TextView) findViewById(R.id.result_text_view);
        mOkTextView = (TextView) findViewById(R.id.ok_text_view);
        mFooterContainer = (LinearLayout) findViewById(R.id.footer_container);
    }

    @Override
    protected void updateView() {
        // The search icon starts hidden and the text watcher shows it once the box has text. Both
        // icons send clicks to onClick.
        mBackImageView.setVisibility(View.VISIBLE);
        mBackImageView.setOnClickListener(this);
        mSearchImageView.setVisibility(View.INVISIBLE);
        mSearchImageView.setOnClickListener(this);

        mKeywordsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The Send and Done IME actions and a hardware Enter key-down all start the same
                // search as the search icon.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event
                        .getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    searchCustomerClick();
                }
                // Returning false leaves the default editor-action handling, such as closing the
                // keyboard, to the platform.
                return false;
            }
        });
        mKeywordsEditText.setHint(R.string.customer_search_hint);
        mKeywordsEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps mKeyword in step with the box; searchCustomerClick ignores an empty
                // keyword.
                mKeyword = s.toString();
                if (mKeyword.length() > 0) {
                    mSearchImageView.setVisibility(View.VISIBLE);
                } else {
                    mSearchImageView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        isManager = Util.isShopManager(mContext);
        // Pull-to-refresh is turned off, so lists only load through a new search or by
        // auto-loading the next page at the end of the list.
        mRefreshNestedLayout.setRefreshUsable(false);

        if (mTypeKey == 1007){
            mRefreshNestedLayout.setAdapter(mSalesQuickAdapter);
        }else {
            mRefreshNestedLayout.setAdapter(mQuickAdapter);
        }

        mRefreshNestedLayout
                .setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
                    @Override
                    public void onLoading() {
                        // 页码在收到数据后递增
                        if (mTypeKey == 1007) {
                            searchSales();
                        } else {
                            searchCustomer();
                        }
                    }
                });

        // A row tap returns a pick for types 1007 and 1004; for every other customer type it opens
        // the detail screen instead.
        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mTypeKey == 1007){
                    Sales salesBean = mSalesQuickAdapter.getItem(position);
                    if (salesBean != null){
                        Intent data = new Intent();
                        // The caller gets the tapped Sales entry under the key "data" with
                        // RESULT_OK, and the screen closes.
                        data.putExtra("data", salesBean);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }else {
                    CustomerBean customerBean = mQuickAdapter.getItem(position);
                    if (customerBean != null) {
                        // For type 1004 a tap returns the customer right away, just as confirming
                        // from the footer does.
                        if(mTypeKey == 1004){
                            Intent data = new Intent();
                            data.putExtra("data", customerBean);
                            setResult(RESULT_OK, data);
                            finish();

                        }else {
                            long custmId = customerBean.getId();
                            // Only the id is passed on; the detail screen is left to load the
                            // customer itself.
                            Intent intent = new Intent(mContext, CustomerDetailActivity.class);
                            intent.putExtra("customer_id", custmId);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                // The keyboard is hidden before finishing, and RESULT_CANCELED tells the caller
                // that nothing was picked.
                hidenSoftInput();
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.search_image_view:
                searchCustomerClick();
                break;
            case R.id.ok_text_view:
                hidenSoftInput();
                // Type 1005 sends the picked customers on to a batch-message screen, and this
                // screen stays open.
                if (mTypeKey == 1005) {
                    if (mSelectedCustomers.size() > 0) {
                        List<Long> selectedCustomerId = getSelectedCustomerId();

                        // getSelectedCustomerId skips null entries, so a set with a size but no
                        // usable beans is cleared and the footer is reset instead.
                        if(selectedCustomerId.isEmpty()){
                            mSelectedCustomers.clear();
                            onSelectedChange();
                            break;
                        }

                        // Builds a JSON-style id list. For example, with ids 5 and 9 the first
                        // pass appends "5," and the last appends "9]", giving "[5,9]".
                        int selectCount = selectedCustomerId.size();
                        int index = 0;
                        StringBuilder customerIdStr = new StringBuilder();
                        customerIdStr.append("[");

                        for (Long id : selectedCustomerId) {
                            if(index==selectCount-1){
                                customerIdStr.append(id).append("]");
                            }else {
                                customerIdStr.append(id).append(",");
                            }
                            ++index;
                        }

                        BatchMsgInfo msgInfo = new BatchMsgInfo(customerIdStr.toString(), null, (short)0, -1L);

                        Intent intent = new Intent(mContext, SaleClientsActivity.class);
                        intent.putExtra("group_batch_message",msgInfo);
                        // The extra "name" carries the simple class name of SelectContentFragment.
                        intent.putExtra("name",SelectContentFragment.class.getSimpleName() );
                        startActivity(intent);

                    } else {
                        mSelectedCustomers.clear();
                        onSelectedChange();
                    }
                } else if (mTypeKey == 1004) {

                    // Type 1004 returns the first picked customer inside a Bundle under "data".
                    // With nothing picked, the set is cleared and the footer refreshed.
                    if (mSelectedCustomers.size() > 0) {

                        CustomerBean customerBean = getSelectedCustomer();

                        if(customerBean != null){
                            Intent data = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", customerBean);
                            data.putExtras(bundle);
                            setResult(RESULT_OK, data);
                            finish();

                        }else {
                            mSelectedCustomers.clear();
                            onSelectedChange();
                        }
                    }else {
                        mSelectedCustomers.clear();
                        onSelectedChange();
                    }

                } else if (mTypeKey == 1001
                        || mTypeKey == 1000) {
                    // Types 1000 and 1001 return every picked customer as a list; fixed customers
                    // are not included unless they were also picked.
                    List<CustomerBean> customerBeanList = getSelectedCustomerBean();
                    Intent data = new Intent();
                    // The cast picks the Serializable overload of putExtra.
                    data.putExtra("data", (Serializable) customerBeanList);
                    setResult(RESULT_OK, data);
                    finish();
                } else if (mTypeKey == 1003
                        || mTypeKey == 1002) {
                    // Types 1002 and 1003 return one customer, the first in the set. It is null
                    // when nothing is picked, but the footer is not clickable in that case.
                    CustomerBean customerBean = getSelectedCustomer();
                    Intent data = new Intent();
                    data.putExtra("data", customerBean);
                    setResult(RESULT_OK, data);
                    finish();
                }

                break;
        }
    }

    /**
     * Toggles a customer in the selection set. With mLimitCount 1, a new pick replaces the old
     * one: picking B after A empties the set and then stores B alone.
     */
    private void setItem(CustomerBean customerBean) {
        if (mSelectedCustomers.get(customerBean.getId()) != null) {
            mSelectedCustomers.remove(customerBean.getId());
        } else {
            if (mLimitCount == 1) {
                mSelectedCustomers.clear();
            }
            mSelectedCustomers.put(customerBean.getId(), customerBean);
        }
        // Redraw rows so that each convert() re-reads the set and updates its box, then refresh
        // the footer count.
        mQuickAdapter.notifyDataSetChanged();
        onSelectedChange();
    }

    /**
     * Same toggle for staff, on mSelectedSales and the Sales adapter.
     */
    private void setItem(Sales saleBean) {
        if (mSelectedSales.get(saleBean.getId()) != null) {
            mSelectedSales.remove(saleBean.getId());
        } else {
            if (mLimitCount == 1) {
                mSelectedSales.clear();
            }
            mSelectedSales.put(saleBean.getId(), saleBean);
        }
        mSalesQuickAdapter.notifyDataSetChanged();
        onSelectedChange();
    }

    /**
     * Syncs the footer's label, colour and clickability with the size of the selection for the
     * current type. Types with no branch here leave the footer as the layout defines it.
     */
    private void onSelectedChange() {
        if (mTypeKey == 1005) {
            mFooterContainer.setVisibility(View.VISIBLE);
            if (mSelectedCustomers.size() > 0) {
                mOkTextView.setText("确定" + "(" + mSelectedCustomers.size()
                        + ")");
                mOkTextView.setTextColor(getResources().getColor(
                        R.color.dominant_color));
                // setOnClickListener also makes the view clickable again, which lifts the
                // setClickable(false) from an empty selection.
                mOkTextView.setOnClickListener(this);
            } else {
                mOkTextView.setText("确定" + "(0)");

                mOkTextView.setTextColor(getResources().getColor(
                        com.tw.ixlaren.R.color.grey_text));
                mOkTextView.setClickable(false);
            }
        } else if (mTypeKey == 1004){

        }else if (mTypeKey == 1001
                || mTypeKey == 1000) {
            mFooterContainer.setVisibility(View.VISIBLE);
            if (mSelectedCustomers.size() > 0) {
                mOkTextView.setText("确定" + "(" + mSelectedCustomers.size()
                        + ")");
                mOkTextView.setTextColor(getResources().getColor(
                        R.color.dominant_color));
                mOkTextView.setOnClickListener(this);
            } else {
                // For types 1000 and 1001 the label drops the count when nothing is picked, unlike
                // the "(0)" shown for type 1005.
                mOkTextView.setText("确定");
                mOkTextView.setTextColor(getResources().getColor(
                        com.tw.ixlaren.R.color.grey_text));
                mOkTextView.setClickable(false);
            }
        } else if (mTypeKey == 1003
                || mTypeKey == 1002) {

            // Single-pick types show no count, since at most one entry can be picked.
            mFooterContainer.setVisibility(View.VISIBLE);
            mOkTextView.setText("确定");
            if (mSelectedCustomers.size() > 0) {
                mOkTextView.setTextColor(getResources().getColor(
                        R.color.dominant_color));
                mOkTextView.setOnClickListener(this);
            } else {
                mOkTextView.setTextColor(getResources().getColor(
                        com.tw.ixlaren.R.color.grey_text));
                mOkTextView.setClickable(false);
            }
        }

        // 员工选项
        if(mTypeKey == 1007){
            if (mSelectedSales.size() > 0) {
                mOkTextView.setText("确定" + "(" + mSelectedSales.size()
                        + ")");
                mOkTextView.setTextColor(getResources().getColor(
                        R.color.dominant_color));
                mOkTextView.setOnClickListener(this);
            } else {
                mOkTextView.setText("确定" + "(0)");

                mOkTextView.setTextColor(getResources().getColor(
                        com.tw.ixlaren.R.color.grey_text));
                mOkTextView.setClickable(false);
            }
        }
    }

    /**
     * Shows the server's total hit count, not the number of rows loaded. Types 1000 and 1001 leave
     * the text view unchanged.
     */
    private void onSearchResultChange(int count) {
        if (mTypeKey != 1000
                && mTypeKey != 1001) {
            if (count != 0)
                mResultTextView.setText("搜索结果" + "(" + count + ")");
            else {
                mResultTextView.setText("搜索结果" + "(0)");
            }
        }
    }

    /**
     * The weak reference keeps queued messages from holding a finished activity; once it has been
     * collected, each message is dropped.
     */
    private static class CustomHandler extends Handler {
        protected WeakReference<CustomerSearchActivity> activityWeakReference;

        public CustomHandler(CustomerSearchActivity activity) {
            this.activityWeakReference = new WeakReference<CustomerSearchActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomerSearchActivity activity = activityWeakReference.get();
            // Messages also arrive before views exist or after teardown, so both the activity and
            // the list view are checked first.
            if (activity != null && activity.mRefreshNestedLayout != null) {
                // Stays false unless rows arrived and the server did not flag the list as
                // complete, so an empty or failed reply stops further auto-loading.
                boolean loadable = false;
                switch (msg.what) {
                    case MSG_GET_REFRESH_DATA:

                        // The total is only shown for the first page, since later pages repeat it.
                        if (activity.mPageIndex == 0) {
                            activity.onSearchResultChange(msg.arg2);
                        }
                        @SuppressWarnings("unchecked")
                        List<CustomerBean> list = (List<CustomerBean>) msg.obj;
                        if (list != null && list.size() > 0) {

                            // The first page of a new search replaces the previous results and
                            // clears earlier picks, so the footer count starts again at zero.
                            if (activity.mPageIndex == 0) {
                                activity.mCustomerList.clear();

                                activity.mSelectedCustomers.clear();
                                activity.onSelectedChange();

                            }

                            activity.mCustomerList.addAll(list);
                            activity.mQuickAdapter.notifyDataSetChanged();

                            // Counting pages only on non-empty replies lets the next
                            // searchCustomer ask for the following 18 rows.
                            activity.mPageIndex++;
                            // arg1 is 1 when the server reported "all" as true, so loading may go
                            // on only while arg1 is 0.
                            loadable = msg.arg1 == 0;
                        } else if (activity.mPageIndex == 0)
                        {
                            // 首页没有数据时清空列表，不再加载
                            loadable = false;
                            activity.mCustomerList.clear();
                            activity.mQuickAdapter.notifyDataSetChanged();
                        }

                        // The loading state is ended in the same mode it started in: auto-load
                        // completion when a list-end load is running, plain completion after a
                        // fresh search.
                        activity.mRefreshNestedLayout.setAutoLoadUsable(loadable);

                        if (activity.mRefreshNestedLayout.isAutoLoading()) {
                            activity.mRefreshNestedLayout
                                    .onAutoLoadingComplete(loadable);
                        } else {
                            activity.mRefreshNestedLayout
                                    .onLoadingComplete(loadable);
                        }
                        break;

                    case MSG_GET_REFRESH_SALES_DATA:

                        if (activity.mPageIndex == 0) {
                            activity.onSearchResultChange(msg.arg2);
                        }

                        // A failed reply leaves obj null, so it falls to the empty-list path
                        // below.
                        List<Sales> salesList = (List<Sales>) msg.obj;
                        if (salesList != null && salesList.size() > 0) {

                            if (activity.mPageIndex == 0) {
                                activity.mSalesList.clear();;
                                activity.mSelectedCustomers.clear();
                                activity.onSelectedChange();
                            }

                            activity.mSalesList.addAll(salesList);
                            activity.mSalesQuickAdapter.notifyDataSetChanged();

                            activity.mPageIndex++;
                            loadable = msg.arg1 == 0;
                        } else if (activity.mPageIndex == 0)
                        {
                            // 首页没有数据时清空列表，不再加载
                            loadable = false;
                            activity.mSalesList.clear();;
                            activity.mSalesQuickAdapter.notifyDataSetChanged();
                        }

                        activity.mRefreshNestedLayout.setAutoLoadUsable(loadable);

                        if (activity.mRefreshNestedLayout.isAutoLoading()) {
                            activity.mRefreshNestedLayout
                                    .onAutoLoadingComplete(loadable);
                        } else {
                            activity.mRefreshNestedLayout
                                    .onLoadingComplete(loadable);
                        }
                        break;

                    default:
                        break;
                }

            }
        }

    }

    /**
     * Always returns true, reporting the event as consumed whether or not this screen handled it.
     */
    @SuppressWarnings("unchecked")
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Events already handled by the base class are not processed again here.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            // All four customer list actions share one parser, since each reply has a "list"
            // array, an "all" flag and a "count".
            if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES
                    .equals(message.actionEnum)
                    ||CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE
                    .equals(message.actionEnum)
                    ||CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES
                    .equals(message.actionEnum)
                    ||CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_AND_TAG_OF_SALES
                    .equals(message.actionEnum)) {
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                // The message is obtained before the outcome is known, so a failure still reaches
                // the handler with obj null and both args 0, which ends the loading state.
                Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;

                    JSONObject jsonObject = JSONObject.parseObject(result);
                    List<CustomerBean> customerBeanList = new ArrayList<>();
                    // Tag searches return entries that know whether they already carry the tag.
                    // Those that do become fixed ids, so their rows show checked and cannot be
                    // unticked.
                    if(mTypeKey == 1000){
                        List<CustomerBeanWithTag> customerBeanWithTagList = JSONArray.parseArray(jsonObject.getString("list"), CustomerBeanWithTag.class);
                        if(customerBeanWithTagList != null && customerBeanWithTagList.size() > 0){
                            for(int i = 0; i < customerBeanWithTagList.size(); i++){
                                CustomerBeanWithTag customerBeanWithTag = customerBeanWithTagList.get(i);
                                if(customerBeanWithTag.isHasThisTag()){
                                    mFixedIds.put(customerBeanWithTag.getId(), (CustomerBean) customerBeanWithTag);
                                }
                                // Each entry is added as a CustomerBean, tagged or not, so the
                                // handler and adapter see a single element type.
                                customerBeanList.add((CustomerBean) customerBeanWithTag);
                            }
                        }
                    }else {
                        customerBeanList = JSONArray.parseArray(jsonObject.getString("list"), CustomerBean.class);
                    }
                    msg.obj = customerBeanList;
                    // arg1 marks the list as complete when it is 1; arg2 carries the total hit
                    // count for the result label.
                    msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
                    msg.arg2 = jsonObject.getIntValue("count");
                } else {
                    // On failure an error toast is shown and the empty message is still sent
                    // below.
                    Util.showHttpErrorToast(mContext, message);
                }
                mHandler.sendMessage(msg);
            } else if (MateHttpAction.SEARCH_SALES_LIST_OF_STORE.equals(message.actionEnum)){
                Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_SALES_DATA);
                // For the staff search the dialog is closed on success and on failure.
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // A success with no body sends no message, so the list and its loading state
                    // are left as they were.
                    if (message.obj == null)
                        return true;
                    String result = (String) message.obj;

                    JSONObject jsonObject = JSONObject.parseObject(result);

                    // Staff replies carry their rows under "salesList" instead of "list"; "all"
                    // and "count" have the same meaning.
                    msg.obj = JSONArray.parseArray(jsonObject.getString("salesList"), Sales.class);
                    msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
                    msg.arg2 = jsonObject.getIntValue("count");
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
                mHandler.sendMessage(msg);
            }
        }
        return true;
    }

    /**
     * Collects the picked customers in key order, skipping null values; the result is empty when
     * nothing is picked.
     */
    public List<CustomerBean> getSelectedCustomerBean() {
        List<CustomerBean> result = new ArrayList<>();

        for (int i = 0; i < mSelectedCustomers.size(); i++) {
            long key = mSelectedCustomers.keyAt(i);
            CustomerBean customerBean = mSelectedCustomers.get(key);
            if (customerBean != null) {
                result.add(customerBean);
            }
        }
        return result;

    }

    /**
     * Returns the entry with the smallest id key, which for single-pick types is the only one, or
     * null when the set is empty.
     */
    public CustomerBean getSelectedCustomer() {

        CustomerBean customerBean = null;
        if (mSelectedCustomers.size() >= 1) {
            long key = mSelectedCustomers.keyAt(0);
            customerBean = mSelectedCustomers.get(key);
        }

        return customerBean;
    }

    /**
     * Returns ids read from the stored beans, in key order and skipping null values; onClick
     * builds the batch-message id list from it.
     */
    public List<Long> getSelectedCustomerId() {
        List<Long> result = new ArrayList<>();
        for (int i = 0; i < mSelectedCustomers.size(); i++) {
            long key = mSelectedCustomers.keyAt(i);

            CustomerBean customerBean = mSelectedCustomers.get(key);
            if (customerBean != null) {
                result.add(customerBean.getId());
            }
        }

        return result;
    }

    /**
     * Starts a fresh search from the first page. An empty keyword does nothing, so no empty
     * request is sent.
     */
    private void searchCustomerClick() {
        if (!TextUtils.isEmpty(mKeyword)) {
            hidenSoftInput();

            if(mProgressDialog == null) {
                mProgressDialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.app_loading)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .build();
            }
            // The dialog stays up until onReceiveHttpResponseEvent dismisses it for the matching
            // reply.
            mProgressDialog.show();
            // This reset comes before the request, so the handler treats the reply as page 0 and
            // replaces the list.
            mPageIndex = 0;
            if (mTypeKey == 1007){
                searchSales();
            }else {
                searchCustomer();
            }
        }
    }

    /**
     * Builds one page request of the customer search. Which action and filter are used depends on
     * isManager, mMemberType and mTypeKey, and the keyword goes into the JSON filter.
     */
    private void searchCustomer() {
        // The offset is in rows. For example, with mPageIndex 2 the request asks for rows from
        // index 36, 18 of them.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("keywords", mKeyword);

        // For a manager, mMemberType 1 and other values ask for the whole store ("allStore" 1),
        // while 2 asks for bound customers through the per-salesperson action.
        if (isManager) {// 店长

            if (mMemberType == 1) {// 全部客户
                jsonObject.put("allStore", "1");
                jsonObject.put("isfilter", true);
                params.put("filter", jsonObject.toJSONString());
                addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE);
            } else if (mMemberType == 2) {// 关注客户
                jsonObject.put("allStore", "0");
                jsonObject.put("isBind", "是");
                jsonObject.put("isfilter", true);
                params.put("filter", jsonObject.toJSONString());
                addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES);
            }
            else {
                jsonObject.put("allStore", "1");
                // Type 1004 sends no "isfilter" flag; every other type marks the request as
                // filtered.
                if (mTypeKey != 1004)
                    jsonObject.put("isfilter", true);
                params.put("filter", jsonObject.toJSONString());
                addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_STORE);
            }

        } else {// 导购
            // A non-manager on type 1000 uses the tag action and sends mTagName beside the filter,
            // and the reply is then parsed as tagged entries.
            if (mTypeKey == 1000) {
                jsonObject.put("allStore", "0");
                jsonObject.put("isfilter", true);

                params.put("filter", jsonObject.toJSONString());
                params.put("tagName", mTagName);
                addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_AND_TAG_OF_SALES);
            } else {
                jsonObject.put("allStore", "0");
                if (mTypeKey != 1004)
                    jsonObject.put("isfilter", true);
                params.put("filter", jsonObject.toJSONString());
                addHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_OF_SALES);
            }
        }
    }

    /**
     * Builds one page of the staff search for the current store, paging like searchCustomer with
     * an offset of mPageIndex times 18.
     */
    private void searchSales(){
        SalesBean bean = Util.getSalesBean(mContext);
        if(bean != null && bean.getStoreSales() != null) {
            StoreSales storeSales = bean.getStoreSales();
            mStoreId = storeSales.getStoreId();
        }
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(mStoreId));
        params.put("length", String.valueOf(18));
        params.put("index", String.valueOf(index));
        // Unlike the customer search, the keyword is sent as a plain parameter rather than inside
        // a JSON filter.
        params.put("keywords", mKeyword);
        addHttpRequest(params, MateHttpAction.SEARCH_SALES_LIST_OF_STORE);
    }
}
