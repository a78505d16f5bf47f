package com.allinpay.usdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;

/**
 * Stand-in for the Allinpay uSDK payment app's activity (stubs/): takes the "REQUEST" and answers
 * at once under "RESPONSE". Nothing is paid: the answer is REJCODE "FFFE" (cancelled) unless a
 * test's own call to setNextResult gives another answer for the next request. An approved sale
 * ("00") is reported by the acquirer to the mall's order server, as its payment notice for the
 * ORDER_NO the app sent (POST /standin/pay {payOrderNo} to the order server's stand-in).
 */
public class MainActivity extends Activity {

    private static ResponseData nextResult;

    /** The answer to the next request (used once); null goes back to "cancelled". */
    public static synchronized void setNextResult(ResponseData result) {
        nextResult = result;
    }

    private static synchronized ResponseData takeResult() {
        ResponseData result = nextResult;
        nextResult = null;
        if (result == null) {
            result = new ResponseData();
            result.putValue("REJCODE", "FFFE");
            result.putValue("REJCODE_CN", "交易取消");
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        RequestData request = extras == null ? null : (RequestData) extras.getSerializable("REQUEST");
        ResponseData response = takeResult();
        if (request != null && response.getValue("ORDER_NO") == null) {
            response.putValue("ORDER_NO", request.getValue("ORDER_NO"));
        }
        if (request != null && "00".equals(response.getValue("REJCODE"))) {
            notifyPaid(request.getValue("ORDER_NO"));
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RESPONSE", response);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The acquirer's payment notice to the mall's order server, sent before the terminal answers. */
    private static void notifyPaid(final String orderNo) {
        Thread notice = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                            new java.net.URL("https://shop-backend.example/standin/pay").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.getOutputStream().write(("{\"payOrderNo\":\"" + orderNo + "\"}").getBytes("UTF-8"));
                    connection.getInputStream().close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        });
        notice.start();
        try {
            notice.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
