/*
 * Lets the user either add a new engineer or edit an existing one, depending on the "is_edit"
 * value in the "cpc_str" intent extra. In add mode the user picks a region through three chained
 * AreaSearchActivity launches (province, then city, then district), and the region text is put in
 * front of the typed address. In edit mode the area row is hidden and a toggle image sets the
 * engineer's status. Tapping the finish text checks the input and hands a SUM_DATA job to
 * TWDataThread: doProcessing posts to a save or update endpoint, and didProcessFinish closes the
 * screen with RESULT_OK on success. The mode fields is_edit, is_more, im_stat and engineer_id are
 * set in onCreate and read later by the click handler and by doProcessing.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的工程师 添加
 */
public class MyAddEngineerActivity extends BaseActivity implements
		TWDataThread.IDataProcess {
	private EditText et_name ; //姓名
	private EditText et_add ;//地址
	private EditText et_phone ;//手机号码
	private TextView tv_area ;//地区
	private TextView tv_other ;//完成
	private LinearLayout ly_area ;
	private ImageView im_select ;
	private LinearLayout ly_state ;
	private TextView tv_reminder ;
	/**
	 * Flag that routes the submit job through doProcessing and didProcessFinish.
	 */
	private static final int SUM_DATA = 1003;        //提交数据
	private static final int SAVE_DATA = 1004;        //保存数据
	/**
	 * Parameter map, rebuilt for each AreaSearchActivity launch and passed as the "cpc_str" extra.
	 */
	HashMap<String, Object> inhs ;
	
	HashMap<String,String> pmap ;
	HashMap<String,String> cmap ;
	HashMap<String,String> amap ;
	/**
	 * Request codes for the three area-picking steps; each step's result handler launches the next
	 * step.
	 */
	private final int SEARCH_PROV = 4096+7;
	private final int SEARCH_CITY = 4096+8;
	private final int SEARCH_PCITY = 4096+9;
	
	
	/**
	 * Names and ids collected across the three picking steps; the three names are joined into
	 * tv_area after the last step.
	 */
	String province ;
	String city ;
	String county ;
	String provinceID ;
	String cityID ;
	String addrID ;
	
	/**
	 * "0" means add mode; any other value means edit mode.
	 */
	String is_edit ;
	String engineer_stat ;
	String engineer_id ;
	/**
	 * Set to 1 only in add mode; when it is 1, sumData puts the picked area text in front of the
	 * address.
	 */
	int is_more ;//多选 还是单选
	/**
	 * Holds 0 or 1 to match the toggle icon; sent as engineer_stat only in edit mode.
	 */
	int im_stat ;//选择状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_engineer_add_view);
		// Views must be looked up before intiData fills them and before listeners are attached.
		initView();
		intiData();
		initListener();
	}

	private void initView() {
		ly_area = (LinearLayout) findViewById(R.id.ly_area) ;
		im_select = (ImageView) findViewById(R.id.im_select) ;
		ly_state = (LinearLayout) findViewById(R.id.ly_state) ;
		tv_other = (TextView) findViewById(R.id.tv_other) ;
		tv_other.setVisibility(View.VISIBLE);    // 提交显示
		
		et_name = (EditText) findViewById(R.id.et_name) ;
		et_add = (EditText) findViewById(R.id.et_add) ;
		et_phone = (EditText) findViewById(R.id.et_phone) ;
		tv_area = (TextView) findViewById(R.id.tv_area) ;
		
		tv_reminder = (TextView) findViewById(R.id.tv_reminder) ;
		
	}
	
	private void intiData() {
		// The reminder is shown only when HomeActivity.mAList holds more than one entry.
		if (HomeActivity.mAList!=null&&HomeActivity.mAList.size() > 1) {
			tv_reminder.setVisibility(View.VISIBLE);
		} else {
			tv_reminder.setVisibility(View.GONE);
		}
		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getSerializableExtra("cpc_str"); 
		if (hm != null) {
			TWDataInfo info = new TWDataInfo() ;
			info.putAll(hm);
			// The map must contain "is_edit"; "0" selects add mode, and in edit mode the same map
			// supplies the engineer's stored fields.
			is_edit = hm.get("is_edit").toString() ;
			if (is_edit.equals("0")) {//添加
				setTitle(R.string.server_engineer_add) ;
				tv_other.setText(getResources().getString(R.string.my_engineer_ok));
				is_more = 1 ;
				//多地区
				tv_reminder.setText(getResources().getString(R.string.tv_reminder).replace("{0}", TWBiz.companyname));
			} else {//修改
				setTitle(R.string.my_engineer_xq) ;
				tv_other.setText(getResources().getString(R.string.my_engineer_xiugai));
				
				et_name.setText(info.getString("engineer_name"));
				et_phone.setText(info.getString("engineer_mobile"));
				et_add.setText(info.getString("engineer_address"));
				engineer_id = info.getString("engineer_id") ;
				engineer_stat = info.getString("engineer_stat") ;
				
				ly_area.setVisibility(View.GONE);
				ly_state.setVisibility(View.VISIBLE);

				//修改状态
				if (Integer.parseInt(engineer_stat)== 0) {
					im_stat = 0;
					im_select.setImageResource(R.drawable.icon_off);
				} else {
					im_stat = 1;
					im_select.setImageResource(R.drawable.icon_open);
				}
				tv_reminder.setText(getResources().getString(R.string.tv_reminder).replace("{0}", TWBiz.companyname));
			}
		}
		showTitleBar(true);
	}

	private void initListener() {
		tv_area.setOnClickListener(onClick);
		tv_other.setOnClickListener(onClick);
		im_select.setOnClickListener(onClick);
	}

	View.OnClickListener onClick =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tapping only flips the local state and icon; nothing is sent until the user submits.
			if (v.getId() == R.id.im_select) {
				if (im_stat==0) {
					im_stat = 1 ;
					im_select.setImageResource(R.drawable.icon_open);
				} else {
					im_stat = 0 ;
					im_select.setImageResource(R.drawable.icon_off);
				}
			} else 
			if (v.getId() == R.id.tv_other) {
				sumData();
			}else 
			if (v.getId() == R.id.tv_area) {//地区选择
				// Province step: flag 1 plus the user id. If reading the user id throws, the
				// launch still goes ahead without "userid".
				inhs = new HashMap<String, Object>() ;
				try {
					inhs.put("userid", getService().getConfig().UserId) ;
				} catch (TWException e) {
					e.printStackTrace();
				} 
				inhs.put("flag", 1);
				inhs.put("title", "省份列表");
				Intent intent =new Intent(MyAddEngineerActivity.this, AreaSearchActivity.class);
				intent.putExtra("cpc_str",inhs);
				startActivityForResult(intent,SEARCH_PROV); 
			}
			
		}
	} ;
	
	
	
	/**
	 *调接口 添加 
	 */
	void sumData() {
		// Stays empty unless is_more is 1, so in edit mode the address is only the typed text.
		String strm1 ="" ;
		TWDataInfo infs = new TWDataInfo() ;
		String strm = et_name.getText().toString().trim() ;//姓名
		if (strm.length()== 0) {
			Toast.makeText(this, R.string.server_engineer_check_name, Toast.LENGTH_LONG).show(); 
			return ;
		}
		infs.put("engineer_name", strm);
		
		strm = et_phone.getText().toString().trim() ;//手机号码
		// The phone must be exactly 11 characters after trimming, and its characters are not
		// checked; a 10-character entry is rejected.
		if (strm.length()!= 11) {
			Toast.makeText(this, R.string.my_add_engineer_phone_s, Toast.LENGTH_LONG).show(); 
			return ;
		}
		infs.put("engineer_mobile", strm);
		
		strm = et_add.getText().toString().trim() ;//地址
		if (is_more == 1) {
			strm1 = tv_area.getText().toString().trim();
		}
		// The area and street text are joined with no separator, for example area "ABC" plus "5
		// Road" gives "ABC5 Road".
		infs.put("engineer_address", strm1+strm);//地址
		
		infs.put("remark", "");//备注
		
		// params.Obj carries the map to doProcessing, which adds the ids and replaces Obj with the
		// server reply.
		TWDataThread.ProcessParams parm = new TWDataThread.ProcessParams(SUM_DATA);
		parm.Obj = infs ;
		TWDataThread.defaultDataThread().runProcess(this, parm);
	}
	
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		showNewProjAlertDialog();
	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		dismissNewProjAlertDialog();
		if (err != null) {
			UiUtil.getInstance().showException(this, err);
		} else {
			// On success Obj holds the server reply; a null reply shows no toast and keeps the
			// screen open.
			TWDataInfo info = (TWDataInfo) params.Obj;
			switch (params.Flag) {
			case SUM_DATA:
				TWDataInfo result = (TWDataInfo) params.Obj;
				if (null != result) {//提交成功
					Toast.makeText(this, R.string.my_engineer_ok1, Toast.LENGTH_SHORT).show();
					CallBack() ;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Returns RESULT_OK with an empty "cpc_str" extra to the caller and closes this screen.
	 */
	private void CallBack() {
		Intent intent = new Intent();
		intent.putExtra("cpc_str","");
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		int Flag = params.Flag;
		switch (Flag) {
		case SUM_DATA://添加
			try {
				TWDataInfo info = (TWDataInfo) params.Obj;
				// The user and company ids are taken from the service config here, not in sumData.
				info.put("userid", TWService.getInstance().getConfig().UserId);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				// Add mode always sends status 0 to save.jhtml; edit mode sends engineer_id and
				// the toggle state to update.jhtml.
				if (is_edit.equals("0")) {
					info.put("engineer_stat", 0);
					params.Obj = getService().getData("/m/member/site_engineer/save.jhtml", info);
				} else {
					info.put("engineer_id", engineer_id);
					if (im_stat== 0) {
						info.put("engineer_stat", 0);
					} else {
						info.put("engineer_stat", 1);
					}
					params.Obj = getService().getData("/m/member/site_engineer/update.jhtml", info);
				}
				
			} catch (TWException e) {
				// The returned exception reaches didProcessFinish as err and is shown there.
				return e;
			}
			break;
			
		default:
			break;
		}
		return null;
	}
	/**
	 * 地区选择
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick ends the chain; names chosen earlier stay in the fields and tv_area is
		// not changed.
		if (RESULT_OK != resultCode) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		pmap = new HashMap<String,String>();
		cmap = new HashMap<String,String>();
		amap = new HashMap<String,String>();
		switch (requestCode) {
		case SEARCH_PROV:
			TWDataInfo item = new TWDataInfo() ;
			// The returned "cpc_str" extra must be a Map holding "area_id" and "area_name".
			item.putAll((Map<? extends String, ? extends Object>) data.getSerializableExtra("cpc_str"));
			pmap.put("area_id", item.getString("area_id"));
			pmap.put("area_name", item.getString("area_name"));
			province = item.getString("area_name");
			provinceID = item.getString("area_id");
			
			// The next step gets the chosen province id with flag 2 to list its cities.
			inhs = new HashMap<String, Object>() ;
			inhs.put("area_id", provinceID);
			inhs.put("flag", 2);
			inhs.put("title", "城市列表");
			
			Intent intent = new Intent(MyAddEngineerActivity.this,AreaSearchActivity.class);
			intent.putExtra("cpc_str",inhs);
			startActivityForResult(intent,SEARCH_CITY);
			break;
		case SEARCH_CITY:
			item = new TWDataInfo() ;
			item.putAll((Map<? extends String, ? extends Object>) data.getSerializableExtra("cpc_str"));
			cmap.put("area_id", item.getString("area_id"));
			cmap.put("area_name", item.getString("area_name"));
			city = item.getString("area_name");
			cityID = item.getString("area_id");

			// The city id with flag 3 requests the district list.
			inhs = new HashMap<String, Object>() ;
			inhs.put("area_id", cityID);
			inhs.put("flag", 3);
			inhs.put("title", "地区列表");
			
			intent = new Intent(MyAddEngineerActivity.this,AreaSearchActivity.class);
			intent.putExtra("cpc_str",inhs);
			startActivityForResult(intent,SEARCH_PCITY);
			break;
		case SEARCH_PCITY:
			item = new TWDataInfo() ;
			item.putAll((Map<? extends String, ? extends Object>) data.getSerializableExtra("cpc_str"));
			amap.put("area_id", item.getString("area_id"));
			amap.put("area_name", item.getString("area_name"));
			county = item.getString("area_name");
			addrID = item.getString("area_id");

			// tv_area changes only after all three steps return RESULT_OK, and the names are
			// joined with no separator.
			tv_area.setText(province+city+county);
			break;

		default:
			break;
		}
		
	}
	
}
