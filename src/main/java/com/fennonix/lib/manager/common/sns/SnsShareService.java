/*
 * Static helpers that share content to WeChat friends, WeChat Moments, QQ and QZone through
 * ShareSDK, plus one WeWork link share. Each ShareSDK helper fills Platform.ShareParams, attaches
 * the caller's listener to the target platform, then calls share. Webpage shares set a title, text
 * and link with an image given either as a URL or as a Bitmap. Image shares carry only an image,
 * with optional text in the comment field. Two URL helpers rewrite image addresses:
 * getQiniuHeadUrl adds a square resize suffix and validImageUrl collapses doubled slashes. The
 * WeChat page shares and the first QZone page share use them on their image URLs.
 */
package com.fennonix.lib.manager.common.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;

/**
 * 第三方社交平台分享<br>
 *     <ul>
 *          <il>微信好友</il>
 *          <il>微信朋友圈</il>
 *          <il>QQ 空间</il>
 *          <il>QQ 好友</il>
 *     </ul>
 */
public final class SnsShareService {
    /**
     * Prefix that marks an image as hosted on the storage whose resize suffix getQiniuHeadUrl may
     * append.
     */
    public static final String QINIU_BASEURL = "https://cdn.example";
    /**
     * Format taking width then height; with 196 for both it yields "?imageView2/1/w/196/h/196".
     */
    public static final String IMAGE_SUFFIX_HEAD = "?imageView2/1/w/%d/h/%d";

    /**
     * Appends the suffix only to a non-empty URL that starts with QINIU_BASEURL and has no
     * "?imageView" yet, so applying it twice adds the suffix once. Null and all other URLs come
     * back unchanged.
     */
    public  static String getQiniuHeadUrl( String imageUrl , int resize ){
        //七牛图片且未带缩放参数时，加上缩放后缀
        if(!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith(QINIU_BASEURL) && !imageUrl.contains("?imageView") ){
            String suffix = String.format(IMAGE_SUFFIX_HEAD,resize,resize);
            imageUrl += suffix;
        }
        return imageUrl;
    }

    /**
     * 将传递过去的页面分享到微信好友<br>
     * 分享链接到微信好友
     * @param url  分享出去的链接
     * @param imgUrl 分享出去的图片地址，
     *               如果是七牛的图片，会加上196的缩放后缀，
     *               对于其他图片地址不进行处理
     * @param title 分享内容的标题
     * @param description 分享内容的描述
     * @param sharePlatForListener 分享结果回调监听器
     */
    public static void sharePagetoWeixinFriend( String url, String imgUrl, String title, String description , PlatformActionListener sharePlatForListener ){
        // Images under QINIU_BASEURL are resized to 196 by 196; any other imgUrl passes through
        // unchanged.
        String shareUrl = getQiniuHeadUrl(imgUrl,196);
        //设置分享参数
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Webpage share type, so the title, link, text and image are sent together.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(title);        //设置分享标题
        shareParams.setUrl(url);            //设置分享网址
        shareParams.setText(description);   //设置分享内容
        shareParams.setImageUrl(shareUrl);  //网络图片url

        //Wechat是微信好友，WechatMoments是朋友圈
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(sharePlatForListener); //设置分享事件回调
        platform.share(shareParams);        //执行图文分享
    }
    /**
     * 将传递过去的页面分享到微信好友
     * @param url  分享出去的链接
     * @param imgBitmap 分享出去的图片bitmap
     * @param title 分享内容的标题
     * @param description 分享内容的描述
     * @param sharePlatForListener 分享结果回调监听器
     */
    public static void sharePagetoWeixinFriend(String url, Bitmap imgBitmap, String title, String description,PlatformActionListener sharePlatForListener){
        // Bitmap overload: the image data goes out as given, with no resize step.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(title);        //设置分享标题
        shareParams.setUrl(url);
        shareParams.setText(description);   //设置分享内容
        shareParams.setImageData(imgBitmap );
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(sharePlatForListener); //设置分享事件回调
        platform.share(shareParams);        //执行图文分享
    }

    /**
     * Shares a link card through the WeWork API instead of ShareSDK. The scheme, app id and agent
     * id come from stored settings, and imgUrl is used without the resize suffix.
     */
    public static void sharePagetoCompanyWeixinFriend(String url , String imgUrl ,
                                                      String title , String description , String appPkg , String appName , Context context  ){
        String schema = SharedUtil.getString(context, "wx_company_schema");
        String appId = SharedUtil.getString(context, "wx_company_id");
        String agentId = SharedUtil.getString(context, "wx_company_agentId");
        // All three settings must be non-null and non-empty; otherwise a toast is shown and
        // nothing is sent.
        if(schema == null || appId == null  || agentId == null
                || schema.length() <= 0 || appId.length() <= 0 || agentId.length() <= 0) {
            ToastUtil.showToast(context, "企业微信相关配置不正确");
            return;
        }
        IWWAPI Iwwapi =    WWAPIFactory.createWWAPI(context);
        // A new API object is created and registered with the stored scheme on every call, before
        // sendMessage.
        Iwwapi.registerApp( schema );
        // 创建一个卡片消息对象
        WWMediaLink link = new WWMediaLink();
        link.thumbUrl = imgUrl;
        link.webpageUrl = url;
        link.title =   title;
        link.description = description;
        link.appPkg =  appPkg;
        link.appName = appName;
        // appId and agentId come from settings, not from the caller, while appPkg and appName come
        // from the caller.
        link.appId = appId;
        link.agentId = agentId;
        Iwwapi.sendMessage(link);
    }
    /**
     * 分享图片和文字到微信好友
     * @param contentStr 分享内容
     * @param imgPaths 分享的图片地址
     * @param sharePlatForListener 分享结果回调监听器
     */
    public static void shareImageTexttoWeixinFriend(String contentStr, String imgPaths,PlatformActionListener sharePlatForListener){
        // Image share type: the text travels in the comment field and imgPaths is passed as the
        // image URL unchanged.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setComment(contentStr);
        sp.setImageUrl(imgPaths);
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(sharePlatForListener);
        platform.share(sp);        //执行图文分享
    }

    /**
     * 分享图片和文字到微信朋友圈
     * @param contentStr 分享内容
     * @param imgPaths 分享的图片地址
     * @param sharePlatForListener
     */
    public static void shareImageTexttoWeixinFriendCircle(String contentStr,String imgPaths,PlatformActionListener sharePlatForListener){
        // Same as shareImageTexttoWeixinFriend, but targets WeChat Moments.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setComment(contentStr);
        sp.setImageUrl(imgPaths);
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(sharePlatForListener);
        platform.share(sp);        //执行图文分享
    }

    /**
     * 分享图片到微信好友
     * @param bitmap 分享的图片
     * @param sharePlatForListener
     */
    public static void shareImage2WeixinFriend(Bitmap bitmap, PlatformActionListener sharePlatForListener){
        // Bitmap-only image share with no text.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageData(bitmap);
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(sharePlatForListener);
        platform.share(sp);        //执行图文分享
    }

    /**
     * 分享图片到微信朋友圈
     * @param bitmap 分享的图片
     * @param sharePlatForListener
     */
    public static void shareImage2WeixinFriendCircle(Bitmap bitmap, PlatformActionListener sharePlatForListener){
        // Moments counterpart of shareImage2WeixinFriend.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageData(bitmap);

        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(sharePlatForListener);
        platform.share(sp);        //执行图文分享
    }

    /**
     * 将传递过去的页面分享到微信朋友圈
     * @param url  分享出去的链接
     * @param imgUrl 分享出去的图片地址，
     *               如果是七牛的图片，会加上196的缩放后缀，
     *               对于其他图片地址不进行处理
     * @param titleInfo 分享内容的标题
     * @param description 分享内容的描述
     * @param sharePlatForListener 分享结果回调监听器
     */
    public static void sharePagetoWeixinFriendCircle( String url, String imgUrl, String titleInfo, String description,PlatformActionListener sharePlatForListener){
        // Same 196 by 196 resize rule as the WeChat friend page share.
        String shareUrl = getQiniuHeadUrl(imgUrl,196);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(titleInfo);
        shareParams.setText(description);   //设置分享内容
        shareParams.setUrl(url);  //设置分享网址
        shareParams.setImageUrl(shareUrl);
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(sharePlatForListener); //设置分享事件回调
        platform.share(shareParams);        //执行图文分享
    }
    /**
     * 将传递过去的页面分享到微信朋友圈
     * @param url  分享出去的链接
     * @param imgsBitmap 分享出去的图片bitmap
     * @param titleInfo 分享内容的标题
     * @param description 分享内容的描述
     * @param sharePlatForListener 分享结果回调监听器
     */
    public static void sharePagetoWeixinFriendCircle( String url, Bitmap imgsBitmap, String titleInfo, String description,PlatformActionListener sharePlatForListener){
        // Bitmap variant, so no resize step applies.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(titleInfo);
        shareParams.setText(description);   //设置分享内容
        shareParams.setUrl(url);  //设置分享网址
        shareParams.setImageData(imgsBitmap);
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(sharePlatForListener); //设置分享事件回调
        platform.share(shareParams);        //执行图文分享
    }


    /**
     * 将传递过去的页面分享到QQ好友
     * @param url  分享出去的链接
     * @param imgUrl 分享出去的图片网络地址，
     * @param title 分享内容的标题
     * @param description 分享内容的描述
     * @param sharePlatForListener 分享结果回调监听器
     */

    public static void sharePagetoQQ(String url,  String imgUrl, String title , String description ,PlatformActionListener sharePlatForListener){
        // The link is set both as the page URL and as the title link, and the image URL gets no
        // resize suffix.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(title);
        shareParams.setText(description);   //设置分享内容
        shareParams.setUrl(url);  //设置分享网址
        shareParams.setTitleUrl(url);// 标题的超链接
        shareParams.setImageUrl(imgUrl);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(sharePlatForListener); // 设置分享事件回调
        qq.share(shareParams);
    }

    /**
     * Bitmap variant of sharePagetoQQ with the same URL and title-link settings.
     */
    public static void sharePagetoQQ(String url,  Bitmap imgBitmap, String title , String description ,PlatformActionListener sharePlatForListener){
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(title);
        shareParams.setText(description);   //设置分享内容
        shareParams.setUrl(url);  //设置分享网址
        shareParams.setTitleUrl(url);// 标题的超链接
        shareParams.setImageData(imgBitmap);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(sharePlatForListener); // 设置分享事件回调
        qq.share(shareParams);
    }
    /**
     * 分享图文到QQ
     * @param contentStr
     * @param imgPath
     * @param sharePlatForListener
     */
    public static void shareImageTexttoQQ(String contentStr,String imgPath,PlatformActionListener sharePlatForListener){
        // Image share to QQ: the comment carries the text and imgPath is the image URL.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setComment(contentStr);
        sp.setImageUrl(imgPath);
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        platform.setPlatformActionListener(sharePlatForListener);
        platform.share(sp);        //执行图文分享
    }


    /**
     * 分享链接到QQ空间
     * @param url  分享出去的链接
     * @param titleImage 分享去的图片网络地址
     * @param titleInfo 分享内容的标题
     * @param description 分享内容的描述
     * @param sharePlatForListener 分享结果回调监听器
     */
    public static void sharePagetoQZone(String url, String titleImage, String titleInfo, String description,PlatformActionListener sharePlatForListener){

        // Only the title link carries url here, unlike the QQ share, which also sets the page URL.
        // The image URL is first passed through validImageUrl.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(titleInfo);
        sp.setTitleUrl(url);
        sp.setText(description);
        sp.setImageUrl(validImageUrl(titleImage));
        Platform qzone = ShareSDK.getPlatform (QZone.NAME);
        qzone.setPlatformActionListener(sharePlatForListener);
        qzone.share(sp);
    }

    /**
     * 分享链接到QQ空间
     * @param url  分享出去的链接
     * @param titleBitmap 分享去的图片bitmap
     * @param titleInfo 分享内容的标题
     * @param description 分享内容的描述
     * @param sharePlatForListener 分享结果回调监听器
     */
    public static void sharePagetoQZone(String url, Bitmap titleBitmap, String titleInfo, String description,PlatformActionListener sharePlatForListener){
        // Bitmap variant: there is no validImageUrl step because no image URL is given.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(titleInfo);
        sp.setTitleUrl(url);
        sp.setText(description);
        sp.setImageData(titleBitmap);
        Platform qzone = ShareSDK.getPlatform (QZone.NAME);
        qzone.setPlatformActionListener(sharePlatForListener);
        qzone.share(sp);
    }

    /**
     * http地址中去掉协议头后的连续斜杠合并为单个斜杠
     */
    public static String validImageUrl( String imageUrl ) {
        if(!TextUtils.isEmpty(imageUrl)){
            if(imageUrl.startsWith("http://")){
                String uri = imageUrl.replace("http://","");
                uri = uri.replace("//","/");
                imageUrl = "http://" +uri;
            }
        }
        return imageUrl;
    }

    /**
     * 分享图文到QQ空间
     * @param contentStr  分享图文的描述
     * @param imgPaths 分享图片的地址
     * @param sharePlatForListener 分享结果回调监听器
     */

    public static void shareImageTexttoQZone(String contentStr ,String imgPaths,PlatformActionListener sharePlatForListener){
        // Image share to QZone, where imgPaths goes to the platform without the validImageUrl step
        // used by sharePagetoQZone.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setComment(contentStr);
        sp.setImageUrl(imgPaths);
        Platform qzone = ShareSDK.getPlatform (QZone.NAME);
        qzone.setPlatformActionListener(sharePlatForListener);
        qzone.share(sp);
    }
}
