/*
 * Shows a list of privileges in which each entry with an empty name becomes a fixed-height spacer
 * band and each named entry becomes a row with the name and an opened or not-opened status.
 * getItemViewType picks the row kind from the name. onCreateViewHolder then builds a spacer
 * LinearLayout or inflates the row layout, and onBindViewHolder fills only the named rows. The
 * list is held by reference and indexed directly, so each position maps one to one onto a list
 * entry, spacers included.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.MyPrivilegeNameVo;

import java.util.List;

/**
 * 我的特权adapter
 */
public class MyPrivilegesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final int ITEM_VIEW_TYPE_LINE = 0;//空白线
    private static final int ITEM_VIEW_TYPE_ITEM = 1;//类型名称

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private List<MyPrivilegeNameVo> myPrivilegeNameVoList;

    /**
     * Height in pixels of the spacer rows, read once from a dimension resource.
     */
    private int mLineHeight;
    private Resources mResources;

    public MyPrivilegesListAdapter(Context context, List<MyPrivilegeNameVo> myPrivilegeNameVoList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.myPrivilegeNameVoList = myPrivilegeNameVoList;
        mLineHeight = mContext.getResources().getDimensionPixelSize(R.dimen.large_space_size);
        mResources = mContext.getResources();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_LINE) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            // The spacer is built in code with match-parent width and the cached height. It has no
            // child views, so binding leaves it untouched.
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLineHeight));
            linearLayout.setBackgroundResource(R.color.theme_bg);
            return new LineItemView(linearLayout);
        }else {
            View v = mLayoutInflater.inflate(R.layout.my_privileges_item_views, parent, false);
            return new NameItemView(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer holders are skipped. The cast below relies on getItemViewType returning the same
        // type here as when the holder was created.
        if (getItemViewType(position) == ITEM_VIEW_TYPE_ITEM) {
            NameItemView nameView = (NameItemView) holder;
            MyPrivilegeNameVo privilegeNameVo = myPrivilegeNameVoList.get(position);
            nameView.nameTv.setText(privilegeNameVo.name); //设置特权名称
            // Status defaults to opened in green and switches to not opened in grey when isOpen is
            // false.
            String statusStr = "已开启";
            int statusColorId = com.tw.ixlaren.R.color.green;
            if (!privilegeNameVo.isOpen) {
                statusStr = "未开启";
                statusColorId = com.tw.ixlaren.R.color.grey_text;
            }
            nameView.statusTv.setText(statusStr); //特权状态
            nameView.statusTv.setTextColor(mResources.getColor(statusColorId));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so getItemViewType is never called against it.
        return myPrivilegeNameVoList != null ? myPrivilegeNameVoList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats both a null name and "" as a spacer.
        MyPrivilegeNameVo privilegeNameVo = myPrivilegeNameVoList.get(position);
        return TextUtils.isEmpty(privilegeNameVo.name) ? ITEM_VIEW_TYPE_LINE : ITEM_VIEW_TYPE_ITEM;
    }


    public static class LineItemView extends RecyclerView.ViewHolder {
        public LineItemView(View itemView) {
            super(itemView);
        }
    }

    public static class NameItemView extends RecyclerView.ViewHolder{
        private TextView nameTv;
        private TextView statusTv;

        public NameItemView(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            statusTv = (TextView) itemView.findViewById(R.id.status_tv);
        }
    }
}
