/*
 * Shows a centered dialog where the user picks one stock SKU of a product along one or two
 * specification axes and a quantity, then hands the choice on when the OK button is pressed.
 * showDialog inflates the layout and builds the grids; grid clicks and the single default toggle
 * all funnel through updateSelectStockSkuVo, which keeps mSelectStockSkuVo and the already-stored
 * count mCacherSkuCount current. onClick validates stock and quantity, then addToCasherData either
 * rebuilds mProductPack around the one chosen SKU (type 6) or writes a FittingRoomDetail row
 * through the greenDAO session and may open the next screen.
 */
package com.brivinex.eke.activity.view.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SendGoodsSpecificationAdapter;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.FittingRoomActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.orders.ConfirmOrderFragment;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.model.vo.ProductSku;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.model.vo.StockSku;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.brivinex.eke.activity.model.vo.Supplier;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import de.greenrobot.dao.AbstractDaoSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BillingProductSkuSelectDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    @NonNull
    private ProductSkuListPack mProductPack;
    /**
     * Currently chosen SKU; null until a selection resolves to one list entry, and reset to null
     * when a grid item or the default toggle is deselected.
     */
    private StockSkuVo mSelectStockSkuVo;
    private NumberInputEditText mCountEditText;
    /**
     * Axis labels indexed by the numeric norms ids of the ProductSupplier; ids outside this
     * array's range fall back to a fixed label.
     */
    private String mSpecificationTitle[];

    /**
     * Only read in onClick, where it decides whether an already-full SKU just closes the dialog or
     * shows a hint.
     */
    private boolean mIsFromList;
    /**
     * Mode code passed to showDialog; the code handles 6 (rebuild the product pack) apart from
     * other values, and 0, 1 and 2 also refresh mCacherSkuCount.
     */
    private int mType;
    /**
     * True when only the first axis is shown (norms2 id empty or "0"), so a click in grid 1 alone
     * picks a SKU through mSingleSize.
     */
    private boolean isSingleSize = false;

    /**
     * Shopping count already stored for the selected SKU by this salesperson and store; 0 when no
     * row matches or the lookup fails.
     */
    private int mCacherSkuCount;

    /**
     * Session used both to read the existing count and to insert or merge FittingRoomDetail rows.
     */
    private AbstractDaoSession mDaoSession = null;

    /**
     * Callback fired after a successful confirm, receiving mProductPack as it stands after
     * addToCasherData ran.
     */
    public interface ItemClickListener {
        void onItemClickListener(View v, ProductSkuListPack globalProduct);
    }

    private ItemClickListener mItemClickListener;

    /**
     * Only stores references and loads the axis titles; no view exists until showDialog is called.
     */
    public BillingProductSkuSelectDialog(Context context, int theme, @NonNull ProductSkuListPack productPack, AbstractDaoSession daoSession) {
        super(context, theme);
        mContext = context;
        mProductPack = productPack;
        mDaoSession = daoSession;
        mSpecificationTitle = context.getResources().getStringArray(R.array.goods_specification_size_title);
    }

    /**
     * Replaces the pack read by the next showDialog call; views already built keep the SKU list
     * they were built from.
     */
    public void setProductPack(@NonNull ProductSkuListPack productPack){
        mProductPack = productPack;
    }

    /**
     * Must be called to build the UI; each call inflates a fresh layout, so earlier views and
     * listeners are dropped and selection state is rebuilt.
     */
    public void showDialog(int type, boolean isFromList) {
        mIsFromList = isFromList;
        mType = type;
        View inflateView = LayoutInflater.from(mContext).inflate(R.layout.dialog_billing_product_sku_count_select, null);
        setContentView(inflateView);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int dialogWidth = PhoneUtil.getScreenWith(mContext);
        // Width is 80% of the screen width, truncated; for example 1080 px gives 864 px.
        lp.width = Double.valueOf(dialogWidth * 0.8).intValue();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        // Name first, then the SKU views, whose setup may preselect a SKU by simulating grid
        // clicks before show().
        initGoodsViewData(inflateView, isFromList);
        initGoodsSkuView(inflateView, isFromList);

        show();
    }

    private void initGoodsViewData(View inflateView, boolean isFromList) {
        TextView goodsNameText = (TextView) inflateView.findViewById(R.id.goods_name_text_view);
        if (mProductPack != null && mProductPack.getStock() != null) {
            goodsNameText.setText(mProductPack.getStock().getProductName());
        }
    }

    /**
     * Wires the OK button and derives isUseStoreStock: supply type 2 gives false; otherwise it is
     * true only when the supplier's useStoreStock is 0 and pickupStockType is 2.
     */
    private void initGoodsSkuView(View inflateView, boolean isFromList) {
        Button okBtn = (Button) inflateView.findViewById(R.id.select_ok_button);
        okBtn.setOnClickListener(this);
        boolean isUseStoreStock = false;
        Supplier supplier = mProductPack.getSupplier();
        ProductSupplier productSupplier = mProductPack.getProductSupplier();
        // Reads productSupplier and supplier without null checks, so both must be set on the pack
        // here.
        if (productSupplier.getSupplyType() == 2) {
            isUseStoreStock = false;
        } else {
            if (supplier.getUseStoreStock() == 0) {
                if (supplier.getPickupStockType() == 2) {
                    isUseStoreStock = true;
                } else if (supplier.getPickupStockType() == 1) {
                    isUseStoreStock = false;
                }
            }
        }
        initAddCasherSpecificationDialogUI(inflateView, mProductPack, isUseStoreStock);
    }

    /**
     * 初始化添加购物车布局
     */
    private void initAddCasherSpecificationDialogUI(View parentView, ProductSkuListPack productPack, boolean isUseStoreStock) {
        TextView specification1Tv = (TextView) parentView.findViewById(R.id.specification1_tv);
        TextView specification2Tv = (TextView) parentView.findViewById(R.id.specification2_tv);
        final GridView specification1Gv = (GridView) parentView.findViewById(R.id.specification1_gv);
        final GridView specification2Gv = (GridView) parentView.findViewById(R.id.specification2_gv);
        final TextView defaultSpecificationTv = (TextView) parentView.findViewById(R.id.default_goods_type_tv);
        mCountEditText = (NumberInputEditText) parentView.findViewById(R.id.buy_count_edit_text);
        // Starts at 0 so the count stays empty until a SKU is actually chosen; a resolved
        // selection then sets it to 1.
        mCountEditText.setValue(0);
        // Only warns when the typed count exceeds the selected SKU's stock; it does not clamp the
        // value, and onClick repeats the check before accepting.
        mCountEditText.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSelectStockSkuVo != null) {
                    if (mCountEditText.getValue() > mSelectStockSkuVo.getStockSku().getSkuCount()) {
                        ToastUtil.showToast(mContext, R.string.beyond_stock_count);
                    }
                }
            }
        });

        // Clears any selection left from a previous showDialog so stale SKUs cannot be confirmed.
        mSelectStockSkuVo = null;
        final List<StockSkuVo> stockSkuVoList;
        if (isUseStoreStock) {
            stockSkuVoList = productPack.getStockSkuVoList();
        } else {
            stockSkuVoList = productPack.getStockSkuVoList();
        }

        if (productPack.getProductSupplier() != null) {
            final ProductSupplier productSupplier = productPack.getProductSupplier();
            // With neither norms id set, the product has no axes: one toggle stands for the first
            // SKU in the list, which must therefore hold at least one entry.
            if (TextUtils.isEmpty(productSupplier.getNorms1Id()) && TextUtils.isEmpty(productSupplier.getNorms2Id())) {
                // 默认
                isSingleSize = false;
                specification1Gv.setVisibility(View.GONE);
                specification1Tv.setVisibility(View.GONE);
                specification2Tv.setVisibility(View.GONE);
                specification2Gv.setVisibility(View.GONE);
                defaultSpecificationTv.setVisibility(View.VISIBLE);
                // Toggling off clears the count and selection; toggling on restores count 1 and
                // reselects the first SKU, refreshing mCacherSkuCount.
                defaultSpecificationTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.isSelected()) {
                            v.setSelected(false);
                            mCountEditText.setValue(0);
                            mSelectStockSkuVo = null;
                        } else {
                            mCountEditText.setValue(1);
                            updateSelectStockSkuVo(stockSkuVoList.get(0), mType);
                            v.setSelected(true);
                        }
                    }
                });
                // Starts selected, and the early return skips building both grids and the
                // automatic preselection below.
                defaultSpecificationTv.setSelected(true);
                mCountEditText.setValue(1);
                updateSelectStockSkuVo(stockSkuVoList.get(0), mType);
                return;
            } else {
                if (!TextUtils.isEmpty(productSupplier.getNorms1Id())) {
                    // parseInt throws NumberFormatException on a non-numeric id; a numeric id
                    // outside the title range keeps the fallback label and leaves norms1Name
                    // unset.
                    int norms1 = Integer.parseInt(productSupplier.getNorms1Id());
                    if (norms1 >= 0 && norms1 < mSpecificationTitle.length) {
                        specification1Tv.setText(mSpecificationTitle[norms1]);
                        norms1Name = mSpecificationTitle[norms1];
                    } else {
                        specification1Tv.setText("默认");
                    }
                }
                // A norms2 id of "0" is treated like an empty one, hiding the second axis and
                // switching to single-axis mode.
                if (TextUtils.isEmpty(productSupplier.getNorms2Id()) || productSupplier.getNorms2Id().equals("0")) {
                    specification2Tv.setVisibility(View.GONE);
                    specification2Gv.setVisibility(View.GONE);
                    defaultSpecificationTv.setVisibility(View.GONE);
                    isSingleSize = true;
                } else {
                    isSingleSize = false;
                    int norms2 = Integer.parseInt(productSupplier.getNorms2Id());
                    if (norms2 >= 0 && norms2 < mSpecificationTitle.length) {
                        specification2Tv.setText(mSpecificationTitle[norms2]);
                        norms2Name = mSpecificationTitle[norms2];
                    } else {
                        specification2Tv.setText("默认");
                    }
                }
            }
        }
        // 根据当前规格属性，显示出GridView规格盒子

        final LinkedHashMap<String, HashMap<String, Integer>> mSpecification1Map = new LinkedHashMap<String, HashMap<String, Integer>>();
        final LinkedHashMap<String, HashMap<String, Integer>> mSpecification2Map = new LinkedHashMap<String, HashMap<String, Integer>>();
        final LinkedHashMap<String, Integer> mSingleSize = new LinkedHashMap<String, Integer>();

        StockSkuVo entryUseStockSkuVo = null;
        // Indexes the list both ways by position: for entries (Red,S),(Red,M),(Blue,S) the first
        // map becomes Red→{S:0,M:1}, Blue→{S:2} and the second S→{Red:0,Blue:2}, M→{Red:1};
        // insertion order follows the list, and a repeated pair keeps its last index.
        if (stockSkuVoList != null) {
            final int len = stockSkuVoList.size();
            for (int i = 0; i < len; i++) {
                StockSkuVo item = stockSkuVoList.get(i);
                ProductSku productSku = item.getProductSku();
                if (productSku != null) {
                    String color = productSku.getColor();
                    String size = productSku.getSize();
                    if (mSpecification1Map.containsKey(color)) {
                        HashMap<String, Integer> temp = mSpecification1Map.get(color);
                        temp.put(size, i);
                    } else {
                        HashMap<String, Integer> temp = new LinkedHashMap<String, Integer>();
                        temp.put(size, i);
                        mSpecification1Map.put(color, temp);
                    }
                    if (mSpecification2Map.containsKey(size)) {
                        HashMap<String, Integer> temp = mSpecification2Map.get(size);
                        temp.put(color, i);
                    } else {
                        HashMap<String, Integer> temp = new LinkedHashMap<String, Integer>();
                        temp.put(color, i);
                        mSpecification2Map.put(size, temp);
                    }

                    // Remembers the first entry with a positive stock count; it drives the
                    // preselection at the end, and with none found nothing is preselected.
                    if (entryUseStockSkuVo == null && item.getStockSku() != null && item.getStockSku().getSkuCount() != null && item.getStockSku().getSkuCount() > 0) {
                        entryUseStockSkuVo = item;
                    }
                    // In single-axis mode each color maps to one index; when a color occurs more
                    // than once, the last entry wins.
                    if (isSingleSize) {
                        mSingleSize.put(color, i);
                    }
                }
            }
        }

        // The first adapter shows the color keys and the second the size keys; both receive the
        // full list so they can judge which cells are selectable.
        final SendGoodsSpecificationAdapter specification1Adapter = new SendGoodsSpecificationAdapter(mContext, true, mSpecification1Map, stockSkuVoList);
        if (mSpecification1Map.size() > 0) {
            specification1Gv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getSpecificGridViewHeight(mContext, mSpecification1Map.size())));
        }
        specification1Gv.setAdapter(specification1Adapter);
        final SendGoodsSpecificationAdapter specification2Adapter = new SendGoodsSpecificationAdapter(mContext, false, mSpecification2Map, stockSkuVoList);
        if (mSpecification2Map.size() > 0) {
            specification2Gv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getSpecificGridViewHeight(mContext, mSpecification2Map.size())));
        }
        specification2Gv.setAdapter(specification2Adapter);

        // Final aliases so the anonymous listeners below can capture the maps and list.
        final LinkedHashMap<String, HashMap<String, Integer>> specification1Map = mSpecification1Map;
        final LinkedHashMap<String, Integer> mSizeMap = mSingleSize;
        final List<StockSkuVo> stockVoList = stockSkuVoList;
        specification1Gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new position is taken only when the adapter allows it, and its value is pushed
                // to the other grid's adapter; clicking the selected cell again clears both the
                // selection and the chosen SKU.
                if (position != specification1Adapter.getSelectPosition()) {
                    if (specification1Adapter.isCanChangeView(position)) {
                        specification1Adapter.setSelectPosition(position);
                        specification2Adapter.setSelectSize((String) specification1Adapter.getItem(position));
                    }
                } else {
                    // clearChoices is only called above API level 10, matching the TargetApi
                    // annotation.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        specification1Gv.clearChoices();
                    }
                    mSelectStockSkuVo = null;
                    specification1Adapter.setSelectPosition(-1);
                    specification2Adapter.setSelectSize(null);
                }
                specification1Adapter.notifyDataSetChanged();
                specification2Adapter.notifyDataSetChanged();
                // Single-axis mode resolves the SKU from grid 1 alone through mSizeMap, and a
                // resolved pick resets the count to 1.
                if (isSingleSize) {
                    int selectPosition = specification1Adapter.getSelectPosition();
                    if (selectPosition >= 0) {
                        String selectSize = (String) specification1Adapter.getItem(selectPosition);
                        int selectStockSkuPosition = mSizeMap.get(selectSize);
                        StockSkuVo item = stockVoList.get(selectStockSkuPosition);

                        // 更新当前所选择的库存数量
                        updateSelectStockSkuVo(item, mType);

                        if (item != null && item.getStockSku() != null) {
                            mCountEditText.setValue(1);
                        }
                    }
                } else {
                    // The reads are crossed: the outer key comes from specification2Adapter, which
                    // was handed grid 1's picked item, and the inner key from
                    // specification1Adapter, which was handed grid 2's picked item; both must be
                    // non-empty before a SKU is chosen.
                    String selectSize = specification1Adapter.getSelectSize();
                    String selectColor = specification2Adapter.getSelectSize();
                    if (!TextUtils.isEmpty(selectSize) && !TextUtils.isEmpty(selectColor)) {
                        HashMap<String, Integer> colorHashMap = specification1Map.get(selectColor);
                        int selectStockSkuPosition = colorHashMap.get(selectSize);
                        StockSkuVo item = stockVoList.get(selectStockSkuPosition);

                        // 更新当前所选择的库存数量
                        updateSelectStockSkuVo(item, mType);

                        if (item != null && item.getStockSku() != null) {
                            mCountEditText.setValue(1);
                        }
                    }

                }
            }
        });

        specification2Gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mirror of the grid 1 listener, except that grid 2 always needs a value from both
                // axes, since it is hidden in single-axis mode.
                if (position != specification2Adapter.getSelectPosition()) {
                    if (specification2Adapter.isCanChangeView(position)) {
                        specification2Adapter.setSelectPosition(position);
                        specification1Adapter.setSelectSize((String) specification2Adapter.getItem(position));
                    }
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        specification2Gv.clearChoices();
                    }
                    mSelectStockSkuVo = null;
                    specification2Adapter.setSelectPosition(-1);
                    specification1Adapter.setSelectSize(null);
                }
                specification1Adapter.notifyDataSetChanged();
                specification2Adapter.notifyDataSetChanged();
                // Same crossed lookup as in grid 1, e.g. color Red from grid 1 and size M from
                // grid 2 resolve to index 1 in the example above.
                String selectSize = specification1Adapter.getSelectSize();
                String selectColor = specification2Adapter.getSelectSize();

                if (!TextUtils.isEmpty(selectSize) && !TextUtils.isEmpty(selectColor)) {
                    HashMap<String, Integer> colorHashMap = specification1Map.get(selectColor);
                    int selectStockSkuPosition = colorHashMap.get(selectSize);
                    StockSkuVo item = stockVoList.get(selectStockSkuPosition);

                    // 更新当前所选择的库存数量
                    updateSelectStockSkuVo(item, mType);

                    if (item != null && item.getStockSku() != null) {
                        mCountEditText.setValue(1);
                    }
                }
            }
        });
        //选择规格
        if (entryUseStockSkuVo != null) {
            // Clicks grid 1 first so its listener pushes the color to the second adapter; in
            // single-axis mode this one click already selects the SKU.
            String[] specification1MapKey = specification1Adapter.getSpecificationMapKey();
            for (int i = 0; i < specification1MapKey.length; i++) {
                String color = entryUseStockSkuVo.getProductSku().getColor();
                if (specification1MapKey[i].equals(color)) {
                    specification1Gv.performItemClick(
                            specification1Gv.getChildAt(i),
                            i,
                            specification1Gv.getItemIdAtPosition(i)
                    );
                    break;
                }
            }
            // The second click completes the pair, and only then does the grid 2 listener resolve
            // and select the SKU with count 1.
            if (!isSingleSize) {
                String[] specification2MapKey = specification2Adapter.getSpecificationMapKey();
                for (int i = 0; i < specification2MapKey.length; i++) {
                    String size = entryUseStockSkuVo.getProductSku().getSize();
                    if (specification2MapKey[i].equals(size)) {
                        specification2Gv.performItemClick(
                                specification2Gv.getChildAt(i),
                                i,
                                specification2Gv.getItemIdAtPosition(i)
                        );
                        break;
                    }
                }
            }
        }
    }

    /**
     * 添加到结果预览
     */
    private void addToCasherData(int type) {
        // Type 6 does not touch the database: it replaces mProductPack with a copy whose SKU list
        // holds only the selected entry and whose select count is the typed value.
        if (type == 6) {
            ProductSkuListPack globalProduct = new ProductSkuListPack();
            globalProduct.setMaxSkuPrice(mProductPack.getMaxSkuPrice());
            globalProduct.setSelectCount(mCountEditText.getValue());
            globalProduct.setProductSupplier(mProductPack.getProductSupplier());
            globalProduct.setStock(mProductPack.getStock());
            globalProduct.setSupplier(mProductPack.getSupplier());
            //重新设置库存列表
            List<StockSkuVo> stockSkuVoList = new ArrayList<>();
            stockSkuVoList.add(mSelectStockSkuVo);
            globalProduct.setStockSkuVoList(stockSkuVoList);

            // onClick passes this replaced pack to the listener after this method returns.
            mProductPack = globalProduct;
        } else {   // 更新购物车
            // Other types serialize the chosen SKU into JSON that buildFittingRoomDetail parses
            // back into a FittingRoomDetail.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stockId", mSelectStockSkuVo.getStockSku().getStockId());
            jsonObject.put("skuId", mSelectStockSkuVo.getStockSku().getSkuId());
            jsonObject.put("marketPrice", mSelectStockSkuVo.getStockSku().getSkuPrice());
            jsonObject.put("productName", mProductPack.getStock().getProductName());
            jsonObject.put("productPicUrl", mProductPack.getStock().getProductPicUrl());
            jsonObject.put("color", mSelectStockSkuVo.getProductSku().getColor());
            jsonObject.put("size", mSelectStockSkuVo.getProductSku().getSize());
            jsonObject.put("norms1Name", norms1Name);
            jsonObject.put("norms2Name", norms2Name);
            // This storeId is overwritten by buildFittingRoomDetail with the current user's store
            // id.
            jsonObject.put("storeId", mProductPack.getStock().getOwnerId());

            // When the stored count already reaches the stock count, the new row adds 0; for
            // example stored 5 and stock 5 adds 0 rather than the typed value.
            if (mCacherSkuCount >= mSelectStockSkuVo.getStockSku().getSkuCount()) {
                jsonObject.put("shoppingCount", 0);
            } else {
                jsonObject.put("shoppingCount", mCountEditText.getValue());
            }
            jsonObject.put("limitCount", 0);
            jsonObject.put("status", true);
            String detailJson = JSONObject.toJSONString(jsonObject);
            newTempFittingRoom(type, detailJson);
        }
    }


    /**
     * Merges by salesperson, store and SKU, so repeated adds to the same SKU accumulate in one row
     * instead of creating duplicates.
     */
    private void newTempFittingRoom(int type, String detailJson) {
        FittingRoomDetail room = buildFittingRoomDetail(mContext, detailJson);

        try {
            // An existing row for the same salesperson, store and sku gets the new count added to
            // it. unique() throws when more than one row matches, and the catch then adds no row.
            FittingRoomDetail oldRoom = mDaoSession.queryBuilder(FittingRoomDetail.class)
                    .where(FittingRoomDetailDao.Properties.SalesId.eq(Util.getMySalesId(mContext)), FittingRoomDetailDao.Properties.StoreId.eq(room.getStoreId()), FittingRoomDetailDao.Properties.SkuId.eq(room.getSkuId()))
                    .unique();
            if (oldRoom != null) {
                oldRoom.setStatus(true);
                oldRoom.setShoppingCount(oldRoom.getShoppingCount() + room.getShoppingCount());
                mDaoSession.insertOrReplace(oldRoom);
            } else {
                mDaoSession.insert(room);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, "加入试衣间失败。");
            return;
        }

        // Type 2 stays on the current screen; type 0 opens FittingRoomActivity and any other type
        // opens OrdersActivity on the confirm-order fragment.
        if (type != 2) {
            Intent intent = null;
            if (type == 0) {
                intent = new Intent(mContext, FittingRoomActivity.class);
            } else {
                intent = new Intent(mContext, OrdersActivity.class);
                intent.putExtra("name", ConfirmOrderFragment.class.getSimpleName());
            }
            Bundle bundle = new Bundle();
            List<FittingRoomDetail> firList = new ArrayList<>();
            // The extra carries the new row with only the count just added, not the merged row.
            firList.add(room);
            bundle.putSerializable("fitting_room_detail", (Serializable) firList);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }


    /**
     * Types other than 0, 1 and 2 leave mCacherSkuCount at its previous value.
     */
    private void updateSelectStockSkuVo(StockSkuVo selectStockSkuVo, int type) {
        mSelectStockSkuVo = selectStockSkuVo;
        // 若为购物车,检测当前购物车中的商品数量
        if (type == 0 || type == 1 || type == 2) {
            mCacherSkuCount = checkGoodsSkuCount(mSelectStockSkuVo);
        }
    }


    /**
     * 检测购物车中该商品已有的数量
     */
    private int checkGoodsSkuCount(StockSkuVo stockSkuVo) {
        // Any query failure, including unique() finding more than one row, is logged and reported
        // as 0.
        int skuCount = 0;
        if (stockSkuVo != null) {
            StockSku stockSku = stockSkuVo.getStockSku();
            try {
                // Uses the same salesperson, store and SKU keys as the merge in
                // newTempFittingRoom, so the count read here is the one that merge updates.
                FittingRoomDetail fittingRoomDetail = mDaoSession.queryBuilder(FittingRoomDetail.class)
                        .where(FittingRoomDetailDao.Properties.SalesId.eq(Util.getMySalesId(mContext)), FittingRoomDetailDao.Properties.StoreId.eq(Util.getMyStoreId(mContext)), FittingRoomDetailDao.Properties.SkuId.eq(stockSku.getSkuId())).unique();
                if (fittingRoomDetail != null) {
                    skuCount = fittingRoomDetail.getShoppingCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return skuCount;
    }

    /**
     * Axis titles set only when a norms id maps into the title array; they stay null otherwise and
     * are written into the JSON as they are.
     */
    private String norms1Name;
    private String norms2Name;

    /**
     * Stamps the row with the current salesperson and store ids after parsing, so these two fields
     * never come from the JSON.
     */
    private FittingRoomDetail buildFittingRoomDetail(Context context, String detailJson) {
        FittingRoomDetail room = JSONObject.parseObject(detailJson, FittingRoomDetail.class);
        room.setSalesId(Util.getMySalesId(context));
        room.setStoreId(Util.getMyStoreId(context));
        return room;
    }

    public ItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_ok_button:
                // The stock's sale permission is checked before any selection checks.
                boolean isCanBuy = Util.isCanBuy(mContext, mProductPack.getStock());
                if (!isCanBuy) {
                    ToastUtil.showToast(mContext, R.string.can_not_order_goods_hint);
                } else {
                    // A selection counts only when both its product SKU and stock SKU are present.
                    if (mSelectStockSkuVo != null && mSelectStockSkuVo.getProductSku() != null && mSelectStockSkuVo.getStockSku() != null) {
                        if (mSelectStockSkuVo.getStockSku().getSkuCount() == 0) {
                            ToastUtil.showToast(mContext, R.string.zero_stock_count);
                        } else {
                            // The SKU is already stored at or above its stock: types 0 and 2 just
                            // close (from list) or hint and return without writing, while other
                            // types still write a row with a count of 0.
                            if (mCacherSkuCount >= 0 && mCacherSkuCount >= mSelectStockSkuVo.getStockSku().getSkuCount()) {
                                if (mType == 0 || mType == 2) {
                                    if(mIsFromList){
                                        dismiss();
                                        return;
                                    }else {
                                        if (mCacherSkuCount >= mSelectStockSkuVo.getStockSku().getSkuCount()) {
                                            ToastUtil.showToast(mContext, "商品已经添加过在收银台了");
                                        }
                                    }
                                    return;
                                }
                                addToCasherData(mType);
                            } else if (mCountEditText.getValue() > mSelectStockSkuVo.getStockSku().getSkuCount()) {
                                ToastUtil.showToast(mContext, R.string.beyond_stock_count);
                            } else if (mCountEditText.getValue() == 0) {
                                ToastUtil.showToast(mContext, R.string.bryond_stock_count_null);
                            } else {
                                // The dialog closes before the type 6 coupon check, so a
                                // coupon-disabled product ends with a hint and no data change.
                                dismiss();
                                if (mType == 6) {
                                    ProductSupplier productSupplier = mProductPack.getProductSupplier();
                                    if (productSupplier != null && productSupplier.getCouponDisable() == 1) {
                                        ToastUtil.showToast(mContext, R.string.coupon_not_suppot_hint);
                                        return;
                                    }
                                }
                                // The count lies between 1 and the stock count here.
                                addToCasherData(mType);
                                // Fired after addToCasherData, so type 6 listeners receive the
                                // single-SKU pack.
                                if (mItemClickListener != null && mProductPack != null) {
                                    mItemClickListener.onItemClickListener(v, mProductPack);
                                }
                            }
                        }
                    } else {
                        ToastUtil.showToast(mContext, R.string.add_good_to_casher_fail_hint);
                    }
                }
                break;
        }
    }
}
