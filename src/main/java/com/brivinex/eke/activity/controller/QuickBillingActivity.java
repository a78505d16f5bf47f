/*
 * Shows a tabbed product pager for quick billing, together with a cart bar and a cart detail panel
 * that the cart icon opens and closes. The cart rows come from a local database table, filtered by
 * the sales id and store id that initializeData reads from the app; the cart query in updateView
 * depends on those values. updateView sizes the panel, fills in the guide name, wires up clicks,
 * loads the cart, then gives the same row list to the detail view. The detail view's listener
 * calls back to hide the panel or refresh the totals. Choosing another default guide in
 * SelectDefaultGuideActivity refreshes the shown name on return.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.QuickBillingViewPagerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesStatus;
import com.brivinex.eke.activity.view.widget.ShopCartDetailView;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.fennonix.lib.manager.activity.BaseTitleActivity;
import com.fennonix.lib.manager.common.utils.PhoneUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QuickBillingActivity extends BaseTitleActivity<GuideAppLike> implements View.OnClickListener {
    private ViewPager mViewPager = null;
    private RelativeLayout mShoppingCartLayout = null;
    private ImageView mBackImageView;
    private TextView mNameTextView;
    private TextView mSwitchTextView;
    private QuickBillingViewPagerAdapter mPagerAdapter = null;
    private SlidingTabLayout mSlidingTabLayout = null;
    private ImageView mShoppingCarImageView;
    private TextView mPriceTextView;
    private TextView mSettleTextView;
    private ShopCartDetailView mShopCartDetailView;
    private TextView mGoodsNum;
    /**
     * Tracks whether the detail panel is open. The cart icon flips it, and the listener's
     * hideShoppingCart resets it to false.
     */
    private boolean isShowShoppingCar = false;
    /**
     * mSalesId and mStoreId are read once in initializeData and together select which cart rows
     * getShoppingCarData loads.
     */
    private long mSalesId;
    private long mStoreId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.switch_text_view:
                Intent intent = new Intent(mContext, SelectDefaultGuideActivity.class);
                // onActivityResult checks REQUEST_CODE_SELECT_GUIDE.
                startActivityForResult(intent, REQUEST_CODE_SELECT_GUIDE);
                break;
            case R.id.settle_accounts_text_view:
                // Checkout only starts with at least one row. The Serializable cast holds because
                // getShoppingCarData always creates this list as an ArrayList.
                if(mFittingRoomData != null && mFittingRoomData.size() > 0){
                    Intent checkoutIntent = new Intent(mContext, ConfirmBillingOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fitting_room_detail", (Serializable)mFittingRoomData);
                    checkoutIntent.putExtras(bundle);
                    startActivity(checkoutIntent);
                }
                break;
            case R.id.shopping_car_image_view:
                if(mFittingRoomData != null && mFittingRoomData.size() > 0){
                    // Opening rebinds the panel first so it shows the list's current contents.
                    // Closing also removes the shadow, which the listener's hideShoppingCart does
                    // not do.
                    if(isShowShoppingCar){
                        mShopCartDetailView.setVisibility(View.GONE);
                        mShopCartDetailView.HideShadow();
                        isShowShoppingCar = false;
                    }else{
                        mShopCartDetailView.bindData();
                        mShopCartDetailView.setVisibility(View.VISIBLE);
                        mShopCartDetailView.showShadow();
                        isShowShoppingCar = true;
                    }
                }
                break;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_quick_billing;
    }

    @Override
    protected void initializeData() {
      // These ids must be set before updateView runs getShoppingCarData, or the query filters on
      // zero values.
      mSalesId = mApp.getSalesId();
      mStoreId = mApp.getStoreId();
    }

    @Override
    protected void initializeView() {
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mNameTextView = (TextView) findViewById(R.id.name_text_view);
        mSwitchTextView = (TextView) findViewById(R.id.switch_text_view);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.dominant_color);
            }

            @Override
            public int getDividerColor(int position) {
                // A color int of 0 is fully transparent, so no divider is drawn between tabs.
                return 0;
            }
        });
        mSlidingTabLayout.setCustomTabView(R.layout.tab_view_with_index_tag, R.id.tab_label_text_view,
                R.id.index_tag_text_view);
        mViewPager = (ViewPager) findViewById(R.id.main_pager);
        mShoppingCartLayout = (RelativeLayout)findViewById(R.id.shopping_cart_layout);
        mShoppingCarImageView = (ImageView)findViewById(R.id.shopping_car_image_view);
        mPriceTextView = (TextView)findViewById(R.id.price_text_view);
        mSettleTextView = (TextView)findViewById(R.id.settle_accounts_text_view);
        mGoodsNum = (TextView)findViewById(R.id.unread_text_count);
        mShopCartDetailView = (ShopCartDetailView)findViewById(R.id.shopping_cart_detail);
        attachViewPager();
    }

    private void attachViewPager() {
        // The page fragments belong to this activity's support fragment manager.
        mPagerAdapter = new QuickBillingViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void updateView() {
        // Measuring with UNSPECIFIED specs makes the cart bar report its natural height before
        // layout. The panel then fills the rest of the screen; for example, a 1920 px screen and a
        // 150 px bar give a 1770 px panel.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        mShoppingCartLayout.measure(w,h);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mShopCartDetailView.getLayoutParams();
        params.height = PhoneUtil.getScreenHeight(this) - mShoppingCartLayout.getMeasuredHeight();
        mShopCartDetailView.setLayoutParams(params);

        updateDefaultGuideInfo();
        mBackImageView.setOnClickListener(this);
        mSwitchTextView.setOnClickListener(this);
        mShoppingCarImageView.setOnClickListener(this);
        mSettleTextView.setOnClickListener(this);

        // The cart must be loaded before updateShoppingCartUI and setData, because both read
        // mFittingRoomData.
        getShoppingCarData();
        updateShoppingCartUI();
        mShopCartDetailView.setListener(new ChangeUiListener() {
            @Override
            public void hideShoppingCart() {
                mShopCartDetailView.setVisibility(View.GONE);
                isShowShoppingCar = false;
            }

            @Override
            public void changeGoodsCount() {
                // Totals are recomputed from the in-memory list; the database is not queried
                // again.
                updateShoppingCartUI();
            }
        });

        mShopCartDetailView.setData(mFittingRoomData,mImageLoader,mDaoSession);
        mShopCartDetailView.bindData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_GUIDE) {
            if (resultCode == RESULT_OK) {
                // The name is refreshed only when the guide picker returns RESULT_OK; a cancelled
                // pick leaves the label as it was.
                updateDefaultGuideInfo();
            }
        }
    }

    private void updateDefaultGuideInfo() {
        // The stored default sales status for the app's sales id is preferred, with the saved
        // SalesBean's sales name as a fallback. If neither exists, the label keeps its previous
        // text, and an empty name is shown as "".
        SalesStatus defaultSalesStatus = Util.getDefaultSales(mContext, mApp.getSalesId());
        if (defaultSalesStatus != null) {
            mNameTextView.setText(TextUtils.isEmpty(defaultSalesStatus.getName())?"":defaultSalesStatus.getName());
        } else {
            SalesBean salesBean = Util.getSalesBean(mContext);
            if (salesBean != null && salesBean.getSales() != null) {
                mNameTextView.setText(TextUtils.isEmpty(salesBean.getSales().getName())?"":salesBean.getSales().getName());
            }
        }
    }

    private static final int REQUEST_CODE_SELECT_GUIDE = 100;

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * messages are skipped once it has been collected.
     */
    protected static class CustomerHandler extends Handler {
        private WeakReference<QuickBillingActivity> activityWeakReference;

        public CustomerHandler(QuickBillingActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QuickBillingActivity activity = activityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {

                }
            }
        }
    }

    private List<FittingRoomDetail> mFittingRoomData;
    /**
     * After the first call the same list object is cleared and refilled rather than replaced. Each
     * call also opens a new DAO session, replacing the one updateView passes to the detail view.
     */
    public void getShoppingCarData(){
        if(mFittingRoomData != null){
            mFittingRoomData.clear();
        }else{
            mFittingRoomData = new ArrayList<FittingRoomDetail>();
        }

        mDaoSession = null;
        mDaoSession = mDaoMaster.newSession();

        // A row is kept only when both its SalesId and its StoreId match. A null result is treated
        // as an empty cart.
        List<FittingRoomDetail> tempData = mDaoSession.queryBuilder(FittingRoomDetail.class).where(FittingRoomDetailDao.Properties.SalesId.eq(mSalesId),FittingRoomDetailDao.Properties.StoreId.eq(mStoreId))
                .list();
        if(tempData == null){
            tempData = new ArrayList<FittingRoomDetail>();
        }
        mFittingRoomData.addAll(tempData);
    }
    public void updateShoppingCartUI(){
        // The badge counts rows, not quantities. For example, three rows show "3" whatever each
        // row's amount; the sum beside it is every row's price times its amount. An empty cart also disables the icon.
        if(mFittingRoomData != null && mFittingRoomData.size() > 0){
            mShoppingCarImageView.setEnabled(true);
            mShoppingCarImageView.setImageResource(R.drawable.icon_shopping_cart);
            mGoodsNum.setText(String.valueOf(mFittingRoomData.size()));
            mGoodsNum.setVisibility(View.VISIBLE);
            double money = 0.00;
            for (FittingRoomDetail detail : mFittingRoomData) {
                money += detail.getMarketPrice() * detail.getShoppingCount();
            }
            mPriceTextView.setText(Util.getMoneyStr(money));
        }else{
            mShoppingCarImageView.setEnabled(false);
            mShoppingCarImageView.setImageResource(R.drawable.icon_shopping_cart_1);
            mGoodsNum.setText("");
            mGoodsNum.setVisibility(View.GONE);
            mPriceTextView.setText("");
        }
    }

    /**
     * The detail view uses hideShoppingCart to close the panel and changeGoodsCount to make the
     * bar recompute its badge and sum after a row's amount changes.
     */
    public interface ChangeUiListener{
        void hideShoppingCart();
        void changeGoodsCount();
    }

}
