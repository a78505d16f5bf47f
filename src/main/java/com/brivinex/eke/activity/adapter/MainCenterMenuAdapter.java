/*
 * Shows a grid of menu entries, each with an icon, a title string resource and an unread badge
 * whose size and background depend on isBigNonRead. A cell click reports the holder's adapter
 * position, read at click time, to the MenuItemClickListener. A header binding path fills the
 * avatar, name, store name and a shop-manager badge from the SalesBean returned by Util. That path
 * runs only when getItemViewType reports ITEM_VIEW_TYPE_HEADER, and the shown getItemViewType
 * reports ITEM_VIEW_TYPE_ITEM for every position, so each row is bound as a menu cell.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.MainCenterMenuItemInfo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.Store;
import com.brivinex.eke.activity.view.widget.BadgeView;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainCenterMenuAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MainCenterMenuItemInfo> mMenuList;
    private MenuItemClickListener mMenuItemClickListener;
    /**
     * Universal Image Loader singleton used to load the header avatar.
     */
    public ImageLoader mImageLoader;
    /**
     * Pixel width passed to Util.getAvatarUrl when building the avatar URL.
     */
    private int avatarWidth;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;


    public MainCenterMenuAdapter(Context context, List<MainCenterMenuItemInfo> list) {
        this.mMenuList = list;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        avatarWidth = Util.getPixel(context, R.dimen.avatar_m_width);
    }

    /**
     * Returns the item type for every position, so onCreateViewHolder always makes a MenuItemView
     * and onBindViewHolder always takes the menu-cell branch.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_ITEM;
    }
    /**
     * True only for position 0; getItemViewType does not consult it.
     */
    public boolean isHeader(int position) {
        return position == 0; //第0个是头部
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = mLayoutInflater.inflate(R.layout.item_maingrid_layout, parent, false);
            final RecyclerView.ViewHolder holder = new MenuItemView(v);
            // The listener is attached once per holder, and getAdapterPosition is read at click
            // time so the reported index follows the item after inserts or removals.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mMenuItemClickListener != null) {
                        int position = holder.getAdapterPosition();
                        mMenuItemClickListener.onItemClick(v,position);
                    }
                }
            });
            return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(getItemViewType(position) == ITEM_VIEW_TYPE_HEADER) {
            bindHeaderView(holder);
        } else {
            MainCenterMenuItemInfo info = mMenuList.get(position);
            MenuItemView itemView = (MenuItemView)holder;
            itemView.menuTitleTv.setText(mContext.getString(info.getMenuTitleId()));
            itemView.menuIconIv.setImageResource(info.getMenuImgId());
            // A positive count is shown as text, -1 shows the badge with no text, and zero or any
            // other negative value hides it.
            if(info.getNoReadno() > 0) {
                itemView.nonReadNoTv.setText(String.valueOf(info.getNoReadno()));
                itemView.nonReadNoTv.setVisibility(View.VISIBLE);
            } else if(-1 == info.getNoReadno()){
                itemView.nonReadNoTv.setText("");
                itemView.nonReadNoTv.setVisibility(View.VISIBLE);
            } else {
                itemView.nonReadNoTv.setVisibility(View.GONE);
            }
            // radious first holds a dimen resource id and then, after conversion below, the pixel
            // size; width and height get the same value so the badge stays square.
            int radious = 0;
            int bgResId = 0;
            if(info.isBigNonRead()) {
                radious = R.dimen.main_centre_red_bt_width;
                bgResId = R.drawable.red_button;
            } else {
                radious = R.dimen.medium_space_size;
                bgResId = R.drawable.smal_red_button;
            }
            itemView.nonReadNoTv.setBackgroundResource(bgResId);
            // getDimensionPixelOffset converts to whole pixels, dropping the fraction.
            radious = mContext.getResources().getDimensionPixelOffset(radious);
            itemView.nonReadNoTv.setWidth(radious);
            itemView.nonReadNoTv.setHeight(radious);

        }


    }

    /**
     * Casts without a check, so it must only receive holders built as HeaderItemView.
     */
    private void bindHeaderView(RecyclerView.ViewHolder holder) {
        HeaderItemView headerView = (HeaderItemView)holder;
        SalesBean mSalesBean = Util.getSalesBean(mContext);
        // 用户头像 名字 店铺
        if(mSalesBean != null) {
            Sales sales = mSalesBean.getSales();
            if(sales != null){
                String url = Util.getAvatarUrl(mSalesBean.getSales().getAvatar(), avatarWidth,false);
                // Skips the image request when the view already holds this URL, so rebinding the
                // same avatar does not reload it; the tag is updated afterwards either way.
                if(headerView.userIconIv.getTag() == null || (headerView.userIconIv.getTag() != null  && !headerView.userIconIv.getTag().equals(url))) {
                    mImageLoader.displayImage(url, headerView.userIconIv, ImageDisplayOptionEnum.AVATAR_XXL.getImageOption());
                }
                headerView.userIconIv.setTag(url);
                headerView.userNameTv.setText(sales.getName());
            }
        }

        boolean isShopManager = Util.isShopManager(mContext);
        if(isShopManager) {
            Resources res = mContext.getResources();
            // The badge is created once per holder, anchored to the avatar container, and then
            // reused on later binds.
            if(headerView.managerLaberView == null) {
                headerView.managerLaberView = new BadgeView(mContext,headerView.avatarViewContainer);
            }
            headerView.managerLaberView.setBadgeBackgroundColor(res.getColor(R.color.manager_label_bg));
            headerView.managerLaberView.setTextColor(res.getColor(R.color.white));
            headerView.managerLaberView.setBadgePosition(2);
            headerView.managerLaberView.setText(R.string.shop_manager_label);
            headerView.managerLaberView.show();
        } else {
            // Hides the badge only if an earlier bind created it; otherwise there is nothing to
            // hide.
            if(headerView.managerLaberView != null)
            headerView.managerLaberView.hide();
        }
        // The click handler is set again on every bind and only forwards when a listener is
        // registered.
        headerView.userIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMenuItemClickListener != null) {
                    mMenuItemClickListener.onUserIconClick(v);
                }
            }
        });

        // The store name is written only when a store is present; otherwise the view keeps
        // whatever text it had.
        if(mSalesBean != null) {
            Store store = mSalesBean.getStore();
            if(store != null){
                headerView.storeNameTv.setText(store.getName());
            }
        }

    }

    @Override
    public int getItemCount() {
        return mMenuList == null ? 0 : mMenuList.size();
    }

    /**
     * Caches the icon, title and unread-count views of a grid cell.
     */
    public static class MenuItemView extends RecyclerView.ViewHolder {

        private ImageView menuIconIv;
        private TextView menuTitleTv;
        private TextView nonReadNoTv;

        public MenuItemView(View v) {
            super(v);
            this.menuIconIv = (ImageView)v.findViewById(R.id.grid_img);
            this.menuTitleTv = (TextView)v.findViewById(R.id.grid_title);
            this.nonReadNoTv = (TextView)v.findViewById(R.id.unread_text_count);
        }
    }

    /**
     * Caches the header views; the BadgeView field starts null and is filled lazily by
     * bindHeaderView.
     */
    public static class HeaderItemView extends RecyclerView.ViewHolder {
        private CircleImageView userIconIv;
        private TextView userNameTv;
        private TextView storeNameTv;

        private LinearLayout avatarViewContainer;
        private BadgeView managerLaberView;
        public HeaderItemView(View itemView) {
            super(itemView);
            this.userIconIv = (CircleImageView) itemView.findViewById(R.id.avatar_circle_image_view);
            this.userNameTv = (TextView) itemView.findViewById(R.id.name_text_view);
            this.storeNameTv = (TextView) itemView.findViewById(R.id.shop_name_text_view);
            this.avatarViewContainer = (LinearLayout) itemView.findViewById(R.id.avatar_view_container);
        }
    }
    public void setMenuItemClickListener(MenuItemClickListener mMenuItemClickListener) {
        this.mMenuItemClickListener = mMenuItemClickListener;
    }

    /**
     * onItemClick receives the adapter position of the cell; onUserIconClick receives the avatar
     * view.
     */
    public interface MenuItemClickListener {
        void onItemClick(View v, int position);
        void onUserIconClick(View v);
    }

}
