/*
 * BaseQuickAdapter for a household member list. convert writes each HouseMember's name into
 * tv_house_member_name and gives every row the recycler_bg background. The caller supplies the
 * layout id, which is expected to contain that TextView.
 */
package com.fennefen.kfapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.HouseMember;

import java.util.List;

/**
 * 功能：家庭成员列表adapter
 */
public class HouseMemberAdapter extends BaseQuickAdapter<HouseMember, BaseViewHolder> {
    public HouseMemberAdapter(int layoutResId, List<HouseMember> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HouseMember houseMember) {
        baseViewHolder.setText(R.id.tv_house_member_name, houseMember.getMemberName());
        baseViewHolder.getConvertView().setBackgroundResource(R.drawable.recycler_bg);
    }
}
