package com.fennefen.manager.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.CardTypeSelectBean;

import java.util.List;

/**
 * 多选列表：每行一个文字项，选中状态取自 CardTypeSelectBean.isSelected，点击由调用方切换。
 */
public class MultipleChoiceRecyAdapter extends RecyclerView.Adapter<MultipleChoiceRecyAdapter.MyHolder> {
    private final List<CardTypeSelectBean> mList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultipleChoiceRecyAdapter(List<CardTypeSelectBean> list) {
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public MyHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mu_choice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        CardTypeSelectBean bean = mList.get(position);
        ((TextView) holder.itemView).setText(bean.getCardName());
        holder.itemView.setSelected(bean.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
