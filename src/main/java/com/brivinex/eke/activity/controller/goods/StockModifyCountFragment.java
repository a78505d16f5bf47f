/*
 * Lets the user replace the stock count of one SKU and save it to the server. updateView fills the
 * labels from the hosting activity's Intent, and the save button runs submitStock, which passes
 * the typed text to updateSkuCountByStock. The server's answer arrives in
 * onReceiveHttpResponseEvent, which on success writes the new count into the ProductSkuListPack
 * and returns it through that same Intent. mProgressDialog is shared between these steps: the
 * request creates it, and the response or onDestroy closes it.
 */
package com.brivinex.eke.activity.controller.goods;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockModifyCountFragment extends BaseTitleHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {
    private static final String TAG = StockModifyCountFragment.class.getSimpleName();

    private TextView mSizeTv;
    private TextView mSharpCodeTv;
    private TextView mOriginalNumTv;
    private EditText mModifyNumEt;
    /**
     * SKU list read from the Intent extra "data"; after a successful save it is patched and put
     * back into that Intent for the caller.
     */
    private ProductSkuListPack mProductPack;
    /**
     * The SKU being edited, read from the Intent extra "stock_sku_vo". It stays null when that
     * extra is missing, and then no labels are filled and saving is refused.
     */
    private StockSkuVo mCurrentStockSkuVo;

    /**
     * Non-null only while a save request is pending.
     */
    private MaterialDialog mProgressDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_stock_modify_count;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mSizeTv = (TextView) mView.findViewById(R.id.type_tv);
        mSharpCodeTv = (TextView) mView.findViewById(R.id.shape_code_tv);
        mOriginalNumTv = (TextView) mView.findViewById(R.id.type_num_tv);
        mModifyNumEt = (EditText) mView.findViewById(R.id.modify_type_num_tv);
        mTitleTextView.setText(R.string.edit_stock_count);
        // The right title text acts as the save button; its clicks go to onClick.
        mRightTextView.setText(R.string.save_txt);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setOnClickListener(this);
        mBackImageView.setImageResource(R.drawable.ic_close);
    }

    @Override
    protected void updateView() {
        // Both extras are optional, and a missing one leaves its field as it was.
        Intent data = getActivity().getIntent();
        if (data.hasExtra("data")) {
            mProductPack = (ProductSkuListPack) data.getSerializableExtra("data");
        }
        if (data.hasExtra("stock_sku_vo")) {
            mCurrentStockSkuVo = (StockSkuVo) data.getSerializableExtra("stock_sku_vo");
        }
        if (mCurrentStockSkuVo != null) {
            // Builds the label as color/size. For example, "Red" and "M" give "Red/M", a color
            // alone gives "Red/", and a size alone gives just "M".
            StringBuilder typeStr = new StringBuilder();
            if (!TextUtils.isEmpty(mCurrentStockSkuVo.getProductSku().getColor())) {
                typeStr.append(mCurrentStockSkuVo.getProductSku().getColor()).append("/");
            }
            if (!TextUtils.isEmpty(mCurrentStockSkuVo.getProductSku().getSize())) {
                typeStr.append(mCurrentStockSkuVo.getProductSku().getSize());
            }
            mSizeTv.setText(typeStr.toString());

            if (!TextUtils.isEmpty(mCurrentStockSkuVo.getProductSku().getShapeCode())) {
                mSharpCodeTv.setText(mCurrentStockSkuVo.getProductSku().getShapeCode());
            }

            // A null count is shown as 0.
            long count = 0;
            if (mCurrentStockSkuVo.getStockSku().getSkuCount() != null) {
                count = mCurrentStockSkuVo.getStockSku().getSkuCount();
            }

            mOriginalNumTv.setText(String.valueOf(count));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;

            case R.id.right_text_view:
                submitStock();
                break;
        }
    }

    private void submitStock() {
        String countText = mModifyNumEt.getText().toString();
        // Nothing is sent when the field is empty or no SKU was passed in. The text is not checked
        // to be a number here, so it reaches the server exactly as typed.
        if (TextUtils.isEmpty(countText) || mCurrentStockSkuVo == null) {
            ToastUtil.showToast(mContext, R.string.stock_count_empty);
            return;
        }
        updateSkuCountByStock(countText);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Only responses the base class did not handle (it returned false) and that belong to the
        // update action are processed; every path returns true.
        boolean result = super.onReceiveHttpResponseEvent(message);

        if (!result) {
            if (GoodsHttpAction.UPDATE_SKU_COUNT_BY_STOCK_SKU.equals(message.actionEnum)) {
                // The dialog is closed for every outcome of this action, before the status is
                // checked.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                // FAIL and NOT_ZERO show the same failure hint and leave the fragment open, so the
                // user can try again.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.modify_failed_hint);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.modify_failed_hint);
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.save_success_hint);
                    // The pack entry is matched by product SKU id, and its count is set from the
                    // field's text, which is read again here. If that text doesn't parse as a
                    // long, only an error is logged, the entry keeps its old count, and the pack
                    // is still returned.
                    List<StockSkuVo> list = mProductPack.getStockSkuVoList();
                    for (StockSkuVo vo : list) {
                        if (vo.getProductSku().getId() == mCurrentStockSkuVo.getProductSku().getId()) {
                            String countText = mModifyNumEt.getText().toString();
                            try {
                                long skuCount = Long.parseLong(countText);
                                vo.getStockSku().setSkuCount(skuCount);
                            } catch (NumberFormatException e) {
                                Logger.e(TAG, "skuCount is not long");
                            }
                            break;
                        }
                    }
                    // The result goes back by writing into the activity's own Intent, together
                    // with "data_type" set to 1.
                    Intent resultIntent = getActivity().getIntent();
                    resultIntent.putExtra("data", mProductPack);
                    resultIntent.putExtra("data_type", 1);
                    super.finishFragment();
                    // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the back stack entry
                    // named by TAG is popped along with everything above it.
                    getActivity().getSupportFragmentManager().popBackStackImmediate(TAG, 1);
                    return true;
                }
            }
        }
        return true;
    }

    // updateSkuCountByStock (方法):根据库存修改型号库存
    private void updateSkuCountByStock(String skuCount) {
        // The indeterminate dialog stays up until the matching response or onDestroy closes it.
        // The request carries the app token, the count text as typed, and the skuId and stockId of
        // the edited SKU's stock record.
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .title(R.string.waiting_hint)
                .content(R.string.app_loading)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
        Map<String, String> model = new HashMap<>();
        model.put("token", mApp.getToken());
        model.put("skuCount", skuCount);
        model.put("skuId", String.valueOf(mCurrentStockSkuVo.getStockSku().getSkuId()));
        model.put("stockId", String.valueOf(mCurrentStockSkuVo.getStockSku().getStockId()));
        addHttpRequest(model, GoodsHttpAction.UPDATE_SKU_COUNT_BY_STOCK_SKU);
    }

    @Override
    public void onDestroy() {
        // Closes a dialog that is still open if the fragment is destroyed before the response
        // arrives.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        String countText = mModifyNumEt.getText().toString();
        // With text typed in, the user must confirm leaving. The dialog can't be dismissed by back
        // or an outside touch, and only its positive button closes the fragment, without saving.
        if (!TextUtils.isEmpty(countText)) {
            MaterialDialog dialog = new MaterialDialog.Builder(mContext).backgroundColor(Color.WHITE).
                    content(R.string.is_quit_edit).positiveColorRes(R.color.dominant_color).
                    positiveText(R.string.confirm).negativeColorRes(com.tw.ixlaren.R.color.grey_text).
                    negativeText(com.tw.ixlaren.R.string.cancel).cancelable(false).
                    callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            hidenSoftInput();
                            finishFragment();
                        }
                    }).build();
            dialog.show();
        } else {
            // With an empty field the fragment is left at once, with no prompt.
            hidenSoftInput();
            super.onBackPressed();
        }
    }
}
