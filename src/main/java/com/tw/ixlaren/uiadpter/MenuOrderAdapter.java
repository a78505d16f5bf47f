/*
 * Binds a list of menu labels to RecyclerView rows, each a padded TextView, and forwards a row's
 * click to the single listener set with setOnItemClickListener.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Rows of the order-taking menu (accept / stop taking orders). */
public class MenuOrderAdapter extends RecyclerView.Adapter<MenuOrderAdapter.Holder> {
	public interface OnitemClick {
		void onItemClick(int position);
	}

	static class Holder extends RecyclerView.ViewHolder {
		Holder(TextView v) {
			super(v);
		}
	}

	private final Context context;
	private final List<String> menus;
	private OnitemClick listener;

	public MenuOrderAdapter(Context context, List<String> menus) {
		this.context = context;
		this.menus = menus;
	}

	public void setOnItemClickListener(OnitemClick listener) {
		this.listener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView tv = new TextView(context);
		tv.setPadding(40, 30, 40, 30);
		return new Holder(tv);
	}

	@Override
	public void onBindViewHolder(Holder holder, final int position) {
		((TextView) holder.itemView).setText(menus.get(position));
		// The listener is read at click time, so one set after binding still receives clicks, and
		// clicks are ignored while none is set; the position reported is the one captured at bind
		// time.
		holder.itemView.setOnClickListener(v -> {
			if (listener != null) {
				listener.onItemClick(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return menus.size();
	}
}
