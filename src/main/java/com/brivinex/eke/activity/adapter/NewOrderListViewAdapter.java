/*
 * Adapter for a RecyclerView that shows a dealer's order list, one row per OrderListVo. Rows with
 * no CustomerOrder use a hint layout as inflated (view type 0). Every other row shows the customer
 * avatar and name, order time, a multi-line detail text and a product thumbnail. It also shows a
 * bottom menu of up to three actions, picked from the order status, delivery type, anonymity and
 * the user's permissions. Every click is passed to an OrdersItemClickListener together with the
 * row position. The permission set is loaded once in the constructor, and the list style set
 * through setOrderViewType is read on each bind.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.OrderItemVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.image.ImageDisplayOptionEnum;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.tw.ixlaren.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Desc 经销商订单列表适配器
 *
 * @Package com.brivinex.eke.activity.adapter
 */
public class NewOrderListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String TAG = NewOrderListViewAdapter.class.getSimpleName();
    /**
     * Customer id that marks an order as anonymous in isAnonymous; comparison uses Long.equals, so
     * an order whose customer id is null never counts as anonymous.
     */
    private static final Long AnonymousId = 8L;
    private Context mContext;
    private List<OrderListVo> mList;
    private LayoutInflater mLayoutInflater;
    private ImageLoader mImageLoader;
    private String mOrderNoFormat;
    private String mOrderPriceFormat;
    private String mOrderTotalFormat;
    /**
     * Only the value 0 lets bindBottomMenuView write or hide the status text; any other value
     * leaves orderStatusStr unused.
     */
    private int mOrderType; //保存的订单类型
    /**
     * Filled once in the constructor; isCanShowOrderDetailInfo looks for "view_store_orders" in it
     * to allow viewing other sales staff's orders in the same store.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();//当前用户的权限集合
    /**
     * 1 hides the whole bottom menu on bind; as an int field it starts at 0, so the menu shows
     * until setOrderViewType changes it.
     */
    private int mOrderViewType;//列表风格
    /**
     * Pixel width passed to Util.getAvatarUrl so the avatar URL is requested at the displayed
     * size.
     */
    private int avatarWidth;//头像的宽度

    /**
     * Stays null until setmItemClickListener is called; every click handler checks for null, so
     * clicks before that do nothing.
     */
    private OrdersItemClickListener mItemClickListener;

    /**
     * Each callback gets the clicked view and the position of its row in mList.
     */
    public interface OrdersItemClickListener{
        void onItemClick(View v , int position);
        void onCheckInvoiceItemClick(View v , int position);
        void onLeftMenuItemClick(View v , int position);
        void onMiddleMenuItemClick(View v , int position);
        void onRightMenuItemClick(View v , int position);
        void onUserIconItemClick(View v , int position);
    }


    /**
     * The list is stored as given, so later changes to it show only after the matching notify
     * call; the format strings are read once here and reused on every bind.
     */
    public NewOrderListViewAdapter(Context context , List<OrderListVo> data , int orderType){
        this.mContext = context;
        this.mList = data;
        this.mOrderType = orderType;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mImageLoader = ImageLoader.getInstance();
        this.mOrderNoFormat = mContext.getString(R.string.order_number);
        this.mOrderPriceFormat = mContext.getString(com.fennefen.xls.R.string.total_price);
        this.mOrderTotalFormat = mContext.getString(com.fennefen.xls.R.string.total_order);
        PrivilegeUtil.getPrivilegeMap(mContext , mPrivilegeSet);//初始化权限集合
        avatarWidth = Util.getPixel(context, com.fennefen.xls.R.dimen.avatar_m_width);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the hint row and type 1 an order row; onBindViewHolder calls this again to
        // decide whether to bind, so a type 1 row always has a non-null CustomerOrder.
        return mList.get(position).getCustomerOrder() == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == 0){
            View v = mLayoutInflater.inflate(com.fennefen.xls.R.layout.new_order_list_read_hint , parent , false);
             holder = new ReadRecordView(v);
        }else {
            View v = mLayoutInflater.inflate(com.fennefen.xls.R.layout.new_order_list_item_view, parent, false);
            holder = new OrderItemView(v);
            // Final copy for the listener, so the position is read when the click happens rather
            // than when the view is created.
            final RecyclerView.ViewHolder itemHolder = holder;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( mItemClickListener != null){
                        // RecyclerView can return NO_POSITION while the row is being removed, and
                        // that value is passed on to onItemClick unchanged.
                        int position = itemHolder.getAdapterPosition();
                        mItemClickListener.onItemClick(v , position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if(viewType != 0){
            OrderListVo orderListVo = mList.get(position);
            OrderItemView orderItemView = (OrderItemView)holder;
            CustomerOrder customerOrder = null;
            StringBuilder stringBuilder = new StringBuilder(96);

            // Taken from the list item and separate from isAnonymous, which checks the order's
            // customer id; this flag only hides "contact buyer" menu entries.
            boolean anonymousUser = mList.get(position).isAnonymousUser();
            if(orderListVo != null){
                customerOrder = orderListVo.getCustomerOrder();
                if(customerOrder != null) {
                    // Example: an order with a code, a payment and two items of count 2 and 3
                    // gives three lines: the formatted number, the price from Util.getMoneyStr,
                    // and a total of 5.
                    orderItemView.orderTimeTv.setText(TimeUtil.format(customerOrder.getGmtCreate()));
                    stringBuilder.append(String.format(mOrderNoFormat, customerOrder.getCode())).append("\n");
                    stringBuilder.append(String.format(mOrderPriceFormat, Util.getMoneyStr(customerOrder.getPayment()))).append("\n");
                }
            }
            if(orderListVo != null){
                CustomerVo customerVo = orderListVo.getCustomer();
                if(customerVo != null) {
                    // customerOrder cannot be null here because the row's view type is 1.
                    if(isAnonymous(customerOrder)){
                        String displayName = Util.getDisplayName(customerVo);//获得客户显示区名字
                        orderItemView.userNameTv.setText(displayName + "(添加客户经理)");
                        String url = "drawable://" + R.drawable.ic_anonymous_avatar;//匿名用户使用默认的头像
                        mImageLoader.displayImage(url, orderItemView.userIconIv , ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
                        orderItemView.userIconIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mItemClickListener != null){
                                    mItemClickListener.onUserIconItemClick(v , position);
                                }
                            }
                        });
                    }else {
                        String displayName = Util.getDisplayName(customerVo);
                        orderItemView.userNameTv.setText(displayName);
                        String url = Util.getAvatarUrl(customerVo.getAvatar() , avatarWidth);
                        mImageLoader.displayImage(url, orderItemView.userIconIv , ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
                        // Setting a do-nothing listener replaces any icon listener the recycled
                        // holder kept from an anonymous row, so that row's clicks no longer reach
                        // onUserIconItemClick.
                        orderItemView.userIconIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                }
            }

            // Coupon orders need both specialPayment and customerCouponId to be non-empty; they
            // get the coupon text in place of the item total, and the thumbnail hides when the
            // first item has no picture URL.
            if((customerOrder != null) && !TextUtils.isEmpty(customerOrder.getSpecialPayment()) && !TextUtils.isEmpty(customerOrder.getCustomerCouponId())){//如果是优惠券生成的订单
                stringBuilder.append(mContext.getString(com.fennefen.xls.R.string.orders_from_coupon_verify));
                if(orderListVo != null) {
                    List<OrderItemVo> orderItemVos = orderListVo.getOrderItemList();
                    if (orderItemVos != null) {
                        // The first order item stands for the whole order in the thumbnail.
                        OrderItemVo orderItemVo = orderItemVos.get(0);
                        if (TextUtils.isEmpty(orderItemVo.getProductPicUrl())) {
                            orderItemView.ordertailIv.setVisibility(View.INVISIBLE);
                        } else {
                            // The image URL is built for the small_product_image_size dimension,
                            // converted to pixels.
                            String url = Util.getQiniuHeadUrl(orderItemVo.getProductPicUrl(), Util.getPixel(mContext, com.fennefen.xls.R.dimen.small_product_image_size));
                            // The tag holds the last URL loaded into this ImageView, so rebinding
                            // with the same URL does not restart the load; the tag moves with the
                            // recycled view.
                            if (orderItemView.ordertailIv.getTag() == null || (!orderItemView.ordertailIv.getTag().equals(url))) {
                                mImageLoader.displayImage(url, orderItemView.ordertailIv);
                                orderItemView.ordertailIv.setTag(url);
                            }
                            orderItemView.ordertailIv.setVisibility(View.VISIBLE);
                        }
                    }else{
                        orderItemView.ordertailIv.setVisibility(View.INVISIBLE);
                    }
                }else{
                    orderItemView.ordertailIv.setVisibility(View.INVISIBLE);
                }
            }else if(orderListVo != null) {
                List<OrderItemVo> orderItemVos = orderListVo.getOrderItemList();
                if (orderItemVos != null) {
                    OrderItemVo orderItemVo = orderItemVos.get(0);
                    String url = Util.getQiniuHeadUrl(orderItemVo.getProductPicUrl() , Util.getPixel(mContext , com.fennefen.xls.R.dimen.small_product_image_size));
                    if(orderItemView.ordertailIv.getTag() == null || (!orderItemView.ordertailIv.getTag().equals(url))) {
                        mImageLoader.displayImage(url, orderItemView.ordertailIv);
                        orderItemView.ordertailIv.setTag(url);
                    }
                    orderItemView.ordertailIv.setVisibility(View.VISIBLE);
                    int total = 0;
                    for(OrderItemVo temp : orderItemVos){
                        total +=  temp.getShoppingCount();
                    }
                    stringBuilder.append(String.format(mOrderTotalFormat, total));
                }else{
                    orderItemView.ordertailIv.setVisibility(View.INVISIBLE);
                }
            }else{
                orderItemView.ordertailIv.setVisibility(View.INVISIBLE);
            }

            orderItemView.orderDetailTv.setText(stringBuilder.toString());

            // With style 1 neither the menu nor its listeners are set, so the menu keeps no effect
            // from this bind.
            if(mOrderViewType == 1){
                orderItemView.bottomMenuLl.setVisibility(View.GONE);
            }else {
                orderItemView.bottomMenuLl.setVisibility(View.VISIBLE);
                // customerOrder is non-null here for the same reason as above, which
                // bindBottomMenuView relies on.
                bindBottomMenuView(customerOrder, orderItemView, position, anonymousUser);

                // Set to GONE when there is no invoice so a recycled row does not keep an earlier
                // row's invoice button.
                if (orderListVo != null && orderListVo.getInvoiceId() != null) {//如果有发票
                    orderItemView.invoiceTv.setVisibility(View.VISIBLE);
                    orderItemView.invoiceTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemClickListener != null) {
                                mItemClickListener.onCheckInvoiceItemClick(v, position);
                            }
                        }
                    });
                } else {
                    orderItemView.invoiceTv.setVisibility(View.GONE);
                }

                // These listeners capture the bound position and are set for all three slots;
                // bindBottomMenuView decides which slots are visible and so clickable.
                orderItemView.leftMenuTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onLeftMenuItemClick(v, position);
                        }
                    }
                });

                orderItemView.middleMenuTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onMiddleMenuItemClick(v, position);
                        }
                    }
                });

                orderItemView.rightMenuTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onRightMenuItemClick(v, position);
                        }
                    }
                });
            }
        }
    }

    /**
     * 订单是否来源于扫码下单/匿名用户的订单
     * @param customerOrder
     * @return
     */
    private boolean isAnonymous(CustomerOrder customerOrder){
        // Uses the constant's equals, so a null customer id gives false, but customerOrder itself
        // must be non-null.
        return AnonymousId.equals(customerOrder.getCustomerId());
    }

    /**
     * 绑定底部菜单视图(左、中、右3个menu)
     * @param customerOrder
     * @param orderItemView
     * @param position
     * @param anonymousUser
     */
    private void bindBottomMenuView(CustomerOrder customerOrder , OrderItemView orderItemView , int position ,boolean anonymousUser){
        // A resource id of 0 means "no entry" and hides that slot below; statuses not listed here,
        // and status 2 with no delivery type or a type other than 1 or 2, leave all slots hidden
        // and no status text.
        int leftTitleResId = 0 , middleTitleResId = 0 , rightTitleResId = 0;
        int status = customerOrder.getStatus();
        String orderStatusStr = null;
        // Pending payment: the left slot is QR pay for anonymous orders or buy way 1, otherwise a
        // payment notice; memo goes in the middle only with permission, and close always goes on
        // the right.
        if(1 == status){//待付款
            if(isAnonymous(customerOrder)){
                leftTitleResId = com.fennefen.xls.R.string.scan_qrcode_pay;
            }else {
                if(1 == customerOrder.getBuyWay()){
                    leftTitleResId = com.fennefen.xls.R.string.scan_qrcode_pay;
                }else{
                    leftTitleResId = com.fennefen.xls.R.string.notice_pay;
                }
            }
            orderStatusStr = "待付款";
            if(isCanShowOrderDetailInfo(customerOrder)){//是自己的订单或者是自己门店下的订单//展示备注
                middleTitleResId = com.fennefen.xls.R.string.new_memo_text;
            }
            rightTitleResId = com.fennefen.xls.R.string.close;
        }else if(4 == status || 3 == status){//已完成 //已评价
            // Completed or reviewed orders give anonymous ones only a memo on the left; the others
            // get contact on the left and memo in the middle with no permission check.
            if(isAnonymous(customerOrder)){
                leftTitleResId = com.fennefen.xls.R.string.new_memo_text;//添加备注
            }else{
                leftTitleResId = com.fennefen.xls.R.string.contacts_buyer;//联系客户
                middleTitleResId = com.fennefen.xls.R.string.new_memo_text;
            }
            orderStatusStr = "已完成";
        }else if(5 == status ){//已关闭
            // Only an anonymous order that also passes the permission check gets the memo on the
            // left; an anonymous order without permission falls to the else branch and gets
            // contact on the left.
            if(isAnonymous(customerOrder) && isCanShowOrderDetailInfo(customerOrder)){
                leftTitleResId = com.fennefen.xls.R.string.new_memo_text;//添加备注
            }else{
                leftTitleResId = com.fennefen.xls.R.string.contacts_buyer;
                if(isCanShowOrderDetailInfo(customerOrder)){
                    middleTitleResId = com.fennefen.xls.R.string.new_memo_text;
                }
            }
            orderStatusStr = "已关闭";
        }else if(2 == status){
            if(customerOrder.getDeliveryType() != null){
                // Express delivery puts tracking on the left and contact in the middle, and memo
                // on the right only with permission.
                if(customerOrder.getDeliveryType().intValue() == 1){//快递配送
                    leftTitleResId = com.fennefen.xls.R.string.find_express_status;
                    if(isCanShowOrderDetailInfo(customerOrder)){
                        rightTitleResId = com.fennefen.xls.R.string.new_memo_text;
                    }
                    middleTitleResId = com.fennefen.xls.R.string.contacts_buyer;
                    orderStatusStr = "已发货";
                }else if(customerOrder.getDeliveryType().intValue() == 2){//自提
                    // Self pickup puts contact on the left and memo in the middle with permission;
                    // nothing goes on the right.
                    if(isCanShowOrderDetailInfo(customerOrder)){
                        middleTitleResId = com.fennefen.xls.R.string.new_memo_text;
                    }
                    leftTitleResId = com.fennefen.xls.R.string.contacts_buyer;
                    orderStatusStr = "待自提";
                }
            }
        }else if(10 == status){//待发货
            leftTitleResId = com.fennefen.xls.R.string.contacts_buyer;
            if(isCanShowOrderDetailInfo(customerOrder)){
                middleTitleResId = com.fennefen.xls.R.string.new_memo_text;
            }
            orderStatusStr = "待发货";
        }else if(11 == status){//待付尾款
            leftTitleResId = com.fennefen.xls.R.string.contacts_buyer;
            if(isCanShowOrderDetailInfo(customerOrder)){
                middleTitleResId = com.fennefen.xls.R.string.new_memo_text;
            }
            orderStatusStr = "待付尾款";
        }

        // Example: an express order from an anonymous user with permission shows tracking on the
        // left, hides contact in the middle and shows memo on the right.
        if(leftTitleResId == 0){
            orderItemView.leftMenuTv.setVisibility(View.GONE);
        }else {
            if(leftTitleResId == com.fennefen.xls.R.string.contacts_buyer && anonymousUser){//如果是匿名用户(非注册用户)的订单，不显示联系客户的左底部menu
                orderItemView.leftMenuTv.setVisibility(View.GONE);
            }else {
                orderItemView.leftMenuTv.setVisibility(View.VISIBLE);
                orderItemView.leftMenuTv.setText(leftTitleResId);
            }
        }
        // The right slot needs no anonymous check because it only ever holds close or memo.
        if(middleTitleResId == 0 || (middleTitleResId == com.fennefen.xls.R.string.contacts_buyer && anonymousUser)){
            orderItemView.middleMenuTv.setVisibility(View.GONE);
        }else {
            orderItemView.middleMenuTv.setVisibility(View.VISIBLE);
            orderItemView.middleMenuTv.setText(middleTitleResId);
        }

        if(rightTitleResId == 0){
            orderItemView.rightMenuTv.setVisibility(View.GONE);
        }else {
            orderItemView.rightMenuTv.setVisibility(View.VISIBLE);
            orderItemView.rightMenuTv.setText(rightTitleResId);
        }

        // Status text appears only for order type 0, and is hidden there when no status applies.
        // For other order types it keeps the visibility from the layout.
        if(mOrderType == 0 && !TextUtils.isEmpty(orderStatusStr)) {
            orderItemView.orderStatusTv.setText(orderStatusStr);
            orderItemView.orderStatusTv.setVisibility(View.VISIBLE);
        }else if(mOrderType == 0) {
            orderItemView.orderStatusTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }


    /**
     * Holder for the hint row; onBindViewHolder writes nothing to it, so the row shows the
     * layout's own content.
     */
    public static class ReadRecordView extends RecyclerView.ViewHolder{
        private TextView readRecordTv;

        public ReadRecordView(View itemView) {
            super(itemView);
            readRecordTv = (TextView)itemView.findViewById(com.fennefen.xls.R.id.read_record_tv);
        }
    }

    /**
     * Holder for an order row; views are looked up once per inflated layout, so each id must exist
     * in new_order_list_item_view or the binding code would dereference null.
     */
    public static class OrderItemView extends RecyclerView.ViewHolder{
        private ImageView userIconIv;
        private TextView userNameTv;
        private TextView orderTimeTv;
        private TextView orderStatusTv;
        private TextView orderDetailTv;
        private ImageView ordertailIv;
        private TextView leftMenuTv;
        private TextView middleMenuTv;
        private TextView rightMenuTv;
        private TextView invoiceTv;

        private LinearLayout bottomMenuLl;

        public OrderItemView(View itemView) {
            super(itemView);
            userIconIv = (ImageView)itemView.findViewById(com.fennefen.xls.R.id.user_icon_iv);
            userNameTv = (TextView)itemView.findViewById(com.fennefen.xls.R.id.user_name_tv);
            orderTimeTv = (TextView)itemView.findViewById(com.fennefen.xls.R.id.order_time_tv);

            orderStatusTv = (TextView)itemView.findViewById(com.fennefen.xls.R.id.order_status_tv);
            orderDetailTv = (TextView)itemView.findViewById(com.fennefen.xls.R.id.order_detail_tv);
            ordertailIv = (ImageView) itemView.findViewById(com.fennefen.xls.R.id.order_detail_iv);

            leftMenuTv = (TextView)itemView.findViewById(com.fennefen.xls.R.id.left_menu_tv);
            middleMenuTv = (TextView)itemView.findViewById(com.fennefen.xls.R.id.middle_menu_tv);
            rightMenuTv = (TextView)itemView.findViewById(com.fennefen.xls.R.id.right_menu_tv);

            invoiceTv = (TextView)itemView.findViewById(com.fennefen.xls.R.id.check_invoice);
            bottomMenuLl = (LinearLayout)itemView.findViewById(com.fennefen.xls.R.id.bottom_menu_ll);
        }
    }

    /**
     * 判断是否有查看订单的权限
     * @param customerOrder
     * @return
     */
    private boolean isCanShowOrderDetailInfo(CustomerOrder customerOrder){
        // Same supplier is required first. Then the order must be the user's own by sales id, or
        // be in the user's store with the "view_store_orders" privilege; null order returns false.
        boolean canShowOrderDetailInfo = false;
        if(customerOrder != null) {
            // Store sales take priority over boss for the supplier id; with neither it stays 0,
            // which the comparison below also uses.
            long supplierId = 0;
            SalesBean salesBean = Util.getSalesBean(mContext);
            if(salesBean != null && salesBean.getStoreSales() != null){
                supplierId = salesBean.getStoreSales().getSupplierId();
            }else if(salesBean != null && salesBean.getBoss() != null){
                supplierId = salesBean.getBoss().getSupplierId();
            }

            if(customerOrder.getSupplierId()!= null && supplierId == customerOrder.getSupplierId()){//处于同一经销商下
                if(customerOrder.getSalesId() != null && customerOrder.getSalesId().equals(Util.getMySalesId(mContext))){//销售人员自己的订单可以操作
                    canShowOrderDetailInfo = true;
                }else{
                    // Only store sales provide a store id; a boss without store sales keeps 0, so
                    // the store check rarely passes for them.
                    int myStoreId = 0;
                    if(salesBean != null && salesBean.getStoreSales() != null){
                        myStoreId = salesBean.getStoreSales().getStoreId();
                    }

                    if(customerOrder.getStoreId() != null && customerOrder.getStoreId().equals(myStoreId)){
                        if(mPrivilegeSet.contains("view_store_orders")){//有查看同一门店下其他销售人员的订单权限
                            canShowOrderDetailInfo = true;
                        }
                    }
                }
            }
        }
        return canShowOrderDetailInfo;
    }

    /**
     * Click handlers read the field when clicked, so a new listener takes effect without rebinding
     * rows.
     */
    public void setmItemClickListener(OrdersItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public int getOrderViewType() {
        return mOrderViewType;
    }

    /**
     * Read only while binding, so rows already shown keep their menu visibility until they are
     * rebound, for example after notifyDataSetChanged.
     */
    public void setOrderViewType(int mOrderViewType) {
        this.mOrderViewType = mOrderViewType;
    }
}
