/*
 * Lets the user submit an amount to top up a deposit. initData shows the current deposit, passed
 * as the zhibaojin_num extra, after a label. The submit button runs INIT_DATA only when the click
 * is not a fast repeat and the amount field is not empty. doProcessing posts company, user, site
 * and amount to the recharge_signdeposit endpoint, and didProcessFinish shows the server's message
 * and closes the screen, or shows the error.
 */
package com.tw.ixlaren.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.TwUtil;
import com.tw.ixlaren.util.UiUtil;

public class PayActivity extends BaseActivity   implements IDataProcess{

	private Button bt_submit;
	private EditText et_num;
	private TextView tv_balance;
	private String zhibaojin_num = "0";

	final int INIT_DATA = 4001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes after super.onCreate but still before setContentView, which is the order Android
		// requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		initView();
		initData();
	}

	private void initData() {
		setTitle(R.string.cz_money);
		showTitleBar(true);
		
		// A missing extra yields null, which the concatenation below shows as the text "null".
		zhibaojin_num = this.getIntent().getStringExtra("zhibaojin_num");//保证金
		tv_balance.setText(getString(R.string.zhibaojin_num) + zhibaojin_num);
	}

	private void initView() {
		findViewById(R.id.tv_other).setVisibility(View.INVISIBLE);
		et_num = (EditText) findViewById(R.id.et_num);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The brace-less if guards the whole if/else, so a fast repeat click neither shows
				// the empty-amount toast nor submits.
				if(!TwUtil.isFastClick())
					if(TextUtils.isEmpty(et_num.getText().toString())){
						ToastUtil.showShortToast(PayActivity.this, getString(R.string.pje));
					}else{
						TWDataThread.defaultDataThread().runProcess(
								PayActivity.this, INIT_DATA);
					}
			}
		});
	}

	@Override
	public void didProcessBegin(ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		int flag = params.Flag;
		dismissNewProjAlertDialog();
		if (null != err) {
			UiUtil.getInstance().showException(this, err);
		} else {
			switch (flag) {
			case INIT_DATA:
				TWDataInfo info = (TWDataInfo) params.Obj;
				// A null reply leaves the screen open and shows nothing.
				if (null != info) {
					ToastUtil.showShortToast(this, info.getString("message"));
					finish();
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		int flag = params.Flag;
		switch (flag) {
		case INIT_DATA:
			try {
				TWDataInfo info = new TWDataInfo();
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				info.put("userid", TWService.getInstance().getConfig().UserId);
				// Is_Site and Site_Id are sent as strings through String.valueOf.
				info.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
				info.put("siteid", String.valueOf(TWService.getInstance().getConfig().Site_Id));
				// The amount is sent as typed; emptiness is the only check made, at click time.
				info.put("amount", et_num.getText().toString());
				
				params.Obj = getService().getData(
						"m/member/site_wallet/recharge_signdeposit.jhtml",
						info);
			} catch (TWException err) {
				return err;
			}
			break;

		default:
			break;
		}
		return null;
	}

}
