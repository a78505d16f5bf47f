/*
 * ListView adapter for CBCMes records. Each row shows a name line with an optional meter-number
 * prefix, plus a quarter/address line. Rows reuse convertView and keep their TextViews in a
 * ViewHolder tag, so findViewById runs only when a row is first inflated.
 */
package com.fennefen.kfapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.kfapp.R;

import java.util.List;

import my.bravito.greendao.CBCMes;

public class CustListAdapter extends BaseAdapter {
    private List<CBCMes> user_list;
    private LayoutInflater inflater;
    private String type;
    private Context context;
    public CustListAdapter(Context context, List<CBCMes> user_list) {
        this.user_list = user_list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }
    @Override
    public int getCount() {
        return user_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the CBCMes, so getItem gives back an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its holder stored as the view's tag; a recycled row gets its
        // holder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_cust_list, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_custdis = (TextView) convertView.findViewById(R.id.tv_custdis);
            holder.tv_custname = (TextView) convertView.findViewById(R.id.tv_custname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        checkType(user_list.get(position).getCurrecordtype());
        //显示表序号
        if (user_list.get(position).getMeterseq()!=null&&!user_list.get(position).getMeterseq().equals("0")){
            holder.tv_custname.setText("(表"+user_list.get(position).getMeterseq() +")"+user_list.get(position).getCustname()+ "_" + user_list.get(position).getCustcode());
        }else{
            holder.tv_custname.setText(user_list.get(position).getCustname()+ "_" + user_list.get(position).getCustcode());
        }
        // A null quarter number becomes an empty string, so the line then starts with "/" followed
        // by the address.
        holder.tv_custdis.setText((user_list.get(position).getQuarterno()==null?"":user_list.get(position).getQuarterno()) + "/" + user_list.get(position).getAddr());
        return convertView;
    }

    /**
     * Caches the row's three TextViews so a reused row skips the lookups.
     */
    class ViewHolder{
        public TextView tv_type;
        public TextView tv_custname;
        public TextView tv_custdis;
    }

    private void checkType(String currecordtype) {
    }
}
