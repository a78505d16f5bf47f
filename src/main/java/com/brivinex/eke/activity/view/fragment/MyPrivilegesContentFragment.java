/*
 * Shows the current user's privileges as a fixed, grouped list in a recycler view.
 * initPrivilegesData runs in onCreate: it reads the cached privilege menu through PrivilegeUtil
 * and collects the granted keys into a set. It then adds one MyPrivilegeNameVo per known key,
 * holding the key, its display name from the name map, whether it is granted, and a group number
 * from 0 to 3. One shared empty MyPrivilegeNameVo is inserted between groups as a separator.
 * updateView then wraps the filled list in MyPrivilegesListAdapter and a WrapRecyclerAdapter, and
 * pull-to-refresh is switched off.
 */
package com.brivinex.eke.activity.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.MyPrivilegesListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.model.vo.MyPrivilegeNameVo;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @function 权限管理
 */
public class MyPrivilegesContentFragment extends NpcBaseTitleFragment<GuideAppLike> {

    private MyPrivilegesListAdapter mMyPrivilegesListAdapter;

    private WrapRecyclerAdapter<MyPrivilegesListAdapter> mWrapRecyclerAdapter;

    /**
     * Created in the constructor so it exists before onCreate fills it; the adapter is given this
     * same list.
     */
    private ArrayList<MyPrivilegeNameVo> mPrivilegeNameVosList;

    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;

    public MyPrivilegesContentFragment() {
        mPrivilegeNameVosList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which fills mContext when it is null; the cached privilege
        // lookup needs that context.
        initPrivilegesData();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_my_privileges_content;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mTitleTextView.setText(R.string.my_privileges);
        // The right icon is shown and routed to onClick, which acts only on back_image_view.
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(this);
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
        mRefreshNestedLayout.setRefreshUsable(false);
        mRefreshNestedLayout.addItemDecoration();
    }

    @Override
    protected void updateView() {
        mMyPrivilegesListAdapter = new MyPrivilegesListAdapter(mContext, mPrivilegeNameVosList);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mMyPrivilegesListAdapter);
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
    }

    private void initPrivilegesData() {
        // Output parameter: getMyPrivilegesSet fills it with the keys the user holds, taken from
        // the cached menu list.
        Set<String> mPrivilegeSet = new HashSet<String>();
        List<PrivilegeMenuItem> allPrivilegeMenuList = PrivilegeUtil.getCachePrivilegeList(mContext);
        PrivilegeUtil.getMyPrivilegesSet(allPrivilegeMenuList, mPrivilegeSet);
        HashMap<String, String> nameMap = PrivilegeUtil.getPrivilegeNameMap();
        // This one instance is added three times, so all separators are the same object.
        MyPrivilegeNameVo emptyNameVo = new MyPrivilegeNameVo(); // 用来分割不同 item

        // Arguments are key, display name, granted flag and group number; a key missing from
        // nameMap gives a null name.
        MyPrivilegeNameVo addGoodsName = new MyPrivilegeNameVo("add_store_product", nameMap.get
                ("add_store_product"), mPrivilegeSet.contains("add_store_product"),
                (short) 0);
        mPrivilegeNameVosList.add(addGoodsName);

        MyPrivilegeNameVo modifyGoodsStoreCountName = new MyPrivilegeNameVo(
                "modify_product_storecount", nameMap.get("modify_product_storecount"),
                mPrivilegeSet.contains("modify_product_storecount"), (short) 0);
        mPrivilegeNameVosList.add(modifyGoodsStoreCountName);

        MyPrivilegeNameVo modifyProductPictureName = new MyPrivilegeNameVo("modify_product_picture",
                nameMap.get("modify_product_picture"), mPrivilegeSet.contains(
                "modify_product_picture"), (short) 0);
        mPrivilegeNameVosList.add(modifyProductPictureName);

        // Ends group 0, the three product rows.
        mPrivilegeNameVosList.add(emptyNameVo); //分隔符

        MyPrivilegeNameVo cashierStoreSalesName = new MyPrivilegeNameVo("cashier_store_sales",
                nameMap.get("cashier_store_sales"), mPrivilegeSet.contains(
                "cashier_store_sales"), (short) 1);
        mPrivilegeNameVosList.add(cashierStoreSalesName);

        MyPrivilegeNameVo inviteSalesName = new MyPrivilegeNameVo("invite_sales", nameMap.get
                ("invite_sales"), mPrivilegeSet.contains("invite_sales"), (short) 1);
        mPrivilegeNameVosList.add(inviteSalesName);

        MyPrivilegeNameVo inviteCustomerForSalesName = new MyPrivilegeNameVo(
                "invite_customer_for_sales", nameMap.get("invite_customer_for_sales"),
                mPrivilegeSet.contains("invite_customer_for_sales"), (short) 1);
        mPrivilegeNameVosList.add(inviteCustomerForSalesName);

        MyPrivilegeNameVo couponWriteForSalesName = new MyPrivilegeNameVo(
                "coupon_write_off_for_sales", nameMap.get("coupon_write_off_for_sales"),
                mPrivilegeSet.contains("coupon_write_off_for_sales"), (short) 1);
        mPrivilegeNameVosList.add(couponWriteForSalesName);

        // Ends group 1, the four sales and invitation rows.
        mPrivilegeNameVosList.add(emptyNameVo); //分隔符

        MyPrivilegeNameVo modifyOrderPriceName = new MyPrivilegeNameVo("modify_order_price", nameMap
                .get("modify_order_price"), mPrivilegeSet.contains(
                "modify_order_price"), (short) 2);
        mPrivilegeNameVosList.add(modifyOrderPriceName);

        MyPrivilegeNameVo netPayName = new MyPrivilegeNameVo("net_pay", nameMap.get(
                "net_pay"), mPrivilegeSet.contains("net_pay"), (short) 2);
        mPrivilegeNameVosList.add(netPayName);

        MyPrivilegeNameVo cashPayName = new MyPrivilegeNameVo("cash_pay", nameMap.get(
                "cash_pay"), mPrivilegeSet.contains("cash_pay"), (short) 2);
        mPrivilegeNameVosList.add(cashPayName);

        // Ends group 2, the three order-price and payment rows; group 3 below has two rows, which
        // gives 15 entries in all.
        mPrivilegeNameVosList.add(emptyNameVo); //分隔符

        MyPrivilegeNameVo viewStoreOrdersName = new MyPrivilegeNameVo("view_store_orders", nameMap
                .get("view_store_orders"), mPrivilegeSet.contains(
                "view_store_orders"), (short) 3);
        mPrivilegeNameVosList.add(viewStoreOrdersName);

        MyPrivilegeNameVo storePerformanceName = new MyPrivilegeNameVo("store_performance_query",
                nameMap.get("store_performance_query"), mPrivilegeSet.contains(
                "store_performance_query"), (short) 3);
        mPrivilegeNameVosList.add(storePerformanceName);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
            default:
                break;
        }
    }


}
