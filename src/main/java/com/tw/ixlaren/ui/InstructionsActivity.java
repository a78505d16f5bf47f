/*
 * Shows an exam's instructions from paper details passed as a serializable map under TWDataInfo,
 * and starts the test. The map is copied into the info field, and its paperheaderid is sent with
 * the user and site settings from TWService to the begin-test endpoint. Pressing the start button
 * runs that request through TWDataThread with GENERATING_TEST, opens TestActivity with the same
 * info and flag, then finishes this screen.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.HashMap;

/**
 * 
 * 考试说明
 * 
 */
public class InstructionsActivity extends BaseActivity implements
		TWDataThread.IDataProcess {
	/**
	 * Flag for the begin-test request, also handed to TestActivity as its flag extra.
	 */
	private final int GENERATING_TEST = 1001;
	private TWDataInfo info;
	private TextView tv_text1, tv_text2, tv_text3, tv_text4, tv_text5, tv_text6;
	private String paperheaderid;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        initView();
    	initData();
    	initListener();
    }
	
	public void initView(){
		// Copies the map into a TWDataInfo so getString can read the paper fields, including the
		// paperheaderid that doProcessing needs.
		HashMap<String, Object> hm = (HashMap<String, Object>) this.getIntent().getSerializableExtra("TWDataInfo");
		if (hm != null) {
			info = new TWDataInfo();
			info.putAll(hm);
			paperheaderid=info.getString("paperheaderid");
		}
		
		tv_text1=(TextView)findViewById(R.id.tv_text1);
		tv_text2=(TextView)findViewById(R.id.tv_text2);
		tv_text3=(TextView)findViewById(R.id.tv_text3);
		tv_text4=(TextView)findViewById(R.id.tv_text4);
		tv_text5=(TextView)findViewById(R.id.tv_text5);
		tv_text6=(TextView)findViewById(R.id.tv_text6);
		setTitle(R.string.title_activity_instructions);
		showTitleBar(true);
	}
	
	public void initData(){
		// Fills the six TextViews from info by key, showing each value as given.
		tv_text1.setText(info.getString("paperdescribe1"));//试卷描述（显示分为两个部分）
		tv_text2.setText(info.getString("paperdescribe2"));//试卷描述（显示分为两个部分）
		tv_text3.setText(info.getString("testbegintime"));//考试规定时间
		tv_text4.setText(info.getString("testlongtime"));//考试规定时长
		tv_text5.setText(info.getString("totalscroe"));//考试总分
		tv_text6.setText(info.getString("passscroe"));//考试及格分
	}
	
	public void initListener(){
		findViewById(R.id.layout_generating_test).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is queued first, then TestActivity receives the same paper details
				// and the GENERATING_TEST flag.
				TWDataThread.defaultDataThread().runProcess(InstructionsActivity.this, GENERATING_TEST);
				Intent it = new Intent(InstructionsActivity.this, TestActivity.class);
				it.putExtra("TWDataInfo", info);
				it.putExtra("flag", GENERATING_TEST);
				startActivityForResult(it, 123);
				finish();
			}
		});
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// Shown for every request this class starts, and dismissed in didProcessFinish on both
		// success and error.
		showNewProjAlertDialog();
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWException err = null;
		// Builds the request parameters in a local TWDataInfo, so the field info keeps the paper
		// details from the intent.
		TWDataInfo info = new TWDataInfo();
		try {
			switch (params.Flag) {
			case GENERATING_TEST:
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("issite", TWService.getInstance().getConfig().Is_Site);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				info.put("siteid", TWService.getInstance().getConfig().Site_Id);
				info.put("paperheaderid", paperheaderid);
				TWDataInfo data = getService().getData(
						"newapp/order/begintestpaper.jhtml", info);
				// The response goes back through params.Obj for didProcessFinish.
				params.Obj = data;
				break;
			}

		} catch (TWException ex) {
			err = ex;
		}
		// Null means success; a TWException from getData is returned so that didProcessFinish can
		// show it.
		return err;
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			TWDataInfo info = (TWDataInfo) params.Obj;
			switch (params.Flag) {
			case GENERATING_TEST:
				break;
			}
		}
	}

}
