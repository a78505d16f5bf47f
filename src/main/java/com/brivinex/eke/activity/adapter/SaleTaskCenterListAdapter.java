/*
 * Binds a list of BossTaskVoInfo to rows showing the title, a "new" tag, a date line, a done flag
 * and the content text. The task status chooses the date prefix, the colours and whether the done
 * flag shows, and the five VIP task codes also put the customer name before the content.
 * onCreateViewHolder attaches one click listener to each row view; it reports the holder's current
 * adapter position to the listener last set through setTaskItemClickListener, or does nothing if
 * none is set.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.BossTaskVoInfo;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

public class SaleTaskCenterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<BossTaskVoInfo> mTaskList;
    private TaskItemClickListener mTaskItemClickListener;
    private Resources mResources;

    public SaleTaskCenterListAdapter(Context mContext, List<BossTaskVoInfo> mTaskList) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mTaskList = mTaskList;
        this.mResources = mContext.getResources();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.sale_task_center_task_item_views, parent, false);
        // The holder is captured so the position is read when the click happens rather than at
        // bind time, which keeps it right after rows are inserted or removed.
        final TaskItemView holder = new TaskItemView(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set or replaced after the views
                // are created.
                if (mTaskItemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    mTaskItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskItemView itemView = (TaskItemView) holder;
        BossTaskVoInfo taskVoInfo = mTaskList.get(position);
        // Visibility is set in both branches because holders are reused for different tasks.
        if (taskVoInfo.isSalesTaskNew()) {
            itemView.newTagTv.setVisibility(View.VISIBLE);
        } else {
            itemView.newTagTv.setVisibility(View.GONE);
        }

        itemView.titleTv.setText(taskVoInfo.getTitle());
        StringBuilder noStr = new StringBuilder();
        // Only statuses 2 and 5 replace this default title colour; status 4 and all other statuses
        // keep black_c.
        int contentColorId = R.color.black_c;
        int completeColorId, doneFlagVisible;
        // Statuses 2 and 5 get the completion-date prefix, colour black_b and a visible done flag;
        // status 4 gets the deadline prefix in red_a; any other status gets the deadline prefix in
        // black_text_color with the flag hidden.
        switch (taskVoInfo.getStatus()) {
            case 2:
            case 5:
                noStr.append("完成日期: ");
                contentColorId = R.color.workspace_task_sub_title_title;
                completeColorId = R.color.black_b;
                doneFlagVisible = View.VISIBLE;
                break;

            case 4:
                noStr.append("截止日期: ");
                completeColorId = R.color.red_a;
                doneFlagVisible = View.GONE;
                break;

            default:
                noStr.append("截止日期: ");
                completeColorId = R.color.black_text_color;
                doneFlagVisible = View.GONE;
                break;
        }

        itemView.doneFlagIv.setVisibility(doneFlagVisible);
        itemView.titleTv.setTextColor(mResources.getColor(contentColorId));
        itemView.deadLineTimeTv.setTextColor(mResources.getColor(completeColorId));
        // Whichever prefix was chosen, the date shown is always getDeadline.
        noStr.append(TimeUtil.forMMddHmCn(taskVoInfo.getDeadline(), 0));
        itemView.deadLineTimeTv.setText(noStr.toString());

        // A new builder per bind means nothing carries over from a reused row; for example a
        // vip_birthday task with name N and content C shows "会员名：NC", with no separator.
        StringBuilder contentStr = new StringBuilder();

        // 对vip任务单独处理，将会员名加进内容
        if (isContentAddCustomerName(taskVoInfo)) {
            contentStr.append("会员名：");
            contentStr.append(taskVoInfo.getCustomerName());
        }

        if (!TextUtils.isEmpty(taskVoInfo.getContent())) {
            contentStr.append(taskVoInfo.getContent());
        }

        itemView.contentTv.setText(contentStr);


    }

    /**
     * True only for the five listed VIP codes; a null or empty code returns false before any
     * comparison.
     */
    private boolean isContentAddCustomerName(BossTaskVoInfo taskVoInfo) {
        String taskCode = taskVoInfo.getTaskCode();
        if (TextUtils.isEmpty(taskCode)) {
            return false;
        }
        return "vip_birthday".equals(taskCode)
                || "vip_afterbuy_24h".equals(taskCode)
                || "vip_activate_card".equals(taskCode)
                || "vip_afterbuy_7d".equals(taskCode)
                || "vip_afterbuy_1m".equals(taskCode);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is not called.
        return mTaskList != null ? mTaskList.size() : 0;
    }

    public static class TaskItemView extends RecyclerView.ViewHolder {

        /**
         * These fields are private but still reachable from the enclosing adapter because the
         * holder is a nested class.
         */
        private TextView titleTv, deadLineTimeTv, contentTv, newTagTv;
        private ImageView doneFlagIv;

        public TaskItemView(View itemView) {
            super(itemView);
            this.titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            this.deadLineTimeTv = (TextView) itemView.findViewById(R.id.dead_line_time_tv);
            this.contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            this.newTagTv = (TextView) itemView.findViewById(R.id.new_tag_tv);
            this.doneFlagIv = (ImageView) itemView.findViewById(R.id.task_done_flag_iv);
        }
    }

    /**
     * Passing null turns clicks back into no-ops, since onClick checks for null on each click.
     */
    public void setTaskItemClickListener(TaskItemClickListener mTaskItemClickListener) {
        this.mTaskItemClickListener = mTaskItemClickListener;
    }

    public interface TaskItemClickListener {
        void onItemClick(View v, int position);
    }

}
