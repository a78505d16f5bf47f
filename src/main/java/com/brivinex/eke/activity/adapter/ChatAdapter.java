/*
 * Renders a list of parsed chat messages as list-view rows, putting a message on the right when
 * its from id equals mSalesId and on the left otherwise. For each row, getView gets a layout from
 * getConvertView and a holder of child views from getHolderView, both chosen by side and content
 * type. It then passes the holder to one setChat...HolderView binder, which fills in the time,
 * avatar, content and tap handlers. Taps go to OnChatItemListener, and long-press handlers call it
 * without a null check, so it must be set first. Voice playback state is shared by all rows and is
 * reset in onPlayFinish.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.GridLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.Constants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.chat.HolderView;
import com.brivinex.eke.activity.common.chat.Model.BaseChat;
import com.brivinex.eke.activity.common.chat.Model.ChatAudio;
import com.brivinex.eke.activity.common.chat.Model.ChatCoupon;
import com.brivinex.eke.activity.common.chat.Model.ChatDesign;
import com.brivinex.eke.activity.common.chat.Model.ChatGoods;
import com.brivinex.eke.activity.common.chat.Model.ChatGrabConsult;
import com.brivinex.eke.activity.common.chat.Model.ChatGrabOrder;
import com.brivinex.eke.activity.common.chat.Model.ChatGrabOrderInfo;
import com.brivinex.eke.activity.common.chat.Model.ChatImage;
import com.brivinex.eke.activity.common.chat.Model.ChatImageText;
import com.brivinex.eke.activity.common.chat.Model.ChatLog;
import com.brivinex.eke.activity.common.chat.Model.ChatNotice;
import com.brivinex.eke.activity.common.chat.Model.ChatOrder;
import com.brivinex.eke.activity.common.chat.Model.ChatParsed;
import com.brivinex.eke.activity.common.chat.Model.ChatPerformance;
import com.brivinex.eke.activity.common.chat.Model.ChatText;
import com.brivinex.eke.activity.common.chat.Model.ImageMeta;
import com.brivinex.eke.activity.common.chat.ParseUtil;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.AudioManagerUtil;
import com.brivinex.eke.activity.common.utils.FileUtil;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.SpanUtil;
import com.brivinex.eke.activity.common.utils.UrlUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewActivity;
import com.brivinex.eke.activity.db.TalkMessageDbHelper;
import com.brivinex.eke.activity.http.HttpDownLoader;
import com.brivinex.eke.activity.model.vo.AState;
import com.brivinex.eke.activity.model.vo.ChatPerformanceBean;
import com.brivinex.eke.activity.view.widget.NoLineClickableSpan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementing HolderView brings its nested holder classes into scope, so they are named here
 * without qualification. Implementing PlayStateListener lets this adapter pass itself to
 * AudioManagerUtil.startPlay and receive onPlayFinish.
 */
public class ChatAdapter extends BaseAdapter implements HolderView, AState, AudioManagerUtil.PlayStateListener {

    private Context mContext;
    private GuideAppLike mApp;
    /**
     * Holds the caller's list itself, not a copy, because the constructor assigns the passed
     * reference. Changes the caller makes appear on the next redraw, and getData returns this same
     * list.
     */
    private List<ChatParsed> mChatParsedList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    /**
     * Avatar source for the current user's own bubbles. displayHeadImage uses it for type 0 and
     * ignores the avatar stored on the message.
     */
    private String mMyAvatarUrl;
    /**
     * Pixel sizes read once from dimension resources. The avatar width and the share-thumbnail
     * width are passed to the Util URL builders along with each image URL.
     */
    private int mAvatarWidth;
    private int mChatShareImageWidth;

    /**
     * These four bounds feed the photo sizing in setChatPhotoHolderView. There, the longer side of
     * an image is set to either the maximum or the minimum, never to a value in between.
     */
    private int mMaxDisplayWidth;//图片消息宽度最大值
    private int mMinDisplayWidth;//图片消息宽度最小值
    private int mMaxDisplayHeight;//图片消息高度最大值
    private int mMinDisplayHeight;//图片消息高度最小值

    private ImageLoader mImageLoader;
    /**
     * Format strings filled by String.format in setChatCouponHolderView. The cash format takes the
     * coupon value, the coupon format takes the order threshold and then the value, and the time
     * format takes the start date and then the end date.
     */
    private String mCouponFormat;
    private String mCashCouponFormat;
    private String mTimeFormat;
    /**
     * Id of the signed-in side. isSender compares each message's from id with it to decide between
     * right and left placement.
     */
    private long mSalesId;

    /**
     * Chat mode passed by the caller. Values 0, 2 and 8 appear in isSender, value 1 turns on
     * sender names in displayGroupChatName, and value 0 turns on the channel label in
     * showMsgChannel.
     */
    private int mType;
    /**
     * Created on the first voice message whose file is not on disk yet, then reused.
     */
    private HttpDownLoader mHttpDownloader;
    private AudioManagerUtil mAudioManagerUtil;

    /**
     * Voice playback state shared by every row, so only one message plays at a time. These fields
     * record which message is playing and which image view carries its animation, so a later click
     * or onPlayFinish can stop it.
     */
    private boolean mIsPlaying = false;
    private ChatParsed mPlayingMsg = null;
    /**
     * The message stopped by the most recent click made while something was playing.
     * onAudioMessageClick compares the new click against it, so tapping the playing bubble again
     * stops it instead of restarting it.
     */
    private ChatParsed mLastPlayingMsg = null;
    private ImageView mLastImageView;
    private ImageView mCurrentImageView;
    private int mLastType;
    private int mCurrentType;
    private AnimationDrawable mAnimation;
    /**
     * Row index whose time header is always shown. It starts at 0 and is changed through
     * setFixedPosition.
     */
    private int fixedPosition;

    /**
     * Receiver of all row interactions. Click handlers check it for null, but long-click handlers
     * call it directly.
     */
    private OnChatItemListener mOnChatItemListener;

    /**
     * Callbacks the hosting screen implements. The adapter itself only renders rows and runs voice
     * playback; every action beyond that is reported through these methods.
     */
    public interface OnChatItemListener {

        /**
         * Fired by tappable cards such as goods, design, order, grab, notice and log messages,
         * with the row index and the message.
         */
        void onLayoutClick(int position, ChatParsed chatParsed);

        /**
         * Fired by long presses on most bubble bodies. The handlers return true, so the long press
         * is consumed and no click follows it.
         */
        void onLayoutLongClick(int position, ChatParsed chatParsed);

        void onSelfAvatarClick();

        /**
         * Receives the other participant's from id, read back from the avatar view's tag.
         */
        void onAvatarClick(long roleId);

        /**
         * Fired from the resend icon that updateMsgSendState shows when a sent message has status
         * 1.
         */
        void onRetry(ChatParsed chatParsed);

        void onCouponClick();

        /**
         * Receives the URLs of every photo message in list order, plus the index of the tapped
         * one, or -1 if its URL is not in that list.
         */
        void onImageClick(ArrayList<String> imgUrlList, int position);

        void onImageLongClick(String url);

        /**
         * Fired by image-text cards. For cards from id 8, the url argument already carries the
         * appended token parameter.
         */
        void onImgTextClick(String title, String desc, String picUrl, String url, int contentType);

        /**
         * Fired by links inside text bubbles, unless the one-shot tag check in
         * mOnClickableSpanListener swallows the click.
         */
        void onClickableSpanClick(String url);

    }

    /**
     * Reads every size and format string once here, so binding does not look them up again. The
     * list, the mode and the audio helper are kept for the adapter's lifetime.
     */
    public ChatAdapter(Context context, GuideAppLike app, List<ChatParsed> chatParsedList, int type,
                       AudioManagerUtil audioManagerUtil, String myAvatarUrl, long salesId) {

        mContext = context;
        mApp = app;
        mLayoutInflater = LayoutInflater.from(mContext);
        mMyAvatarUrl = myAvatarUrl;
        mSalesId = salesId;
        mAvatarWidth = Util.getPixel(mContext, R.dimen.avatar_m_width);
        mChatShareImageWidth = Util.getPixel(mContext, R.dimen.chat_share_image_width);
        mMaxDisplayWidth = Util.getPixel(mContext, R.dimen.chat_display_max_width);
        mMinDisplayWidth = Util.getPixel(mContext, R.dimen.chat_display_min_width);
        mMaxDisplayHeight = Util.getPixel(mContext, R.dimen.chat_display_max_height);
        mMinDisplayHeight = Util.getPixel(mContext, R.dimen.chat_display_min_height);
        mImageLoader = ImageLoader.getInstance();
        mCouponFormat = mContext.getResources().getString(R.string.coupon_title_format);
        mCashCouponFormat = mContext.getString(R.string.coupon_cash_content);
        mTimeFormat = mContext.getResources().getString(R.string.coupon_date);
        mType = type;
        mAudioManagerUtil = audioManagerUtil;
        mChatParsedList = chatParsedList;
    }

    public List<ChatParsed> getData() {
        return mChatParsedList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return mChatParsedList != null ? mChatParsedList.size() : 0;
    }

    @Override
    public ChatParsed getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return (position < 0 || position >= mChatParsedList.size()) ? null : mChatParsedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so a row's id changes whenever items are inserted above it.
        return position;
    }

    /**
     * Builds or refreshes one row in three steps. It gets a view and holder for the message's
     * side, decides whether the time header shows, and then binds the content through the binder
     * for its content type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ChatParsed chatParsed = getItem(position);
        BaseHolderView mBaseHolderView;

        // Sent and received rows keep their holder under different keys, tag_right and tag_left. A
        // holder is looked up only under the key for the side being drawn.
        if (isSender(chatParsed)) {
            // A fresh layout and holder are built when convertView is null or has no plain tag.
            // Otherwise the holder stored under this side's key is taken from the view.
            if (convertView == null || (convertView != null && convertView.getTag() == null)) {
                convertView = getConvertView(convertView, chatParsed, parent);
                mBaseHolderView = (BaseHolderView) getHolderView(chatParsed, convertView);
                convertView.setTag(R.id.tag_right, mBaseHolderView);
            } else {
                mBaseHolderView = (BaseHolderView) convertView.getTag(R.id.tag_right);
            }
        } else {
            if (convertView == null || convertView.getTag() == null) {
                convertView = getConvertView(convertView, chatParsed, parent);
                mBaseHolderView = (BaseHolderView) getHolderView(chatParsed, convertView);
                convertView.setTag(R.id.tag_left, mBaseHolderView);
            } else {
                mBaseHolderView = (BaseHolderView) convertView.getTag(R.id.tag_left);
            }
        }

        // If the inflated layout has no header view, findViewById left this field null, and the
        // whole time-header block is skipped.
        if (mBaseHolderView.headerTitleTextView != null) {
            // Each later row is compared with the message directly above it in the list. Row 0 has
            // no such message, so its header is always shown.
            if (position > 0) {
                long time = chatParsed.getCreateTime();
                long btime = mChatParsedList.get(position - 1).getCreateTime();
                // Example: a previous message at 12:00:00 and this one at 12:10:30 give a range of
                // 630000 ms, which is above 600000, so the header shows. At exactly 12:10:00 the
                // range equals 600000, and this block does not make the header visible.
                long range = time - btime;
                if (range > 10 * 60 * 1000) {
                    //10分钟内出现过消息就不用再展示时间了
                    mBaseHolderView.headerTitleTextView.setVisibility(View.VISIBLE);
                }
            } else {
                mBaseHolderView.headerTitleTextView.setVisibility(View.VISIBLE);
            }
            // Applied after the time check, so the fixed row shows its header even when it closely
            // follows the previous message.
            if (fixedPosition == position) {
                mBaseHolderView.headerTitleTextView.setVisibility(View.VISIBLE);
            }
        }

        // Dispatches on content type to the binder that casts to that content's model class. Each
        // cast depends on the same number having produced the matching layout in getConvertView
        // and the matching holder in getHolderView, so the three switches must stay in step.
        switch (chatParsed.getContentType()) {

            case 0:
                setChatTextHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 1:
                setChatPhotoHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 2:
                setChatAudioHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 8:
                setChatGoodsHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 9:
                setChatDesignHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 10:
                setChatCouponHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 11:
                setChatCouponCountHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 101:
                setChatPKHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 20:
                setChatPerformanceHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 21:
                setChatOrderHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 22:
                setChatGrabOrderHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 23:
                setChatGrabConsultHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 24:
                setChatNoticeHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 25:
                setChatGrabOrderSuccessHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 26:
                setChatGrabConsultSuccessHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 27:
                setChatLogHolderView(position, mBaseHolderView, chatParsed);
                break;
            case 28:
                setChatGrabOrderInfoHolderView(position, mBaseHolderView, chatParsed);
                break;
            // Types 7 and 100 share one binder, which reads both as ChatImageText.
            case 7:
            case 100:
                setChatImageTextHolderView(position, mBaseHolderView, chatParsed);
                break;
            default://其它没有加上类型的走这
                setChatTextHolderView(position, mBaseHolderView, chatParsed);
                break;

        }
        return convertView;
    }

    /**
     * Inflates a fresh layout for the message's side and type. Passing attachToRoot false leaves
     * adding the row to the list view, while the parent's layout params are still applied.
     */
    private View getConvertView(View convertView, ChatParsed chatParsed, ViewGroup parent) {

        if (isSender(chatParsed)) {
            switch (chatParsed.getContentType()) {
                // default sits above case 0, so any unlisted type on the sender side falls through
                // to the plain text layout.
                default:
                case 0:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_text_right, parent, false);
                    break;
                case 1:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_photo_right, parent, false);
                    break;
                case 2:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_voice_right, parent, false);
                    break;
                case 20:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_grid_right, parent, false);
                    break;
                case 7:
                case 8:
                case 21:
                case 9:
                case 100:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_share_right, parent, false);
                    break;
                case 10:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_coupon, parent, false);
                    break;
                case 22:
                case 23:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_grab, parent, false);
                    break;
                case 27:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_log, parent, false);
                    break;
                case 28:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_grab_order_success_info, parent, false);
                    break;
                case 11:
                case 25:
                case 26:
                case 101:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_icon_text, parent, false);
                    break;
                case 24:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_notice, parent, false);
                    break;
            }
        } else {
            switch (chatParsed.getContentType()) {
                case 0:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_text_left, parent, false);
                    break;
                case 1:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_photo_left, parent, false);
                    break;
                case 2:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_voice_left, parent, false);
                    break;
                case 20:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_grid_left, parent, false);
                    break;
                case 7:
                case 8:
                case 21:
                case 9:
                case 100:
                    // On the receiver side, share cards from id 8 get their own layout.
                    // getHolderView makes the same choice through isSystemSender, which tests the
                    // same value, and the two checks must agree.
                    if (chatParsed.getFrom() == 8l) {
                        convertView = mLayoutInflater.inflate(R.layout.item_chat_imgtext_for_fennonix, parent, false);
                    } else {
                        convertView = mLayoutInflater.inflate(R.layout.item_chat_share_left, parent, false);
                    }
                    break;
                case 10:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_coupon, parent, false);
                    break;
                case 22:
                case 23:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_grab, parent, false);
                    break;
                case 24:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_notice, parent, false);
                    break;
                case 25:
                case 26:
                case 101:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_icon_text, parent, false);
                    break;
                case 27:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_log, parent, false);
                    break;
                case 28:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_grab_order_success_info, parent, false);
                    break;
                // Unlisted receiver types fall back to the left text layout.
                default:
                    convertView = mLayoutInflater.inflate(R.layout.item_chat_text_left, parent, false);
                    break;
            }

        }

        return convertView;
    }

    /**
     * Looks up the child views the matching binder will use and stores them in a holder of the
     * matching class, so later binds can skip findViewById. The case lists mirror getConvertView,
     * and any holder field whose id is absent from the inflated layout stays null.
     */
    private Object getHolderView(ChatParsed chatParsed, View convertView) {

        BaseHolderView mBaseHolderView = null;

        if (isSender(chatParsed)) {
            switch (chatParsed.getContentType()) {
                // As in getConvertView, default falls through to case 0, so unknown sender types
                // get a text holder.
                default:
                case 0:
                    TextRightHolderView mTextRightHolderView = new TextRightHolderView();
                    mBaseHolderView = mTextRightHolderView;
                    // Right-side holders also capture the send-state views: the error icon, the
                    // progress bar and the status text, which updateMsgSendState toggles.
                    mTextRightHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    mTextRightHolderView.footerTitleTextView = (TextView) convertView.findViewById(R.id.footer_title_text_view);
                    mTextRightHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    mTextRightHolderView.sendErrorImageView = (ImageView) convertView.findViewById(R.id.send_error_image_view);
                    mTextRightHolderView.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                    mTextRightHolderView.messageStatusTextView = (TextView) convertView.findViewById(R.id.message_status_text_view);
                    mTextRightHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    mTextRightHolderView.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                    break;
                case 1:
                    PhotoRightHolderView mPhotoRightHolderView = new PhotoRightHolderView();
                    mBaseHolderView = mPhotoRightHolderView;
                    mPhotoRightHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    mPhotoRightHolderView.footerTitleTextView = (TextView) convertView.findViewById(R.id.footer_title_text_view);
                    mPhotoRightHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    mPhotoRightHolderView.sendErrorImageView = (ImageView) convertView.findViewById(R.id.send_error_image_view);
                    mPhotoRightHolderView.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                    mPhotoRightHolderView.messageStatusTextView = (TextView) convertView.findViewById(R.id.message_status_text_view);
                    mPhotoRightHolderView.contentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.content_relative_layout);
                    mPhotoRightHolderView.photoImageView = (ImageView) convertView.findViewById(R.id.photo_image_view);
                    mPhotoRightHolderView.progressTextView = (TextView) convertView.findViewById(R.id.progress_text_view);
                    break;
                case 2:
                    VoiceRightHolderView mVoiceRightHolderView = new VoiceRightHolderView();
                    mBaseHolderView = mVoiceRightHolderView;
                    mVoiceRightHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    mVoiceRightHolderView.footerTitleTextView = (TextView) convertView.findViewById(R.id.footer_title_text_view);
                    mVoiceRightHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    mVoiceRightHolderView.sendErrorImageView = (ImageView) convertView.findViewById(R.id.send_error_image_view);
                    mVoiceRightHolderView.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                    mVoiceRightHolderView.messageStatusTextView = (TextView) convertView.findViewById(R.id.message_status_text_view);
                    mVoiceRightHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    mVoiceRightHolderView.voiceLengthTextView = (TextView) convertView.findViewById(R.id.voice_length_text_view);
                    mVoiceRightHolderView.voiceImageView = (ImageView) convertView.findViewById(R.id.voice_image_view);
                    break;
                case 7:
                case 9:
                case 8:
                case 21:
                case 100:
                    ShareRightHolderView mImageTextHolderView = new ShareRightHolderView();
                    mBaseHolderView = mImageTextHolderView;
                    mImageTextHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    mImageTextHolderView.footerTitleTextView = (TextView) convertView.findViewById(R.id.footer_title_text_view);
                    mImageTextHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    mImageTextHolderView.sendErrorImageView = (ImageView) convertView.findViewById(R.id.send_error_image_view);
                    mImageTextHolderView.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                    mImageTextHolderView.messageStatusTextView = (TextView) convertView.findViewById(R.id.message_status_text_view);
                    mImageTextHolderView.contentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.content_relative_layout);
                    mImageTextHolderView.bodyTitleTextView = (TextView) convertView.findViewById(R.id.body_title_text_view);
                    mImageTextHolderView.thumbnailImageView = (ImageView) convertView.findViewById(R.id.thumbnail_image_view);
                    mImageTextHolderView.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                    mImageTextHolderView.extraTextView = (TextView) convertView.findViewById(R.id.extra_text_view);
                    break;
                // The coupon layout is the same for both sides, and only the sender holder picks
                // up the footer and status text.
                case 10:
                    CouponHolderView mCouponHolderView = new CouponHolderView();
                    mBaseHolderView = mCouponHolderView;
                    mCouponHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    mCouponHolderView.footerTitleTextView = (TextView) convertView.findViewById(R.id.footer_title_text_view);
                    mCouponHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    mCouponHolderView.sendErrorImageView = (ImageView) convertView.findViewById(R.id.send_error_image_view);
                    mCouponHolderView.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                    mCouponHolderView.messageStatusTextView = (TextView) convertView.findViewById(R.id.message_status_text_view);
                    mCouponHolderView.contentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.content_relative_layout);
                    mCouponHolderView.backgroundLinearLayout = (LinearLayout) convertView.findViewById(R.id.coupon_background_linear_layout);
                    mCouponHolderView.descTextView = (TextView) convertView.findViewById(R.id.coupon_desc_text_view);
                    mCouponHolderView.nameTextView = (TextView) convertView.findViewById(R.id.coupon_name_text_view);
                    mCouponHolderView.dateTextView = (TextView) convertView.findViewById(R.id.coupon_date_text_view);
                    break;
                case 24:
                    NoticeHolderView noticeHolderView = new NoticeHolderView();
                    mBaseHolderView = noticeHolderView;
                    noticeHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    noticeHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    noticeHolderView.titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
                    noticeHolderView.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                    break;
                case 22:
                case 23:
                    GrabHolderView grabHolderView = new GrabHolderView();
                    mBaseHolderView = grabHolderView;
                    grabHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    grabHolderView.bodyRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.body_relative_layout);
                    grabHolderView.grabTypeTextView = (TextView) convertView.findViewById(R.id.grab_type_text_view);
                    grabHolderView.titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
                    grabHolderView.subTitleTextView = (TextView) convertView.findViewById(R.id.sub_title_text_view);
                    grabHolderView.actionTextView = (TextView) convertView.findViewById(R.id.action_text_view);
                    break;
                case 27:
                    ChatLogHolderView chatLogHolderView = new ChatLogHolderView();
                    mBaseHolderView = chatLogHolderView;
                    chatLogHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    chatLogHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    chatLogHolderView.titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
                    chatLogHolderView.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                    break;
                case 28:
                    ChatGrabOrderInfoHolderView chatGrabOrderInfoHolderView = new ChatGrabOrderInfoHolderView();
                    mBaseHolderView = chatGrabOrderInfoHolderView;
                    chatGrabOrderInfoHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    chatGrabOrderInfoHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    chatGrabOrderInfoHolderView.titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
                    chatGrabOrderInfoHolderView.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                    chatGrabOrderInfoHolderView.actionTextView = (TextView) convertView.findViewById(R.id.action_text_view);
                    break;
                case 11:
                case 25:
                case 26:
                case 101:
                    IconTextHolderView iconTextHolderView = new IconTextHolderView();
                    mBaseHolderView = iconTextHolderView;
                    iconTextHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    iconTextHolderView.iconImageView = (ImageView) convertView.findViewById(R.id.icon_image_view);
                    break;
                case 20:
                    // Performance rows keep the GridLayout that setChatPerformanceHolderView fills
                    // with one cell per data item.
                    HolderView.GridRightHolderView gridRightHolderView = new HolderView.GridRightHolderView();
                    mBaseHolderView = gridRightHolderView;
                    gridRightHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    gridRightHolderView.footerTitleTextView = (TextView) convertView.findViewById(R.id.footer_title_text_view);
                    gridRightHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    gridRightHolderView.sendErrorImageView = (ImageView) convertView.findViewById(R.id.send_error_image_view);
                    gridRightHolderView.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                    gridRightHolderView.messageStatusTextView = (TextView) convertView.findViewById(R.id.message_status_text_view);
                    gridRightHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    gridRightHolderView.gridLayout = (GridLayout) convertView.findViewById(R.id.grid_layout);
                    break;
            }
        } else {
            switch (chatParsed.getContentType()) {
                case 0:
                    // Left-side holders have no send-state views. Instead they add a name label
                    // for group mode and a channel label.
                    TextLeftHolderView mTextLeftHolderView = new TextLeftHolderView();
                    mBaseHolderView = mTextLeftHolderView;
                    mTextLeftHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    mTextLeftHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    mTextLeftHolderView.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
                    mTextLeftHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    mTextLeftHolderView.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                    mTextLeftHolderView.channelTextView = (TextView) convertView.findViewById(R.id.channel_text_view);
                    break;
                case 1:
                    PhotoLeftHolderView mPhotoLeftHolderView = new PhotoLeftHolderView();
                    mBaseHolderView = mPhotoLeftHolderView;
                    mPhotoLeftHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    mPhotoLeftHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    mPhotoLeftHolderView.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
                    mPhotoLeftHolderView.contentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.content_relative_layout);
                    mPhotoLeftHolderView.photoImageView = (ImageView) convertView.findViewById(R.id.photo_image_view);
                    mPhotoLeftHolderView.channelTextView = (TextView) convertView.findViewById(R.id.channel_text_view);
                    break;
                case 2:
                    VoiceLeftHolderView mVoiceLeftHolderView = new VoiceLeftHolderView();
                    mBaseHolderView = mVoiceLeftHolderView;
                    mVoiceLeftHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    mVoiceLeftHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    mVoiceLeftHolderView.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
                    mVoiceLeftHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    mVoiceLeftHolderView.voiceLengthTextView = (TextView) convertView.findViewById(R.id.voice_length_text_view);
                    mVoiceLeftHolderView.readImageView = (ImageView) convertView.findViewById(R.id.read_image_view);
                    mVoiceLeftHolderView.voiceImageView = (ImageView) convertView.findViewById(R.id.voice_image_view);
                    mVoiceLeftHolderView.channelTextView = (TextView) convertView.findViewById(R.id.channel_text_view);
                    break;
                case 7:
                case 9:
                case 8:
                case 21:
                case 100:
                    // Must pick the holder class that matches the layout getConvertView chose for
                    // from id 8. Otherwise the later cast in setChatImageTextHolderView fails.
                    if(isSystemSender(chatParsed)) {
                        FennonixImageTextHolderView mFennonixImageTextHolderView = new FennonixImageTextHolderView();
                        mBaseHolderView = mFennonixImageTextHolderView;
                        mFennonixImageTextHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                        mFennonixImageTextHolderView.bodyRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.body_relative_layout);
                        mFennonixImageTextHolderView.contentImageView = (ImageView) convertView.findViewById(R.id.content_image_view);
                        mFennonixImageTextHolderView.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                    }else{
                        ShareLeftHolderView mShareLeftHolderView = new ShareLeftHolderView();
                        mBaseHolderView = mShareLeftHolderView;
                        mShareLeftHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                        mShareLeftHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                        mShareLeftHolderView.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
                        mShareLeftHolderView.contentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.content_relative_layout);
                        mShareLeftHolderView.bodyTitleTextView = (TextView) convertView.findViewById(R.id.body_title_text_view);
                        mShareLeftHolderView.thumbnailImageView = (ImageView) convertView.findViewById(R.id.thumbnail_image_view);
                        mShareLeftHolderView.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                        mShareLeftHolderView.extraTextView = (TextView) convertView.findViewById(R.id.extra_text_view);
                        mShareLeftHolderView.channelTextView = (TextView) convertView.findViewById(R.id.channel_text_view);
                    }
                    break;
                case 10:
                    CouponHolderView mCouponHolderView = new CouponHolderView();
                    mBaseHolderView = mCouponHolderView;
                    mCouponHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    mCouponHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    mCouponHolderView.sendErrorImageView = (ImageView) convertView.findViewById(R.id.send_error_image_view);
                    mCouponHolderView.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                    mCouponHolderView.contentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.content_relative_layout);
                    mCouponHolderView.backgroundLinearLayout = (LinearLayout) convertView.findViewById(R.id.coupon_background_linear_layout);
                    mCouponHolderView.descTextView = (TextView) convertView.findViewById(R.id.coupon_desc_text_view);
                    mCouponHolderView.nameTextView = (TextView) convertView.findViewById(R.id.coupon_name_text_view);
                    mCouponHolderView.dateTextView = (TextView) convertView.findViewById(R.id.coupon_date_text_view);
                    break;
                case 22:
                case 23:
                    GrabHolderView grabHolderView = new GrabHolderView();
                    mBaseHolderView = grabHolderView;
                    grabHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    grabHolderView.bodyRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.body_relative_layout);
                    grabHolderView.grabTypeTextView = (TextView) convertView.findViewById(R.id.grab_type_text_view);
                    grabHolderView.titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
                    grabHolderView.subTitleTextView = (TextView) convertView.findViewById(R.id.sub_title_text_view);
                    grabHolderView.actionTextView = (TextView) convertView.findViewById(R.id.action_text_view);
                    break;
                case 24:
                    NoticeHolderView noticeHolderView = new NoticeHolderView();
                    mBaseHolderView = noticeHolderView;
                    noticeHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    noticeHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    noticeHolderView.titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
                    noticeHolderView.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                    break;
                case 25:
                case 26:
                case 101:
                    IconTextHolderView iconTextHolderView = new IconTextHolderView();
                    mBaseHolderView = iconTextHolderView;
                    iconTextHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    iconTextHolderView.iconImageView = (ImageView) convertView.findViewById(R.id.icon_image_view);
                    break;
                case 28:
                    ChatGrabOrderInfoHolderView chatGrabOrderInfoHolderView = new ChatGrabOrderInfoHolderView();
                    mBaseHolderView = chatGrabOrderInfoHolderView;
                    chatGrabOrderInfoHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    chatGrabOrderInfoHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    chatGrabOrderInfoHolderView.titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
                    chatGrabOrderInfoHolderView.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                    chatGrabOrderInfoHolderView.actionTextView = (TextView) convertView.findViewById(R.id.action_text_view);
                    break;
                case 20:
                    HolderView.GridLeftHolderView gridLeftHolderView = new HolderView.GridLeftHolderView();
                    mBaseHolderView = gridLeftHolderView;
                    gridLeftHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    gridLeftHolderView.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    gridLeftHolderView.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
                    gridLeftHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    gridLeftHolderView.gridLayout = (GridLayout) convertView.findViewById(R.id.grid_layout);

                    break;
                case 27:
                    ChatLogHolderView chatLogHolderView = new ChatLogHolderView();
                    mBaseHolderView = chatLogHolderView;
                    chatLogHolderView.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    chatLogHolderView.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    chatLogHolderView.titleTextView = (TextView) convertView.findViewById(R.id.title_text_view);
                    chatLogHolderView.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                    break;

                // Unlisted receiver types get a text holder, matching the left text layout
                // inflated for them.
                default:
                    TextLeftHolderView mTextLeftHolderView2 = new TextLeftHolderView();
                    mBaseHolderView = mTextLeftHolderView2;
                    mTextLeftHolderView2.headerTitleTextView = (TextView) convertView.findViewById(R.id.header_title_text_view);
                    mTextLeftHolderView2.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_image_view);
                    mTextLeftHolderView2.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
                    mTextLeftHolderView2.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.content_linear_layout);
                    mTextLeftHolderView2.contentTextView = (TextView) convertView.findViewById(R.id.content_text_view);
                    mTextLeftHolderView2.channelTextView = (TextView) convertView.findViewById(R.id.channel_text_view);
                    break;
            }
        }

        return mBaseHolderView;
    }

    /**
     * Binds a text bubble: time header, avatar, rich text with clickable spans and long press. It
     * then sets the send state for the sender, or the name and channel labels for the receiver.
     */
    private void setChatTextHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {

        // A create time of 0 falls back to the current clock, so a message without a time shows
        // the time it was drawn.
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }

        // This cast relies on content type 0, and every unlisted type routed here, carrying a
        // ChatText as its content object.
        final ChatText chatText = (ChatText) chatParsed.getContentObject();

        if (isSender(chatParsed)) {
            TextRightHolderView textRightHolderView = (TextRightHolderView) holderView;
            // Type 0 tells displayHeadImage to use mMyAvatarUrl rather than the avatar on the
            // message.
            displayHeadImage(chatParsed.getAvatar(), textRightHolderView.avatarImageView, 0);
            textRightHolderView.avatarImageView.setOnClickListener(mOnSelfAvatarClickListener);
            // SpanUtil applies the message's spannable text and routes link taps to
            // mOnClickableSpanListener.
            SpanUtil.setSpans(textRightHolderView.contentTextView, chatText.getSpannableString(), mOnClickableSpanListener, null);
            textRightHolderView.contentLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                    return true;
                }
            });
            updateMsgSendState(chatParsed, holderView);
        } else {
            TextLeftHolderView textLeftHolderView = (TextLeftHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), textLeftHolderView.avatarImageView, 1);
            // The sender id is stored on the avatar as a boxed Long. mOnAvatarClickListener casts
            // the tag back to Long, so it must not be stored as any other type.
            textLeftHolderView.avatarImageView.setTag(getRoleId(chatParsed));
            textLeftHolderView.avatarImageView.setOnClickListener(mOnAvatarClickListener);
            // Has an effect only in mode 1; displayGroupChatName does nothing otherwise.
            displayGroupChatName(textLeftHolderView.nameTextView, chatParsed.getName(), chatParsed.getFromRole());
            SpanUtil.setSpans(textLeftHolderView.contentTextView, chatText.getSpannableString(), mOnClickableSpanListener, null);
            textLeftHolderView.contentLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                    return true;
                }
            });
            // The content object is read as BaseChat here only to get its channel id.
            showMsgChannel((BaseChat) chatParsed.getContentObject(), textLeftHolderView.channelTextView);
        }
    }

    /**
     * Binds a photo bubble. The view size is worked out from the image's width and height metadata
     * before the load starts, so the row is sized before the picture arrives.
     */
    private void setChatPhotoHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }

        final ChatImage chatImage = (ChatImage) chatParsed.getContentObject();

        if (isSender(chatParsed)) {
            PhotoRightHolderView photoRightHolderView = (PhotoRightHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), photoRightHolderView.avatarImageView, 0);
            photoRightHolderView.avatarImageView.setOnClickListener(mOnSelfAvatarClickListener);
            // An empty URL skips image binding entirely, and the sender side then goes straight to
            // updateMsgSendState.
            if (!TextUtils.isEmpty(chatImage.getUrl())) {
                // The URL already shown is stored under TAG_IMAGE_URL. Binding is redone only when
                // it differs, which avoids reloading the picture when the same row is drawn again.
                if (photoRightHolderView.photoImageView.getTag(R.id.TAG_IMAGE_URL) == null ||
                        !photoRightHolderView.photoImageView.getTag(R.id.TAG_IMAGE_URL).equals(chatImage.getUrl())) {
                    photoRightHolderView.photoImageView.setTag(R.id.TAG_IMAGE_URL, chatImage.getUrl());
                    if (chatImage.getMeta() != null) {
                        RelativeLayout.LayoutParams params;
                        int width = 0;
                        int height = 0;

                        final ImageMeta imageMeta = chatImage.getMeta();
                        // Landscape images are fitted to a width bound, and portrait or square
                        // images to a height bound, keeping the aspect ratio.
                        if (imageMeta.getWidth() > imageMeta.getHeight()) {
                            // The longer side becomes the maximum when the image reaches it, and
                            // the minimum otherwise. Example with a 400 px maximum and 200 px
                            // minimum width: 800x600 gives width 400, ratio 2.0 and height 300,
                            // while 300x150 gives width 200, ratio 1.5 and height 100.
                            width = chatImage.getMeta().getWidth() >= mMaxDisplayWidth ? mMaxDisplayWidth : mMinDisplayWidth;
                            double ratio = (double) chatImage.getMeta().getWidth() / (double) width;
                            height = (int) (chatImage.getMeta().getHeight() / ratio);
                            params = new RelativeLayout.LayoutParams(width, height);
                            photoRightHolderView.photoImageView.setLayoutParams(params);
                        } else {
                            // Same rule applied to height. With a 500 px maximum and 250 px
                            // minimum height, 600x1000 gives height 500, ratio 2.0 and width 300.
                            // A 100x100 square also lands here and gives height 250, ratio 0.4 and
                            // width 250.
                            height = chatImage.getMeta().getHeight() >= mMaxDisplayHeight ? mMaxDisplayHeight : mMinDisplayHeight;
                            double ratio = (double) chatImage.getMeta().getHeight() / (double) height;
                            width = (int) (chatImage.getMeta().getWidth() / ratio);
                            params = new RelativeLayout.LayoutParams(width, height);
                            photoRightHolderView.photoImageView.setLayoutParams(params);
                            photoRightHolderView.progressTextView.setLayoutParams(params);
                        }
                        // The computed width is also passed to convertImageUrl, so remote URLs are
                        // built with the display width.
                        mImageLoader.displayImage(convertImageUrl(chatImage.getUrl(), width),
                                photoRightHolderView.photoImageView, ImageDisplayOptionEnum.CHAT_PHOTO_IMAGE.getImageOption());
                    } else {
                        // Without metadata, the minimum width and height are used.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mMinDisplayWidth, mMinDisplayHeight);
                        photoRightHolderView.photoImageView.setLayoutParams(params);
                        photoRightHolderView.progressTextView.setLayoutParams(params);
                        mImageLoader.displayImage(convertImageUrl(chatImage.getUrl(), mMinDisplayWidth),
                                photoRightHolderView.photoImageView, ImageDisplayOptionEnum.CHAT_PHOTO_IMAGE.getImageOption());
                    }
                    // The message is stored on the view under TAG_CHAT_INFO so the shared
                    // mOnImageClickListener can tell which photo was tapped.
                    photoRightHolderView.photoImageView.setTag(R.id.TAG_CHAT_INFO, chatParsed);
                    photoRightHolderView.photoImageView.setOnClickListener(mOnImageClickListener);
                    photoRightHolderView.photoImageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                            return true;
                        }
                    });
                } else {
                    // When the same URL is already bound, the method returns at once, leaving the
                    // size, listeners and send state as they were.
                    return;
                }
            }
            updateMsgSendState(chatParsed, holderView);
        } else {
            PhotoLeftHolderView photoLeftHolderView = (PhotoLeftHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), photoLeftHolderView.avatarImageView, 1);
            photoLeftHolderView.avatarImageView.setTag(getRoleId(chatParsed));
            photoLeftHolderView.avatarImageView.setOnClickListener(mOnAvatarClickListener);
            displayGroupChatName(photoLeftHolderView.nameTextView, chatParsed.getName(), chatParsed.getFromRole());
            // The receiver side has no send-state step, and its channel label is set only inside
            // the rebind branch.
            if (!TextUtils.isEmpty(chatImage.getUrl())) {
                if (photoLeftHolderView.photoImageView.getTag(R.id.TAG_IMAGE_URL) == null ||
                        !photoLeftHolderView.photoImageView.getTag(R.id.TAG_IMAGE_URL).equals(chatImage.getUrl())) {
                    photoLeftHolderView.photoImageView.setTag(R.id.TAG_IMAGE_URL, chatImage.getUrl());
                    if (chatImage.getMeta() != null) {
                        RelativeLayout.LayoutParams params;
                        int width = 0;
                        int height = 0;
                        final ImageMeta imageMeta = chatImage.getMeta();
                        if (imageMeta.getWidth() > imageMeta.getHeight()) {
                            width = chatImage.getMeta().getWidth() >= mMaxDisplayWidth ? mMaxDisplayWidth : mMinDisplayWidth;
                            double ratio = (double) chatImage.getMeta().getWidth() / (double) width;
                            height = (int) (chatImage.getMeta().getHeight() / ratio);
                            params = new RelativeLayout.LayoutParams(width, height);
                            photoLeftHolderView.photoImageView.setLayoutParams(params);
                        } else {
                            height = chatImage.getMeta().getHeight() >= mMaxDisplayHeight ? mMaxDisplayHeight : mMinDisplayHeight;
                            double ratio = (double) chatImage.getMeta().getHeight() / (double) height;
                            width = (int) (chatImage.getMeta().getWidth() / ratio);
                            params = new RelativeLayout.LayoutParams(width, height);
                            photoLeftHolderView.photoImageView.setLayoutParams(params);
                        }
                        mImageLoader.displayImage(convertImageUrl(chatImage.getUrl(), width),
                                photoLeftHolderView.photoImageView, ImageDisplayOptionEnum.CHAT_PHOTO_IMAGE.getImageOption());
                    } else {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mMinDisplayWidth, mMinDisplayHeight);
                        photoLeftHolderView.photoImageView.setLayoutParams(params);
                        mImageLoader.displayImage(convertImageUrl(chatImage.getUrl(), mMinDisplayWidth),
                                photoLeftHolderView.photoImageView, ImageDisplayOptionEnum.CHAT_PHOTO_IMAGE.getImageOption());
                    }
                    photoLeftHolderView.photoImageView.setTag(R.id.TAG_CHAT_INFO, chatParsed);
                    photoLeftHolderView.photoImageView.setOnClickListener(mOnImageClickListener);
                    photoLeftHolderView.photoImageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                            return true;
                        }
                    });
                    showMsgChannel((BaseChat) chatParsed.getContentObject(), photoLeftHolderView.channelTextView);
                }
            }
        }
    }

    /**
     * Binds a voice bubble: a duration label, a tap that plays or stops the audio, and on the
     * receiver side an unread marker.
     */
    private void setChatAudioHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }

        final ChatAudio chatAudio = (ChatAudio) chatParsed.getContentObject();

        if (isSender(chatParsed)) {
            final VoiceRightHolderView voiceRightHolderView = (VoiceRightHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), voiceRightHolderView.avatarImageView, 0);
            voiceRightHolderView.avatarImageView.setOnClickListener(mOnSelfAvatarClickListener);

            // The duration in the metadata is divided by 1000 and truncated, so 5400 becomes 5 and
            // displays as 5''. Anything under 1000 yields 0, and the label is then not set.
            int duration = 0;
            if (chatAudio.getMeta() != null) {
                duration = chatAudio.getMeta().getDuration() / 1000;
            }
            if (duration != 0) {
                voiceRightHolderView.voiceLengthTextView.setText(duration + "''");
            }
            final ImageView voiceImageView = voiceRightHolderView.voiceImageView;

            voiceRightHolderView.contentLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sender bubbles pass type 1, which selects anim_audio_left in startAnim and
                    // img_voice_left_f3 in stopAnim. No text view is passed, so
                    // startPlayAudioMessage will not rewrite the label.
                    onAudioMessageClick(chatParsed, voiceImageView, 1, null);
                }
            });
            voiceRightHolderView.contentLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                    return true;
                }
            });
            updateMsgSendState(chatParsed, holderView);
        } else {
            final VoiceLeftHolderView voiceLeftHolderView = (VoiceLeftHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), voiceLeftHolderView.avatarImageView, 1);
            voiceLeftHolderView.avatarImageView.setTag(getRoleId(chatParsed));
            voiceLeftHolderView.avatarImageView.setOnClickListener(mOnAvatarClickListener);

            // State 0 shows the unread dot and state 2 hides it. Any other state leaves the dot as
            // the layout or the previous bind left it.
            if (chatParsed.getState() == 0) {
                voiceLeftHolderView.readImageView.setVisibility(View.VISIBLE);
            } else if (chatParsed.getState() == 2) {
                voiceLeftHolderView.readImageView.setVisibility(View.GONE);
            }
            int duration = 0;
            if (chatAudio.getMeta() != null) {
                duration = chatAudio.getMeta().getDuration() / 1000;
            }
            if (duration != 0) {
                voiceLeftHolderView.voiceLengthTextView.setText(duration + "''");
            }
            displayGroupChatName(voiceLeftHolderView.nameTextView, chatParsed.getName(), chatParsed.getFromRole());
            voiceLeftHolderView.contentLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dot is hidden at once on tap. The stored state changes only if
                    // startPlayAudioMessage finds the audio file on disk.
                    voiceLeftHolderView.readImageView.setVisibility(View.GONE);
                    // Receiver bubbles pass type 0 and their duration label, which
                    // startPlayAudioMessage can fill in after it reads the length from the file.
                    onAudioMessageClick(chatParsed, voiceLeftHolderView.voiceImageView, 0, voiceLeftHolderView.voiceLengthTextView);
                }
            });
            voiceLeftHolderView.contentLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                    return true;
                }
            });
            showMsgChannel((BaseChat) chatParsed.getContentObject(), voiceLeftHolderView.channelTextView);
        }
    }

    /**
     * Binds image-text cards, content types 7 and 100. The sender uses the share layout, while the
     * receiver uses the system card for from id 8 and the share layout otherwise.
     */
    private void setChatImageTextHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {

        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }
        final ChatImageText chatImageText = (ChatImageText) chatParsed.getContentObject();
        if (isSender(chatParsed)) {
            final ShareRightHolderView shareRightHolderView = (ShareRightHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), shareRightHolderView.avatarImageView, 0);
            shareRightHolderView.avatarImageView.setOnClickListener(mOnSelfAvatarClickListener);

            // The description falls back to the content and then to an empty string, so the card
            // text is never null.
            String desc = chatImageText.getDescription();
            if (TextUtils.isEmpty(desc)) {
                desc = chatImageText.getContent();
                if (desc == null) {
                    desc = "";
                }
            }
            final String shareDesc = desc;
            final String sharePicture = chatImageText.getPicUrl();
            final String shareTitle = chatImageText.getTitle();
            final String shareUrl = chatImageText.getUrl();
            final int contentType = chatImageText.getContentType();
            String imageUrl;

            // Sender thumbnails go through clearQiniuHeadUrl and then getQiniuImageCenterUrl at
            // the share image width.
            imageUrl = Util.getQiniuImageCenterUrl(Util.clearQiniuHeadUrl(sharePicture), mChatShareImageWidth);
            // For the sender card, everything is rebound only when the thumbnail URL has changed:
            // the image, texts, listeners and send state.
            if (shareRightHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL) == null ||
                    !shareRightHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL).equals(imageUrl)) {
                shareRightHolderView.thumbnailImageView.setTag(R.id.TAG_IMAGE_URL, imageUrl);
                mImageLoader.displayImage(imageUrl, shareRightHolderView.thumbnailImageView, ImageDisplayOptionEnum.CHAT_SHARE_IMAGE.getImageOption());

                shareRightHolderView.bodyTitleTextView.setText(shareTitle);
                shareRightHolderView.contentTextView.setText(shareDesc);
                shareRightHolderView.contentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnChatItemListener != null) {
                            mOnChatItemListener.onImgTextClick(shareTitle, shareDesc, sharePicture, shareUrl, contentType);
                        }
                    }
                });
                shareRightHolderView.contentRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                        return true;
                    }
                });
                updateMsgSendState(chatParsed, holderView);
            }
        } else {
            String desc = chatImageText.getDescription();
            if (TextUtils.isEmpty(desc)) {
                desc = chatImageText.getContent();
                if (desc == null) {
                    desc = "";
                }
            }
            final String sharePicture = chatImageText.getPicUrl();
            final String shareTitle = chatImageText.getTitle();
            final String shareUrl = chatImageText.getUrl();
            final int contentType = chatImageText.getContentType();
            // Messages from id 8 use the system card, whose tap adds a token parameter to the URL
            // before reporting it.
            if(isSystemSender(chatParsed)){
                final String shareDesc = desc;
                FennonixImageTextHolderView fennonixImageTextHolderView = (FennonixImageTextHolderView) holderView;
                // This card keeps its URL in the plain view tag instead of TAG_IMAGE_URL and
                // compares it with the raw picture URL. The picture reloads only when the URL
                // changes, but the title is reset on every bind.
                String imageUrl = (String) fennonixImageTextHolderView.contentImageView.getTag();

                if (imageUrl == null
                        || !imageUrl.equals(sharePicture)) {
                    fennonixImageTextHolderView.contentImageView.setTag(sharePicture);
                    mImageLoader.displayImage(sharePicture, fennonixImageTextHolderView.contentImageView, ImageDisplayOptionEnum.CHAT_SHARE_IMAGE.getImageOption());
                }
                fennonixImageTextHolderView.contentTextView.setText(shareTitle);

                fennonixImageTextHolderView.bodyRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnChatItemListener != null) {
                            // UrlUtil.addParam receives the text token= followed by
                            // mApp.getToken(); the other arguments are passed on unchanged.
                            mOnChatItemListener.onImgTextClick(shareTitle, shareDesc, sharePicture, UrlUtil.addParam(shareUrl, "token=" + mApp.getToken()), contentType);
                        }
                    }
                });

                fennonixImageTextHolderView.bodyRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                        return true;
                    }
                });
            }else{
                // For ordinary received cards, an empty description falls back once more, to the
                // link itself. Example: with no description and no content, a url of x gives a
                // shareDesc of x.
                if (TextUtils.isEmpty(desc)) {
                    desc = shareUrl;
                }
                final String shareDesc = desc;

                final ShareLeftHolderView shareLeftHolderView = (ShareLeftHolderView) holderView;
                displayHeadImage(chatParsed.getAvatar(), shareLeftHolderView.avatarImageView, 1);
                shareLeftHolderView.avatarImageView.setTag(getRoleId(chatParsed));
                shareLeftHolderView.avatarImageView.setOnClickListener(mOnAvatarClickListener);

                displayGroupChatName(shareLeftHolderView.nameTextView, chatParsed.getName(), chatParsed.getFromRole());

                // Unlike the sender side, the receiver thumbnail uses getQiniuImageUrl on the
                // unmodified picture URL.
                String imageUrl = Util.getQiniuImageUrl(sharePicture, mChatShareImageWidth);
                if (shareLeftHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL) == null ||
                        !shareLeftHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL).equals(imageUrl)) {
                    shareLeftHolderView.thumbnailImageView.setTag(R.id.TAG_IMAGE_URL, imageUrl);
                    mImageLoader.displayImage(imageUrl, shareLeftHolderView.thumbnailImageView, ImageDisplayOptionEnum.CHAT_SHARE_IMAGE.getImageOption());

                    shareLeftHolderView.bodyTitleTextView.setText(shareTitle);
                    shareLeftHolderView.contentTextView.setText(shareDesc);
                    shareLeftHolderView.contentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnChatItemListener != null) {
                                mOnChatItemListener.onImgTextClick(shareTitle, shareDesc, sharePicture, shareUrl, contentType);
                            }
                        }
                    });
                    shareLeftHolderView.contentRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                            return true;
                        }
                    });
                    showMsgChannel((BaseChat) chatParsed.getContentObject(), shareLeftHolderView.channelTextView);
                }

            }
        }
    }

    /**
     * Binds a design card: a title (or a default resource string), a description, a thumbnail and
     * an optional price.
     */
    private void setChatDesignHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }

        final ChatDesign chatDesign = (ChatDesign) chatParsed.getContentObject();

        if (isSender(chatParsed)) {
            final ShareRightHolderView shareRightHolderView = (ShareRightHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), shareRightHolderView.avatarImageView, 0);
            shareRightHolderView.avatarImageView.setOnClickListener(mOnSelfAvatarClickListener);

            // An empty title falls back to the chat_title_sended_design string.
            String title = chatDesign.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = mContext.getResources().getString(R.string.chat_title_sended_design);
            }
            String desc = chatDesign.getContent();
            String picUrl = chatDesign.getPhotoUrl();
            double totalPrice = chatDesign.getTotalPrice();
            String imageUrl;
            // Both sides build the design thumbnail with getQiniuImageCenterUrl at the share image
            // width.
            imageUrl = Util.getQiniuImageCenterUrl(picUrl, mChatShareImageWidth);
            if (shareRightHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL) == null ||
                    !shareRightHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL).equals(imageUrl)) {
                shareRightHolderView.thumbnailImageView.setTag(R.id.TAG_IMAGE_URL, imageUrl);
                mImageLoader.displayImage(imageUrl, shareRightHolderView.thumbnailImageView, ImageDisplayOptionEnum.CHAT_SHARE_IMAGE.getImageOption());
                shareRightHolderView.bodyTitleTextView.setText(title);
                shareRightHolderView.contentTextView.setText(desc);
                // Design taps go to onLayoutClick with the whole message, not to onImgTextClick.
                shareRightHolderView.contentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnChatItemListener != null) {
                            mOnChatItemListener.onLayoutClick(position, chatParsed);
                        }
                    }
                });
                // The price is shown in red only when above zero. Zero or a negative value hides
                // the extra line, so no price from an earlier bind remains.
                if (totalPrice > 0) {
                    shareRightHolderView.extraTextView.setVisibility(View.VISIBLE);
                    shareRightHolderView.extraTextView.setTextColor(Color.rgb(244, 67, 54));
                    shareRightHolderView.extraTextView.setText(Util.getMoneyStr(totalPrice));
                } else {
                    shareRightHolderView.extraTextView.setVisibility(View.GONE);
                }
                shareRightHolderView.contentRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                        return true;
                    }
                });
                updateMsgSendState(chatParsed, holderView);
            }
        } else {
            final ShareLeftHolderView shareLeftHolderView = (ShareLeftHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), shareLeftHolderView.avatarImageView, 1);
            shareLeftHolderView.avatarImageView.setTag(getRoleId(chatParsed));
            shareLeftHolderView.avatarImageView.setOnClickListener(mOnAvatarClickListener);
            displayGroupChatName(shareLeftHolderView.nameTextView, chatParsed.getName(), chatParsed.getFromRole());
            String title = chatDesign.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = mContext.getResources().getString(R.string.chat_title_sended_design);
            }
            String desc = chatDesign.getContent();
            String picUrl = chatDesign.getPhotoUrl();
            double totalPrice = chatDesign.getTotalPrice();
            String imageUrl;
            imageUrl = Util.getQiniuImageCenterUrl(picUrl, mChatShareImageWidth);
            if (shareLeftHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL) == null ||
                    !shareLeftHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL).equals(imageUrl)) {
                shareLeftHolderView.thumbnailImageView.setTag(R.id.TAG_IMAGE_URL, imageUrl);
                mImageLoader.displayImage(imageUrl, shareLeftHolderView.thumbnailImageView, ImageDisplayOptionEnum.CHAT_SHARE_IMAGE.getImageOption());
                shareLeftHolderView.bodyTitleTextView.setText(title);
                shareLeftHolderView.contentTextView.setText(desc);
                shareLeftHolderView.contentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnChatItemListener != null) {
                            mOnChatItemListener.onLayoutClick(position, chatParsed);
                        }
                    }
                });
                if (totalPrice > 0) {
                    shareLeftHolderView.extraTextView.setVisibility(View.VISIBLE);
                    shareLeftHolderView.extraTextView.setTextColor(Color.rgb(244, 67, 54));
                    shareLeftHolderView.extraTextView.setText(Util.getMoneyStr(totalPrice));
                } else {
                    shareLeftHolderView.extraTextView.setVisibility(View.GONE);
                }
                shareLeftHolderView.contentRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Binds a coupon card. Unlike most binders it writes no timestamp: the header shows a
     * sent-by-you title for the sender and is emptied for the receiver.
     */
    private void setChatCouponHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        CouponHolderView mCouponHolderView = (CouponHolderView) holderView;
        String title = "";
        if (isSender(chatParsed)) {
            title = mContext.getResources().getString(R.string.chat_title_sended_coupon);
            title = String.format(title, mContext.getResources().getString(R.string.you));
        }
        ChatCoupon chatCoupon = (ChatCoupon) chatParsed.getContentObject();
        String couponName = chatCoupon.getCouponName();
        String color = chatCoupon.getColor();
        double orderLimitValue = chatCoupon.getOrderLimitValue();
        double couponValue = chatCoupon.getCouponValue();
        long startTime = chatCoupon.getStartTime();
        long endTime = chatCoupon.getEndTime();
        int couponType = chatCoupon.getCouponType();
        String productName = chatCoupon.getProductName();

        // Type 2 shows a fixed present label with the product name, type 1 a cash line with the
        // coupon value, and type 0 a threshold line with the order limit and the value. Any other
        // type leaves both texts untouched.
        if (couponType == 2) {
            mCouponHolderView.descTextView.setText(R.string.coupon_present);
            mCouponHolderView.nameTextView.setText(productName);
        } else if (couponType == 1) {
            String desc = String.format(mCashCouponFormat, couponValue);
            mCouponHolderView.descTextView.setText(desc);
            mCouponHolderView.nameTextView.setText(couponName);
        } else if (couponType == 0) {
            // Example: orderLimitValue 100 and couponValue 20 fill the format's first and second
            // number slots in that order.
            String desc = String.format(mCouponFormat, orderLimitValue, couponValue);
            mCouponHolderView.descTextView.setText(desc);
            mCouponHolderView.nameTextView.setText(couponName);
        }

        // Both dates are formatted by TimeUtil.formatYmdPoint and placed into mTimeFormat, start
        // date first.
        String date = String.format(mTimeFormat, TimeUtil.formatYmdPoint(startTime), TimeUtil.formatYmdPoint(endTime));
        mCouponHolderView.headerTitleTextView.setText(title);
        mCouponHolderView.dateTextView.setText(date);
        // A coupon colour string becomes a rounded background through getCouponBackgroundDrawable.
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        if (!TextUtils.isEmpty(color)) {
            mCouponHolderView.backgroundLinearLayout.setBackgroundDrawable(getCouponBackgroundDrawable(color));
        } else {
            // Without a colour, a flat #F44336 fill is used, the same red written as rgb(244, 67,
            // 54) elsewhere in this adapter. This fallback has no rounded corners.
            mCouponHolderView.backgroundLinearLayout.setBackgroundColor(Color.parseColor("#F44336"));
        }
        mCouponHolderView.contentRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                return true;
            }
        });

        // Only sender holders carry send-state views, so the state update is limited to them.
        if (isSender(chatParsed)) {
            updateMsgSendState(chatParsed, holderView);
        }
    }

    /**
     * Binds a goods card. The product name goes in the body, the title line is hidden, and a red
     * price or price range is shown below.
     */
    private void setChatGoodsHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }

        final ChatGoods chatGoods = (ChatGoods) chatParsed.getContentObject();

        if (isSender(chatParsed)) {
            final ShareRightHolderView shareRightHolderView = (ShareRightHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), shareRightHolderView.avatarImageView, 0);
            shareRightHolderView.avatarImageView.setOnClickListener(mOnSelfAvatarClickListener);

            String title = chatGoods.getProductName();
            String picUrl = chatGoods.getProductPicUrl();
            double minPrice = chatGoods.getPrice();
            double maxPrice = chatGoods.getMaxPrice();

            String goodPriceStr = "";
            // A max price of 0, or one equal to the price, gives a single amount; otherwise the
            // lower of the two is written first. Example: price 99 and max 199 give 99 ~ 199, and
            // price 50 and max 30 give 30 ~ 50, with each amount passed through Util.getMoneyStr.
            if (maxPrice == 0 || maxPrice == minPrice) {
                goodPriceStr = Util.getMoneyStr(minPrice);
            } else if (maxPrice > minPrice) {
                goodPriceStr = Util.getMoneyStr(minPrice) + " ~ " + Util.getMoneyStr(maxPrice);
            } else {
                goodPriceStr = Util.getMoneyStr(maxPrice) + " ~ " + Util.getMoneyStr(minPrice);
            }
            String imageUrl;
            imageUrl = Util.getQiniuImageCenterUrl(picUrl, mChatShareImageWidth);
            if (shareRightHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL) == null ||
                    !shareRightHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL).equals(imageUrl)) {
                shareRightHolderView.thumbnailImageView.setTag(R.id.TAG_IMAGE_URL, imageUrl);
                mImageLoader.displayImage(imageUrl, shareRightHolderView.thumbnailImageView, ImageDisplayOptionEnum.CHAT_SHARE_IMAGE.getImageOption());
                // The body title line is hidden for goods, leaving the product name as the main
                // text.
                shareRightHolderView.bodyTitleTextView.setVisibility(View.GONE);
                shareRightHolderView.contentTextView.setText(title);
                shareRightHolderView.contentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnChatItemListener != null) {
                            mOnChatItemListener.onLayoutClick(position, chatParsed);
                        }
                    }
                });
                shareRightHolderView.extraTextView.setVisibility(View.VISIBLE);
                shareRightHolderView.extraTextView.setTextColor(Color.rgb(244, 67, 54));
                shareRightHolderView.extraTextView.setText(goodPriceStr);
                shareRightHolderView.contentRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                        return true;
                    }
                });
                updateMsgSendState(chatParsed, holderView);
            }
        } else {
            final ShareLeftHolderView shareLeftHolderView = (ShareLeftHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), shareLeftHolderView.avatarImageView, 1);
            shareLeftHolderView.avatarImageView.setTag(getRoleId(chatParsed));
            shareLeftHolderView.avatarImageView.setOnClickListener(mOnAvatarClickListener);
            displayGroupChatName(shareLeftHolderView.nameTextView, chatParsed.getName(), chatParsed.getFromRole());
            String title = chatGoods.getProductName();
            String picUrl = chatGoods.getProductPicUrl();
            double minPrice = chatGoods.getPrice();
            double maxPrice = chatGoods.getMaxPrice();

            String goodPriceStr = "";
            if (maxPrice == 0 || maxPrice == minPrice) {
                goodPriceStr = Util.getMoneyStr(minPrice);
            } else if (maxPrice > minPrice) {
                goodPriceStr = Util.getMoneyStr(minPrice) + " ~ " + Util.getMoneyStr(maxPrice);
            } else {
                goodPriceStr = Util.getMoneyStr(maxPrice) + " ~ " + Util.getMoneyStr(minPrice);
            }
            String imageUrl;
            imageUrl = Util.getQiniuImageCenterUrl(picUrl, mChatShareImageWidth);
            if (shareLeftHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL) == null ||
                    !shareLeftHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL).equals(imageUrl)) {
                shareLeftHolderView.thumbnailImageView.setTag(R.id.TAG_IMAGE_URL, imageUrl);
                mImageLoader.displayImage(imageUrl, shareLeftHolderView.thumbnailImageView, ImageDisplayOptionEnum.CHAT_SHARE_IMAGE.getImageOption());
                shareLeftHolderView.bodyTitleTextView.setVisibility(View.GONE);
                shareLeftHolderView.contentTextView.setText(title);
                shareLeftHolderView.contentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnChatItemListener != null) {
                            mOnChatItemListener.onLayoutClick(position, chatParsed);
                        }
                    }
                });
                shareLeftHolderView.extraTextView.setVisibility(View.VISIBLE);
                shareLeftHolderView.extraTextView.setTextColor(Color.rgb(244, 67, 54));
                shareLeftHolderView.extraTextView.setText(goodPriceStr);
                shareLeftHolderView.contentRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Binds the coupon-count line. It shows the coupon tag icon and uses the header text view as
     * the label, and a tap on it is reported through onCouponClick.
     */
    private void setChatCouponCountHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        IconTextHolderView iconTextHolderView = (IconTextHolderView) holderView;

        // For this type the content object is a boxed Integer holding the count, not a chat model.
        Integer couponCount = (Integer) chatParsed.getContentObject();

        iconTextHolderView.iconImageView.setVisibility(View.VISIBLE);
        iconTextHolderView.iconImageView.setImageResource(R.drawable.ic_coupon_tag);
        iconTextHolderView.headerTitleTextView.setVisibility(View.VISIBLE);
        // The count fills the customer_coupon_count_chat format resource.
        iconTextHolderView.headerTitleTextView.setText(mContext.getString(R.string.customer_coupon_count_chat, couponCount.intValue()));
        iconTextHolderView.headerTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChatItemListener != null) {
                    mOnChatItemListener.onCouponClick();
                }
            }
        });
    }

    /**
     * Binds a line with the pk tag icon, whose text is the message's String content object.
     * Tapping it opens a web page whose URL is taken from the raw JSON content.
     */
    private void setChatPKHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        IconTextHolderView iconTextHolderView = (IconTextHolderView) holderView;

        iconTextHolderView.iconImageView.setVisibility(View.VISIBLE);
        iconTextHolderView.iconImageView.setImageResource(R.drawable.ic_pk_tag);
        // The message is stored on the header, so the click handler reads the message of the row's
        // latest bind from the view.
        iconTextHolderView.headerTitleTextView.setTag(chatParsed);
        iconTextHolderView.headerTitleTextView.setVisibility(View.VISIBLE);
        iconTextHolderView.headerTitleTextView.setText((String) chatParsed.getContentObject());
        iconTextHolderView.headerTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatParsed tmpChatParsed = (ChatParsed) v.getTag();
                String url = "";
                // fastjson parses the raw content string. A null or empty object, or a missing url
                // key, leaves url empty, and the tap then does nothing.
                JSONObject msgObject = JSONObject.parseObject(tmpChatParsed.getContent());
                if (msgObject != null && !msgObject.isEmpty()) {
                    if (msgObject.containsKey("url")) {
                        url = msgObject.getString("url");
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    // Links in messages from id 8 get the same token parameter as the system
                    // image-text cards.
                    if (isSystemSender(tmpChatParsed)) {
                        url = UrlUtil.addParam(url, "token=" + mApp.getToken());
                    }
                    // WebViewActivity receives the URL under the extra key data.
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("data", url);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Binds a performance grid. It sets the avatar and long press for either side, then adds one
     * inflated cell per ChatPerformanceBean to the holder's GridLayout.
     */
    private void setChatPerformanceHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        GridLayout gridLayout;
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(
                    TimeUtil.getTime(chatParsed.getCreateTime(),
                            "2", 0));
        } else {
            holderView.headerTitleTextView
                    .setText(TimeUtil.getTime(System.currentTimeMillis(),
                            "2", 0));
        }
        if (isSender(chatParsed)) {
            final HolderView.GridRightHolderView gridRightHolderView = (HolderView.GridRightHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(),
                    gridRightHolderView.avatarImageView, 0);
            gridRightHolderView.avatarImageView
                    .setOnClickListener(mOnSelfAvatarClickListener);
            gridRightHolderView.contentLinearLayout
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            mOnChatItemListener.onLayoutLongClick(position,
                                    chatParsed);
                            return true;
                        }
                    });
            gridLayout = gridRightHolderView.gridLayout;

        } else {
            final HolderView.GridLeftHolderView gridLeftHolderView = (HolderView.GridLeftHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(),
                    gridLeftHolderView.avatarImageView, 1);

            gridLeftHolderView.avatarImageView
                    .setTag(getRoleId(chatParsed));
            gridLeftHolderView.avatarImageView
                    .setOnClickListener(mOnAvatarClickListener);
            gridLeftHolderView.contentLinearLayout
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            mOnChatItemListener.onLayoutLongClick(position,
                                    chatParsed);
                            return true;
                        }
                    });
            displayGroupChatName(gridLeftHolderView.nameTextView,
                    chatParsed.getName(), chatParsed.getFromRole());
            gridLayout = gridLeftHolderView.gridLayout;

        }

        ChatPerformance chatPerformance = (ChatPerformance) chatParsed
                .getContentObject();
        // A null data list adds no cells.
        List<ChatPerformanceBean> list = chatPerformance.getData();
        if (list != null) {
            View view;
            for (int i = 0; i < list.size(); i++) {
                ChatPerformanceBean chatPerformanceBean = list.get(i);
                // Inflating with a null parent means the cell's root layout attributes from XML
                // are not applied. GridLayout gives the cell default params when it is added.
                view = LayoutInflater
                        .from(mContext)
                        .inflate(
                                R.layout.item_chat_grid_perfemence_item,
                                null);
                ((TextView) view.findViewById(R.id.title_text_view))
                        .setText(chatPerformanceBean
                                .getTitle());

                // A bean with no content is skipped after its cell has been inflated and titled,
                // so that cell is never added.
                if (chatPerformanceBean.getContent() == null) {
                    continue;
                }
                // The value reads content/unit, with only the content part coloured red. Example:
                // content 12 and unit pcs give 12/pcs with the first 2 characters coloured.
                String resultStr = chatPerformanceBean.getContent()
                        + "/"
                        + chatPerformanceBean.getUnit();
                SpannableString spannableString = SpanUtil
                        .setForegroundColorSpan(
                                resultStr,
                                0,
                                chatPerformanceBean.getContent()
                                        .length(),
                                Color.rgb(244, 67, 54));
                ((TextView) view.findViewById(R.id.value_text_view))
                        .setText(spannableString);
                gridLayout.addView(view);
            }
        }
    }

    /**
     * Binds an order card: a thumbnail, a title line with the order code, the goods name, and two
     * detail lines in red.
     */
    private void setChatOrderHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }

        final ChatOrder chatOrder = (ChatOrder) chatParsed.getContentObject();

        if (isSender(chatParsed)) {
            final ShareRightHolderView shareRightHolderView = (ShareRightHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), shareRightHolderView.avatarImageView, 0);
            shareRightHolderView.avatarImageView.setOnClickListener(mOnSelfAvatarClickListener);

            String picUrl = chatOrder.getGoodsPic();
            String title = chatOrder.getGoodsName();
            String desc1 = chatOrder.getNormal1();
            String desc2 = chatOrder.getNormal2();

            // The two detail fields are joined with the platform line separator, so they show as
            // two lines.
            String extraText = desc1 + System.getProperty("line.separator") + desc2;
            final String imageUrl;
            imageUrl = Util.getQiniuImageCenterUrl(picUrl, mChatShareImageWidth);
            if (shareRightHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL) == null ||
                    !shareRightHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL).equals(imageUrl)) {
                shareRightHolderView.thumbnailImageView.setTag(R.id.TAG_IMAGE_URL, imageUrl);
                mImageLoader.displayImage(imageUrl, shareRightHolderView.thumbnailImageView, ImageDisplayOptionEnum.CHAT_SHARE_IMAGE.getImageOption());
                // The goods binder hides this same title view, so it is switched back on here.
                shareRightHolderView.bodyTitleTextView.setText("订单号：" + chatOrder.getOrderCode());
                shareRightHolderView.bodyTitleTextView.setVisibility(View.VISIBLE);
                shareRightHolderView.contentTextView.setText(title);
                shareRightHolderView.contentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnChatItemListener != null) {
                            mOnChatItemListener.onLayoutClick(position, chatParsed);
                        }
                    }
                });
                shareRightHolderView.extraTextView.setVisibility(View.VISIBLE);
                shareRightHolderView.extraTextView.setTextColor(Color.rgb(244, 67, 54));
                shareRightHolderView.extraTextView.setText(extraText);
                shareRightHolderView.contentRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                        return true;
                    }
                });
                updateMsgSendState(chatParsed, holderView);
            }
        } else {
            final ShareLeftHolderView shareLeftHolderView = (ShareLeftHolderView) holderView;
            displayHeadImage(chatParsed.getAvatar(), shareLeftHolderView.avatarImageView, 1);
            shareLeftHolderView.avatarImageView.setTag(getRoleId(chatParsed));
            shareLeftHolderView.avatarImageView.setOnClickListener(mOnAvatarClickListener);
            displayGroupChatName(shareLeftHolderView.nameTextView, chatParsed.getName(), chatParsed.getFromRole());
            String picUrl = chatOrder.getGoodsPic();
            String title = chatOrder.getGoodsName();
            String desc1 = chatOrder.getNormal1();
            String desc2 = chatOrder.getNormal2();

            String extraText = desc1 + System.getProperty("line.separator") + desc2;
            String imageUrl;
            imageUrl = Util.getQiniuImageCenterUrl(picUrl, mChatShareImageWidth);
            if (shareLeftHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL) == null ||
                    !shareLeftHolderView.thumbnailImageView.getTag(R.id.TAG_IMAGE_URL).equals(imageUrl)) {
                shareLeftHolderView.thumbnailImageView.setTag(R.id.TAG_IMAGE_URL, imageUrl);
                mImageLoader.displayImage(imageUrl, shareLeftHolderView.thumbnailImageView, ImageDisplayOptionEnum.CHAT_SHARE_IMAGE.getImageOption());
                shareLeftHolderView.bodyTitleTextView.setText("订单号：" + chatOrder.getOrderCode());
                shareLeftHolderView.bodyTitleTextView.setVisibility(View.VISIBLE);
                shareLeftHolderView.contentTextView.setText(title);
                shareLeftHolderView.contentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnChatItemListener != null) {
                            mOnChatItemListener.onLayoutClick(position, chatParsed);
                        }
                    }
                });
                shareLeftHolderView.extraTextView.setVisibility(View.VISIBLE);
                shareLeftHolderView.extraTextView.setTextColor(Color.rgb(244, 67, 54));
                shareLeftHolderView.extraTextView.setText(extraText);
                shareLeftHolderView.contentRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Binds a grab-order card with an orange gradient, the payment amount and a subtitle; a tap
     * goes to onLayoutClick.
     */
    private void setChatGrabOrderHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }

        final GrabHolderView grabHolderView = (GrabHolderView) holderView;
        final ChatGrabOrder chatGrabOrder = (ChatGrabOrder) chatParsed.getContentObject();

        grabHolderView.grabTypeTextView.setText("抢单消息");
        // The gradient runs from #FF5607 to #FFBA07, and the action text below reuses the first
        // colour.
        grabHolderView.bodyRelativeLayout.setBackgroundDrawable(getGrabBackgroundDrawable(Color.parseColor("#FF5607"), Color.parseColor("#FFBA07")));
        // Util.formatMoney output is followed by the yuan unit character.
        grabHolderView.titleTextView.setText(Util.formatMoney(chatGrabOrder.getPayment()) + "元");
        // The message's own content is shown only when a platform or supplier reward is above zero
        // and the content is not empty. Every other case shows the fixed default line.
        if (chatGrabOrder.getRewardPlatform() > 0 || chatGrabOrder.getRewardSupplier() > 0) {
            if (TextUtils.isEmpty(chatGrabOrder.getContent())) {
                grabHolderView.subTitleTextView.setText("每天抢个单，早晨加个蛋");
            } else {
                grabHolderView.subTitleTextView.setText(chatGrabOrder.getContent());
            }
        } else {
            grabHolderView.subTitleTextView.setText("每天抢个单，早晨加个蛋");
        }
        grabHolderView.actionTextView.setText("立即抢单");
        grabHolderView.actionTextView.setTextColor(Color.parseColor("#FF5607"));
        grabHolderView.bodyRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChatItemListener != null) {
                    mOnChatItemListener.onLayoutClick(position, chatParsed);
                }
            }
        });
        grabHolderView.bodyRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                return true;
            }
        });
    }

    /**
     * Binds a one-line success notice. The String content object becomes the header text, and the
     * icon is left untouched.
     */
    private void setChatGrabOrderSuccessHolderView(int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        IconTextHolderView iconTextHolderView = (IconTextHolderView) holderView;

        iconTextHolderView.headerTitleTextView.setTag(chatParsed);
        iconTextHolderView.headerTitleTextView.setVisibility(View.VISIBLE);
        iconTextHolderView.headerTitleTextView.setText((String) chatParsed.getContentObject());
    }

    /**
     * Binds an order-info card whose body lists the order code, recipient name and contact number,
     * one per line, with a fixed action label.
     */
    private void setChatGrabOrderInfoHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }

        final ChatGrabOrderInfoHolderView chatGrabOrderInfoHolderView = (ChatGrabOrderInfoHolderView) holderView;
        final ChatGrabOrderInfo chatGrabOrderInfo = (ChatGrabOrderInfo) chatParsed.getContentObject();

        String content = "订单号：" + chatGrabOrderInfo.getOrderCode() + System.getProperty("line.separator")
                + "姓名：" + chatGrabOrderInfo.getReceivePersonName() + System.getProperty("line.separator")
                + "联系方式：" + chatGrabOrderInfo.getReceiveMobile();
        chatGrabOrderInfoHolderView.contentTextView.setText(content);
        chatGrabOrderInfoHolderView.actionTextView.setText("查看订单详情");
        chatGrabOrderInfoHolderView.contentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChatItemListener != null) {
                    mOnChatItemListener.onLayoutClick(position, chatParsed);
                }
            }
        });
        chatGrabOrderInfoHolderView.contentLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                return true;
            }
        });
    }

    /**
     * Binds a grab-consult card with a blue gradient from #4372E3 to #749DFA, a hidden title and
     * the content as the subtitle.
     */
    private void setChatGrabConsultHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }

        final GrabHolderView grabHolderView = (GrabHolderView) holderView;
        final ChatGrabConsult chatGrabConsult = (ChatGrabConsult) chatParsed.getContentObject();

        grabHolderView.grabTypeTextView.setText("抢咨询消息");
        grabHolderView.bodyRelativeLayout.setBackgroundDrawable(getGrabBackgroundDrawable(Color.parseColor("#4372E3"), Color.parseColor("#749DFA")));
        // The title is hidden because this card has no amount, while the grab-order binder sets
        // text on the same view.
        grabHolderView.titleTextView.setVisibility(View.GONE);
        grabHolderView.subTitleTextView.setText(chatGrabConsult.getContent());
        grabHolderView.actionTextView.setText("抢咨询消息");
        grabHolderView.actionTextView.setTextColor(Color.parseColor("#4372E3"));
        grabHolderView.bodyRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChatItemListener != null) {
                    mOnChatItemListener.onLayoutClick(position, chatParsed);
                }
            }
        });
        grabHolderView.bodyRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                return true;
            }
        });
    }

    /**
     * Same binding as setChatGrabOrderSuccessHolderView, used for the consult success type.
     */
    private void setChatGrabConsultSuccessHolderView(int position, BaseHolderView holderView, ChatParsed chatParsed) {
        IconTextHolderView iconTextHolderView = (IconTextHolderView) holderView;

        iconTextHolderView.headerTitleTextView.setTag(chatParsed);
        iconTextHolderView.headerTitleTextView.setVisibility(View.VISIBLE);
        iconTextHolderView.headerTitleTextView.setText((String) chatParsed.getContentObject());
    }

    /**
     * Binds a group notice card. The title is built from the boss name plus a fixed announcement
     * phrase, and the notice text goes below it.
     */
    private void setChatNoticeHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }
        final NoticeHolderView noticeHolderView = (NoticeHolderView) holderView;
        final ChatNotice chatNotice = (ChatNotice) chatParsed.getContentObject();

        noticeHolderView.titleTextView.setText(chatNotice.getBossName() + " 发布了一条群公告");
        noticeHolderView.contentTextView.setText(chatNotice.getContent());

        noticeHolderView.contentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChatItemListener != null) {
                    mOnChatItemListener.onLayoutClick(position, chatParsed);
                }
            }
        });
        noticeHolderView.contentLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                return true;
            }
        });
    }

    /**
     * Binds a log card with the log text below the title; taps and long presses go to the listener
     * like the other cards.
     */
    private void setChatLogHolderView(final int position, BaseHolderView holderView, final ChatParsed chatParsed) {
        if (chatParsed.getCreateTime() != 0) {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(chatParsed.getCreateTime(), "2", 0));
        } else {
            holderView.headerTitleTextView.setText(TimeUtil.getTime(System.currentTimeMillis(), "2", 0));
        }
        final ChatLogHolderView chatLogHolderView = (ChatLogHolderView) holderView;
        final ChatLog chatLog = (ChatLog) chatParsed.getContentObject();

        // The title is a fixed string, not taken from the message.
        chatLogHolderView.titleTextView.setText("抢咨询成功");
        chatLogHolderView.contentTextView.setText(chatLog.getText());

        chatLogHolderView.contentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChatItemListener != null) {
                    mOnChatItemListener.onLayoutClick(position, chatParsed);
                }
            }
        });
        chatLogHolderView.contentLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnChatItemListener.onLayoutLongClick(position, chatParsed);
                return true;
            }
        });
    }

    /**
     * Only mode 1 shows the sender name, with null shown as empty. Role 1 recolours it with
     * dominant_color, while other roles keep whatever colour the view already has. In other modes
     * the label is left as inflated.
     */
    private void displayGroupChatName(TextView nameTextView, String name, int fromRole) {
        if (mType == 1) {
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(name == null ? "" : name);
            if (fromRole == 1) {
                nameTextView.setTextColor(mContext.getResources().getColor(R.color.dominant_color));
            }
        }
    }

    /**
     * The role id reported on avatar taps is simply the message's from id.
     */
    private long getRoleId(ChatParsed chatParsed) {
        return chatParsed.getFrom();
    }

    /**
     * 显示消息来源渠道，渠道ID为1或2时显示对应文字，其它隐藏
     */
    private void showMsgChannel(BaseChat chat, TextView channelTV) {
        // Only mode 0 touches the label; in other modes its visibility stays as the layout set it.
        if (mType == 0) {
            channelTV.setVisibility(View.VISIBLE);
            switch (chat.getChannelId()) {
                case 1:
                    channelTV.setText(R.string.channel_wechat);
                    break;
                case 2:
                    channelTV.setText(R.string.channel_web);
                    break;
                default:
                    channelTV.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Shows the send state on sender holders. Status 0 hides the error icon and spinner, 1 shows a
     * tappable resend icon, and 2 or 3 show the spinner; any other status changes nothing. Photo
     * rows also toggle their progress text.
     */
    private void updateMsgSendState(final ChatParsed chatParsed, BaseHolderView holderView) {
        BaseRightHolderView baseRightHolderView = (BaseRightHolderView) holderView;
        switch (chatParsed.getStatus()) {
            case 0:
                baseRightHolderView.sendErrorImageView.setVisibility(View.GONE);
                baseRightHolderView.progressBar.setVisibility(View.GONE);
                // The photo check guards the cast to PhotoRightHolderView, since only sender photo
                // rows have that holder class.
                if (chatParsed.getContentType() == 1 && isSender(chatParsed)) {
                    PhotoRightHolderView photoRightHolderView = (PhotoRightHolderView) holderView;
                    photoRightHolderView.progressTextView.setVisibility(View.GONE);
                }
                break;
            case 1:
                baseRightHolderView.sendErrorImageView.setImageResource(R.drawable.flag_send_again);
                baseRightHolderView.sendErrorImageView.setVisibility(View.VISIBLE);
                // The retry listener captures this message, so it is set again on every bind with
                // status 1.
                baseRightHolderView.sendErrorImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnChatItemListener != null) {
                            mOnChatItemListener.onRetry(chatParsed);
                        }
                    }
                });
                baseRightHolderView.progressBar.setVisibility(View.GONE);
                if (chatParsed.getContentType() == 1 && isSender(chatParsed)) {
                    PhotoRightHolderView photoRightHolderView = (PhotoRightHolderView) holderView;
                    photoRightHolderView.progressTextView.setVisibility(View.GONE);
                }
                break;
            case 2:
            case 3:
                baseRightHolderView.sendErrorImageView.setVisibility(View.GONE);
                baseRightHolderView.progressBar.setVisibility(View.VISIBLE);
                if (chatParsed.getContentType() == 1 && isSender(chatParsed)) {
                    PhotoRightHolderView photoRightHolderView = (PhotoRightHolderView) holderView;
                    photoRightHolderView.progressTextView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Collects the URLs of every photo message in list order for the image viewer, skipping all
     * other messages.
     */
    private ArrayList<String> getChatImageList() {
        ArrayList<String> mList = new ArrayList<>();
        for (ChatParsed chatParsed : mChatParsedList) {
            if (chatParsed.getContentType() != 1) {
                continue;
            }
            ChatImage content = (ChatImage) chatParsed.getContentObject();
            // The URL is added as stored on the message, whether remote or a local path.
            mList.add(content.getUrl());
        }
        return mList;
    }

    /**
     * Starts the voice animation on the tapped bubble and records it as the playing message, so a
     * later click or onPlayFinish can find and stop it. Type 1 uses anim_audio_left and type 0
     * uses anim_audio_right; any other type records the state but starts no animation.
     */
    private void startAnim(final ImageView img, final ChatParsed chatParsed, final int type) {
        if (img == null || chatParsed == null) {
            return;
        }

        mPlayingMsg = chatParsed;
        mLastImageView = img;
        mLastType = type;
        mCurrentImageView = img;
        mCurrentType = type;
        mAnimation = null;
        if (type == 1) {
            img.setImageDrawable(null);
            img.setImageResource(R.drawable.anim_audio_left);
            // The cast requires the drawable resource to be an AnimationDrawable.
            mAnimation = (AnimationDrawable) img.getDrawable();
            mAnimation.start();//执行动画
        } else if (type == 0) {
            img.setImageDrawable(null);
            img.setImageResource(R.drawable.anim_audio_right);
            mAnimation = (AnimationDrawable) img.getDrawable();
            mAnimation.start();//执行动画
        }
    }

    /**
     * Stops the running animation, if any, and restores the resting frame for the bubble side.
     * Exceptions, such as a null image view, are caught and printed, so cleanup does not crash the
     * list.
     */
    private void stopAnim(ImageView img, int type) {
        try {
            if (mAnimation != null && mAnimation.isRunning()) {
                mAnimation.stop();//停止动画
            }
            mAnimation = null;

            if (type == 1) {
                img.setImageResource(R.drawable.img_voice_left_f3);
            } else if (type == 0) {
                img.setImageResource(R.drawable.img_voice_right_f3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by AudioManagerUtil when playback ends. It clears the playing flag and message and
     * stops the animation on the view recorded by the last startAnim.
     */
    @Override
    public void onPlayFinish(boolean success, int what, int extra) {
        mPlayingMsg = null;
        mIsPlaying = false;
        stopAnim(mCurrentImageView, mCurrentType);
    }

    /**
     * Finds the local file for a voice message and plays it, or downloads it when missing. The
     * download branch does not start playback; a later tap plays the file once it exists.
     */
    private void startPlayAudioMessage(final ChatParsed chatParsed, ImageView v, int type, TextView textView) {
        ChatAudio chatAudio = (ChatAudio) chatParsed.getContentObject();
        final String audioUrl = chatAudio.getUrl();
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }

        String filePath;
        // URLs that already start with Constants.SDCARD_ROOT are local paths. Anything else is
        // mapped to a local path by mAudioManagerUtil.getAudioPath.
        if (audioUrl.startsWith(Constants.SDCARD_ROOT)) {
            filePath = audioUrl;
        } else {
            filePath = mAudioManagerUtil.getAudioPath(audioUrl);
        }

        if (FileUtil.isFileExist(filePath)) {
            // Missing metadata is rebuilt from the file. SendMsgUtils builds a content map, its
            // JSON replaces the message content, its content entry is parsed into a new ChatAudio,
            // and the message state is set to 2 and written to the database.
            if (chatAudio.getMeta() == null) {
                final File audioFile = new File(filePath);
                Map<String, Object> map = SendMsgUtils.buildAudioMsgContentMap(audioFile, audioFile.getAbsolutePath());
                map.put("channelId", chatAudio.getChannelId());
                String jsonStr = JSONObject.toJSONString(map);
                chatParsed.setContent(jsonStr);
                //update duration
                ChatAudio tempChatAudio = JSONObject.parseObject(JSONObject.toJSONString(map.get("content")), ChatAudio.class);
                if (tempChatAudio.getMeta() != null) {
                    int duration = tempChatAudio.getMeta().getDuration() / 1000;
                    if (duration > 0 && textView != null) {
                        textView.setText(String.valueOf(duration) + "''");
                    }
                }
                // channelId was added to the outer map, not to its content entry, so it is copied
                // onto the rebuilt object by hand.
                tempChatAudio.setChannelId(chatAudio.getChannelId());
                chatParsed.setContentObject(tempChatAudio);

                chatParsed.setState(2);
                TalkMessageDbHelper.updateChatAudio(mApp.getDaoSession(), ParseUtil.convertChatParsed(chatParsed));
            } else if (type == 0 && mApp != null) {
                if (chatParsed.getState() != 2) {
                    chatParsed.setState(2);
                    TalkMessageDbHelper.setMessageReadedState(mApp.getDaoSession(), ParseUtil.convertChatParsed(chatParsed));
                }
            }
            // mIsPlaying takes the value startPlay returns, so a false result leaves playback
            // marked as stopped.
            mIsPlaying = mAudioManagerUtil.startPlay(filePath, this);
            startAnim(v, chatParsed, type);
        } else {
            // A single downloader is created on first need and reused after that.
            if (mHttpDownloader == null) {
                mHttpDownloader = new HttpDownLoader(mContext);
            }
            // mIsPlaying stays true after this branch although nothing plays; onAudioMessageClick
            // handles that case on the next tap.
            mHttpDownloader.urlDownloadToFile(audioUrl, filePath);
        }
    }

    /**
     * Toggles voice playback. When idle, it starts the tapped message; when playing, it stops the
     * current one and then starts the tapped message unless it is the one just stopped. Example:
     * with A playing, a tap on B stops A and plays B, and a second tap on B stops B and plays
     * nothing.
     */
    private void onAudioMessageClick(ChatParsed chatParsed, ImageView imageView, int type, TextView textView) {

        if (chatParsed == null) {
            return;
        }

        if (!mIsPlaying) {
            // The flag is raised before the call. startPlayAudioMessage replaces it with
            // startPlay's result when the file exists, and leaves it raised when it only starts a
            // download.
            mIsPlaying = true;
            startPlayAudioMessage(chatParsed, imageView, type, textView);
        } else {
            // mPlayingMsg can be null while mIsPlaying is true, after a tap that only started a
            // download. In that case nothing is stopped, and the comparison below decides what
            // happens.
            if (mPlayingMsg != null) {
                //停止当前正在播放的，播放最后点击的那条录音
                mAudioManagerUtil.stopPlay();
                mIsPlaying = false;
                if (mLastImageView != null) {
                    stopAnim(mLastImageView, mLastType);
                }
                mLastPlayingMsg = mPlayingMsg;
                mPlayingMsg = null;
            }
            // An identity comparison: the same ChatParsed object counts as a second tap on the
            // playing bubble and ends in silence. mLastPlayingMsg is never cleared, so it can hold
            // a message from an earlier round.
            if (mLastPlayingMsg != chatParsed) {
                startPlayAudioMessage(chatParsed, imageView, type, textView);
            }
        }

    }

    /**
     * Used for the current user's avatar on later binds.
     */
    public void setMyAvatarUrl(String url) {
        mMyAvatarUrl = url;
    }

    /**
     * Loads an avatar unless the view's TAG_AVATAR_URL tag already equals the given headPic. Type
     * 0 draws the current user's avatar from mMyAvatarUrl, and any other type draws headPic. The
     * tag is then set to the built avatar URL.
     */
    private void displayHeadImage(String headPic, ImageView imageView, int type) {
        if (imageView != null) {
            if (imageView.getTag(R.id.TAG_AVATAR_URL) == null ||
                    !imageView.getTag(R.id.TAG_AVATAR_URL).equals(headPic)) {
                String avatarUrl;
                if (type == 0) {//self
                    avatarUrl = Util.getAvatarUrl(mMyAvatarUrl, mAvatarWidth);
                } else {
                    avatarUrl = Util.getAvatarUrl(headPic, mAvatarWidth);
                }
                imageView.setTag(R.id.TAG_AVATAR_URL, avatarUrl);
                mImageLoader.displayImage(avatarUrl, imageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
            }
        }
    }

    private String convertImageUrl(String url, int imageWidth) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                url = Util.getQiniuImageUrl(url, imageWidth);
            } else {
                url = "file://" + url;
            }
        }
        return url;
    }

    /**
     * item内容的拥有者是IM端用户吗
     */
    private boolean isSender(final ChatParsed chatParsed) {
        // Both branches reduce to the same test, from equal to mSalesId, so in every mode a
        // message goes on the right exactly when that id sent it. A null message is never the
        // sender.
        boolean result = true;
        if (chatParsed == null) {
            result = false;
        } else if (mType == 0
                || mType == 2
                || mType == 8) {
            result = mSalesId == chatParsed.getFrom();
        } else if (mSalesId != chatParsed.getFrom()) {
            result = false;
        }
        return result;
    }

    /**
     * Treats from id 8 as the system sender. getConvertView compares the same literal value and
     * must stay in step with this check.
     */
    private boolean isSystemSender(final ChatParsed chatParsed){
        return  8l == chatParsed.getFrom();
    }

    /**
     * Shared by every sender avatar; it does not look at which row was tapped.
     */
    private View.OnClickListener mOnSelfAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnChatItemListener != null) {
                mOnChatItemListener.onSelfAvatarClick();
            }
        }
    };

    /**
     * Reads the sender id that the binders stored as the view's plain tag, and ignores avatars
     * without a tag.
     */
    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnChatItemListener == null || v.getTag() == null) {
                return;
            }
            mOnChatItemListener.onAvatarClick((Long) v.getTag());
        }
    };

    /**
     * Builds the full photo list on each tap, then finds the tapped photo's index by
     * case-insensitive URL match. Duplicates resolve to the first occurrence, and a miss leaves
     * -1. Example: with photos a, b, a, a tap on the third still reports index 0.
     */
    private View.OnClickListener mOnImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatParsed chatParsed = (ChatParsed) v.getTag(R.id.TAG_CHAT_INFO);
            if (chatParsed == null) {
                return;
            }
            ArrayList<String> imgUrlList = getChatImageList();
            ChatImage chatImage = (ChatImage) chatParsed.getContentObject();
            String url = chatImage.getUrl();
            int position = -1;
            for (int i = 0; i < imgUrlList.size(); i++) {
                if (url.equalsIgnoreCase(imgUrlList.get(i))) {
                    position = i;
                    break;
                }
            }
            if (mOnChatItemListener != null) {
                mOnChatItemListener.onImageClick(imgUrlList, position);
            }
        }
    };

    /**
     * A non-null plain tag on the text view consumes one link click: the tag is cleared and the
     * listener is not called, so the next click goes through.
     */
    private NoLineClickableSpan.OnClickableSpanListener mOnClickableSpanListener = new NoLineClickableSpan.OnClickableSpanListener() {
        @Override
        public void onClick(View widget, String url) {
            if (widget.getTag() != null) {
                widget.setTag(null);
                return;
            }
            if (mOnChatItemListener != null) {
                mOnChatItemListener.onClickableSpanClick(url);
            }
        }
    };

    public void setOnChatItemListener(OnChatItemListener onChatItemListener) {
        mOnChatItemListener = onChatItemListener;
    }

    /**
     * Takes effect the next time getView draws that row.
     */
    public void setFixedPosition(int position) {
        fixedPosition = position;
    }

    /**
     * Builds a solid rounded rectangle filled with the coupon colour.
     */
    private Drawable getCouponBackgroundDrawable(String color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();

        // RoundRectShape reads eight radii as x,y pairs going clockwise from the top-left corner:
        // top-left, top-right, bottom-right, bottom-left. The dimension resources are written here
        // in that same order.
        float[] rids = new float[8];
        rids[0] = mContext.getResources().getDimension(R.dimen.coupon_top_left_radius);
        rids[1] = mContext.getResources().getDimension(R.dimen.coupon_top_left_radius);
        rids[2] = mContext.getResources().getDimension(R.dimen.coupon_top_right_radius);
        rids[3] = mContext.getResources().getDimension(R.dimen.coupon_top_right_radius);
        rids[4] = mContext.getResources().getDimension(R.dimen.coupon_bottom_right_radius);
        rids[5] = mContext.getResources().getDimension(R.dimen.coupon_bottom_right_radius);
        rids[6] = mContext.getResources().getDimension(R.dimen.coupon_bottom_left_radius);
        rids[7] = mContext.getResources().getDimension(R.dimen.coupon_bottom_left_radius);

        // Null inset and inner radii give a filled shape with no hole.
        RoundRectShape roundRectShape = new RoundRectShape(rids, null, null);
        shapeDrawable.setShape(roundRectShape);
        int colorInt = Color.parseColor(color);
        shapeDrawable.getPaint().setColor(colorInt);

        return shapeDrawable;
    }

    /**
     * Builds a gradient rectangle running diagonally from top-left to bottom-right with
     * grab_radius corners, wrapped in a StateListDrawable.
     */
    private Drawable getGrabBackgroundDrawable(int beginColor, int endColor) {
        StateListDrawable selector = new StateListDrawable();

        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{beginColor, endColor});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(mContext.getResources().getDimension(R.dimen.grab_radius));
        // An empty state set matches every state, so the gradient shows whether or not the card is
        // pressed.
        selector.addState(new int[]{}, drawable);

        return selector;
    }

}
