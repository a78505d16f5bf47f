/*
 * Handles a third gas-equipment form. After onCreate sets the layout, initView binds the widgets
 * into fields and then runs initDate and setListeners in order. One onClick serves every
 * registered view and chooses its action by comparing view ids. The possible actions are going
 * back, calling Alert with the save label, opening a fixed option list through SingleSeleDlialog,
 * or calling showDateSet for the date view.
 */
package com.fennefen.kfapp.activity.custinfo.GasEquipment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.interfac.Initialize;

public class GasEquipActivity10BQG extends BaseActivity implements Initialize, View.OnClickListener {

	/**
	 * The back button maps to onBackPressed, and the right button maps to the Alert call.
	 */
	private Button bar_button_left;
	private Button top_button_right;
	private TextView tv_dialog_gzqd;
	private TextView tv_dialog_azwz;
	private TextView tv_dialog_tfqk;
	private TextView tv_dialog_ywzwdg;
	private TextView tv_dialog_syqk;
	private TextView tv_dialog_ywjg;
	private TextView tv_dialog_qmx;
	private TextView tv_date_dialog_azsj;
	/**
	 * These EditTexts are bound in initView, but nothing in this class reads them or attaches a
	 * listener.
	 */
	private EditText ed_mc;
	private EditText ed_pp;
	private EditText ed_xh;
	private TextView tv_dialog_lx;
	private EditText ed_azdw;
	private EditText ed_sfywxz;
	private EditText ed_rqyjms;
	private EditText ed_bz;
	private EditText ed_synx;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initView so that findViewById can locate the ids; otherwise it
		// returns null and setListeners would throw.
		setContentView(R.layout.activity_gas_equip_activity10_bqg);
		initView();
	}
	
	@Override
	public void initView() {
		bar_button_left = (Button) findViewById(R.id.bar_button_left);
		// top_button_right refers to the view with id bar_button_right.
		top_button_right = (Button) findViewById(R.id.bar_button_right);
		tv_dialog_gzqd = (TextView) findViewById(R.id.tv_dialog_gzqd);
		tv_dialog_azwz = (TextView) findViewById(R.id.tv_dialog_azwz);
		tv_dialog_tfqk = (TextView) findViewById(R.id.tv_dialog_tfqk);
		tv_dialog_ywzwdg = (TextView) findViewById(R.id.tv_dialog_ywzwdg);
		tv_dialog_syqk = (TextView) findViewById(R.id.tv_dialog_syqk);
		tv_dialog_ywjg = (TextView) findViewById(R.id.tv_dialog_ywjg);
		tv_dialog_qmx = (TextView) findViewById(R.id.tv_dialog_qmx);
		tv_date_dialog_azsj = (TextView) findViewById(R.id.tv_date_dialog_azsj);
		ed_mc = (EditText) findViewById(R.id.ed_mc);
		ed_pp = (EditText) findViewById(R.id.ed_pp);
		ed_xh = (EditText) findViewById(R.id.ed_xh);
		tv_dialog_lx = (TextView) findViewById(R.id.tv_dialog_lx);
		ed_azdw = (EditText) findViewById(R.id.ed_azdw);
		ed_sfywxz = (EditText) findViewById(R.id.ed_sfywxz);
		ed_rqyjms = (EditText) findViewById(R.id.ed_rqyjms);
		ed_bz = (EditText) findViewById(R.id.ed_bz);
		ed_synx = (EditText) findViewById(R.id.ed_synx);
		
		// The order matters here, because setListeners dereferences every field, so all lookups
		// must finish first.
		initDate();
		setListeners();
	
	}

	@Override
	public void initDate() {
		
	}

	@Override
	public void setListeners() {
		bar_button_left.setOnClickListener(this);
		top_button_right.setOnClickListener(this);
		tv_dialog_gzqd.setOnClickListener(this);
		tv_dialog_azwz.setOnClickListener(this);
		tv_dialog_tfqk.setOnClickListener(this);
		tv_dialog_ywzwdg.setOnClickListener(this);
		tv_dialog_syqk.setOnClickListener(this);
		tv_dialog_ywjg.setOnClickListener(this);
		tv_dialog_qmx.setOnClickListener(this);
		tv_date_dialog_azsj.setOnClickListener(this);
		tv_dialog_lx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Matching uses ids in a fixed top-to-bottom order: the first equal id decides the action,
		// and unknown ids fall through with no effect.
		if(bar_button_left.getId() == v.getId()) {
			this.onBackPressed();
		}else if (top_button_right.getId() == v.getId()) {
			Alert("保存");
		}else if(tv_dialog_gzqd.getId() == v.getId()){
			// Option arrays are built fresh for each tap, and each one starts with the " --"
			// placeholder at index 0.
			String[] gzqd = {" --","公司自营","公司代理","专卖店","商场","网店","私人网点","开发商","其他"};
			SingleSeleDlialog(tv_dialog_gzqd,gzqd);
		}else if(tv_dialog_lx.getId() == v.getId()){
			String[] lx = {" --","不锈钢波纹管","胶管","镀锌管","铝塑管","其他"};
			SingleSeleDlialog(tv_dialog_lx,lx);
		}else if(tv_dialog_azwz.getId() == v.getId()){
			String[] az = {" --","灶台下","灶台上","其他"};
			SingleSeleDlialog(tv_dialog_azwz,az);
		}else if(tv_dialog_tfqk.getId() == v.getId()){
			// As in GasEquipActivity09BHG, tv_dialog_tfqk gets the placeholder plus two choices.
			String[] th = {" --","否","是"};
			SingleSeleDlialog(tv_dialog_tfqk,th);
		}else if(tv_dialog_ywzwdg.getId() == v.getId()){
			String[] ywzwdg = {" --","无","有"};
			SingleSeleDlialog(tv_dialog_ywzwdg,ywzwdg);
		}else if(tv_dialog_syqk.getId() == v.getId()){
			// The last entry in this syqk list differs from the last entry GasEquipActivity09BHG
			// uses for the same view.
			String[] syqk = {" --","正常","良好","老化","过期","暗埋","超长"};
			SingleSeleDlialog(tv_dialog_syqk,syqk);
		}else if(tv_dialog_ywjg.getId() == v.getId()){
			String[] ywjg = {" --","无","有"};
			SingleSeleDlialog(tv_dialog_ywjg,ywjg);
		}else if(tv_dialog_qmx.getId() == v.getId()){
			String[] qmx = {" --","正常","漏气"};
			SingleSeleDlialog(tv_dialog_qmx,qmx);
		}else if(tv_date_dialog_azsj.getId() == v.getId()){
			// Only tv_date_dialog_azsj is routed to showDateSet.
			showDateSet(tv_date_dialog_azsj);
		}
	}

}
