/*
 * Keeps a back stack of titles and intents for one tab in an ActivityGroup-based tab host.
 * startActivity runs an intent inside the group's LocalActivityManager under the tab's tag. It
 * passes this object as the "cpc_navpath" extra, which is why the class implements Serializable.
 * It then puts the new window's decor view into the tabcontent frame, or into the whole group if
 * that frame is missing. push and pop point the TabSpec content at the intent that is now on top,
 * with FLAG_ACTIVITY_CLEAR_TOP removed. back pops the top entry and starts the new top entry with
 * CLEAR_TOP.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TabHost.TabSpec;

import java.io.Serializable;
import java.util.ArrayList;

public class TabNavPath implements Serializable{

	private static final long serialVersionUID = 1L;

	class Item implements Serializable{
		private static final long serialVersionUID = 1L;
		String title;
		Intent intent;
	}
	
	private String mId;
	
	private TabSpec mTabSpec;
	
	private ArrayList<Item> mItems;
	
	private  ActivityGroup mTabGroup = null;

	public TabNavPath(TabSpec tabSpec, ActivityGroup tabGroup) {
		mTabSpec = tabSpec;
		// The tab tag is also the activity id used with LocalActivityManager, so every launch in
		// this tab takes the same slot.
		mId = tabSpec.getTag();
		mTabGroup = tabGroup;
		mItems = new ArrayList<TabNavPath.Item>(4);
	}

	public int count() {
		return mItems.size();
	}

	public String getId() {
		return mId;
	}
	
	/**
	 * Returns the removed top intent, or null when the stack is empty. For example, with 3 entries
	 * it removes index 2 and points the TabSpec at index 1.
	 */
	public Intent pop() {
		int nCount = mItems.size();
		if(nCount < 1)
			return null;
		Item item = mItems.remove(nCount - 1);
		nCount = nCount - 1;

		if(mTabSpec != null && nCount > 0){
			Intent intent = mItems.get(nCount-1).intent;
	        // Clears only the CLEAR_TOP bit; for example, CLEAR_TOP combined with NEW_TASK becomes
	        // just NEW_TASK. This keeps the tab content intent from carrying that flag.
	        int nFlags = intent.getFlags() & (~Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.setFlags(nFlags);
			mTabSpec.setContent(intent);
		}
		
		return item.intent;
	}

	private void push(String title, Intent intent) {
		Item item = new Item();
		item.title = title;
		item.intent = intent;

		mItems.add(item);
	}

	public void push(Activity activity) {
		// Records the activity's current title and the intent that started it.
		push(activity.getTitle().toString(), activity.getIntent());
		if(mTabSpec != null){
			Intent intent = activity.getIntent();
	        int nFlags = intent.getFlags() & (~Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.setFlags(nFlags);
			mTabSpec.setContent(intent);
		}
	}

	public void setTitle(String title) {
		// Renames only the top entry, and does nothing on an empty stack.
		if(mItems.size() > 0)
			mItems.get(mItems.size() - 1).title = title;
	}

	public String getTitle(int idx) {
		// A negative index counts from the top. For example, with 3 entries -1 maps to 2, and -4
		// maps to -1, which returns null.
		if (idx < 0) idx += mItems.size();
		return idx >= 0 && idx < mItems.size() ? mItems.get(idx).title : null;
	}

	public Intent getIntent(int idx) {
		if (idx < 0) idx += mItems.size();
		return idx >= 0 && idx < mItems.size() ? mItems.get(idx).intent : null;
	}

	public Intent getIntent() {
		return getIntent(-1);
	}
	
	public ActivityGroup getActivityGroup(){
		return mTabGroup;
	}

	public void back() {
		// Needs at least two entries: after the pop, getIntent() returns null when the stack is
		// empty, and addFlags would then fail.
		pop();
		Intent intent = getIntent();
		// CLEAR_TOP is set again on the launch intent so the relaunch in the tab's slot comes from
		// the new top intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = mTabGroup.getLocalActivityManager().startActivity(getId(), intent);
		View view = window.getDecorView();

		FrameLayout layout = (FrameLayout)mTabGroup.findViewById(android.R.id.tabcontent);
		if(layout != null) {
			layout.removeAllViews();
			view.setFocusable(true);
			layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			mTabGroup.getWindow().getDecorView().invalidate();
		}else{
			mTabGroup.setContentView(view);
		}
	}
	
	public void startActivity(Intent intent){
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The navigation path travels in the intent, so the started activity can push itself and
		// go back.
		intent.putExtra("cpc_navpath", this);
		Window window = getActivityGroup().getLocalActivityManager().startActivity(getId(), intent);
		View view = window.getDecorView();
		
		FrameLayout layout = (FrameLayout)getActivityGroup().findViewById(android.R.id.tabcontent);
		if(layout != null) {
			layout.removeAllViews();
			layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			getActivityGroup().getWindow().getDecorView().invalidate();
			// Tells the frame that the new view can take focus; back sets focus on the view
			// instead.
			layout.focusableViewAvailable(view);
		}else{
			getActivityGroup().setContentView(view);
		}
	}
}
