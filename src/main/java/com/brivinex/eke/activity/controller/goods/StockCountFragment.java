/*
 * Shows a product's stock counts in one or two StockListFragment pages, chosen from the supplier
 * settings in the intent's serializable "data" extra. initializeView folds those settings into the
 * bit field mStatus (1, 2, or 3 for both) before building the pager. The pager's adapter reads
 * mStatus and the tab titles to decide how many pages there are. When both bits are set, a tab
 * strip and a hint naming the stock that pickup and delivery each use are shown; otherwise both
 * are hidden. Back, from the title button or the hardware key, may set the activity result before
 * finishing the activity.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.model.vo.Supplier;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockCountFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private TabViewPagerAdapter mPagerAdapter;
    private String[] mTabTitleArray = null;

    private TextView mStockCountUseHintTv;

    /**
     * Bit field in which 1 and 2 select the two stock kinds and 3 means both; it stays 0 when
     * there is no supplier data, which still gives one page.
     */
    private short mStatus = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_stock_count;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {

        mViewPager = (ViewPager) mView.findViewById(R.id.stock_vp);
        mSlidingTabLayout = (SlidingTabLayout) mView.findViewById(R.id.sliding_tabs);
        mView.findViewById(R.id.back_image_view).setOnClickListener(this);
        mStockCountUseHintTv = (TextView)mView.findViewById(R.id.stock_count_use_hint_tv);

        TextView titleTv = ((TextView) mView.findViewById(R.id.title_text_view));

        titleTv.setText(R.string.view_stock_count);
        ProductSkuListPack mProductPack = null;

        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("data")) {
            mProductPack = (ProductSkuListPack) intent.getSerializableExtra("data");

            // Without a supplier, mStatus stays 0.
            if (mProductPack.getSupplier() != null) {

                Supplier supplier = mProductPack.getSupplier();
                ProductSupplier productSupplier = mProductPack.getProductSupplier();

                // 根据供应商和商品的供应方式确定提货和配送的使用状态
                if (productSupplier != null && productSupplier.getSupplyType() == 2) {
                    mStatus |= 2;

                } else if (supplier.getUseStoreStock() == 0) {
                    // Stock type 1 maps to bit 2 and type 2 maps to bit 1. For example, delivery 1
                    // with pickup 2 falls to the else branch and gives 3.
                    if (supplier.getDeliveryStockType() == 1 && supplier.getPickupStockType() == 1) {
                        mStatus |= 2;
                    } else if (supplier.getDeliveryStockType() == 2 && supplier.getPickupStockType() == 2) {
                        mStatus |= 1;

                    } else {
                        // 提货和配送使用不同的库存，同时显示两个标签
                        mStatus =3;
                    }

                } else if (supplier.getUseStoreStock() == 1) {
                    // useStoreStock values other than 0 or 1 leave mStatus unchanged.
                    mStatus |= 2;
                }
            }
        }

        // Loaded before attachViewPager because the adapter's getCount and getPageTitle read this
        // array.
        mTabTitleArray = getResources().getStringArray(R.array.stock_count_list_title);

        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.dominant_color);
            }

            @Override
            public int getDividerColor(int position) {
                // 0 as an ARGB color is fully transparent, so no divider lines are drawn.
                return 0;
            }
        });
        mSlidingTabLayout.setCustomTabView(R.layout.normal_list_tab_view, R.id.order_tab_content);

        // Must run after mStatus is final, since the adapter sizes itself from it.
        attachViewPager();

        // A value of 0, 1 or 2 gives a single page, so the tabs and hint are hidden.
        if(mStatus < 3){
            mStockCountUseHintTv.setVisibility(View.GONE);
            mSlidingTabLayout.setVisibility(View.GONE);
        }else{

            if(mProductPack != null && mProductPack.getSupplier()!=null){

                Supplier supplier = mProductPack.getSupplier();
                mStockCountUseHintTv.setVisibility(View.VISIBLE);

                Resources resources = getResources();
                StringBuilder tips = new StringBuilder(48);
                tips.append(resources.getString(R.string.pickup_stock_use_hint));
                // Stock type 1 is named by title index 1 and type 2 by index 0, the same pairing
                // as the bits above. For example, pickup 2 with delivery 1 gives the pickup hint +
                // title[0] + "/" + the delivery hint + title[1].
                if(supplier.getPickupStockType() == 1){
                    tips.append(mTabTitleArray[1]).append("/");
                }else if(supplier.getPickupStockType() == 2){
                    tips.append(mTabTitleArray[0]).append("/");
                }

                tips.append(resources.getString(R.string.delivery_stock_use_hint));
                if(supplier.getDeliveryStockType() == 1){
                    tips.append(mTabTitleArray[1]);
                }else if(supplier.getDeliveryStockType() == 2){
                    tips.append(mTabTitleArray[0]);
                }

                mStockCountUseHintTv.setText(tips.toString());
            }
            mSlidingTabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateView() {
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {

        return false;
    }

    /**
     * Builds StockListFragment pages from the shared mStatus and each tab's index;
     * StockListFragment uses the index only when the status is 3.
     */
    public class TabViewPagerAdapter extends FragmentPagerAdapter {

        public TabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each page receives the same status and its own position, which StockListFragment
            // reads from its arguments.
            return position == 0 ? StockListFragment.newInstance(mStatus,position) : StockListFragment.newInstance(mStatus, position);
        }

        @Override
        public int getCount() {

            // One page unless both bits are set, then one page per title entry.
            return mStatus < 3 ? 1 : mTabTitleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitleArray[position];
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_image_view:
                // The result is set before finish so it reaches the caller.
                returnStockToBack();
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void attachViewPager() {

        mPagerAdapter = new TabViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * Sets a result only when data_type is 1 and a "data" extra exists. It then returns the
     * activity's own intent, so extras that child fragments put into it, such as "stock_sku_vo",
     * travel back too.
     */
    private void returnStockToBack() {

        int dataType = 0;
        Intent intent = getActivity().getIntent();

        if (intent.hasExtra("data_type")) {
            dataType = intent.getIntExtra("data_type", 0);
        }

        if (dataType == 1) {
            if (intent.hasExtra("data")) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //设置全屏Fragment获取焦点，防止back键往下传递
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles each press once, and returning true consumes
                // the key so it is not passed on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    returnStockToBack();
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });

    }
}
