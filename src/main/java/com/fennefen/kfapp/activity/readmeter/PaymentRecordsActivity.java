/*
 * Shows one customer's payment history in a RecyclerView. onCreate reads the custcode extra and
 * sets up the title bar and an adapter with no data yet, then sends a GET with the customer and
 * company codes. When the parsed Result has code 1, its JSON is turned into a PaymentRecordsEntity
 * list and a new adapter replaces the first one; any other code shows a warning dialog that closes
 * the screen.
 */
package com.fennefen.kfapp.activity.readmeter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.adapter.PaymentRecordsAdapter;
import com.fennefen.kfapp.entity.PaymentRecordsEntity;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.LogUtil;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class PaymentRecordsActivity extends BaseActivity {
    /**
     * 历史缴费记录
     */
    private Result result;
    /**
     * Read from the "custcode" extra and null if the extra is absent.
     */
    private String cust_code;
    private Button bar_button_left;
    private TextView titlebar_txt;
    private RecyclerView rv_payment_records;
    /**
     * Null until a successful response; initView builds the first adapter with this null list.
     */
    private List<PaymentRecordsEntity> data_list;
    private PaymentRecordsAdapter paymentRecordsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_records);
        cust_code = getIntent().getStringExtra("custcode");
        initView();
        // Called after initView because the success path calls initAdapter, which needs
        // rv_payment_records.
        getData();
    }

    private void getData() {
        LogUtil.i("custcode:" + cust_code);
        LogUtil.i("COMPCODE:" + Config.COMPCODE);
        LogUtil.i("Urls.GET_HISTBILLING_LIST:" + Urls.GET_HISTBILLING_LIST);

        // GET with custCode and compCode query parameters; the result is handled in onResponse
        // below.
        OkHttpUtils.get()
                .url(Urls.GET_HISTBILLING_LIST)
                .addParams("custCode", cust_code)
                .addParams("compCode", Config.COMPCODE)
                .build()
                .execute(new MyStringCallback(this, "查询历史缴费...", false) {
                    @Override
                    public void onResponse(String response, int id) {
                        // Result wraps the raw response text; only code 1 is handled as success,
                        // and every other code leads to the dialog.
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            // The anonymous TypeToken subclass carries the generic type
                            // List<PaymentRecordsEntity>, which a plain class literal cannot
                            // express to Gson.
                            data_list = new Gson().fromJson(result.getJosn(),
                                    new TypeToken<List<PaymentRecordsEntity>>() {
                                    }.getType());
                            // Builds a new adapter with the parsed list, replacing the empty one
                            // set in initView.
                            initAdapter();
                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentRecordsActivity.this);
                            builder.setIcon(R.drawable.dialog_warning);
                            builder.setMessage("该用户没有历史缴费");
                            // Back and outside taps cannot dismiss the dialog, so the only way out
                            // is OK, which also finishes the activity.
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    }
                });
    }

    private void initView() {
        rv_payment_records = (RecyclerView) findViewById(R.id.rv_payment_records);
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        bar_button_left = (Button) findViewById(R.id.bar_button_left);
        initData();
        initListener();
        // Attaches an adapter before any data arrives; onResponse calls initAdapter again on
        // success.
        initAdapter();
    }

    private void initAdapter() {
        paymentRecordsAdapter = new PaymentRecordsAdapter(R.layout.item_recycle_payment_records, data_list);
        rv_payment_records.setLayoutManager(new LinearLayoutManager(this));
        rv_payment_records.setAdapter(paymentRecordsAdapter);
    }

    private void initData() {
        titlebar_txt.setText("缴费记录");
        bar_button_left.setText("返回");
        bar_button_left.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        bar_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
