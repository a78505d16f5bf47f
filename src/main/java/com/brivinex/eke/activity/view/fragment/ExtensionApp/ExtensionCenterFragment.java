/*
 * Shows promotion QR codes fetched from the server in a swipeable pager, and offers a button that
 * opens a fixed external app or its store listing. updateView sets the title and sends a request
 * carrying the login token. The reply comes back through the event bus handler, which builds a URL
 * list from up to two JSON fields and then rebuilds the pager adapter and tab strip. The tab strip
 * is hidden unless both URLs are present, and back simply finishes the fragment.
 */
package com.brivinex.eke.activity.view.fragment.ExtensionApp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ExtensionQrCodeAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExtensionCenterFragment
		extends NpcBaseHttpEventDispatchFragment<GuideAppLike>
		implements View.OnClickListener {
	private TextView mTitleName;
	private ImageView mGoBack;
	private TextView mExtensionApp;
	private ViewPager mQrCode;
	/**
	 * Null until the first successful reply assigns it, so refreshView must only run after that.
	 * It holds 0 to 2 URLs, with the Android code first.
	 */
	private ArrayList<String> mImageUrlList;
	private SlidingTabLayout mSlidingTabLayout;
	private ExtensionQrCodeAdapter mImagePagerAdapter;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_extension_center;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initializeView(LayoutInflater inflater) {
		mExtensionApp = (TextView) findViewById(R.id.extension_app);
		mTitleName = (TextView) findViewById(R.id.title_text_view);
		mGoBack = (ImageView) findViewById(R.id.back_image_view);
		mQrCode = (ViewPager) findViewById(R.id.qr_code_image);
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

		mGoBack.setOnClickListener(this);
		mExtensionApp.setOnClickListener(this);
	}

	@Override
	protected void updateView() {
		mTitleName.setText("孩优美推广");
		getQrCode();
	}

	/**
	 * The request goes out through the base class, and its answer arrives asynchronously in
	 * onReceiveHttpResponseEvent, tagged with GET_EXTENSION_QR_CODE.
	 */
	private void getQrCode() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", mApp.getToken());

		addHttpRequest(params, UserHttpAction.GET_EXTENSION_QR_CODE);
	}

	private void refreshView() {
		// A new adapter is built on every refresh, using the child fragment manager so the page
		// fragments belong to this fragment.
		mImagePagerAdapter = new ExtensionQrCodeAdapter(getChildFragmentManager(), mImageUrlList);
		mQrCode.setAdapter(mImagePagerAdapter);
		mSlidingTabLayout.setViewPager(mQrCode);
		// Tabs only make sense with two or more pages. If only the Android field comes back, size
		// is 1 and the strip is GONE; if both come back, size is 2 and it is VISIBLE.
		if (mImageUrlList.isEmpty() || mImageUrlList.size() < 2) {
			mSlidingTabLayout.setVisibility(View.GONE);
		} else {
			mSlidingTabLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
	public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
		// The base class sees the event first, and if it reports the event as dispatched, nothing
		// more happens here. All paths return true.
		boolean isDispatched = super.onReceiveHttpResponseEvent(event);
		if (!isDispatched && event.actionEnum.equals(UserHttpAction.GET_EXTENSION_QR_CODE)) {
			if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
				// A field missing from the JSON gives null from getString and is skipped, so the
				// list can end up empty.
				JSONObject jsonObject = JSONObject.parseObject((String) event.obj);
				mImageUrlList = new ArrayList<String>();
				if (jsonObject.getString("promotionCodeUrlAndroid") != null) {
					mImageUrlList.add(jsonObject.getString("promotionCodeUrlAndroid"));
				}
				if (jsonObject.getString("promotionCodeUrlIos") != null) {
					mImageUrlList.add(jsonObject.getString("promotionCodeUrlIos"));
				}
				refreshView();
			} else {
				// On failure only a toast is shown, and the previous list and pager stay as they
				// were.
				Util.showHttpErrorToast(mContext, event);
			}
		}

		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_image_view:
			onBackPressed();
			break;
		case R.id.extension_app:
			startAPP(mContext);
			break;
		default:
			break;
		}
	}

	// Opens the installed app through its URL scheme, otherwise its store page
	private void startAPP(Context context) {
		// getPackageInfo throws NameNotFoundException when the package is not installed. The catch
		// leaves packageInfo null, which selects the store branch below.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.haiyoumei.app", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			// The market URI is wrapped in a chooser titled "打开", so the user picks which store
			// app handles it.
			Uri uri = Uri.parse("market://details?id=" + "com.haiyoumei.app");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(Intent.createChooser(intent, "打开"));
		} else {
			// When the app is installed, it is launched directly through its custom URI scheme.
			String uri = "haiyoumei://app.main";
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		finishFragment();
	}
}
