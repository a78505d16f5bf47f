/*
 * Shows a care order and lets the user change its pictures. On creation it loads the order's care
 * details by orderid from the service, then fills two picture slots and two option lists from the
 * response. The user can replace or clear either picture through a camera or gallery popup.
 * Background work goes through TWDataThread, which calls didProcessBegin, doProcessing and
 * didProcessFinish with a flag that selects the request; doProcessing leaves the response in
 * params.Obj for didProcessFinish to read. Messages from the two list adapters arrive on mHandler
 * and toggle isget values in datas1 or datas3, while datas2 holds the chosen picture paths.
 */
package com.tw.ixlaren.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.CareOrderByAdapter;
import com.tw.ixlaren.uiadpter.CareOrderFwAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;
import com.tw.ixlaren.view.MyOrderListView;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CareOrderActivity extends BaseActivity implements IDataProcess {
	
	/**
	 * Message codes the list adapters send to mHandler; msg.obj carries the row position.
	 */
	public static final int  GET_DATA			= 100;
	public static final int  FW_DATA			= 101;
	public static final int  REFRESH_DATA		= 209;
	/**
	 * Flag for the initial detail request, handled in doProcessing and didProcessFinish.
	 */
	private static final int INIT_DATA  		= 1000;
	private static int SAVA_DATA = 1001;
	
	private ImageView iv_care_now, iv_care_last;
	private MyOrderListView list_care_by, list_care_fw;
	private ImageView remove_image1;
	private ImageView remove_image2;
	private TextView  tv_other;
	ImageView big_im;
	LinearLayout list_ly;
	PopupWindow popImg;
	/**
	 * Name of the compressed copy under zipImgPath; it is set before the camera opens and reset
	 * from the copied file after a gallery pick.
	 */
	private String filename;
	/**
	 * Every bitmap shown after a pick is appended here by addbitMBitmap.
	 */
	private ArrayList<Bitmap> imgs;
	boolean flag;
	boolean isSuccess, isRead;
	
	TWBiz biz;
	int selectImgNum;
	
	String  imagePath; 
	String  zipImgPath;
	
	String instalpic;
	String spotpic;
	String isget;
	String orderid;
	String cardid;
	String careid;
	String orderlineid;
	RxPermissions rxPermissions;
	
	/**
	 * OUT_PHOTO is the request code for gallery picks; OUT_CAPTURE names the camera branch in
	 * onActivityResult.
	 */
	private  final int OUT_CAPTURE = 302, OUT_PHOTO = 303;  
	/**
	 * Flag that saves the order; UPLOADIMG1 and UPLOADIMG2 are the flags subMitData uses for
	 * picture uploads.
	 */
	private  final  int SAVA_FINISH = 300;
	private  final  int UPLOADIMG1  = 3012;
	private  final  int UPLOADIMG2  = 3013;
	
	
	CareOrderByAdapter   byAdapter;
	CareOrderFwAdapter   fwAdapter;
	
	public CareOrderActivity() {
		
	}
	/**
	 * Shared click handler for the picture slots, the remove buttons and the popup buttons; the
	 * imgCount set by a slot tap decides which slot a later pick fills.
	 */
	View.OnClickListener   onClick =  new View.OnClickListener() {
		@Override
		public void onClick(View v) { 	
			// Clearing a slot drops its path from datas2 and shows the add-picture drawable again;
			// the other slot is untouched.
			if (v.getId() == R.id.care_remove_image1) { // 删除原来的图片
				TWDataInfo datas = datas2;
				if(datas.containsKey("spotpic")) 
					datas.remove("spotpic");
				iv_care_now.setImageDrawable(getResources().getDrawable(R.drawable.dingdan_addpic));
			}else if(v.getId() == R.id.care_remove_image2){
				TWDataInfo datas = datas2;
				if(datas.containsKey("instalpic"))
					datas.remove("instalpic");
				iv_care_last.setImageDrawable(getResources().getDrawable(R.drawable.dingdan_addpic));
			}else if(v.getId() == R.id.BU_CAP){
				// The consumer gets true only when both permissions are granted; filename is
				// chosen here so onActivityResult can name the compressed copy.
				rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean b) throws Exception {
						if (b) {
							filename = TWUtil.gainGlobalFileName("jpg");
							RxPhotoTool.openCameraImage(CareOrderActivity.this);
						}else {
							RxToast.error("请允许权限");
						}
					}
				});

			}else if(v.getId() == R.id.BU_PO){	
				// The picked image comes back to onActivityResult under OUT_PHOTO.
				Intent getLi = new Intent();
				getLi.setAction(Intent.ACTION_GET_CONTENT);
				getLi.setType("image/*");
				startActivityForResult(getLi, OUT_PHOTO);
			}else if(v.getId() == R.id.BU_CANCEL){
				dimissMenu();	
			}
			else if(v.getId() == R.id.iv_care_now){	
				// 1 sends the next pick to spotpic and iv_care_now; 2 sends it to instalpic and
				// iv_care_last.
				imgCount = 1;
				showImgMenu();
			}
			else if(v.getId() == R.id.iv_care_last){
				imgCount = 2;
				showImgMenu();
			}
		}
	};
	DisplayImageOptions options;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care_order);
		
		// Every placeholder is the add-picture drawable, so a missing or failing URL from the
		// server still shows an empty slot.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.dingdan_addpic)
			.showImageForEmptyUri(R.drawable.dingdan_addpic)
			.showImageOnFail(R.drawable.dingdan_addpic)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer())     //设置图片显示方式
			.build();
		
		// initView must run first: initListener sets listeners on its views, and the INIT_DATA
		// result started by initData fills its adapters and image views.
		initView();
		initListener();
		initData();
	}
	
	private void initData(){
		@SuppressWarnings("unchecked")
		 HashMap<String, Object> params =  (HashMap<String, Object>) getIntent().getSerializableExtra("cpc_data");
		 TWDataInfo    data    = new TWDataInfo();
		 data.putAll(params);
		 // biz.Method is the endpoint the SAVA_FINISH request posts to.
		 biz = TWDict.tiaoXingMaOrderlist();		
		 orderid   = data.getString("orderid");
		 imagePath = TWService.getInstance().getConfig().getImagePath();
		 zipImgPath = TWService.getInstance().getConfig().getZipImagePath();
		 imgs = new ArrayList<Bitmap>();
		 // Starts the detail load; its result arrives in didProcessFinish.
		 TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
		 isRead = false;
		 isSuccess = false;
	}
	private void initListener() {
		iv_care_last.setOnClickListener(onClick);
		iv_care_now.setOnClickListener(onClick);
		remove_image1.setOnClickListener(onClick);
		remove_image2.setOnClickListener(onClick);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves datas2, the slots and the open popup as they were.
		if (RESULT_OK != resultCode){
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		
		String path;	
		Bitmap bitmap;
		switch (requestCode) {
		 // Both request codes read the file behind RxPhotoTool.imageUriFromCamera.
		 case 5001:
		 case OUT_CAPTURE:		
			 path =RxPhotoTool.getRealFilePath(this, RxPhotoTool.imageUriFromCamera);	
	         dimissMenu();
	         File file = new File(path);	
	         if(file.exists()){
	        	 // The capture is compressed in place, then a second compressed copy is written to
	        	 // zipImgPath plus filename; only if that copy succeeds is the slot updated, with
	        	 // datas2 keeping the camera file path and the view showing the copy.
	        	 TWUtil.zipImage(path, path);
	        	boolean flage=TWUtil.zipImage(path, zipImgPath+filename);
        	    
        	    if(flage){
        	    	TWDataInfo datas = datas2;        
        	    	// imgCount 1 fills spotpic; any other value, including 0, fills instalpic.
        	    	if(1 == imgCount){
        	    		if( datas.containsKey("spotpic")) datas.remove("spotpic");
        	    		datas.put("spotpic",path);
        	    	    bitmap = TWUtil.getLoacalBitmap(zipImgPath+filename);
        	    	    iv_care_now.setImageBitmap(addbitMBitmap(bitmap));
        	    	} else {
        	    		if( datas.containsKey("instalpic")) datas.remove("instalpic");
        	    		datas.put("instalpic",path);
		       	    bitmap = TWUtil.getLoacalBitmap(zipImgPath+filename);
		       	 	iv_care_last.setImageBitmap(addbitMBitmap(bitmap));
        	    	}
        	    }
	         }
			break;
		 case OUT_PHOTO:
			 Uri uri = data.getData();
			 if(uri != null){
		         dimissMenu();
		         // Copies the picked content into imagePath; a null result returns here, with the
		         // menu already closed.
		         String newurl = TWUtil.SaveImagtoUrl(data.getData(), imagePath, this);	
		         if(newurl == null) return;
		         // The name TWUtil.getFileName takes from the copy is reused, so photoPath is
		         // imagePath plus that name and the compressed copy is zipImgPath plus the same
		         // name.
		         filename = TWUtil.getFileName(newurl, File.separator);
		         String photoPath = imagePath+filename;
		         boolean flage=TWUtil.zipImage(newurl, zipImgPath+filename);
	        	    
	        	    if(flage){
	        	    	TWDataInfo datas = datas2;        
	        	    	if(1 == imgCount){
	        	    		if( datas.containsKey("spotpic")) datas.remove("spotpic");
	        	    		datas.put("spotpic",photoPath);
	        	    	    bitmap = TWUtil.getLoacalBitmap(zipImgPath+filename);
	        	    	    iv_care_now.setImageBitmap(addbitMBitmap(bitmap));
	        	    	} else {
	        	    		if( datas.containsKey("instalpic")) datas.remove("instalpic");
	        	    		datas.put("instalpic",photoPath);
	        	    	    bitmap = TWUtil.getLoacalBitmap(zipImgPath+filename);
	        	    	    iv_care_last.setImageBitmap(addbitMBitmap(bitmap));
	        	    	}
	        	    }
			 }
		     break;
		default:
			break;
		}
	}
	 
	/**
	 * Keeps a reference to each displayed bitmap in imgs and returns it unchanged, so the call can
	 * wrap setImageBitmap.
	 */
	Bitmap addbitMBitmap(Bitmap bitmap){
		imgs.add(bitmap);
		return bitmap;
	}
	
	private void initView(){
		rxPermissions= new  RxPermissions(this);
		flag = true;
		setTitle(R.string.care_order_title);
		tv_other = (TextView)findViewById(R.id.tv_other);
		tv_other.setText(R.string.care_order_wean);
		tv_other.setVisibility(View.VISIBLE);
		showTitleBar(true);
		remove_image1= (ImageView) findViewById(R.id.care_remove_image1);
		remove_image2= (ImageView) findViewById(R.id.care_remove_image2);
		list_care_by = (MyOrderListView) findViewById(R.id.care_order_by);
		list_care_fw = (MyOrderListView) findViewById(R.id.care_order_fw);
		// Both adapters receive mHandler, whose GET_DATA and FW_DATA cases look rows up in these
		// adapters by position.
		byAdapter = new CareOrderByAdapter(context,mHandler);
		fwAdapter = new CareOrderFwAdapter(context,mHandler);
		list_care_by.setAdapter(byAdapter);
		list_care_fw.setAdapter(fwAdapter);
		iv_care_last = (ImageView) findViewById(R.id.iv_care_last);
		iv_care_now = (ImageView) findViewById(R.id.iv_care_now);
	}
	

	@Override
	public void didProcessBegin(ProcessParams params) {
		// The request and upload flags show the progress dialog; other flags show nothing.
		int flag = params.Flag;
		switch (flag) {
		case SAVA_FINISH:
		case INIT_DATA:
		case UPLOADIMG1:
		case UPLOADIMG2:
			showNewProjAlertDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void didProcessFinish(ProcessParams params, TWException err) {
		// For INIT_DATA the dialog closes whether or not the request failed.
		if(params.Flag == INIT_DATA) dismissNewProjAlertDialog();
		// On error nothing is read from params.Obj.
		if(err != null) UiUtil.getInstance().showException(this,err);
		else {
			@SuppressWarnings("unused")
			TWDataInfo data = (TWDataInfo)params.Obj;
			try {
				switch (params.Flag) {
				case INIT_DATA:
					TWDataInfo initdata = (TWDataInfo) params.Obj;
					ArrayList<TWDataInfo> cares;
					// A null response leaves all fields, maps and adapters unchanged.
					if(null != initdata) {
						orderlineid = initdata.getString("orderlineid");
						// Only the first entry of each list is read; an empty list is skipped.
						cares = (ArrayList<TWDataInfo>) initdata.get("orderresults");
						if(cares != null && !cares.isEmpty()) {
							instalpic = cares.get(0).getString("instalpic");
							spotpic = cares.get(0).getString("spotpic");
							ImageLoader.getInstance().displayImage(instalpic, iv_care_last,options);
							ImageLoader.getInstance().displayImage(spotpic, iv_care_now,options);
							// datas2 starts with the server's picture URLs, which a later pick
							// replaces or a remove drops.
							datas2.put("spotpic", spotpic);
							datas2.put("instalpic", instalpic);
						}
						// The whole list goes to the adapter, while its first entry seeds datas3
						// with cardid and isget.
						cares = (ArrayList<TWDataInfo>) initdata.get("servicecards");
						if(cares != null && !cares.isEmpty()) {
							cardid = cares.get(0).getString("cardid");
							isget = cares.get(0).getString("isget");
							int size = cares.size();
							fwAdapter.setData(cares);
							fwAdapter.notifyDataSetChanged();
							datas3.put("isget", isget);
							datas3.put("cardid", cardid);
						}
						// Read after servicecards, so when both lists have entries the isget field
						// ends up holding the first item care's value.
						cares = (ArrayList<TWDataInfo>) initdata.get("itemcares");
						if(cares != null && !cares.isEmpty()) {
							careid = cares.get(0).getString("careid");
							isget = cares.get(0).getString("isget");
							int size = cares.size();
							byAdapter.setData(cares);
							byAdapter.notifyDataSetChanged();
							datas1.put("isget", isget);
							datas1.put("careid", careid);
						}
					}
					break;
				case SAVA_FINISH:
					data = (TWDataInfo)params.Obj;
					// The success toast appears when the save returned any response object.
					if(null != data)Toast.makeText(context, R.string.myother_tj, Toast.LENGTH_SHORT).show();;
						break;
					default:
						break;
					}	
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	public TWException doProcessing(ProcessParams params) {
		TWException err  = null;
		TWDataInfo data  = (TWDataInfo)params.Obj;
		try {
			switch (params.Flag) {
			case SAVA_FINISH:
				TWDataInfo updata = new TWDataInfo();
				// The save sends the activity's fields; spotpic and instalpic here are the values
				// loaded by INIT_DATA, not the paths in datas2.
				updata.put("userid", this.getService().getConfig().UserId);
				// Is_Site is sent in its string form.
				updata.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
				updata.put("orderid", orderid);
				updata.put("careid", careid);
				updata.put("cardid", cardid);   //卡片
				updata.put("orderlineid", orderlineid);
				updata.put("spotpic", spotpic);
				updata.put("instalpic", instalpic);
				params.Obj = this.getService().getData(biz.Method, updata);
				break;
			case INIT_DATA:
				updata = new TWDataInfo();
				updata.put("orderid", orderid);
				// Only orderid is sent; the response carries orderlineid and the orderresults,
				// servicecards and itemcares lists.
				params.Obj =  this.getService().getData("/m/member/graborader/getcaredetail.jhtml", updata);
				break;
			default:
		      break;
			}
		} catch (TWException e) {
			err = e;
		}
		return err;
	}	
	
	/**
	 * The first call builds and shows the popup; later calls reshow it only if it is hidden.
	 */
	void showImgMenu(){
		if(popImg == null) {
			initImgMenu();
		}else if(!popImg.isShowing())
			popImg.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	private void initImgMenu(){
		View view = getLayoutInflater().inflate(R.layout.img_pop_menu,null, false);
		view.findViewById(R.id.BU_CAP).setOnClickListener(onClick);
		view.findViewById(R.id.BU_PO).setOnClickListener(onClick);
		view.findViewById(R.id.BU_CANCEL).setOnClickListener(onClick);
		
		// The popup spans the full display width and 184 dp of height, converted to pixels, at the
		// bottom of the window.
		int width  = this.getWindowManager().getDefaultDisplay().getWidth();
		int height = TWUtil.dpTopx(this, 184);
		
		popImg = new PopupWindow(view, width,height);
		this.popImg.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
	}
	
	private void dimissMenu(){
		// popImg is created by the first showImgMenu call.
		popImg.dismiss();
	}
	
	@SuppressWarnings("rawtypes")
	private void subMitData( TWDataInfo indata ) { // 提交数据
		if( indata == null ) {
			TWDataThread.defaultDataThread().runProcess(this, SAVA_FINISH);
		} else {
			biz.objData = indata;
			if( 1 == indata.getInt("upload1") ) { // 先上传第一张图片
				ProcessParams  process = new ProcessParams(UPLOADIMG1);
				// process.Data carries the picture path for the upload.
				process.Data  = indata.getString("installpic");
				TWDataThread.defaultDataThread().runProcess(this,process);
			}
			else if( 1 == indata.getInt("upload2") ){ // 在上传第二张图片
				ProcessParams  process = new ProcessParams(UPLOADIMG2);
				process.Data  = indata.getString("spotpic");
				TWDataThread.defaultDataThread().runProcess(this,process);
			}
		}
	}
	/**
	 * datas1 holds the chosen item care (careid, isget), datas2 the picture paths under spotpic
	 * and instalpic, and datas3 the chosen service card (cardid, isget).
	 */
	TWDataInfo  datas1 = new TWDataInfo();
	TWDataInfo  datas2 = new TWDataInfo();
	TWDataInfo  datas3 = new TWDataInfo();
	/**
	 * Slot targeted by the popup: 0 before any slot is tapped, then 1 or 2.
	 */
	int imgCount = 0;
	
	/**
	 * Handles adapter messages; the text of msg.obj is parsed as the row position.
	 */
	Handler      mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// These locals shadow the fields: datas1 is pointed at the activity's datas1 or datas3
			// so writes land there, while datas2 only holds the tapped row, leaving the picture
			// map alone.
			TWDataInfo  datas1 = new TWDataInfo();
			TWDataInfo  datas2 = new TWDataInfo();
			switch (msg.what) {
			case GET_DATA:
				datas1 = CareOrderActivity.this.datas1;
				datas2 = (TWDataInfo) byAdapter.getItem(Integer.parseInt(msg.obj.toString()));
				isget = datas2.getString("isget");
				careid = datas2.getString("careid");
				// Toggles the choice: isget 0 stores 2 and any other number stores 0, so a row
				// with isget 2 is stored back as 0; the isget and careid fields also take the
				// row's values.
				int care = Integer.parseInt(isget);
				if(care == 0) datas1.put("isget", 2);
				else datas1.put("isget", 0);
				datas1.put("careid", careid);
				// Redraws the list after the choice is stored.
				byAdapter.notifyDataSetChanged();
				break;
			case FW_DATA:
				// Same toggle as GET_DATA, but for service cards, writing cardid and isget into
				// datas3.
				datas1 = CareOrderActivity.this.datas3;
				datas2 = (TWDataInfo) fwAdapter.getItem(Integer.parseInt(msg.obj.toString()));
				isget = datas2.getString("isget");
				cardid = datas2.getString("cardid");
				int fw = Integer.parseInt(isget);
				if(fw == 0) datas1.put("isget", 2);
				else datas1.put("isget", 0);
				datas1.put("cardid", cardid);
				fwAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
