/*
 * Shows and edits the signed-in site's profile: text fields, an area chosen in three steps, and
 * six photo slots. onCreate builds the views, wires one shared click listener and starts an
 * INIT_DATA load on TWDataThread. doProcessing does the network work, and didProcessFinish copies
 * the result into the views and into datas2, the map that is finally posted. Photos taken with the
 * camera or picked from the gallery come back through onActivityResult, which records a local path
 * in datas2 under a key chosen by selectImgNum. Saving is a chain: savedatas uploads one pending
 * photo, the UPLOAD_IMG result stores its URL and calls savedatas again, and only when no photo is
 * pending are the fields checked and SAVE_DATA sent.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyInfoActivity extends BaseActivity implements TWDataThread.IDataProcess {
	
	/**
	 * Flags passed to TWDataThread; doProcessing and didProcessFinish switch on them to tell the
	 * profile load from the save.
	 */
	final int INIT_DATA=100;
	final int SAVE_DATA=101;
	
	
	/**
	 * Request codes for startActivityForResult; the three SEARCH codes form the province, city,
	 * county chain in onActivityResult.
	 */
	private final int SEARCH_PROV=4001;
	private final int SEARCH_CITY=4002;
	private final int SEARCH_PCITY=4003;
	private final int CHANGE_MOBILE=4004;
	/**
	 * One request code shared by four field editors; the returned "msg" value picks which field is
	 * updated.
	 */
	private static final int CHANGE_QQ=4005;
	private TextView tv_info_user;
	private TextView tv_info_phone;
	private TextView tv_info_address;
	private EditText tv_info_alladdress;
	private TextView tv_other;
	private TextView tv_info_car;
	private EditText tv_info_work_phone;
	private EditText tv_info_qq;
	private EditText tv_info_name;
	private LinearLayout ly_phone;
	private LinearLayout ly_name;
	private LinearLayout ly_car;
	private LinearLayout ly_qq;
	private LinearLayout ly_address;
	private LinearLayout ly_alladdress;
	private LinearLayout ly_work_phone;
	private ImageView iv_userpidphoto;
	private ImageView iv_userpidphoto2;
	private ImageView iv_useraptitudephoto;
	private ImageView iv_userbusinessphoto;
	private ImageView iv_site_photo;
	TWBiz biz;
	/**
	 * Server status from the INIT_DATA result, 0 when the key is absent; a value of 2 blocks photo
	 * deletion in onActivityResult.
	 */
	int stat;
	/**
	 * Holds the mobile number shown in tv_info_phone, passed to and returned from the phone change
	 * screen.
	 */
	String photo;
	String userpidphoto;
	DisplayImageOptions options;
	/**
	 * Area id and name picked at each of the three levels, sent with the save as province_list,
	 * city_list and county_list.
	 */
	HashMap<String, String> pmap;
	HashMap<String,String> cmap;
	HashMap<String,String> amap;
	/**
	 * Names and ids of the chosen area; the three names are joined for display, and addrID becomes
	 * area_id on save.
	 */
	String province;
	String city;
	String addr;
	String provinceID;
	String cityID;
	String addrID;
	String qq ;
	HashMap<String,Object> inhs ;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which initView calls, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Shared by every remote photo load: the add-picture drawable stands in while loading, for
		// an empty URL and on failure, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dingdan_addpic)
				.showImageForEmptyUri(R.drawable.dingdan_addpic)
				.showImageOnFail(R.drawable.dingdan_addpic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		// Order matters: listeners need the views found by initView, and initData starts the load
		// whose result fills those views.
		initView();
		initListener();
		initData();
	}
	private void initView(){
		setContentView(R.layout.my_info_view);
		
		// The title bar's extra text view is reused as the Save button; its click runs savedatas.
		tv_other=(TextView) this.findViewById(R.id.tv_other);
		tv_other.setVisibility(View.VISIBLE);
		tv_other.setText(R.string.save);
		
		setTitle(R.string.setting_myinfo);
		showTitleBar(true);
		
		tv_info_user=(TextView) this.findViewById(R.id.my_info_user);
		tv_info_phone=(TextView) this.findViewById(R.id.my_info_phone);
		tv_info_address=(TextView) this.findViewById(R.id.my_info_address);
		tv_info_alladdress=(EditText) this.findViewById(R.id.my_info_alladdress);
		tv_info_work_phone=(EditText) this.findViewById(R.id.my_work_phone);
		tv_info_qq=(EditText) this.findViewById(R.id.my_info_qq);
		tv_info_name=(EditText) this.findViewById(R.id.my_info_name);
		tv_info_car=(TextView) this.findViewById(R.id.my_info_car);
		
		// Whole rows are clickable; each row id opens its own editor in onClick.
		ly_phone=(LinearLayout) this.findViewById(R.id.LinearLayout02);
		ly_address=(LinearLayout) this.findViewById(R.id.LinearLayout03);
		ly_alladdress=(LinearLayout) this.findViewById(R.id.LinearLayout04);
		ly_work_phone=(LinearLayout) this.findViewById(R.id.LinearLayout05);
		ly_qq=(LinearLayout) this.findViewById(R.id.LinearLayout06);
		ly_name=(LinearLayout) this.findViewById(R.id.LinearLayout07);
		ly_car=(LinearLayout) this.findViewById(R.id.LinearLayout08);
		iv_userpidphoto=(ImageView) this.findViewById(R.id.iv_userpidphoto);
		iv_userpidphoto2=(ImageView) this.findViewById(R.id.iv_userpidphoto2);

		iv_site_photo=(ImageView) this.findViewById(R.id.iv_site_photo);
		iv_useraptitudephoto=(ImageView) this.findViewById(R.id.iv_useraptitudephoto);
		iv_userbusinessphoto=(ImageView) this.findViewById(R.id.iv_userbusinessphoto);
		
	}
	
	private void initListener(){
		ly_phone.setOnClickListener(onClick);
		ly_address.setOnClickListener(onClick);
		ly_alladdress.setOnClickListener(onClick);
		ly_work_phone.setOnClickListener(onClick);
		ly_qq.setOnClickListener(onClick);
		ly_name.setOnClickListener(onClick);
		ly_car.setOnClickListener(onClick);
		tv_other.setOnClickListener(onClick);
		iv_userpidphoto.setOnClickListener(onClick);
		iv_userpidphoto2.setOnClickListener(onClick);
		iv_site_photo.setOnClickListener(onClick);
		iv_userbusinessphoto.setOnClickListener(onClick);
		iv_useraptitudephoto.setOnClickListener(onClick);
		
	}
	
	//显示跳出的选择照片方式
		void showImgMenu()
		{
			// The first call inflates and shows the menu; later calls only show it again when it
			// is not already on screen.
			if(popImg==null) //建立新的
			{
				initImgMenu();
			}
			else if(popImg.isShowing()==false)
			{
				popImg.showAtLocation(getWindow().getDecorView(), 
						Gravity.BOTTOM, 
						0, 0);
			}
		}


	/**
	 * Created lazily by initImgMenu and kept for reuse across photo slots.
	 */
	PopupWindow popImg;
	private void initImgMenu() {

		View popupWindow_view =  getLayoutInflater().inflate(R.layout.img_pop_menu, null, false);
		popupWindow_view.findViewById(R.id.BU_CAP).setOnClickListener(onClick);
		popupWindow_view.findViewById(R.id.BU_PO).setOnClickListener(onClick);
		popupWindow_view.findViewById(R.id.BU_CANCEL).setOnClickListener(onClick);
		/**
		 * 获取系统默认的宽高
		 */

		int width = getWindowManager().getDefaultDisplay().getWidth(); 
		// Height is 184 dp converted to pixels; width spans the full display so the menu sits
		// across the bottom edge.
		int height = TWUtil.dpTopx(this, 200-16);
		popImg = new PopupWindow(popupWindow_view,width, height);
		popImg.showAtLocation(getWindow().getDecorView(), 
				Gravity.BOTTOM, 
				0, 0);

	}
	private void dimissMenu()
	{
		// Callers are the menu's own buttons and the camera result that one of them started, so
		// the popup exists by then.
		popImg.dismiss();
	}
	
	//拍照、相册、地区选择等返回
		private String filename;
		/**
		 * Request codes for camera capture, gallery pick and image browsing; filename, declared
		 * above, keeps the camera target's name between the BU_CAP click and the OUT_CAPTURE
		 * result.
		 */
		private final int OUT_CAPTURE=302;
		private final int OUT_PHOTO=303;
		private final int BROWER_IMG=1002;
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Created on the first result so the area cases below can store into them.
			if(pmap==null)pmap=new HashMap<String, String>();
			if(cmap==null)cmap=new HashMap<String, String>();
			if(amap==null)amap = new HashMap<String, String>();
			// 失败，返回
			if(resultCode==RESULT_CANCELED)
			{
				// A cancelled picker or editor leaves every field and datas2 as they were.
				return ;
			}
			TWDataInfo nulldata = new TWDataInfo();
			switch (requestCode) 
			{
			case OUT_CAPTURE:
			{
				//文件存入  filename
				dimissMenu();
				//////压缩图片
				String imgPath=imagePath+filename;
               
				// The camera wrote the full image to imagePath+filename, the name chosen on the
				// BU_CAP click; no file means nothing was taken.
				File file =new File(imgPath);
				if(!file.exists()) return;
				// The file is first compressed in place, then a second compressed copy is written
				// under zipImgPath, and that copy is the one previewed.
				TWUtil.zipImage(imgPath, imgPath);
				//压缩后保存
				if(TWUtil.zipImage(imgPath,  zipImgPath+filename))
				{
					Bitmap img= TWUtil.getLoacalBitmap(zipImgPath+filename);
					// The slot follows selectImgNum, set when the thumbnail was tapped: 0 site
					// photo, 1 and 2 the two pid photos, 3 a slot with no view here, 4 business,
					// anything else aptitude. Dropping the slot's server URL key and storing the
					// local path is what savedatas later compares to decide that the slot still
					// needs an upload.
					TWDataInfo tmpdata =datas2;
					//添加页面图片显示并记录本地路径
					switch(selectImgNum)
					{
					case 0:
						iv_site_photo.setImageBitmap(addbitMBitmap(img));
						if(tmpdata.containsKey("site_photo"))tmpdata.remove("site_photo");
						tmpdata.put("site_photo1", imgPath);
						break;
					case 1:
						iv_userpidphoto.setImageBitmap(addbitMBitmap(img));
						if(tmpdata.containsKey("userpidphoto"))tmpdata.remove("userpidphoto");
						tmpdata.put("localimg1", imgPath);
						break;
					case 2:
						iv_userpidphoto2.setImageBitmap(addbitMBitmap(img));
						if(tmpdata.containsKey("userpidphoto2"))tmpdata.remove("userpidphoto2");
						tmpdata.put("localimg2", imgPath);
						break;
					case 3:
						if(tmpdata.containsKey("userphoto"))tmpdata.remove("userphoto");
						tmpdata.put("localimg3", imgPath);
						break;
					case 4:
						iv_userbusinessphoto.setImageBitmap(addbitMBitmap(img));
						if(tmpdata.containsKey("userbusinessphoto"))tmpdata.remove("userbusinessphoto");
						tmpdata.put("localimg4", imgPath);
						break;
					default:
						iv_useraptitudephoto.setImageBitmap(addbitMBitmap(img));
						if(tmpdata.containsKey("useraptitudephoto"))tmpdata.remove("useraptitudephoto");
						tmpdata.put("localimg5", imgPath);
						break;
					}
				}
			}
			break;
			case OUT_PHOTO:
				if(data.getData()!=null)
				{
					// The gallery content is copied into imagePath; the returned path names the
					// copy, and its file name is reused for the compressed version.
					String str=TWUtil.SaveImagtoUrl(data.getData(), imagePath, this);
					if(str!=null){
						filename=TWUtil.getFileName(str,File.separator);
						String imgPath =imagePath+filename;
						//压缩后保存
						if(TWUtil.zipImage(str,  zipImgPath+filename))
						{
							Bitmap img= TWUtil.getLoacalBitmap(zipImgPath+filename);
							//添加页面图片显示并记录本地路径
							TWDataInfo tmpdata =datas2;
							// Same slot mapping as the camera case; the recorded local path is
							// imagePath plus the copied file's name.
							switch(selectImgNum)
							{
							case 0:
								iv_site_photo.setImageBitmap(addbitMBitmap(img));
								if(tmpdata.containsKey("site_photo"))tmpdata.remove("site_photo");
								tmpdata.put("site_photo1", imgPath);
								break;
							case 1:
								iv_userpidphoto.setImageBitmap(addbitMBitmap(img));
								if(tmpdata.containsKey("userpidphoto"))tmpdata.remove("userpidphoto");
								tmpdata.put("localimg1", imgPath);
								break;
							case 2:
								iv_userpidphoto2.setImageBitmap(addbitMBitmap(img));
								if(tmpdata.containsKey("userpidphoto2"))tmpdata.remove("userpidphoto2");
								tmpdata.put("localimg2", imgPath);
								break;
							case 3:
								if(tmpdata.containsKey("userphoto"))tmpdata.remove("userphoto");
								tmpdata.put("localimg3", imgPath);
								break;
							case 4:
								iv_userbusinessphoto.setImageBitmap(addbitMBitmap(img));
								if(tmpdata.containsKey("userbusinessphoto"))tmpdata.remove("userbusinessphoto");
								tmpdata.put("localimg4", imgPath);
								break;
							default:
								iv_useraptitudephoto.setImageBitmap(addbitMBitmap(img));
								if(tmpdata.containsKey("useraptitudephoto"))tmpdata.remove("useraptitudephoto");
								tmpdata.put("localimg5", imgPath);
								break;
							}
						}
					}
				}
			break;
			case BROWER_IMG:
				//图片的删除
				if(TWUtil.nvlString(data.getStringExtra("cpc_str")).equals("isdel"))
				{
                   if(stat!=2)
				   {
                    // Both the server URL key and the local path key are removed, so savedatas
                    // neither uploads nor keeps the photo, and the thumbnail goes back to
                    // defaultImg.
                    TWDataInfo tmpdata= datas2;
					 
					if(selectImgNum==0)
					{ 
						if(tmpdata.containsKey("site_photo")) tmpdata.remove("site_photo");
						if(tmpdata.containsKey("site_photo1")) tmpdata.remove("site_photo1");
						iv_site_photo.setImageBitmap(defaultImg);
					}
					else if(1==selectImgNum)
					{
						if(tmpdata.containsKey("userpidphoto")) tmpdata.remove("userpidphoto");
						if(tmpdata.containsKey("localimg1")) tmpdata.remove("localimg1");
						iv_userpidphoto.setImageBitmap(defaultImg);
					}
					else if(2==selectImgNum)
					{
						if(tmpdata.containsKey("userpidphoto2")) tmpdata.remove("userpidphoto2");
						if(tmpdata.containsKey("localimg2")) tmpdata.remove("localimg2");
						iv_userpidphoto2.setImageBitmap(defaultImg);
					}
					else if(3==selectImgNum)
					{
						if(tmpdata.containsKey("userphoto")) tmpdata.remove("userphoto");
						if(tmpdata.containsKey("localimg3")) tmpdata.remove("localimg3");
						
					}
					else if(4==selectImgNum)
					{
						if(tmpdata.containsKey("userbusinessphoto")) tmpdata.remove("userbusinessphoto");
						if(tmpdata.containsKey("localimg4")) tmpdata.remove("localimg4");
						iv_userbusinessphoto.setImageBitmap(defaultImg);
					}
					else
					{
						if(tmpdata.containsKey("useraptitudephoto")) tmpdata.remove("useraptitudephoto");
						if(tmpdata.containsKey("localimg5")) tmpdata.remove("localimg5");
						iv_useraptitudephoto.setImageBitmap(defaultImg);
					}
				   }
				}
				break;
			// Each area level returns area_id and area_name in a serializable map under cpc_str,
			// then opens the next level: the province pick (flag 1) leads to cities (flag 2) for
			// that id, and the city pick leads to counties (flag 3).
			case SEARCH_PROV:
				TWDataInfo tmpInfo=new TWDataInfo();
				tmpInfo.putAll((Map<String, Object>)data.getSerializableExtra("cpc_str"));
				pmap.put("area_id", tmpInfo.getString("area_id"));
				pmap.put("area_name", tmpInfo.getString("area_name"));
				province=tmpInfo.getString("area_name");
				provinceID=tmpInfo.getString("area_id");
				//市
				inhs=new HashMap<String, Object>();
				inhs.put("area_id", provinceID);
				inhs.put("flag", 2);
				inhs.put("title", "城市列表");
				intent=new Intent(this,AreaSearchActivity.class);
				intent.putExtra("cpc_str", inhs);
				startActivityForResult(intent, this.SEARCH_CITY);
				tmpInfo.clear();
				break;
			case SEARCH_CITY:
				TWDataInfo tmpInfo1=new TWDataInfo();
				tmpInfo1.putAll((Map<String, Object>)data.getSerializableExtra("cpc_str"));
				cmap.put("area_id", tmpInfo1.getString("area_id"));
				cmap.put("area_name", tmpInfo1.getString("area_name"));
				city=tmpInfo1.getString("area_name");
				cityID=tmpInfo1.getString("area_id");
				//区县
				inhs=new HashMap<String, Object>();
				inhs.put("area_id", cityID);
				inhs.put("flag", 3);
				inhs.put("title", "地区列表");
				intent=new Intent(this,AreaSearchActivity.class);
				intent.putExtra("cpc_str", inhs);
				startActivityForResult(intent, this.SEARCH_PCITY);
				tmpInfo1.clear();
				break;
			case SEARCH_PCITY:
				TWDataInfo tmpInfo2=new TWDataInfo();
				tmpInfo2.putAll((Map<String, Object>)data.getSerializableExtra("cpc_str"));
				amap.put("area_id", tmpInfo2.getString("area_id"));
				amap.put("area_name", tmpInfo2.getString("area_name"));
				addr=tmpInfo2.getString("area_name");
				addrID=tmpInfo2.getString("area_id");
				// Only the county step updates the display; for example province A, city B and
				// county C show as "ABC" with no separator.
				tv_info_address.setText(province+city+addr);
				tmpInfo2.clear();
				break;
			case CHANGE_MOBILE:
				TWDataInfo tmpinfo=new TWDataInfo();
				tmpinfo.putAll((Map<String, Object>)data.getSerializableExtra("cpc_str"));
				// The phone screen returns the new number under "photo".
				photo=tmpinfo.getString("photo");
				tv_info_phone.setText(photo);
				break;
			case CHANGE_QQ:
				TWDataInfo tmpinfo1=new TWDataInfo();
				tmpinfo1.putAll((Map<String, Object>)data.getSerializableExtra("cpc_str"));
				// The edited value always comes back as "qq"; "msg" echoes the 1 to 4 sent in
				// onClick to name the view: 1 work phone, 2 QQ, 3 tv_info_name, anything else
				// tv_info_car.
				qq=tmpinfo1.getString("qq");
				String m=tmpinfo1.getString("msg");
				if(m.equals("1"))
				{
					tv_info_work_phone.setText(qq);
				}
				else if(m.equals("2"))
				{
					tv_info_qq.setText(qq);
				}
				else if(m.equals("3"))
				{
					tv_info_name.setText(qq);
				}
				else
				{
					tv_info_car.setText(qq);
				}
				break;
			default:
					break;
			}
		}
	
		
		/**
		 * Keeps a reference to each previewed bitmap in imgs and hands the same bitmap back for
		 * setImageBitmap.
		 */
		Bitmap addbitMBitmap(Bitmap bm)
				 {
					 imgs.add(bm);
					 return bm;
					 
				  }
		        /**
		         * Flag for a single photo upload; its result re-enters savedatas.
		         */
		        final int UPLOAD_IMG=1003;
				/**
				 * One listener for every clickable view and popup button, dispatched by view id.
				 */
				View.OnClickListener onClick=new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getId()==R.id.tv_other)
						{
							savedatas();
						}
						else if(v.getId()==R.id.BU_CAP)//拍照
						{
							// A fresh name per capture; it stays in filename so OUT_CAPTURE can
							// find the file the camera writes.
							filename=TWUtil.gainGlobalFileName("jpg");
							
						     Intent intent = new Intent();
						    //调用照相机
						     intent.setAction("android.media.action.IMAGE_CAPTURE");
						    //保存的照片路径在filename 参数中
						     intent.putExtra(MediaStore.EXTRA_OUTPUT, TWUtil.getFileUri(imagePath+filename));
						     startActivityForResult(intent, OUT_CAPTURE);
						     dimissMenu();
						}
						else if(v.getId()==R.id.BU_PO)//相册
						{
							Intent intent = new Intent();  
		                    // Any app offering image content can answer; the chosen URI comes back
		                    // in OUT_PHOTO.
		                    intent.setAction(Intent.ACTION_GET_CONTENT);//获取所有文件
		                    intent.setType("image/*");//文件类型为图片  
		                    startActivityForResult(intent, OUT_PHOTO);  
		                    dimissMenu();
						}
						else if(v.getId()==R.id.BU_CANCEL)//取消
						{
							dimissMenu();
						}
						else if(v.getId()==R.id.iv_site_photo)
						{
							// Each thumbnail records its slot before showing the menu, so
							// whichever result arrives knows which photo it belongs to.
							selectImgNum=0;
							showImgMenu();
						}
						else if(v.getId()==R.id.iv_userpidphoto)//显示选择照片方式
						{
							selectImgNum=1;
							showImgMenu();
						}
						else if(v.getId()==R.id.iv_userpidphoto2)//显示选择照片方式
						{
							selectImgNum=2;
							showImgMenu();
							
						}
						else if(v.getId()==R.id.img3)
						{
							selectImgNum=3;
							showImgMenu();
						}
						else if(v.getId()==R.id.iv_userbusinessphoto)//显示选择照片方式
						{
							selectImgNum=4;
							showImgMenu();
						}
						else if(v.getId()==R.id.iv_useraptitudephoto)//显示选择照片方式
						{
							selectImgNum=5;
							showImgMenu();
						}
						else if(v.getId()==R.id.LinearLayout02)
						{
							// Passes the current number so the phone screen can show it.
							Intent intent1= new Intent(MyInfoActivity.this,MyChangePhoneActivity.class);
							intent1.putExtra("photo", photo);
							startActivityForResult(intent1,CHANGE_MOBILE);
						}
						else if(v.getId()==R.id.LinearLayout03)
						{
							inhs=new HashMap<String, Object>();
							// Getting the service can throw TWException; it is printed and the
							// province list is simply not opened.
							try {
							inhs.put("userid",getService().getConfig().UserId);
							inhs.put("flag", 1);
							inhs.put("title", "省份列表");
							Intent intent=new Intent(MyInfoActivity.this,AreaSearchActivity.class);
							intent.putExtra("cpc_str", inhs);
							startActivityForResult(intent,SEARCH_PROV);
							} catch (TWException e) {
								e.printStackTrace();
							}
							
						}
						else if(v.getId()==R.id.LinearLayout04)
						{
							
						}
						else if(v.getId()==R.id.LinearLayout05)
						{
							// The four text rows share MyChangeQQActivity and CHANGE_QQ; the msg 1
							// to 4 sent here comes back and chooses the field.
							TWDataInfo data=new TWDataInfo();
							Intent intent2=new Intent(MyInfoActivity.this,MyChangeQQActivity.class);
							data.put("msg", 1);
							intent2.putExtra("cpc_data", data);
							startActivityForResult(intent2, CHANGE_QQ);
						}
						else if(v.getId()==R.id.LinearLayout06)
						{
							TWDataInfo data=new TWDataInfo();
							Intent intent2=new Intent(MyInfoActivity.this,MyChangeQQActivity.class);
							data.put("msg", 2);
							intent2.putExtra("cpc_data", data);
							startActivityForResult(intent2, CHANGE_QQ);
						}
						else if(v.getId()==R.id.LinearLayout07)
						{
							TWDataInfo data=new TWDataInfo();
							Intent intent2=new Intent(MyInfoActivity.this,MyChangeQQActivity.class);
							data.put("msg", 3);
							intent2.putExtra("cpc_data", data);
							startActivityForResult(intent2, CHANGE_QQ);
						}
						else if(v.getId()==R.id.LinearLayout08)
						{
							TWDataInfo data=new TWDataInfo();
							Intent intent2=new Intent(MyInfoActivity.this,MyChangeQQActivity.class);
							data.put("msg", 4);
							intent2.putExtra("cpc_data", data);
							startActivityForResult(intent2, CHANGE_QQ);
						}
						
					}
				};
				
				
	@Override
	public void didProcessBegin(TWDataThread.ProcessParams params) {
		// Only the initial load shows the progress dialog; uploads and saves run without it.
		if(params.Flag==INIT_DATA)
			showNewProjAlertDialog();

	}

	@Override
	public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
		if(params.Flag==INIT_DATA)
			dismissNewProjAlertDialog();

		// doProcessing returns only the INIT_DATA load's error; other failures show up as a null
		// Obj or empty Data, not through err.
		if(err!=null)
		{
			UiUtil.getInstance().showException(this, err);
		}
		else
		{
			
				TWDataInfo info= (TWDataInfo)params.Obj;

				try {
				switch (params.Flag) {
				
				case SAVE_DATA:
					info=(TWDataInfo)params.Obj;
					// A null result means the update threw or returned nothing; then the screen
					// stays open without a message. On success file_number is reset before
					// leaving.
					if(info!=null)
					{
						
						file_number = -1;
						Toast.makeText(context,R.string.save_ok,Toast.LENGTH_LONG).show();
						back();
					}
					
					
					break;
				case INIT_DATA:
					if(info!=null)
					{
					    // Text fields come straight from the profile; the area line joins the
					    // province, city and county names.
					    tv_info_phone.setText(info.getString("site_mobile"));
						tv_info_user.setText(info.getString("site_name"));
						tv_info_address.setText(info.getString("site_province")+info.getString("site_city")+info.getString("site_county"));
						tv_info_alladdress.setText(info.getString("site_address"));
						tv_info_car.setText(info.getString("userpid"));
						userpidphoto=info.getString("userpidphoto");
						tv_info_work_phone.setText(info.getString("site_message_phone1"));
						tv_info_qq.setText(info.getString("site_qq"));
						tv_info_name.setText(info.getString("site_nick"));
						//stat
						if(info.containsKey("stat"))
						{
							stat=info.getInt("stat");
						}
						else
						{
							stat=0;
						}
							
						// Each photo slot loads from its server URL with the placeholder options.
						imageLoader.displayImage(info.getString("site_photo"),iv_site_photo,options,null);
						imageLoader.displayImage(info.getString("userpidphoto"),iv_userpidphoto,options,null);
						imageLoader.displayImage(info.getString("userpidphoto2"),iv_userpidphoto2,options,null);
						imageLoader.displayImage(info.getString("userbusinessphoto"),iv_userbusinessphoto,options,null);
						imageLoader.displayImage(info.getString("useraptitudephoto"),iv_useraptitudephoto,options,null);
						// Seeding datas2 with the server URLs means savedatas treats these slots
						// as already uploaded unless a new local photo replaces them.
						datas2.put("userpidphoto", info.getString("userpidphoto"));
						datas2.put("userpidphoto2", info.getString("userpidphoto2"));
						datas2.put("site_photo", info.getString("site_photo"));
						datas2.put("userbusinessphoto", info.getString("userbusinessphoto"));
						datas2.put("useraptitudephoto", info.getString("useraptitudephoto"));
					}
					break;
				case UPLOAD_IMG:
					{
						
							//上传图片回调
							String astr = TWUtil.nvlString(params.Data);
							if (astr==null||astr.length() == 0) 
							{
								//图片上传错误
								Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_LONG).show();
								break;
							}
							
							// The URL goes under the slot's server key, which selectImgNum still
							// names because savedatas set it just before starting this upload.
							TWDataInfo tmpdata = datas2;
						
							if(selectImgNum==0)
							{ 
								tmpdata.put("site_photo", astr);
							}
							else if(1==selectImgNum)
							{ 
								tmpdata.put("userpidphoto", astr);
							}
							else if(2==selectImgNum)
							{
								tmpdata.put("userpidphoto2", astr);
							}
							else if(3==selectImgNum)
							{
								tmpdata.put("userphoto", astr);
							}
							else if(4==selectImgNum)
							{
								tmpdata.put("userbusinessphoto", astr);
							}
							else{
								tmpdata.put("useraptitudephoto", astr);
							}

						
						// Re-entering savedatas moves on to the next pending slot; for example,
						// with new photos in slots 1 and 4, the first pass uploads slot 1, the
						// second slot 4, and the third validates and sends SAVE_DATA.
						savedatas();
					}
					break;

				}
				
					
					
				} catch (Exception e) {
				}
		}
	}

	@Override
	public TWException doProcessing(TWDataThread.ProcessParams params) {
		TWDataInfo info = (TWDataInfo) params.Obj;

		try {
			switch (params.Flag) {
			
			case INIT_DATA:
				TWDataInfo data=new TWDataInfo(); 
				
				// On failure the error is returned and shown; the INIT_DATA branch of
				// didProcessFinish fills the fields only when it is non-null.
				try {
					// The profile is requested by user, site and company id from the view
					// endpoint.
					data.put("userid", userid);
					data.put("site_id", TWService.getInstance().getConfig().Site_Id);
					data.put("companyid", TWService.getInstance().getConfig().ComPanyId);
					params.Obj= getService().getData("/m/member/site_profile/view.jhtml", data);
				}catch(Exception e){
					// Only a TWException is handed back as the error; any other exception leaves
					// params.Obj as it was.
					if(e instanceof TWException) return (TWException)e;
				}
				
			   break;
			case SAVE_DATA:
			
				// Obj is datas2 from savedatas; it is cleared before the call so a thrown
				// exception leaves null, which didProcessFinish treats as no success.
				info = (TWDataInfo) params.Obj;
				params.Obj = null;
				info.put("userid", userid);
				info.put("site_id", TWService.getInstance().getConfig().Site_Id);
				info.put("companyid", TWService.getInstance().getConfig().ComPanyId);
				params.Obj= getService().getData("/m/member/site_profile/update.jhtml", info);	
				break;
	
			case UPLOAD_IMG:
			{
				// Data carries the local file path in and the uploaded URL out; clearing it first
				// keeps a failed upload from leaving the path where didProcessFinish expects a
				// URL.
				String str = params.Data;
				params.Data = null;
				//调用upLoadImage 
				params.Data = getService().upLoadImageToMVC(str);
				break;
			}
		}
	} catch (Exception e) {
	}
		 
		return null;
	}
	

	/**
	 * Previewed bitmaps collected by addbitMBitmap.
	 */
	private ArrayList<Bitmap> imgs;
	private String userid;
	/**
	 * Folders for original and compressed photos, read from the service config.
	 */
	String imagePath,zipImgPath;
	private void initData() {
		
		imgs=new ArrayList<Bitmap>();
		// Any failure reading the config is ignored, and the INIT_DATA load below still starts.
		try
		{
			imagePath=TWService.getInstance().getConfig().getImagePath();
			zipImgPath=TWService.getInstance().getConfig().getZipImagePath();
			// defaultImg is the bitmap a thumbnail returns to when its photo is deleted.
			defaultImg= BitmapFactory.decodeResource(getResources(),R.drawable.dingdan_addpic);
			
			imagePath = TWUtil.nvlString(TWService.getInstance().getConfig().getImagePath());
			userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
		}
		catch(Exception err)
		{

		}
		
		
        TWDataThread.defaultDataThread().runProcess(MyInfoActivity.this, INIT_DATA);
	
	}
	/**
	 * Everything sent by the save: server photo URLs, local paths of pending photos, and the
	 * validated fields added by savedatas.
	 */
	TWDataInfo datas2=new TWDataInfo();
	private Bitmap defaultImg ;
	/**
	 * selectImgNum names the photo slot for the current picker, upload or delete; file_number is
	 * reset to -1 after a successful save.
	 */
	int  selectImgNum,file_number=-1;
	// 先逐个上传未上传的本地图片，全部上传后校验输入并保存
	private void savedatas()
	{
		TWDataInfo tmpdata =new TWDataInfo();
		String strm="";
		// Slots are checked in the order 0, 1, 2, 4, 5; the first with a local path but no server
		// URL is uploaded and the method returns, to be called again from the UPLOAD_IMG result.
		strm = datas2.getString("site_photo1");
		if(strm.length()!=0&&datas2.getString("site_photo").length()==0)
		{
			selectImgNum=0;
			TWDataThread.ProcessParams parm = new TWDataThread.ProcessParams(UPLOAD_IMG);
			parm.Data=strm;
			TWDataThread.defaultDataThread().runProcess(MyInfoActivity.this, parm); 
		}
		else
		{	
			strm = datas2.getString("localimg1");
			if(strm.length()!=0&&datas2.getString("userpidphoto").length()==0)
			{
				selectImgNum=1;
				TWDataThread.ProcessParams parm = new TWDataThread.ProcessParams(UPLOAD_IMG);
				parm.Data=strm;
				TWDataThread.defaultDataThread().runProcess(MyInfoActivity.this, parm); 
				
			}
			else
			{
				
				strm = datas2.getString("localimg2");
				if(strm.length()!=0&&datas2.getString("userpidphoto2").length()==0)
				{
					selectImgNum=2;
					TWDataThread.ProcessParams parm = new TWDataThread.ProcessParams(UPLOAD_IMG);
					parm.Data=strm;
					TWDataThread.defaultDataThread().runProcess(MyInfoActivity.this, parm); 
				}
				else
				{
				strm = datas2.getString("localimg4");
					if(strm.length()!=0&&datas2.getString("userbusinessphoto").length()==0)
					{
						selectImgNum=4;
						TWDataThread.ProcessParams parm = new TWDataThread.ProcessParams(UPLOAD_IMG);
						parm.Data=strm;
						TWDataThread.defaultDataThread().runProcess(MyInfoActivity.this, parm); 
					}
					else
					{
						strm = datas2.getString("localimg5");
						if(strm.length()!=0&&datas2.getString("useraptitudephoto").length()==0)
						{
							selectImgNum=5;
							TWDataThread.ProcessParams parm = new TWDataThread.ProcessParams(UPLOAD_IMG);
							parm.Data=strm;
							TWDataThread.defaultDataThread().runProcess(MyInfoActivity.this, parm); 
						}
						else
						{
							// With nothing pending, the two pid photos, the business photo and the
							// aptitude photo must have keys in datas2; the first one missing shows
							// its message and stops.
							if(!datas2.containsKey("userpidphoto"))
							{
							   Toast.makeText(this, R.string.myinfo_im1, Toast.LENGTH_LONG).show();
							}
							else if(!datas2.containsKey("userpidphoto2"))
							{
								Toast.makeText(this, R.string.myinfo_im2, Toast.LENGTH_LONG).show();
							}
							else if(!datas2.containsKey("userbusinessphoto"))
							{
								Toast.makeText(this, R.string.myinfo_im4, Toast.LENGTH_LONG).show();
							}
							else if(!datas2.containsKey("useraptitudephoto"))
							{
								Toast.makeText(this, R.string.myinfo_im5, Toast.LENGTH_LONG).show();
							}
							else 
 							{
								//姓名
								strm=tv_info_user.getText().toString().trim();
								// Each field is checked in turn and stored only once valid, so a
								// failing field stops the save with its own message.
								if(strm.length()==0)
								{
									Toast.makeText(this,R.string.area_txt1, Toast.LENGTH_LONG).show();
								}
								else
								{
									datas2.put("site_name",strm);
									//联系方式
									strm=tv_info_phone.getText().toString().trim();
									// The mobile number must be exactly 11 characters after
									// trimming; a 10-character entry shows
									// my_add_engineer_phone_s.
									if(strm.length()!=11)
									{
										Toast.makeText(this,R.string.my_add_engineer_phone_s, Toast.LENGTH_LONG).show();
									}
									else
									{
										datas2.put("site_mobile", strm);
										//联系地址
										strm=tv_info_alladdress.getText().toString().trim();
										if(strm.length()==0)
										{
											Toast.makeText(context, R.string.my_info_alladress_s, Toast.LENGTH_SHORT).show();
										}
										else
										{
											datas2.put("site_address", strm);
											//身份证
											strm=tv_info_car.getText().toString().trim();
											if(strm.length()==0)
											{
												Toast.makeText(this,R.string.myinfo_shenfen1, Toast.LENGTH_LONG).show();
											}
											else
											{
												datas2.put("userpid",strm);
												//qq
												strm=tv_info_qq.getText().toString().trim();
												if(strm.length()==0)
												{
													Toast.makeText(this,R.string.my_change_qq,Toast.LENGTH_LONG).show();
												}
												else
												{
													datas2.put("site_qq",strm);
													strm=tv_info_name.getText().toString().trim();
													if(strm.length()==0)
													{
														Toast.makeText(this,R.string.my_info_name_s, Toast.LENGTH_LONG).show();
													}
													else
													{
														datas2.put("site_nick",strm);
														strm=tv_info_work_phone.getText().toString().trim();
														// The work phone follows the same 11-character rule.
														if(strm.length()!=11)
														{
															Toast.makeText(this, R.string.my_info_work_phone_ss, Toast.LENGTH_LONG).show();
														}
														else
														{
															datas2.put("site_message_phone1", strm);
															// The area maps, ids and names from the last area
															// selection go along with the user, site and company
															// ids.
															datas2.put("province_list", pmap);
													        datas2.put("city_list", cmap);
													        datas2.put("userid", TWService.getInstance().getConfig().UserId);
															datas2.put("county_list", amap);
															datas2.put("site_id",TWService.getInstance().getConfig().Site_Id);
													        datas2.put("companyid",TWService.getInstance().getConfig().ComPanyId);
															datas2.put("area_id", addrID);
															datas2.put("site_province", province);
															datas2.put("site_city", city);
															datas2.put("site_county", addr);
															// datas2 itself is the payload; doProcessing adds
															// the ids again before posting it.
															TWDataThread.ProcessParams parm = new TWDataThread.ProcessParams(SAVE_DATA);
															parm.Obj=datas2;
															TWDataThread.defaultDataThread().runProcess(MyInfoActivity.this, parm);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}	
		}
	}
}
