/*
 * Builds the nested maps that make up chat message payloads for text, pictures, audio, image-text
 * cards, goods, coupons, designs, product recommendations, sales performance and orders. Each
 * builder returns an outer map holding a "content" entry and an integer "type" code, with the
 * kind-specific fields in the content map (text puts its string there directly). The builders are
 * independent static methods with no shared state, so they can be called in any order. Audio
 * builds call getDuration to probe the file's length, and postFile hands a file to ResUploader and
 * reports back through the caller's UploadCallback.
 */
package com.brivinex.eke.activity.common.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.model.vo.ChatPerformanceBean;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.OrderItemVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.brivinex.eke.activity.model.vo.SelectGoodsBean;
import com.brivinex.eke.activity.model.vo.SharePhoto;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.model.vo.BitmapWidthHeigh;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder of static helpers; the type codes used are 0 text, 1 picture, 2 audio, 7
 * image-text, 8 goods and recommendation, 9 design, 10 coupon, 20 performance, 21 order.
 */
public class SendMsgUtils {
    //聊天图片格式map
    public static Map<String,Object> buildPictureMsgContentMap(BitmapWidthHeigh result, String imgUrl){
        // result must be non-null because its width and height are read at once. The size is
        // computed by FileUtil.getFileSize from the same imgUrl string that is sent as url. The
        // name and ext values are fixed whatever the real file is.
        Map<String,Object> jsonMap=new HashMap<>();
        Map<String,Object> contentMap=new HashMap<>();
        Map<String,Object> metaMap = new HashMap<>();
        metaMap.put("width", result.getPhotoWidth());
        metaMap.put("height",result.getPhotoHeigh());
        contentMap.put("size", FileUtil.getFileSize(imgUrl));
        contentMap.put("name", "postchatimg");
        contentMap.put("ext", "jpg");
        contentMap.put("url", imgUrl);
        contentMap.put("meta",metaMap);
        jsonMap.put("content",contentMap);
        jsonMap.put("type",1);
        return jsonMap;
    }

    /**
     * 文字聊天内容Map
     * @param content
     * @return
     */
    public static Map<String,Object> buildTextContentMap(String content){
        // Only an outer map is built here: the raw string becomes content with type 0, and a null
        // content is stored as null.
        Map<String,Object> jsonMap=new HashMap<>();
        jsonMap.put("content",content);
        jsonMap.put("type",0);
        return jsonMap;
    }

    /**
     * 图文消息事件内容Map
     * @param title decs picture url type
     * @return
     */
    public static Map<String,Object> buildImageTextContentMap(String title,String decs,String picture,String url,int type){
        // Content keys are capitalised, unlike the other builders. The int type argument is stored
        // as ContentType inside content, while the outer type is always 7.
        Map<String,Object> jsonMap=new HashMap<>();
        Map<String, Object> contentMap = new HashMap();
        contentMap.put("Title", title);
        contentMap.put("Description", decs);
        contentMap.put("PicUrl", picture);
        contentMap.put("Url", url);
        contentMap.put("ContentType", type);
        jsonMap.put("content",contentMap);
        jsonMap.put("type",7);
        return jsonMap;
    }


    /**
     * getCoupon() is dereferenced without a check, so a null coupon throws NullPointerException.
     * buildCouponMsgContentMap returns null in that case instead, and also adds color and
     * couponId. Both use type 10.
     */
    public static Map<String,Object> buildCouponContentMap(SalesCouponVo salesCouponVo){
        Map<String, Object> jsonMap=new HashMap();
        Map<String, Object> contentMap=new HashMap();
        contentMap.put("salesCouponId", salesCouponVo.getSalesCouponId());
        contentMap.put("endTime", salesCouponVo.getCoupon().getEndTime());
        contentMap.put("productName", salesCouponVo.getCoupon().getProductName());
        contentMap.put("couponName",salesCouponVo.getCoupon().getCouponName());
        contentMap.put("couponType", salesCouponVo.getCoupon().getCouponType());
        contentMap.put("couponValue", salesCouponVo.getCoupon().getCouponValue());
        contentMap.put("orderLimitValue", salesCouponVo.getCoupon().getOrderLimitValue());
        contentMap.put("startTime", salesCouponVo.getCoupon().getStartTime());
        jsonMap.put("content",contentMap);
        jsonMap.put("type",10);
        return jsonMap;
    }

    /**
     * 语音聊天内容Map
     * @param mCurAudio
     * @param url
     * @return
     */
    public static Map<String,Object> buildAudioMsgContentMap(File mCurAudio,String url){
        Map<String,Object> jsonMap=new HashMap<>();
        Map<String,Object> contentMap=new HashMap<>();
        Map<String, Object> metaMap= new HashMap<>();
        // getDuration returns milliseconds from MediaPlayer, or 0 when the file cannot be
        // prepared.
        metaMap.put("duration",getDuration(mCurAudio.getAbsolutePath()));
        // replace strips every ".mp3" in the name, not only a suffix, so "voice.mp3" gives
        // "voice".
        contentMap.put("name",mCurAudio.getName().replace(".mp3",""));
        // ext carries a leading dot here, while the picture builder sends "jpg" without one.
        contentMap.put("ext",".mp3");
        contentMap.put("url",url);
        // File.length() is 0 when the file does not exist, so a missing file still produces a
        // message with size 0.
        contentMap.put("size",mCurAudio.length());
        contentMap.put("meta",metaMap);
        jsonMap.put("content",contentMap);
        jsonMap.put("type",2);

        return jsonMap;
    }

    /**
     * 获取音频时长
     * @param path
     * @return
     */
    public static int getDuration(String path){
        int duration = 0;
        // Null or empty paths return 0 without creating a player.
        if (TextUtils.isEmpty(path)) {
            return duration;
        } else {
            MediaPlayer mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(path);
                // prepare() is synchronous and blocks the calling thread until the media header
                // has been read.
                mPlayer.prepare();
                duration = mPlayer.getDuration();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Every exception is only printed, so a bad path or unsupported format yields the
                // initial 0 rather than an error.
                e.printStackTrace();
            }

            // reset and release run after every caught exception, so the native player is freed
            // whether or not prepare succeeded.
            mPlayer.reset();
            mPlayer.release();

            return  duration;
        }

    }
    /**
     * 能否发送消息的回调
     */
    public interface SendMsgCallBack{
        /**
         * Callers implement this interface; nothing in this class invokes its methods.
         */
        public void sendCallBack(String result);
        public void sendMsg(Map<String,Object> jsonMap);
        public void onFailureCallBack();
    }

    /**
     * 商品信息事件内容Map
     * @param selectGoodsBean
     * @return
     */
    public static Map<String,Object> buildGoodsMsgContentMap(GuideAppLike guideApp, Context context, SelectGoodsBean selectGoodsBean){
        // A null bean returns null rather than an empty map.
        if(selectGoodsBean!=null){
            Map<String,Object> jsonMap=new HashMap<>();
            Map<String,Object> contentMap=new HashMap<>();
            // A stockSkuId of 0 or less selects the product-level branch, which sends a price
            // range (price and maxPrice) and no color, size or stockSkuId. For example, stockSkuId
            // 0 takes this branch, while stockSkuId 15 takes the else branch, which sends color,
            // size and stockSkuId but omits maxPrice.
            if(selectGoodsBean.getStockSkuId()<=0) {
                contentMap.put("price", selectGoodsBean.getPrice());
                contentMap.put("maxPrice", selectGoodsBean.getMaxPrice());
                contentMap.put("productName", selectGoodsBean.getProductName());
                contentMap.put("productPicUrl", selectGoodsBean.getProductPicUrl());
                contentMap.put("stockId", selectGoodsBean.getStockId());
                // storeId comes from the app object and salesId from Util.getMySalesId, so
                // guideApp and context must be non-null.
                contentMap.put("storeId", guideApp.getStoreId());
                contentMap.put("salesId", Util.getMySalesId(context));
                contentMap.put("delivery", selectGoodsBean.getLimitDelivery());
            }else {
                contentMap.put("price", selectGoodsBean.getPrice());
                contentMap.put("productName", selectGoodsBean.getProductName());
                contentMap.put("productPicUrl", selectGoodsBean.getProductPicUrl());
                contentMap.put("stockId", selectGoodsBean.getStockId());
                contentMap.put("color", selectGoodsBean.getColor());
                contentMap.put("size", selectGoodsBean.getSize());
                contentMap.put("stockSkuId", selectGoodsBean.getStockSkuId());
                contentMap.put("storeId", guideApp.getStoreId());
                contentMap.put("salesId",Util.getMySalesId(context));
                contentMap.put("delivery",selectGoodsBean.getLimitDelivery());
            }
            jsonMap.put("content",contentMap);
            jsonMap.put("type",8);
            return jsonMap;
        }

        return null;
    }

    /**
     * 文件上传
     * @param context
     * @param qiniuType
     * @param path
     * @param resultCallBack
     */
    public  static void postFile(Context context, final int qiniuType, File path, UploadCallback resultCallBack) {
        // A new ResUploader is created on every call, with null passed as its last argument; the
        // outcome arrives only through resultCallBack.
        ResUploader uploadUtil = new ResUploader();
        uploadUtil.uploadFile(context, qiniuType, path, resultCallBack, null);
    }

    /**
     * 优惠券信息事件内容Map
     * @param salesCouponVo
     * @return
     */
    public static Map<String, Object> buildCouponMsgContentMap(SalesCouponVo salesCouponVo) {
        Map<String, Object> jsonMap = null;
        // Returns null when either the wrapper or its coupon is null. Otherwise the coupon fields
        // are read into typed locals and copied into content.
        if (salesCouponVo != null && salesCouponVo.getCoupon() != null) {
            jsonMap = new HashMap<>();
            Map<String, Object> contentMap = new HashMap<>();
            Coupon coupon = salesCouponVo.getCoupon();
            String color = coupon.getColor();
            int couponId = coupon.getId();
            String couponName = coupon.getCouponName();
            double couponValue = coupon.getCouponValue();
            long endTime = coupon.getEndTime();
            double orderLimitValue = coupon.getOrderLimitValue();
            long startTime = coupon.getStartTime();
            int saleCouponId = salesCouponVo.getSalesCouponId();
            int couponType = coupon.getCouponType();
            String productName = coupon.getProductName();

            contentMap.put("color", color);
            contentMap.put("couponId", couponId);
            contentMap.put("couponName", couponName);
            contentMap.put("couponValue", couponValue);
            contentMap.put("endTime", endTime);
            contentMap.put("orderLimitValue",orderLimitValue);
            contentMap.put("startTime", startTime);
            contentMap.put("couponType", couponType);
            contentMap.put("productName", productName);
            contentMap.put("salesCouponId", saleCouponId);

            jsonMap.put("content", contentMap);
            jsonMap.put("type", 10);
        }
        return jsonMap;
    }
    public static Map<String, Object> buildDesignMsgContentMap(Context context, SharePhoto sharePhoto) {
        // Returns null for a null sharePhoto.
        Map<String, Object> jsonMap = null;
        if (sharePhoto != null) {
            jsonMap = new HashMap<>();
            Map<String, Object> contentMap = new HashMap<>();

            String content = sharePhoto.getContent();
            String photoUrl = sharePhoto.getPhotoUrl();
            int sharePhotoId = sharePhoto.getId();
            Double totalPrice = sharePhoto.getTotalPrice();

            // The title is read from a string resource, so it follows the device locale.
            String title = context.getResources().getString(R.string.chat_title_sended_design);//设计图的标题
            contentMap.put("title",title);
            contentMap.put("content", content);
            // photoUrl is parsed with fastjson into a JSONObject and nested as an object, not a
            // string, so it must hold JSON object text or parsing throws.
            contentMap.put("photoUrl", JSONObject.parseObject(photoUrl));
            contentMap.put("sharePhotoId", sharePhotoId);
            // totalPrice is a boxed Double and is stored as-is, including null.
            contentMap.put("totalPrice", totalPrice);
            contentMap.put("salesId",Util.getMySalesId(context));

            jsonMap.put("content", contentMap);
            jsonMap.put("type", 9);
        }
        return jsonMap;
    }

    /**
     * 构建商品推荐消息格式
     * @param context
     * @param productSkuListPack
     * @return
     */
    public static Map<String,Object> buildRecommendMsgContentMap(Context context,ProductSkuListPack productSkuListPack) {

        Map<String, Object> jsonMap = new HashMap<>();
        Map<String, Object> contentMap = new HashMap();

        String productTile = context.getResources().getString(R.string.share_products);//商品分享的标题
        // The stock id is formatted into the detail-page path, and salesId is appended as a final
        // query parameter. A null pack or stock throws NullPointerException.
        String relativeUrl = String.format("/mall/getStockInfoForCustomer.htm?stockId=%s&type=share&share=true", productSkuListPack.getStock().getId());//商品详情页的相对路径
        contentMap.put("Url","http://mall.example/" + relativeUrl + "&salesId=" + Util.getMySalesId(context));
        contentMap.put("PicUrl",productSkuListPack.getStock().getProductPicUrl() );
        contentMap.put("Description", productSkuListPack.getStock().getProductName());
        contentMap.put("Title",productTile);
        // The content uses the image-text keys plus a lowercase type of 7, while the outer type is
        // 8, the same code as goods messages.
        contentMap.put("type", 7);

        jsonMap.put("content", contentMap);
        jsonMap.put("type", 8);
        return jsonMap;
    }

    /**
     * 构建销售业绩推荐消息
     * @param context
     * @param chatPerformanceBeans
     * @param title
     * @return
     */
    public static Map<String, Object> buildPerformanceMsgContentMap(Context context, List<ChatPerformanceBean> chatPerformanceBeans, String title) {
        Map<String, Object> jsonMap = new HashMap<>();
        Map<String, Object> contentMap = new HashMap<>();
        // The list object itself goes into the map without conversion, with type 20.
        contentMap.put("data", chatPerformanceBeans);
        contentMap.put("title", title);
        jsonMap.put("content", contentMap);
        jsonMap.put("type", 20);
        return jsonMap;
    }

    public static Map<String, Object> buildOrderMsgContentMap(Context context, OrderListVo orderListVo) {
        Map<String, Object> jsonMap = new HashMap<>();
        Map<String, Object> contentMap = new HashMap<>();
        // Only the first order item is used; an empty item list throws IndexOutOfBoundsException.
        OrderItemVo orderItemVo = orderListVo.getOrderItemList().get(0);
        contentMap.put("orderId", orderListVo.getCustomerOrder().getId());
        contentMap.put("orderCode", orderListVo.getCustomerOrder().getCode());
        contentMap.put("goodsPic", orderItemVo.getProductPicUrl());
        contentMap.put("goodsName", orderItemVo.getProductName());

        StringBuilder color = new StringBuilder();
        StringBuilder size = new StringBuilder();
        // A label is added only when both the value and its norm name are non-empty and not the
        // literal "null". For example, norms2Name "Size" and size "M" give "Size：M" with a
        // full-width colon; otherwise the string stays empty.
        if (!TextUtils.isEmpty(orderItemVo.getSize()) && !orderItemVo.getSize().equals("null") && !TextUtils.isEmpty(orderItemVo.getNorms2Name()) && !orderItemVo.getNorms2Name().equals("null")) {
            size.append(orderItemVo.getNorms2Name() + "：" + orderItemVo.getSize());
        }
        if (!TextUtils.isEmpty(orderItemVo.getColor()) && !orderItemVo.getColor().equals("null") && !TextUtils.isEmpty(orderItemVo.getNorms1Name()) && !orderItemVo.getNorms1Name().equals("null")) {
            color.append(orderItemVo.getNorms1Name() + "：" + orderItemVo.getColor());
        }
        // normal1 carries the size label built from norms2Name, and normal2 carries the color
        // label built from norms1Name.
        contentMap.put("normal1", size.toString());
        contentMap.put("normal2", color.toString());

        jsonMap.put("content", contentMap);
        jsonMap.put("type", 21);
        return jsonMap;
    }

}
