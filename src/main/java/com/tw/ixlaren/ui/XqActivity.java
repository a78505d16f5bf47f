/*
 * Shows one message's content and creation time, fetched from "/newapp/order/getmessage.jhtml"
 * with the message id from the "info" extra and the user, site and company ids from the service
 * config. The load runs through TWDataThread under INIT_DATA. doProcessing builds the request and
 * stores the reply in params.Obj, and didProcessFinish closes the progress dialog and fills the
 * two text views. The reply is kept in info1 and passed to DetailsOrderActivity when the order
 * view is tapped.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class XqActivity extends BaseActivity implements IDataProcess {
	private final int INIT_DATA = 100;
	private TextView xq_msg;
	private TextView xq_time;
	private TextView xq_order;
	private String messageid;
	/**
	 * Loaded message record; null until a load succeeds, and whatever it holds is what the order
	 * click passes on.
	 */
	TWDataInfo info1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xq);

		this.initView();
		this.initData();
	}

	private void initView() {
		setTitle(R.string.xq_title);
		showTitleBar(true);

		xq_msg = (TextView) this.findViewById(R.id.tv_xq_item);
		xq_time = (TextView) this.findViewById(R.id.xq_time);

		xq_order = (TextView) this.findViewById(R.id.xq_order);
		xq_order.setOnClickListener(onClick);

	}

	private void initData() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) this.getIntent()
				.getExtras().getSerializable("info");
		// Without the "info" map, messageid stays null and is sent that way; a map lacking
		// "messageid" makes toString() throw.
		if (hm != null) {
			 messageid = hm.get("messageid").toString();
		}
		// start loading only once the message id is known
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);

	}

	@Override
	public void didProcessBegin(ProcessParams params) {
		switch (params.Flag) {
		case INIT_DATA:
			this.showNewProjAlertDialog();
			break;
		}
	}

	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		switch (params.Flag) {
		case INIT_DATA:
			// The dialog is closed before the error check, so it also goes away on failure.
			this.dismissNewProjAlertDialog();
			break;
		}

		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			TWDataInfo info = (TWDataInfo) params.Obj;
			try {
				switch (params.Flag) {
				case INIT_DATA:
					info1 = (TWDataInfo) params.Obj;
					if (null != info1) {
						// "createdate" must be a decimal millisecond timestamp; anything else
						// makes parseLong throw into the catch below, leaving both views unchanged
						// because content is set after the time.
						String time = info1.getString("createdate");
						// Formats in the device's default time zone.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date data = new Date(Long.parseLong(time));
						xq_time.setText(sdf.format(data));
						xq_msg.setText(info1.getString("content"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		TWDataInfo info = (TWDataInfo) params.Obj;

		switch (params.Flag) {
		case INIT_DATA:
			TWDataInfo parm = new TWDataInfo();
			try {
				// Each request carries the user, site and company ids from the shared config plus
				// the message id.
				parm.put("userid",
						TWService.getInstance().getConfig().UserId);
				parm.put("issite",
						TWService.getInstance().getConfig().Is_Site);
				parm.put("companyid",
						TWService.getInstance().getConfig().ComPanyId);
				parm.put("messageid", messageid);

				params.Obj = getService().getData(
						"/newapp/order/getmessage.jhtml", parm);
			} catch (TWException e) {
				// The error is returned rather than thrown and reaches didProcessFinish as err.
				return e;
			}
			break;
		}
		return null;
	}

	OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(XqActivity.this,
					DetailsOrderActivity.class);
			// info1 goes under "info" with request code 1; tapped before the load finishes, it is
			// null.
			intent.putExtra("info", info1);
			startActivityForResult(intent, 1);
		}
	};
}
