/*
 * Shows a list of order actions in a RecyclerView, picking a row layout and holder class from each
 * item's status: 0, 1 and 4 get their own layouts and any other status gets an empty placeholder
 * row. onBindViewHolder reads the status again, casts the holder to the class created for it and
 * fills in reward, payment and, for status 0 only, remaining-time text. Clicks on the left area of
 * every bound row, and on the right area of status-0 rows, are passed with the row's item to the
 * listener set through setGrabItemClickListener. While no listener is set, those clicks do
 * nothing.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.CustomerOrderActionVo;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

public class GrabOrderListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String HOURS = ":";

    /**
     * Indexed directly by adapter position in getItemViewType and onBindViewHolder; it may be
     * null, in which case getItemCount reports no rows.
     */
    private List<CustomerOrderActionVo> mData;

    private LayoutInflater mLayoutInflater;

    /**
     * Nullable; each click handler reads it when the click happens, so a listener set after rows
     * are bound still receives their clicks.
     */
    private OnGrabItemClickListener mItemClickListener;

    /**
     * Kept only so formatLeftTime can read the current time through Util.getCurrentRealTime.
     */
    private Context mContext;

    public GrabOrderListViewAdapter(Context context, List<CustomerOrderActionVo> data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * The view type is the raw status value, so onCreateViewHolder and onBindViewHolder must
     * handle the same set of statuses; a status such as 2 falls through both and shows as an empty
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        CustomerOrderActionVo actionVo = mData.get(position);
        return actionVo.getStatus();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0, 1 or 4 gets an empty placeholder row.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = mLayoutInflater.inflate(R.layout.item_grab_order_list_view, parent, false);
            holder = new GrabOrderItemView(view);
        } else if (viewType == 1) {
            View view = mLayoutInflater.inflate(R.layout.item_grab_order_list_view_1, parent, false);
            holder = new GrabOrderItemViewA(view);
        } else if (viewType == 4) {
            View view = mLayoutInflater.inflate(R.layout.item_grab_order_list_view_2, parent, false);
            holder = new GrabOrderItemViewB(view);
        }
        // RecyclerView.ViewHolder is abstract, so the placeholder is an anonymous subclass
        // wrapping a bare View; onBindViewHolder never touches it.
        if (holder == null) {
            holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts to the holder class that onCreateViewHolder built for the same type;
        // if the two methods disagree on a type, the cast throws ClassCastException.
        if (getItemViewType(position) == 0) {
            final CustomerOrderActionVo customerOrderActionVo = mData.get(position);
            GrabOrderItemView grabOrderItemView = (GrabOrderItemView) holder;
            makeRewardsText(grabOrderItemView, customerOrderActionVo);
            makeCountDownText(grabOrderItemView, customerOrderActionVo);
            // setClickListener acts only on GrabOrderItemView, so the same calls for types 1 and 4
            // return at once and those rows get no right-area listener.
            setClickListener(holder, customerOrderActionVo);
        } else if (getItemViewType(position) == 1) {
            final CustomerOrderActionVo customerOrderActionVo = mData.get(position);
            GrabOrderItemViewA grabOrderItemView = (GrabOrderItemViewA) holder;
            makeRewardsTextA(grabOrderItemView, customerOrderActionVo);
            setClickListener(holder, customerOrderActionVo);
        } else if (getItemViewType(position) == 4) {
            final CustomerOrderActionVo customerOrderActionVo = mData.get(position);
            GrabOrderItemViewB grabOrderItemView = (GrabOrderItemViewB) holder;
            makeRewardsTextB(grabOrderItemView, customerOrderActionVo);
            setClickListener(holder, customerOrderActionVo);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setGrabItemClickListener(OnGrabItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Fills a status-1 row: the payment amount followed by the yuan sign when payment is non-null,
     * plus a left-area listener bound to this item.
     */
    private void makeRewardsTextA(GrabOrderItemViewA grabOrderItemView, final
    CustomerOrderActionVo customerOrderActionVo) {
        if (customerOrderActionVo.getPayment() != null) {
            grabOrderItemView.leftMiddleTv.setText(Util.formatMoney(customerOrderActionVo
                    .getPayment()) + "元");
        }
        grabOrderItemView.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onLeftClicked(v, customerOrderActionVo);
                }
            }
        });
    }

    /**
     * Fills a status-4 row. The reward line uses the combined merchant-and-platform text when both
     * rewards are present, a single-reward text when only one is present, and hides the line when
     * neither is. For example, a supplier reward with no platform reward produces the
     * merchant-reward-only format.
     */
    private void makeRewardsTextB(GrabOrderItemViewB grabOrderItemView, final
    CustomerOrderActionVo customerOrderActionVo) {
        // Holders are recycled, and the final else branch may have hidden this view for an earlier
        // item, so it is shown again before new text is chosen.
        if (grabOrderItemView.leftBottomTv.getVisibility() == View.GONE) {
            grabOrderItemView.leftBottomTv.setVisibility(View.VISIBLE);
        }
        if (customerOrderActionVo.getRewardSupplier() != null && customerOrderActionVo
                .getRewardPlatform() != null) {
            grabOrderItemView.leftBottomTv.setText(String.format("商家奖励%s元，平台奖励%s元",
                    Util.formatMoney(customerOrderActionVo.getRewardSupplier()),
                    Util.formatMoney(customerOrderActionVo.getRewardPlatform())));
        } else if (customerOrderActionVo.getRewardSupplier() != null) {
            grabOrderItemView.leftBottomTv.setText(String.format("商家奖励%s元",
                    Util.formatMoney(customerOrderActionVo.getRewardSupplier())));
        } else if (customerOrderActionVo.getRewardPlatform() != null) {
            grabOrderItemView.leftBottomTv.setText(String.format("平台奖励%s元",
                    Util.formatMoney(customerOrderActionVo.getRewardPlatform())));
        } else {
            if (grabOrderItemView.leftBottomTv.getVisibility() == View.VISIBLE) {
                grabOrderItemView.leftBottomTv.setVisibility(View.GONE);
            }
        }
        if (customerOrderActionVo.getPayment() != null) {
            grabOrderItemView.leftMiddleTv.setText(Util.formatMoney(customerOrderActionVo
                    .getPayment()) + "元");
        }
        grabOrderItemView.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onLeftClicked(v, customerOrderActionVo);
                }
            }
        });
    }


    /**
     * Fills a status-0 row with the same reward rules as makeRewardsTextB. It also makes the
     * countdown view visible and blanks the payment text when payment is null.
     */
    private void makeRewardsText(GrabOrderItemView grabOrderItemView, final CustomerOrderActionVo
            customerOrderActionVo) {
        // Both bottom views are reset to VISIBLE first, because a recycled holder may carry GONE
        // from the item it last showed.
        if (grabOrderItemView.rightBottomTv.getVisibility() == View.GONE) {
            grabOrderItemView.rightBottomTv.setVisibility(View.VISIBLE);
        }
        if (grabOrderItemView.leftBottomTv.getVisibility() == View.GONE) {
            grabOrderItemView.leftBottomTv.setVisibility(View.VISIBLE);
        }
        if (customerOrderActionVo.getRewardSupplier() != null && customerOrderActionVo
                .getRewardPlatform() != null) {
            grabOrderItemView.leftBottomTv.setText(String.format("商家奖励%s元，平台奖励%s元",
                    Util.formatMoney(customerOrderActionVo.getRewardSupplier()),
                    Util.formatMoney(customerOrderActionVo.getRewardPlatform())));
        } else if (customerOrderActionVo.getRewardSupplier() != null) {
            grabOrderItemView.leftBottomTv.setText(String.format("商家奖励%s元",
                    Util.formatMoney(customerOrderActionVo.getRewardSupplier())));
        } else if (customerOrderActionVo.getRewardPlatform() != null) {
            grabOrderItemView.leftBottomTv.setText(String.format("平台奖励%s元",
                    Util.formatMoney(customerOrderActionVo.getRewardPlatform())));
        } else {
            if (grabOrderItemView.leftBottomTv.getVisibility() == View.VISIBLE) {
                grabOrderItemView.leftBottomTv.setVisibility(View.GONE);
            }
        }
        if (customerOrderActionVo.getPayment() != null) {
            grabOrderItemView.leftMiddleTv.setText(Util.formatMoney(customerOrderActionVo
                    .getPayment()) + "元");
        } else {
            // Clearing the text keeps a recycled row from showing the payment of the item it last
            // held.
            grabOrderItemView.leftMiddleTv.setText("");
        }
        // The listener captures the item from this bind; binding the row again replaces it, so a
        // click always reports the item most recently bound to that row.
        grabOrderItemView.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onLeftClicked(v, customerOrderActionVo);
                }
            }
        });
    }

    /**
     * Gives only status-0 rows (GrabOrderItemView) a right-area listener, which reports
     * onRightClicked with the row's item; other holder classes return immediately.
     */
    private void setClickListener(RecyclerView.ViewHolder holder, final CustomerOrderActionVo
            customerOrderActionVo) {
        if (holder == null || !(holder instanceof GrabOrderItemView)) {
            return;
        }
        GrabOrderItemView itemView = (GrabOrderItemView) holder;
        itemView.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onRightClicked(v, customerOrderActionVo);
                }
            }
        });
    }

    /**
     * The remaining time is computed once per bind; formatLeftTime is public, so callers can
     * recompute it and write it to the public rightBottomTv.
     */
    private void makeCountDownText(GrabOrderItemView grabOrderItemView, CustomerOrderActionVo
            customerOrderActionVo) {
        if (grabOrderItemView != null && customerOrderActionVo != null) {
            grabOrderItemView.rightBottomTv.setText(formatLeftTime(customerOrderActionVo));
        }
    }

    /**
     * Remaining time = getExpireSecond × 1000 − (current time − getGmtCreate), so the current time
     * and creation time must share the same scaled unit. For example, 600 and an item created
     * 120000 units ago give 600000 − 120000 = 480000, which is passed to TimeUtil.formatHMS. A
     * null item, or a result of zero or less, returns "00:00:00". The L suffix makes the product
     * long even if getExpireSecond returns an int.
     */
    public String formatLeftTime(CustomerOrderActionVo orderActionVo) {
        if (orderActionVo != null) {
            long leftSecond = orderActionVo.getExpireSecond() * 1000L - (Util.getCurrentRealTime
                    (mContext) - orderActionVo.getGmtCreate());
            if (leftSecond > 0) {
                return TimeUtil.formatHMS(leftSecond);
            }
        }
        return "00" + HOURS + "00" + HOURS + "00";
    }

    /**
     * onLeftClicked can fire from any of the three row layouts; onRightClicked only from status-0
     * rows.
     */
    public interface OnGrabItemClickListener {
        void onLeftClicked(View view, CustomerOrderActionVo orderActionVo);

        void onRightClicked(View view, CustomerOrderActionVo orderActionVo);
    }

    /**
     * Holder for status-0 rows; rightBottomTv is public and carries the remaining-time text.
     */
    public static class GrabOrderItemView extends RecyclerView.ViewHolder {

        private RelativeLayout leftLayout;
        private RelativeLayout rightLayout;
        private TextView leftMiddleTv;
        private TextView leftBottomTv;
        private TextView rightTopTv;
        public TextView rightBottomTv;

        public GrabOrderItemView(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.item_left);
            rightLayout = (RelativeLayout) itemView.findViewById(R.id.item_right);
            leftMiddleTv = (TextView) itemView.findViewById(R.id.left_middle_text_view);
            leftBottomTv = (TextView) itemView.findViewById(R.id.left_bottom_text_view);
            rightTopTv = (TextView) itemView.findViewById(R.id.right_top_text_view);
            rightBottomTv = (TextView) itemView.findViewById(R.id.right_bottom_text_view);
        }
    }

    /**
     * Holder for status-1 rows, whose layout has no bottom text views.
     */
    public static class GrabOrderItemViewA extends RecyclerView.ViewHolder {

        private RelativeLayout leftLayout;
        private RelativeLayout rightLayout;
        private TextView leftMiddleTv;
        private TextView rightTopTv;

        public GrabOrderItemViewA(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.item_left);
            rightLayout = (RelativeLayout) itemView.findViewById(R.id.item_right);
            leftMiddleTv = (TextView) itemView.findViewById(R.id.left_middle_text_view);
            rightTopTv = (TextView) itemView.findViewById(R.id.right_top_text_view);
        }
    }

    /**
     * Holder for status-4 rows: it has the reward line but no remaining-time view.
     */
    public static class GrabOrderItemViewB extends RecyclerView.ViewHolder {

        private RelativeLayout leftLayout;
        private RelativeLayout rightLayout;
        private TextView leftMiddleTv;
        private TextView leftBottomTv;
        private TextView rightTopTv;

        public GrabOrderItemViewB(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.item_left);
            rightLayout = (RelativeLayout) itemView.findViewById(R.id.item_right);
            leftMiddleTv = (TextView) itemView.findViewById(R.id.left_middle_text_view);
            leftBottomTv = (TextView) itemView.findViewById(R.id.left_bottom_text_view);
            rightTopTv = (TextView) itemView.findViewById(R.id.right_top_text_view);
        }
    }
}
