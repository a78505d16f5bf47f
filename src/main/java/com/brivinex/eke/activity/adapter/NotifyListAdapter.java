/*
 * Binds a list of NotifyDetail records into a RecyclerView, choosing one of four row layouts from
 * each record's numeric type. getItemViewType maps the type to a template code, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder reads the same record again by
 * position to fill it. Rows with delete, detail or action controls store the record itself as that
 * view's tag. Three shared click listeners read the record back from the tag, look up its list
 * index and pass both to the single OnItemActionListener registered through
 * setOnItemActionListener. Images are loaded through the shared Universal Image Loader singleton.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.db.NotifyDetailTableHelper;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.db.dao.NotifyDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fennonix.lib.manager.common.utils.TimeUtil;

import java.util.List;

public class NotifyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and compared in both onCreateViewHolder and
     * onBindViewHolder; the code here uses them only as distinct keys, so their values matter only
     * in being different from each other.
     */
    private static final short TEMPLATE_DEFAULT = 2;
    private static final short TEMPLATE_DEFAULT_IMAGE = 3;
    private static final short TEMPLATE_DEFAULT_ACTION = 4;
    private static final short TEMPLATE_BANNER = 5;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<NotifyDetail> mNotifyDetailList;

    /**
     * The image loader
     */
    protected final ImageLoader imageLoader;

    /**
     * The Options of image
     */
    private final DisplayImageOptions options;

    public NotifyListAdapter(Context context, List<NotifyDetail> notifyDetailList) {
        mContext = context;
        // The list is stored by reference, so rows reflect whatever the caller later puts in it
        // once the adapter is notified; getItemCount tolerates a null list.
        mNotifyDetailList = notifyDetailList;
        mLayoutInflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Inflates with attachToRoot false so RecyclerView can attach the row itself. getItemViewType
     * returns only the four template codes, so for every position one of these branches matches.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TEMPLATE_DEFAULT) {
            View v = mLayoutInflater.inflate(R.layout.item_template_default, parent, false);
            viewHolder = new TemplateDefaultViewHolder(v);
        } else if (viewType == TEMPLATE_DEFAULT_IMAGE) {
            View v = mLayoutInflater.inflate(R.layout.item_template_default_image, parent, false);
            viewHolder = new TemplateDefaultImageViewHolder(v);
        } else if (viewType == TEMPLATE_DEFAULT_ACTION) {
            View v = mLayoutInflater.inflate(R.layout.item_template_default_action, parent, false);
            viewHolder = new TemplateDefaultActionViewHolder(v);
        } else if (viewType == TEMPLATE_BANNER) {
            View v = mLayoutInflater.inflate(R.layout.item_template_banner, parent, false);
            viewHolder = new TemplateBannerViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * The template is re-derived from the position rather than from the holder's class, so the
     * casts below depend on getItemViewType giving the same code that created this holder; each
     * branch then fetches the record at the same position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TEMPLATE_DEFAULT) {
            TemplateDefaultViewHolder templateHolder = (TemplateDefaultViewHolder) holder;
            NotifyDetail notifyDetail = mNotifyDetailList.get(position);
            // The title comes from NotifyDetailTableHelper keyed on type and extra, and the
            // creation time is formatted by TimeUtil; the default, action and image templates
            // repeat these steps identically.
            String title = NotifyDetailTableHelper.getNotifyTitle(notifyDetail.getType(), notifyDetail.getExtra());
            String time = TimeUtil.forMMddHHmmCn(notifyDetail.getCreateTime());
            templateHolder.titleTextView.setText(title);
            // Tagging the delete icon with the record lets the one shared mOnDeleteClickListener
            // find which row was tapped without a listener object per row.
            templateHolder.deleteImageView.setTag(notifyDetail);
            templateHolder.deleteImageView.setOnClickListener(mOnDeleteClickListener);
            templateHolder.dateTextView.setText(time);
            templateHolder.bodyTextView.setText(notifyDetail.getContent());
            // The detail link shows unless isShowDetail is exactly 1; null, 0 or any other value
            // keep it visible. Both branches set visibility because a recycled holder keeps
            // whatever the previous row left.
            if (notifyDetail.getIsShowDetail() == null || notifyDetail.getIsShowDetail() != 1) {
                templateHolder.detailTextView.setVisibility(View.VISIBLE);
            } else {
                templateHolder.detailTextView.setVisibility(View.GONE);
            }
        } else if (viewType == TEMPLATE_DEFAULT_ACTION) {
            TemplateDefaultActionViewHolder templateHolder = (TemplateDefaultActionViewHolder) holder;
            NotifyDetail notifyDetail = mNotifyDetailList.get(position);
            String title = NotifyDetailTableHelper.getNotifyTitle(notifyDetail.getType(), notifyDetail.getExtra());
            String time = TimeUtil.forMMddHHmmCn(notifyDetail.getCreateTime());
            templateHolder.titleTextView.setText(title);
            templateHolder.deleteImageView.setTag(notifyDetail);
            templateHolder.deleteImageView.setOnClickListener(mOnDeleteClickListener);
            templateHolder.dateTextView.setText(time);
            templateHolder.bodyTextView.setText(notifyDetail.getContent());
            // Only the action template wires its detail text to a click listener; the other
            // templates just toggle the detail text's visibility.
            templateHolder.detailTextView.setTag(notifyDetail);
            templateHolder.detailTextView.setOnClickListener(mOnDetailClickListener);
            // The label depends on type and, for 60, 61 and 62, also on status: status 100 picks
            // the first label of the pair and any other status the second, so type 61 with status
            // 0 gets the second one. Type 5 ignores status, and a type matching none of the
            // branches leaves the label empty.
            String actionText = "";
            if (notifyDetail.getType() == 5) {
                actionText = "联系客户";
            } else if (notifyDetail.getType() == 60) {
                if (notifyDetail.getStatus() == 100) {
                    actionText = "已确认";
                } else {
                    actionText = "立即确认";
                }
            } else if (notifyDetail.getType() == 61) {
                if (notifyDetail.getStatus() == 100) {
                    actionText = "已抢单";
                } else {
                    actionText = "立即抢单";
                }
            } else if (notifyDetail.getType() == 62) {
                if (notifyDetail.getStatus() == 100) {
                    actionText = "已抢咨询";
                } else {
                    actionText = "立即抢咨询";
                }
            }
            templateHolder.actionTextView.setText(actionText);
            templateHolder.actionTextView.setTag(notifyDetail);
            templateHolder.actionTextView.setOnClickListener(mOnActionClickListener);
        } else if (viewType == TEMPLATE_DEFAULT_IMAGE) {
            TemplateDefaultImageViewHolder templateHolder = (TemplateDefaultImageViewHolder) holder;
            NotifyDetail notifyDetail = mNotifyDetailList.get(position);
            String title = NotifyDetailTableHelper.getNotifyTitle(notifyDetail.getType(), notifyDetail.getExtra());
            String time = TimeUtil.forMMddHHmmCn(notifyDetail.getCreateTime());
            templateHolder.titleTextView.setText(title);
            templateHolder.deleteImageView.setTag(notifyDetail);
            templateHolder.deleteImageView.setOnClickListener(mOnDeleteClickListener);
            templateHolder.dateTextView.setText(time);
            // Cancelling any pending load and clearing the drawable first keeps a recycled holder
            // from showing the previous row's picture or receiving it later when that earlier load
            // finishes.
            imageLoader.cancelDisplayTask(templateHolder.bodyImageView);
            templateHolder.bodyImageView.setImageDrawable(null);
            // Type 26 keeps its picture two JSON levels deep: bizInfo must parse to an object
            // whose integer type is 7 and which has a content key, and that content string is
            // parsed again for PicUrl. For example a bizInfo of type 7 whose content holds a
            // PicUrl of u loads u, while type 6 or a missing content leaves the image cleared.
            if (notifyDetail.getType() == 26) {
                JSONObject contentObj = JSONObject.parseObject(notifyDetail.getBizInfo());
                if (contentObj != null && !contentObj.isEmpty() && contentObj.containsKey("type")) {
                    Integer actionType = contentObj.getInteger("type");
                    if (actionType != null && actionType == 7
                            && contentObj.containsKey("content")) {
                        JSONObject actionContent = JSONObject.parseObject(contentObj.getString("content"));
                        if (actionContent != null) {
                            String imageUrl = actionContent.getString("PicUrl");
                            imageLoader.displayImage(imageUrl, templateHolder.bodyImageView);
                        }
                    }
                }
            } else if (notifyDetail.getType() == 38) {
                JSONObject contentObj = JSONObject.parseObject(notifyDetail.getBizInfo());
                if (contentObj != null && !contentObj.isEmpty() && contentObj.containsKey("Title")) {
                    String imageUrl = contentObj.getString("PicUrl");
                    imageLoader.displayImage(imageUrl, templateHolder.bodyImageView);
                }
            } else {
                templateHolder.bodyImageView.setVisibility(View.GONE);
            }

            // The footer is shown only for non-empty content; null and "" hide it.
            if (!TextUtils.isEmpty(notifyDetail.getContent())) {
                templateHolder.footerTextView.setText(notifyDetail.getContent());
                templateHolder.footerTextView.setVisibility(View.VISIBLE);
            } else {
                templateHolder.footerTextView.setText("");
                templateHolder.footerTextView.setVisibility(View.GONE);
            }

            if (notifyDetail.getIsShowDetail() == null || notifyDetail.getIsShowDetail() != 1) {
                templateHolder.detailTextView.setVisibility(View.VISIBLE);
            } else {
                templateHolder.detailTextView.setVisibility(View.GONE);
            }
        } else if (viewType == TEMPLATE_BANNER) {
            TemplateBannerViewHolder templateHolder = (TemplateBannerViewHolder) holder;
            NotifyDetail notifyDetail = mNotifyDetailList.get(position);
            // The banner image URL is the record's content, and the image view's tag remembers the
            // last URL bound. A fresh holder has a null tag and always loads; rebinding with an
            // equal URL skips the call, so the image is not reloaded on every scroll.
            if (templateHolder.bodyImageView.getTag() == null
                    || !templateHolder.bodyImageView.getTag().equals(notifyDetail.getContent())) {
                templateHolder.bodyImageView.setTag(notifyDetail.getContent());
                imageLoader.displayImage(notifyDetail.getContent(), templateHolder.bodyImageView, ImageDisplayOptionEnum.ROUNDED_IMAGE.getImageOption());
            }
        }
    }

    /**
     * Type 9999 selects the banner, 26 and 38 the image template, 5 and 60 to 62 the action
     * template, and every other type the default one; for example type 38 yields 3 and type 7
     * yields 2.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        NotifyDetail notifyDetail = mNotifyDetailList.get(position);
        switch (notifyDetail.getType()) {
            case 5:
            case 60:
            case 61:
            case 62:
                viewType = TEMPLATE_DEFAULT_ACTION;
                break;
            case 26:
            case 38:
                viewType = TEMPLATE_DEFAULT_IMAGE;
                break;
            case 9999:
                viewType = TEMPLATE_BANNER;
                break;
            default:
                viewType = TEMPLATE_DEFAULT;
                break;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows; for a non-null list the result is simply its size,
        // including 0 when empty.
        return mNotifyDetailList == null || mNotifyDetailList.size() == 0 ? 0 : mNotifyDetailList.size();
    }

    /**
     * Single receiver for delete, detail and action taps; while it is null the click listeners
     * below do nothing.
     */
    private OnItemActionListener mOnItemActionListener;

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        mOnItemActionListener = onItemActionListener;
    }

    /**
     * The tapped record is read back from the view tag, and its position comes from indexOf at tap
     * time, which uses NotifyDetail equality and yields -1 if the record is no longer in the list;
     * that index is passed on unchanged.
     */
    private View.OnClickListener mOnDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NotifyDetail notifyDetail = (NotifyDetail) v.getTag();
            int position = mNotifyDetailList.indexOf(notifyDetail);
            if (notifyDetail != null && mOnItemActionListener != null) {
                mOnItemActionListener.onDetailClickListener(position, notifyDetail);
            }
        }
    };

    /**
     * Same lookup as the detail listener, attached to the action label of action-template rows.
     */
    private View.OnClickListener mOnActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NotifyDetail notifyDetail = (NotifyDetail) v.getTag();
            int position = mNotifyDetailList.indexOf(notifyDetail);
            if (notifyDetail != null && mOnItemActionListener != null) {
                mOnItemActionListener.onActionClickListener(position, notifyDetail);
            }
        }
    };

    /**
     * Attached to the delete icon in the default, action and image templates; the position handed
     * on is the record's current index in the list, not the adapter position it was bound at.
     */
    private View.OnClickListener mOnDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NotifyDetail notifyDetail = (NotifyDetail) v.getTag();
            int position = mNotifyDetailList.indexOf(notifyDetail);
            if (notifyDetail != null && mOnItemActionListener != null) {
                mOnItemActionListener.onDeleteClickListener(position, notifyDetail);
            }
        }
    };

    /**
     * Views are looked up once when the row is inflated, so rebinding only sets text, tags and
     * visibility. The fields are private, but the enclosing adapter reads them directly, which
     * Java allows for nested classes.
     */
    public static class TemplateDefaultViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLayout;
        private TextView titleTextView;
        private ImageView deleteImageView;
        private TextView dateTextView;
        private TextView headerTextView;
        private TextView bodyTextView;
        private TextView footerTextView;
        private TextView detailTextView;

        public TemplateDefaultViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            deleteImageView = (ImageView) itemView.findViewById(R.id.delete_image_view);
            dateTextView = (TextView) itemView.findViewById(R.id.date_text_view);
            headerTextView = (TextView) itemView.findViewById(R.id.header_text_view);
            bodyTextView = (TextView) itemView.findViewById(R.id.body_text_view);
            footerTextView = (TextView) itemView.findViewById(R.id.footer_text_view);
            detailTextView = (TextView) itemView.findViewById(R.id.detail_text_view);
        }
    }

    /**
     * Holds the same views as the default holder plus the action label whose text onBindViewHolder
     * picks from type and status.
     */
    public static class TemplateDefaultActionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLayout;
        private TextView titleTextView;
        private ImageView deleteImageView;
        private TextView dateTextView;
        private TextView headerTextView;
        private TextView bodyTextView;
        private TextView footerTextView;
        private TextView detailTextView;
        private TextView actionTextView;

        public TemplateDefaultActionViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            deleteImageView = (ImageView) itemView.findViewById(R.id.delete_image_view);
            dateTextView = (TextView) itemView.findViewById(R.id.date_text_view);
            headerTextView = (TextView) itemView.findViewById(R.id.header_text_view);
            bodyTextView = (TextView) itemView.findViewById(R.id.body_text_view);
            footerTextView = (TextView) itemView.findViewById(R.id.footer_text_view);
            detailTextView = (TextView) itemView.findViewById(R.id.detail_text_view);
            actionTextView = (TextView) itemView.findViewById(R.id.action_text_view);
        }
    }

    /**
     * Holds the same views as the default holder, with an image view in place of the body text;
     * onBindViewHolder fills it from bizInfo.
     */
    public static class TemplateDefaultImageViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLayout;
        private TextView titleTextView;
        private ImageView deleteImageView;
        private TextView dateTextView;
        private TextView headerTextView;
        private ImageView bodyImageView;
        private TextView footerTextView;
        private TextView detailTextView;

        public TemplateDefaultImageViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            deleteImageView = (ImageView) itemView.findViewById(R.id.delete_image_view);
            dateTextView = (TextView) itemView.findViewById(R.id.date_text_view);
            headerTextView = (TextView) itemView.findViewById(R.id.header_text_view);
            bodyImageView = (ImageView) itemView.findViewById(R.id.body_image_view);
            footerTextView = (TextView) itemView.findViewById(R.id.footer_text_view);
            detailTextView = (TextView) itemView.findViewById(R.id.detail_text_view);
        }
    }

    /**
     * Only holds an image; the image view's tag doubles as the last URL bound, which
     * onBindViewHolder compares before loading.
     */
    public static class TemplateBannerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLayout;
        private ImageView bodyImageView;

        public TemplateBannerViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            bodyImageView = (ImageView) itemView.findViewById(R.id.body_image_view);
        }
    }

    /**
     * Implemented by the host screen to handle taps; each callback gets a non-null record plus the
     * index found by indexOf when the tap happened.
     */
    public interface OnItemActionListener {
        void onDeleteClickListener(int position, NotifyDetail notifyDetail);

        void onDetailClickListener(int position, NotifyDetail notifyDetail);

        void onActionClickListener(int position, NotifyDetail notifyDetail);
    }
}
