/*
 * Shows one shared design: its image pager, author avatar, text and the goods linked to it, plus a
 * share menu that can also delete the design. The arguments carry either a full SharePhotoVo or
 * only its integer id, and mType records which. When the fragment becomes visible it either
 * fetches the detail by id and then the stock info, or fetches the stock info straight away.
 * Replies come back through onReceiveHttpResponseEvent, which dispatches by action. The share
 * dialog's visibility is tracked in isShow so that a back press closes the dialog before it leaves
 * the screen.
 */
package com.brivinex.eke.activity.view.fragment.ShareDesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ShareDesignImagePagerAdapter;
import com.brivinex.eke.activity.adapter.SocialShareAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.listener.SharePlatformActionListener;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.ImagePagerActivity;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.http.ShowDesginAction;
import com.brivinex.eke.activity.model.vo.DesignImageInfo;
import com.brivinex.eke.activity.model.vo.DesignImageTag;
import com.brivinex.eke.activity.model.vo.DesignProductInfo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.brivinex.eke.activity.model.vo.SharePhoto;
import com.brivinex.eke.activity.model.vo.SharePhotoVo;
import com.brivinex.eke.activity.model.vo.StockBean;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.brivinex.eke.activity.view.widget.ShowDesignGoodItem;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.fennonix.lib.manager.common.sns.SnsShareService;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DesignDetailFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> implements View.OnClickListener {
    private LinearLayout mGoodsLinearLayout;
    private ViewPager mDesignerPager;
    private ImageView mBackImageView;
    private ImageView mRightImageView;
    private CircleImageView mAvatarCircleImageView;
    private TextView mContentTextView;

    /**
     * Parsed from the photo's property JSON in updateView. queryStockInfo falls back to these
     * tags' stock ids when the photo has no product list, so updateView must have run before it.
     */
    private List<DesignImageTag> mDesignImageTagList;

    /**
     * Page URLs built in updateView, either from the picture list or from the single photoUrl
     * entry. The whole list is handed to the full-screen viewer.
     */
    private ArrayList<String> mImageUrlList;

    private ShareDesignImagePagerAdapter mImagePagerAdapter;

    /**
     * Last page selected in the pager, updated by the page change listener. It is used as the
     * viewer's start index instead of the position passed to onImageClick.
     */
    private int mPagerPosition;

    private SharePhotoVo mSharePhotoVo;

    /**
     * Id sent by the detail request. It comes from the passed SharePhotoVo or, for type 1, from
     * the integer argument.
     */
    private int mSharePhotoId;

    /**
     * Current user, from Util.getSalesBean. Its id is compared with the design owner's to offer
     * delete, and it goes into the share link.
     */
    private SalesBean mSalesBean;

    private int mAvatarWidth;

    private DialogPlus mDialogPlus;

    /**
     * True while the share dialog is up. The dismiss listener clears it, and so does
     * onBackPressed.
     */
    private boolean isShow;

    private StockBean mStockBean;

    /**
     * 1 when the arguments held only an id, so the detail must be fetched first. Otherwise it is
     * the "type" argument, defaulting to 0. It also selects what a back press returns.
     */
    private int mType;

    /**
     * The design's position in the caller, taken from the arguments and echoed back in every
     * result intent.
     */
    private int position;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_show_design_detail;
    }

    @Override
    protected void initializeData() {
        Bundle bundle = getArguments();
        // Without a "data" argument the screen closes at once and nothing else here is set up.
        if (bundle != null && bundle.containsKey("data")) {
            Serializable object = bundle.getSerializable("data");
            if (object instanceof SharePhotoVo) {
                mSharePhotoVo = (SharePhotoVo) object;
                mSharePhotoId = mSharePhotoVo.getSharePhoto().getId();
                position = bundle.getInt("position", 0);
                mType = bundle.getInt("type", 0);
            } else {
                mType = 1;
                mSharePhotoId = bundle.getInt("data");
            }
            mSalesBean = Util.getSalesBean(mContext);
            mAvatarWidth = mContext.getResources().getDimensionPixelSize(R.dimen.avatar_m_width);
            // Created here so the share item handlers always have a listener to pass to
            // SnsShareService.
            mPlatformActionListener = new SharePlatformActionListener(mContext);

        } else {
            finish();
        }

    }

    @Override
    protected void initializeView() {
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mRightImageView = (ImageView) findViewById(R.id.right_image_view);
        mAvatarCircleImageView = (CircleImageView) findViewById(R.id.avatar_circle_image_view);
        mRightImageView = (ImageView) findViewById(R.id.right_image_view);
        mContentTextView = (TextView) findViewById(R.id.content_text_view);
        mGoodsLinearLayout = (LinearLayout) findViewById(R.id.goods_linear_layout);
        mDesignerPager = (ViewPager) findViewById(R.id.designer_image_pager);
    }

    @Override
    protected void updateView() {
        // Does nothing until mSharePhotoVo exists. For type 1 that happens only after the detail
        // response, which calls this method again.
        if (mSharePhotoVo != null) {

            mBackImageView.setOnClickListener(this);
            mRightImageView.setVisibility(View.VISIBLE);
            mRightImageView.setImageResource(R.drawable.ic_more_black);
            mRightImageView.setOnClickListener(this);
            mAvatarCircleImageView.setTag(mSharePhotoVo.getSales());

            String avatarUrl = Util.getAvatarUrl(mSharePhotoVo.getSales().getAvatar(), mAvatarWidth);
            mImageLoader.displayImage(avatarUrl, mAvatarCircleImageView, ImageDisplayOptionEnum.AVATAR_L.getImageOption());

            String propertyJson = mSharePhotoVo.getSharePhoto().getPropertyJson();
            String photoUrl = mSharePhotoVo.getSharePhoto().getPhotoUrl();
            String content = mSharePhotoVo.getSharePhoto().getContent();

            // A null property JSON yields an empty list, so queryStockInfo can iterate the list
            // without a null check.
            if (propertyJson != null) {
                mDesignImageTagList = JSONObject.parseArray(propertyJson, DesignImageTag.class);
            } else {
                mDesignImageTagList = new ArrayList<>();
            }

            if (TextUtils.isEmpty(content)) {
                mContentTextView.setVisibility(View.GONE);
            } else {
                mContentTextView.setText(content);
            }

            List<DesignImageInfo> list = mSharePhotoVo.getSharePhoto().getPicArrayList();

            mImageUrlList = new ArrayList<>();

            // The multi-picture list wins; photoUrl is a JSON object string parsed only for its
            // url. For example, three pictures give three pages, while an empty list with a
            // photoUrl gives one page.
            if (list != null && list.size() != 0) {
                for (DesignImageInfo info : list) {
                    mImageUrlList.add(info.getUrl());
                }
            } else if (!TextUtils.isEmpty(photoUrl)) {
                DesignImageInfo mDesignImageInfo = JSONObject.parseObject(photoUrl
                        , DesignImageInfo.class);
                mImageUrlList.add(mDesignImageInfo.getUrl());
            }

            mImagePagerAdapter = new ShareDesignImagePagerAdapter(mContext, mImageUrlList);

            mImagePagerAdapter.setOnShareDesignImageListener(new ShareDesignImagePagerAdapter
                    .OnShareDesignImageListener() {
                @Override
                public void onImageClick(int position) {
                    // Opens the full-screen viewer only when there is at least one URL, starting
                    // at the page last selected.
                    if (mImageUrlList != null && mImageUrlList.size() > 0) {
                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        intent.putExtra("image_urls", mImageUrlList);
                        intent.putExtra("image_index", mPagerPosition);
                        startActivity(intent);
                    }

                }
            });

            mDesignerPager.setAdapter(mImagePagerAdapter);

            mDesignerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mPagerPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requests are sent only when the fragment is shown and its view exists, and again each
        // time it is shown. Type 1 asks for the detail, whose success then triggers the stock
        // query; other types already hold the design, so stock info is requested directly.
        if (isVisibleToUser) {
            //加载数据.
            if (getView() != null) {
                if (mType==1){
                    queryDesignDetail();
                }else {
                    queryStockInfo();
                }
            }

        }
    }

    /**
     * Appends one ShowDesignGoodItem per stock entry in mStockBean to the goods layout. It runs
     * after a successful stock reply.
     */
    private void addGoodListView() {
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);

        int count = mStockBean.getStockVoList().size();
        ShowDesignGoodItem mShowDesignGoodItem;

        for (int i = 0; i < count; i++) {
            StockBean.StockVoListEntity mStockVoListEntity = mStockBean.getStockVoList().get(i);

            mShowDesignGoodItem = new ShowDesignGoodItem(mContext);
            // The click handler casts this tag back to Long, so the tag must stay the boxed stock
            // id.
            mShowDesignGoodItem.setTag(mStockVoListEntity.getStock().getId());
            String urlString = mStockVoListEntity.getStock().getProductPicUrl();

            // The placeholder is shown until the thumbnail, sized to the avatar width, finishes
            // loading.
            mShowDesignGoodItem.mGoodsImageView.setImageResource(R.drawable.empty_photo);

            String url = Util.getQiniuHeadUrl(urlString, mAvatarWidth);
            mImageLoader.displayImage(url, mShowDesignGoodItem.mGoodsImageView, ImageDisplayOptionEnum
                    .GOODS_THUMBNAIL.getImageOption());

            mShowDesignGoodItem.mGoodsNameTextView.setText(mStockVoListEntity.getStock().getProductName
                    ());

            StringBuilder price = new StringBuilder();

            price.append(Util.getMoneyStr(mStockVoListEntity.getMinSkuPrice()));

            // A range is shown only when the lowest and highest SKU prices differ. For example,
            // min 1999 and max 2999 give both values joined by " ~ ", each formatted by
            // Util.getMoneyStr; equal values give a single price.
            if (mStockVoListEntity.getMinSkuPrice() != mStockVoListEntity.getMaxSkuPrice()) {
                price.append(" ~ ").append(Util.getMoneyStr(mStockVoListEntity.getMaxSkuPrice()));
            }

            mShowDesignGoodItem.mGoodsPriceTextView.setText(price);

            mShowDesignGoodItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long stock_id = (Long) v.getTag();
                    // GoodsActivity is told which fragment to host by GoodsDetailFragment's simple
                    // class name, with the stock id in the extras.
                    Intent it = new Intent(mContext, GoodsActivity.class);
                    it.putExtra("name", GoodsDetailFragment.class.getSimpleName());
                    Bundle bundle = new Bundle();
                    bundle.putLong("stockId", stock_id);
                    it.putExtras(bundle);
                    mContext.startActivity(it);
                }
            });

            mGoodsLinearLayout.addView(mShowDesignGoodItem, mLayoutParams);
        }

    }

    /**
     * 请求设计详情.
     */
    private void queryDesignDetail() {
        // The reply arrives as a DETAIL event in onReceiveHttpResponseEvent.
        Map<String, String> commentParams = new HashMap<>();
        commentParams.put("sharePhotoId", String.valueOf(mSharePhotoId));
        commentParams.put("token", mApp.getToken());

        addHttpRequest(commentParams, ShowDesginAction.DETAIL);
    }

    /**
     * 请求商品库存信息.
     */
    private void queryStockInfo() {
        // Joins the non-null stock ids with "_"; for example, ids 12, null and 40 give "12_40".
        // The separator goes in only before a later id, so the result has no leading or trailing
        // underscore.
        StringBuilder stockIdList = new StringBuilder();

        List<DesignProductInfo> productArrayList = mSharePhotoVo.getSharePhoto().getProductArrayList();
        int count;

        // Ids come from the product list when it has entries, otherwise from the image tags. Both
        // mSharePhotoVo and mDesignImageTagList must already be set.
        if (productArrayList==null||productArrayList.size()==0){
            count  = mDesignImageTagList.size();
            for (int i = 0; i < count; i++) {
                if (mDesignImageTagList.get(i).stockId == null) {
                    continue;
                }
                if (stockIdList.length() > 0) {
                    stockIdList.append("_");
                }
                stockIdList.append(mDesignImageTagList.get(i).stockId);
            }
        }else {
            count = productArrayList.size();
            for (int i = 0; i < count; i++) {
                if (productArrayList.get(i).getStockId() == null) {
                    continue;
                }
                if (stockIdList.length() > 0) {
                    stockIdList.append("_");
                }
                stockIdList.append(productArrayList.get(i).getStockId());
            }
        }

        // When no id is found, no request is sent and the goods area stays empty.
        if (!TextUtils.isEmpty(stockIdList.toString())) {
            Map<String, String> stockParams = new HashMap<>();
            stockParams.put("stockIdList", stockIdList.toString());
            stockParams.put("token", mApp.getToken());

            addHttpRequest(stockParams, GoodsHttpAction.QUERY_STOCK_INFO);
        }

    }

    /**
     * 请求删除.
     */
    private void deleteDesign(int sharePhotoId) {
        Map<String, String> params = new HashMap<>();
        params.put("sharePhotoId", String.valueOf(sharePhotoId));
        params.put("token", mApp.getToken());

        // The outcome is handled in the DELETE branch of onReceiveHttpResponseEvent.
        addHttpRequest(params, ShowDesginAction.DELETE);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees each response first; this fragment handles the message only when the
        // base does not, and it returns true in every case.
        if (!super.onReceiveHttpResponseEvent(message)) {
            if (ShowDesginAction.DETAIL.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    JSONObject object = JSONObject.parseObject((String) message.obj);

                    // The body must contain a "sharePhotoVo" key, whose value is parsed again as
                    // SharePhotoVo. updateView runs before queryStockInfo because it builds the
                    // tag list that the stock query may read.
                    if (object != null && !object.isEmpty() && object.containsKey("sharePhotoVo")) {
                        mSharePhotoVo = JSONObject.parseObject(object.getString("sharePhotoVo"),
                                SharePhotoVo.class);
                        updateView();
                        queryStockInfo();
                    }
                }
            } else if (GoodsHttpAction.QUERY_STOCK_INFO.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // The whole response body is parsed as a StockBean.
                    mStockBean = JSONObject.parseObject((String) message.obj, StockBean.class);
                    addGoodListView();
                }
            } else if (ShowDesginAction.DELETE.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {

                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    // A non-zero status only shows a toast, and the screen stays open.
                    Toast.makeText(mContext, R.string.tip_delete_design_fail, Toast.LENGTH_SHORT).show();
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // Returns the design and its position with an extra type of 404. The
                    // back-press result carries no type extra.
                    Intent intent = new Intent();
                    intent.putExtra("data", mSharePhotoVo);
                    intent.putExtra("position", position);
                    intent.putExtra("type", 404);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The first back press while the dialog is up only closes it. mDialogPlus is nulled so
        // that the next sharePage builds a fresh dialog.
        if (isShow) {
            if (mDialogPlus != null && mDialogPlus.isShowing()) {
                mDialogPlus.dismiss();
                mDialogPlus = null;
            }
            isShow = false;
        } else {
            // A design opened by id closes without a result. Otherwise the caller gets the design,
            // which may have been reloaded, together with its position.
            if (mType==1){
                finish();
            }else {
                Intent intent = new Intent();
                intent.putExtra("data", mSharePhotoVo);
                intent.putExtra("position", position);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                // The back arrow closes without setting a result, unlike onBackPressed.
                finish();
                break;
            case R.id.right_image_view:
                sharePage();
                break;
        }
    }

    private PlatformActionListener mPlatformActionListener;

    private void sharePage() {
        boolean isGrid = true;
        boolean showDelete = false;

        // Delete is appended last and only when the design's owner id equals the current user's
        // id.
        List<ShareItem> shareItemList = Util.getShareMenuItem(1);

        if (mSharePhotoVo.getSales().getId() == mSalesBean.getSales().getId()) {
            shareItemList.add(new ShareItem(R.string.delete, R.drawable.ic_design_delete));
        }

        SocialShareAdapter adapter = new SocialShareAdapter(mContext, shareItemList, isGrid, showDelete);
        Holder holder = new GridHolder(3);

        // The dialog is built once and reused on later opens until onBackPressed clears it.
        if (mDialogPlus == null) {
            mDialogPlus = DialogPlus.newDialog(mContext)
                    .setFooter(R.layout.dialog_plus_social_share_header)
                    .setContentHolder(holder)
                    .setOnItemClickListener(mOnSocialShareItemClick)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            isShow = false;
                        }
                    })
                    .setAdapter(adapter)
                    .setExpanded(false)
                    .setCancelable(true)
                    .create();
        }

        mDialogPlus.show();

        isShow = true;
    }

    private OnItemClickListener mOnSocialShareItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            String url = "http://mall.shop.example//mall/getSharePhotoInfo.htm";

            final SharePhoto mSharePhoto = mSharePhotoVo.getSharePhoto();

            // The design id and the current user's id are placed into the query string; for
            // example, photo 7 and user 3 give "?sharePhotoId=7&salesId=3".
            String showDesignUrl = String.format(url + "?sharePhotoId=%s&salesId=%s", mSharePhoto.getId(),
                    mSalesBean.getSales().getId());

            // The thumbnail for the social platforms comes from photoUrl, or from the first entry
            // of the picture list when photoUrl is empty.
            DesignImageInfo mDesignImageInfo = JSONObject.parseObject(mSharePhoto.getPhotoUrl()
                    , DesignImageInfo.class);
            if (mDesignImageInfo == null && mSharePhoto.getPicArrayList() != null
                    && !mSharePhoto.getPicArrayList().isEmpty()) {
                mDesignImageInfo = mSharePhoto.getPicArrayList().get(0);
            }

            // The position is the item's index in the menu list, so these cases follow the order
            // returned by Util.getShareMenuItem(1), with delete as the appended last entry. Cases
            // 0 to 3 call SnsShareService's Weixin friend, Weixin circle, QQ and QZone page
            // shares.
            switch (position) {
                case 0:
                    SnsShareService.sharePagetoWeixinFriend(showDesignUrl, mDesignImageInfo.getUrl(),
                            mSharePhoto.getContent(), null, mPlatformActionListener);
                    break;
                case 1:
                    SnsShareService.sharePagetoWeixinFriendCircle(showDesignUrl,
                            mDesignImageInfo.getUrl(),
                            mSharePhoto.getContent(), null, mPlatformActionListener);
                    break;
                case 2:
                    SnsShareService.sharePagetoQQ(showDesignUrl, mDesignImageInfo.getUrl(),
                            mSharePhoto.getContent(), null, mPlatformActionListener);
                    break;
                case 3:
                    SnsShareService.sharePagetoQZone(showDesignUrl,
                            mDesignImageInfo.getUrl(), mSharePhoto.getContent(), null, mPlatformActionListener);
                    break;
                case 4:
                    // Sends the design as an in-app message through Util.shareToMoreCustomer.
                    Map<String, Object> content = SendMsgUtils.buildDesignMsgContentMap(mContext, mSharePhotoVo.getSharePhoto());
                    Util.shareToMoreCustomer(mContext, 1002, content);
                    break;
                case 5:
                    // 删除
                    MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext).content(R.string
                            .dialog_delete_show_design).cancelable(true).positiveColorRes(com.tw.ixlaren.R.color
                            .grey_text).positiveText(com.tw.ixlaren.R.string.cancel).negativeColorRes(R.color
                            .dominant_color).negativeText(R.string.delete).callback(new MaterialDialog
                            .ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();

                            deleteDesign(mSharePhoto.getId());
                        }
                    }).build();

                    // The positive button is labelled cancel and only dismisses. The negative
                    // button is labelled delete and sends the delete request.
                    mMaterialDialog.show();
                    break;
            }

            // Dismissing runs the dismiss listener, which resets isShow.
            dialog.dismiss();
        }
    };

}
