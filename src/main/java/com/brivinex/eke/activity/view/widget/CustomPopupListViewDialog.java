/*
 * Shows a list of image buckets in a dialog pinned to the bottom of the screen and reports which
 * bucket the user taps. setImageList turns the caller's ordered map into a list, resets each
 * bucket's status flag and binds the list to the inner adapter. The adapter draws each row with
 * the bucket name, photo count and a cover image loaded through the shared ImageLoader. A tap
 * calls the listener, moves the status flag to the tapped bucket and closes the dialog. The row
 * highlight comes from mBucketPosition, which only setBucketPosition changes, so the highlight and
 * the status flag are tracked separately.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ImageBucket;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 自定义弹出的 ListView 的 Dialog 类
 * <br><br>
 * <pre>
 * CustomPopupListViewDialog imagePopupListViewDialog = new CustomPopupListViewDialog(this);
 * imagePopupListViewDialog.setImageList(imageBucketLinkedHashMap);
 * imagePopupListViewDialog.setOnBucketSelectedListener(new CustomPopupListViewDialog.OnBucketSelectedListener() {
 *
 * 	&#064;Override
 * 	public void onBucketSelected(ImageBucket bucket, int position) {
 * 		if (bucket == null)
 * 			return;
 * 		onImageGridViewAdapter.changeData(bucket.imageList, bucket.bucketName);
 * 		onBucketTextView.setText(bucket.bucketName);
 * 	}
 * });
 * imagePopupListViewDialog.show();
 * </pre>
 * <br><br>
 */
public class CustomPopupListViewDialog extends Dialog {
    private Context mContext;
    private LayoutInflater mInflater;
    private View mContentView;
    private ListView mListView;
    private OnBucketSelectedListener mOnBucketSelectedListener;
    private ImageListViewAdapter mImageAdapter;
    /**
     * Buckets in the map's iteration order, and row positions index into this list. It stays null
     * until setImageList receives a non-empty map. It holds the same bucket objects as the
     * caller's map, so status changes made here are visible to the caller.
     */
    private List<ImageBucket> mImageBucketList;

    // 默认高亮显示的项(默认显示第一条)
    private int mBucketPosition = 0;

    /**
     * The layout is inflated here rather than in onCreate so that mListView exists before show(),
     * since setImageList already needs it.
     */
    public CustomPopupListViewDialog(Context context) {
        super(context, R.style.my_popup_dialog);
        this.mContext = context;

        mInflater = LayoutInflater.from(mContext);
        mContentView = mInflater.inflate(R.layout.custom_popup_list_view_dialog, null);

        mListView = (ListView) mContentView.findViewById(R.id.content_list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before the status flags move, so it still sees the previous
                // selection flagged. A click can only come from rows the adapter built from
                // mImageBucketList.
                if (mOnBucketSelectedListener != null) {
                    mOnBucketSelectedListener.onBucketSelected(mImageBucketList.get(position), position);
                }

                // Only the first bucket flagged 1 is cleared. Keys in a map are unique, so
                // setImageList flags at most one bucket, and this handler keeps it that way, so
                // one pass with break is enough.
                for (ImageBucket imageBucket : mImageBucketList) {
                    if (imageBucket.status == 1) {
                        imageBucket.status = 0;
                        break;
                    }
                }

                mImageBucketList.get(position).status = 1;

                dismiss();
            }
        });
    }

    /**
     * This constructor builds no content view or list. Only the public constructor inflates the
     * layout that onCreate installs.
     */
    protected CustomPopupListViewDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContentView);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window takes the full screen width and 70% of the height, e.g. a height of 1920 px
        // gives (int)(1920*0.7) = 1344 px. With Gravity.BOTTOM, y is an offset up from the bottom
        // edge, here the action bar height.
        DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
        layoutParams.x = 0;
        layoutParams.y = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        layoutParams.width = displaymetrics.widthPixels;
        layoutParams.height = (int) (displaymetrics.heightPixels * 0.7);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        // Tapping outside the window cancels the dialog without calling the bucket listener.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Sets the row index that getView paints with the highlight color. Only rows bound after this
     * call pick it up, because the adapter is not notified. Clicks never change this value.
     */
    public void setBucketPosition(int position) {
        this.mBucketPosition = position;

    }

    public void setImageList(LinkedHashMap<String, ImageBucket> imageBucketMap) {
        // A null or empty map is ignored, which leaves any earlier list and adapter in place.
        if (imageBucketMap != null && imageBucketMap.size() > 0) {
            List<ImageBucket> imageBuckets = new ArrayList<ImageBucket>();
            // LinkedHashMap iterates in insertion order, so rows appear in the order the caller
            // built the map.
            for (String key : imageBucketMap.keySet()) {
                ImageBucket imageBucket = imageBucketMap.get(key);
                // key 为 "0" 的桶默认标记为选中
                if (key.equals("0")) {
                    imageBucket.status =1;
                } else {
                    imageBucket.status =0;
                }
                imageBuckets.add(imageBucket);
            }
            this.mImageBucketList = imageBuckets;
            // Each call creates a fresh adapter, so every row is rebuilt.
            mImageAdapter = new ImageListViewAdapter(mContext, imageBuckets, ImageLoader.getInstance());
            mListView.setAdapter(mImageAdapter);
        }
    }

    public void setOnBucketSelectedListener(OnBucketSelectedListener onBucketSelectedListener) {
        this.mOnBucketSelectedListener = onBucketSelectedListener;
    }



    /**
     * 选择桶（文件夹）监听器
     */
    public interface OnBucketSelectedListener {
        /** 选择回调 */
        void onBucketSelected(ImageBucket imageBucket, int position);
    }

    /*
     * 文件夹列表适配器
     */
    class ImageListViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<ImageBucket> mImageBucketList;
        private ImageLoader mImageLoader;
        private DisplayImageOptions mDisplayImageOptions;

        public ImageListViewAdapter(Context context, List<ImageBucket> imageBucketList, ImageLoader imageLoader) {
            this.mContext = context;
            this.mImageBucketList = imageBucketList;
            this.mImageLoader = imageLoader;
            // The placeholder covers loading, empty URIs and failures. Images are cached on disk
            // but not in memory. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and
            // EXACTLY_STRETCHED scales the decoded image to the target view size.
            mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo)
                    .showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
                    .cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        }

        @Override
        public int getCount() {
            return mImageBucketList != null ? mImageBucketList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bucket. The click handler indexes
            // mImageBucketList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row carries its ViewHolder as its tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_popup_list_view_dialog_item, null);
                viewHolder.coverImageView = (ImageView) convertView.findViewById(R.id.cover_image_view);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
                viewHolder.checkImageView = (ImageView) convertView.findViewById(R.id.check_image_view);
                viewHolder.countTextView = (TextView) convertView.findViewById(R.id.count_text_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ImageBucket imageItem = mImageBucketList.get(position);

            // The highlight reads the dialog's mBucketPosition, not the bucket's status. Recycled
            // rows are reset to transparent so that a reused highlighted row loses its color.
            if (mBucketPosition == position) {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_g));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            viewHolder.nameTextView.setText(imageItem.bucketName);

            // A zero count hides the label. Otherwise a count of 12, for example, shows "12张".
            if (imageItem.count == 0) {
                viewHolder.countTextView.setVisibility(View.GONE);
            } else {
                viewHolder.countTextView.setVisibility(View.VISIBLE);
                viewHolder.countTextView.setText(String.format(Locale.getDefault(), "%d张", imageItem.count));
            }

            if (imageItem.imageList != null && imageItem.imageList.size() > 0) {
                String url = imageItem.imageList.get(0).url;
                if (TextUtils.isEmpty(url) && imageItem.imageList.size() > 1) {
                    url = imageItem.imageList.get(1).url;
                }
                mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(url), viewHolder.coverImageView,
                        mDisplayImageOptions);
            } else {
                // Cancels any load still bound to this recycled ImageView, so an earlier row's
                // cover cannot replace the placeholder set next.
                mImageLoader.cancelDisplayTask(viewHolder.coverImageView);
                viewHolder.coverImageView.setImageResource(R.drawable.empty_photo);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView coverImageView;
			TextView nameTextView;
			ImageView checkImageView;
			TextView countTextView;
        }
    }
}
