/*
 * Row view for one quota setting, with an icon, name, unit, a total input and a divide button. It
 * expects to be inflated from XML with child views of the listed ids, which onFinishInflate binds.
 * Setting a QuotaSettingBean then fills in the texts, loads the icon through the shared
 * ImageLoader at a fixed small width and marks required entries. Focus on the input and taps on
 * the divide text are forwarded to an optional TargetClickListener, which receives the current
 * bean and this view.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SubTargetItemView extends LinearLayout {
	private QuotaSettingBean mStoreQuotaSetting;
	private ImageLoader mImageLoader;
	private ImageView mIconImageView;
	private TextView mNameTextView;
	private TextView mTotalDivideTextView;
	private EditText mTotalEditText;
	private TextView mUnitTextView;
	private TextView mMustInputHintTextView;
	private int mImageWidth;
	private TargetClickListener mClickListener;

	public SubTargetItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	public SubTargetItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public SubTargetItemView(Context context) {
		super(context);
		init(context, null, 0);
	}

	/**
	 * Runs in every constructor; attrs and defStyleAttr are not read here. The pixel width is used
	 * later to size the icon URL.
	 */
	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		mImageLoader = ImageLoader.getInstance();
		mImageWidth = Util.getPixel(context, R.dimen.small_image_width);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child lookups happen only here. Setters that touch these views must run after inflation
		// finishes, or they hit null fields.
		mIconImageView = (ImageView) findViewById(R.id.icon_image_view);
		mNameTextView = (TextView) findViewById(R.id.name_text_view);
		mTotalEditText = (EditText) findViewById(R.id.total_edit_text);
		mUnitTextView = (TextView) findViewById(R.id.unit_text_view);
		mTotalDivideTextView = (TextView) findViewById(R.id.total_divide_text_view);
		mMustInputHintTextView = (TextView) findViewById(R.id.must_input_hint_text_view);

		mTotalEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fires only when the input gains focus, not when it loses focus or when its text
				// changes.
				if (null != mClickListener && hasFocus) {
					mClickListener.onEditChanged();
				}
			}
		});

		mTotalDivideTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mClickListener) {
					// Passes the bean as it is at click time, which may be null if no setting has
					// been set.
					mClickListener.onDivideClickListener(mStoreQuotaSetting,
							SubTargetItemView.this);
				}
			}
		});
	}

	private void updateTargetViews() {
		// A null bean leaves every view unchanged.
		if (null != mStoreQuotaSetting) {
			mNameTextView.setText(mStoreQuotaSetting.getSettingName());
			mUnitTextView.setText(mStoreQuotaSetting.getUnit());
			// An empty picture URL skips loading, so a reused row keeps its previous icon.
			if (!TextUtils.isEmpty(mStoreQuotaSetting.getPicUrl())) {
				String imageUrl = Util.getQiniuImageUrl(
						mStoreQuotaSetting.getPicUrl(), mImageWidth);
				mImageLoader.displayImage(imageUrl, mIconImageView);
			}
			// Required means only the value 1; any other value hides the hint and uses the plain
			// input prompt.
			mMustInputHintTextView.setVisibility(mStoreQuotaSetting
					.getRequired() == 1 ? View.VISIBLE : View.GONE);
			String requireInputStr = "请输入";
			if (mStoreQuotaSetting.getRequired() == 1) {
				requireInputStr = "请输入 (必填)";
			}
			mTotalEditText.setHint(requireInputStr);
		}
	}

	/**
	 * Stores the bean and refreshes the views at once; the typed total is not cleared.
	 */
	public void setStoreQuotaSetting(QuotaSettingBean settingBean) {
		mStoreQuotaSetting = settingBean;
		updateTargetViews();
	}

	public QuotaSettingBean getStoreQuotaSetting() {
		return mStoreQuotaSetting;
	}

	public void setTotalString(String total) {
		mTotalEditText.setText(total);
	}

	/**
	 * Surrounding whitespace is removed, so input of only spaces returns an empty string.
	 */
	public String getTotalString() {
		return mTotalEditText.getText().toString().trim();
	}

	public void setTargetClickListener(TargetClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Returns the setting code as the row's identity, or null when no bean is set.
	 */
	public String getCodeTag() {
		return null == mStoreQuotaSetting ? null : mStoreQuotaSetting
				.getSettingCode();
	}

	public EditText getTotalEditText() {
		return mTotalEditText;
	}

	/**
	 * 标准设置条目事件回调接口
	 *
	 */
	public interface TargetClickListener {
		/**
		 * 分配按钮点击事件
		 */
		void onDivideClickListener(QuotaSettingBean settingBean,
				SubTargetItemView itemView);

		/**
		 * 输入框获得焦点时事件
		 */
		void onEditChanged();
	}

}
