/*
 * A tab fragment that lists work orders for one of three tabs, chosen by position. Tabs 0 and 1
 * use PendingRecyclerAdapter and tab 2 uses OrderFinishRecyclerAdapter, all backed by the one
 * mDatas list. A pull-to-refresh builds a query map from saved prefs and the tab's date rules,
 * then passes it to the injected presenter. The presenter answers through initPaperList, which
 * refills mDatas in place and writes the list count into the host OrderSumActivity's
 * evaluateSubTitle before asking the host to rebuild its tabs. The host must be an
 * OrderSumActivity, and mPresenter is only set once initUI has run.
 */
package com.fennefen.manager.ui.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseFragment;
import com.fennefen.manager.model.AreaBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.wigdet.RefreshView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class OrderTabFragment extends BaseFragment implements OrderSumActivityConstract.View, RefreshView.PullToRefreshListener {

    /**
     * Tab index 0, 1 or 2. It selects the adapter, the empty-state text and taskType; any other
     * value leaves all three unset.
     */
    private int position;
    private List<OrderItemBean> mDatas;
    RefreshView mRefreshView;
    RecyclerView mRecyclerView;
    TextView emptyContentTv;
    private PendingRecyclerAdapter pendingAdapter;
    private SponsorRecyclerAdapter sponsorRecyclerAdapter;
    private OrderFinishRecyclerAdapter finishRecyclerAdapter;
    /**
     * Request code for TaskDetailActivity, matched again in onActivityResult.
     */
    private int REQUEST_TASK_DETAIL = 101;
    /**
     * Set on each refresh to "1", "2" or "3" from position, and handed to the presenter so the
     * reply can be routed by initPaperList.
     */
    private String taskType;
    @Inject
    OrderSumActivityPresenter mPresenter;

    public static Fragment getTabFragment(int position, List<OrderItemBean> datas) {

        OrderTabFragment fragment = new OrderTabFragment();
        // position is also kept in the arguments so it survives recreation. mDatas is the caller's
        // own list, so initPaperList clears and refills that same list.
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        // Also stored in the field, so a fragment built here has position and data even before
        // onCreate reads the arguments back.
        fragment.position = position;
        fragment.mDatas = datas;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
        // A fragment rebuilt by the system, not through getTabFragment, has no list, so an empty
        // one keeps later clear and addAll calls working.
        if (mDatas == null) {
            mDatas = new LinkedList<>();
        }
    }

    @Override
    protected void initInject() {

    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        // With a null root, the layout's own root layout_ attributes are not applied.
        return inflater.inflate(R.layout.fragment_refresh, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRefreshView = (RefreshView) view.findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        emptyContentTv= (TextView) view.findViewById(R.id.empty_content);
        return view;
    }

    @Override
    public void initUI(View view) {
        // mPresenter is injected only here, so onRefresh must not run before initUI.
        initBaseComponent(this).inject(this);
        mRefreshView.setOnRefreshListener(this, 1);

    }

    @Override
    public void initData() {
        if (mDatas != null && mDatas.size() > 0) {
            emptyContentTv.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
            // Each row gets a top gap of 10 dp; see ItemInsetDecoration.
            mRecyclerView.addItemDecoration(new ItemInsetDecoration(getContext(), 10));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            // Tabs 0 and 1 share the pending adapter, and both open the task detail screen for
            // result.
            if (position == 0 || position == 1) {
                pendingAdapter = new PendingRecyclerAdapter(getContext(), mDatas);
                mRecyclerView.setAdapter(pendingAdapter);
                pendingAdapter.setOnItemClickListener(new PendingRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // This position is the adapter row, which shadows the tab index field; it
                        // indexes the same list the adapter shows.
                        OrderItemBean itemBean = mDatas.get(position);
                        //跳转任务详情页
                        Intent intent = new Intent(getContext(), TaskDetailActivity.class);
                        intent.putExtra("itemBean", itemBean);
                        startActivityForResult(intent, REQUEST_TASK_DETAIL);
                    }
                });
            } else if (position == 2) {
                finishRecyclerAdapter = new OrderFinishRecyclerAdapter(getContext(), mDatas);
                mRecyclerView.setAdapter(finishRecyclerAdapter);
                finishRecyclerAdapter.setOnItemClickListener(new OrderFinishRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        OrderItemBean itemBean = mDatas.get(position);
                        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                        intent.putExtra("fromItemType", 513);
                        intent.putExtra("itemBean", itemBean);
                        startActivity(intent);
                    }
                });
            }
        } else {
            // With no data the list is hidden and only the message is visible; tab 2 has its own
            // text.
            emptyContentTv.setVisibility(View.VISIBLE);
            mRefreshView.setVisibility(View.GONE);
            if (position == 0 || position == 1) {
                emptyContentTv.setText("当前暂无待办任务");
            } else if (position == 2) {
                emptyContentTv.setText("您最近3个月没有创建过工单");
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // The tab maps to taskType: 0 is "1", 1 is "2", 2 is "3".
        if (position == 0) {
            taskType = "1";
        } else if (position == 1) {
            taskType = "2";
        } else if (position == 2) {
            taskType = "3";
        }

        HashMap<String, String> paraMap = new HashMap<>();
        // The user name and org code come from values saved in Prefs.
        paraMap.put("userName", Prefs.with(getContext()).get("realName"));
        paraMap.put("compCode", Prefs.with(getContext()).get("orgCode"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if ("1".equals(taskType)) {
            //待办 从今日24点之前的数据(包含今日数据)
            Date dNow = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dNow);
            // The end date is tomorrow's date with no time, so today's whole day falls before it;
            // on the last day of a month, add rolls over to the first of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String queryDate = sdf.format(calendar.getTime());
            paraMap.put("appointDateBegin", "");
            paraMap.put("appointDateEnd", queryDate);
            paraMap.put("taskType", taskType);
        } else if ("3".equals(taskType)) {
            //从今天开始查询
            String queryDate = sdf.format(new Date());
            paraMap.put("appointDateEnd", "");
            paraMap.put("appointDateBegin", queryDate);
            paraMap.put("taskType", taskType);

        } else if ("2".equals(taskType)) {
            //已办 全部
            paraMap.put("appointDateEnd", "");
            paraMap.put("appointDateBegin", "");
            paraMap.put("taskType", "1");
        }

        // The other filters are sent blank.
        paraMap.put("paperTypeName", "");
        paraMap.put("districtNo", "");
        paraMap.put("streetNo", "");
        paraMap.put("quarterNo", "");
        paraMap.put("envir", "1");
        // taskType goes as a second argument so that initPaperList gets it back as type.
        mPresenter.getPaperListByUserNameAndType(paraMap, taskType);
    }

    @Override
    public void showError(String msg) {
        // Stops the pull spinner before the toast so a failed request doesn't leave it spinning.
        mRefreshView.finishRefreshing();
        ToastUtil.getInstance().showToast(msg);
    }

    @Override
    public void setPresenter(OrderSumActivityConstract.Presenter presenter) {

    }

    @Override
    public void initPaperList(BaseDataBean<LinkedList<OrderItemBean>> response, String type) {
        // The spinner stops even when the fragment is detached and the method returns next.
        mRefreshView.finishRefreshing();
        // With no activity, the casts to OrderSumActivity below would fail, so the reply is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        String listCount = response.getListCount();
        //初始化数据
        mDatas.clear();
        if ("1".equals(type)) {
            ((OrderSumActivity) getActivity()).evaluateSubTitle[0] = listCount == null ? "0" : listCount;
            if (response.getData() != null && response.getData().size() > 0) {
                LinkedList<OrderItemBean> list = response.getData();
                //按风险重新排序
                List<OrderItemBean> beans = Utils.sortRiskOrder(list);
                mDatas.addAll(beans);
                pendingAdapter.notifyDataSetChanged();
            } else {
                emptyContentTv.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.GONE);
                emptyContentTv.setText("当前暂无待办任务");
            }

        } else if ("3".equals(type)) {
            ((OrderSumActivity) getActivity()).evaluateSubTitle[2] = listCount == null ? "0" : listCount;
            // This branch checks only for null, so an empty list still takes it and leaves the
            // list showing no rows.
            if (response.getData() != null) {
                LinkedList<OrderItemBean> list = response.getData();
                List<OrderItemBean> beans = Utils.sortRiskOrder(list);
                mDatas.addAll(beans);
                finishRecyclerAdapter.notifyDataSetChanged();
            } else {
                emptyContentTv.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.GONE);
                emptyContentTv.setText("当前暂无待办任务");
            }


        } else if ("2".equals(type)) {
            ((OrderSumActivity) getActivity()).evaluateSubTitle[1] = listCount == null ? "0" : listCount;
            if (response.getData() != null && response.getData().size() > 0) {
                LinkedList<OrderItemBean> list = response.getData();
                List<OrderItemBean> beans = Utils.sortRiskOrder(list);
                mDatas.addAll(beans);
                pendingAdapter.notifyDataSetChanged();
            } else {
                emptyContentTv.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.GONE);
                emptyContentTv.setText("您今日没有结单记录，快去看看任务吧");
            }

        }
        ((OrderSumActivity) getActivity()).initTabLayout();
    }

    @Override
    public void initAreaList(BaseDataBean<List<AreaBean>> response) {

    }


    /**
     * Adds a fixed top gap above every item and no other offsets.
     */
    class ItemInsetDecoration extends RecyclerView.ItemDecoration {


        private int margin;

        public ItemInsetDecoration(Context context, int margin) {
            // Converts dp to pixels and truncates: 10 dp at density 2.0 gives 20 px, and at
            // density 1.33 gives 13 px.
            this.margin = (int) (margin * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, margin, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TASK_DETAIL && resultCode == Activity.RESULT_OK) {
        }
    }

}
