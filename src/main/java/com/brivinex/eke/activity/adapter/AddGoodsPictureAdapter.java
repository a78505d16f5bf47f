/*
 * Shows the pictures chosen for a goods listing, one row per ImageItem, each with its upload
 * state. Each row loads its image through the shared ImageLoader, turning a plain local path into
 * a file-scheme URI first. The ImageView is tagged with the last URL it loaded so rebinding the
 * same item does not load it again. Each item's status picks the progress text and spinner shown.
 * A Callback for re-uploading an item can be set and read back; the adapter only stores it.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.UrlUtil;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * descption：添加商品的Adapter
 */

public class AddGoodsPictureAdapter extends BaseAdapter {
    /**
     * Held as passed in; a null list shows as empty through getCount.
     */
    private List<ImageItem> mUriList;
    private LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    private Callback mCallback; //上传图片回调

    public AddGoodsPictureAdapter(Context context, List<ImageItem> list) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mUriList = list;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mUriList == null ? 0 : mUriList.size();

    }

    @Override
    public Object getItem(int position) {
        return mUriList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids here cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A view without a tag is inflated anew as well, so the cast in the else branch only sees
        // views tagged here.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.multi_item_upload_image,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageItem pair = (ImageItem) getItem(position);
        String url = UrlUtil.isUrlString(pair.url) ? pair.url
                : ImageDownloader.Scheme.FILE.wrap(pair.url);
        // The URL stored in the tag skips a reload when the same row is rebound with the same
        // image; a recycled view that last showed another item carries a different URL and is
        // reloaded.
        if (viewHolder.localImageView.getTag() == null
                || !viewHolder.localImageView.getTag().equals(url)) {
            imageLoader.displayImage(url, viewHolder.localImageView);
            viewHolder.localImageView.setTag(url);
        }

        // Status 1 shows uploading with a spinner, 2 shows failed and 3 shows succeeded; the
        // spinner is hidden for both. Any other status, such as 0 while the first upload runs,
        // shows the row as inflated: the spinner without text.
        switch (pair.status) {
        case 1:
            viewHolder.progressTextView.setVisibility(View.VISIBLE);
            viewHolder.progressTextView.setText("上传中");
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            break;
        case 2:
            viewHolder.progressTextView.setVisibility(View.VISIBLE);
            viewHolder.progressTextView.setText("上传失败");
            viewHolder.progressBar.setVisibility(View.GONE);
            break;
        case 3:
            viewHolder.progressTextView.setVisibility(View.VISIBLE);
            viewHolder.progressTextView.setText("上传成功");
            viewHolder.progressBar.setVisibility(View.GONE);
            break;
        default:
            viewHolder.progressTextView.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            break;
        }
        return convertView;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Receives the item whose image should be uploaded again.
     */
    public interface Callback {
        void reUploadImg(ImageItem item);
    }

    /**
     * Looks up the image, progress text and spinner once per inflated row so later binds reuse
     * them.
     */
    static class ViewHolder {
        ImageView localImageView;
        TextView progressTextView;
        ProgressBar progressBar;

        public ViewHolder(View view) {
            localImageView = (ImageView) view.findViewById(R.id.image_view);
            progressTextView = (TextView) view
                    .findViewById(R.id.progress_text_view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

}
