/*
 * Shown after a design has been published, this screen lets the user share it or move on. It reads
 * a SharePhoto from the "data" argument, and every click handler uses it. Tapping a grid cell
 * builds a page URL from the photo's id and salesId and parses the photo's JSON to get an image
 * URL. Cells 0 to 3 send these to social platforms through SnsShareService with one shared
 * listener; cell 4 builds a message map and sends it to customers. The buttons close the screen,
 * open the design detail, or open a multi-select image chooser whose result opens
 * PushDesignFragment.
 */
package com.brivinex.eke.activity.view.fragment.ShareDesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SocialShareAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.listener.SharePlatformActionListener;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.model.vo.DesignImageInfo;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.model.vo.SharePhoto;
import com.fennonix.lib.manager.common.sns.SnsShareService;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleMultiFragment;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PushDesignResultFragment extends BaseTitleMultiFragment<GuideAppLike> {
    private GridView mShareItemGridView;
    private SocialShareAdapter mSocialShareAdapter;
    private SharePhoto mSharePhoto;
    private TextView mContinuePublishTextView;
    private TextView mViewDesignDetailTextView;



    /**
     * Created once in initializeData and passed to all four platform share calls, so their
     * callbacks go to one handler.
     */
    private PlatformActionListener mPlatformActionListener;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_show_design_share;
    }

    @Override
    protected void initializeData() {
        mPlatformActionListener = new SharePlatformActionListener(mContext);

        Bundle bundle = getArguments();
        // The fragment needs a serialized SharePhoto under "data"; if the key is missing or holds
        // null, mSharePhoto stays null and the fragment is finished.
        if (bundle != null && bundle.containsKey("data")) {
            mSharePhoto = (SharePhoto) bundle.getSerializable("data");
        }
        if (mSharePhoto == null) {
            finish();
        }
    }

    @Override
    protected void initializeView() {
        mShareItemGridView = (GridView) findViewById(R.id.share_menu_grid_view);
        mContinuePublishTextView = (TextView)findViewById(R.id.continue_to_publish_text_view);
        mViewDesignDetailTextView = (TextView)findViewById(R.id.view_detail_text_view);

    }

    @Override
    protected void updateView() {
        // The menu items come from Util.getShareMenuItem(1), and the switch in the click listener
        // maps grid positions to share targets by index, so the two must stay in the same order.
        mSocialShareAdapter = new SocialShareAdapter(mContext, Util.getShareMenuItem(1), true, true);
        mShareItemGridView.setAdapter(mSocialShareAdapter);
        mShareItemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = getResources().getString(R.string.share_title);
                String urlStr = "http://mall.shop.example//mall/getSharePhotoInfo.htm";
                // %s uses String.valueOf on each value, so an id of 12 and a salesId of 7 give the
                // query "?sharePhotoId=12&salesId=7".
                String url = String.format(urlStr + "?sharePhotoId=%s&salesId=%s", mSharePhoto.getId(), mSharePhoto.getSalesId());
                // The photoUrl field holds a JSON object, not a plain URL; its parsed url is the
                // image each platform share shows.
                DesignImageInfo mDesignImageInfo = JSONObject.parseObject(mSharePhoto.getPhotoUrl(), DesignImageInfo.class);
                // positions: 0 WeChat, 1 WeChat moments, 2 QQ, 3 QZone, 4 send to customers
                switch (position) {
                    case 0:
                        SnsShareService.sharePagetoWeixinFriend(url, mDesignImageInfo.getUrl(), title, mSharePhoto.getContent(), mPlatformActionListener);
                        break;
                    case 1:
                        SnsShareService.sharePagetoWeixinFriendCircle(url, mDesignImageInfo.getUrl(), title, mSharePhoto.getContent(), mPlatformActionListener);
                        break;
                    case 2:
                        SnsShareService.sharePagetoQQ(url, mDesignImageInfo.getUrl(), title, mSharePhoto.getContent(), mPlatformActionListener);
                        break;
                    case 3:
                        SnsShareService.sharePagetoQZone(url, mDesignImageInfo.getUrl(), title, mSharePhoto.getContent(), mPlatformActionListener);
                        break;
                    case 4:
                        // Case 4 does not use the page URL. It sends a message map built from the
                        // whole SharePhoto, with request code 1002.
                        Map<String, Object> contentMap = SendMsgUtils.buildDesignMsgContentMap(mContext, mSharePhoto);
                        Util.shareToMoreCustomer(mContext, 1002, contentMap);
                        break;
                    default:
                        break;
                }
            }
        });

        mTitleTextView.setText(getString(R.string.publish_success));
        // The back icon becomes a close icon. It and both text buttons send their clicks to
        // onClick.
        mBackImageView.setImageResource(R.drawable.ic_close);
        mBackImageView.setOnClickListener(this);
        mViewDesignDetailTextView.setOnClickListener(this);
        mContinuePublishTextView.setOnClickListener(this);
    }


    /**
     * No HTTP requests are made here, so the response callback does nothing.
     */
    @Override
    public void onActivityResult(HttpResponseEventMessage message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 1003 is the request code used by the continue-publish button. On RESULT_OK the
            // chooser's "data" extra is read as a list of ImageItem.
            case 1003:
                if (resultCode == Activity.RESULT_OK){
                    List<ImageItem> result = (List<ImageItem>)data.getSerializableExtra("data");
                    // The selected images are passed on to PushDesignFragment, which is started
                    // without a transition animation.
                    Intent intent = new Intent(getActivity(),PushDesignFragment.class);
                    intent.putExtra("data",(Serializable) result);
                    startFragmentWithoutAnimation(intent);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.view_detail_text_view:
                // The detail screen gets only the photo id, plus type 1.
                Intent intent1 = new Intent(getActivity(),DesignDetailFragment.class);
                intent1.putExtra("data",mSharePhoto.getId());
                intent1.putExtra("type",1);
                startFragment(intent1);
                break;
            case R.id.continue_to_publish_text_view:
                Intent intent = new Intent(getActivity(),ImageChooserActivity.class);
                intent.putExtra("multi_choice",true);
                intent.putExtra("type", 9);
                // The chooser is started through the host activity with request code 1003, which
                // onActivityResult matches; "multi_choice" allows picking several images.
                getActivity().startActivityForResult(intent, 1003);
                break;
            default:
                break;
        }
    }
}
