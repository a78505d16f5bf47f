/*
 * Shows orders waiting to be grabbed as RecyclerView rows with the customer's avatar and name, the
 * creation time, a three-line detail text, a product image and two action texts. A tap on the
 * whole row, or on the left or middle text, goes to the OrdersItemClickListener set by
 * setItemClickListener, passing the row's WaitForGrabOrderVo. The middle text holds the time left
 * before the order expires. formatLeftTime computes it when the row is bound, so it changes only
 * when the row is bound again.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.WaitForGrabOrderVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.image.ImageDisplayOptionEnum;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.tw.ixlaren.R;

import java.util.List;

/**
 * Adapter for orders waiting to be grabbed.
 */
public class WaitForGrabOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receivers get the tapped view and the order; the middle menu view is the one showing the
     * countdown.
     */
    public interface OrdersItemClickListener {

        void onItemClick(View v, WaitForGrabOrderVo customerOrderAction);

        void onLeftMenuItemClick(View v, WaitForGrabOrderVo customeOrderAction);

        void onMiddleMenuItemClick(View v, WaitForGrabOrderVo customeOrderAction);

    }



    /**
     * Its view ids come from com.fennefen.xls.R, while the imported R supplies only the order
     * number format.
     */
    public static class OrderItemView extends RecyclerView.ViewHolder {

        private ImageView userIconIv;
        private TextView userNameTv;
        private TextView orderTimeTv;
        private TextView orderStatusTv;
        private TextView orderDetailTv;
        private ImageView ordertailIv;
        private TextView leftMenuTv;
        public   TextView middleMenuTv;

        public OrderItemView(View itemView) {
            super(itemView);
            userIconIv           = (ImageView) itemView.findViewById(com.fennefen.xls.R.id.user_icon_iv);
            userNameTv           = (TextView) itemView.findViewById(com.fennefen.xls.R.id.user_name_tv);
            orderTimeTv          = (TextView) itemView.findViewById(com.fennefen.xls.R.id.order_time_tv);
            orderStatusTv        = (TextView) itemView.findViewById(com.fennefen.xls.R.id.order_status_tv);
            orderDetailTv        = (TextView) itemView.findViewById(com.fennefen.xls.R.id.order_detail_tv);
            ordertailIv          = (ImageView) itemView.findViewById(com.fennefen.xls.R.id.order_detail_iv);
            leftMenuTv           = (TextView) itemView.findViewById(com.fennefen.xls.R.id.left_menu_tv);
            middleMenuTv         = (TextView) itemView.findViewById(com.fennefen.xls.R.id.middle_menu_tv);
        }
    }

    private static final String TAG = WaitForGrabOrderListAdapter.class.getSimpleName();

    private Context  mContext;
    private List<WaitForGrabOrderVo> mList;

    private OrdersItemClickListener mItemClickListener;

    private LayoutInflater mLayoutInflater;

    private ImageLoader mImageLoader;
    /**
     * The format strings are resolved once in the constructor and reused on each bind.
     */
    private String mOrderNoFormat;
    private String mOrderPriceFormat;
    private String mOrderTotalFormat;
    /**
     * Avatar size in pixels from a dimension resource, passed to Util.getAvatarUrl on each bind.
     */
    private int avatarWidth;


    public WaitForGrabOrderListAdapter(Context context, List<WaitForGrabOrderVo> data) {
        mContext = context;
        mList = data;
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mOrderNoFormat = mContext.getString(R.string.order_number);
        mOrderPriceFormat = mContext.getString(com.fennefen.xls.R.string.total_price);
        mOrderTotalFormat = mContext.getString(com.fennefen.xls.R.string.total_order);
        avatarWidth= Util.getPixel(context, com.fennefen.xls.R.dimen.avatar_m_width);
    }



    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, the only type onCreateViewHolder builds; any other type
        // would get a null holder.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 0) {
            View v = mLayoutInflater.inflate(com.fennefen.xls.R.layout.wait_for_grab_order_list_item_view, parent, false);
            viewHolder = new OrderItemView(v) ;
            final RecyclerView.ViewHolder  holder = viewHolder;
            // The position is read at tap time through getAdapterPosition, and a row no longer in
            // the adapter (NO_POSITION) is ignored.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListener != null) {
                        int position = holder.getAdapterPosition() ;
                        if (position != RecyclerView.NO_POSITION) {
                            mItemClickListener.onItemClick(v, mList.get(position));
                        }
                    }
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            final WaitForGrabOrderVo waitForGrabOrderVo = mList.get(position) ;
            final OrderItemView orderItemView =  (OrderItemView) holder ;
            // With a null order the builder stays empty, so the detail text is cleared. Otherwise
            // it holds the order number, the payment and the item count on three lines.
            final StringBuilder stringBuilder = new StringBuilder(96) ;
            if(waitForGrabOrderVo != null) {
                orderItemView.orderTimeTv.setText(TimeUtil.format(waitForGrabOrderVo.getGmtCreate())) ;
                stringBuilder.append(String.format(mOrderNoFormat, waitForGrabOrderVo.getOrderCode())).append("\n") ;
                stringBuilder.append(String.format(mOrderPriceFormat, Util.formatMoney(waitForGrabOrderVo.getPayment()))).append("\n") ;
                stringBuilder.append(String.format(mOrderTotalFormat, waitForGrabOrderVo.getOrderItemCount())) ;
            }
            orderItemView.userNameTv.setText(waitForGrabOrderVo != null ? waitForGrabOrderVo.getCustomerName() : "");
            String headUrl = Util.getAvatarUrl(waitForGrabOrderVo != null ? waitForGrabOrderVo.getCustomerAvatar() : null, avatarWidth);
            mImageLoader.displayImage(headUrl, orderItemView.userIconIv, ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
            // An OnClickListener, even an empty one, makes the avatar clickable, so taps on it are
            // consumed there and never reach the row's click listener.
            orderItemView.userIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            String productUrl = Util.getQiniuHeadUrl(waitForGrabOrderVo != null ? waitForGrabOrderVo.getOrderItemPicUrl() : null
                    , Util.getPixel(mContext, com.fennefen.xls.R.dimen.small_product_image_size)) ;
            // The tag keeps the last requested product URL. The image is reloaded only when the
            // URL differs, so rebinding the same order doesn't restart its load.
            if(orderItemView.ordertailIv.getTag() == null || !(orderItemView.ordertailIv.getTag().equals(productUrl))) {
                mImageLoader.displayImage(productUrl, orderItemView.ordertailIv);
                orderItemView.ordertailIv.setTag(productUrl);
            }
            orderItemView.orderStatusTv.setText("待确认");
            orderItemView.orderDetailTv.setText(stringBuilder.toString()) ;
            // Both menu listeners capture this bind's order rather than a position, and do nothing
            // while no listener is set.
            orderItemView.leftMenuTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListener != null) {
                        mItemClickListener.onLeftMenuItemClick(v, waitForGrabOrderVo);
                    }
                }
            });
            orderItemView.middleMenuTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListener != null) {
                        mItemClickListener.onMiddleMenuItemClick(v, waitForGrabOrderVo);
                    }
                }
            });
            makeCountDownText(orderItemView, waitForGrabOrderVo) ;




        }
    }

    /**
     * Leaves the middle text unchanged when the order is null, so a reused row keeps its previous
     * countdown.
     */
    private void  makeCountDownText(OrderItemView orderItemView , WaitForGrabOrderVo waitForGrabOrderVo) {
        if(orderItemView != null && waitForGrabOrderVo != null) {
            orderItemView.middleMenuTv.setText(formatLeftTime(waitForGrabOrderVo)) ;
        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size() ;
    }



    /**
     * Stores the listener for row and menu taps; setting null turns all three off.
     */
    public void setItemClickListener(OrdersItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * The remaining time in milliseconds is the expiry window minus the time elapsed since
     * creation. An expireSecond of 600 with an order created 120000 ms ago gives 600000 - 120000 =
     * 480000, which TimeUtil.formatHMS formats. A null order, or no time left, returns 00:00:00.
     */
    public String  formatLeftTime(WaitForGrabOrderVo customerOrderActionVo) {
        String leftTime = "00:00:00" ;
        if(customerOrderActionVo != null) {
            long  currentTime = Util.getCurrentRealTime(mContext);
            // Multiplying by 1000L makes the product a long before the subtraction. The current
            // time and getGmtCreate are subtracted directly, so both must be on a millisecond
            // scale.
            long count = customerOrderActionVo.getExpireSecond() * 1000L - (currentTime - customerOrderActionVo.getGmtCreate());
            if(count > 0) {
                leftTime = TimeUtil.formatHMS(count) ;
            }
        }

        return leftTime ;
    }


}
