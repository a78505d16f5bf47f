/*
 * Maps each user, store, sales and customer request of the app to a relative JSON endpoint path,
 * and exposes it through IHttpAction as a full URL plus fixed request settings. Each constant
 * passes its path, an HTTP method code and a session flag to the private constructor, which stores
 * them in per-constant fields. The getters then read those fields, with getUrl prefixing the
 * shared base address. No method in the enum changes these fields, so each constant keeps its
 * values for the life of the process.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum UserHttpAction implements IHttpAction {
    /**
     * Every constant in this list passes 1 as the HTTP method code and false as the session flag,
     * so getHttpMethod returns 1 and isSessionRequest returns false for all of them; a new entry
     * that needs other settings only has to change its own two arguments.
     */
    REGISTER("/user/salesRegister.json", 1, false),//注册
    REGISTER_TO_STORE("/registerToStore.json", 1, false),//入驻门店
    LEAVE_STORE("/dimission.json", 1, false),//离开门店

    STORE_INFO("/getStoreInfoByCode.json", 1, false),//获取门店信息

    UPDATE_SALES_INFO("/updateSalesInfo.json", 1, false),//更新导购信息
    /**
     * UPDATE_BOSS_INFO and BOSS_UPDATE_INFO further down share the same path, so both resolve to
     * the same URL and either constant reaches the same endpoint.
     */
    UPDATE_BOSS_INFO("/boss/updateInfo.json", 1, false),//店长更新信息
    CHECK_MOBILE("/regCheck.json", 1, false),//检查手机号
    GET_MODIFY_PASSWORD_VOICE_VERIFY_CODE("/getVoiceVerifyCode.json", 1, false),//获取语音验证码
    GET_VERIFY_CODE("/user/getRegisterCode.json", 1, false),//获取注册验证码
    GET_MODIFY_PASSWORD_SMS_VERIFY_CODE("/getModifyPassVerifyCode.json", 1, false),//获取短信验证码
    MODIFY_PASSWORD("/modifyPassword.json", 1, false), // 发送修改密码请求
    GET_SALES_INFO("/getSalesInfo.json", 1, false),//获取导购信息
    GET_CUSTOMER_BY_CUSTOMERID("/sales/getCustomerInfoByCustomerId.json", 1, false), //获取会员信息
    GET_CUSTOMER_BY_ACCOUNDID("/sales/getCustomerInfoByAccountId.json", 1, false),//获取会员信息
    GET_QR_CODE("/getQrcode.json", 1, false),//获取二维码
    GET_SALES_TAG("/getSalesTagCountList.json", 1, false),//获取导购会员标签
    GET_SALES_WALLET("/getSalesWallet.json", 1, false),//获取导购钱包
    APP_CONFIG_VALUE("/appConfig.json", 1, false),//app配置设置
    GET_APP_CONFIG_VALUE("/getAppConfigValue.json", 1, false),//app配置获取
    GET_SALES_PROFILE("/getSalesProfile.json", 1, false),//获取人员资料
    GET_SALES_AVG_APPRAISE("/sales/getSalesAvgAppraise.json", 1, false),//获取导购平均分信息
    GET_STORE_QR_CODE("/getStoreRegisterCode.json", 1, false),//获取门店邀请二维码
    LOG_OUT("/appLogout.json", 1, false),//登出
    GET_SALES_TODAY_INFO("/getSalesTodayInfo.json", 1, false),//获取销售今天信息
    GET_STORE_SALES_TODAY_INFO("/getStoreSalesTodayInfo.json", 1, false),//获取门店今日业绩
    EDIT_CUSTOMER_NAME_COMMENT("/sales/addNameCommentToCustomer.json", 1, false),//客户备注编辑
    GET_NEW_VERSION_BY_APP("/getNewVersionByAppConfig.json", 1, false),//根据配置获取新版本信息
    GET_CUSTOMER_DETAIL("/getCustomerDetail.json", 1, false),//获取会员详情
    AUTO_REPLY("/autoReply.json", 1, false),//会员唤醒话术
    GET_SALES_PRIVILEGES("/getSalesPrivileges.json", 1, false),//获取销售特权
    GET_STORE_ACTIVITY("/allPromotionList.json", 1, false),//获取更多活动列表
    GET_SPECIAL_PROMOTION_LIST("/specialPromotionList.json", 1, false),//导购获取有专享活动的供应商列表
    GET_WORKBENCH("/sales/workbench.json", 1, false),//获取工作台信息
    BOSS_GET_SALES_LIST("/boss/salesList.json", 1, false), //门店总获取门店的导购列表
    SALES_LOGIN("/sales/login.json", 1, false), //登陆
    SALES_SINGLE_SIGN_ON_LOGIN("/sales/singleSignOn.json", 1, false), //单点登陆
    ROLE_SINGLE_SIGN_ON_LOGIN("/sales/roleSingleSignOn.json", 1, false), //单点登陆
    ROLE_LOGIN("/sales/roleLogin.json", 1, false), //登陆


    BOSS_UPDATE_INFO("/boss/updateInfo.json", 1, false),//店长更新信息
    SALES_MANAGER_UPDATE_INFO("/sales/updateSalesManagerInfo.json", 1, false),//店长更新信息
    SALES_GET_CUSTOMER_FILTER_PARAM("/sales/getCustomerFilterParam.json", 1, false),//获取会员筛选参数
    SALES_GET_SIMPLE_CUSTOMER_FILTER_PARAM("/sales/getSimpleCustomerFilterParam.json", 1, false),//获取简单会员筛选参数
    SALES_GET_CUSTOMER_FILTER_PARAM_V5("/sales/getCustomerFilterParamV5.json", 1, false),//获取会员筛选参数
    SUBSCRIBE_LITE_PRODUCT("/user/subscribeLiteProduct.json", 1, false),//订购轻量版产品
    INSERT_SUPPLIER_BUY_INTENTION("/insertSupplierBuyIntention.json", 1, false),//插入供应商意向
    GET_SUPPLIER_INVITE_CODE("/sales/getSupplierInviteCode.json", 1, false),//获取供应商邀请码
    GET_IMAGE_AUTH_CODE("/admin/getCaptcha.json", 1, false), //获取图片验证码
    GET_STORE_MATERIEL("/sales/materielList.json", 1, false),//获取门店素材库
    GET_STORE_INFO_LIST("/sales/getSalesManagerStoreList.json", 1, false),//获取门店信息列表
    UPLOAD_WEIXIN_COMPANY_QR_CODE("/sales/updateSalesQRCode.json", 1, false),//上传企业微信二维码
    GET_EXTENSION_QR_CODE("/sales/getPromotionCodeUrl.json", 1, false),//获取渠道码
    GET_SUPPLIER_WECHAT_CONFIG("/sales/getSupplierWechatConfig.json", 1, false),//获取公众号配置
    SWITCHING_STORES("/sales/switchingStores.json", 1, false),//切换门店
    GET_SALES_PERSONAL_CENTER_DARA("/sales/getSalesPersonalCenterData.json", 1, false),//获取导购个人中心数据


    /**
     * The lone semicolon ends the constant list; it is required because fields and methods follow,
     * and new constants must go above it.
     */
    ;

    /**
     * Shared prefix for every path, so changing it moves all endpoints at once.
     */
    private static final String MODULE_BASE_URL = "https://mall.example/";
    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    /**
     * Arguments come as path, method code, session flag; since the last two are an int and a
     * boolean, a constant that swaps them fails to compile rather than storing wrong values.
     */
    private UserHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
        this.mValue = value;
        this.mIsSessionRequest = isSessionIdRequest;
        this.mHttpMethod = httpMethod;
    }

    /**
     * Builds the URL on each call by plain string concatenation of the base and this constant's
     * path, with no separator handling added.
     */
    public String getUrl() {
        return MODULE_BASE_URL + this.mValue;
    }

    public int getHttpMethod() {
        return this.mHttpMethod;
    }

    public boolean isSessionRequest() {
        return this.mIsSessionRequest;
    }

    /**
     * Returns 0 for every constant regardless of its fields, so no action here asks for retries.
     */
    public int getRetryCount() {
        return 0;
    }
}
