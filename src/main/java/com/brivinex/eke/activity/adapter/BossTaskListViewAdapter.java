/*
 * Lists boss-side tasks from a BossTaskVoInfo list, one row per task showing the title, the
 * assigned person, the deadline and a done/total count. Row taps are forwarded as positions to a
 * TaskItemClickListener. During binding, the text colors of each row are chosen from the task's
 * status number, and all three are reset every time a row is bound.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.BossTaskVoInfo;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

/**
 * 老板首页任务列表Adapter
 */

public class BossTaskListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Kept by reference; a null list is treated as empty by getItemCount.
	 */
	private List<BossTaskVoInfo> mTaskList;
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private TaskItemClickListener mTaskItemClickListener;
	private Resources mResources;
	
	public BossTaskListViewAdapter(Context context, List<BossTaskVoInfo> taskList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mTaskList = taskList;
		mResources = mContext.getResources();
	}
	
	public static class TaskItemView extends RecyclerView.ViewHolder{
		private TextView titleTv;//title
		private TextView deadLineTimeTv;//截止日期
		private TextView assignNameTv;//指定员工的名字
		private TextView completeTv;//完成情况
		
		public TaskItemView(View itemView) {
			super(itemView);
			titleTv = (TextView) itemView.findViewById(R.id.title_tv);
			deadLineTimeTv = (TextView) itemView.findViewById(R.id.deadline_time_tv);
			assignNameTv = (TextView) itemView.findViewById(R.id.assigh_sales_name_tv);
			completeTv = (TextView) itemView.findViewById(R.id.complete_no_tv);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mLayoutInflater.inflate(R.layout.boss_task_list_item_views, parent, false);
		RecyclerView.ViewHolder holder = new TaskItemView(v);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mTaskItemClickListener != null) {
					// The position is resolved when the row is tapped, so it matches the row's
					// current index. Taps on a row with NO_POSITION are dropped, as are all taps
					// made before a listener is set.
					int position = holder.getAdapterPosition();
					if (position != RecyclerView.NO_POSITION) {
						mTaskItemClickListener.onItemClick(v, position);
					}
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TaskItemView itemView = (TaskItemView) holder;
		BossTaskVoInfo taskVoInfo = mTaskList.get(position);
		itemView.assignNameTv.setText(taskVoInfo.getActorName());
		itemView.titleTv.setText(taskVoInfo.getTitle());
		//完成量
		itemView.completeTv.setText(String.valueOf(taskVoInfo.getNumDone())+"/"+taskVoInfo.getTotal());
		

		// These defaults are used for every status except 2 and 5, which swap both for the
		// workspace subtitle color.
		int contentColor = R.color.black_c;//内容颜色
		int completeColor = R.color.red_a;//完成量颜色
		
		itemView.deadLineTimeTv.setText(TimeUtil.forMMddHmCn(taskVoInfo.getDeadline(), 0));
	    int status = taskVoInfo.getStatus();
	    int deadlineColor;//截止时间颜色
	    // The status picks the deadline color: 2 or 5 gives black_b with the title and count
	    // greyed, 4 gives red_a, and any other value gives black_text_color. For example, status 4
	    // keeps the default title and count colors but paints the deadline red_a.
	    if(status == 2 || status == 5){//结束或完成
	    	contentColor = R.color.workspace_task_sub_title_title;
	    	completeColor = R.color.workspace_task_sub_title_title;
	    	deadlineColor = R.color.black_b;
	    }else if(status == 4){//过期
	    	deadlineColor = R.color.red_a;
	    	
	    }else{
	    	deadlineColor = R.color.black_text_color;
	    }
	    // All three colors are set on every bind, so a holder reused from a status 2 row does not
	    // keep its grey text when it shows a status 1 row.
	    itemView.deadLineTimeTv.setTextColor(mResources.getColor(deadlineColor));
	    itemView.titleTv.setTextColor(mResources.getColor(contentColor));
	    itemView.completeTv.setTextColor(mResources.getColor(completeColor));
	}

	@Override
	public int getItemCount() {
		return mTaskList != null ? mTaskList.size() : 0;
	}

	public interface TaskItemClickListener {
		void onItemClick(View view, int position);
	}

	public TaskItemClickListener getTaskItemClickListener() {
		return mTaskItemClickListener;
	}

	public void setTaskItemClickListener(TaskItemClickListener taskItemClickListener) {
		this.mTaskItemClickListener = taskItemClickListener;
	}
}
