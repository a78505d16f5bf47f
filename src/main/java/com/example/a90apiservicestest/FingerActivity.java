/*
 * Test screen whose buttons each make one FingerApi call and append the outcome to a scrolling
 * log. onClick switches on the view id. Quick calls run on the main thread, while enrolment,
 * matching, image capture and file reading go to a three-thread pool and return to the main thread
 * through runOnUiThread before touching views. onResume clicks the open button and onPause clicks
 * close, so the module follows the screen's visibility.
 */
package com.example.a90apiservicestest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.melmerio.trans.api.FingerApi;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 指纹测试类
 * 
 */
public class FingerActivity extends Activity implements View.OnClickListener{
	/**
	 * Up to three background jobs run at once and further clicks queue behind them; shutdownNow in
	 * onDestroy interrupts running jobs and drops queued ones.
	 */
	private ExecutorService service=Executors.newFixedThreadPool(3);
	private Button mBtnOpen;
	private Button mBtnClose;
	private Button mBtnUpdateAgain;
	private Button mBtnUpdate;
	private Button mBtnFingerCount;
	private Button mBtnNextID;
	private Button mBtnEntryFinger;
	private Button mBtnSearchFinger;
	private Button mBtnVerifyFinger;
	private Button mBtnDelFinger;
	private Button mBtnDelAllFinger;
	private Button mBtnUpImg;
	private ImageView mIvImg;
	private TextView mTvLog;
	private ScrollView mScrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finger_activity);
		// initView must run first, because initEvent dereferences the button fields that initView
		// fills.
		initView();
		initEvent();
	}

	private void initView(){
		mBtnOpen = (Button) findViewById(R.id.btn_open);
		mBtnClose = (Button) findViewById(R.id.btn_close);
		mBtnUpdateAgain = (Button) findViewById(R.id.btn_update_again);
		mBtnUpdate = (Button) findViewById(R.id.btn_update);
		mBtnFingerCount = (Button) findViewById(R.id.btn_change);
		mBtnNextID = (Button) findViewById(R.id.btn_next_id);
		mBtnEntryFinger = (Button) findViewById(R.id.btn_entry_finger);
		mBtnSearchFinger = (Button) findViewById(R.id.btn_search_finger);
		mBtnVerifyFinger = (Button) findViewById(R.id.btn_verify_king);
		mBtnDelFinger = (Button) findViewById(R.id.btn_del_finger);
		mBtnDelAllFinger = (Button) findViewById(R.id.btn_del_all);
		mBtnUpImg = (Button) findViewById(R.id.btn_up_img);
		mIvImg = (ImageView) findViewById(R.id.iv_img);
		mTvLog = (TextView) findViewById(R.id.tv_log);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
	}
	private void initEvent(){
		mBtnOpen.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
		mBtnUpdateAgain.setOnClickListener(this);
		mBtnUpdate.setOnClickListener(this);
		mBtnFingerCount.setOnClickListener(this);
		mBtnNextID.setOnClickListener(this);
		mBtnEntryFinger.setOnClickListener(this);
		mBtnSearchFinger.setOnClickListener(this);
		mBtnVerifyFinger.setOnClickListener(this);
		mBtnDelFinger.setOnClickListener(this);
		mBtnDelAllFinger.setOnClickListener(this);
		mBtnUpImg.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A fresh dialog layout is inflated on every click, whichever button was pressed; only the
		// delete case shows it and reads the id from et.
		ViewGroup tipView= (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_temp,null);
		final EditText et= (EditText) tipView.findViewById(R.id.et_rult);
		// Click time in nanoseconds; each logged time is a difference from it, so a job that
		// waited in the pool also counts its wait.
		final  long startTime=System.nanoTime();
		int ret;
		switch (v.getId()) {
		case R.id.btn_open:
			// Runs on the main thread and blocks it until the call returns, so the elapsed time
			// logged next covers only this call.
			ret=FingerApi.FingerOpen_Api();
			appendTextViewLog("finger open :"+checkStr(ret));
			appendTextViewLog("time:"+(System.nanoTime()-startTime));
			break;
			case R.id.btn_close:
				ret=FingerApi.FingerClose_Api();
				appendTextViewLog("finger close :"+checkStr(ret));
				break;
			// On a pool thread: a missing file logs an error and stops, otherwise the file is
			// copied into memory 1024 bytes at a time.
			case R.id.btn_update:
				appendTextViewLog("finger is updating,please waiting...");
				service.execute(new Runnable() {

					@Override
					public void run() {
						String binPath="/sdcard/SY09_A288Fp_V6253SPI_20180508en.dat";
						File f=new File(binPath);
						if(!f.exists()){
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									appendTextViewLog("error:bin file is not exist");
								}
							});
							return;
						}
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						BufferedInputStream bis=null;
						try {
							bis=new BufferedInputStream(new FileInputStream(f));
							int len;
							byte[] b=new byte[1024];
							while((len=bis.read(b))!=-1){
								baos.write(b,0,len);
							}

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if(bis!=null){
								try {
									bis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						byte[] data=baos.toByteArray();
						Log.i("finger_test","bin file len:"+data.length);
						// An empty result is reported only to logcat; any non-empty result logs
						// the fixed line ending in 1.
						if(data.length>0){
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									appendTextViewLog("bin file update ret:"+1);
								}
							});
						}

					}
				});
				break;
			// Same steps as the btn_update case, with a different opening log line.
			case R.id.btn_update_again:
				appendTextViewLog("finger is straight updating,please waiting...");
				service.execute(new Runnable() {

					@Override
					public void run() {
						String binPath="/sdcard/SY09_A288Fp_V6253SPI_20180508en.dat";
						File f=new File(binPath);
						if(!f.exists()){
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									appendTextViewLog("error:bin file is not exist");
								}
							});
							return;
						}
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						BufferedInputStream bis=null;
						try {
							bis=new BufferedInputStream(new FileInputStream(f));
							int len;
							byte[] b=new byte[1024];
							while((len=bis.read(b))!=-1){
								baos.write(b,0,len);
							}

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if(bis!=null){
								try {
									bis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						byte[] data=baos.toByteArray();
						Log.i("finger_test","bin file len:"+data.length);
						if(data.length>0){
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									appendTextViewLog("bin file update ret:"+1);
								}
							});
						}

					}
				});
				break;
			case R.id.btn_change:
				// The count and next empty id are logged raw, not through checkStr, so 0 shows as
				// 0 rather than success.
				ret=FingerApi.FingerGetCount_Api();
				appendTextViewLog("finger count :"+ret);
				break;
			case R.id.btn_next_id:
					ret=FingerApi.FingerGetNextEmptyID_Api();
					appendTextViewLog("finger next emptyID:"+ret);
					break;
			//录指纹
			case R.id.btn_entry_finger:
				// Enrolment runs on a pool thread: it takes the next empty id and passes it to
				// FingerEnterFp_Api with the listener below. Every callback that logs wraps the
				// call in runOnUiThread, because appendTextViewLog changes views.
				service.execute(new Runnable() {

					@Override
					public void run() {
						int id=FingerApi.FingerGetNextEmptyID_Api();
						Log.i("finger_test", "finger get next id:"+id);
						FingerApi.FingerEnterFp_Api(id,1,5000,new FingerApi.IFingerEntryProcess(){
							@Override
							public void success(final int id) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										appendTextViewLog("entry index "+id+" finger success");
										appendTextViewLog("entry time:"+(System.nanoTime()-startTime));
									}
								});
							}
							@Override
							public void putFinger() {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										appendTextViewLog("please put your finger");
									}
								});
							}
							@Override
							public void entryFinger(final int id) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										appendTextViewLog("entry the index "+id+" finger");
									}
								});
							}
							@Override
							public void removeFinger() {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										appendTextViewLog("please remove your finger");
									}
								});
							}
							@Override
							public void upImg() {
								// 208 x 288 = 59904 bytes, one gray level per pixel. The bitmap is
								// built on the thread that calls this callback, and only the
								// finished image goes to the main thread. The upload result is
								// only logged; the buffer is drawn either way.
								byte[] upImg=new byte[59904];
								int result=FingerApi.FingerUpImage_Api(upImg);
								Log.i("finger_test", "finger up img ret:"+result);
								int[] data=new int[59904];
								for(int i=0;i<data.length;i++){
									int gray=upImg[i];
									// Java bytes are signed, so levels above 127 arrive negative;
									// adding 256 restores 0..255 (byte -1 becomes 255) before
									// Color.rgb makes an opaque gray.
									if(gray<0){
										gray+=256;

									}
									data[i]=Color.rgb(gray, gray, gray);
								}
								final Bitmap bitmap=Bitmap.createBitmap(data, 208, 288, Bitmap.Config.ARGB_8888);
								Matrix mx=new Matrix();  
								// Scaling y by -1 mirrors the picture top to bottom; createBitmap
								// with this matrix returns a mirrored copy of the same 208 x 288
								// size.
								mx.postScale(1f, -1f);
								final Bitmap bitmapRotate= Bitmap.createBitmap(bitmap,0, 0, 208, 288,mx, true);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										mIvImg.setImageBitmap(bitmapRotate);
										appendTextViewLog("finger up image time:"+(System.nanoTime()-startTime));
									}
								});

							}
							@Override
							public void failed(final int id,final FingerApi.FType type,final int errorCode) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										appendTextViewLog("entry index "+id+" failed,type:"+type+"error code:"+errorCode);
									}
								});
							}
						});
					}
				});
					break;
			case R.id.btn_search_finger:
				service.execute(new Runnable() {
					
					@Override
					public void run() {
						// Blocks this pool thread until matching ends; the result is logged raw
						// after any putFinger prompts.
						final int result=FingerApi.FingerVerifyAll_Api(new FingerApi.IFingerGrapImgProcess(){

							@Override
							public void putFinger() {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										appendTextViewLog("please put your finger");
										
									}
								});
							}
							
						});
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								appendTextViewLog("search finger :"+result);
								appendTextViewLog("time :"+(System.nanoTime()-startTime));
							}
						});
					}
				});
					break;
			case R.id.btn_verify_king:
				service.execute(new Runnable() {

					@Override
					public void run() {
						// The first argument is 0, the index named in the log line below; unlike
						// the search case, the result goes through checkStr.
						final int result=FingerApi.FingerVerify_Api(0,new FingerApi.IFingerGrapImgProcess(){

							@Override
							public void putFinger() {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										appendTextViewLog("please put your finger");
										
									}
								});
							}
							
						});
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								appendTextViewLog("search index 0 finger :"+checkStr(result));
								appendTextViewLog("time :"+(System.nanoTime()-startTime));
							}
						});
					}
				});
					break;
			case R.id.btn_del_finger:
				// The FingerDelete_Api call in the positive button runs on the main thread once
				// the dialog is confirmed.
				new AlertDialog.Builder(this).setTitle("删除指纹ID").setView(tipView).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The field must hold a decimal integer. Empty or other text is logged as
						// an invalid id.
						String fID = et.getText().toString();
						int id;
						try {
							id = Integer.valueOf(fID);
						} catch (NumberFormatException e) {
							appendTextViewLog("finger delete finger id " + fID + " :invalid id");
							return;
						}
						int result = FingerApi.FingerDelete_Api(id);
						appendTextViewLog("finger delete finger id " + fID + " :" + checkStr(result));
						dialogInterface.dismiss();
					}
				}).create().show();
					break;
			case R.id.btn_del_all:
				ret=FingerApi.FingerDeleteAll_Api();
				appendTextViewLog("finger delete all finger :"+checkStr(ret));
				appendTextViewLog("time :"+(System.nanoTime()-startTime));
					break;
			case R.id.btn_up_img:
				service.execute(new Runnable() {
					
					@Override
					public void run() {
						// This local shadows the click time, so times logged here count from when
						// the pool thread starts, not from the click.
						final long startTime=System.nanoTime();
						// The grab result only reaches logcat; the upload step below runs whatever
						// it returned.
						int result=FingerApi.FingerGrabImg_Api(10000,new FingerApi.IFingerGrapImgProcess() {
							
							@Override
							public void putFinger() {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										appendTextViewLog("please put your finger");
										
									}
								});								
							}
						});
						Log.i("finger_test", "finger grab img time:"+(System.nanoTime()-startTime)+",ret:"+result);
						byte[] upImg=new byte[59904];
						result=FingerApi.FingerUpImage_Api(upImg);
						Log.i("finger_test", "finger up img time:"+(System.nanoTime()-startTime)+",ret:"+result);
						// Only a negative upload result stops here; zero or positive goes on to
						// draw the buffer.
						if(result<0){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									appendTextViewLog("finger up Img failed");
								}
							});
							return;
						}
						// Same conversion as the enrolment upImg callback: unsigned gray bytes to
						// 208 x 288 ARGB pixels, then a vertical mirror.
						int[] data=new int[59904];
						for(int i=0;i<data.length;i++){
							int gray=upImg[i];
							if(gray<0){
								gray+=256;

							}
							data[i]=Color.rgb(gray, gray, gray);
						}
						final Bitmap bitmap=Bitmap.createBitmap(data, 208, 288, Bitmap.Config.ARGB_8888);
						Matrix mx=new Matrix();  
						mx.postScale(1f, -1f);
						final Bitmap bitmapRotate= Bitmap.createBitmap(bitmap,0, 0, 208, 288,mx, true);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mIvImg.setImageBitmap(bitmapRotate);
								appendTextViewLog("finger up image time:"+(System.nanoTime()-startTime));
							}
						});
					}
				});
					break;
		}
	}

	/**
	 * 添加log
	 * @param msg
	 */
	private void appendTextViewLog(String msg){
		// Must run on the main thread because it changes the TextView; each message is preceded by
		// a newline, so the log starts with a blank line.
		mTvLog.append("\n");
		mTvLog.append(msg);
		// Posted so the scroll runs after the TextView has been laid out with the new text and
		// getBottom reflects its new height.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.smoothScrollTo(0, mTvLog.getBottom());
			}
		});
	}

	/**
	 * 0 gives success, a negative value such as -3 gives error code:-3, and a positive value such
	 * as 7 gives the bare string 7.
	 */
	private String checkStr(int ret){
		if(ret==0){
			return "success";
		}
		if(ret<0){
			return "error code:"+ret;
		}
		return ""+ret;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// performClick runs onClick as if open were tapped, so every resume opens the module and
		// logs the result.
		mBtnOpen.performClick();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the module whenever the screen leaves the foreground; pool jobs keep running
		// until onDestroy.
		mBtnClose.performClick();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		service.shutdownNow();
	}
}
