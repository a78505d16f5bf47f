/*
 * Lists the SKUs of the product in the activity intent's "data" extra, sorted by StockComparator,
 * with a spacer above the first row of each color. The "data_type" and position arguments set by
 * newInstance decide whether the list is the store view. Only in the store view, and only with the
 * "modify_product_storecount" privilege, rows show an arrow and open StockModifyCountFragment over
 * the activity content. The tapped item is passed in the activity intent's "stock_sku_vo" extra. A
 * back stack listener reruns updateView, which rebuilds the list from the intent each time.
 */
package com.brivinex.eke.activity.controller.goods;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.comparator.StockComparator;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockListFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {

    public static final String ARG_POSITION = "arg_position";

    /**
     * Takes the same values as StockCountFragment's status, 1, 2 or 3; 0 or any other value leaves
     * the list empty.
     */
    private short mType;
    /**
     * Matters only when mType is 3, where tab 0 is the store view.
     */
    private int mTabPosition;

    private ProductSkuListPack mProductPack;
    protected ListView mStockListView;

    private List<StockSkuVo> mStockList = new ArrayList<>();

    private QuickAdapter<StockSkuVo> mStockAdapter;
    private Set<String> mPrivilegeSet = new HashSet<String>();
    /**
     * Together with the privilege check, decides whether rows get the edit arrow and click
     * handler.
     */
    private boolean mIsStoreView = false;

    /**
     * The activity's manager rather than the child manager, so the editor is added over
     * android.R.id.content and its back stack changes reach the listener below.
     */
    private FragmentManager mFragmentManager;

    public static StockListFragment newInstance(short type, int position) {

        StockListFragment fragment = new StockListFragment();
        Bundle bundle = new Bundle();
        bundle.putShort("data_type", type);
        bundle.putInt(ARG_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mType stays 0, which the switch in updateView treats as an empty list.
        if (getArguments() != null) {
            mType = getArguments().getShort("data_type");
            mTabPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_stock_list;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {

        mStockListView = (ListView) mView.findViewById(R.id.content_list_view);

        mFragmentManager = getActivity().getSupportFragmentManager();
        mStockAdapter = new QuickAdapter<StockSkuVo>(mContext, R.layout.stock_list_item_views, mStockList) {

            // Maps each non-empty color to the id of the first SKU with that color in list order;
            // rebuilt in notifyDataSetChanged.
            private HashMap<String, Integer> dividerPosition = new HashMap<>();

            @Override
            protected void convert(int position, BaseAdapterHelper helper, final StockSkuVo item) {

                // A row shows the spacer only if it is the first of its color; rows with an empty
                // color never do.
                Integer dividerId = dividerPosition.get(item.getProductSku().getColor());
                if (dividerId != null && dividerId.intValue() == item.getProductSku().getId()) {
                    helper.setVisibility(R.id.space_view, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.space_view, View.GONE);
                }

                StringBuilder typeStr = new StringBuilder();
                // For example, color "Red" with size "M" gives "Red / M", and a size alone gives
                // "M".
                if (!TextUtils.isEmpty(item.getProductSku().getColor())) {
                    typeStr.append(item.getProductSku().getColor()).append(" / ");
                }

                if (!TextUtils.isEmpty(item.getProductSku().getSize())) {
                    typeStr.append(item.getProductSku().getSize());
                }

                helper.setText(R.id.type_tv, typeStr.toString());

                if (!TextUtils.isEmpty(item.getProductSku().getShapeCode())) {
                    helper.setText(R.id.shape_code_tv, item.getProductSku().getShapeCode());
                } else {
                    helper.setText(R.id.shape_code_tv, "");
                }
                long count = 0;
                // A null count is shown as 0.
                if (item.getStockSku().getSkuCount() != null) {
                    count = item.getStockSku().getSkuCount();
                }

                helper.setText(R.id.type_num_tv, String.valueOf(count));

                if (mPrivilegeSet.contains("modify_product_storecount") && mIsStoreView) {

                    TextView numTv = helper.getView(R.id.type_num_tv);
                    Drawable left = getResources().getDrawable(R.drawable.menu_middle_arrow);
                    // 这一步必须要做,否则不会显示.
                    left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                    numTv.setCompoundDrawables(null, null, left, null);

                    helper.setOnClickListener(R.id.container_rl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // 传递数据
                            Intent intent = getActivity().getIntent();
                            intent.putExtra("stock_sku_vo", item);

                            StockModifyCountFragment fragment = new StockModifyCountFragment();
                            FragmentTransaction transaction = mFragmentManager.beginTransaction();
                            //动画效果
                            transaction.setCustomAnimations(R.anim.slide_right_in, com.tw.ixlaren.R.anim.slide_left_out);
                            // addToBackStack lets back pop the editor, and it fires the back stack
                            // listener, which refreshes the list.
                            transaction.add(android.R.id.content, fragment, StockModifyCountFragment.class.getSimpleName());
                            transaction.addToBackStack(StockModifyCountFragment.class.getSimpleName());
                            transaction.commit();
                        }
                    });
                }
            }

            @Override
            public void notifyDataSetChanged() {

                // Rebuilt on every notify so the spacers follow the current sorted order. For
                // example, a sorted list of red #5, red #7 and blue #9 maps red to 5 and blue to
                // 9, so rows 5 and 9 get spacers.
                dividerPosition.clear();
                for (StockSkuVo item : mStockList) {
                    if (!TextUtils.isEmpty(item.getProductSku().getColor())) {

                        if (!dividerPosition.containsKey(item.getProductSku().getColor())) {
                            dividerPosition.put(item.getProductSku().getColor(), item.getProductSku().getId());
                        }
                    }
                }

                // Runs only after the map is ready, so convert sees it.
                super.notifyDataSetChanged();
            }
        };

        mStockListView.setAdapter(mStockAdapter);

        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                // Runs on every back stack change, including when the editor is added and when it
                // is popped.
                if (mStockListView != null) {
                    updateView();
                }
            }
        });
    }

    @Override
    protected void updateView() {

        // Both are cleared first, so repeated calls from the back stack listener don't duplicate
        // rows or keep stale privileges.
        mPrivilegeSet.clear();
        mStockList.clear();

        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);

        Intent intent = getActivity().getIntent();
        // Read anew on each call so a replaced "data" extra is picked up; without the extra, the
        // earlier pack is reused.
        if (intent.hasExtra("data")) {

            mProductPack = (ProductSkuListPack) intent.getSerializableExtra("data");
        }

        // Types 1 and 2 show the full list as the store view or not; type 3 decides by tab index.
        switch (mType) {
            case 1:
                mIsStoreView = true;
                mStockList.addAll(mProductPack.getStockSkuVoList());
                break;
            case 2:
                mIsStoreView = false;
                mStockList.addAll(mProductPack.getStockSkuVoList());
                break;
            case 3:

                if (mTabPosition == 0) {
                    mIsStoreView = true;
                    mStockList.addAll(mProductPack.getStockSkuVoList());

                } else {
                    mStockList.addAll(mProductPack.getStockSkuVoList());
                }

                break;
            default:
                break;
        }

        StockComparator stockComparator = new StockComparator();
        // The sort must come before notifyDataSetChanged, because the spacer map takes the first
        // id per color in list order.
        Collections.sort(mStockList, stockComparator);

        mStockAdapter.notifyDataSetChanged();

    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {

        return false;
    }

}
