package com.fennefen.stubs.mallscreens;

import static com.fennefen.stubs.mallviews.MallViewsHost.answer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.fennefen.stubs.mallviews.MallViewsHost;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the mall's shop server (stubs/), http://mall.shop.example/: the goods actions of
 * GoodsHttpAction that the goods screens use. It keeps the stores' goods in the app's
 * ProductSkuListPack shape ({stock, productSupplier, minSkuPrice, maxSkuPrice, stockTotalSkuCount,
 * stockSkuVoList: [{stockSku, productSku}], favorite}) and answers lists, details, bar code look-ups,
 * often-sent marks and deletions from them, the goods of a design post (getStockInfoList.json) and
 * the lowest price staff may change the goods to (sales/getPriceChangeDetail.json), the families,
 * categories (with the count of the store's goods in each) and brands of a store's goods for the category picker, lists filtered by one of them,
 * a category and its default norms (as its goods name them), the edit of the store's own goods and
 * a SKU's count in the store (updateSkuCountByStockSku.json, for staff granted modify_product_storecount), all the
 * category families of the goods on sale and a family's categories (getAllCategoryFamily.json,
 * getCategoryListByFamilyId.json), and the pictures of a supplier's goods (updateSupplierStockPic.json, for staff
 * granted modify_product_picture).
 * Goods come in as the supplier's back office would put them on sale: POST /standin/stock
 * {storeId, productName, productPicUrl, shapeCode, skus: [{color, size, price, count, and optional install (the
 * goods are installed for the customer), materialCode and shapeCode (the SKU's bar code; else the goods')}], and optional
 * minPrice, categoryId, categoryName, familyId, familyName, brandId, brandName, norms: [{id, normsName}],
 * supplyType (2, the store's own goods, unless given), limitDelivery (1 pick-up only, 2 delivery only), limitCount (the most
 * a customer may buy), couponDisable (1: no coupons), each 0 unless given, supplier: {useStoreStock, pickupStockType, deliveryStockType}}.
 */
public class MallShopHost implements StandInHost {

    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("stock", "getStockListForSales.json",
            "getStockInfo.json", "getSimpleStockInfo.json", "getStockIdByShapeCodeAndStoreId.json", "favorite.json",
            "deleteStoreStock.json", "getStockInfoList.json", "getPriceChangeDetail.json",
            "getCategoryFamilyListAndBrandListByStoreId.json", "getCategoryFamilyListByStoreId.json", "getCategoryById.json", "getDefaultNormsByCategoryId.json",
            "updateStoreStock.json", "getSimpleStockListForSales.json", "updateSkuCountByStockSku.json",
            "getAllCategoryFamily.json", "getCategoryListByFamilyId.json", "updateSupplierStockPic.json"));

    private static final List<JSONObject> goods = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The goods a SKU was put on sale with and the SKU's entry in them (stockSkuVoList), or null. */
    private static JSONObject[] onSale(long skuId) {
        for (JSONObject item : goods) {
            for (Object each : item.getJSONArray("stockSkuVoList")) {
                if (((JSONObject) each).getJSONObject("stockSku").getLongValue("skuId") == skuId) {
                    return new JSONObject[] {item, (JSONObject) each};
                }
            }
        }
        return null;
    }

    /** A SKU's price as its goods were put on sale, or null; for the order stand-in, which prices orders. */
    static Double skuPrice(long skuId) {
        return onSale(skuId) == null ? null : onSale(skuId)[1].getJSONObject("stockSku").getDouble("skuPrice");
    }

    /** A SKU's product part as its goods were put on sale (its install mark and material code), or null; for the order stand-in. */
    static JSONObject productSku(long skuId) {
        return onSale(skuId) == null ? null : onSale(skuId)[1].getJSONObject("productSku");
    }

    /** The goods (stock: productName, productPicUrl) a SKU belongs to, or null; for the order stand-in's order details. */
    static JSONObject stockOfSku(long skuId) {
        return onSale(skuId) == null ? null : onSale(skuId)[0].getJSONObject("stock");
    }

    @Override
    public String[] hosts() {
        return new String[] {"mall.shop.example"};
    }

    /** The goods paths only: the host's other actions are another stand-in's. */
    @Override
    public boolean serves(String path) {
        return ACTIONS.contains(path.substring(path.lastIndexOf('/') + 1));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = MallAccountsHost.path(exchange);
        if (path.equals("/standin/stock")) {
            JSONObject pack = addStock(JSONObject.parseObject(StandInServer.body(exchange)));
            answer(exchange, pack);
            return;
        }
        Map<String, String> in = StandInServer.params(exchange);
        JSONObject store = MallAccountsHost.storeOf(in.get("token"));
        if (store == null) {
            MallViewsHost.fail(exchange, "登录已失效");
            return;
        }
        long storeId = store.getLongValue("id");
        JSONObject pack = in.containsKey("stockId") ? pack(storeId, Long.parseLong(in.get("stockId"))) : null;
        JSONObject out = new JSONObject(true);
        switch (path) {
            case "/getStockListForSales.json":
            case "/getSimpleStockListForSales.json": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject item : goods) {
                    JSONObject stock = item.getJSONObject("stock");
                    boolean isNew = System.currentTimeMillis() - stock.getLongValue("gmtCreate") < 24L * 3600 * 1000;
                    if (stock.getLongValue("ownerId") == storeId && !("1".equals(in.get("type")) && !isNew)
                            && !("2".equals(in.get("type")) || "3".equals(in.get("type")))
                            && (!in.containsKey("categoryIds") || in.get("categoryIds").equals(item.getString("categoryId")))
                            && (!in.containsKey("brandId") || in.get("brandId").equals(item.getString("brandId")))) {
                        list.add(item);
                    }
                }
                if ("1".equals(in.get("orderType")) || "2".equals(in.get("orderType"))) {
                    Comparator<JSONObject> byPrice = Comparator.comparingDouble(item -> item.getDoubleValue("minSkuPrice"));
                    list.sort("1".equals(in.get("orderType")) ? byPrice : byPrice.reversed());
                }
                int index = Integer.parseInt(in.getOrDefault("index", "0"));
                int end = Math.min(list.size(), index + Integer.parseInt(in.getOrDefault("length", "18")));
                out.put("stockList", index < end ? list.subList(index, end) : new ArrayList<>());
                out.put("all", end >= list.size());
                break;
            }
            case "/getStockInfo.json":
            case "/getSimpleStockInfo.json":
                if (pack == null) {
                    MallViewsHost.fail(exchange, "商品不存在");
                    return;
                }
                out.put("stockVo", pack);
                break;
            case "/getStockIdByShapeCodeAndStoreId.json":
                for (JSONObject item : goods) {
                    if (item.getJSONObject("stock").getLongValue("ownerId") == storeId
                            && item.getString("shapeCode") != null && item.getString("shapeCode").equals(in.get("sharpCode"))) {
                        out.put("stockId", item.getJSONObject("stock").getLong("id"));
                    }
                }
                break;
            case "/getStockInfoList.json": {
                // the goods a design post shows (stockIdList "12_34")
                List<JSONObject> list = new ArrayList<>();
                for (String id : in.getOrDefault("stockIdList", "").split("_")) {
                    JSONObject found = id.isEmpty() ? null : pack(storeId, Long.parseLong(id));
                    if (found != null) {
                        list.add(found);
                    }
                }
                out.put("stockVoList", list);
                break;
            }
            case "/sales/getPriceChangeDetail.json":
                // the lowest price the store lets its staff sell the goods at, if it set one
                if (pack != null && pack.containsKey("minPrice")) {
                    out.put("resultMap", new JSONObject(java.util.Collections.singletonMap("minPrice", pack.get("minPrice"))));
                }
                break;
            case "/getCategoryFamilyListByStoreId.json":
            case "/getCategoryFamilyListAndBrandListByStoreId.json": {
                // the families and categories of the store's goods, and their brands
                Map<String, JSONObject> families = new java.util.LinkedHashMap<>();
                Set<String> categories = new HashSet<>();
                Map<String, JSONObject> brands = new java.util.LinkedHashMap<>();
                for (JSONObject item : goods) {
                    if (item.getJSONObject("stock").getLongValue("ownerId") != storeId) {
                        continue;
                    }
                    if (item.containsKey("categoryId") && categories.add(item.getString("categoryId"))) {
                        JSONObject family = families.computeIfAbsent(item.getString("familyName"), name -> {
                            JSONObject vo = new JSONObject(true);
                            vo.put("categoryFamily", new JSONObject(java.util.Collections.singletonMap("familyName", name)));
                            vo.put("categoryVoList", new JSONArray());
                            return vo;
                        });
                        JSONObject category = new JSONObject(true);
                        category.put("id", item.getIntValue("categoryId"));
                        category.put("name", item.getString("categoryName"));
                        JSONObject categoryVo = new JSONObject(true);
                        categoryVo.put("id", item.getIntValue("categoryId"));
                        categoryVo.put("category", category);
                        categoryVo.put("productCount", goods.stream().filter(other -> other.getJSONObject("stock").getLongValue("ownerId") == storeId
                                && item.getString("categoryId").equals(other.getString("categoryId"))).count());
                        family.getJSONArray("categoryVoList").add(categoryVo);
                    }
                    if (item.containsKey("brandId")) {
                        JSONObject brand = new JSONObject(true);
                        brand.put("id", item.getIntValue("brandId"));
                        brand.put("brandName", item.getString("brandName"));
                        brands.put(item.getString("brandId"), brand);
                    }
                }
                out.put("categoryFamilyList", families.values());
                out.put("brandList", brands.values());
                break;
            }
            case "/getCategoryById.json":
            case "/getDefaultNormsByCategoryId.json": {
                JSONObject item = category(in.get("categoryId"));
                if (item == null) {
                    MallViewsHost.fail(exchange, "类别不存在");
                    return;
                }
                if (path.equals("/getCategoryById.json")) {
                    JSONObject category = new JSONObject(true);
                    category.put("id", item.getIntValue("categoryId"));
                    category.put("name", item.getString("categoryName"));
                    out.put("category", category);
                } else if (item.containsKey("norms")) {
                    out.put("productNormsList", item.get("norms"));
                }
                break;
            }
            case "/updateStoreStock.json": {
                // the store's own goods edited: name, list price, category, pictures and SKUs
                if (pack == null) {
                    MallViewsHost.fail(exchange, "商品不存在");
                    return;
                }
                JSONObject stock = pack.getJSONObject("stock");
                stock.put("productName", in.get("productName"));
                stock.put("tagPrice", Double.parseDouble(in.get("tagPrice")));
                stock.put("categoryId", Integer.parseInt(in.get("categoryId")));
                stock.put("productPicUrl", in.get("productPicUrl"));
                pack.getJSONObject("productSupplier").put("previewJson", in.get("previewJson"));
                pack.getJSONObject("productSupplier").put("norms1Id", in.get("norms1Id"));
                pack.getJSONObject("productSupplier").put("norms2Id", in.get("norms2Id"));
                JSONArray skus = new JSONArray();
                for (Object each : JSONArray.parseArray(in.get("stockSkuListJson"))) {
                    JSONObject sku = (JSONObject) each;
                    JSONObject row = new JSONObject(true);
                    row.put("color", sku.getString("color"));
                    row.put("size", sku.getString("size"));
                    row.put("price", sku.getDoubleValue("skuPrice"));
                    row.put("count", sku.getIntValue("skuCount"));
                    skus.add(row);
                }
                putSkus(pack, skus);
                out.put("storeStock", pack);
                break;
            }
            case "/updateSkuCountByStockSku.json": {
                // a SKU's count in the store, changed by staff whose login grants modify_product_storecount
                JSONObject vo = pack == null ? null : sku(pack, Long.parseLong(in.get("skuId")));
                if (vo == null || !MallAccountsHost.grants(in.get("token"), "modify_product_storecount")) {
                    MallViewsHost.fail(exchange, vo == null ? "商品不存在" : "没有修改库存的权限");
                    return;
                }
                vo.getJSONObject("stockSku").put("skuCount", Integer.parseInt(in.get("skuCount")));
                int total = 0;
                for (Object each : pack.getJSONArray("stockSkuVoList")) {
                    total += ((JSONObject) each).getJSONObject("stockSku").getIntValue("skuCount");
                }
                pack.put("stockTotalSkuCount", total);
                break;
            }
            case "/getAllCategoryFamily.json":
            case "/getCategoryListByFamilyId.json": {
                // all the category families of the goods on sale (those given a familyId), or the categories of one
                Map<String, JSONObject> found = new java.util.LinkedHashMap<>();
                for (JSONObject item : goods) {
                    JSONObject vo = new JSONObject(true);
                    if (path.equals("/getAllCategoryFamily.json") && item.containsKey("familyId")) {
                        vo.put("id", item.getIntValue("familyId"));
                        vo.put("familyName", item.getString("familyName"));
                        found.put(item.getString("familyId"), vo);
                    } else if (item.containsKey("categoryId") && item.getString("familyId") != null && item.getString("familyId").equals(in.get("familyId"))) {
                        vo.put("id", item.getIntValue("categoryId"));
                        vo.put("name", item.getString("categoryName"));
                        vo.put("familyId", item.getIntValue("familyId"));
                        found.put(item.getString("categoryId"), vo);
                    }
                }
                out.put(path.equals("/getAllCategoryFamily.json") ? "categoryFamilyList" : "categoryList", found.values());
                break;
            }
            case "/updateSupplierStockPic.json":
                // the pictures of a supplier's goods in the store (the first the goods' picture), by staff granted modify_product_picture
                if (pack == null || !MallAccountsHost.grants(in.get("token"), "modify_product_picture")) {
                    MallViewsHost.fail(exchange, pack == null ? "商品不存在" : "没有修改商品图片的权限");
                    return;
                }
                pack.getJSONObject("stock").put("productPicUrl", in.get("productPicUrl"));
                pack.getJSONObject("productSupplier").put("previewJson", in.get("previewJson"));
                out.put("storeStock", pack);
                break;
            case "/sales/favorite.json":
            case "/deleteStoreStock.json":
                if (pack == null) {
                    MallViewsHost.fail(exchange, "商品不存在");
                    return;
                }
                if (path.equals("/deleteStoreStock.json")) {
                    goods.remove(pack);
                } else {
                    pack.put("favorite", !"DELETE".equals(exchange.getRequestMethod()));
                }
                break;
            default:
                StandInServer.send(exchange, 404, "text/plain", "no such action " + path);
                return;
        }
        answer(exchange, out);
    }

    private JSONObject pack(long storeId, long stockId) {
        for (JSONObject item : goods) {
            JSONObject stock = item.getJSONObject("stock");
            if (stock.getLongValue("id") == stockId && stock.getLongValue("ownerId") == storeId) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject sku(JSONObject pack, long skuId) {
        for (Object each : pack.getJSONArray("stockSkuVoList")) {
            if (((JSONObject) each).getJSONObject("stockSku").getLongValue("skuId") == skuId) {
                return (JSONObject) each;
            }
        }
        return null;
    }

    private JSONObject addStock(JSONObject in) {
        long stockId = goods.size() + 1000L;
        JSONObject stock = new JSONObject(true);
        stock.put("id", stockId);
        stock.put("ownerId", in.getLong("storeId"));
        stock.put("productName", in.getString("productName"));
        stock.put("productPicUrl", in.getString("productPicUrl"));
        stock.put("categoryId", in.getIntValue("categoryId"));
        stock.put("sourceType", 0);
        stock.put("gmtCreate", System.currentTimeMillis());
        JSONObject supplier = new JSONObject(true);
        supplier.put("supplyType", in.containsKey("supplyType") ? in.getIntValue("supplyType") : 2);
        supplier.put("limitDelivery", in.getIntValue("limitDelivery"));
        supplier.put("limitCount", in.getIntValue("limitCount"));
        supplier.put("couponDisable", in.getIntValue("couponDisable"));
        if (in.getString("productPicUrl") != null && !in.getString("productPicUrl").isEmpty()) {
            supplier.put("previewJson", in.getString("productPicUrl"));
        }
        JSONObject pack = new JSONObject(true);
        pack.put("stock", stock);
        pack.put("productSupplier", supplier);
        pack.put("shapeCode", in.getString("shapeCode"));
        putSkus(pack, in.getJSONArray("skus"));
        stock.put("tagPrice", pack.getDoubleValue("maxSkuPrice"));
        pack.put("favorite", false);
        for (String key : new String[] {"categoryId", "categoryName", "familyId", "familyName", "brandId", "brandName", "norms", "supplier"}) {
            if (in.containsKey(key)) {
                pack.put(key, in.get(key));
            }
        }
        if (in.containsKey("minPrice")) {
            pack.put("minPrice", in.getDoubleValue("minPrice"));
        }
        goods.add(pack);
        return pack;
    }

    /** The goods' SKUs ({color, size, price, count} each), their price range and total count. */
    private static void putSkus(JSONObject pack, JSONArray skus) {
        long stockId = pack.getJSONObject("stock").getLongValue("id");
        JSONArray skuList = new JSONArray();
        double min = Double.MAX_VALUE;
        double max = 0;
        int total = 0;
        for (int i = 0; i < skus.size(); i++) {
            JSONObject sku = skus.getJSONObject(i);
            JSONObject stockSku = new JSONObject(true);
            stockSku.put("id", stockId * 100 + i);
            stockSku.put("stockId", stockId);
            stockSku.put("skuId", stockId * 100 + i);
            stockSku.put("skuPrice", sku.getDoubleValue("price"));
            stockSku.put("skuCount", sku.getIntValue("count"));
            JSONObject productSku = new JSONObject(true);
            productSku.put("id", stockId * 100 + i);
            productSku.put("color", sku.getString("color"));
            productSku.put("size", sku.getString("size"));
            productSku.put("install", sku.getBoolean("install"));
            productSku.put("materialCode", sku.getString("materialCode"));
            // the SKU's bar code: its own, else the goods'
            productSku.put("shapeCode", sku.containsKey("shapeCode") ? sku.getString("shapeCode") : pack.getString("shapeCode"));
            JSONObject vo = new JSONObject(true);
            vo.put("stockSku", stockSku);
            vo.put("productSku", productSku);
            skuList.add(vo);
            min = Math.min(min, sku.getDoubleValue("price"));
            max = Math.max(max, sku.getDoubleValue("price"));
            total += sku.getIntValue("count");
        }
        pack.put("stockSkuVoList", skuList);
        pack.put("minSkuPrice", skus.isEmpty() ? 0 : min);
        pack.put("maxSkuPrice", max);
        pack.put("stockTotalSkuCount", total);
    }

    /** A goods' category, as the goods the back office put on sale name it, or null. */
    private JSONObject category(String categoryId) {
        for (JSONObject item : goods) {
            if (categoryId != null && categoryId.equals(item.getString("categoryId"))) {
                return item;
            }
        }
        return null;
    }

}
