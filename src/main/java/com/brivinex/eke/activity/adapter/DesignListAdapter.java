/*
 * Binds a list of SharePhotoVo posts into RecyclerView rows and picks a one-image row or a grid
 * row from the number of pictures in each post. getItemViewType classifies a post,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands off to
 * singleItemViewBind or moreItemViewBind. Both of those first call baseItemViewBind to fill the
 * shared header: avatar, name, time, share button and text. The constructor reads the screen
 * width, avatar size, padding and ImageLoader once, and every bind shares them. Taps go to the
 * optional OnItemCallBack, which can be set before or after binding because each listener reads
 * the field only when clicked.
 */
package com.brivinex.eke.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.ImageUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.DesignImageInfo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SharePhoto;
import com.brivinex.eke.activity.model.vo.SharePhotoVo;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

public class DesignListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = DesignListAdapter.class.getSimpleName();

    /**
     * View-type codes returned by getItemViewType. TWO and THREE share one grid layout and differ
     * only in the column count passed to moreItemViewBind.
     */
    private static final int ITEM_VIEW_TYPE_SINGLE = 1;
    private static final int ITEM_VIEW_TYPE_TWO = 2;
    private static final int ITEM_VIEW_TYPE_THREE = 3;

    /**
     * Stays null until setOnItemCallBack is called, and every click listener checks it, so taps
     * before then are ignored.
     */
    private OnItemCallBack mOnItemCallBack;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ImageLoader mImageLoader;


    /**
     * Screen width in pixels. It sets the single image's side (60% of it) and the grid row height
     * (one third of it).
     */
    private int mScreenWidth;
    /**
     * Held by reference. getItemCount treats null as empty, but the bind methods index it
     * directly.
     */
    private List<SharePhotoVo> mSharePhotoList;

    private int mSalesAvatarWidth;
    private Drawable unPraisedDrawable;
    private Drawable praisedDrawable;

    //GridView 默认的圖片间距
    private int mImagePadding;

    public DesignListAdapter(Activity activity, ImageLoader imageLoader, List<SharePhotoVo> data) {
        this.mContext = activity;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mImageLoader = imageLoader;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        this.mSharePhotoList = data;

        // 头像显示的大小
        mSalesAvatarWidth = Util.getPixel(mContext, R.dimen.avatar_m_width);

        unPraisedDrawable = mContext.getResources().getDrawable(R.drawable.ic_good);
        praisedDrawable = mContext.getResources().getDrawable(R.drawable.ic_good_selected);

        mImagePadding = Util.getPixel(mContext, R.dimen.medium_large_space_size);
    }


    /**
     * Maps a post's picture count to a row type. A null list, an empty list or one picture gives
     * SINGLE, two or four pictures give TWO (two columns, so four form a 2x2 square), and any
     * other count gives THREE. For example, 4 pictures gives TWO and 5 gives THREE.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        SharePhotoVo sharePhotoVo = mSharePhotoList.get(position);
        List<DesignImageInfo> picArrayList = sharePhotoVo.getSharePhoto().getPicArrayList();
        if (picArrayList == null || picArrayList.size() == 0) {
            type = ITEM_VIEW_TYPE_SINGLE;
        } else {
            int picSize = picArrayList.size();
            if (picSize == 2 || picSize == 4) {
                type = ITEM_VIEW_TYPE_TWO;
            } else if (picSize == 1) {
                type = ITEM_VIEW_TYPE_SINGLE;
            } else {
                type = ITEM_VIEW_TYPE_THREE;
            }
        }
        return type;
    }

    /**
     * Inflates against the parent with attachToRoot false so RecyclerView can attach the view
     * itself. TWO and THREE both get a TwoItemView, since the column count is only set at bind
     * time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemView builder = null;
        View view;
        if (viewType == ITEM_VIEW_TYPE_SINGLE) {
            view = mLayoutInflater.inflate(R.layout.item_show_design, parent, false);
            builder = new SingleItemView(view);
        } else if (viewType == ITEM_VIEW_TYPE_TWO || viewType == ITEM_VIEW_TYPE_THREE) {
            view = mLayoutInflater.inflate(R.layout.two_item_show_design, parent, false);
            builder = new TwoItemView(view);
        }
        return builder;
    }

    /**
     * The type is recomputed from the data at this position. The cast inside each bind method
     * relies on it matching the type the holder was created for, so changes to the list need a
     * matching notify call before rows rebind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_VIEW_TYPE_SINGLE:
                singleItemViewBind(holder, position);
                break;

            case ITEM_VIEW_TYPE_TWO:
                moreItemViewBind(holder, position, 2);
                break;
            case ITEM_VIEW_TYPE_THREE:
                moreItemViewBind(holder, position, 3);
                break;
        }
    }


    /**
     * 设置单一显示图样（图样的设置和多图样有区别）
     *
     * @param holder
     * @param position
     */
    private void singleItemViewBind(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder builds a SingleItemView for type SINGLE.
        SingleItemView bulider = (SingleItemView) holder;
        final SharePhotoVo sharePhotoVo = mSharePhotoList.get(position);
        List<DesignImageInfo> list = sharePhotoVo.getSharePhoto().getPicArrayList();

        baseItemViewBind(bulider, sharePhotoVo, position);

        // 设置图样图片
        String url = null;

        // 判断图样的新旧
        if (list == null || list.size() == 0) {// 旧图样
            // Old-style posts keep one image as JSON in photoUrl. If parsing yields null, the
            // url stays null and the image view is cleared below.
            DesignImageInfo designImageInfo = JSONObject.
                    parseObject(sharePhotoVo.getSharePhoto().getPhotoUrl(), DesignImageInfo.class);
            if (designImageInfo != null) {
                url = designImageInfo.getUrl();
            }
        } else {// 新图样
            // New-style posts with a one-element list show that element's image.
            url = list.get(0).getUrl();
        }

        // 指明显示的宽高，为屏幕宽度的0.6
        int showWidthPx = (int) (mScreenWidth * 0.6);
        // The image is square, with a side of 60% of the screen width; for example, 1080 px gives
        // 648 px. The same value sizes the requested image URL, so the download matches the view.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) bulider.showDesignImageView.getLayoutParams();
        llp.height = showWidthPx;
        llp.width = showWidthPx;
        bulider.showDesignImageView.setLayoutParams(llp);


        if (url != null) {
            // Builds the sized image URL from the stored address and the square side. The result
            // is the string stored in the tag and compared below.
            String mDesignImageUrl = ImageUtil.getQiniuImageUrl(url, showWidthPx, showWidthPx, (short) 6);
            // ImageLoader根据ImageView中的tag设定的地址进行判断，从而确定更新ImageView还是修改ImageView
            if (bulider.showDesignImageView.getTag() == null || !bulider.showDesignImageView.getTag().equals(mDesignImageUrl)) {
                // The image is reloaded only when the URL changes. Rebinding the same post keeps
                // its loaded bitmap, while a recycled view drops the previous post's picture so it
                // is not shown during the load.
                bulider.showDesignImageView.setTag(mDesignImageUrl);
                bulider.showDesignImageView.setImageBitmap(null);
                this.mImageLoader.displayImage(mDesignImageUrl, bulider.showDesignImageView,
                        ImageDisplayOptionEnum.DESIGN_BIG.getImageOption());
            }
        } else {
            // With no URL, any load still pending on this recycled view is cancelled so it cannot
            // arrive later. The tag is also reset so the next URL always triggers a load.
            this.mImageLoader.cancelDisplayTask(bulider.showDesignImageView);
            bulider.showDesignImageView.setTag(null);
            bulider.showDesignImageView.setImageBitmap(null);
        }

        // The listener is replaced on every bind and reports the position captured at bind time.
        bulider.showDesignImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemCallBack != null) {
                    mOnItemCallBack.onPictureClick(position);
                }
            }
        });

    }


    /**
     * Fills the header shared by both holder types. mSales is read without a null check, so each
     * SharePhotoVo must carry a Sales.
     */
    private void baseItemViewBind(BaseItemView builder, final SharePhotoVo sharePhotoVo, final int position) {

        SharePhoto mSharePhoto = sharePhotoVo.getSharePhoto();
        final Sales mSales = sharePhotoVo.getSales();

        // The Sales object is stored on the view's tag so the click handler below can pass it to
        // onAvatarClick without a position lookup.
        builder.avatarCircleImageView.setTag(mSales);
        String avatarUrl = Util.getAvatarUrl(mSales.getAvatar(), mSalesAvatarWidth);
        // The view is cleared first so a recycled row does not show the previous avatar while the
        // new one loads. Unlike the design image, the avatar is requested on every bind.
        builder.avatarCircleImageView.setImageBitmap(null);
        this.mImageLoader.displayImage(avatarUrl, builder.avatarCircleImageView,
                ImageDisplayOptionEnum.AVATAR_M.getImageOption());
        builder.avatarCircleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemCallBack != null) {
                    mOnItemCallBack.onAvatarClick(v.getTag());
                }
            }
        });

        builder.nameTextView.setText(mSales.getName());
        builder.timeTextView.setText(TimeUtil.getTime(sharePhotoVo.getSharePhoto().getGmtCreate(), "2", 0));

        builder.sharaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemCallBack != null) {
                    mOnItemCallBack.onShareClick(position);
                }
            }
        });

        // 設置圖片内容
        String content = mSharePhoto.getContent();
        // Empty or null text hides the view with GONE so it takes no space. It has to be set
        // VISIBLE again here because the holder may come from a row where it was hidden.
        if (TextUtils.isEmpty(content)) {
            builder.contentTextView.setVisibility(View.GONE);
        } else {
            builder.contentTextView.setVisibility(View.VISIBLE);
            builder.contentTextView.setText(content);
        }
    }

    /**
     * 设置多图样显示（2宫格、3宫格）
     *
     * @param holder
     * @param position
     * @param num      列数
     */
    private void moreItemViewBind(RecyclerView.ViewHolder holder, final int position, int num) {
        // The cast holds because onCreateViewHolder builds a TwoItemView for TWO and THREE.
        TwoItemView builder = (TwoItemView) holder;
        // The column count comes from onBindViewHolder: 2 for two or four pictures, 3 otherwise.
        builder.designGridView.setNumColumns(num);

        final SharePhotoVo sharePhotoVo = mSharePhotoList.get(position);
        List<DesignImageInfo> list = sharePhotoVo.getSharePhoto().getPicArrayList();

        baseItemViewBind(builder, sharePhotoVo, position);
        // A new grid adapter is built on every bind and receives the screen width along with the
        // picture list.
        DesignGridViewAdapter gridViewAdapter = new DesignGridViewAdapter(mContext, mImageLoader, list, mScreenWidth);

        // Despite the names, width ends up as the number of grid rows and height as the height of
        // one row including spacing. Their product becomes the grid's height.
        int width = 1, height = 1;
        int rightPadding;

        int size = list.size();
        // For two or four pictures, a row is one third of the screen high and the right padding
        // equals that height. Example with a 1080 px screen and padding p: 2 pictures give 1 row
        // of 360, so the grid is 360; 4 pictures give 2 rows of 360 + p, so the grid is 720 + 2p.
        if (size == 2 || size == 4) {
            height = mScreenWidth / 3;
            rightPadding = height;
            if (size != 4) {
                width = size / 2;
            } else {
                height = height + mImagePadding;
                width = size / 2;
            }
        } else {
            // For three columns, the row count is size / 3 rounded up, and each row beyond the
            // first adds p to the per-row height. For example, 5 pictures give 5 / 3 = 1 plus 1
            // for the remainder, so 2 rows of 360 + p; 3 pictures give 1 row and a grid of 360.
            height = mScreenWidth / 3;
            rightPadding = mImagePadding;
            width = size / 3;
            if (size % 3 != 0) {
                width++;
            }
            if (width - 1 > 0) {
                height = height + mImagePadding * (width - 1);
            }
        }

        // The params object is changed in place and only its height is set; the width stays as the
        // layout defines it.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) builder.designGridView.getLayoutParams();
        llp.height = width * height;
        // Left padding is always p. Right padding is one row height for two columns and p for
        // three.
        builder.designGridView.setPadding(mImagePadding, 0, rightPadding, 0);
        builder.designGridView.setAdapter(gridViewAdapter);
        // A tap on any cell reports the row's position; the tapped cell's index (position1) is not
        // passed on.
        builder.designGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                if (mOnItemCallBack != null) {
                    mOnItemCallBack.onPictureClick(position);
                }
            }
        });
    }

    /**
     * 单图样显示样式
     */
    private static class SingleItemView extends BaseItemView {
        protected ImageView showDesignImageView;

        public SingleItemView(View itemView) {
            super(itemView);

            showDesignImageView = (ImageView) itemView.findViewById(R.id.show_design_image_view);
        }
    }

    /**
     * 多列显示样式设计
     */
    private static class TwoItemView extends BaseItemView {

        protected GridView designGridView;

        public TwoItemView(View itemView) {
            super(itemView);
            designGridView = (GridView) itemView.findViewById(R.id.two_item_grid_view);
        }
    }


    /**
     * Looks up the header views that both row layouts must contain. The bind methods use these
     * fields without null checks.
     */
    private static class BaseItemView extends RecyclerView.ViewHolder {

        protected CircleImageView avatarCircleImageView;
        protected TextView nameTextView;
        protected TextView timeTextView;
        protected ImageView sharaImageView;
        protected TextView contentTextView;

        public BaseItemView(View itemView) {
            super(itemView);
            avatarCircleImageView = (CircleImageView) itemView.findViewById(R.id.avatar_circle_image_view);
            nameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
            timeTextView = (TextView) itemView.findViewById(R.id.time_text_view);
            sharaImageView = (ImageView) itemView.findViewById(R.id.share_image_view);
            contentTextView = (TextView) itemView.findViewById(R.id.content_text_view);
        }
    }


    /**
     * Row tap callbacks. Share and picture taps pass the position captured at bind time, and
     * avatar taps pass the Sales object stored on the avatar's tag.
     */
    public interface OnItemCallBack {
        /**
         * 分享
         *
         * @param position
         */
        void onShareClick(int position);

        /**
         * 图片点击
         *
         * @param position
         */
        void onPictureClick(int position);

        /**
         * 头像点击
         *
         * @param tag
         */
        void onAvatarClick(Object tag);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mSharePhotoList == null ? 0 : mSharePhotoList.size();
    }

    /**
     * Can be called at any time, because listeners read the field when clicked.
     */
    public void setOnItemCallBack(OnItemCallBack mOnItemCallBack) {
        this.mOnItemCallBack = mOnItemCallBack;
    }
}
