/*
 * Shows the list of express companies fetched from the server and returns the tapped one to the
 * caller. The list is loaded with a Volley StringRequest whose listeners update the list directly
 * rather than through addHttpRequest, so onReceiveHttpResponseEvent only delegates to the base
 * class. A progress dialog is created on demand and shown while the request runs. It is dismissed
 * and cleared on response, on error or in onStop, so the field is null whenever no load is
 * showing.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.LogisticCompanyVo;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.http.RequestManager;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择快递公司的界面
 */
public class SelectLogisticsCompanyActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike>
        implements View.OnClickListener {
    private ListView mLogisticsCompanyListView;
    /**
     * Backing list of mLogisticAdapter; item clicks index into it by position.
     */
    private List<LogisticCompanyVo> mLogisticCompanyList = new ArrayList<>();
    private QuickAdapter<LogisticCompanyVo> mLogisticAdapter;
    /**
     * Non-null only while a load is showing, because every path that dismisses it also sets it to
     * null.
     */
    private MaterialDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLogisticCompany();
    }

    /**
     * 获取快递公司列表
     */
    private void getLogisticCompany() {

        // Reuses a dialog that is still held instead of building a second one.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show(); //加载刷新框 调用请求接口 当请求接口数据过来时调用 mProgressDialog.dismiss();


        // Stays empty and is what getParams hands to Volley.
        final Map<String, String> params = new HashMap<String, String>();
        // 得到请求对象
        final RequestManager requestManager = RequestManager.getInstance(mContext);

        // 发起get请求
        StringRequest request = new StringRequest(Request.Method.GET, OrderHttpAction.GET_LOGISTIC_LIST.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread; the dialog may already be null if
                // onStop cleared it.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    // An empty, unparsable or keyless body is ignored, and the list keeps its
                    // previous rows.
                    if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("expressList")) {
                        List<LogisticCompanyVo> logisticList =
                                JSONArray.parseArray(jsonObject.getString("expressList"), LogisticCompanyVo.class);

                        // Rows are replaced only when at least one company came back; this relies
                        // on mLogisticAdapter having been built in updateView before the response
                        // arrives.
                        if (logisticList != null && logisticList.size() > 0) {
                            mLogisticCompanyList.clear();
                            mLogisticCompanyList.addAll(logisticList);
                            mLogisticAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(mContext, R.string.tip_network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the body as UTF-8 whatever charset the response headers name, and
                    // keeps the cache headers parsed from the response.
                    return com.android.volley.Response.success(new String(response.data, "utf-8"), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // Reached only if UTF-8 is unsupported; Volley then reports the failure
                    // through the error listener.
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        requestManager.doRequest(request);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_logistics_company;
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeView() {
        mLogisticsCompanyListView = (ListView) findViewById(R.id.logistic_company_list);
        mLogisticsCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                // The chosen company travels as a Serializable under "data", inside a Bundle added
                // to the result intent.
                mBundle.putSerializable("data", (Serializable) mLogisticCompanyList.get(position));
                mIntent.putExtras(mBundle);
                // 设置结果，并进行传送
                SelectLogisticsCompanyActivity.this.setResult(RESULT_OK, mIntent);
                SelectLogisticsCompanyActivity.this.finish();
            }
        });
        mBackImageView.setOnClickListener(this);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.logistics_company_label));
        mLogisticAdapter = new QuickAdapter<LogisticCompanyVo>(mContext, R.layout.logistic_company_list_item, mLogisticCompanyList) {
            @Override
            protected void convert(int i, BaseAdapterHelper baseAdapterHelper, LogisticCompanyVo logisticCompanyVo) {
                baseAdapterHelper.setText(R.id.name_text_view, logisticCompanyVo.getText());
            }
        };
        mLogisticsCompanyListView.setAdapter(mLogisticAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the dialog when the screen stops means a reply arriving later finds the field
        // null and skips the dismiss.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Carries the subscribe annotation only; the company list never arrives through this path.
        return super.onReceiveHttpResponseEvent(event);
    }
}
