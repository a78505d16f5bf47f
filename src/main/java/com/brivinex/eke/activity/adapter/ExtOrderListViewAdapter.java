/*
 * Binds external orders to RecyclerView cards showing the customer's name and avatar, the order
 * time, a multi-line summary and the first item's thumbnail. onCreateViewHolder inflates the same
 * layout for every row and attaches a click listener that reports the holder's current adapter
 * position to the listener given to setItemClickListener. onBindViewHolder then fills the holder
 * from the order, its customer and its item list, guarding each step against nulls. Orders whose
 * customer id equals AnonymousId get a fixed avatar drawable and a suffix after the name, and the
 * bottom menu row is always hidden.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.ExtOrderItemVo;
import com.brivinex.eke.activity.model.vo.ExternalOrder;
import com.brivinex.eke.activity.model.vo.ExternalOrderListVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.image.ImageDisplayOptionEnum;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExtOrderListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ExtOrderListViewAdapter.class.getSimpleName();

    private Context mContext;

    private List<ExternalOrderListVo> mList;

    private LayoutInflater mLayoutInflater;

    private ImageLoader mImageLoader;

    /**
     * 总金额
     */
    private String mOrderPriceFormat;
    /**
     * 总数量
     */
    private String mOrderTotalFormat;

    /**
     * Filled by PrivilegeUtil.getPrivilegeMap in the constructor.
     */
    private Set<String> mPrivilegeSet = new HashSet();

    /**
     * Optional; while it is null, clicks are ignored.
     */
    private ExtOrdersItemClickListener mItemClickListener;

    private int avatarWidth;

    /**
     * Customer id that marks an order as anonymous in isAnonymous.
     */
    private static final Long AnonymousId = 8L;

    /**
     * Receives the clicked row view and the adapter position read at click time.
     */
    public interface ExtOrdersItemClickListener {
        void onItemClick(View view, int position);
    }

    public ExtOrderListViewAdapter(Context context, List<ExternalOrderListVo> data) {
        mContext = context;
        mList = data;
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mOrderPriceFormat = mContext.getString(R.string.total_price);
        // Format strings from resources. The price format takes the string from Util.getMoneyStr,
        // and the total format takes the summed item count as an int.
        mOrderTotalFormat = mContext.getString(R.string.total_order);

        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);

        avatarWidth = Util.getPixel(context, R.dimen.avatar_m_width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.new_order_list_item_view, parent, false);
        final RecyclerView.ViewHolder holder = new OrderItemView(v);
        // The listener is attached once per holder, so it reads getAdapterPosition when the click
        // happens. That position stays correct after insertions or removals, but RecyclerView may
        // report NO_POSITION while a layout update is pending.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ExternalOrderListVo orderListVo = mList.get(position);
        OrderItemView orderItemView = (OrderItemView) holder;
        ExternalOrder customerOrder = null;
        // Collects the summary text in order: the order code line, the total price line, then the
        // item count, each added only when its data exists.
        StringBuilder stringBuilder = new StringBuilder(96);

        if (orderListVo != null) {
            customerOrder = orderListVo.getExternalOrder();
            if (customerOrder != null) {
                orderItemView.orderTimeTv.setText(TimeUtil.format(customerOrder.getGmtCreate()));
                // Produces the order number label, a colon, the external order code and a newline.
                stringBuilder.append(mContext.getString(R.string.order_detail_no)).append(":").append(customerOrder.getExtOrderCode()).append("\n");
                stringBuilder.append(String.format(mOrderPriceFormat, Util.getMoneyStr(customerOrder.getPayment()))).append("\n");
            }
        }

        if (orderListVo != null) {
            CustomerVo customer = orderListVo.getCustomer();
            if (customer != null) {
                // isAnonymous checks the order, not the customer, so when the order is missing the
                // row falls through to the customer's own avatar.
                if(isAnonymous(customerOrder)){
                    String customerName = Util.getDisplayName(customer);
                    orderItemView.userNameTv.setText(customerName + "(添加客户经理)");
                    String url = "drawable://" + R.drawable.ic_anonymous_avatar;
                    mImageLoader.displayImage(url, orderItemView.userIconIv, ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
                }else {
                    String customerName = Util.getDisplayName(customer);
                    orderItemView.userNameTv.setText(customerName);
                    String url = Util.getAvatarUrl(customer.getAvatar(), avatarWidth);
                    mImageLoader.displayImage(url, orderItemView.userIconIv, ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
                }
            }
        }

        List<ExtOrderItemVo> orderItemList = orderListVo != null ? orderListVo.getExternalOrderItemList() : null;

        if (orderListVo != null && orderItemList != null && orderItemList.size() > 0) {

            ExtOrderItemVo orderItemVo = orderItemList.get(0);
            // Only the first item is shown, with its image URL sized to the small product image
            // dimension.
            String url = Util.getQiniuHeadUrl(orderItemVo.getProductPicUrl(), Util.getPixel(mContext, R.dimen.small_product_image_size));

            // The last requested URL is kept in the view's tag, so rebinding a row with the same
            // first item does not restart the image load. A different URL starts a new load and
            // replaces the tag.
            if (orderItemView.ordertailIv.getTag() == null || !orderItemView.ordertailIv.getTag().equals(url)) {
                mImageLoader.displayImage(url, orderItemView.ordertailIv);
                orderItemView.ordertailIv.setTag(url);
            }
            orderItemView.ordertailIv.setVisibility(View.VISIBLE);
            int count = 0;
            // Sums the quantities of all items; for example, counts 2 and 3 give 5, which fills
            // the total format.
            for (ExtOrderItemVo vo : orderItemList) {
                count += vo.getShoppingCount();
            }

            stringBuilder.append(String.format(mOrderTotalFormat,count));

        } else {
            // INVISIBLE instead of GONE keeps the thumbnail's space, so rows without items keep
            // the same layout.
            orderItemView.ordertailIv.setVisibility(View.INVISIBLE);
        }

        orderItemView.orderDetailTv.setText(stringBuilder.toString());
        orderItemView.bottomMenuLl.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setItemClickListener(ExtOrdersItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Holds the row's child views, looked up once when the holder is created.
     */
    public static class OrderItemView extends RecyclerView.ViewHolder {
        private ImageView userIconIv;

        private TextView userNameTv;

        private TextView orderTimeTv;

        private TextView orderStatusTv;

        private TextView orderDetailTv;

        private ImageView ordertailIv;

        private TextView leftMenuTv;

        private TextView middleMenuTv;

        private TextView rightMenuTv;

        private LinearLayout bottomMenuLl;

        public OrderItemView(View itemView) {
            super(itemView);
            userIconIv = (ImageView) itemView.findViewById(R.id.user_icon_iv);
            userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
            orderTimeTv = (TextView) itemView.findViewById(R.id.order_time_tv);
            orderStatusTv = (TextView) itemView.findViewById(R.id.order_status_tv);
            orderDetailTv = (TextView) itemView.findViewById(R.id.order_detail_tv);
            ordertailIv = (ImageView) itemView.findViewById(R.id.order_detail_iv);
            leftMenuTv = (TextView) itemView.findViewById(R.id.left_menu_tv);
            middleMenuTv = (TextView) itemView.findViewById(R.id.middle_menu_tv);
            rightMenuTv = (TextView) itemView.findViewById(R.id.right_menu_tv);
            bottomMenuLl = (LinearLayout) itemView.findViewById(R.id.bottom_menu_ll);
        }
    }

    //判断是否是匿名

    private boolean isAnonymous(ExternalOrder customerOrder) {
        // Long.equals returns false for a null customer id, so only an exact match with
        // AnonymousId counts as anonymous.
        if(customerOrder != null && AnonymousId.equals(customerOrder.getCustomerId())){
            return true;
        }
        return false;
    }
}
