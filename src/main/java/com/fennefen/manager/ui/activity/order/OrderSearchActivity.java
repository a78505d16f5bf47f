/*
 * Looks up work orders by a 12-character customer code the user types in, and lists them.
 * setupView binds the views and clicks, and loadData sets the list's layout and row spacing. Each
 * press of the right-hand button checks the input, posts it with the stored organisation code, and
 * parses the reply with Gson into a BaseDataBean list. A non-empty result gets a new
 * PendingRecyclerAdapter whose row clicks open OrderDetailActivity for status "4" and
 * TaskDetailActivity for any other status. An empty result shows the empty view, and a failed
 * request hides both views.
 */
package com.fennefen.manager.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class OrderSearchActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView resultRecyclerView;

    EditText searchEditText;

    TextView emptyTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_order_search);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        resultRecyclerView = (RecyclerView) findViewById(R.id.search_result_recycler);
        searchEditText = (EditText) findViewById(R.id.search_edt);
        emptyTv = (TextView) findViewById(R.id.tv_empty);
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The screen starts with the list visible and the empty text hidden. The list has no
        // adapter until the first successful search.
        emptyTv.setVisibility(View.GONE);
        resultRecyclerView.setVisibility(View.VISIBLE);
        // Adds a 10 dp top inset to every row. It is added once here, because adding it again on
        // each search would stack the offsets.
        resultRecyclerView.addItemDecoration(new ItemInsetDecoration(this, 10));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                clickToSearch();
                break;
            default:
                break;
        }
    }

    private void clickToSearch() {
        String searchKey = searchEditText.getText().toString().trim();
        // Empty input and any trimmed length other than exactly 12 get a toast and return, before
        // any progress indicator or request starts.
        if (TextUtils.isEmpty(searchKey) || searchKey.length() != 12) {
            ToastUtil.getInstance().showToast("请输入12位燃气编号");
            return;
        }
        // Both callbacks dismiss the progress shown here, so it is hidden again whether the
        // request succeeds or fails.
        showProgress();
        HashMap<String, String> paraMap = new HashMap<>();
        // compCode comes from the stored "orgCode" preference, and envir is always sent as "1".
        paraMap.put("compCode", Prefs.with(OrderSearchActivity.this).get("orgCode"));
        paraMap.put("custCode", searchKey);
        paraMap.put("envir", "1");
        OkHttpUtils.post()
                .url("https://orders.example/controller/workOrder/getPapersByCustCode.do")
                .params(paraMap)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure hides the progress and the previous results or empty view, and tells
                // the user the search failed.
                dismissProgress();
                emptyTv.setVisibility(View.GONE);
                resultRecyclerView.setVisibility(View.GONE);
                ToastUtil.getInstance().showToast("查询失败，请检查网络后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgress();
                // The anonymous TypeToken keeps the full generic type, so Gson builds
                // OrderItemBean objects inside the envelope instead of plain maps.
                BaseDataBean<List<OrderItemBean>> allData = new Gson().fromJson(response, new TypeToken<BaseDataBean<List<OrderItemBean>>>() {
                }.getType());
                // Null data and an empty list both take the empty-view branch.
                if (allData.getData() != null && allData.getData().size() > 0) {
                    emptyTv.setVisibility(View.GONE);
                    resultRecyclerView.setVisibility(View.VISIBLE);
                    final List<OrderItemBean> orderList = allData.getData();
                    // A new adapter is built for each successful search and replaces the previous
                    // results.
                    PendingRecyclerAdapter pendingAdapter = new PendingRecyclerAdapter(OrderSearchActivity.this, orderList);
                    resultRecyclerView.setAdapter(pendingAdapter);
                    pendingAdapter.setOnItemClickListener(new PendingRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            OrderItemBean itemBean = orderList.get(position);
                            Intent intent;
                            // Status "4" opens the detail screen with fromItemType 513, and every
                            // other status opens the task screen. Both screens receive the bean
                            // under "itemBean".
                            if ("4".equals(itemBean.getPaperStatus())) {
                                intent = new Intent(OrderSearchActivity.this, OrderDetailActivity.class);
                                intent.putExtra("fromItemType", 513);
                            } else {
                                intent = new Intent(OrderSearchActivity.this, TaskDetailActivity.class);
                            }
                            intent.putExtra("itemBean", itemBean);
                            startActivity(intent);
                        }
                    });
                } else {
                    emptyTv.setVisibility(View.VISIBLE);
                    resultRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Gives each row a top offset only. The margin is converted from dp to pixels once, using the
     * display density, and the cast drops the fraction: 10 dp at density 2.75 gives 27.5, which
     * becomes 27 px.
     */
    private class ItemInsetDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        private ItemInsetDecoration(Context context, int margin) {
            this.margin = (int) (margin * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, margin, 0, 0);
        }
    }
}
