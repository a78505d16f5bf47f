/*
 * Lists contacts as RecyclerView rows, one LoginInfoBean per position taken from the inherited
 * data set. Each bind fills in the name, mobile, job label and sub-organisation, and hides an
 * empty name or mobile field. It also attaches a tap handler on the mobile that places a call
 * through Utils.
 */
package com.fennefen.manager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.utils.Utils;

public class MyContactAdapter extends BaseAdapter<LoginInfoBean> {

    private Context mContext;

    public MyContactAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_contacts, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoginInfoBean bean = getDataSet().get(position);

        ((MyViewHolder) holder).bind(bean);

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView contactName, contactMobile, contactPost, contactStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            contactName = itemView.findViewById(R.id.contact_name);
            contactMobile = itemView.findViewById(R.id.contact_mobile);
            contactPost = itemView.findViewById(R.id.contact_post);
            contactStatus = itemView.findViewById(R.id.contact_status);
        }

        public void bind(final LoginInfoBean bean) {
            contactName.setText((bean.getUserName()));
            contactMobile.setText(bean.getMobile());
            // Both branches set visibility because holders are recycled: a row hidden for an
            // earlier bean with no name would otherwise stay hidden for the next bean, and the
            // same holds for the mobile below.
            if (TextUtils.isEmpty(bean.getUserName())) {
                contactName.setVisibility(View.GONE);
            } else {
              contactName.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(bean.getMobile())) {
                contactMobile.setVisibility(View.GONE);
            } else {
                contactMobile.setVisibility(View.VISIBLE);
            }
            String jobName;
            // Maps the job code strings "1" to "10" to fixed labels; any other value is passed
            // through unchanged, so a code of "11" is displayed as "11".
            if ("9".equals(bean.getJobName())) {
                jobName = "加气员";
            } else if ("1".equals(bean.getJobName())) {
                jobName = "营业员";
            } else if ("2".equals(bean.getJobName())) {
                jobName = "抄表员";
            } else if ("3".equals(bean.getJobName())) {
                jobName = "点火员";
            }  else if ("4".equals(bean.getJobName())) {
                jobName = "维修员";
            } else if ("5".equals(bean.getJobName())) {
                jobName = "安检员";
            } else if ("6".equals(bean.getJobName())) {
                jobName = "增值服务人员";
            } else if ("7".equals(bean.getJobName())) {
                jobName = "送气工";
            } else if ("8".equals(bean.getJobName())) {
                jobName = "管理层";
            }  else if ("10".equals(bean.getJobName())) {
                jobName = "代充值网点";
            } else {
                jobName = bean.getJobName();
            }
            contactPost.setText(jobName);
            // The status column shows the sub-organisation name taken from the bean.
            contactStatus.setText(bean.getSubOrgName());

            // A new listener is set on every bind so it captures the current bean rather than one
            // bound earlier to this recycled holder; dialing happens only when Utils.isPhoneNum
            // accepts the mobile, otherwise the tap does nothing.
            contactMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isPhoneNum(bean.getMobile())){
                        Utils.callPhoneNum(mContext,bean.getMobile());
                    }
                }
            });
        }
    }
}
