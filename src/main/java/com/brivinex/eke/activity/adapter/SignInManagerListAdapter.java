/*
 * Lists sales sign-in records in a RecyclerView with two row layouts. Records whose sign date is
 * zero or less use the unsigned layout, which shows avatar, name and store. All other records use
 * the signed layout, which adds sign time and address. getItemViewType picks the layout,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it through the
 * bindViewValue overload for that holder type. Row clicks pass the record to the listener set with
 * setOnSignItemClickedListener.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.SalesSignVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.image.ImageDisplayOptionEnum;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

public class SignInManagerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<SalesSignVo> mData;

    private LayoutInflater mLayoutInflater;

    private OnSignItemClickedListener mItemClickListener;
    
	private ImageLoader mImageLoader;
	/**
	 * Pixel width taken from the avatar_m_width dimension and handed to Util.getAvatarUrl for each
	 * row.
	 */
	private int avatarWidth = 0;
    
    public SignInManagerListAdapter(Context context, List<SalesSignVo> data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        // Uses the process-wide ImageLoader instance, which must be initialized before any row
        // binds.
        mImageLoader = ImageLoader.getInstance();
        avatarWidth = Util.getPixel(context, R.dimen.avatar_m_width);
    }

    @Override
    public int getItemViewType(int position) {
        SalesSignVo signVo = mData.get(position);
        // Example: a sign date of 0 gives type 0 (unsigned layout); any positive value gives type
        // 1.
        return signVo.getSignDate() <= 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Only types 0 and 1 are handled, which are the two values getItemViewType can return.
        if (viewType == 0) {
            view = mLayoutInflater.inflate(R.layout.item_sign_in_list_0, parent, false);
            holder = new UnSignedItemView(view);
        } else if (viewType == 1) {
            view = mLayoutInflater.inflate(R.layout.item_sign_in_list_1, parent, false);
            holder = new SignedItemView(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SalesSignVo salesSignVo = mData.get(position);
        // The holder's class matches the type chosen at creation, so the cast holds as long as
        // getItemViewType and onCreateViewHolder agree.
        if(getItemViewType(position) == 0) {
            UnSignedItemView unSignedItemView = (UnSignedItemView) holder;
            bindViewValue(unSignedItemView, salesSignVo);
        } else if(getItemViewType(position) == 1) {
            SignedItemView signedItemView = (SignedItemView) holder;
            bindViewValue(signedItemView, salesSignVo);
        }
        // A new listener is set on each bind so a click carries the record now shown, not one from
        // before recycling; with no listener set, clicks are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onSignItemClicked(v, salesSignVo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setOnSignItemClickedListener(OnSignItemClickedListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public static class UnSignedItemView extends RecyclerView.ViewHolder {

        private ImageView headIv;

        private TextView nameTv;

        private TextView storeNameTv;

        private TextView signStatusTv;

        public UnSignedItemView(View itemView) {
            super(itemView);
            headIv = (ImageView) itemView.findViewById(R.id.head_image_view);
            nameTv = (TextView) itemView.findViewById(R.id.name_text_view);
            storeNameTv = (TextView) itemView.findViewById(R.id.store_name_text_view);
            signStatusTv = (TextView) itemView.findViewById(R.id.sign_status_text_view);
        }
    }

    public static class SignedItemView extends RecyclerView.ViewHolder {
        
        private ImageView headIv;

        private TextView nameTv;

        private TextView storeNameTv;

        private TextView signStatusTv;

        private TextView signTimeTv;

        private TextView addressTv;

        public SignedItemView(View itemView) {
            super(itemView);
            headIv = (ImageView) itemView.findViewById(R.id.head_image_view);
            nameTv = (TextView) itemView.findViewById(R.id.name_text_view);
            storeNameTv = (TextView) itemView.findViewById(R.id.store_name_text_view);
            signTimeTv = (TextView) itemView.findViewById(R.id.sign_time_text_view);
            signStatusTv = (TextView) itemView.findViewById(R.id.sign_status_text_view);
            addressTv = (TextView) itemView.findViewById(R.id.sign_address_text_view);
        }
    }

    /**
     * Fills the fields both layouts share: round avatar, name and store name.
     */
    private void bindViewValue(UnSignedItemView itemView, SalesSignVo salesSignVo) {
		String url = Util.getAvatarUrl(salesSignVo.getAvatar(), avatarWidth);
		mImageLoader.displayImage(url, itemView.headIv, ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
        itemView.nameTv.setText(salesSignVo.getSalesName());
        itemView.storeNameTv.setText(salesSignVo.getStoreName());
    }
    

    private void bindViewValue(SignedItemView itemView, SalesSignVo salesSignVo) {
		String url = Util.getAvatarUrl(salesSignVo.getAvatar(), avatarWidth);
		mImageLoader.displayImage(url, itemView.headIv, ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
        itemView.nameTv.setText(salesSignVo.getSalesName());
        itemView.storeNameTv.setText(salesSignVo.getStoreName());
        // The sign time comes from getGmtCreate and is formatted by TimeUtil.forHHmm.
        itemView.signTimeTv.setText(TimeUtil.forHHmm(salesSignVo.getGmtCreate()));
        itemView.addressTv.setText(salesSignVo.getAddress());
    }


    public interface OnSignItemClickedListener {
        public void onSignItemClicked(View view, SalesSignVo salesSignVo);
    }
}
