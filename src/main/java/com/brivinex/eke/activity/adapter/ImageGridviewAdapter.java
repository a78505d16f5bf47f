/*
 * Backs a grid of local images in which position 0 is always a fixed camera-icon cell and later
 * positions show file thumbnails loaded through Universal Image Loader. In type 0, each thumbnail
 * shows a check mark that toggles the item's status and its entry in the selected list, capped by
 * mMaxCount, and tapping the picture opens ImagePagerActivity. In any other type, the check mark
 * is hidden and picture taps go to OnSelectListener.onClick. Selection is held both in
 * ImageItem.status and in mSelectedImageList, and the check-mark handler updates the two together.
 */
package com.brivinex.eke.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.controller.ImagePagerActivity;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because both the camera cell and the thumbnail cells are inflated
 * with a null parent.
 */
@SuppressLint("InflateParams")
public class ImageGridviewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnSelectListener mOnSelectListener;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * 摄像头图标
     */
    private View mHeadView;
    /**
     * 摄像头图标ImageView
     */
    private ImageView mImageView;
    /**
     * 图片列表
     */
    private List<ImageItem> mImageList;

    /**
     * 选中的图片列表
     */
    private List<ImageItem> mSelectedImageList;

    /**
     * 0：显示选择框，点击图片查看大图；其他：隐藏选择框，点击图片回调监听
     */
    private int mType;
    /**
     * -1 means no limit was set. The check-mark handler then caps selection at 1, but only while a
     * listener is attached.
     */
    private int mMaxCount = -1;

    /**
     * Stored as the tag of thumbnail cells; the camera cell is given a null tag, so it is never
     * mistaken for a reusable thumbnail cell.
     */
    static class ViewHolder {
        ImageView imageView;
        ImageView checkImageview;
    }

    /**
     * The camera cell is inflated once here, and the same View is returned for every position-0
     * request. Thumbnails use empty_photo while loading, for an empty URI and on failure, and are
     * cached in memory as RGB_565.
     */
    public ImageGridviewAdapter(Context context, List<ImageItem> imageList, int type,
                                ImageLoader imageLoader) {
        this.mContext = context;
        this.mImageList = imageList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mType = type;
        this.mSelectedImageList = new ArrayList<>();
        this.mImageLoader = imageLoader;
        mHeadView = mLayoutInflater.inflate(R.layout
                .image_chooser_grid_view_take_photo_item, null);
        mImageView = (ImageView) mHeadView.findViewById(R.id.icon_image_view);
        mDisplayImageOptions = new DisplayImageOptions
                .Builder().showImageOnLoading(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public int getCount() {
        return mImageList != null ? mImageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ImageItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置是否显示选择框，选择还是回调点击
     *
     * @param type 0:显示选择框并查看大图 其他:隐藏选择框并回调点击
     */
    public void setType(int type) {
        // Redraws the grid so check-mark visibility follows the new type.
        this.mType = type;
        notifyDataSetChanged();
    }

    public int getType() {
        return mType;
    }

    public void setOnItemSelected(OnSelectListener selectListener) {
        this.mOnSelectListener = selectListener;
    }

    public void setMaxCount(int maxCount) {
        this.mMaxCount = maxCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Position 0 shows the camera cell in place of mImageList.get(0), so that element is never
        // displayed, though getCount still counts it and list indices stay equal to grid
        // positions.
        if (position == 0) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = mHeadView;
            viewHolder.imageView = mImageView;
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSelectListener != null) {
                        // A null URL is how the listener can tell the camera cell from a picture.
                        mOnSelectListener.onClick(null, position);
                    }
                }
            });
            // Clearing the tag makes the check below inflate a fresh cell if this view ever comes
            // back as convertView for a thumbnail position.
            convertView.setTag(null);
        } else {
            final ViewHolder viewHolder;
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout
                        .image_chooser_grid_view_item, null);
                viewHolder.checkImageview = (ImageView) convertView.findViewById(R.id
                        .check_image_view);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id
                        .image_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The grid position is used directly as the list index.
            final ImageItem imageItem = mImageList.get(position);
            if (mType == 0) {
                viewHolder.checkImageview.setVisibility(View.VISIBLE);
                setCheckedStatus(imageItem, viewHolder.checkImageview);
                viewHolder.checkImageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselecting removes every selected entry with the same id, not only this
                        // object, so copies added through setSelectedImageList are dropped too.
                        if (imageItem.status == 1) {
                            imageItem.status = 0;
                            // Matches are collected first and removed afterwards, so the selected
                            // list is not modified while it is being scanned.
                            ArrayList<ImageItem> array = preRemove(imageItem.id);
                            if (array != null && array.size() > 0) {
                                mSelectedImageList.removeAll(array);
                            }
                        } else if (imageItem.status == 0) {
                            if (mOnSelectListener != null) {
                                // With mMaxCount 3 and three items already selected,
                                // onFillSelected is called and the status stays 0; with mMaxCount
                                // unset, the limit is 1.
                                if (mSelectedImageList.size() >= (mMaxCount == -1 ? 1 : mMaxCount)) {
                                    mOnSelectListener.onFillSelected();
                                } else {
                                    imageItem.status = 1;
                                    mSelectedImageList.add(imageItem);
                                }
                            } else {
                                // Without a listener, no limit is checked.
                                imageItem.status = 1;
                                mSelectedImageList.add(imageItem);
                            }
                        }
                        // Only this check mark is redrawn; the rest of the grid is not refreshed.
                        setCheckedStatus(imageItem, (ImageView) v);
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onSelectImage();
                        }
                    }
                });
            } else {
                viewHolder.checkImageview.setVisibility(View.GONE);
            }
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mType is read at click time, so a setType call takes effect for taps even
                    // before the cell is redrawn.
                    if (mType == 0) {
                        ArrayList<String> imgUrl = new ArrayList<>();
                        imgUrl.add(imageItem.url);
                        imageBrower(position, imgUrl);
                    } else if (mOnSelectListener != null) {
                        mOnSelectListener.onClick(imageItem.url, position);
                    }
                }
            });
            // The thumbnail path is wrapped as a file URI. The URL is kept as the ImageView's tag,
            // so rebinding a cell to the same image does not start another load.
            final String url = ImageDownloader.Scheme.FILE.wrap(imageItem.thumbnailPath);
            if (viewHolder.imageView.getTag() == null || !viewHolder.imageView.getTag().equals
                    (url)) {
                mImageLoader.displayImage(url, viewHolder.imageView, mDisplayImageOptions);
                viewHolder.imageView.setTag(url);
            }
        }
        return convertView;
    }

    /**
     * Opens ImagePagerActivity with the given URL list and the grid position as the starting
     * index.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    private ArrayList<ImageItem> preRemove(String id) {
        ArrayList<ImageItem> result = new ArrayList<>();
        for (int i = 0; i < mSelectedImageList.size(); i++) {
            ImageItem item = mSelectedImageList.get(i);
            if (item.id.equals(id)) {
                result.add(item);
            }
        }
        return result;
    }

    private void setCheckedStatus(ImageItem imageInfo, ImageView imageview) {
        if (imageInfo.status == 1) {
            imageview.setImageResource(R.drawable.image_choose_checked);
        } else {
            imageview.setImageResource(R.drawable.image_choose_unchecked);
        }
    }

    public interface OnSelectListener {
        void onSelectImage();

        void onFillSelected();

        void onClick(String url, int position);
    }

    /**
     * A null or empty list leaves the current selection unchanged. The items are copied into the
     * internal list, and their status fields are not touched.
     */
    public void setSelectedImageList(List<ImageItem> selectedImageList) {
        if (selectedImageList != null && selectedImageList.size() > 0) {
            mSelectedImageList.clear();
            mSelectedImageList.addAll(selectedImageList);
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes alter the adapter's selection.
     */
    public List<ImageItem> getSelectedImageList() {
        return mSelectedImageList;
    }

    /**
     * A null or empty list is ignored, so the grid cannot be emptied through this method.
     */
    public void refreshData(List<ImageItem> imageItemList) {
        if (imageItemList != null && imageItemList.size() > 0) {
            this.mImageList = imageItemList;
            notifyDataSetChanged();
        }
    }
}
