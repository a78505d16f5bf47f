/*
 * Shows one padded TextView row per stored string, displaying only the part before the first
 * colon, while getItem still returns the whole string.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The accounts saved on this device ("user:password" lines of UserUtil), listed by user name for
 * the login screen's account picker.
 */
public class UserAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mUsers;

    public UserAdapter(Context context, List<String> users) {
        mContext = context;
        mUsers = users;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public String getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        String user = getItem(position);
        int colon = user.indexOf(':');
        // A string without a colon is shown whole; "user1:pw" shows as "user1", and "a:b:c" shows
        // as "a".
        view.setText(colon < 0 ? user : user.substring(0, colon));
        view.setPadding(24, 20, 24, 20);
        return view;
    }
}
