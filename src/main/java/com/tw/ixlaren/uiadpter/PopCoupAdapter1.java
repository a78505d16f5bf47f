/*
 * Lists companies for selection in a popup and marks the default one with an icon. The constructor
 * loads a template from order_middle. When the service config's Is_Site is not 1, each row also
 * shows that template with {0} replaced by the row's sitename.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWService;

import java.util.ArrayList;

public class PopCoupAdapter1 extends BaseAdapter{
	
	
	LayoutInflater fInflater;
	Context fContext;
	int fLayout;
	ArrayList<TWDataInfo> mData;
	String sitname = "";
	public PopCoupAdapter1(int layout,Activity context) {
		fLayout = layout;
		fContext = context;
		fInflater = context.getLayoutInflater();
		mData = new ArrayList<TWDataInfo>();
		// Template text whose {0} placeholder getView replaces with each row's sitename.
		sitname = fContext.getResources().getString(R.string.order_middle);
	}

	public void setInfo(ArrayList<TWDataInfo> datas){
		mData.clear();
		if(datas != null){
			mData.addAll(datas);
		}
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PopCoupHolder holder ;
		if(view == null){
			view = fInflater.inflate(fLayout,parent,false);
		
			holder = new PopCoupHolder();
			holder.tv = (TextView) view.findViewById(R.id.tv_name001);
			holder.tv1 = (TextView) view.findViewById(R.id.tv_name002);
			holder.im = (ImageView) view.findViewById(R.id.im_de);
			
			view.setTag(holder);
		}
		else{
			holder = (PopCoupHolder) view.getTag();
		}
		TWDataInfo info  = mData.get(position);
		// Writes the row's current list position into the shared record, so anyone holding the
		// record can read where it was last drawn. The value is rewritten each time the row is
		// bound.
		info.put("position", position);
		// An isdefault of 1 shows the marker. Any other value uses INVISIBLE rather than GONE, so
		// the row keeps the icon's space.
		if (info.getInt("isdefault") == 1) {
			holder.im.setVisibility(View.VISIBLE);
		} else {
			holder.im.setVisibility(View.INVISIBLE);
		}
		// With Is_Site equal to 1 only the company name is set. Otherwise tv1 gets the template
		// with {0} replaced; for example, sitename A yields the template text with A in place of
		// {0}.
		if(TWService.getInstance().getConfig().Is_Site == 1){
			holder.tv.setText(info.getString("companyname"));
		}
		else{
			holder.tv.setText(info.getString("companyname"));
			holder.tv1.setText(sitname.replace("{0}", info.getString("sitename")));
		}
		return view;
	}
	
	class PopCoupHolder{
		public TextView tv,tv1;
		public ImageView im;
	}
}
