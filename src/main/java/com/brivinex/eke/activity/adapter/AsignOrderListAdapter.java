/*
 * Lists assigned orders in a RecyclerView, choosing one of three row layouts from each item's
 * status: statuses 3 and 4 get their own layout and holder, and any other status gets the default
 * layout, which also shows a countdown. Binding copies title and content into the row and wires
 * the assign text view to the listener set through setGrabItemClickListener, passing the clicked
 * view, the item and its bound position. The countdown is computed from the item's expiry seconds,
 * its creation time and the current time from Util. It is written once per bind; the adapter runs
 * no timer of its own.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.AsignOrderListVo;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

/**
 * 指派订单
 *
 */
public class AsignOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AsignOrderListVo> mData;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * May be null; clicks on the assign text are ignored until a listener is set.
     */
    private OnAsignTextViewClickedListener mItemClickListener;

    public AsignOrderListAdapter(final Context context, final List<AsignOrderListVo> data) {
        mData = data;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(final int position) {
        // The status is used directly as the view type, so onCreateViewHolder and onBindViewHolder
        // must split on the same values, 3, 4 and everything else, for their holder types to
        // match.
        return mData.get(position).getStatus();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // For example, status 4 inflates item_asign_order_list_4 with AsignOrderItemView4, while
        // status 0 or 5 falls through to the default layout and holder.
        if (viewType == 3) {
            final View view = mLayoutInflater.inflate(R.layout.item_asign_order_list_3, parent, false);
            viewHolder = new AsignOrderItemView3(view);
        } else if (viewType == 4) {
            final View view = mLayoutInflater.inflate(R.layout.item_asign_order_list_4, parent, false);
            viewHolder = new AsignOrderItemView4(view);
        } else {
            final View view = mLayoutInflater.inflate(R.layout.item_asign_order_list, parent, false);
            viewHolder = new AsignOrderItemView(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // RecyclerView hands back a holder created for this same view type, so each cast below
        // matches the holder built in onCreateViewHolder; changing one branch without the other
        // would throw ClassCastException.
        if (getItemViewType(position) == 3) {
            final AsignOrderListVo asignOrderListVo = mData.get(position);
            AsignOrderItemView3 asignOrderItemView3 = (AsignOrderItemView3) holder;
            bindVoToView(asignOrderItemView3, asignOrderListVo, position);
        } else if (getItemViewType(position) == 4) {
            final AsignOrderListVo asignOrderListVo = mData.get(position);
            AsignOrderItemView4 asignOrderItemView4 = (AsignOrderItemView4) holder;
            bindVoToView(asignOrderItemView4, asignOrderListVo, position);
        } else {
            final AsignOrderListVo asignOrderListVo = mData.get(position);
            AsignOrderItemView asignOrderItemView = (AsignOrderItemView) holder;
            bindVoToView(asignOrderItemView, asignOrderListVo, position);
            // Only the default holder has countTimeTv, so only default rows get countdown text.
            makeCountDownText(asignOrderItemView, asignOrderListVo);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setGrabItemClickListener(final OnAsignTextViewClickedListener listener) {
        mItemClickListener = listener;
    }

    private void bindVoToView(final AsignOrderItemView asignOrderItemView, final AsignOrderListVo asignOrderListVo,
                              final int position) {
        asignOrderItemView.leftTopTv.setText(asignOrderListVo.getTitle());
        asignOrderItemView.leftBottomTv.setText(asignOrderListVo.getContent());
        // A fresh listener is set on every bind, replacing the one left by the row's previous
        // item, so a click reports the item and position captured at the latest bind.
        asignOrderItemView.rightAsignTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onAsignTextViewClicked(v, asignOrderListVo, position);
                }
            }
        });
    }

    private void bindVoToView(final AsignOrderItemView3 asignOrderItemView, final AsignOrderListVo asignOrderListVo,
                              final int position) {
        asignOrderItemView.leftTopTv.setText(asignOrderListVo.getTitle());
        asignOrderItemView.leftBottomTv.setText(asignOrderListVo.getContent());
        asignOrderItemView.rightAsignTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onAsignTextViewClicked(v, asignOrderListVo, position);
                }
            }
        });
    }

    private void bindVoToView(final AsignOrderItemView4 asignOrderItemView, final AsignOrderListVo asignOrderListVo,
                              final int position) {
        asignOrderItemView.leftTopTv.setText(asignOrderListVo.getTitle());
        asignOrderItemView.leftBottomTv.setText(asignOrderListVo.getContent());
        asignOrderItemView.rightAsignTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onAsignTextViewClicked(v, asignOrderListVo, position);
                }
            }
        });
    }

    private void makeCountDownText(final AsignOrderItemView asignOrderItemView,
                                   final AsignOrderListVo signOrderListVo) {
        if (asignOrderItemView == null || signOrderListVo == null) {
            return;
        }
        asignOrderItemView.countTimeTv.setText(formatLeftTime(signOrderListVo));
    }

    /**
     * Remaining time in milliseconds is expiry seconds times 1000 minus the time elapsed since
     * creation, so the current time and getGmtCreate() are both taken as milliseconds. For
     * example, expiry 3600 and creation 600000 ms ago give 3600000 − 600000 = 3000000 ms, which
     * TimeUtil.formatHMS turns into text. A null item or no time left gives the zero countdown
     * string.
     */
    public String formatLeftTime(final AsignOrderListVo asignOrderListVo) {
        if (asignOrderListVo != null) {
            final long remainTime =
                    asignOrderListVo.getExpireSecond() * 1000 - (Util.getCurrentRealTime(mContext)
                            - asignOrderListVo.getGmtCreate());
            if (remainTime > 0) {
                final String format = TimeUtil.formatHMS(remainTime);
                return "倒计时" + format;
            }
        }
        return "倒计时00:00:00";
    }

    /**
     * Holder for the default layout; it is the only holder with a countdown view.
     */
    public static class AsignOrderItemView extends RecyclerView.ViewHolder {

        private TextView leftTopTv;
        private TextView leftBottomTv;
        public TextView rightAsignTv;
        public TextView countTimeTv;

        public AsignOrderItemView(final View itemView) {
            super(itemView);
            leftTopTv = (TextView) itemView.findViewById(R.id.left_top_text_view);
            leftBottomTv = (TextView) itemView.findViewById(R.id.left_bottom_text_view);
            rightAsignTv = (TextView) itemView.findViewById(R.id.right_asign_text_view);
            countTimeTv = (TextView) itemView.findViewById(R.id.time_count_text_view);
        }
    }

    /**
     * Holder for status 3 rows: the same title, content and assign views as the default holder,
     * without the countdown.
     */
    public static class AsignOrderItemView3 extends RecyclerView.ViewHolder {

        private TextView leftTopTv;
        private TextView leftBottomTv;
        public TextView rightAsignTv;

        public AsignOrderItemView3(final View itemView) {
            super(itemView);
            leftTopTv = (TextView) itemView.findViewById(R.id.left_top_text_view);
            leftBottomTv = (TextView) itemView.findViewById(R.id.left_bottom_text_view);
            rightAsignTv = (TextView) itemView.findViewById(R.id.right_asign_text_view);
        }
    }

    /**
     * Holder for status 4 rows, with the same three views as the status 3 holder but a separate
     * layout.
     */
    public static class AsignOrderItemView4 extends RecyclerView.ViewHolder {

        private TextView leftTopTv;
        private TextView leftBottomTv;
        public TextView rightAsignTv;

        public AsignOrderItemView4(final View itemView) {
            super(itemView);
            leftTopTv = (TextView) itemView.findViewById(R.id.left_top_text_view);
            leftBottomTv = (TextView) itemView.findViewById(R.id.left_bottom_text_view);
            rightAsignTv = (TextView) itemView.findViewById(R.id.right_asign_text_view);
        }
    }

    /**
     * 指派订单点击接口
     *
     */
    public interface OnAsignTextViewClickedListener {
        /**
         * 指派订单点击事件
         */
        void onAsignTextViewClicked(final View view, final AsignOrderListVo asignOrderListVo, final int position);
    }
}
