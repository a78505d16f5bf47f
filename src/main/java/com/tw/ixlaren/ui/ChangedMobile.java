/*
 * Changes the user's mobile number in two steps: first a verification code is requested for the
 * 11-character number typed in, then the typed code is submitted together with that number. Both
 * requests run on TWDataThread, where doProcessing builds the service call and didProcessFinish
 * acts on the reply. mobilestr is set only after a send reply whose "success" is not "1", so a
 * submit needs such a send first, and it carries the number the code went to even if the field has
 * been edited since. sendFlag and the MyCount timer block resending for 60 seconds, and a
 * successful change returns the new number to the caller.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.FButton;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.HashMap;

public class ChangedMobile extends BaseActivity implements TWDataThread.IDataProcess {
    TextView tv1;
    EditText et1, et2;
    FButton bt1;
    Button bt2;
    MyCount myCount;
    String cnum, num, mobilestr;
    /**
     * Maps each number a code was sent to onto the "num" value from the send reply.
     */
    TWDataInfo nums;
    /**
     * True while a code has been sent and the countdown is running; clicks on bt1 are ignored
     * during that time.
     */
    Boolean sendFlag;
    public static final int SEND_MSG = 1003;
    private final int SAVE_DATA = 4102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.changed_mobile);
        initView();
        initListener();
        initData();
    }

    void initView() {
        setTitle(R.string.title_my_changedmobile);
        showTitleBar(true);
        tv1 = (TextView) findViewById(R.id.mobile_changed);
        et1 = (EditText) findViewById(R.id.new_mobile);
        et2 = (EditText) findViewById(R.id.verification_code);
        bt1 = (FButton) findViewById(R.id.bt_verification);
        bt2 = (Button) findViewById(R.id.bt_changed_mobile);
        cnum = "";
        num = "";
        // 60-second countdown that ticks every second. It starts after a send and is cancelled in
        // onDestroy.
        myCount = new MyCount(60000, 1000);
        nums = new TWDataInfo();
        sendFlag = false;

    }

    private void initListener() {
        bt1.setOnClickListener(onClick);
        bt2.setOnClickListener(onClick);
    }

    /**
     * The caller must pass extras holding "photo", the current number shown in tv1. With no
     * extras, getExtras returns null and the getString call throws.
     */
    void initData() {
        Bundle bundle = new Bundle();
        bundle = this.getIntent().getExtras();
        tv1.setText(bundle.getString("photo"));
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int _Id = v.getId();
            if (_Id == R.id.bt_verification) {
                if (!sendFlag) {
                    String newMobile = TWUtil.nvlString(et1.getText().toString());
                    // Only the length is checked: a blank entry and any length other than 11 each
                    // get their own toast.
                    if (newMobile.length() == 0) {
                        Toast.makeText(ChangedMobile.this, getString(R.string.lable_info5), Toast.LENGTH_SHORT).show();
                    } else if (newMobile.length() != 11) {
                        Toast.makeText(ChangedMobile.this, getString(R.string.lable_info12), Toast.LENGTH_SHORT).show();
                    } else {
                        TWDataThread.ProcessParams parm = new TWDataThread.ProcessParams(SEND_MSG);
                        parm.Data = newMobile;
                        TWDataThread.defaultDataThread().runProcess(ChangedMobile.this, parm);
                    }
                }
            } else if (_Id == R.id.bt_changed_mobile) {
                cnum = TWUtil.nvlString(et2.getText().toString());
                if (cnum.length() == 0) {
                    Toast.makeText(ChangedMobile.this, getString(R.string.label_info8), Toast.LENGTH_SHORT).show();
                } else if (mobilestr == null) {
                    Toast.makeText(ChangedMobile.this, getString(R.string.lable_info5), Toast.LENGTH_SHORT).show();
                } else {
                    TWDataThread defDataThread = TWDataThread.defaultDataThread();
                    // This overload passes only the flag, so doProcessing reads cnum and mobilestr
                    // from the fields instead of from params.
                    defDataThread.runProcess(ChangedMobile.this, SAVE_DATA);
                }
            }
        }
    };

    @Override
    public void didProcessBegin(ProcessParams params) {

    }

    @Override
    public TWException doProcessing(ProcessParams params) {
        TWException e = null;
        int flag = params.Flag;
        TWBiz biz;
        TWDataInfo item;
        String userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
        switch (flag) {
            case SEND_MSG:
                try {
                    biz = TWDict.SendMSG();
                    item = new TWDataInfo();
                    item.put("userid", userid);
                    item.put("mobile", params.Data);
                    // The reply replaces params.Obj. A TWException is caught and returned so that
                    // didProcessFinish can show it.
                    params.Obj = getService().getData(biz.Method, item);
                } catch (TWException ex) {
                    e = ex;
                }
                break;
            case SAVE_DATA:
                try {
                    biz = TWDict.UpdataMobile();
                    item = new TWDataInfo();
                    item.put("auth_code", cnum);
                    item.put("userid", userid);
                    item.put("mobile", mobilestr);
                    params.Obj = getService().getData(biz.Method, item);
                } catch (TWException exception) {
                    e = exception;
                }
                break;
            default:
                break;
        }

        return e;
    }

    @Override
    public void didProcessFinish(ProcessParams params, TWException err) {
        // The error is shown, but the flag switch still runs afterwards and relies on the item
        // null checks below.
        if (err != null) {
            UiUtil.getInstance().showException(this, err);
        }
        final TWDataInfo item;
        int flag = params.Flag;
        switch (flag) {
            case SEND_MSG:
                item = (TWDataInfo) params.Obj;
                if (item != null) {
                    num = item.getString("success");
                    // A "success" of "1" shows a toast and leaves sending open. Any other value
                    // locks the button, records the number in mobilestr and starts the countdown.
                    if (num.equals("1")) {
                        Toast.makeText(this, getString(R.string.label_info7), Toast.LENGTH_LONG).show();
                        sendFlag = false;
                    } else {
                        sendFlag = true;
                        mobilestr = String.valueOf(params.Data);
                        nums.put(params.Data, item.getString("num"));
                        myCount.start();
                    }
                }
                break;
            case SAVE_DATA:
                item = (TWDataInfo) params.Obj;
                if (item != null) {
                    // Only a success value of 2 closes the screen; any other value stays on this
                    // screen with no message.
                    if (item.getInt("success") == 2) {
                        item.put("photo", mobilestr);
                        callBack(item);
                        this.finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to bt1 after the activity is gone.
        myCount.cancel();
        super.onDestroy();
    }

    @Override
    public void callBack(TWDataInfo item) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("photo", mobilestr);
        Intent intent = new Intent();
        intent.putExtra("cpc_str", hm);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the seconds left on bt1. When it ends it restores the button label and clears
     * sendFlag, so a new code can be requested.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            bt1.setText(getResources().getString(
                    R.string.get_verification_code));
            sendFlag = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds; for example, 45500 ms left shows as 45.
            bt1.setText(getResources().getString(R.string.wait_for_60_seconds)
                    + "(" + millisUntilFinished / 1000 + ")");
        }
    }
}
