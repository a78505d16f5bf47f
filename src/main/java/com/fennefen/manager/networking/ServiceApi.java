/*
 * Declares the Retrofit endpoint contract the manager app uses to reach its backend, covering
 * login and account changes, work orders and their materials, customer and meter lookups, gas
 * price tiers, payment pre-orders and result checks across several channels, LPG and market
 * orders, project sales tracking and file upload. Each method pairs an HTTP verb and path with how
 * its arguments are encoded and which type the reply body is converted into, and most replies
 * arrive wrapped in BaseDataBean. Nothing here holds state; a Retrofit instance turns the
 * interface into a working client, and its base URL, converters and call adapters decide how paths
 * resolve and how bodies are read and written. Payment flows are split into separate methods for
 * creating a pre-order and for checking or repairing its outcome, so any sequencing between them
 * is left to callers.
 */
package com.fennefen.manager.networking;

import com.fennefen.kfapp.entity.InsuranceBean;
import com.fennefen.manager.model.AchieveOrderBean;
import com.fennefen.manager.model.AchieveUserBean;
import com.fennefen.manager.model.AreaBean;
import com.fennefen.manager.model.AwardBean;
import com.fennefen.manager.model.AwardInfoBean;
import com.fennefen.manager.model.BaseCostBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseMeterialBean;
import com.fennefen.manager.model.BaseOrgBean;
import com.fennefen.manager.model.BaseSaleBean;
import com.fennefen.manager.model.BillCheckBean;
import com.fennefen.manager.model.CheckJFBean;
import com.fennefen.manager.model.CommissionBean;
import com.fennefen.manager.model.CompInfoBean;
import com.fennefen.manager.model.CustFileBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.DataListBean;
import com.fennefen.manager.model.EntrustBean;
import com.fennefen.manager.model.ExpectBean;
import com.fennefen.manager.model.FollowItemBean;
import com.fennefen.manager.model.GasInfoBean;
import com.fennefen.manager.model.ImageUploadBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.LpgOrderBean;
import com.fennefen.manager.model.LpgPaymentBean;
import com.fennefen.manager.model.MarketOrderBean;
import com.fennefen.manager.model.MaterialInfoBean;
import com.fennefen.manager.model.MeterFacBean;
import com.fennefen.manager.model.MeterInfoBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.PaySupportBean;
import com.fennefen.manager.model.PaymentLogBean;
import com.fennefen.manager.model.PosPayBean;
import com.fennefen.manager.model.ProSaleItemBean;
import com.fennefen.manager.model.QualItemBean;
import com.fennefen.manager.model.RealNameBean;
import com.fennefen.manager.model.RegionCenterBean;
import com.fennefen.manager.model.SaleBean;
import com.fennefen.manager.model.SaleTypeBean;
import com.fennefen.manager.model.StepGasPriceBean;
import com.fennefen.manager.model.StoreBean;
import com.fennefen.manager.model.SupportWXBean;
import com.fennefen.manager.model.TotalPriceBean;
import com.fennefen.manager.model.UserHeaderBean;
import com.fennefen.manager.model.VersionBean;
import com.fennefen.manager.model.WriteCardLogBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit.create builds the implementation at runtime from each method's annotations, so a bad
 * combination surfaces as an exception when that method is first parsed, not at compile time.
 * Paths that start with a slash resolve from the host root and drop any path on the base URL,
 * while paths without one are appended to the base URL's path; both styles are mixed below, so
 * they can reach different prefixes when the base URL carries a path. Each returned Call runs
 * once, through execute() or enqueue(); running it again needs clone().
 */
public interface ServiceApi {

    @POST("/controller/org/queryOrgListForRegionalCenter.do")
    Call<BaseDataBean<List<RegionCenterBean>>> getOrgListByRegionId(@Body Map<String, String> map);

    @POST("/controller/org/queryAllRegionalCenter.do")
    Call<BaseDataBean<List<RegionCenterBean>>> getAllRegionalCenter(@Body Map<String, String> map);

    //按公司编号查询公司信息
    @FormUrlEncoded
    @POST("/controller/org/getOrgByCompCode.do")
    Call<BaseOrgBean<CompInfoBean>> getOrgByCompCode(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("controller/user/findCustCodeInfoByCardNoForMgr.do")
    Call<BaseDataBean<CustInfoBean>> findCustCodeInfoByCardNo(@FieldMap Map<String, String> param);

    /**
     * The only GET here: map entries go into the URL query string instead of a body, with the same
     * rejection of null keys and values. The reply is returned as an unconverted ResponseBody, so
     * the caller reads the bytes itself and must close the body to release the connection.
     */
    @GET("controller/merchant/authCode.do")
    Call<ResponseBody> authCode(@QueryMap Map<String, String> map);

    @POST("controller/user/findCustCodeInfoByCardNo.do")
    Call<BaseDataBean> findByCardNo(@Body String param);

    //校验用户
    @FormUrlEncoded
    @POST("user/sqlogin.do")
    Call<BaseDataBean<LoginInfoBean>> login(@FieldMap Map<String, String> param);

    //pin码登录
    @FormUrlEncoded
    @POST("user/sqPinLogin")
    Call<BaseDataBean<LoginInfoBean>> pinlogin(@FieldMap Map<String, String> param);

    //获取验证码
    @FormUrlEncoded
    @POST("user/sendsms2.do")
    Call<BaseDataBean> getLoginCode(@FieldMap Map<String, String> param);

    //下载app更新
    @FormUrlEncoded
    @POST("controller/app/getAppVersion.do")
    Call<BaseDataBean<VersionBean>> getAppVersion(@FieldMap Map<String, String> param);

    //获取二维码详细信息
    @FormUrlEncoded
    @POST("/controller/staff/getScanStaffByCode.do")
    Call<BaseDataBean<LoginInfoBean>> getStaffByCode(@FieldMap Map<String, String> param);


    //get real name from username
    @FormUrlEncoded
    @POST("controller/workOrder/getRealNameByCompCodeAndUserName.do")
    Call<RealNameBean> getRealNameByUserName(@FieldMap Map<String, String> param);

    //获取用户数据列表
    @FormUrlEncoded
    @POST("controller/workOrder/getPaperListByUserNameAndTypeNew.do")
    Call<BaseDataBean<LinkedList<OrderItemBean>>> getPaperListByUserNameAndType(@FieldMap Map<String, String> param);

    //get paper detail
    @FormUrlEncoded
    @POST("/controller/workOrder/getPaperInfo.do")
    Call<BaseDataBean<OrderItemBean>> getPaperInfo(@FieldMap Map<String, String> param);

    // get meter info
    @FormUrlEncoded
    @POST("controller/user/getCardtypeAll.do")
    Call<BaseDataBean<List<MeterInfoBean>>> getMoreMeterInfo(@FieldMap Map<String, String> param);

    //get machine material data
    @FormUrlEncoded
    @POST("controller/workOrder/getMeterialsByPaperId.do")
    Call<BaseCostBean<List<MaterialInfoBean>>> getMaterialsByPaperId(@FieldMap Map<String, String> param);

    //get material detail
    @FormUrlEncoded
    @POST("controller/workOrder/getMeterialDetail.do")
    Call<BaseMeterialBean> getMeterialDetail(@FieldMap Map<String, String> param);

    //finish work order
    @FormUrlEncoded
    @POST("controller/workOrder/finishPaperNew.do")
    Call<BaseDataBean> finishPaper(@FieldMap Map<String, Object> param);


    //获取气表厂家
    @FormUrlEncoded
    @POST("controller/workOrder/getMeterFacInfo.do")
    Call<BaseDataBean<List<MeterFacBean>>> getMeterFacInfo(@FieldMap Map<String, String> param);

    //获取气表规格
    @FormUrlEncoded
    @POST("controller/workOrder/getMeterSpecInfo.do")
    Call<BaseDataBean<List<String>>> getMeterSpecInfo(@FieldMap Map<String, String> param);

    //update user result
    @Multipart
    @POST("user/sqUpdateInfo")
    Call<BaseDataBean<UserHeaderBean>> uploadUserInfo(@Part("pic\"; filename=\"image.png") RequestBody file);

    //找回密码
    @POST("user/sendsms3.do")
    @FormUrlEncoded
    Call<BaseDataBean> sendsms3(@FieldMap Map<String, String> param);

    /**
     * 修改密码
     */
    @POST("user/sqUpdatePasswd")
    @FormUrlEncoded
    Call<BaseDataBean> updateUserPwd(@FieldMap Map<String, String> param);

    //更新用户信息
    @POST("user/sqUpdateInfo")
    @FormUrlEncoded
    Call<BaseDataBean> uploadGenderNick(@FieldMap Map<String, String> param);

    //修改手机号码，绑定新的手机号码
    @POST("user/sqUpdateUserPhone")
    @FormUrlEncoded
    Call<BaseDataBean> updateUserPhone(@FieldMap Map<String, String> param);

    //校验实名制
    @FormUrlEncoded
    @POST("/controller/user/findCustFiles.do")
    Call<BaseDataBean<ArrayList<CustFileBean>>> findCustFiles(@FieldMap Map<String, String> param);


    //取消工单
    @FormUrlEncoded
    @POST("/controller/workOrder/cancelPaper.do")
    Call<BaseDataBean> cancelPaper(@FieldMap Map<String, String> param);

    //新建工单
    @FormUrlEncoded
    @POST("controller/workOrder/createPaper.do")
    Call<BaseDataBean> createPaper(@FieldMap Map<String, String> param);

    //获取支付密钥
    @FormUrlEncoded
    @POST("controller/payfee/getPayWayMchMsgForMgr.do")
    Call<BaseDataBean<PaySupportBean>> getPayMethodSupport(@FieldMap Map<String, String> param);

    //通过顾客编号查询顾客详细信息
    @FormUrlEncoded
    @POST("controller/user/findCustCodeInfoForMgr.do")
    Call<BaseDataBean<CustInfoBean>> findCustInfoByCode(@FieldMap Map<String, String> param);

    //查询顾客账户费用
    @FormUrlEncoded
    @POST("controller/getCustCode/getCustcodeListByIDForMgr.do")
    Call<BaseDataBean<List<GasInfoBean>>> getCodeById(@FieldMap Map<String, String> param);

    //查询发卡点
    @FormUrlEncoded
    @POST("controller/gasShop/getGasShopForMgr.do")
    Call<BaseDataBean<List<StoreBean>>> getGasShopForMgr(@FieldMap Map<String, String> param);

    //返回账户档次阶梯价格
    @FormUrlEncoded
    @POST("controller/iccz/getCustBuyGasTierListForMgr.do")
    Call<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> getPriceByGasCount(@FieldMap Map<String, String> param);

    //按金额返回阶梯价格
    @FormUrlEncoded
    @POST("/controller/iccz/getCustBuyGasTierListByAmount.do")
    Call<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> gasTierByAmount(@FieldMap Map<String, String> param);

    //下单记录
    @FormUrlEncoded
    @POST("controller/payfee/getUPLByUserIdForMgr.do")
    Call<BaseDataBean<CustListBean<PaymentLogBean>>> findMyRecord(@FieldMap Map<String, String> param);

    //获取交费记录
    @FormUrlEncoded
    @POST("controller/billtrade/getPayLogForeMgr.do")
    Call<BaseDataBean<List<BillCheckBean>>> getBillLog(@FieldMap Map<String, String> param);

    /**
     * Returns the same CustListBean wrapper as findMyRecord above, with WriteCardLogBean as the
     * element class, so code that unpacks one reply can unpack the other apart from that class.
     */
    @FormUrlEncoded
    @POST("controller/iccz/queryIWLForMgr.do")
    Call<BaseDataBean<CustListBean<WriteCardLogBean>>> findWriteCardRecord(@FieldMap Map<String, String> param);

    //校验卡费
    @FormUrlEncoded
    @POST("controller/billtrade/checkJfPayment.do")
    Call<BaseDataBean<CheckJFBean>> checkCardPayment(@FieldMap Map<String, String> param);

    //修复账单
    @FormUrlEncoded
    @POST("controller/billtrade/fixJiaoFeiForMgr.do")
    Call<BaseDataBean> fixBill(@FieldMap Map<String, String> param);

    //银联预下单
    @FormUrlEncoded
    @POST("controller/payfee/getUnionPayLog.do")
    Call<BaseDataBean<PayLogBean>> getPayResultInfo(@FieldMap Map<String, String> param);

    //weixin预下单
    @FormUrlEncoded
    @POST("controller/payfee/getPayMentWXTNForMgr.do")
    Call<BaseDataBean<PayResultBean>> getWXPayInfo(@FieldMap Map<String, String> param);

    //阿里支付预下单
    @FormUrlEncoded
    @POST("controller/payfee/getPayMentZFBScanTNForMgr.do")
    Call<BaseDataBean<PayResultBean>> getAliPayMsg(@FieldMap Map<String, String> param);

    //weixin预下单
    @FormUrlEncoded
    @POST("controller/payfee/getPayMentWXScanTNForMgr.do")
    Call<BaseDataBean<PayResultBean>> getWXPayQRCode(@FieldMap Map<String, String> param);

    //银联卡充值
    @FormUrlEncoded
    @POST("controller/payfee/getPayMentTNForMgr.do")
    Call<BaseDataBean<PayResultBean>> getUnionPaySeriNum(@FieldMap Map<String, String> param);

    //获取wx支付密钥
    @FormUrlEncoded
    @POST("controller/payfee/getWxMchMsgForMgr.do")
    Call<BaseDataBean<SupportWXBean>> getWxPayMsg(@FieldMap Map<String, String> param);

    //查询是否委托
    @FormUrlEncoded
    @POST("controller/payfee/isEntrust.do")
    Call<BaseDataBean<EntrustBean>> getEntrustStatus(@FieldMap Map<String, String> param);


    //获取公司下的片区列表
    @FormUrlEncoded
    @POST("controller/workOrder/getQuarterListByCompCode.do")
    Call<BaseDataBean<List<AreaBean>>> getAreaByComp(@FieldMap Map<String, String> param);

    //用户授权校验
    @FormUrlEncoded
    @POST("user/sqAuthorize.do")
    Call<BaseDataBean> authUser(@FieldMap Map<String, String> param);

    //变更工单执行人员
    @FormUrlEncoded
    @POST("/controller/workOrder/changeDoPersonOfPapers.do")
    Call<BaseDataBean> changeDoPersonOfPapers(@FieldMap Map<String, String> param);

    //查询激励金是否到账
    @FormUrlEncoded
    @POST("controller/payfee/incentiveFundIsIntime.do")
    Call<BaseDataBean<PayLogBean>> isActiveTime(@FieldMap Map<String, String> param);

    //查询奖励金额
    @FormUrlEncoded
    @POST("/controller/payfee/getAwardAmount.do")
    Call<BaseDataBean<AwardBean>> getAwardAmount(@FieldMap Map<String, String> param);

    //查询奖励信息
    @FormUrlEncoded
    @POST("/controller/payfee/getAwardInfo.do")
    Call<BaseDataBean<AwardInfoBean>> getAwardInfo(@FieldMap Map<String, String> param);

    //查询用户大账户信息
    @FormUrlEncoded
    @POST("user/querySqUser")
    Call<BaseDataBean<CustListBean<LoginInfoBean>>> querySqUser(@FieldMap Map<String, String> param);

    //查询授权信息（燃气器具安装和燃气报装）
    @FormUrlEncoded
    @POST("/portalApp/gasUtensilInstall/queryGasUtensilInstall")
    Call<BaseDataBean<DataListBean<QualItemBean>>> qualQueryInfo(@FieldMap Map<String, String> param);

    //验证授权结果
    @FormUrlEncoded
    @POST("/portalApp/gasUtensilInstall/verifyGasUtensilInstall")
    Call<BaseDataBean> verifyGasQual(@FieldMap Map<String, String> param);

    //查询工单支付结果
    @FormUrlEncoded
    @POST("controller/workOrder/queryTradeResult.do")
    Call<BaseDataBean<PayLogBean>> queryOrderPayLog(@FieldMap Map<String, String> param);

    //工单微信扫码支付
    @FormUrlEncoded
    @POST("controller/workOrder/getPayMentWXScanTNForWorkOrder.do")
    Call<BaseDataBean<PayResultBean>> getWxTnForOrder(@FieldMap Map<String, String> param);

    /**
     * Its path differs from getWxTnForOrder above only in the channel segment, and both return
     * PayResultBean, so one handler can read either pre-order reply. After payment,
     * queryOrderPayLog above reports a work order's trade result as a PayLogBean.
     */
    @FormUrlEncoded
    @POST("controller/workOrder/getPayMentZFBScanTNForWorkOrder.do")
    Call<BaseDataBean<PayResultBean>> getZFBTnForOrder(@FieldMap Map<String, String> param);

    //追加工单备注
    @FormUrlEncoded
    @POST("controller/workOrder/appendPaperMemo.do")
    Call<BaseDataBean> addRemarkContent(@FieldMap Map<String, String> param);


    //物联网表IMEI初始化
    @FormUrlEncoded
    @POST("/controller/iccz/iotImeiInit.do")
    Call<BaseDataBean> iotImeiInit(@FieldMap Map<String, String> param);

    //查询用户保险
    @FormUrlEncoded
    @POST("controller/user/queryCustInsuance.do")
    Call<BaseDataBean<InsuranceBean>> queryCustInsurance(@FieldMap Map<String, String> param);

    //液化气订单统计
    @FormUrlEncoded
    @POST("controller/forGas/getLpgOrderStatistics.do")
    Call<BaseDataBean<LpgOrderBean<List<LpgOrderBean<List<LpgOrderBean>>>>>> getLpgOrderList(@FieldMap Map<String, String> param);

    //液化气订单详情
    @FormUrlEncoded
    @POST("controller/forGas/getLpgOrderDeatil.do")
    Call<BaseDataBean<CustListBean<LpgPaymentBean>>> findLpgOrderDetail(@FieldMap Map<String, String> param);

    //液化气微信扫码支付
    @FormUrlEncoded
    @POST("controller/forGas/getPayMentWXScanTNForLPG.do")
    Call<BaseDataBean<PayResultBean>> wxScanPayForLPG(@FieldMap Map<String, String> param);

    /**
     * The LPG counterpart of wxScanPayForLPG above: same controller, same form encoding and the
     * same PayResultBean reply, differing only in the channel segment of the path.
     */
    @FormUrlEncoded
    @POST("controller/forGas/getPayMentZFBScanTNForLPG.do")
    Call<BaseDataBean<PayResultBean>> zfbScanPayForLPG(@FieldMap Map<String, String> param);

    /**
     * Unlike the two LPG scan methods above, this lives under the payfee controller and returns
     * PayLogBean, the same type getPayResultInfo returns for the non-LPG pay log, so both log
     * lookups can share result handling.
     */
    @FormUrlEncoded
    @POST("controller/payfee/getUnionPayLogForLPG.do")
    Call<BaseDataBean<PayLogBean>> getPayLogForLPG(@FieldMap Map<String, String> param);

    /**
     * Sits under billtrade beside checkCardPayment and fixBill, but returns a single
     * LpgPaymentBean, the same element class that findLpgOrderDetail returns in its list.
     */
    @FormUrlEncoded
    @POST("controller/billtrade/checkLpgPayment.do")
    Call<BaseDataBean<LpgPaymentBean>> checkLpgPayment(@FieldMap Map<String, String> param);


    // 查询会员奖励项列表
    @POST("controller/actBonus/queryActBonusItemList.do")
    Call<BaseDataBean<CustListBean<CommissionBean>>> getCommissionList(@Body Map<String, String> param);

    // 查询销售列表
    @POST("/controller/projectSales/queryProjectSalesList.do")
    Call<BaseDataBean<BaseSaleBean<ProSaleItemBean>>> getSaleList(@Body Map<String, String> param);

    /**
     * 查询项目分类列表
     */
    @POST("/controller/projectSales/queryProjectCategoryList.do")
    Call<BaseDataBean<List<SaleTypeBean>>> getCategoryList(@Body Map<String, String> param);

    /**
     * 查询跟进项列表
     */
    @POST("/controller/projectSales/queryProjectProgressList.do")
    Call<BaseDataBean<BaseSaleBean<FollowItemBean>>> getFollowList(@Body Map<String, String> param);

    /**
     * 删除销售记录
     */
    @FormUrlEncoded
    @POST("/controller/projectSales/deleteProjectSales.do")
    Call<BaseDataBean> deleteProjectSales(@FieldMap Map<String, String> param);

    /**
     * 编辑创建新的销售记录
     */
    @FormUrlEncoded
    @POST("/controller/projectSales/addProjectSales.do")
    Call<BaseDataBean> addProjectSales(@FieldMap Map<String, String> param);

    //    编辑修改销售记录
    @FormUrlEncoded
    @POST("/controller/projectSales/updateProjectSales.do")
    Call<BaseDataBean> updateProjectSales(@FieldMap Map<String, String> param);

    /**
     * 编辑新添加销售跟进记录
     */
    @FormUrlEncoded
    @POST("/controller/projectSales/addProjectProgress.do")
    Call<BaseDataBean> addFollowData(@FieldMap Map<String, String> param);

    //市场化订单详情
    @FormUrlEncoded
    @POST("controller/marketization/getMarketizationOrderDeatil.do")
    Call<BaseDataBean<CustListBean<LpgPaymentBean>>> marketOrderInfo(@FieldMap Map<String, String> param);

    //市场化订单统计
    @FormUrlEncoded
    @POST("controller/marketization/getMarketizationOrderStatistics.do")
    Call<BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>>> marketOrderStatistics(@FieldMap Map<String, String> param);

    //微信扫描付款
    @FormUrlEncoded
    @POST("controller/marketization/getPayMentWXScanTNForSC.do")
    Call<BaseDataBean<PayResultBean>> wxScanforMarket(@FieldMap Map<String, String> param);

    //支付宝扫描付款
    @FormUrlEncoded
    @POST("controller/marketization/getPayMentZFBScanTNForSC.do")
    Call<BaseDataBean<PayResultBean>> zfbScanforMarket(@FieldMap Map<String, String> param);

    /**
     * Market order payment checks reuse LpgPaymentBean rather than a market-specific type,
     * matching the element class of marketOrderInfo, so LPG and market payment rows share one
     * model.
     */
    @FormUrlEncoded
    @POST("controller/billtrade/checkMarketizationPayment.do")
    Call<BaseDataBean<LpgPaymentBean>> checkMarketPayState(@FieldMap Map<String, String> param);

    /**
     * The repair call returns the same LpgPaymentBean as the check above, unlike fixBill, which
     * returns an untyped BaseDataBean; the caller can therefore read the repaired payment state
     * straight from the reply.
     */
    @FormUrlEncoded
    @POST("controller/billtrade/fixMarketizationOrder.do")
    Call<BaseDataBean<LpgPaymentBean>> fixMarketPayState(@FieldMap Map<String, String> param);



    //收款
    @FormUrlEncoded
    @POST("controller/payfee/getPayMentWXScanForMp.do")
    Call<BaseDataBean<PayResultBean>> getWxPaymentForApplet(@FieldMap Map<String, String> param);

    /**
     * Returns a raw BaseDataBean, so any payload comes back in the converter's untyped form and
     * the caller must interpret it itself; no reply type ties this check to a particular pre-order
     * method.
     */
    @FormUrlEncoded
    @POST("controller/payfee/checkPayStatus.do")
    Call<BaseDataBean> checkPayStatus(@FieldMap Map<String, String> param);

    /**
     * wxMicroPay and zfbMicroPay share encoding and reply type and differ only in path. Each has a
     * matching check method below, but the interface does not link them, so a caller that starts a
     * micro pay and then polls its result must pick the check for the same channel.
     */
    @FormUrlEncoded
    @POST("controller/payfee/wxMicroPay.do")
    Call<BaseDataBean> wxMicroPay(@FieldMap Map<String, String> param);

    /**
     * Same shape as wxMicroPay above; its result is read through checkZfbMicroPay below.
     */
    @FormUrlEncoded
    @POST("controller/payfee/zfbMicroPay.do")
    Call<BaseDataBean> zfbMicroPay(@FieldMap Map<String, String> param);

    /**
     * Each status check is a separate request, and a Call that has already run cannot be executed
     * again, so polling needs a fresh call from this method (or clone()) on every attempt.
     */
    @FormUrlEncoded
    @POST("controller/payfee/checkWxMicroPay.do")
    Call<BaseDataBean> checkWxMicroPay(@FieldMap Map<String, String> param);

    /**
     * Nothing in the signatures tells the channels apart, since both checks take a plain string
     * map and return a raw BaseDataBean; sending a check to the wrong channel is not caught by the
     * types.
     */
    @FormUrlEncoded
    @POST("controller/payfee/checkZfbMicroPay.do")
    Call<BaseDataBean> checkZfbMicroPay(@FieldMap Map<String, String> param);

    /**
     * The market order counterpart of getPosPayOrder below: both return PosPayBean, but this path
     * is relative and under marketization, while that one is absolute and under payfee.
     */
    @FormUrlEncoded
    @POST("controller/marketization/getSKPayOrderNoForSC.do")
    Call<BaseDataBean<PosPayBean>> skPayforMarket(@FieldMap Map<String, String> param);

    /**
     * The leading slash makes this path resolve from the host root, ignoring any path on the base
     * URL, unlike skPayforMarket above.
     */
    @FormUrlEncoded
    @POST("/controller/payfee/getSKPayOrderNoForMgr.do")
    Call<BaseDataBean<PosPayBean>> getPosPayOrder(@FieldMap Map<String, String> param);

    //获取工单流转人员
    @FormUrlEncoded
    @POST("controller/workOrder/getFlowUserByPaperID.do")
    Call<BaseDataBean<List<String>>> getFlowUserByPaperID(@FieldMap Map<String, String> param);

    //单点登录
    @POST("/sales/singleSignOn.json")
    @FormUrlEncoded
    Observable<String> fennonixSingleSign(@FieldMap Map<String, String> param);

    /**
     * The Observable return type needs an RxJava 1 call adapter factory on the Retrofit instance,
     * and String needs a converter that yields the raw body. Without either, Retrofit throws when
     * it first builds this method. The request is sent on subscribe, once per subscription. The
     * same holds for fennonixSingleSign above.
     */
    @POST("/sales/roleSingleSignOn.json")
    @FormUrlEncoded
    Observable<String> fennonixRoleSign(@FieldMap Map<String, String> param);

    /**
     * The personal-center methods use relative paths without the .do suffix, send form fields and
     * each wrap a list in BaseDataBean; a lookup by phone can therefore yield zero, one or several
     * users, and callers must handle an empty list.
     */
    @POST("personal-center/customerOrder/getUserByPhone")
    @FormUrlEncoded
    Call<BaseDataBean<List<AchieveUserBean>>> achieveUserInfo(@FieldMap Map<String, String> param);

    /**
     * Although the path looks up an order by id, the reply is typed as a list of SaleBean, so a
     * single order arrives as a one-element list and a miss as an empty one.
     */
    @POST("personal-center/customerOrder/getOrderById")
    @FormUrlEncoded
    Call<BaseDataBean<List<SaleBean>>> saleInfo(@FieldMap Map<String, String> param);

    /**
     * Order detail also comes back as a list, of AchieveOrderBean, following the same list-wrapped
     * pattern as saleInfo above.
     */
    @POST("personal-center/customerOrder/getOrderDetailById")
    @FormUrlEncoded
    Call<BaseDataBean<List<AchieveOrderBean>>> achieveOrderInfo(@FieldMap Map<String, String> param);

    @POST("personal-center/customerOrder/getExpectedCommissionById")
    @FormUrlEncoded
    Call<BaseDataBean<List<ExpectBean>>> expectComm(@FieldMap Map<String, String> param);


    //上传文件
    @POST("/controller/multiUpload.do")
    @Multipart
    Call<BaseDataBean<List<ImageUploadBean>>> multiImageUpload(@Part List<MultipartBody.Part> params);

}
