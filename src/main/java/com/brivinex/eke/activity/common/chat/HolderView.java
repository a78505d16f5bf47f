/*
 * Field-only holder classes for the chat list, one per message kind, each holding the views its
 * row needs. Every class extends BaseHolderView, directly or through BaseRightHolderView, so each
 * row has a header title. Six classes extend BaseRightHolderView; the other eleven extend
 * BaseHolderView directly and add their own views, with received text, photo, voice, share and
 * grid rows adding the sender's avatar and name.
 */
package com.brivinex.eke.activity.common.chat;

import android.support.v7.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The view holders of the chat list's rows, one per kind of message; rows sent by the user
 * (right) also show the send state.
 */
public interface HolderView {

    /**
     * The header title is the one view every row kind shares.
     */
    class BaseHolderView {
        public TextView headerTitleTextView;
    }

    /**
     * Outgoing rows keep the user's avatar and the send-error icon, progress bar and status text
     * in one place, so the send state is bound the same way for each kind.
     */
    class BaseRightHolderView extends BaseHolderView {
        public TextView footerTitleTextView;
        public ImageView avatarImageView;
        public ImageView sendErrorImageView;
        public ProgressBar progressBar;
        public TextView messageStatusTextView;
    }

    class TextRightHolderView extends BaseRightHolderView {
        public LinearLayout contentLinearLayout;
        public TextView contentTextView;
    }

    /**
     * Besides the photo, an outgoing photo row has a progress text of its own.
     */
    class PhotoRightHolderView extends BaseRightHolderView {
        public RelativeLayout contentRelativeLayout;
        public ImageView photoImageView;
        public TextView progressTextView;
    }

    class VoiceRightHolderView extends BaseRightHolderView {
        public LinearLayout contentLinearLayout;
        public TextView voiceLengthTextView;
        public ImageView voiceImageView;
    }

    class ShareRightHolderView extends BaseRightHolderView {
        public RelativeLayout contentRelativeLayout;
        public TextView bodyTitleTextView;
        public ImageView thumbnailImageView;
        public TextView contentTextView;
        public TextView extraTextView;
    }

    /**
     * A coupon row is built on the outgoing base and carries a coloured background plus
     * description, name and date texts.
     */
    class CouponHolderView extends BaseRightHolderView {
        public RelativeLayout contentRelativeLayout;
        public LinearLayout backgroundLinearLayout;
        public TextView descTextView;
        public TextView nameTextView;
        public TextView dateTextView;
    }

    /**
     * Notice rows have no avatar or name, only a title and content inside a container.
     */
    class NoticeHolderView extends BaseHolderView {
        public LinearLayout contentLinearLayout;
        public TextView titleTextView;
        public TextView contentTextView;
    }

    /**
     * Adds just an icon to the header.
     */
    class IconTextHolderView extends BaseHolderView {
        public ImageView iconImageView;
    }

    /**
     * Grid rows hold a support-library GridLayout for several cells in one message.
     */
    class GridRightHolderView extends BaseRightHolderView {
        public LinearLayout contentLinearLayout;
        public GridLayout gridLayout;
    }

    class TextLeftHolderView extends BaseHolderView {
        public ImageView avatarImageView;
        public TextView nameTextView;
        public LinearLayout contentLinearLayout;
        public TextView contentTextView;
        public TextView channelTextView;
    }

    class PhotoLeftHolderView extends BaseHolderView {
        public ImageView avatarImageView;
        public TextView nameTextView;
        public RelativeLayout contentRelativeLayout;
        public ImageView photoImageView;
        public TextView channelTextView;
    }

    class VoiceLeftHolderView extends BaseHolderView {
        public ImageView avatarImageView;
        public TextView nameTextView;
        public LinearLayout contentLinearLayout;
        public TextView voiceLengthTextView;
        /**
         * Of the received rows, only the voice row has a read marker image.
         */
        public ImageView readImageView;
        public ImageView voiceImageView;
        public TextView channelTextView;
    }

    /**
     * An image-and-text row with a body container, an image and a text, and no sender avatar or
     * name.
     */
    class FennonixImageTextHolderView extends BaseHolderView {
        public RelativeLayout bodyRelativeLayout;
        public ImageView contentImageView;
        public TextView contentTextView;
    }

    class ShareLeftHolderView extends BaseHolderView {
        public ImageView avatarImageView;
        public TextView nameTextView;
        public RelativeLayout contentRelativeLayout;
        public TextView bodyTitleTextView;
        public ImageView thumbnailImageView;
        public TextView contentTextView;
        public TextView extraTextView;
        public TextView channelTextView;
    }

    /**
     * A row with a type label, title, subtitle and action text.
     */
    class GrabHolderView extends BaseHolderView {
        public RelativeLayout bodyRelativeLayout;
        public TextView grabTypeTextView;
        public TextView titleTextView;
        public TextView subTitleTextView;
        public TextView actionTextView;
    }

    /**
     * A container with title, content and an action text.
     */
    class ChatGrabOrderInfoHolderView extends BaseHolderView {
        public LinearLayout contentLinearLayout;
        public TextView titleTextView;
        public TextView contentTextView;
        public TextView actionTextView;
    }

    /**
     * Unlike the other received rows with a sender, the grid row has no channel label.
     */
    class GridLeftHolderView extends BaseHolderView {
        public ImageView avatarImageView;
        public TextView nameTextView;
        public LinearLayout contentLinearLayout;
        public GridLayout gridLayout;
    }

    /**
     * Same shape as the notice row: a container, title and content.
     */
    class ChatLogHolderView extends BaseHolderView {
        public LinearLayout contentLinearLayout;
        public TextView titleTextView;
        public TextView contentTextView;
    }
}
