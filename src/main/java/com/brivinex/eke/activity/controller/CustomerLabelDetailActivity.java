/*
 * Builds a read-only label detail screen from two serialized lists passed in the launching intent:
 * self-built labels and category labels. updateView arranges them into groups inside
 * mCustomerLabelFlowLayout. Each group is a parent view from label_item_detail, with a title
 * TextView and its own inner FlowLayout of CheckedTextView chips. A group is found again by
 * comparing its visible title text, so titles act as group keys. All self-built labels share one
 * group titled "自建", and category labels are grouped by tagSortName.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.model.vo.CustomerLabel;
import com.brivinex.eke.activity.model.vo.LabelItemDetailListVo;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;
import com.fennonix.lib.manager.activity.BaseActivity;

import java.util.List;

public class CustomerLabelDetailActivity extends BaseActivity<GuideAppLike> implements
        View.OnClickListener {
    private List<CustomerLabel> mCustomerLabelList;
    private List<LabelItemDetailListVo> mLabelItemList;

    private LinearLayout mCustmoerLabelLayout;
    private FlowLayout mCustomerLabelFlowLayout;
    private TextView mTitleTextView;
    private ImageView mBackImg;
    /**
     * Reset to true before each item of the category loop and cleared when an existing group
     * matches, so true means a new parent group must be created.
     */
    private boolean mIsBuildParentItem = true;
    /**
     * Same role as mIsBuildParentItem, but for the self-built loop.
     */
    private boolean mIsSelfBuildParentItem = true;
    private LabelItemDetailListVo mLabelItem;
    private CustomerLabel mCustomerLabelItem;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_customer_label_detail;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("data")) {
                // Unchecked cast: the element type of the deserialized list is not checked at this
                // point.
                mCustomerLabelList = (List<CustomerLabel>) intent.getExtras().getSerializable("data");
            }
            if (intent.getExtras().containsKey("data_another")) {
                mLabelItemList = (List<LabelItemDetailListVo>) intent.getExtras().getSerializable("data_another");
            }
            // Both extras are required; if either is missing or not present, finish() is
            // requested.
            if (mCustomerLabelList == null || mLabelItemList == null) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initializeView() {
        mCustmoerLabelLayout = (LinearLayout) findViewById(R.id.customer_label_linear_layout);
        mCustomerLabelFlowLayout = (FlowLayout) findViewById(R.id.customer_label_flow_layout);
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mBackImg = (ImageView) findViewById(R.id.back_image_view);
        // The activity itself handles clicks; onClick only reacts to the back image id.
        mBackImg.setOnClickListener(this);
    }
    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.label_details);
        //自建标签
        for (int i = 0; i < mCustomerLabelList.size(); i++) {
            mIsSelfBuildParentItem = true;
            mCustomerLabelItem = mCustomerLabelList.get(i);
            // Linear scan of the groups built so far. For self-built labels [A, B], A finds no
            // "自建" group and creates one, and B then finds that group and is appended to it.
            for (int j = 0; j < mCustomerLabelFlowLayout.getChildCount(); j++) {
                View itemView = mCustomerLabelFlowLayout.getChildAt(j);
                TextView labelInfoTextView = (TextView) itemView.findViewById(R.id.label_info);
                if (labelInfoTextView.getText().toString().equals("自建")) {
                    mIsSelfBuildParentItem = false;
                    //add sonlayout
                    addSonLabelItem(mCustomerLabelItem, itemView);
                    break;
                }
            }
            if (mIsSelfBuildParentItem) {
                addParentLabelItem(mCustomerLabelItem);
            }

        }
        //按分类名归组的标签
        for (int i = 0; i < mLabelItemList.size(); i++) {
            mIsBuildParentItem = true;
            mLabelItem = mLabelItemList.get(i);
            for (int j = 0; j < mCustomerLabelFlowLayout.getChildCount(); j++) {
                View itemView = mCustomerLabelFlowLayout.getChildAt(j);
                TextView labelInfoTextView = (TextView) itemView.findViewById(R.id.label_info);
                // Grouping relies on exact string equality between tagSortName and an existing
                // group's title. For categories [X/a, Y/b, X/c], X gets a and c, and Y gets b.
                if (mLabelItem.getTagSortName().equals(labelInfoTextView.getText().toString())) {
                    mIsBuildParentItem = false;
                    //add sonlayout
                    addSonLabelItem(mLabelItem, itemView);
                    break;
                }
            }
            if (mIsBuildParentItem) {
                addParentLabelItem(mLabelItem);
            }
        }
    }

    /**
     * 自建标签--加入
     *
     * @param labelItem  单层lable
     */

    private void addSonLabelItem(CustomerLabel labelItem, View ParentView) {

        // Inflated with a null root, so the layout params declared on the chip layout's root are
        // not applied; the FlowLayout supplies its own.
        View sonView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);
        CheckedTextView mCheckedTextView = (CheckedTextView) sonView.findViewById(R.id.ctv_label);
        mCheckedTextView.setText(labelItem.getTagName());
        // The source label object is stored on the chip so code reading the chips can recover it.
        mCheckedTextView.setTag(labelItem);
        // The chip goes into the group's inner FlowLayout, not the outer one.
        FlowLayout itemFlowLayout = (FlowLayout) ParentView.findViewById(R.id.label_flow_layout);
        itemFlowLayout.addView(sonView);

    }

    /**
     * 分类标签--加入
     *
     * @param labelItem 二级标签
     */
    private void addSonLabelItem(LabelItemDetailListVo labelItem, View ParentView) {
        View sonView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);
        CheckedTextView mCheckedTextView = (CheckedTextView) sonView.findViewById(R.id.ctv_label);
        mCheckedTextView.setText(labelItem.getName());
        mCheckedTextView.setTag(labelItem);
        FlowLayout itemFlowLayout = (FlowLayout) ParentView.findViewById(R.id.label_flow_layout);
        itemFlowLayout.addView(sonView);
    }

    /**
     * 分类标签--父标签item
     *
     * @param labelItem 二级标签
     */
    private void addParentLabelItem(LabelItemDetailListVo labelItem) {
        View parentView = LayoutInflater.from(mContext).inflate(R.layout.label_item_detail, null);
        TextView labelInfoTitle = (TextView) parentView.findViewById(R.id.label_info);
        // This title is the key that later category items are matched against in updateView.
        labelInfoTitle.setText(labelItem.getTagSortName());
        FlowLayout itemFlowLayout = (FlowLayout) parentView.findViewById(R.id.label_flow_layout);

        View sonView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);
        CheckedTextView mCheckedTextView = (CheckedTextView) sonView.findViewById(R.id.ctv_label);
        mCheckedTextView.setText(labelItem.getName());
        mCheckedTextView.setTag(labelItem);
        // A new group always starts with the chip of the item that created it.
        itemFlowLayout.addView(sonView);
        // Adding the group to the outer layout makes it visible to the matching scans for the
        // following items.
        mCustomerLabelFlowLayout.addView(parentView);

    }

    /**
     * 自建标签--父标签item
     *
     * @param labelItem 二级标签
     */
    private void addParentLabelItem(CustomerLabel labelItem) {
        View parentView = LayoutInflater.from(mContext).inflate(R.layout.label_item_detail, null);
        TextView labelInfoTitle = (TextView) parentView.findViewById(R.id.label_info);
        // This fixed title is what the self-built loop searches for, so the two strings must stay
        // identical.
        labelInfoTitle.setText("自建");
        FlowLayout itemFlowLayout = (FlowLayout) parentView.findViewById(R.id.label_flow_layout);

        View sonView = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);
        CheckedTextView mCheckedTextView = (CheckedTextView) sonView.findViewById(R.id.ctv_label);
        mCheckedTextView.setText(labelItem.getTagName());
        mCheckedTextView.setTag(labelItem);
        itemFlowLayout.addView(sonView);
        mCustomerLabelFlowLayout.addView(parentView);

    }
    @Override
    public void onClick(View v) {

        // Any other clicked id is ignored.
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;

        }
    }
}
