/*
 * Builds the customer chat list, one row per conversation record, with avatar, name, last-message
 * summary, time and unread badge. getView binds the fixed fields from each record and hands the
 * summary to updateChatContentView, which picks the text from the record's content type. Records
 * of type 4 show as a group broadcast, with a built-in icon and a fixed name in place of the other
 * party's avatar and name. The image loader is supplied by the caller.
 */
package com.brivinex.eke.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.FaceConversionUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.brivinex.eke.activity.model.vo.AState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

public class TalkAboutAdapter extends BaseAdapter implements AState {

    private LayoutInflater mInflater;
    private List<CustomerChatRecord> mList;
    private ImageLoader mImageLoader;
    private Context mContext;
    private int avatarWidth;

    public TalkAboutAdapter(Context context, ImageLoader imageLoader, List<CustomerChatRecord> list) {
        mList = list;
        // Avatar width in pixels, passed into every avatar URL so the image is requested at the
        // row's size.
        avatarWidth = Util.getPixel(context, R.dimen.avatar_m_width);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mImageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null or empty list both report 0 rows.
        return (mList != null && mList.size() > 0) ? mList.size() : 0;
    }

    @Override
    public CustomerChatRecord getItem(int position) {
        // getView calls this only with positions below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Recycled rows keep their holder in the view tag, so view lookups happen once per
        // inflated row.
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            vh = new ViewHolder();
            // Inflated without a parent view, which is why the InflateParams warning is suppressed
            // above.
            convertView = mInflater.inflate(R.layout.item_talking, null);
            vh.icon = (ImageView) convertView.findViewById(R.id.customer_icon);
            vh.name = (TextView) convertView.findViewById(R.id.talking_name);
            vh.content = (TextView) convertView.findViewById(R.id.talking_detial);
            vh.talkTime = (TextView) convertView.findViewById(R.id.talking_time);
            vh.unReadSum = (TextView) convertView.findViewById(R.id.unread_sum);
            convertView.setTag(vh);
        }
        CustomerChatRecord bean = getItem(position);
        // type 4: group message
        if (bean.getType().intValue() == 4) {
            mImageLoader.displayImage("drawable://"
                    + R.drawable.icon_group_buddyheader, vh.icon);
        } else {
            mImageLoader.displayImage(Util.getAvatarUrl(bean.getOtherAvatar(), avatarWidth),
                    vh.icon, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
        }

        // The same type-4 test as above, here choosing the fixed label over the other party's
        // name.
        if (bean.getType().intValue() == 4) {
            vh.name.setText("群发消息");
        } else {
            vh.name.setText(bean.getOtherName());
        }

        vh.talkTime.setText(TimeUtil.getTime(bean.getSendTime(), "2",0));
        // The badge is hidden when there are no unread messages, so a recycled row never keeps an
        // earlier conversation's count.
        if (bean.getUnReadSum() > 0) {
            vh.unReadSum.setText(String.valueOf(bean.getUnReadSum()));
            vh.unReadSum.setVisibility(View.VISIBLE);
        } else {
            vh.unReadSum.setVisibility(View.GONE);
        }
        updateChatContentView(bean, vh.content);
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name, content, talkTime, unReadSum;
    }

    /**
     * Sets the summary text from the record's content type. Type 0 is text, the other listed types
     * map to fixed strings, and any unlisted type shows the "other" string. content starts empty,
     * so each case's text is just the piece appended to it.
     */
    public void updateChatContentView(CustomerChatRecord oldChatRecord, TextView chatContentTv) {
        String content = "";
        switch (oldChatRecord.getContentType()) {
            case 0:
                // Swaps face codes in the record's text using the shared face map, then builds a
                // spannable string with the expression images for display.
                CustomerChatRecord newRecord = FaceConversionUtil.chatListReplaceFaceIcon(GuideAppLike.sFaceMap, oldChatRecord);
                SpannableString spannableString = FaceConversionUtil.getExpressionString(mContext,
                        content +newRecord.getContent());
                chatContentTv.setText(spannableString);
                break;
            case 1:
                content += mContext.getResources().getString(R.string.picture);
                chatContentTv.setText(content);
                break;
            case 2:
                content += mContext.getResources().getString(R.string.voice);
                chatContentTv.setText(content);
                break;
            case 7:
                content += mContext.getResources().getString(R.string.img_text_share);
                chatContentTv.setText(content);
                break;
            case 8:
                content += mContext.getResources().getString(R.string.send_goods);
                chatContentTv.setText(content);
                break;
            case 9:
                content += mContext.getResources().getString(R.string.show_design);
                chatContentTv.setText(content);
                break;
            case 10:
                content += mContext.getResources().getString(R.string.send_coupon);
                chatContentTv.setText(content);
                break;
            case 11:
                // Places the record's content, used here as a count, between two fixed pieces of
                // text.
                content += "顾客有" + oldChatRecord.getContent() + "张可用的优惠券";
                chatContentTv.setText(content);
                break;
            case 26:
                content += mContext.getResources().getString(R.string.rob_consult_success);
                chatContentTv.setText(content);
                break;
            // Uses the same string as type 26.
            case 27:
                content += mContext.getResources().getString(R.string.rob_consult_success);
                chatContentTv.setText(content);
                break;
            case 28:
                content += mContext.getResources().getString(R.string.rob_order_success);
                chatContentTv.setText(content);
                break;
            // Types 100 and 101 share one string.
            case 100:
            case 101:
                content += mContext.getResources().getString(R.string.img_text);
                chatContentTv.setText(content);
                break;
            default:
                content += mContext.getResources().getString(R.string.other);
                chatContentTv.setText(content);
                break;

        }
    }

}
