/*
 * Lets the user pick an order source from three header rows (all_sources, wechat_shop, owner_shop)
 * and a type from a list, then returns both choices as a fragment result. The starting choices
 * come from the activity intent's "status" and "position" extras, and a "data_type" of 7 leaves
 * only the wechat_shop row visible. The source choice is held in mSelectSourcePostion and drawn by
 * updateSoureView. The type choice is held in mSelectTypePosition and drawn by the adapter's
 * convert. The back and confirm buttons both go through onBackPressed, which sets the result
 * before closing.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.Arrays;
import java.util.List;

public class GoodsOrderTypeFragment<GuideApp> extends NpcBaseTitleFragment {

    private View mAllSourcesRL;
    private View mWechatShopRl;
    private View mOwnerShopRl;

    private ListView mSourceTypeLv;
    /**
     * Check-mark views inside the header rows; updateSoureView makes exactly one of them VISIBLE
     * when mSelectSourcePostion is 0, 1 or 2.
     */
    private View mAllSourcesV;
    private View mWechatShopV;
    private View mOwnerShopV;

    private QuickAdapter<String> mSourceTypeAdapter;

    /**
     * Adapter index into goods_source_order_type, not counting the header; 0 marks the first
     * entry.
     */
    private int mSelectTypePosition = 0;
    /**
     * 0 is the all_sources row, 1 the wechat_shop row and 2 the owner_shop row, matching the click
     * cases in onClick.
     */
    private int mSelectSourcePostion = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_goods_order_type;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {

        mTitleTextView.setText(R.string.sift);

        // 右边按钮
        mRightImageView.setImageResource(R.drawable.ic_sure);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(this);
        mSourceTypeLv = (ListView) mView.findViewById(R.id.content_lv);
        // The source rows sit in a list header so they scroll with the type list; the header
        // shifts item click positions, which onItemClick corrects.
        View headView = View.inflate(mContext,R.layout.goods_order_type_head,null);
        mSourceTypeLv.addHeaderView(headView);
        mAllSourcesRL = headView.findViewById(R.id.all_sources_rl);
        mAllSourcesRL.setOnClickListener(this);
        mWechatShopRl = headView.findViewById(R.id.wechat_shop_rl);
        mWechatShopRl.setOnClickListener(this);
        mOwnerShopRl = headView.findViewById(R.id.owner_shop_rl);
        mOwnerShopRl.setOnClickListener(this);
        mAllSourcesV = headView.findViewById(R.id.all_sources_iv);
        mWechatShopV = headView.findViewById(R.id.wechat_shop_iv);
        mOwnerShopV = headView.findViewById(R.id.owner_shop_iv);

        // Draws the default source 0 (all sources) before any intent extra is applied.
        updateSoureView();
    }

    private void updateSoureView() {

        // Any value other than 0, 1 or 2, such as an unexpected "status" extra, leaves the check
        // marks as they were.
        if(mSelectSourcePostion == 0){
            mAllSourcesV.setVisibility(View.VISIBLE);
            mWechatShopV.setVisibility(View.GONE);
            mOwnerShopV.setVisibility(View.GONE);
        }else if(mSelectSourcePostion == 1){
            mAllSourcesV.setVisibility(View.GONE);
            mWechatShopV.setVisibility(View.VISIBLE);
            mOwnerShopV.setVisibility(View.GONE);
        }else if(mSelectSourcePostion == 2){
            mAllSourcesV.setVisibility(View.GONE);
            mWechatShopV.setVisibility(View.GONE);
            mOwnerShopV.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void updateView() {

        String[] titleArray = mContext.getResources().getStringArray(R.array.goods_source_order_type);
        List<String> titleList = Arrays.asList(titleArray);

        mSourceTypeAdapter = new QuickAdapter<String>(mContext, R.layout.goods_order_type_list_item, titleList) {

            @Override
            protected void convert(int position, BaseAdapterHelper helper, String item) {

                helper.setText(R.id.type_name_tv,item);
                View selectV = helper.getView(R.id.select_iv);

                // helper.getPosition() is the adapter index, so it matches mSelectTypePosition
                // directly; only the chosen row shows its mark.
                if(mSelectTypePosition == helper.getPosition()){
                    selectV.setVisibility(View.VISIBLE);
                }else{
                    selectV.setVisibility(View.GONE);
                }
            }

        };

        mSourceTypeLv.setAdapter(mSourceTypeAdapter);
        mSourceTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header; with one header, tapping list position 3
                // stores index 2. notifyDataSetChanged then redraws so the mark moves.
                mSelectTypePosition = position-mSourceTypeLv.getHeaderViewsCount();
                mSourceTypeAdapter.notifyDataSetChanged();
            }
        });

        Intent intent = getActivity().getIntent();

        // Extras are applied in this order, so a data_type of 7 below overrides any "status" value
        // with 1.
        if(intent.hasExtra("status")){
            mSelectSourcePostion = intent.getIntExtra("status", 0);
            updateSoureView();
        }

        if(intent.hasExtra("position")){
            mSelectTypePosition = intent.getIntExtra("position", 0);
            mSourceTypeAdapter.notifyDataSetChanged();
        }

        if(intent.hasExtra("data_type")){
            int dataType = intent.getIntExtra("data_type", 0);

            if(dataType == 7){ // 只显示微信商城选项
                mAllSourcesRL.setVisibility(View.GONE);
                mOwnerShopRl.setVisibility(View.GONE);
                mWechatShopRl.setVisibility(View.VISIBLE);
                // The hidden rows can't be tapped, so the only visible choice is forced to be
                // selected.
                mSelectSourcePostion = 1;
                updateSoureView();
            }else{
                mAllSourcesRL.setVisibility(View.VISIBLE);
                mOwnerShopRl.setVisibility(View.VISIBLE);
                mWechatShopRl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.back_image_view:
                onBackPressed();
                break;
            // The confirm button behaves like back: both return the current selection.
            case R.id.right_image_view:
                onBackPressed();
                break;
            case R.id.all_sources_rl:
                mSelectSourcePostion = 0;
                updateSoureView();
                break;
            case R.id.wechat_shop_rl:
                mSelectSourcePostion = 1;
                updateSoureView();
                break;
            case R.id.owner_shop_rl:
                mSelectSourcePostion = 2;
                updateSoureView();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {

        // The result must be set before finishFragment so the caller receives it.
        returnSelectData();
        finishFragment();
    }

    private void returnSelectData(){

        Intent backIntent = new Intent();
        // Uses the same keys as the incoming extras, so the caller can pass this result back in to
        // reopen the screen with the same choices.
        backIntent.putExtra("status",mSelectSourcePostion);
        backIntent.putExtra("position",mSelectTypePosition);
        setFragmentResult(Activity.RESULT_OK,backIntent);
    }

}
