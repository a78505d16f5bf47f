/*
 * Full-screen zoomable viewer for one image whose path or URL arrives as the cpc_str extra, loaded
 * with Universal Image Loader into a GestureImageView. When is_review is 0, the default, listeners
 * drive a progress overlay with percentage text and show a toast on failure; otherwise the image
 * is shown without them. The delete button ends the activity with RESULT_OK and the marker isdel
 * under the same cpc_str key, so the caller does the deletion.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.polites.android.GestureImageView;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;

public class ImgBrowerActivity extends BaseActivity {
	DisplayImageOptions options;
	String url;
	private GestureImageView img;
	private RelativeLayout loading_progress;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView loadingText;
	private TextView tv_other;
	private int is_review;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_page);
		// Views are reset before each load and downloads are cached on disc. RGB_565 uses half the
		// memory per pixel of ARGB_8888, and the zero-length fade shows the image with no visible
		// fade.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(0))
				.build();
		url = getIntent().getStringExtra("cpc_str");
		is_review = getIntent().getIntExtra("is_review", 0);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		setTitle("");
		showTitleBar(true);
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setText(R.string.delete);
		tv_other.setVisibility(View.VISIBLE);
		img = (GestureImageView) findViewById(R.id.img);
		loading_progress = (RelativeLayout) findViewById(R.id.loading_progress);
		loadingText = (TextView) findViewById(R.id.loadingText);
	}

	void initListener() {
		tv_other.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			callBack();
		}
	};

	public void callBack() {

		Intent intent = new Intent();
		TWDataInfo info = new TWDataInfo();
		// isdel is the only result this screen returns; the caller reads it from cpc_str.
		intent.putExtra("cpc_str", "isdel");
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initData() {

		// A value without http is treated as a local path and turned into a URI through
		// TWUtil.getFileUri so the loader can read it.
		if (!url.contains("http"))
			url = TWUtil.getFileUri(url).toString();

		if (is_review == 0) {
			imageLoader.displayImage(url, img, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading_progress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							// Each FailReason type maps to a short Chinese toast, and the overlay
							// is hidden afterwards so a failed load does not leave it showing.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "网络异常";
								break;
							case DECODING_ERROR:
								message = "图片解析失败";
								break;
							case NETWORK_DENIED:
								message = "图片加载失败";
								break;
							case OUT_OF_MEMORY:
								message = "内存溢出";
								break;
							case UNKNOWN:
								message = "未知错误";
								break;
							}
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_LONG).show();

							loading_progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							loading_progress.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
							// Skips a zero count and a count above the total; the second check
							// also keeps a total of 0 out of the division.
							if (current == 0 || current > total)
								return;
							// Float division avoids integer truncation to 0; for example, 512 of
							// 2048 gives 0.25 * 100 = 25%.
							int progress = (int) ((float) current / total * 100);
							loadingText.setText(progress + "%");
						}
					});
		} else {
			// Review mode attaches no listeners, so the overlay is hidden at once rather than on
			// completion.
			imageLoader.displayImage(url, img, options);
			loading_progress.setVisibility(View.GONE);
		}

	}
}
