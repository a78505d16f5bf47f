/*
 * Feeds a RecyclerView of ChatActionVo consultation entries and picks each row's layout from the
 * entry's status. Statuses 0, 1 and 4 each have their own layout and holder class, and any other
 * status gets an empty View. getItemViewType returns the status, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills the avatar, customer name, create time and chat text
 * through the matching bind method. Only status-0 rows also get a countdown of the time left
 * before expiry and a bottom-menu click handler. Both kinds of click go to the
 * OnGrabItemClickListener, which is read at click time and may be null.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.ChatActionVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.image.ImageDisplayOptionEnum;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

public class GrabConsultListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference. A null list yields zero items.
     */
    private List<ChatActionVo> mData;

    private ImageLoader mImageLoader;

    private LayoutInflater mLayoutInflater;

    private OnGrabItemClickListener mItemClickListener;
    /**
     * Avatar size in pixels from the avatar_s_width dimension, passed to Util.getAvatarUrl for
     * each bound row.
     */
    private int avatarWidth;

    public GrabConsultListViewAdapter(Context context, List<ChatActionVo> mData) {
        this.mContext = context;
        this.mData = mData;
        this.mImageLoader = ImageLoader.getInstance();
        this.mLayoutInflater = LayoutInflater.from(context);
        avatarWidth = Util.getPixel(context, R.dimen.avatar_s_width);
    }

    /**
     * The status doubles as the view type, so RecyclerView only reuses a holder for rows with the
     * same status.
     */
    @Override
    public int getItemViewType(int position) {
        ChatActionVo actionVo = mData.get(position);
        return actionVo.getStatus();
    }

    /**
     * The second argument is the view type (the status), not a row position. Any value other than
     * 0, 1 or 4 gets an empty placeholder row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (position == 0) {
            view = mLayoutInflater.inflate(R.layout.item_grab_consult_list_view, parent, false);
            holder = new GrabConsultItemView(view);
        }
        if (position == 1) {
            view = mLayoutInflater.inflate(R.layout.item_grab_consult_list_view_1, parent, false);
            holder = new GrabConsultItemViewA(view);
        }
        if (position == 4) {
            view = mLayoutInflater.inflate(R.layout.item_grab_consult_list_view_2, parent, false);
            holder = new GrabConsultItemViewB(view);
        }
        // Unknown statuses get a bare View, so this method never returns null.
        if (holder == null) {
            holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        return holder;
    }

    /**
     * Reads the type again from the data at this position and casts the holder to the matching
     * class. The cast holds only while the data still has the status the holder was created for.
     * Rows with any other status are left unbound.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            final ChatActionVo chatActionVo = mData.get(position);
            GrabConsultItemView grabConsultItemView = (GrabConsultItemView) holder;
            bindViewValue(grabConsultItemView, chatActionVo);
            // The countdown is computed once per bind, and nothing in this adapter refreshes it
            // later. To update it, rebind the row or call formatLeftTime.
            makeCountDownText(grabConsultItemView, chatActionVo);
            setClickListener(holder, chatActionVo);
        }
        if (getItemViewType(position) == 1) {
            final ChatActionVo chatActionVo = mData.get(position);
            GrabConsultItemViewA grabConsultItemView = (GrabConsultItemViewA) holder;
            bindViewValueA(grabConsultItemView, chatActionVo);
            // Types 1 and 4 also pass through setClickListener, but it only wires
            // GrabConsultItemView holders, so their bottom menu gets no listener here.
            setClickListener(holder, chatActionVo);
        }

        if (getItemViewType(position) == 4) {
            final ChatActionVo chatActionVo = mData.get(position);
            GrabConsultItemViewB grabConsultItemView = (GrabConsultItemViewB) holder;
            bindViewValueB(grabConsultItemView, chatActionVo);
            setClickListener(holder, chatActionVo);
        }
    }
    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setGrabItemClickListener(OnGrabItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Same binding as for status 0 without the countdown. The menu listener captures this entry,
     * so a recycled holder reports the entry it was last bound to.
     */
    private void bindViewValueA(final GrabConsultItemViewA grabConsultItemView, final ChatActionVo chatActionVo) {
        String url = Util.getAvatarUrl(chatActionVo.getCustomerAvatar(), avatarWidth);
        mImageLoader.displayImage(url, grabConsultItemView.userIconIv, ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
        grabConsultItemView.userNameTv.setText(chatActionVo.getCustomerName());
        grabConsultItemView.userConsultTimeTv.setText(TimeUtil.format(chatActionVo.getGmtCreate()));
        grabConsultItemView.userConsultDetailTv.setText(chatActionVo.getChatContent());

        grabConsultItemView.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onMenuClicked(chatActionVo);
                }
            }
        });
    }

    private void bindViewValueB(final GrabConsultItemViewB grabConsultItemView, final ChatActionVo chatActionVo) {
        String url = Util.getAvatarUrl(chatActionVo.getCustomerAvatar(), avatarWidth);
        mImageLoader.displayImage(url, grabConsultItemView.userIconIv, ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
        grabConsultItemView.userNameTv.setText(chatActionVo.getCustomerName());
        grabConsultItemView.userConsultTimeTv.setText(TimeUtil.format(chatActionVo.getGmtCreate()));
        grabConsultItemView.userConsultDetailTv.setText(chatActionVo.getChatContent());
        grabConsultItemView.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onMenuClicked(chatActionVo);
                }
            }
        });
    }

    /**
     * Status-0 binding. The avatar URL comes from Util.getAvatarUrl at avatarWidth and is drawn
     * with the round micro image option.
     */
    private void bindViewValue(final GrabConsultItemView grabConsultItemView, final ChatActionVo chatActionVo) {
        //头像
        String url = Util.getAvatarUrl(chatActionVo.getCustomerAvatar(), avatarWidth);
        mImageLoader.displayImage(url, grabConsultItemView.userIconIv, ImageDisplayOptionEnum.ROUND_MICRO_KIND.getImageOption());
        //用户名
        grabConsultItemView.userNameTv.setText(chatActionVo.getCustomerName());
        //咨询时间
        grabConsultItemView.userConsultTimeTv.setText(TimeUtil.format(chatActionVo.getGmtCreate()));
        //咨询详情
        grabConsultItemView.userConsultDetailTv.setText(chatActionVo.getChatContent());

        // The listener is replaced on every bind rather than set once in the holder, so that it
        // refers to the entry now shown.
        grabConsultItemView.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onMenuClicked(chatActionVo);
                }
            }
        });
    }

    /**
     * Bottom-menu clicks are wired only for status-0 holders. A null holder or any other holder
     * class is skipped.
     */
    private void setClickListener(RecyclerView.ViewHolder holder, final ChatActionVo chatActionVo) {
        if (holder != null && holder instanceof GrabConsultItemView) {
            GrabConsultItemView itemView = (GrabConsultItemView) holder;
            itemView.bottomMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onBottomMenuClicked(chatActionVo);
                    }
                }
            });
        } else if(holder != null && holder instanceof GrabConsultItemView){
        }
    }

    /**
     * Does nothing if either argument is null.
     */
    private void makeCountDownText(GrabConsultItemView grabConsultItemView, ChatActionVo
            chatActionVo) {
        if (grabConsultItemView != null && chatActionVo != null) {
            grabConsultItemView.countDownTimeTv.setText(formatLeftTime(chatActionVo));
        }
    }

    /**
     * Time left in milliseconds is the expiry span converted to milliseconds minus the time since
     * creation, measured with Util.getCurrentRealTime. Worked case: an expire time of 600, created
     * 120000 ms ago, gives 600000 − 120000 = 480000 ms, which goes to TimeUtil.formatHMS. A null
     * entry, or a result of zero or less, returns the fixed 00:00:00 text.
     */
    public String formatLeftTime(ChatActionVo chatActionVo) {
        long left;
        if (chatActionVo != null) {
            //创建时间为毫秒，过期时间为秒
            left = ( chatActionVo.getExpireTime() * 1000 - (com.brivinex.eke.activity.common.utils.Util.getCurrentRealTime(mContext) - chatActionVo.getGmtCreate()));
            if (left > 0) {
                return TimeUtil.formatHMS(left);
            }
        }
        return "00:00:00";
    }
    /**
     * Holder for status 0, the only holder with a countdown view. countDownTimeTv is public,
     * unlike its other fields.
     */
    public static class GrabConsultItemView extends RecyclerView.ViewHolder {

        private LinearLayout menuLayout;
        private ImageView userIconIv;
        private TextView userNameTv;
        private TextView userConsultTimeTv;
        private TextView userConsultDetailTv;
        public TextView countDownTimeTv;
        private LinearLayout bottomMenuLayout;

        public GrabConsultItemView(View itemView) {
            super(itemView);
            menuLayout = (LinearLayout) itemView.findViewById(R.id.menu_layout);
            userIconIv = (ImageView) itemView.findViewById(R.id.user_icon_iv);
            userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
            userConsultTimeTv = (TextView) itemView.findViewById(R.id.consult_time_tv);
            userConsultDetailTv = (TextView) itemView.findViewById(R.id.consult_detail_tv);
            countDownTimeTv = (TextView) itemView.findViewById(R.id.count_down_time_tv);
            bottomMenuLayout = (LinearLayout) itemView.findViewById(R.id.bottom_menu_layout);
        }
    }

    /**
     * Holder for status 4. The ids that bindViewValueB reads must exist in
     * item_grab_consult_list_view_2 for binding to work.
     */
    public static class GrabConsultItemViewB extends RecyclerView.ViewHolder {

        private LinearLayout menuLayout;
        private ImageView userIconIv;
        private TextView userNameTv;
        private TextView userConsultTimeTv;
        private TextView userConsultDetailTv;
        private LinearLayout bottomMenuLayout;

        public GrabConsultItemViewB(View itemView) {
            super(itemView);
            menuLayout = (LinearLayout) itemView.findViewById(R.id.menu_layout);
            userIconIv = (ImageView) itemView.findViewById(R.id.user_icon_iv);
            userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
            userConsultTimeTv = (TextView) itemView.findViewById(R.id.consult_time_tv);
            userConsultDetailTv = (TextView) itemView.findViewById(R.id.consult_detail_tv);
            bottomMenuLayout = (LinearLayout) itemView.findViewById(R.id.bottom_menu_layout);
        }
    }

    /**
     * Holder for status 1, with the same fields as the status-4 holder. This adapter looks up its
     * bottomMenuLayout but never gives it a listener.
     */
    public static class GrabConsultItemViewA extends RecyclerView.ViewHolder {

        private LinearLayout menuLayout;
        private ImageView userIconIv;
        private TextView userNameTv;
        private TextView userConsultTimeTv;
        private TextView userConsultDetailTv;
        private LinearLayout bottomMenuLayout;

        public GrabConsultItemViewA(View itemView) {
            super(itemView);
            menuLayout = (LinearLayout) itemView.findViewById(R.id.menu_layout);
            userIconIv = (ImageView) itemView.findViewById(R.id.user_icon_iv);
            userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
            userConsultTimeTv = (TextView) itemView.findViewById(R.id.consult_time_tv);
            userConsultDetailTv = (TextView) itemView.findViewById(R.id.consult_detail_tv);
            bottomMenuLayout = (LinearLayout) itemView.findViewById(R.id.bottom_menu_layout);
        }
    }

    /**
     * onMenuClicked fires from the top menu of all three bound row types; onBottomMenuClicked
     * fires only from status-0 rows.
     */
    public interface OnGrabItemClickListener {
        void onMenuClicked(ChatActionVo chatActionVo);
        void onBottomMenuClicked(ChatActionVo chatActionVo);
    }
}
