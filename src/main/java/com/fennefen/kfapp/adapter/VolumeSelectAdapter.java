/*
 * Shows VolumeSelect entries as rows, each with a label and a checkbox. It uses the same pattern
 * of recycled rows and a ViewHolder as a list of users: ids are looked up once per inflated row,
 * and later binds read the holder back from the row's tag. The label and the tick both come from
 * the list passed to the constructor.
 */
package com.fennefen.kfapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.VolumeSelect;

import java.util.List;

public class VolumeSelectAdapter extends BaseAdapter{
	private List<VolumeSelect> volumeSelects;
	private LayoutInflater inflater;
	private Context context;
	
	class ViewHolder {
		public TextView tv_volume_name;
		public CheckBox checkboxOperateData;
	}
	public VolumeSelectAdapter(Context context,List<VolumeSelect> volumeSelects) {
		this.volumeSelects = volumeSelects;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	@Override
	public int getCount() {
		return volumeSelects.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_volume_select, null);
			holder.tv_volume_name = (TextView) convertView.findViewById(R.id.tv_volume_name);
			// The checkbox id is checkbox_volum_selec, spelled exactly as in the layout reference.
			// A mismatch would make findViewById return null.
			holder.checkboxOperateData = (CheckBox) convertView.findViewById(R.id.checkbox_volum_selec);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The label is the volume name followed by its number in brackets. For example, name Main
		// and number 07 give Main[07].
		holder.tv_volume_name.setText(volumeSelects.get(position).getCbcList().getVolumename()+"["+volumeSelects.get(position).getCbcList().getVolumeno()+"]");
		// The tick is set on every bind. Without this, a recycled row would keep the previous
		// entry's checked state.
		holder.checkboxOperateData.setChecked(volumeSelects.get(position).getIsCheck());
		return convertView;
	}

}
