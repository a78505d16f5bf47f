/*
 * Binds a list of order summaries into RecyclerView rows that show the customer's name and avatar,
 * the creation time, a multi-line detail text, a product thumbnail, an invoice link, a status
 * label and up to three bottom menu buttons. onBindViewHolder builds the detail text in one
 * StringBuilder in a fixed order, then passes the order to bindBottomMenuView, which picks menu
 * labels from the order status, the customer-id-8 check and isCanShowOrderDetailInfo. Every tap
 * goes, with a row position, to the single OrdersItemClickListener set through
 * setmItemClickListener, and with no listener set the taps do nothing. The constructor loads the
 * privilege set, format strings and avatar size once, and every row reuses them.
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
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SimpleOrderListVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.image.ImageDisplayOptionEnum;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.tw.ixlaren.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = NewOrderListViewAdapter.class.getSimpleName();
    /**
     * Compared with Long.equals in isAnonymous, so it matches only a boxed Long with value 8, not
     * an equal value of another numeric type.
     */
    private static final Long AnonymousId = 8L;//customerId为8的订单视为匿名订单
    /**
     * Held by reference, not copied, so a caller that changes this list must notify the adapter
     * itself.
     */
    private List<SimpleOrderListVo> mList;
    private LayoutInflater mLayoutInflater;
    private ImageLoader mImageLoader;
    private String mOrderNoFormat;//订单号
    private String mOrderPriceFormat;//总价
    /**
     * String.format patterns used in onBindViewHolder: mOrderTotalFormat receives the summed item
     * count as an int, mCommissionTotalFormat the money string of getTotalDetuct, and
     * mHandleFormat the handling store's name.
     */
    private String mOrderTotalFormat;
    private String mCommissionTotalFormat;
    private String mHandleFormat;
    private Context mContext;
    /**
     * Pixel size read from the avatar_m_width dimension and passed to Util.getAvatarUrl when
     * building each non-anonymous avatar URL.
     */
    private int avatarWidth;
    private int mType;
    /**
     * One receiver for every tap in every row. It may stay null, and each click handler checks for
     * that before calling it.
     */
    private OrdersItemClickListener mItemClickListener;
    /**
     * PrivilegeUtil.getPrivilegeMap fills this in the constructor, and afterwards this adapter
     * only reads it, in isCanShowOrderDetailInfo, for the view_store_orders entry.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();

    /**
     * Reads all format strings and the avatar size up front so binding does no resource lookups
     * for them per row. The context is kept for later string, pixel and sales lookups.
     */
    public OrderListViewAdapter(Context context, List<SimpleOrderListVo> data) {
        mContext = context;
        mList = data;
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mOrderNoFormat = mContext.getString(R.string.order_number);
        mOrderPriceFormat = mContext.getString(com.fennefen.xls.R.string.total_price);
        mOrderTotalFormat = mContext.getString(com.fennefen.xls.R.string.total_order);
        mCommissionTotalFormat = mContext.getString(com.fennefen.xls.R.string.total_commission);
        mHandleFormat = mContext.getString(com.fennefen.xls.R.string.handle_store);
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
        avatarWidth = Util.getPixel(context, com.fennefen.xls.R.dimen.avatar_m_width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets RecyclerView layout
        // params while RecyclerView itself attaches it.
        View v = mLayoutInflater.inflate(com.fennefen.xls.R.layout.new_order_list_item_view, parent, false);
        final RecyclerView.ViewHolder holder = new OrderItemView(v);
        // The row listener is set once per holder rather than on every bind. It reads
        // getAdapterPosition at tap time, so the position follows items that moved, and it can be
        // RecyclerView.NO_POSITION while the adapter is updating.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SimpleOrderListVo orderListVo = mList.get(position);
        OrderItemView orderItemView = (OrderItemView) holder;
        CustomerOrder customerOrder = null;
        // Detail lines pile up here in order: order number, payment, commission, handling store,
        // then either the coupon text or the total item count. Every line except that last one
        // ends with a newline. The capacity of 96 is only a size hint.
        StringBuilder stringBuilder = new StringBuilder(96);
        // Taken from the list item itself, separate from the order's customer-id check, and passed
        // to bindBottomMenuView to hide contact-buyer buttons.
        boolean anonymousUser = mList.get(position).isAnonymousUser();
        //订单的预工单的图标显示
        if (orderListVo.getHasPreWorkOrder() == 1) {
            orderItemView.preworkOrderIm.setVisibility(View.VISIBLE);
        } else {
            orderItemView.preworkOrderIm.setVisibility(View.GONE);
        }
        //绑定并拼装订单详细信息
        if (orderListVo != null) {
            customerOrder = orderListVo.getCustomerOrder();
            if (customerOrder != null) {
                // The time line is set only when the item has a CustomerOrder. Otherwise the
                // recycled holder keeps whatever text it had.
                orderItemView.orderTimeTv.setText(TimeUtil.format(customerOrder.getGmtCreate()));
                //订单号
                stringBuilder.append(String.format(mOrderNoFormat, customerOrder.getCode())).append("\n");
                //总额
                stringBuilder.append(String.format(mOrderPriceFormat, Util.getMoneyStr(customerOrder.getPayment()))).append("\n");
                //佣金
                stringBuilder.append(String.format(mCommissionTotalFormat, Util.getMoneyStr(customerOrder.getTotalDetuct()))).append("\n");
            }
        }
        //经办门店
        if (orderListVo != null && orderListVo.getHandleStore() != null) {
            // The store line is appended after the three order lines, so it appears fourth, and it
            // is skipped when the item has no handle store.
            stringBuilder.append(String.format(mHandleFormat, orderListVo.getHandleStore().getName())).append("\n");
        }

        //头像与用户名的显示
        if (orderListVo != null) {
            CustomerVo customer = orderListVo.getCustomer();
            if (customer != null) {
                //判断其是否是问题订单:The customer_id is 8
                if (isAnonymous(customerOrder)) {
                    // The customer is present but the order's customer id is 8: the name gets a
                    // fixed suffix, the avatar is the bundled drawable, and avatar taps are
                    // forwarded as onUserIconItemClick.
                    String customerName = Util.getDisplayName(customer);
                    orderItemView.userNameTv.setText(customerName + "(\u6dfb\u52a0\u5ba2\u6237\u7ecf\u7406)");
                    //使用默认头像
                    String url = "drawable://" + R.drawable.ic_anonymous_avatar;
                    mImageLoader.displayImage(url, orderItemView.userIconIv, ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
                    // This listener captures the position passed to this bind, unlike the row
                    // click, which reads getAdapterPosition at tap time.
                    orderItemView.userIconIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mItemClickListener) {
                                mItemClickListener.onUserIconItemClick(v, position);
                            }
                        }
                    });
                } else {
                    //否则就是相应的正常流程
                    String customerName = Util.getDisplayName(customer);
                    orderItemView.userNameTv.setText(customerName);
                    //加载并显示头像
                    String url = Util.getAvatarUrl(customer.getAvatar(), avatarWidth);
                    mImageLoader.displayImage(url, orderItemView.userIconIv, ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
                    // An empty listener replaces any listener left by an anonymous row that was
                    // bound to this recycled holder earlier, so here an avatar tap does nothing.
                    orderItemView.userIconIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }

        //优惠券核销的订单
        if (!(null == customerOrder || TextUtils.isEmpty(customerOrder
                .getSpecialPayment()) || TextUtils.isEmpty(customerOrder
                .getCustomerCouponId()))) {
            // Reached only when the order exists and both the special payment and the customer
            // coupon id are non-empty. If either is empty, for example a coupon id with no special
            // payment, the else branch runs and shows the item count instead. This branch never
            // appends a count.
            stringBuilder.append(mContext.getString(com.fennefen.xls.R.string.orders_from_coupon_verify));

            if (orderListVo != null) {
                List<OrderItemVo> orderItemList = orderListVo.getOrderItemList();
                if (orderItemList != null) {
                    // Only the first item's picture becomes the thumbnail.
                    OrderItemVo orderItemVo = orderItemList.get(0);
                    if (TextUtils.isEmpty(orderItemVo.getProductPicUrl())) {
                        // INVISIBLE rather than GONE keeps the thumbnail's space, so the row
                        // layout stays the same.
                        orderItemView.ordertailIv.setVisibility(View.INVISIBLE);
                    } else {
                        String url = Util.getQiniuHeadUrl(orderItemVo.getProductPicUrl(), Util.getPixel(mContext, com.fennefen.xls.R.dimen.small_product_image_size));
                        // The requested URL is stored as the view's tag. Rebinding with the same
                        // URL, for example scrolling back to the same order, skips another
                        // displayImage call, while a different URL reloads the image and replaces
                        // the tag.
                        if (orderItemView.ordertailIv.getTag() == null || !orderItemView.ordertailIv.getTag().equals(url)) {
                            mImageLoader.displayImage(url, orderItemView.ordertailIv);
                            orderItemView.ordertailIv.setTag(url);
                        }
                        orderItemView.ordertailIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    orderItemView.ordertailIv.setVisibility(View.INVISIBLE);
                }
            } else {
                orderItemView.ordertailIv.setVisibility(View.INVISIBLE);
            }
        } else {
            //其他订单
            if (orderListVo != null) {
                List<OrderItemVo> orderItemList = orderListVo.getOrderItemList();
                if (orderItemList != null) {
                    OrderItemVo orderItemVo = orderItemList.get(0);
                    //订单图标显示
                    String url = Util.getQiniuHeadUrl(orderItemVo.getProductPicUrl(), Util.getPixel(mContext, com.fennefen.xls.R.dimen.small_product_image_size));
                    if (orderItemView.ordertailIv.getTag() == null || !orderItemView.ordertailIv.getTag().equals(url)) {
                        mImageLoader.displayImage(url, orderItemView.ordertailIv);
                        orderItemView.ordertailIv.setTag(url);
                    }
                    orderItemView.ordertailIv.setVisibility(View.VISIBLE);

                    //商品总件数
                    int count = 0;
                    // Sums getShoppingCount over every item, not just the first. For example,
                    // items with counts 2 and 3 produce a total of 5.
                    for (OrderItemVo vo : orderItemList) {
                        count += vo.getShoppingCount();
                    }
                    stringBuilder.append(String.format(mOrderTotalFormat, count));
                } else {
                    orderItemView.ordertailIv.setVisibility(View.INVISIBLE);
                }
            } else {
                orderItemView.ordertailIv.setVisibility(View.INVISIBLE);
            }
        }

        // Set once, after every line has been appended, so the text shows the whole assembled
        // order.
        orderItemView.orderDetailTv.setText(stringBuilder.toString());

        //底部菜单控件的处理
        bindBottomMenuView(customerOrder, orderItemView, position, anonymousUser);

        //发票
        if (orderListVo != null && orderListVo.getInvoiceId() != null) {
            // Shown only when the item has an invoice id. Otherwise it is hidden with GONE, so it
            // takes no space.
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

        //底部菜单事件的响应
        orderItemView.leftMenuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu listeners are attached even when bindBottomMenuView hid the view. They pass
                // the tapped view and the position but not which label was chosen, so the receiver
                // has to work that out from the view or from the order at that position.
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

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * A null order is never treated as anonymous.
     */
    private boolean isAnonymous(CustomerOrder customerOrder) {
        return customerOrder != null && AnonymousId.equals(customerOrder.getCustomerId());
    }

    /**
     * Picks up to three string resources and a status literal from the order status, then applies
     * them. A resource id of 0 means no button. A null order, which is mapped to status 0, or any
     * status not matched below, leaves all three buttons and the status label hidden.
     */
    private void bindBottomMenuView(CustomerOrder customerOrder, OrderItemView orderItemView, int position, boolean anonymousUser) {
        int leftTitleResId = 0;
        int middleTitleResId = 0;
        int rightTitleResId = 0;
        // Mapping null to 0 matches no branch, so the branches below can call customerOrder
        // methods without a null check.
        int status = customerOrder == null ? 0 : customerOrder.getStatus();
        String orderStatusStr = null;
        if (1 == status) {
            // 未付款       扫码支付/通知付款     查看我的留言    关闭订单
            if (isAnonymous(customerOrder)) {
                leftTitleResId = com.fennefen.xls.R.string.scan_qrcode_pay;
            } else {
                if (1 == customerOrder.getBuyWay()) {
                    leftTitleResId = com.fennefen.xls.R.string.scan_qrcode_pay;
                } else {
                    leftTitleResId = com.fennefen.xls.R.string.notice_pay;
                }
            }
            orderStatusStr = "\u5f85\u4ed8\u6b3e";
            if (isCanShowOrderDetailInfo(customerOrder)) {
                middleTitleResId = com.fennefen.xls.R.string.new_memo_text;
            }
            rightTitleResId = com.fennefen.xls.R.string.close;
        } else if (4 == status || 3 == status) {
            // 已完成        联系买家   查看我的留言
            //问题订单添加客户时,联系买家不需要
            if (!isAnonymous(customerOrder)) {
                leftTitleResId = com.fennefen.xls.R.string.contacts_buyer;
            }
            if (isCanShowOrderDetailInfo(customerOrder)) {
                rightTitleResId = com.fennefen.xls.R.string.new_memo_text;
            }
            orderStatusStr = "\u5df2\u5b8c\u6210";
        } else if (5 == status) {
            // 已关闭    查看我的留言
            // 问题订单客户经理添加查看留言时,也显示出来
            if (isAnonymous(customerOrder) && isCanShowOrderDetailInfo(customerOrder)) {
                leftTitleResId = com.fennefen.xls.R.string.new_memo_text;
            } else {
                leftTitleResId = com.fennefen.xls.R.string.contacts_buyer;//常规的订单,联系买家与查看留言都显示出来
                if (isCanShowOrderDetailInfo(customerOrder)) {
                    middleTitleResId = com.fennefen.xls.R.string.new_memo_text;
                }
            }
            orderStatusStr = "\u5df2\u5173\u95ed";
        } else if (2 == status) {
            // 已发货/待自提   联系买家     查看我的留言
            if (customerOrder.getDeliveryType() != null) {
                if (customerOrder.getDeliveryType() == 1) {
                    leftTitleResId = com.fennefen.xls.R.string.find_express_status;
                    if (isCanShowOrderDetailInfo(customerOrder)) {
                        rightTitleResId = com.fennefen.xls.R.string.new_memo_text;
                    }
                    middleTitleResId = com.fennefen.xls.R.string.contacts_buyer;
                    orderStatusStr = "\u5df2\u53d1\u8d27";
                } else if (customerOrder.getDeliveryType() == 2) {
                    if (isCanShowOrderDetailInfo(customerOrder)) {
                        middleTitleResId = com.fennefen.xls.R.string.new_memo_text;
                    }
                    leftTitleResId = com.fennefen.xls.R.string.contacts_buyer;
                    orderStatusStr = "\u5f85\u81ea\u63d0";
                }

            }
        } else if (10 == status) {
            // 待发货       联系买家     查看我的留言
            leftTitleResId = com.fennefen.xls.R.string.contacts_buyer;
            if (isCanShowOrderDetailInfo(customerOrder)) {
                middleTitleResId = com.fennefen.xls.R.string.new_memo_text;
            }
            orderStatusStr = "\u5f85\u53d1\u8d27";
        } else if (11 == status) {
            // 待支付尾款       联系买家     查看我的留言
            leftTitleResId = com.fennefen.xls.R.string.contacts_buyer;
            if (isCanShowOrderDetailInfo(customerOrder)) {
                middleTitleResId = com.fennefen.xls.R.string.new_memo_text;
            }
            orderStatusStr = "\u5f85\u4ed8\u5c3e\u6b3e";
        }

        // The left and middle buttons are hidden when they have no label, or when their label is
        // contacts_buyer and the list item is an anonymous user. The right button needs no such
        // check because no branch puts contacts_buyer there.
        if (leftTitleResId == 0) {
            orderItemView.leftMenuTv.setVisibility(View.GONE);
        } else if (leftTitleResId == com.fennefen.xls.R.string.contacts_buyer && anonymousUser) {
            orderItemView.leftMenuTv.setVisibility(View.GONE);
        } else {
            orderItemView.leftMenuTv.setVisibility(View.VISIBLE);
            orderItemView.leftMenuTv.setText(leftTitleResId);
        }
        if (middleTitleResId == 0 || (middleTitleResId == com.fennefen.xls.R.string.contacts_buyer && anonymousUser)) {
            orderItemView.middleMenuTv.setVisibility(View.GONE);
        } else {
            orderItemView.middleMenuTv.setVisibility(View.VISIBLE);
            orderItemView.middleMenuTv.setText(middleTitleResId);
        }
        if (rightTitleResId == 0) {
            orderItemView.rightMenuTv.setVisibility(View.GONE);
        } else {
            orderItemView.rightMenuTv.setVisibility(View.VISIBLE);
            orderItemView.rightMenuTv.setText(rightTitleResId);
        }
        // The label is hidden when no status branch set a literal.
        if (!TextUtils.isEmpty(orderStatusStr)) {
            orderItemView.orderStatusTv.setText(orderStatusStr);
            orderItemView.orderStatusTv.setVisibility(View.VISIBLE);
        } else {
            orderItemView.orderStatusTv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only for an order of the current user's supplier that either belongs to the
     * current sales id or, when the view_store_orders privilege is held, belongs to the
     * store-sales store. The supplier is taken from store sales first, then from boss, and stays 0
     * if neither exists. For a boss without store sales, storeId stays 0.
     */
    private boolean isCanShowOrderDetailInfo(CustomerOrder customerOrder) {
        if (customerOrder != null) {
            long supplierId = 0;
            SalesBean salesBean = Util.getSalesBean(mContext);
            if (salesBean != null && salesBean.getStoreSales() != null) {
                supplierId = salesBean.getStoreSales().getSupplierId();
            } else if (salesBean != null && salesBean.getBoss() != null) {
                supplierId = salesBean.getBoss().getSupplierId();
            }
            // The order's supplier id is checked for null before == unboxes it.
            if (customerOrder.getSupplierId() != null && supplierId == customerOrder.getSupplierId()) {
                //本人的订单，或有门店订单权限时本门店的订单
                if (customerOrder.getSalesId() != null && customerOrder.getSalesId().equals(Util.getMySalesId(mContext)) ) {
                    return true;
                } else {
                    int storeId = 0;
                    if(salesBean != null && salesBean.getStoreSales() != null){
                        storeId = salesBean.getStoreSales().getStoreId();
                    }

                    // All three conditions must hold: a non-null store id, a store id equal to the
                    // store-sales store, and the privilege in the set loaded at construction.
                    if(customerOrder.getStoreId() != null && customerOrder.getStoreId().equals(storeId) && mPrivilegeSet.contains("view_store_orders")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handlers read this field when a tap happens, so setting or replacing it affects rows that
     * are already bound.
     */
    public void setmItemClickListener(OrdersItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Finds each child view of the row once by id so that binding never searches the hierarchy.
     * The fields are private but reachable by the enclosing adapter, which has access to a nested
     * class's members.
     */
    public static class OrderItemView extends RecyclerView.ViewHolder {

        private LinearLayout bottomMenuLl;
        private ImageView userIconIv;
        private ImageView preworkOrderIm;
        private TextView userNameTv;
        private TextView orderTimeTv;
        private TextView orderStatusTv;
        private TextView orderDetailTv;
        private ImageView ordertailIv;
        private TextView leftMenuTv;
        private TextView middleMenuTv;
        private TextView rightMenuTv;
        private TextView invoiceTv;

        public OrderItemView(View itemView) {
            super(itemView);
            userIconIv = ((ImageView) itemView.findViewById(com.fennefen.xls.R.id.user_icon_iv));
            preworkOrderIm = ((ImageView) itemView.findViewById(com.fennefen.xls.R.id.prework_order_im));
            userNameTv = ((TextView) itemView.findViewById(com.fennefen.xls.R.id.user_name_tv));
            orderTimeTv = ((TextView) itemView.findViewById(com.fennefen.xls.R.id.order_time_tv));
            orderStatusTv = ((TextView) itemView.findViewById(com.fennefen.xls.R.id.order_status_tv));
            orderDetailTv = ((TextView) itemView.findViewById(com.fennefen.xls.R.id.order_detail_tv));
            ordertailIv = ((ImageView) itemView.findViewById(com.fennefen.xls.R.id.order_detail_iv));
            leftMenuTv = ((TextView) itemView.findViewById(com.fennefen.xls.R.id.left_menu_tv));
            middleMenuTv = ((TextView) itemView.findViewById(com.fennefen.xls.R.id.middle_menu_tv));
            rightMenuTv = ((TextView) itemView.findViewById(com.fennefen.xls.R.id.right_menu_tv));
            invoiceTv = ((TextView) itemView.findViewById(com.fennefen.xls.R.id.check_invoice));
            bottomMenuLl = ((LinearLayout) itemView.findViewById(com.fennefen.xls.R.id.bottom_menu_ll));
        }
    }

    /**
     * Holder that looks up a single text view, read_record_tv, from its layout when constructed.
     */
    public static class ReadRecordView extends RecyclerView.ViewHolder {
        private TextView readRecordTv;

        public ReadRecordView(View itemView) {
            super(itemView);
            readRecordTv = (TextView) itemView.findViewById(com.fennefen.xls.R.id.read_record_tv);
        }

    }

    /**
     * Every callback receives the tapped view and a row position. For onItemClick, the position
     * comes from getAdapterPosition at tap time, and for the others it is the position captured
     * when the row was bound.
     */
    public interface OrdersItemClickListener {
        void onItemClick(View view, int position);

        void onUserIconItemClick(View view, int position);

        void onLeftMenuItemClick(View view, int position);

        void onMiddleMenuItemClick(View view, int position);

        void onRightMenuItemClick(View view, int position);

        void onCheckInvoiceItemClick(View view, int position);
    }
}
