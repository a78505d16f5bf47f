/*
 * Lets a user view and replace two photos on a care order and opens screens for a message and a
 * service card. onCreate binds the views and listeners, then reads the "cpc_data" extra and queues
 * INIT_DATA. doProcessing sends the request and stores the reply in the params' Obj.
 * didProcessFinish then copies the first entry of each returned list into fields and into datas1,
 * datas2 and datas3. Tapping a photo sets imgCount to 1 or 2 and opens a popup menu.
 * onActivityResult writes the chosen path to datas2 under "spotpic" or "instalpic" and shows the
 * compressed bitmap.
 */
package com.tw.ixlaren.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保修信息填写
 *
 */
public class KeepOrderActivity extends BaseActivity implements TWDataThread.IDataProcess {
	String orderid;
	String orderlineid;
	String careid;
	String cardid;
	String spotpic;
	String instalpic;
	boolean flag;
	TWBiz biz;
	ImageView big_im;
	LinearLayout list_ly;
	int selectImgNum;
	/**
	 * These flags go to TWDataThread and are switched on in didProcessBegin, didProcessFinish and
	 * doProcessing; OUT_PHOTO is also the request code for the gallery pick.
	 */
	private static final int INIT_DATA=1000;
	private static int SAVA_DATA=1001;
	private final int OUT_CAPTURE=302;
	private final int OUT_PHOTO=303;
	private final int SAVA_FINISH=300;
	private final int UPLOADIMG1=3012;
	private final int UPLOADIMG2=3013;
	private TextView tv_msg;
	private TextView tv_fw;
	private ImageView remove_image1;
	private ImageView remove_image2;
	/**
	 * Every bitmap shown from a picked photo is added here by addbitMBitmap.
	 */
	private ArrayList<Bitmap> imgs;
	private TextView tv_other;
	/**
	 * Name of the compressed copy under zipImgPath: it is set before the camera opens, or from the
	 * gallery file's name.
	 */
	private String filename;
	String imagePath;
	private ImageView iv_care_last, iv_care_now;
	String zipImgPath;
	/**
	 * Slot that the next picked photo fills: 1 means spotpic and iv_care_now, and any other value
	 * means instalpic and iv_care_last.
	 */
	int imgCount = 0;
	PopupWindow popImg;
	
	DisplayImageOptions options;
	
	RxPermissions rxPermissions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keep_order_view);
		
		// The add-picture drawable is shown while loading, for an empty URI and on failure, so a
		// slot with no photo still offers the add button.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.dingdan_addpic)
		.showImageForEmptyUri(R.drawable.dingdan_addpic)
		.showImageOnFail(R.drawable.dingdan_addpic)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer()).build();
		
		// initView must run first, because initListener sets listeners on the views it looks up
		// and onClick uses the rxPermissions it creates; initData then queues the first request.
		initView();
		initListener();
		initData();
	}


	private void initData() {
		// The caller must pass a serializable HashMap under "cpc_data"; copying it into a
		// TWDataInfo lets getString read orderid.
		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getSerializableExtra("cpc_data");
		TWDataInfo map = new TWDataInfo();
		map.putAll(hm);
		biz=TWDict.tiaoXingMaOrderlist();
		orderid=map.getString("orderid");
		this.imagePath=TWService.getInstance().getConfig().getImagePath();
		this.zipImgPath=TWService.getInstance().getConfig().getZipImagePath();
		imgs=new ArrayList<Bitmap>();
		// INIT_DATA is queued only after orderid is set, because doProcessing reads orderid to
		// build the request.
		TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
		isRead=false;
		isSuccess=false;
	}

	private OnClickListener onClick = new OnClickListener() {
		public void onClick(View paramAnonymousView){

		// One listener serves both the form views and the popup menu buttons, and it dispatches on
		// the view id.
		if(paramAnonymousView.getId()==R.id.care_remove_image1){
			// Clearing a slot drops its key from datas2 and restores the placeholder; the spotpic
			// and instalpic fields keep their values.
			if(datas2.containsKey("spotpic")){
				datas2.remove("spotpic");
			}
			iv_care_now.setImageDrawable(getResources().getDrawable(R.drawable.dingdan_addpic));
		}else if(paramAnonymousView.getId()==R.id.care_remove_image2){
			if(datas2.containsKey("instalpic")){
				datas2.remove("instalpic");
			}
			iv_care_last.setImageDrawable(getResources().getDrawable(R.drawable.dingdan_addpic));
		}else if (paramAnonymousView.getId()==R.id.BU_CAP) {
			// The camera opens only when both camera and storage permission are granted; filename
			// is chosen first so onActivityResult knows where to write the compressed copy.
			rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.subscribe(new Consumer<Boolean>() {
						@Override
						public void accept(Boolean aBoolean) throws Exception {
							if(aBoolean){
								filename = TWUtil.gainGlobalFileName("jpg");
								RxPhotoTool.openCameraImage(KeepOrderActivity.this);
							}else{
								RxToast.error("请允许权限");
							}
						}
					});

		} else if (paramAnonymousView.getId()==R.id.BU_PO) {
			// Accepts any image type, and the result comes back under OUT_PHOTO.
			Intent localIntent = new Intent();
			localIntent.setAction(Intent.ACTION_GET_CONTENT);
			localIntent.setType("image/*");
			startActivityForResult(localIntent, OUT_PHOTO);
		} else if (paramAnonymousView.getId()==R.id.BU_CANCEL) {
			dimissMenu();
		} else if (paramAnonymousView.getId()==R.id.iv_care_now) {
			imgCount = 1;
			showImgMenu();
		} else if (paramAnonymousView.getId()==R.id.keep_order_msg) {
			// This screen and the card screen below both use request code 1, which
			// onActivityResult's switch sends to its default branch.
			Intent intent=new Intent(KeepOrderActivity.this,KeepOrderMsgActivity.class);
			startActivityForResult(intent, 1);
		} else if (paramAnonymousView.getId()==R.id.keep_order_fw) {
			Intent intent=new Intent(KeepOrderActivity.this,KeepOrderCardActivity.class);
			startActivityForResult(intent, 1);
		} else if (paramAnonymousView.getId()==R.id.iv_care_last) {
			imgCount = 2;
			showImgMenu();
		}
	}
};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		TWDataInfo info= new TWDataInfo();
		// Results other than OK, such as a cancel, go to the base class; OK results are handled
		// here without calling super.
		if (Activity.RESULT_OK ==resultCode){
			switch (requestCode) {
				case OUT_CAPTURE:// 无裁剪拍照
				// 5001 is handled the same way as OUT_CAPTURE.
				case 5001:
					dimissMenu();
					// The path of the file behind RxPhotoTool.imageUriFromCamera is read back
					// here.
					String str = RxPhotoTool.getRealFilePath(this, RxPhotoTool.imageUriFromCamera);
					File file = new File(str);
					if (file.exists()) {
						// The photo is compressed in place first and then again into zipImgPath +
						// filename; only the second result decides whether the slot is updated.
						TWUtil.zipImage(str, str);
						if (TWUtil.zipImage(str, this.zipImgPath+this.filename)) {
							// info refers to datas2 itself, so the puts below change datas2; the
							// path str is stored, while the preview comes from the compressed
							// copy.
							info = datas2;
							if (1 == imgCount) {
								if(info.containsKey("spotpic")){
									info.remove("spotpic");
								}
								info.put("spotpic", str);
								iv_care_now.setImageBitmap(addbitMBitmap(TWUtil.getLoacalBitmap(this.zipImgPath+this.filename)));
							} else {
								if(info.containsKey("instalpic")){
									info.remove("instalpic");
								}
								info.put("instalpic", str);
								iv_care_last.setImageBitmap(addbitMBitmap(TWUtil.getLoacalBitmap(this.zipImgPath+this.filename)));
							}
						}
					}
					break;
				case OUT_PHOTO:// 从相册找照片
					// A pick with no data URI leaves the menu open and changes nothing.
					if (null != data.getData()) {
						dimissMenu();
						// The picked image is saved under imagePath; path is null when that fails,
						// and then nothing is updated.
						String path=TWUtil.SaveImagtoUrl(data.getData(), imagePath,this);
						info=datas2;
						if (null != path) {
							// filename is taken from path using File.separator, so the stored URL
							// imagePath + filename and the compressed copy under zipImgPath share
							// one name.
							filename=TWUtil.getFileName(path,File.separator);
							String url = imagePath + filename;
							if (TWUtil.zipImage(path, this.zipImgPath+this.filename)) {
								if (1 == imgCount) {
									if(info.containsKey("spotpic")){
										info.remove("spotpic");
									}
									info.put("spotpic", url);
									iv_care_now.setImageBitmap(addbitMBitmap(TWUtil.getLoacalBitmap(this.zipImgPath+this.filename)));
								} else {
									if(info.containsKey("instalpic")){
										info.remove("instalpic");
									}
									info.put("instalpic", url);
									iv_care_last.setImageBitmap(addbitMBitmap(TWUtil.getLoacalBitmap(this.zipImgPath+this.filename)));
								}
							}
						}
					}
					break;
				default:
					break;
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 加入到集合，统一管理资源
	 * @param paramBitmap
	 * @return
	 */
	Bitmap addbitMBitmap(Bitmap paramBitmap) {
		// Keeps a reference so the shown bitmaps are held in one list, and returns its argument so
		// it can wrap setImageBitmap's argument.
		this.imgs.add(paramBitmap);
		return paramBitmap;
	}
	

	private void initView() {
		this.rxPermissions = new RxPermissions(this);
		this.flag=true;
		setTitle(R.string.care_order_title);
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setText(R.string.care_order_wean);
		tv_other.setVisibility(View.VISIBLE);
		showTitleBar(true);
		tv_msg=(TextView) findViewById(R.id.keep_order_msg);
		tv_fw=(TextView) findViewById(R.id.keep_order_fw);
		remove_image1=(ImageView) findViewById(R.id.care_remove_image1);
		remove_image2=(ImageView) findViewById(R.id.care_remove_image2);
		iv_care_last = (ImageView) findViewById(R.id.iv_care_last);
		iv_care_now = (ImageView) findViewById(R.id.iv_care_now);
	}

	private void initListener() {
		iv_care_last.setOnClickListener(this.onClick);
		iv_care_now.setOnClickListener(this.onClick);
		this.remove_image1.setOnClickListener(this.onClick);
		this.remove_image2.setOnClickListener(this.onClick);
		
	}

	public static final int GET_DATA=100;
	public static final int FW_DATA=101;
	boolean isSuccess;
	
	public static final int REFRESH_DATA=209;
	boolean isRead;
	/**
	 * datas1 holds careid and isget, datas2 holds the two photo paths, and datas3 holds cardid and
	 * isget; INIT_DATA fills all three, and photo picks and removals also change datas2.
	 */
	TWDataInfo datas1=new TWDataInfo();
	TWDataInfo datas2=new TWDataInfo();
	TWDataInfo datas3=new TWDataInfo();
	
	@Override
	public void didProcessBegin(ProcessParams paramProcessParams) {
		// SAVA_FINISH, INIT_DATA and the two upload flags show the progress dialog, and any other
		// flag shows nothing.
		int i = paramProcessParams.Flag;
		switch (i) {
		case SAVA_FINISH:
		case INIT_DATA:
		case UPLOADIMG1:
		case UPLOADIMG2:
			this.showNewProjAlertDialog();
			break;

		default:
			break;
		}		
	}
	
	@Override
	public void didProcessFinish(ProcessParams paramProcessParams, TWException paramTWException) {
		// Only INIT_DATA closes the dialog, and it does so before the error check so a failed load
		// also closes it.
		if(paramProcessParams.Flag==INIT_DATA){
			this.dismissNewProjAlertDialog();
		}
		if(paramTWException!=null){
			UiUtil.getInstance().showException(this, paramTWException);
		}else{
			TWDataInfo info=(TWDataInfo) paramProcessParams.Obj;
			try {
				switch (paramProcessParams.Flag) {
				case SAVA_FINISH:
					info=(TWDataInfo) paramProcessParams.Obj;
					if(info!=null){
						// The toast appears whenever the save returns a non-null reply.
						Toast.makeText(this.context, R.string.myother_tj, Toast.LENGTH_SHORT).show();
					}
					break;
				case INIT_DATA:
					info=(TWDataInfo) paramProcessParams.Obj;
					if(info!=null){
						// Only the first entry of each list is read, and a missing or empty list
						// leaves the matching fields and map unchanged.
						orderlineid=info.getString("orderlineid");
						// Only the first element of each returned list is used. An empty list
						// is skipped.
						ArrayList<TWDataInfo> orderresults = (ArrayList<TWDataInfo>)(info.get("orderresults"));
						if(orderresults!=null && !orderresults.isEmpty()){
							instalpic=orderresults.get(0).getString("instalpic");
							spotpic=orderresults.get(0).getString("spotpic");
							// instalpic goes to iv_care_last and spotpic to iv_care_now, the same
							// mapping imgCount uses (2 and 1).
							ImageLoader.getInstance().displayImage(instalpic, iv_care_last, options);
							ImageLoader.getInstance().displayImage(spotpic, iv_care_now, options);
							datas2.put("spotpic", spotpic);
							datas2.put("instalpic", instalpic);
						}
						ArrayList<TWDataInfo> servicecards = (ArrayList<TWDataInfo>)(info.get("servicecards"));
						if(servicecards!=null && !servicecards.isEmpty()){
							cardid=servicecards.get(0).getString("cardid");
							isget=servicecards.get(0).getString("isget");
							datas3.put("isget", isget);
							datas3.put("cardid", cardid);
						}
						/**
						 * 获取 维护类型 itemcares
						 */
						ArrayList<TWDataInfo> itemcares = (ArrayList<TWDataInfo>)(info.get("itemcares"));
						if(itemcares!=null && !itemcares.isEmpty()){
							careid=itemcares.get(0).getString("careid");
							// The isget field is shared, so the itemcares value overwrites the
							// servicecards one; datas3 already holds its own copy by then.
							isget=itemcares.get(0).getString("isget");
							datas1.put("isget", isget);
							datas1.put("careid", careid);
						}
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				// Any failure while reading the reply, such as a cast on a list, is printed, and
				// the rest of the reply is skipped.
				e.printStackTrace();
			}
		}
	}
	
	String isget;
	
	@Override
	public TWException doProcessing(ProcessParams params) {
		// params.Obj comes in as whatever the caller set and leaves holding the server reply.
		TWDataInfo map = (TWDataInfo) params.Obj;
		try {
			switch (params.Flag) {
			case SAVA_FINISH:
				map= new TWDataInfo();
				// The save sends the spotpic and instalpic fields set by INIT_DATA, and datas2 is
				// not read here; biz.Method comes from the TWBiz chosen in initData.
				map.put("userid", getService().getConfig().UserId);
				map.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
				map.put("orderid", orderid);
				map.put("careid", careid);
				map.put("cardid", cardid);
				map.put("orderlineid", orderlineid);
				map.put("spotpic", spotpic);
				map.put("instalpic", instalpic);
				params.Obj=getService().getData(biz.Method, map);
				break;
				case INIT_DATA:
					map= new TWDataInfo();
					map.put("orderid", orderid);
					params.Obj=getService().getData("/m/member/graborader/getcaredetail.jhtml", map);
					break;
			default:
				break;
			}
		} catch (TWException e) {
			// The exception is returned rather than thrown, and a null return means success.
			return e;
		}
		return null;
	}
	void showImgMenu() {
		// The popup is built once, and initImgMenu shows it on that first build; later calls only
		// show it again when it is hidden.
		if (this.popImg == null) {
			initImgMenu();
		} else if (!this.popImg.isShowing()) {
			this.popImg.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}
	}
	
	private void initImgMenu() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.img_pop_menu, null, false);
		
		popupWindow_view.findViewById(R.id.BU_CAP).setOnClickListener(this.onClick);
		popupWindow_view.findViewById(R.id.BU_PO).setOnClickListener(this.onClick);
		popupWindow_view.findViewById(R.id.BU_CANCEL).setOnClickListener(this.onClick);

		// The popup is as wide as the display, 184dp tall and anchored to the bottom of the
		// window.
		int i = getWindowManager().getDefaultDisplay().getWidth();
		int j = TWUtil.dpTopx(this, 184.0F);
		this.popImg = new PopupWindow(popupWindow_view, i, j);
		this.popImg.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	private void dimissMenu() {
		this.popImg.dismiss();
	}

	/**
	 * 提交数据到服务器
	 * @param map
	 */
	private void subMitData(TWDataInfo map){
		// With a null map it queues the save; otherwise it stores the map on biz and queues one
		// upload: UPLOADIMG1 with "installpic" if upload1 is 1, else UPLOADIMG2 with "spotpic" if
		// upload2 is 1.
		if(map==null){
			TWDataThread.defaultDataThread().runProcess(this, SAVA_FINISH);
		}else{
			biz.objData=map;
			if(1==map.getInt("upload1")){
				ProcessParams params = new ProcessParams(UPLOADIMG1);
				params.Data = map.getString("installpic");
				TWDataThread.defaultDataThread().runProcess(KeepOrderActivity.this, params);
			}else if(1==map.getInt("upload2")){
				ProcessParams params = new ProcessParams(UPLOADIMG2);
				params.Data = map.getString("spotpic");
				TWDataThread.defaultDataThread().runProcess(KeepOrderActivity.this, params);
			}
		}
	}
	
}
