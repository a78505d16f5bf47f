/*
 * Shows a dialog where the user picks one SKU of a product through one or two specification grids
 * and a quantity. It then either saves that choice as a row in the local greenDAO cart table or,
 * for type 6, swaps the caller's pack for one that holds only the chosen SKU.
 * showSpecificationDialogShow builds the dialog and passes its view to
 * initAddCasherSpecificationDialogUI. That method indexes the SKUs by color and size, links the
 * two grids and preselects the first SKU with stock. Every resolved pick goes through
 * updateSelectStockSkuVo, and the OK button checks cart count and quantity against stock before
 * addToCasherData and newTempFitingRoom save the row and may open another screen. The dialog
 * callbacks share instance fields, and each show resets the selection, quantity and single-spec
 * flag but not mCacherSkuCount.
 */
package com.brivinex.eke.activity.view.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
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
import com.fennonix.lib.manager.common.utils.ToastUtil;

import de.greenrobot.dao.AbstractDaoSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GoodsCasherOrOrderDialog {
    private Context mContext;

    /**
     * Product of the current dialog. For type 6, addToCasherData replaces it with a rebuilt
     * single-SKU pack, and that rebuilt pack is what the CasherClicker receives.
     */
    private ProductSkuListPack mClickProductPack;
    /*是否是商品只有一个属性的*/
    private boolean isSingleSize = false;
    /**
     * The SKU resolved from the grids, or null while no full pick exists. OK adds nothing while
     * it, its product SKU or its stock SKU is null.
     */
    private StockSkuVo mSelectStockSkuVo;

    /*sku单品在购物车中的数量*/
    private int mCacherSkuCount;

    /**
     * Quantity field of the current dialog view. It is set to 0 when the dialog opens and to 1
     * each time a SKU is resolved.
     */
    private NumberInputEditText mCountEditText;

    /**
     * Serves both the cart-count lookup and the insert or merge of cart rows.
     */
    private AbstractDaoSession mDaoSession = null;

    /**
     * Grid titles, indexed by the numbers parsed from Norms1Id and Norms2Id.
     */
    private String[] mSpecificationTitle;

    /**
     * Read only for type 6. If no activity has been set, addToCasherData does nothing for that
     * type.
     */
    private Activity mActivity;

    private CasherClicker mCasherClicker;

    /**
     * The title array is loaded once here and reused by every dialog this instance shows.
     */
    public GoodsCasherOrOrderDialog(Context context, AbstractDaoSession daoSession) {
        this.mContext = context;
        mSpecificationTitle = context.getResources().getStringArray(R.array.goods_specification_size_title);
        mDaoSession = daoSession;
    }

    /**
     * @param type        0 加入购物车后打开购物车界面, 2 仅加入购物车, 6 更换为选中的sku, 其他值加入后跳转到确认订单界面
     * @param productPack 添加购物车的产品
     */
    public void showSpecificationDialogShow(final int type, ProductSkuListPack productPack) {
        this.mClickProductPack = productPack;
        // Store stock is chosen only when the supply type is not 2, the supplier's useStoreStock
        // is 0 and its pickup stock type is 2. Every other combination leaves the flag false.
        boolean isUseStoreStock = false;
        Supplier supplier = productPack.getSupplier();
        ProductSupplier productSupplier = productPack.getProductSupplier();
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
        // autoDismiss(false) keeps the dialog open after a button press. Each branch calls dismiss
        // itself, so a validation toast leaves the user in the dialog to correct the input.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(R.layout.dialog_select_sku_info, true)
                .backgroundColor(0xffffffff)
                .positiveText(R.string.ok)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .autoDismiss(false)
                .negativeColor(mContext.getResources().getColor(com.tw.ixlaren.R.color.grey_text))
                .positiveColor(mContext.getResources().getColor(R.color.dominant_color))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // This gate runs on the product's stock before any SKU check, so it can
                        // refuse even a valid pick.
                        boolean isCanBuy = Util.isCanBuy(mContext, mClickProductPack.getStock());
                        if (!isCanBuy) {
                            ToastUtil.showToast(mContext, R.string.can_not_order_goods_hint);
                            return;
                        }
                        if (mSelectStockSkuVo != null && mSelectStockSkuVo.getProductSku() != null && mSelectStockSkuVo.getStockSku() != null) {
                            // A selected SKU with zero stock is refused here, even though the
                            // grids allow picking it.
                            if (mSelectStockSkuVo.getStockSku().getSkuCount().longValue() == 0) {
                                ToastUtil.showToast(mContext, R.string.zero_stock_count);
                            } else if (mCacherSkuCount >= 0 && mCacherSkuCount >= mSelectStockSkuVo.getStockSku().getSkuCount()) {
                                //购物车中的数量已达到库存时, 0和2直接关闭, 其他类型仍然加入
                                if (type == 0 || type == 2) {
                                    dialog.dismiss();
                                } else {
                                    // This path adds without dismissing the dialog and without
                                    // notifying the CasherClicker. mCacherSkuCount is refreshed
                                    // only for types 0, 1 and 2, so for other types it holds
                                    // whatever an earlier pick left, starting at 0.
                                    addToCasherData(type);
                                }
                            } else if (mCountEditText.getValue() + (type == 6 ? 0 : mCacherSkuCount) > mSelectStockSkuVo.getStockSku().getSkuCount()) {
                                ToastUtil.showToast(mContext, R.string.beyond_stock_count);
                            } else {

                                // A zero quantity is rejected only after all the stock checks have
                                // passed.
                                if (mCountEditText.getValue() == 0) {
                                    ToastUtil.showToast(mContext, R.string.bryond_stock_count_null);
                                } else {
                                    // The dialog closes first, then the row is saved. The callback
                                    // runs after addToCasherData returns, so for type 6 it
                                    // receives the rebuilt pack.
                                    dialog.dismiss();
                                    //添加购物车或者下单
                                    addToCasherData(type);
                                    if (mCasherClicker != null && mClickProductPack != null) {
                                        mCasherClicker.addCasherSuccess(mClickProductPack);
                                    }
                                }
                            }
                        } else {
                            // Reached when no SKU is picked or the picked entry lacks its product
                            // SKU or stock SKU.
                            ToastUtil.showToast(mContext, R.string.add_good_to_casher_fail_hint);
                        }

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        mSelectStockSkuVo = null;
                        dialog.dismiss();
                    }
                })
                .build();
        View view = dialog.getCustomView();
        // Setup runs before show, so the default preselection and its cart lookup are done before
        // the dialog appears.
        initAddCasherSpecificationDialogUI(view, productPack, isUseStoreStock, type);
        dialog.show();
    }

    /**
     * Fills the dialog view. It titles the grids from the supplier's norm ids, indexes each SKU by
     * color and size, and links the two grids so that a pick in one is handed to the other. It
     * then preselects the first SKU with positive stock. When the supplier has neither norm id, it
     * shows one default option instead and returns early.
     */
    private void initAddCasherSpecificationDialogUI(View view, ProductSkuListPack productSkuListPack, boolean isUseStoreStock, final int type) {
        final TextView stockTv = (TextView) view.findViewById(R.id.stock_count_tv);
        final TextView priceTv = (TextView) view.findViewById(R.id.stock_price_tv);
        TextView specification1Tv = (TextView) view.findViewById(R.id.specification1_tv);
        TextView specification2Tv = (TextView) view.findViewById(R.id.specification2_tv);
        GridView specification1Gv = (GridView) view.findViewById(R.id.specification1_gv);
        GridView specification2Gv = (GridView) view.findViewById(R.id.specification2_gv);
        TextView defaultSpecificationTv = (TextView) view.findViewById(R.id.default_goods_type_tv);
        stockTv.setText("库存: ");
        mCountEditText = (NumberInputEditText) view.findViewById(R.id.buy_count_edit_text);
        mCountEditText.setValue(0);

        // Clears the previous dialog's pick so that OK cannot act on a SKU from another product.
        mSelectStockSkuVo = null;
        isSingleSize = false;
        List<StockSkuVo> stockSkuVoList;
        if (isUseStoreStock) {
            //使用门店库存
            stockSkuVoList = productSkuListPack.getStockSkuVoList();
        } else {
            stockSkuVoList = productSkuListPack.getStockSkuVoList();
        }

        // 库存规格相关
        if (productSkuListPack.getProductSupplier() != null) {
            ProductSupplier productSupplier = productSkuListPack.getProductSupplier();
            // With no norm ids, the product has exactly one offered SKU: the first entry of the
            // list.
            if (TextUtils.isEmpty(productSupplier.getNorms1Id()) && TextUtils.isEmpty(productSupplier.getNorms2Id())) {
                // 隐藏两个规格类型
                isSingleSize = false;
                specification1Gv.setVisibility(View.GONE);
                specification1Tv.setVisibility(View.GONE);
                specification2Tv.setVisibility(View.GONE);
                specification2Gv.setVisibility(View.GONE);
                // 显示默认规格, 不显示规格数量
                defaultSpecificationTv.setVisibility(View.VISIBLE);
                final List<StockSkuVo> list = stockSkuVoList;
                // Tapping the default option toggles it. Deselecting clears stock, price, quantity
                // and selection; selecting restores the first SKU with quantity 1.
                defaultSpecificationTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.isSelected()) {
                            stockTv.setText("库存: ");
                            priceTv.setText("");
                            v.setSelected(false);
                            mCountEditText.setValue(0);
                            mSelectStockSkuVo = null;
                        } else {
                            stockTv.setText("库存: " + list.get(0).getStockSku().getSkuCount());
                            priceTv.setText("价格: " + Util.getMoneyStr(list.get(0).getStockSku().getSkuPrice()));
                            mCountEditText.setValue(1);
                            updateSelectStockSkuVo(list.get(0), type);
                            v.setSelected(true);
                        }
                    }
                });
                // Starts selected on the first list entry whatever its stock. This case therefore
                // reads the stock SKU of entry 0 without further checks.
                defaultSpecificationTv.setSelected(true);
                stockTv.setText("库存: " + stockSkuVoList.get(0).getStockSku().getSkuCount());
                priceTv.setText("价格: " + Util.getMoneyStr(stockSkuVoList.get(0).getStockSku().getSkuPrice()));
                mCountEditText.setValue(1);
                updateSelectStockSkuVo(stockSkuVoList.get(0), type);
                return;
            }

            if (!TextUtils.isEmpty(productSupplier.getNorms1Id())) {
                // Norms1Id is a decimal index into mSpecificationTitle; for example "2" shows
                // mSpecificationTitle[2]. An index outside the array falls back to a fixed default
                // label.
                int index1 = Integer.parseInt(productSupplier.getNorms1Id());
                if (index1 >= 0 && index1 < mSpecificationTitle.length) {
                    specification1Tv.setText(mSpecificationTitle[index1]);
                } else {
                    specification1Tv.setText("默认");
                }
            }
            // A second norm id of "0" counts as absent. The second grid and the default option are
            // hidden, and the product becomes single-spec, keyed by color alone.
            if (!TextUtils.isEmpty(productSupplier.getNorms2Id()) && !productSupplier.getNorms2Id().equals("0")) {
                int index2 = Integer.parseInt(productSupplier.getNorms2Id());
                if (index2 >= 0 && index2 < mSpecificationTitle.length) {
                    specification2Tv.setText(mSpecificationTitle[index2]);
                } else {
                    specification2Tv.setText("默认");
                }
            } else {
                specification2Tv.setVisibility(View.GONE);
                specification2Gv.setVisibility(View.GONE);
                defaultSpecificationTv.setVisibility(View.GONE);
                isSingleSize = true;
            }
        }

        // mSpecification1Map maps each color to its sizes and mSpecification2Map maps each size to
        // its colors; both end in the SKU's index in stockSkuVoList. LinkedHashMap keeps list
        // order for the grids. mSingleSize maps a color straight to its index for single-spec
        // products.
        final LinkedHashMap<String, HashMap<String, Integer>> mSpecification1Map = new LinkedHashMap<>();
        final LinkedHashMap<String, HashMap<String, Integer>> mSpecification2Map = new LinkedHashMap<>();
        final LinkedHashMap<String, Integer> mSingleSize = new LinkedHashMap<>();

        // 解析sku分类
        StockSkuVo defaultStockSkuVo = null;
        if (stockSkuVoList != null) {
            int len = stockSkuVoList.size();
            for (int i = 0; i < len; i++) {
                StockSkuVo item = stockSkuVoList.get(i);
                ProductSku productSku = item.getProductSku();
                // An entry without a product SKU never reaches the maps, so it cannot be picked.
                // It can still be chosen by the default-option path above.
                if (productSku == null) {
                    continue;
                }
                String specification1ID = productSku.getColor();
                String specification2ID = productSku.getSize();
                // specification1 对应的所有sku
                if (mSpecification1Map.containsKey(specification1ID)) {

                    HashMap<String, Integer> tempMap = mSpecification1Map.get(specification1ID);
                    // If two SKUs share a color and size, put keeps the later index. For example,
                    // indexes 2 and 5 that are both the same color and size leave 5.
                    tempMap.put(specification2ID, i);
                } else {
                    HashMap<String, Integer> tempMap = new LinkedHashMap<>();
                    tempMap.put(specification2ID, i);
                    mSpecification1Map.put(specification1ID, tempMap);
                }
                // specification2 对应的所有sku
                if (mSpecification2Map.containsKey(specification2ID)) {
                    HashMap<String, Integer> tempMap = mSpecification2Map.get(specification2ID);
                    tempMap.put(specification1ID, i);
                } else {
                    HashMap<String, Integer> tempMap = new LinkedHashMap<>();
                    tempMap.put(specification1ID, i);
                    mSpecification2Map.put(specification2ID, tempMap);
                }
                // 判断是否有可选库存的Sku
                if ((defaultStockSkuVo == null) && item.getStockSku() != null && item.getStockSku().getSkuCount() != null && item.getStockSku().getSkuCount() > 0) {
                    defaultStockSkuVo = item;
                }
                // 判断是单品商品的情况
                if (isSingleSize) {
                    // As with the pair maps, the last index seen for a color wins.
                    mSingleSize.put(specification1ID, i);
                }
            }
        }
        // 规格分类显示
        final SendGoodsSpecificationAdapter specification1Adapter = new SendGoodsSpecificationAdapter(mContext, true, mSpecification1Map, stockSkuVoList);
        if (mSpecification1Map.size() > 0) {
            // Grid height is derived from the number of keys and is set only when at least one key
            // exists.
            specification1Gv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getSpecificGridViewHeight(mContext, mSpecification1Map.size())));
        }
        specification1Gv.setAdapter(specification1Adapter);
        final SendGoodsSpecificationAdapter specification2Adapter = new SendGoodsSpecificationAdapter(mContext, false, mSpecification2Map, stockSkuVoList);
        if (mSpecification2Map.size() > 0) {
            specification2Gv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getSpecificGridViewHeight(mContext, mSpecification2Map.size())));
        }
        specification2Gv.setAdapter(specification2Adapter);

        final List<StockSkuVo> list = stockSkuVoList;
        specification1Gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new position is applied only if the adapter allows it, and the grid-1 key is
                // handed to the second adapter. Tapping the selected position again clears the
                // pick in both grids.
                if (position != specification1Adapter.getSelectPosition()) {
                    if (specification1Adapter.isCanChangeView(position)) {
                        specification1Adapter.setSelectPosition(position);
                        specification2Adapter.setSelectSize((String) specification1Adapter.getItem(position));
                    }
                } else {
                    // clearChoices is called only above API 10, which matches the
                    // @TargetApi(HONEYCOMB) on this method.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
                        specification1Gv.clearChoices();
                    mSelectStockSkuVo = null;
                    specification1Adapter.setSelectPosition(-1);
                    specification2Adapter.setSelectSize(null);
                }
                // Both adapters are refreshed because a pick in one grid changes the state passed
                // to the other.
                specification1Adapter.notifyDataSetChanged();
                specification2Adapter.notifyDataSetChanged();
                // A single-spec product resolves its SKU from the color alone through mSingleSize
                // and skips the pair lookup below.
                if (isSingleSize) {
                    // 只有一个规格属性
                    int selectPoisition1 = specification1Adapter.getSelectPosition();
                    if (selectPoisition1 >= 0) {
                        String value = (String) specification1Adapter.getItem(selectPoisition1);
                        int index = mSingleSize.get(value);
                        StockSkuVo item = list.get(index);
                        updateSelectStockSkuVo(item, type);
                        if (item != null && item.getStockSku() != null) {
                            // The quantity resets to 1 for every resolved SKU. A sold-out SKU
                            // still becomes the selection and shows stock 0; OK later refuses it
                            // with the zero-stock toast.
                            mCountEditText.setValue(1);
                            if (item.getStockSku().getSkuCount() != null && item.getStockSku().getSkuCount() > 0) {
                                stockTv.setText("库存: " + item.getStockSku().getSkuCount());
                                priceTv.setText("价格: " + Util.getMoneyStr(item.getStockSku().getSkuPrice()));
                            } else {
                                stockTv.setText("库存: 0");
                                priceTv.setText("");
                            }
                        }
                    } else {
                        stockTv.setText("库存: ");
                        priceTv.setText("");
                    }
                    return;
                }
                String spcification1 = specification1Adapter.getSelectSize();
                String spcification2 = specification2Adapter.getSelectSize();
                // Both grids must hold a value before a SKU can be looked up; until then stock and
                // price stay blank.
                if (TextUtils.isEmpty(spcification1) || TextUtils.isEmpty(spcification2)) {
                    stockTv.setText("库存: ");
                    priceTv.setText("");
                    return;
                }

                // The keys are read crossed. spcification2 comes from the adapter that was handed
                // the grid-1 color key, so it is the outer key of mSpecification1Map.
                // spcification1 comes from the adapter that was handed the grid-2 size key, so it
                // is the inner key.
                int index = mSpecification1Map.get(spcification2).get(spcification1);
                StockSkuVo item = list.get(index);
                updateSelectStockSkuVo(item, type);
                if (item != null && item.getStockSku() != null) {
                    mCountEditText.setValue(1);
                    if (item.getStockSku().getSkuCount() != null && item.getStockSku().getSkuCount() > 0) {
                        stockTv.setText("库存: " + item.getStockSku().getSkuCount());
                        priceTv.setText("价格: " + Util.getMoneyStr(item.getStockSku().getSkuPrice()));
                    } else {
                        stockTv.setText("库存: 0");
                        priceTv.setText("");
                    }
                }
            }
        });

        specification2Gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Mirrors the first grid: a new position hands the size to the first adapter, and
                // re-tapping clears both.
                if (position != specification2Adapter.getSelectPosition()) {
                    if (specification2Adapter.isCanChangeView(position)) {
                        specification2Adapter.setSelectPosition(position);
                        specification1Adapter.setSelectSize((String) specification2Adapter.getItem(position));
                    }
                } else {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
                        specification2Gv.clearChoices();
                    mSelectStockSkuVo = null;
                    specification2Adapter.setSelectPosition(-1);
                    specification1Adapter.setSelectSize(null);
                }
                specification1Adapter.notifyDataSetChanged();
                specification2Adapter.notifyDataSetChanged();

                // 双规格属性
                String spcification1 = specification1Adapter.getSelectSize();
                String spcification2 = specification2Adapter.getSelectSize();
                if (TextUtils.isEmpty(spcification1) || TextUtils.isEmpty(spcification2)) {
                    stockTv.setText("库存: ");
                    priceTv.setText("");
                    return;
                }
                // Same crossed lookup as in the first grid's listener: outer key color, inner key
                // size.
                int index = mSpecification1Map.get(spcification2).get(spcification1);
                StockSkuVo item = list.get(index);
                updateSelectStockSkuVo(item, type);
                if (item != null && item.getStockSku() != null) {
                    mCountEditText.setValue(1);
                    if (item.getStockSku().getSkuCount() != null && item.getStockSku().getSkuCount() > 0) {
                        stockTv.setText("库存: " + item.getStockSku().getSkuCount());
                        priceTv.setText("价格: " + Util.getMoneyStr(item.getStockSku().getSkuPrice()));
                    } else {
                        stockTv.setText("库存: 0");
                        priceTv.setText("");
                    }
                }
            }
        });

        // Preselects the color, and then the size, of the first SKU that has stock.
        if (defaultStockSkuVo != null) {
            String[] list1 = specification1Adapter.getSpecificationMapKey();

            for (int i = 0; i < list1.length; i++) {
                String specification1ID = defaultStockSkuVo.getProductSku().getColor();
                if (list1[i].equals(specification1ID)) {
                    // 默认选中第一个有库存sku的颜色
                    specification1Gv.performItemClick(specification1Gv.getChildAt(i), i, specification1Gv.getItemIdAtPosition(i));
                    break;
                }
            }
            // Single-spec products are fully resolved by the color click, so the size grid is
            // skipped.
            if (!isSingleSize) {
                String[] list2 = specification2Adapter.getSpecificationMapKey();
                for (int i = 0; i < list2.length; i++) {
                    String specification2ID = defaultStockSkuVo.getProductSku().getSize();
                    if (list2[i].equals(specification2ID)) {
                        // 默认选中第一个有库存sku的尺码
                        specification2Gv.performItemClick(specification2Gv.getChildAt(i), i, specification2Gv.getItemIdAtPosition(i));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Type 6 changes only the in-memory pack and touches no cart row. Every other type saves a
     * cart row built from the current pick and quantity.
     */
    private void addToCasherData(int type) {
        //通过ProductSkuListPack构建FittingRoomDetail对象并将其插入数据库
        if (type == 6) {
            if (mActivity != null) {
                ProductSkuListPack productSkuListPack = new ProductSkuListPack();
                productSkuListPack.setMaxSkuPrice(mClickProductPack.getMaxSkuPrice());
                productSkuListPack.setSelectCount(mCountEditText.getValue());
                productSkuListPack.setProductSupplier(mClickProductPack.getProductSupplier());
                productSkuListPack.setStock(mClickProductPack.getStock());
                productSkuListPack.setSupplier(mClickProductPack.getSupplier());
                List<StockSkuVo> stockSkuVoList = new ArrayList<>();
                stockSkuVoList.add(mSelectStockSkuVo);
                productSkuListPack.setStockSkuVoList(stockSkuVoList);
                // The rebuilt pack keeps the product, supplier, stock and max price, but its SKU
                // list holds only the chosen SKU, together with the typed count.
                mClickProductPack = productSkuListPack;
            }
        } else {
            // These keys become fields of FittingRoomDetail when buildFittingRoomDetail parses the
            // JSON. The storeId set here is overwritten there with the current user's store id.
            JSONObject detailObject = new JSONObject();
            detailObject.put("stockId", mSelectStockSkuVo.getStockSku().getStockId());
            detailObject.put("skuId", mSelectStockSkuVo.getStockSku().getSkuId());
            detailObject.put("marketPrice", Float.valueOf(mSelectStockSkuVo.getStockSku().getSkuPrice()));
            detailObject.put("productName", mClickProductPack.getStock().getProductName());
            detailObject.put("productPicUrl", mClickProductPack.getStock().getProductPicUrl());
            detailObject.put("color", mSelectStockSkuVo.getProductSku().getColor());
            detailObject.put("size", mSelectStockSkuVo.getProductSku().getSize());
            detailObject.put("shoppingCount", mCountEditText.getValue());
            detailObject.put("storeId", mClickProductPack.getStock().getOwnerId());
            detailObject.put("limitDelivery", mClickProductPack.getProductSupplier().getLimitDelivery());
            // New rows start active, with limitCount 0.
            detailObject.put("limitCount", 0);
            detailObject.put("status", true);

            String detailJson = JSONObject.toJSONString(detailObject);
            newTempFitingRoom(type, detailJson);
        }
    }

    /**
     * A cart row is unique per sales id, store id and sku id. If a row exists, its status is set
     * back to true and the new quantity is added to it: 2 in the cart plus 3 here gives 5. If
     * unique() fails, for example because there are several matching rows, no row is added.
     */
    private void newTempFitingRoom(int type, String detailJson) {
        // newRoom holds only this dialog's quantity; any merge happens on oldRoom.
        FittingRoomDetail newRoom = buildFittingRoomDetail(mContext, detailJson);
        try {
            //避免购物车缓存中重复数据
            FittingRoomDetail oldRoom = mDaoSession.queryBuilder(FittingRoomDetail.class)
                    .where(FittingRoomDetailDao.Properties.SalesId.eq(Util.getMySalesId(mContext)),
                            FittingRoomDetailDao.Properties.StoreId.eq(newRoom.getStoreId()),
                            FittingRoomDetailDao.Properties.SkuId.eq(newRoom.getSkuId())
                    ).unique();
            if (null != oldRoom) {
                oldRoom.setStatus(true);
                oldRoom.setShoppingCount(oldRoom.getShoppingCount() + newRoom.getShoppingCount());
                // insertOrReplace writes the merged row back under its existing key instead of
                // adding a second row.
                mDaoSession.insertOrReplace(oldRoom);
            } else {
                mDaoSession.insert(newRoom);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, "加入试衣间失败。");
            return;
        }
        // Type 0 opens the cart screen, type 2 stays put, and every other type opens the order
        // screen on the confirm-order fragment.
        if (type != 2) {
            Intent intent;
            if (type == 0) {
                intent = new Intent(mContext, FittingRoomActivity.class);
            } else {
                intent = new Intent(mContext, OrdersActivity.class);
                intent.putExtra("name", ConfirmOrderFragment.class.getSimpleName());
            }
            Bundle bundle = new Bundle();
            // The extra carries newRoom with only this dialog's quantity, even when it was merged
            // into an existing row with a larger total.
            List<FittingRoomDetail> fittingRoomDetails = new ArrayList<>();
            fittingRoomDetails.add(newRoom);
            bundle.putSerializable("fitting_room_detail", (Serializable) fittingRoomDetails);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Only types 0, 1 and 2 refresh the cart count. For example, a SKU with 2 in the cart sets
     * mCacherSkuCount to 2 for type 0 but leaves it untouched for type 6.
     */
    private void updateSelectStockSkuVo(StockSkuVo item, int type) {
        mSelectStockSkuVo = item;
        if (type == 0 || type == 1 || type == 2) {
            mCacherSkuCount = checkGoodsSkuCount(mSelectStockSkuVo);
        }
    }

    /**
     * 检测购物车中是否已经购买当前商品条目，如果有填入库存限制
     * @return 是否已经购买，返回其购买个数
     */
    private int checkGoodsSkuCount(StockSkuVo item) {
        int count = 0;
        if (item != null) {
            StockSku sku = item.getStockSku();
            try {
                // The lookup uses the current store id, the same value buildFittingRoomDetail
                // stamps on new rows, so it finds rows this dialog saved.
                FittingRoomDetail fittingRoomDetail = mDaoSession
                        .queryBuilder(FittingRoomDetail.class)
                        .where(
                                FittingRoomDetailDao.Properties.SalesId.eq(Util.getMySalesId(mContext))
                                , FittingRoomDetailDao.Properties.StoreId.eq(Util.getMyStoreId(mContext))
                                , FittingRoomDetailDao.Properties.SkuId.eq(sku.getSkuId())
                        ).unique();
                if (null != fittingRoomDetail) {
                    count = fittingRoomDetail.getShoppingCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    private FittingRoomDetail buildFittingRoomDetail(Context context, String detailJson) {
        // fastjson maps the JSON keys to FittingRoomDetail fields by name.
        FittingRoomDetail room = JSONObject.parseObject(detailJson, FittingRoomDetail.class);
        // The sales and store ids always come from the current user, not from the JSON.
        room.setSalesId(Util.getMySalesId(context));
        room.setStoreId(Util.getMyStoreId(context));
        return room;
    }

    /**
     * Must be called before a type 6 dialog; otherwise the replacement is skipped.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public CasherClicker getCasherClicker() {
        return mCasherClicker;
    }

    public void setCasherClicker(CasherClicker mCasherClicker) {
        this.mCasherClicker = mCasherClicker;
    }

    /**
     * Notified after OK passes every check and addToCasherData has run, with the pack then held in
     * mClickProductPack.
     */
    public interface CasherClicker {
        void addCasherSuccess(ProductSkuListPack pack);
    }

}
