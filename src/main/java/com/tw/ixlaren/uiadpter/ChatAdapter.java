/*
 * Adapts a list of Msg objects for a ListView and builds a fresh row for every position. Each row
 * is a vertical layout holding the time, then a horizontal line of head image and body whose order
 * and alignment depend on the direction. setList swaps the list without notifying, so the caller
 * must call notifyDataSetChanged afterwards. Images load asynchronously through the given
 * ImageLoader and options.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.ixlaren.im.bean.Msg;

import java.util.List;

/**
 * The messages of one chat: received ones (isComing 0) on the left with the peer's head image,
 * sent ones on the right with the user's; a picture message shows its image, the others their
 * text, under the time.
 */
public class ChatAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Msg> mList;
    private final DisplayImageOptions mOptions;
    private final ImageLoader mImageLoader;
    private final String mPeerHead;
    private final String mMyHead;

    public ChatAdapter(Context context, List<Msg> list, DisplayImageOptions options, ImageLoader imageLoader,
                       String peerHead, String myHead) {
        mContext = context;
        mList = list;
        mOptions = options;
        mImageLoader = imageLoader;
        mPeerHead = peerHead;
        mMyHead = myHead;
    }

    public void setList(List<Msg> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Msg getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Msg msg = getItem(position);
        // isComing 0 marks a received message; any other value is treated as sent.
        boolean coming = msg.getIsComing() == 0;
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(coming ? Gravity.START : Gravity.END);
        row.setPadding(16, 8, 16, 8);
        TextView time = new TextView(mContext);
        time.setText(msg.getDate());
        row.addView(time);

        LinearLayout line = new LinearLayout(mContext);
        line.setGravity(Gravity.CENTER_VERTICAL);
        ImageView head = new ImageView(mContext);
        String headUrl = coming ? mPeerHead : mMyHead;
        // A null or empty head URL leaves the head view blank without asking the loader.
        if (headUrl != null && headUrl.length() > 0) {
            mImageLoader.displayImage(headUrl, head, mOptions);
        }
        View body;
        if ("msg_type_img".equals(msg.getType())) {
            ImageView image = new ImageView(mContext);
            String url = msg.getContent();
            // A photo the user sent is kept as "#99img=<uri>#99".
            if (url != null && url.startsWith("#99img=") && url.endsWith("#99")) {
                url = url.substring(7, url.length() - 3);
            }
            mImageLoader.displayImage(url, image, mOptions);
            body = image;
        } else {
            TextView text = new TextView(mContext);
            text.setText(msg.getContent());
            body = text;
        }
        // Received rows put the head first so it sits at the left, while sent rows put it last, at
        // the right, matching the row's END gravity.
        if (coming) {
            line.addView(head, 80, 80);
            line.addView(body);
        } else {
            line.addView(body);
            line.addView(head, 80, 80);
        }
        row.addView(line);
        return row;
    }
}
