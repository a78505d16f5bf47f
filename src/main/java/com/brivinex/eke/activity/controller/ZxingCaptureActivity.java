/*
 * Runs a camera barcode and QR scanning screen. What it does with each code depends on the integer
 * "type" and "status" extras read from the launching Intent. On each resume, a delayed task sizes
 * the viewfinder and opens the camera, either right away or once the SurfaceHolder callback
 * reports a surface; opening it creates a CaptureActivityHandler, and decoded text comes back
 * through handleDecode. handleDecode, and the manual-entry dialog that mirrors it, either return
 * the code to the caller with setResult, start another screen, or send an HTTP request with
 * addHttpRequest. Replies arrive in the EventBus subscriber and are routed by action, using mType,
 * mStatus, mResultCode, mStockId and mSkuId stored earlier.
 */
package com.brivinex.eke.activity.controller;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AnimateUtil;
import com.brivinex.eke.activity.common.utils.GoodsUtil;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.UrlUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.business.PickUpGoodsControlActivity;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.brivinex.eke.activity.zxing.camera.CameraManager;
import com.brivinex.eke.activity.zxing.camera.FlashlightManager;
import com.brivinex.eke.activity.zxing.decoding.CaptureActivityHandler;
import com.brivinex.eke.activity.zxing.decoding.InactivityTimer;
import com.brivinex.eke.activity.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.tw.ixlaren.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mContext, mApp, mTitleTextView, mDaoSession, addHttpRequest and the chained
 * onReceiveHttpResponseEvent are used here but not declared here, so they come from the base
 * class.
 */
public class ZxingCaptureActivity extends ZxingCaptureBaseActivity<GuideAppLike>{

	/**
	 * Created by initCamera only while null, and quit and set to null in onPause, so each resume
	 * gets a new handler. Code that posts restart_preview checks for null because no handler
	 * exists until the camera has opened.
	 */
	private CaptureActivityHandler mHandler;

	/**
	 * Set and cleared by the surface callback; onResume reads it to choose between opening the
	 * camera now and waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * Only onResume assigns this and characterSet, and only to null, so CaptureActivityHandler is
	 * always built with null for both.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * Created in onCreate, notified on every decode, and shut down in onDestroy.
	 */
	private InactivityTimer inactivityTimer;
	/**
	 * Built lazily by initBeepSound and released in onDestroy; it stays null if the beep resource
	 * could not be prepared.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on each resume; it is false whenever the ringer is silent or on vibrate.
	 */
	private boolean playBeep;
	/**
	 * Applied to both the left and right channels of the beep player.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Set to true on every resume and not cleared anywhere in this class, so each decode vibrates.
	 */
	private boolean vibrate;
	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private SurfaceView mSurfaceView;
	private View mViewfinderContainerView;
	private ViewfinderView mViewfinderView;
	private TextView mScanHintTextView;
	/**
	 * Computed once on the first resume and reused after that; it holds the container's on-screen
	 * bounds, moved up by the status bar height.
	 */
	private Rect mViewfinderViewRect;
	private RelativeLayout mScanRelativeLayout;
	/**识别的二维码*/
	private String mResultCode;

	/**输入货品编号按钮*/
	private Button mInputShapeCodeButton;
	/**按钮：开关闪光灯*/
	private Button mOpenFlashLightButton;
	//扫码类型，决定扫码结果的处理方式
	private int mType = 0;
	/**
	 * Shown instead of the coupon/pick-up toggle whenever that toggle is hidden.
	 */
	private RelativeLayout mOthersMenuRl;
	/**扫优惠券码*/
	private LinearLayout mScanCouponLl;
	/**扫提货码*/
	private LinearLayout mScanPickupCodeLl;
	/**扫码核对优惠券和扫描提货码的Ll*/
	private LinearLayout mCouponAndPickuoCodeLl;
	/**扫码核对提示信息*/
	private TextView mScanHintTv;
	/**手动输入编号*/
	private TextView mInputTxtPromptTv;
	/**状态*/
	private int mStatus;
	/**
	 * Shown by couponCodeCheck and dismissed when a coupon or pick-up reply arrives, or in onStop.
	 */
	private MaterialDialog mProgressDialog;
	/**
	 * Captured from CameraManager when the light is switched on, and reused to switch it off.
	 */
	private Camera camera=null;
	//闪光灯是否已打开
	private boolean flashLightStatus =false;
	/**
	 * Cleared and refilled from the cached privilege list in initializeView. The coupon/pick-up
	 * toggle and the coupon server check both need p_new_coupon_write_off and
	 * p_new_order_write_off together.
	 */
	private  Set<String> mPrivilegeSet = new HashSet<>();
	/**
	 * Saved, together with mSkuId, before the SKU list request so that the reply handler can pass
	 * both on to GoodsUtil.
	 */
	private long mStockId;
	private long mSkuId;
	/**
	 * The delayed task in onResume checks this, so it does nothing if onPause ran during the 100
	 * ms wait.
	 */
	private boolean mResumed;

	@Override
	protected int getLayoutResourceId() {
		return com.fennefen.xls.R.layout.fennonix_activity_capture;
	}

	@Override
	protected void initializeData() {
		Intent intent = getIntent();
		// Missing extras leave mType and mStatus at 0, which sends scans into the generic
		// stock-lookup branch.
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")) {
			mType = intent.getExtras().getInt("type");
		}
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("status")) {
			mStatus = intent.getExtras().getInt("status");
		}
	}

	@Override
	protected void initializeView() {
		mScanRelativeLayout = (RelativeLayout) findViewById(com.fennefen.xls.R.id.scan_relative_layout);
		mSurfaceView = (SurfaceView) findViewById(com.fennefen.xls.R.id.preview_view);
		mViewfinderContainerView =  findViewById(com.fennefen.xls.R.id.viewfinder_container_view);
		mScanHintTextView = (TextView) findViewById(com.fennefen.xls.R.id.scan_txt_prompt);
		mViewfinderView = (ViewfinderView) findViewById(com.fennefen.xls.R.id.viewfinder_view);
		mInputShapeCodeButton = (Button) findViewById(com.fennefen.xls.R.id.input_stockid_btn);
		mOpenFlashLightButton = (Button) findViewById(com.fennefen.xls.R.id.flash_light_btn);
		mOpenFlashLightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openFlashLight();
			}
		});
		mOthersMenuRl = (RelativeLayout) findViewById(com.fennefen.xls.R.id.others_scan_menu_rl);
		mScanCouponLl = (LinearLayout) findViewById(com.fennefen.xls.R.id.scan_coupon_ll);
		mScanPickupCodeLl = (LinearLayout) findViewById(com.fennefen.xls.R.id.scan_pick_up_code_ll);
		mCouponAndPickuoCodeLl = (LinearLayout) findViewById(com.fennefen.xls.R.id.coupon_and_pickup_code_ll);
		mScanHintTv = (TextView) findViewById(com.fennefen.xls.R.id.scan_hint_txt_prompt);
		mInputTxtPromptTv = (TextView) findViewById(com.fennefen.xls.R.id.input_txt_prompt);
		mScanCouponLl.setOnClickListener(this);
		mScanPickupCodeLl.setOnClickListener(this);
		mInputTxtPromptTv.setOnClickListener(mInputOnClickListener);
		mInputShapeCodeButton.setOnClickListener(mInputOnClickListener);
		// Type 7 (coupon) and type 4 (pick-up code) preselect the matching toggle and fill the
		// hint with the matching code name.
		if (mType == 7) {//扫优惠券码
			mScanCouponLl.setSelected(true);
			mScanPickupCodeLl.setSelected(false);
			mScanHintTv.setText(String.format(getString(com.fennefen.xls.R.string.sale_scan_hint),getString(com.fennefen.xls.R.string.coupon_code)));
		} else if (mType == 4) {//扫提货码
			mScanPickupCodeLl.setSelected(true);
			mScanCouponLl.setSelected(false);
			mScanHintTv.setText(String.format(getString(com.fennefen.xls.R.string.sale_scan_hint),getString(com.fennefen.xls.R.string.pickup_code)));
		}
		// Cleared first so that calling this again does not keep privileges from an earlier list.
		mPrivilegeSet.clear();
		List<PrivilegeMenuItem> allPrivilegeMenuList = PrivilegeUtil.getCachePrivilegeList(mContext);
		PrivilegeUtil.getMyPrivilegesSet(allPrivilegeMenuList, mPrivilegeSet);
	}

	@Override
	protected void updateView() {
		// Type 3 also hides the manual-input button, but the input prompt text still opens the
		// same dialog.
		if (mType == 1) {
			mTitleTextView.setText(getString(com.fennefen.xls.R.string.search_stock_by_shape));
		}else if (mType == 3) {
			mInputShapeCodeButton.setVisibility(View.GONE);
			mTitleTextView.setText(getResources().getString(com.fennefen.xls.R.string.scan_code_hint));
		}
		int strResId = com.fennefen.xls.R.string.scan_text;
		// Status 1, 2 and 3 each pick their own hint; any other status keeps the default
		// scan_text.
		if (1 == mStatus){
			strResId = com.fennefen.xls.R.string.scan_express_code_text;
		}else if(2 == mStatus){
			strResId = com.fennefen.xls.R.string.scan_take_goods_text;
		}else if (3 == mStatus) {
			strResId = com.fennefen.xls.R.string.scan_bar_hint;
		}
		mScanHintTextView.setText(strResId);
		// The toggle only appears for types 7 and 4, and only when the user holds both write-off
		// privileges; otherwise the other-menu bar is shown.
		if(mType == 7 || mType == 4){
			if( mPrivilegeSet.contains("p_new_coupon_write_off") && mPrivilegeSet.contains("p_new_order_write_off")){
				mCouponAndPickuoCodeLl.setVisibility(View.VISIBLE);
				mScanHintTv.setVisibility(View.VISIBLE);
				mOthersMenuRl.setVisibility(View.GONE);
			}else {
				mCouponAndPickuoCodeLl.setVisibility(View.GONE);
				mOthersMenuRl.setVisibility(View.VISIBLE);
			}
		}else {
			mCouponAndPickuoCodeLl.setVisibility(View.GONE);
			mScanHintTv.setVisibility(View.GONE);
			mOthersMenuRl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised here so that the CameraManager.get() calls in initCamera, openFlashLight and
		// onPause have an instance to use.
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	/**
	 * Switches between on and off based on flashLightStatus and updates the button text to offer
	 * the opposite action.
	 */
	private void openFlashLight(){
		if(flashLightStatus){
			FlashlightManager.turnLightOff(camera);
			flashLightStatus =false;
			mOpenFlashLightButton.setText(getString(com.fennefen.xls.R.string.open_camera_light));
		} else {
			// Reads whatever camera CameraManager holds at this moment; turning the light off
			// later uses this saved reference.
			camera = CameraManager.get().camera;
			FlashlightManager.turnLightOn(camera);
			flashLightStatus = true;
			mOpenFlashLightButton.setText(getString(com.fennefen.xls.R.string.close_camera_light));
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 32717 passes the "product_discount" extra back to this screen's caller and
		// closes, whatever the request code was.
		if (resultCode == 32717) {
			if (data == null) {
				return;
			}
			String productDetail = data.getExtras().getString("product_discount");
			Intent intent = new Intent();
			intent.putExtra("product_discount", productDetail);
			setResult(32717, intent);
			finish();
		}
		// Request 12233 is the goods-detail screen started from the stock lookup reply. This
		// screen closes even when that result is not OK or has no "data".
		if (requestCode == 12233) {
			if (data == null) {
				return;
			}
			if (resultCode == RESULT_OK && data.hasExtra("data")) {
				ProductSkuListPack mProductSkuListPack = (ProductSkuListPack) data.getSerializableExtra("data");
				Intent intent = new Intent();
				// Only the presence of the child's "type" key is checked; the value sent on is
				// this screen's own mType.
				if(data.getExtras().containsKey("type")) {
					intent.putExtra("type", mType);
				} 
				intent.putExtra("data", mProductSkuListPack);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	/**
	 * Looks up a stock by shape code in the current user's store; the reply is handled in the
	 * GET_STOCK_BY_SHAPE_CODE branch.
	 */
	private void getProductId(String rqCodeStr) {
		SalesBean bean = Util.getSalesBean(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("storeId",String.valueOf(bean.getStore().getId()));
		params.put("sharpCode", rqCodeStr);
		params.put("token", mApp.getLoginBean().getToken());
		addHttpRequest(params, GoodsHttpAction.GET_STOCK_BY_SHAPE_CODE);
	}


	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		// Runs 100 ms later on the viewfinder's queue, which lets the container be laid out before
		// its visible rect is measured.
		mViewfinderView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mResumed) {
					return;
				}
				// Global coordinates include the status bar, so both edges are shifted up by its
				// height; for example, a top of 300 with a 72 px bar becomes 228.
				if (mViewfinderViewRect == null) {
					mViewfinderViewRect = new Rect();
					mViewfinderContainerView.getGlobalVisibleRect(mViewfinderViewRect);
					mViewfinderViewRect.top = mViewfinderViewRect.top - getStatusBarHeight();
					mViewfinderViewRect.bottom = mViewfinderViewRect.bottom - getStatusBarHeight();
				}
				mViewfinderView.setViewFinderRect(mViewfinderViewRect);
				SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
				// If the surface survived the pause, the camera opens now; otherwise
				// surfaceCreated opens it once the callback fires.
				if (hasSurface) {
					initCamera(surfaceHolder);
				} else {
					surfaceHolder.addCallback(mSurfaceHolderCallback);
					surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				}
				AnimateUtil.show(mScanRelativeLayout);
				decodeFormats = null;
				characterSet = null;
				playBeep = true;
				AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
				// Any ringer mode other than normal turns off the beep; vibration is not affected.
				if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					playBeep = false;
				}
				initBeepSound();
				vibrate = true;
			}
		}, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
		if (mHandler != null) {
			// The decode handler is stopped before the camera driver closes, and clearing it lets
			// initCamera build a new one on the next resume.
			mHandler.quitSynchronously();
			mHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Shuts down the inactivity timer and releases the beep player before the base teardown
		// runs.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Receives each decoded frame. Type 3 returns a QR payload; types 4 and 7 go to the coupon or
	 * pick-up flow; every other type returns the raw code when mStatus is non-zero, and otherwise
	 * looks up the stock.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		mResultCode = result.getText();
		if(!mResultCode.equals("")){
			if (mType == 3) {
				if (UrlUtil.isUrlString(mResultCode)) {
					// Takes the text after the first '?' and splits it on '&' and '='; for
					// example, ...?a=1&qrCode=ABC returns ABC. With no '?', indexOf returns -1, so
					// the whole string is split.
					String[] ary = mResultCode.substring(mResultCode.indexOf('?') + 1).split("&");
					for (String param : ary) {
						String[] keyValue = param.split("=");
						for (String key : keyValue) {
							if (key.equals("qrCode") && keyValue.length > 1) {
								Intent intent = new Intent();
								intent.putExtra("data", keyValue[1]);
								setResult(RESULT_OK, intent);
								finish();
								return;
							}
						}
					}
				}else {
					Intent intent = new Intent();
					intent.putExtra("data", mResultCode);
					setResult(RESULT_OK, intent);
					finish();
					return;
				}
			}else if(mType == 4 ){
				// Status 2 hands the pick-up code back to the caller instead of opening the
				// pick-up screen.
				if (mStatus == 2) {
					Intent intent = new Intent(); 
					intent.putExtra("data", mResultCode);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					couponCodeAndPickCodeResult();
				}
				return;
			} else if(mType == 7){
				couponCodeAndPickCodeResult();
				return;
			} else {
				if (mStatus != 0) {
					Intent intent = new Intent();
					intent.putExtra("data", mResultCode);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					getProductId(mResultCode);
				}
				return;
			}
		} else {
			Toast.makeText(ZxingCaptureActivity.this, "扫码识别失败!", Toast.LENGTH_SHORT).show();
		}
		// Only reached for empty text, or for a type-3 URL where no qrCode pair was found.
		restartPreview("扫码失败，请检查是否为正确的条码，并再次扫描");
	}

	/**
	 * With both privileges, a coupon scan is checked on the server and a pick-up scan opens
	 * PickUpGoodsControlActivity. Without both, every scan, including type 7, opens the pick-up
	 * screen.
	 */
	private void couponCodeAndPickCodeResult() {
		if(mPrivilegeSet.contains("p_new_coupon_write_off") && mPrivilegeSet.contains("p_new_order_write_off")){
			if (mType == 7) {
				couponCodeCheck(mResultCode);
			}else {
				Intent intent = new Intent(mContext, PickUpGoodsControlActivity.class);
				intent.putExtra("data", mResultCode);
				startActivity(intent);
				finish();
			}
		} else {
			Intent intent = new Intent(mContext, PickUpGoodsControlActivity.class);
			intent.putExtra("data", mResultCode);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Shows the scanned text under the given title. The dialog cannot be cancelled, so scanning
	 * only resumes when confirm sends restart_preview to the handler, and only if a handler
	 * exists.
	 */
	private void restartPreview(String title){
		MaterialDialog dialog = new MaterialDialog.Builder(mContext)
				.title(title)
				.backgroundColor(Color.WHITE)
				.content(mResultCode)
				.positiveColorRes(com.fennefen.xls.R.color.dominant_color)
				.positiveText(com.fennefen.xls.R.string.confirm)
				.negativeColorRes(R.color.grey_text)
				.cancelable(false)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						if (mHandler != null) {
							mHandler.obtainMessage(com.fennefen.xls.R.id.restart_preview).sendToTarget();
						}
					}
				}).build();
		dialog.show();
	}
	/**
	 * If opening the driver throws, no handler is created, so no decoding starts and the restart
	 * messages are skipped by their null checks.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			return;
		}
		if (mHandler == null) {
			mHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	/**
	 * Public accessors paired with the handler, which is constructed with this activity.
	 */
	public ViewfinderView getViewfinderView() {
		return mViewfinderView;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void drawViewfinder() {
		mViewfinderView.drawViewfinder();
	}

	/**
	 * Builds the player at most once while beeping is allowed. The asset descriptor is closed
	 * after setDataSource, and if preparing fails the player is released and left null so that
	 * playback is skipped.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(com.fennefen.xls.R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Rewinds to the start after each beep so the next start() plays the whole sound.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * The two toggle rows switch mType between 7 and 4 and restart the preview, so the next decode
	 * uses the new mode.
	 */
	@Override 
	public void onClick(View v) { 
		switch (v.getId()) {

		case com.fennefen.xls.R.id.back_image_view:
			finish();
			break;
		case com.fennefen.xls.R.id.scan_coupon_ll:
			mType = 7;
			mScanCouponLl.setSelected(true);
			mScanPickupCodeLl.setSelected(false);
			mScanHintTv.setText(String.format(getString(com.fennefen.xls.R.string.sale_scan_hint),getString(com.fennefen.xls.R.string.coupon_code)));
			if (mHandler != null) {
				mHandler.obtainMessage(com.fennefen.xls.R.id.restart_preview).sendToTarget();
			}
			break;
		case com.fennefen.xls.R.id.scan_pick_up_code_ll:
			mType = 4;
			mScanPickupCodeLl.setSelected(true);
			mScanCouponLl.setSelected(false);
			mScanHintTv.setText(String.format(getString(com.fennefen.xls.R.string.sale_scan_hint),getString(com.fennefen.xls.R.string.pickup_code)));
			if (mHandler != null) {
				mHandler.obtainMessage(com.fennefen.xls.R.id.restart_preview).sendToTarget();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * The base handler runs first, and a true result means it already handled the event. This
	 * method always returns true. eventType is compared against the ordinals of FAIL, NOT_ZERO and
	 * SUCCESS.
	 */
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
		boolean flag = super.onReceiveHttpResponseEvent(message);
		if (!flag) {
			if (GoodsHttpAction.GET_STOCK_BY_SHAPE_CODE.equals(message.actionEnum)) {
				if(message.eventType == EventStatusEnum.FAIL.ordinal()){
					ToastUtil.showToast(this, com.fennefen.xls.R.string.no_this_product);
				} else if(message.eventType == EventStatusEnum.NOT_ZERO.ordinal()){
					ToastUtil.showToast(this, com.fennefen.xls.R.string.no_this_product);
				} else if(message.eventType == EventStatusEnum.SUCCESS.ordinal()){
					// A SUCCESS reply with an empty body shows the no-product dialog; a body that
					// parses to null does nothing.
					if (message.obj != null && !TextUtils.isEmpty((String) message.obj)) {
						String result = (String) message.obj;
						JSONObject jsonResult = JSONObject.parseObject(result);
						if(jsonResult != null) {
							Long stockId = jsonResult.getLong("stockId");
							Long skuId = jsonResult.getLong("stockSkuId");
							if(stockId != null) {
							     //这些类型按sku维度获取商品后再处理
								if(mType == 6 || mType == 5 || mType == 8 ) {
									mStockId = stockId;
									mSkuId = skuId != null ? skuId : 0L;
									requestStockSkuVoList(stockId);
								} else {
									Intent intent = new Intent(mContext, GoodsActivity.class);
									intent.putExtra("name", GoodsDetailFragment.class.getSimpleName());
									intent.putExtra("stockId", stockId);
									if(skuId != null) {
										intent.putExtra("skuId", skuId);
									}
									intent.putExtra("type", mType);
								 startActivityForResult(intent, 12233);
								}
							}else {
								restartPreview(getString(com.fennefen.xls.R.string.no_this_product));
							}
						}
					}else {
						restartPreview(getString(com.fennefen.xls.R.string.no_this_product));
					}	
				}
			}else if (OrderHttpAction.PICK_UP_ORDER.equals(message.actionEnum)) {
				// The progress dialog is dismissed first, whatever the outcome. A NOT_ZERO reply
				// without errmsg shows nothing and leaves scanning paused.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
					ToastUtil.showToast(mContext.getApplicationContext(), com.fennefen.xls.R.string.network_error);
				}else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
					String result = (String) message.obj;
					JSONObject resultObject = JSONObject.parseObject(result);
					if(resultObject != null && resultObject.containsKey("errmsg")) {
						String title = resultObject.getString("errmsg");
						restartPreview(title);
					}	
				} else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {   
					String result = (String) message.obj;
					JSONObject resultObject = JSONObject.parseObject(result);
					// On success, the order detail screen opens for the returned customerOrderId
					// and this screen closes.
					if (resultObject != null && resultObject.containsKey("customerOrderId")) {
						ToastUtil.showToast(mContext.getApplicationContext(), com.fennefen.xls.R.string.pick_up_goods_success);
						String orderId = resultObject.getString("customerOrderId");
						Intent intent = new Intent(mContext, OrderDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("order_id_key", orderId);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						finish();
					}
				}
			}else if (GoodsHttpAction.REQUES_SIMPLE_SKU_LIST.equals(message.actionEnum)) {
				if(message.eventType == EventStatusEnum.FAIL.ordinal()){
					restartPreview(getString(com.fennefen.xls.R.string.network_error));
			     }else if(message.eventType == EventStatusEnum.NOT_ZERO.ordinal()){
					restartPreview(getString(com.fennefen.xls.R.string.no_this_product));
			     }else if(message.eventType == EventStatusEnum.SUCCESS.ordinal()){
				   // Type 8 returns the parsed ProductSkuListPack to the caller; other types hand
				   // it to GoodsUtil together with the stored stock and SKU ids.
				   if (message.obj != null) {
					   String result = (String) message.obj;
					   JSONObject resultObject = JSONObject.parseObject(result);
					   if (resultObject != null && resultObject.containsKey("stockVo")) {
						   ProductSkuListPack productPack = JSONObject.parseObject(resultObject.getString("stockVo"), ProductSkuListPack.class);
						   if(productPack != null){
							  if(8 == mType){
								  Intent intent = new Intent();
								  intent.putExtra("data", productPack);
								  setResult(RESULT_OK, intent);
								  finish();
							  } else {
								 GoodsUtil.addToCasherOrWriteCoupon(mContext, mType, this, mSkuId, mStockId, mDaoSession, productPack);
							  }
						   }
					   }
				   }
			   }
			} else if (OrderHttpAction.GET_COUPON_BY_BAR_CODE.equals(message.actionEnum)) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// A network failure only shows a toast; no restart dialog appears, so the preview
				// is not restarted here.
				if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
					ToastUtil.showToast(mContext.getApplicationContext(), com.fennefen.xls.R.string.network_error);
				} else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
					String result = (String) message.obj;
					JSONObject resultObject = JSONObject.parseObject(result);
					if (resultObject != null && resultObject.containsKey("errmsg")) {
						String title = resultObject.getString("errmsg");
						ToastUtil.showToast(mContext.getApplicationContext(), title);
						restartPreview(title);
					} else {
						restartPreview("扫码失败，请检查是否为正确的条码，并再次扫描");
					}
				} else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
					String result = (String) message.obj;
					JSONObject resultObject = JSONObject.parseObject(result);
					// A coupon found on the server opens the confirmation screen with the parsed
					// SalesCouponVo, and this screen closes.
					if (resultObject != null && resultObject.containsKey("customerCouponVo")) {
						SalesCouponVo couponVo = JSON.parseObject(resultObject.getString(
								"customerCouponVo"), SalesCouponVo.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", couponVo);
						Intent intent = new Intent(mContext, ConfirmVerifyCouponActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}
			}
		}
		return true;
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Dismissed here so the dialog is not left showing after the activity stops.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * surfaceCreated opens the camera only on the first creation; surfaceDestroyed clears the flag
	 * so that the next resume waits for a new surface.
	 */
	private final SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (!hasSurface) {
				hasSurface = true;
				initCamera(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			hasSurface = false;
		}
	};

	/**
	 * Looks up the platform's status_bar_height dimension and returns 0 if it is not found, which
	 * leaves the viewfinder rect unshifted.
	 */
	public int getStatusBarHeight() { 
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}


	/**获取SKUList*/
	private void requestStockSkuVoList(long stockId){
		// The reply is handled in the REQUES_SIMPLE_SKU_LIST branch, which reads mType, mStockId
		// and mSkuId.
		Map<String, String> params = new HashMap<>();
		params.put("stockId", String.valueOf(stockId));
		params.put("token", mApp.getLoginBean().getToken());
		addHttpRequest(params, GoodsHttpAction.REQUES_SIMPLE_SKU_LIST);
	}

	/**
	 * 手动输入编号的对话框.
	 */
	private View.OnClickListener mInputOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by the input button and the input prompt. The dialog is 90 % of the display
			// width, so a 1080 px display gives 972 px.
			final Dialog dialog = new Dialog(ZxingCaptureActivity.this, R.style.custom_dialog);
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(com.fennefen.xls.R.layout.layout_input_dialog, null);
			dialog.setContentView(view);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			Display d = window.getWindowManager().getDefaultDisplay();
			params.width = (int) (d.getWidth() * 0.9);
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			dialog.show();

			final EditText editText = (EditText) view.findViewById(com.fennefen.xls.R.id.lb_dlg_message);
			TextView mTitleTextView = (TextView) view.findViewById(com.fennefen.xls.R.id.lb_dlg_title);
			mTitleTextView.setText(com.fennefen.xls.R.string.dialog_title_txt);

			Button mFirstBT = (Button) view.findViewById(com.fennefen.xls.R.id.lb_dlg_btn_fst);
			mFirstBT.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Each branch needs at least 4 characters after trimming. Manual coupon and
					// pick-up entries skip the privilege check that scanned codes go through, and
					// type 3 uses the generic branch.
					if(mType == 7){
						String code = editText.getText().toString().trim();
						if (!TextUtils.isEmpty(code) && code.length() >= 4) {
							couponCodeCheck(code);
							dialog.dismiss();
						} else {
							ToastUtil.showToast(ZxingCaptureActivity.this, "请输入优惠券号");
						}
					} else if(mType == 4){
						String code = editText.getText().toString().trim();
						if (!TextUtils.isEmpty(code) && code.length() >= 4) {
							if (mStatus == 2) {
								Intent intent = new Intent(); 
								intent.putExtra("data", code);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Intent intent = new Intent(mContext, PickUpGoodsControlActivity.class);
								intent.putExtra("data", code);
								startActivity(intent);
								finish();
							}
							dialog.dismiss();
						} else {
							ToastUtil.showToast(ZxingCaptureActivity.this, "请输入提货码");
						}
					}else {
						String  shapeCodeStr = editText.getText().toString().trim();
						if (!TextUtils.isEmpty(shapeCodeStr)&& shapeCodeStr.length()>=4) {
							if(mStatus != 0){
								Intent intent = new Intent();
								intent.putExtra("data", shapeCodeStr);
								setResult(RESULT_OK,intent);
								finish();
							} else {
								getProductId(shapeCodeStr);
							}
							dialog.dismiss();
						} else {
							ToastUtil.showToast(ZxingCaptureActivity.this, getString(com.fennefen.xls.R.string.please_input_stockid));
						}
					}
				}
			});

			Button mSecondBT = (Button) view.findViewById(com.fennefen.xls.R.id.lb_dlg_btn_sec);
			mSecondBT.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Closes the dialog without using the entered text.
					dialog.dismiss();
				}
			});
		}
	};


    /**
     * Shows an indeterminate progress dialog, then requests the coupon by bar code; the reply
     * branch dismisses the dialog.
     */
    private void couponCodeCheck(String code){
		mProgressDialog = new MaterialDialog.Builder(mContext)
				.content(com.fennefen.xls.R.string.loading_data)
				.progress(true, 0).progressIndeterminateStyle(false).build();
		mProgressDialog.show();
		Map<String, String> params = new HashMap<>();
		params.put("token", mApp.getToken());
		params.put("barCode", code);
		addHttpRequest(params, OrderHttpAction.GET_COUPON_BY_BAR_CODE);
	}

}
