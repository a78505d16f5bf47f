/*
 * Binds a list of order beans to pending-order rows in a RecyclerView, and shows for each row the
 * appointment time, an overdue label, the type names, the memo and a joined-up address. The row
 * background and the time color are picked from fields of the bean. The context is held weakly and
 * is looked up on every inflate and bind. The row and its open-card button both store their list
 * position as a tag and share this adapter as their click listener, so onClick reads the tag and
 * passes it to the registered listener. The contact button dials a number directly.
 */
package com.fennefen.manager.ui.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.utils.StringUtils;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class PendingRecyclerAdapter extends RecyclerView.Adapter<PendingRecyclerAdapter.ItemViewHolder> implements View.OnClickListener {

    //弱引用context
    private WeakReference<Context> wr;

    //定义一个List
    private List<OrderItemBean> mDatas;

    //定义接口
    private OnItemClickListener onItemClickListener;

    public PendingRecyclerAdapter(Context context, List<OrderItemBean> arrays) {
        mDatas = arrays;
        wr = new WeakReference<>(context);
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(wr.get()).inflate(R.layout.pending_item_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        // The position is stored as an Integer tag so the shared onClick can cast it back with
        // (int); a recycled holder has its tags overwritten on each bind.
        holder.openCardBtn.setTag(position);
        holder.itemView.setTag(position);
        holder.arriveTimeTv.setText(String.format(wr.get().getString(R.string.arrive_time), mDatas.get(position).getRecieveAppointmentTime()));
        // The overdue label is visible only when StringUtils.isOverTime reports that the
        // appointment time has passed; otherwise it is removed from layout with GONE.
        holder.overTimeTv.setVisibility(StringUtils.isOverTime(mDatas.get(position).getRecieveAppointmentTime()) ? View.VISIBLE : View.GONE);
        holder.rightTypeTv.setText(mDatas.get(position).getPaperTypeName());
        holder.pendingServiceType.setText(String.format(wr.get().getString(R.string.service_type), mDatas.get(position).getDetailTypeName()));
        holder.pendingBusinessType.setText(String.format(wr.get().getString(R.string.business_type), mDatas.get(position).getSencTypeName()));
        holder.pendingMeterType.setText(String.format(wr.get().getString(R.string.pending_content), mDatas.get(position).getRecieveRecieveMemo()));

        //设置条目颜色状态
        if (mDatas.get(position).getPaperTypeName().contains("抢险"))
            holder.pendingItem.setBackgroundColor(Color.RED);
        else
            holder.pendingItem.setBackgroundColor(Color.WHITE);

        // The print flag containing "是" (yes) gives black time text, otherwise the primary color.
        // Both branches set a color, as the background branches above do, because recycled holders
        // keep their old styling.
        if (mDatas.get(position).getIsPrint().contains("是")) {
            holder.arriveTimeTv.setTextColor(wr.get().getResources().getColor(R.color.textBlackColor));
        } else {
            holder.arriveTimeTv.setTextColor(wr.get().getResources().getColor(R.color.colorPrimary));
        }


        // Each address part falls back to "" when null or empty so the joined string never
        // contains the text "null"; e.g. area "A", street null, village "", addr "12" gives "A12".
        String custArea;
        if (TextUtils.isEmpty(mDatas.get(position).getCustArea())) {
            custArea = "";
        } else {
            custArea = mDatas.get(position).getCustArea();
        }

        String custStreet;
        if (TextUtils.isEmpty(mDatas.get(position).getCustStreet())) {
            custStreet = "";
        } else {
            custStreet = mDatas.get(position).getCustStreet();
        }

        String custVillage;
        if (TextUtils.isEmpty(mDatas.get(position).getCustVillage())) {
            custVillage = "";
        } else {
            custVillage = mDatas.get(position).getCustVillage();
        }

        String custAddr;
        if (TextUtils.isEmpty(mDatas.get(position).getCustAddr())) {
            custAddr = "";
        } else {
            custAddr = mDatas.get(position).getCustAddr();
        }

        // The parts are joined with no separator, in area, street, village, address order.
        String addrStr = custArea + custStreet + custVillage + custAddr;

        holder.pendingAddr.setText(addrStr);

        // Tries the receive telephone number first and then the customer mobile. A number is used
        // only if it is non-empty and Utils.isPhoneNum accepts it; if neither qualifies, a toast
        // says the number is wrong.
        holder.contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mDatas.get(position).getRecieveTelNo()) && Utils.isPhoneNum(mDatas.get(position).getRecieveTelNo())) {
                    Utils.callPhoneNum(wr.get(), mDatas.get(position).getRecieveTelNo());
                } else if (!TextUtils.isEmpty(mDatas.get(position).getCustMobile()) && Utils.isPhoneNum(mDatas.get(position).getCustMobile())) {
                    Utils.callPhoneNum(wr.get(), mDatas.get(position).getCustMobile());
                } else {
                    ToastUtil.getInstance().showToast("用户号码不正确!");
                }
            }
        });

        // Both views share the adapter's onClick, and the listener receives the clicked View along
        // with the tagged position.
        holder.openCardBtn.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener is registered. The position comes from the tag set
        // in onBindViewHolder, not from the holder.
        if (onItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            onItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Finds every row view once when the holder is created, so binds do not repeat findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout pendingItem;
        private TextView arriveTimeTv, rightTypeTv, pendingAddr, pendingServiceType, pendingBusinessType, pendingMeterType, overTimeTv;
        private Button contactBtn, openCardBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            pendingItem = itemView.findViewById(R.id.item_pending);
            arriveTimeTv = itemView.findViewById(R.id.arrive_time_tv);
            rightTypeTv = itemView.findViewById(R.id.right_type_tv);
            pendingAddr = itemView.findViewById(R.id.pending_address);
            pendingMeterType = itemView.findViewById(R.id.pending_meter_type);
            pendingServiceType = itemView.findViewById(R.id.pending_service_type);
            pendingBusinessType = itemView.findViewById(R.id.pending_business_type);
            contactBtn = itemView.findViewById(R.id.contact_btn);
            openCardBtn = itemView.findViewById(R.id.open_card_btn);
            overTimeTv = itemView.findViewById(R.id.overtime_tv);
        }
    }

    /**
     * Implemented by the host to handle a click on a row or its open-card button at the given
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
