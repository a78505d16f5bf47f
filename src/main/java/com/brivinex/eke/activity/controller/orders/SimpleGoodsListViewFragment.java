/*
 * Shows goods in a pull-to-refresh nested list, backed by a SimpleGoodsListAdapter inside a
 * WrapAdapter over mGoodsInfoList. onCreate initializes the SDK and creates the handler, and
 * initializeView attaches scroll, item-click, refresh and auto-load callbacks to the layout.
 * updateView builds and sets the adapters. HTTP responses go to the base class and are always
 * reported as handled.
 */
package com.brivinex.eke.activity.controller.orders;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SimpleGoodsListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.mob.MobSDK;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapAdapter;
import com.welmetia.refreshnestedlayout.widget.observable.ObservableCallbacks;
import com.welmetia.refreshnestedlayout.widget.observable.ScrollState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleGoodsListViewFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {
    private static final String TAG = SimpleGoodsListViewFragment.class.getSimpleName();

    private RefreshNestedListViewLayout mRefreshListView = null;

    /**
     * The adapter is bound to this list by reference, so changes to it show up after the adapter
     * is notified.
     */
    private List<ProductSkuListPack> mGoodsInfoList = new ArrayList<ProductSkuListPack>();
    private SimpleGoodsListAdapter mGoodsListViewAdapter = null;
    /**
     * The refresh layout is given this wrapper, not the inner adapter directly.
     */
    private WrapAdapter<SimpleGoodsListAdapter> mWrapAdapter = null;

    private UIHandler mHandler = null;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of the fragment, before the handler and data are set up.
        MobSDK.init(mContext, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        mHandler = new UIHandler(this);
        initializeData();
    }

    private void initializeData() {
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_simple_goods_list;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mRefreshListView =
                (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
        // The scroll callbacks are registered on the inner refreshable view, not on the outer
        // refresh layout.
        mRefreshListView.getRefreshableView().setObservableCallbacks(
                new ObservableCallbacks() {
                    @Override
                    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                        // 列表滑动时的反馈 -- 这里可以写某些滑动后的处理逻辑 譬如通知Activity把Toolbar给显示出来
                    }

                    @Override
                    public void onDownMotionEvent() {
                    }

                    @Override
                    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                        // 停止滑动时的反馈 -- 判断是否需要显示出Toolbar
                    }
                });

        mRefreshListView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });

        // The refresh and auto-load hooks are registered on the outer layout.
        mRefreshListView
                .setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                    }
                });
        mRefreshListView
                .setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
                    @Override
                    public void onLoading() {
                    }
                });
    }

    /**
     * Each call builds a new adapter and wrapper and drops the old ones. The data survives because
     * mGoodsInfoList is shared.
     */
    private void setAdapter() {
        mGoodsListViewAdapter = new SimpleGoodsListAdapter(mContext, mGoodsInfoList,
                mImageLoader);
        mWrapAdapter = new WrapAdapter<SimpleGoodsListAdapter>(mGoodsListViewAdapter);
        mGoodsListViewAdapter.setOnItemClickedListener(new SimpleGoodsListAdapter.OnItemClickedListener() {
            @Override
            public void onClick(ProductSkuListPack pack) {

            }
        });
        mRefreshListView.setAdapter(mWrapAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class's result is ignored, and the event is always reported as handled.
        super.onReceiveHttpResponseEvent(message);
        return true;
    }

    @Override
    protected void updateView() {
        setAdapter();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Fragment results are routed through onActivityResult, which only delegates to super.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so nothing queued runs after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the fragment weakly so pending messages do not keep it alive. Both the reference and
     * its target are checked before use.
     */
    private static class UIHandler extends Handler {
        private WeakReference<SimpleGoodsListViewFragment> wrFragment = null;

        public UIHandler(SimpleGoodsListViewFragment fragment) {
            wrFragment = new WeakReference<SimpleGoodsListViewFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wrFragment != null && wrFragment.get() != null) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    }

}
