/*
 * Lists safety-check tasks in progress. Each row shows the description, task number, planned start
 * and end, and the isjiean value, on the recycler_bg background. Every field is written straight
 * from the SecurityCheckTask with no formatting or checks.
 */
package com.fennefen.kfapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennefen.kfapp.R;

import java.util.List;

import my.bravito.greendao.SecurityCheckTask;

/**
 * 功能：进行中的安检任务列表adapter
 */
public class SafeCheckTaskAdapter extends BaseQuickAdapter<SecurityCheckTask, BaseViewHolder> {
    public SafeCheckTaskAdapter(int layoutResId, List<SecurityCheckTask> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SecurityCheckTask ajrw) {
        baseViewHolder.setText(R.id.tv_task_name, ajrw.getRwms())
                .setText(R.id.tv_task_num, ajrw.getRwbh())
                .setText(R.id.tv_task_start_time, ajrw.getJhqssj())
                .setText(R.id.tv_task_end_time, ajrw.getJhzzsj())
                .setText(R.id.tv_task_isjiean, ajrw.getIsjiean());
        baseViewHolder.getConvertView().setBackgroundResource(R.drawable.recycler_bg);
    }
}
