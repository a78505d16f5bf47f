/*
 * Maps each server call the app makes to its relative request path. Every static factory builds a
 * fresh TWBiz and sets only its Method field, to a path ending in .jhtml. Obj, objId and objData
 * stay at their defaults of null, 0 and null. Nothing here sends a request or keeps state: callers
 * take the returned object, add their own data and pass it on. Because each call returns a new
 * instance, changing one returned object never affects another. Paths are written both with and
 * without a leading slash, and several factories return the same path.
 */
package com.tw.ixlaren.biz;

/**
 * 接口地址字典
 */
public class TWDict {

	/**
	 * Category paths sit under m/product_category rather than m/member; this factory and
	 * getCategory differ only in the last segment, index versus select.
	 */
	public static TWBiz getMainCategory() {

		TWBiz biz = new TWBiz();
		biz.Method = "m/product_category/index.jhtml";

		return biz;

	}

	public static TWBiz getCategory() {

		TWBiz biz = new TWBiz();
		biz.Method = "m/product_category/select.jhtml";

		return biz;

	}

	public static TWBiz getGZ() {

		TWBiz biz = new TWBiz();
		biz.Method = "m/member/basfault_code/listbas.jhtml";

		return biz;

	}

	public static TWBiz getWX() {

		TWBiz biz = new TWBiz();
		biz.Method = "m/member/service_step/list.jhtml";

		return biz;

	}

	/**
	 * First path in this class that begins with '/'. Callers get the string exactly as written, so
	 * any code that joins it to a base address sees that slash.
	 */
	public static TWBiz BalanceGetPayList() {

		TWBiz biz = new TWBiz();
		biz.Method = "/m/member/payment/recharge/payment_plugin_config.jhtml";

		return biz;
	}

	/**
	 * GetPayDatas and GetPayList share the /m/member/order folder and differ only in the final
	 * segment, payment_plugin_config versus payment_plugins.
	 */
	public static TWBiz GetPayDatas() {

		TWBiz biz = new TWBiz();
		biz.Method = "/m/member/order/payment_plugin_config.jhtml";

		return biz;
	}

	public static TWBiz GetPayList() {

		TWBiz biz = new TWBiz();
		biz.Method = "/m/member/order/payment_plugins.jhtml";

		return biz;
	}

	
	
	/**
	 * First of the graborader paths. This group mixes forms: getSHOP and getPeiJian have no
	 * leading slash, while SumPeiJian and the later graborader factories start with '/'.
	 */
	public static TWBiz getSHOP() {

		TWBiz biz = new TWBiz();
		biz.Method = "m/member/graborader/getBuyShop.jhtml";

		return biz;
	}
	
	
	public static TWBiz getPeiJian() {

		TWBiz biz = new TWBiz();
		biz.Method = "m/member/graborader/getparts.jhtml";

		return biz;
	}
	
	public static TWBiz SumPeiJian() {

		TWBiz biz = new TWBiz();
		biz.Method = "/m/member/graborader/submitparts.jhtml";

		return biz;
	}
	

	/**
	 * Product lookups sit under m/product, outside the m/member folder that most factories here
	 * use.
	 */
	public static TWBiz getGoodList() {

		TWBiz biz = new TWBiz();
		biz.Method = "m/product/select.jhtml";

		return biz;

	}
	
	/**
	 * Returns the same path as myInfolist, so the two factories give objects with equal Method
	 * values.
	 */
	public static TWBiz getUserInfo() {

		TWBiz biz = new TWBiz();
		biz.Method = "m/member/site_profile/view.jhtml";

		return biz;
		
	}
	public static TWBiz updateUserInfo() {

		TWBiz biz = new TWBiz();
		biz.Method = "m/member/update.jhtml";

		return biz;
		
	}
	/**
	 * Member password change; EngineerUpdatePWD below uses a separate path in the site_engineer
	 * folder.
	 */
	public static TWBiz updatePWD() {

		TWBiz biz = new TWBiz();
		biz.Method = "m/member/password/update.jhtml";

		return biz;
		
	}
	public static TWBiz EngineerUpdatePWD() {

		TWBiz biz = new TWBiz();
		biz.Method = "m/member/site_engineer/updatepassword.jhtml";

		return biz;
		
	}
	
	
	/**
	 * 通讯录统计
	 * @return
	 */
	public static TWBiz summary() {
		TWBiz biz=new TWBiz();
		biz.Method="m/member/contact_type/summary.jhtml";
		return biz;
	}
	
	
	/**
	 * 通讯录-朋友列表
	 * @return
	 */
	public static TWBiz friendlist(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/contact/list.jhtml";
		return biz;
	}
	
	
	/**
	 * 获取我的待抢店工单列表
	 * @return
	 */
	public static TWBiz getOreder(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/undertake/list.jhtml";
		return biz;
	}
	
	
	/**
	 * Path sits directly under m/member with no sub-folder, unlike the factories around it.
	 */
	public static TWBiz getStoreList(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/store_list.jhtml";
		return biz;
	}
	
	
	/**
	 * 抢店工单
	 * @return
	 */
	public static TWBiz getOrederTake(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/undertake/take.jhtml";
		return biz;
	}
	
	
	
	/**
	 * 获取切换关系人的列表
	 * @return
	 */
	public static TWBiz getOrederChangeList(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/contact/list_friend.jhtml";
		return biz;
	}
	
	/**
	 * 切换关系人
	 * @return
	 */
	public static TWBiz getOrederChange(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/client_relation/change.jhtml";
		return biz;
	}
	
	/**
	 * 根据工单号搜索
	 * @return
	 */
	public static TWBiz Search_sale(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/sales/search_sales.jhtml";
		return biz;
	}
	
	/**
	 * 过了Stage步骤的商机
	 * @return
	 */
	public static TWBiz detail(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/sales/detail.jhtml";
		return biz;
	}
	
	
	public static TWBiz friendType(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/contact_type/friend_type.jhtml";
		return biz;
	}
	
	
	public static TWBiz request_contact(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/contact/request_contact.jhtml";
		return biz;
	}
	
	
	
	public static TWBiz friendCard(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/contact/detail.jhtml";
		return biz;
	}
	
	
	/**
	 * Same path as FriendInfo, except that FriendInfo's copy begins with '/'.
	 */
	public static TWBiz  userInfo(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/client_relation/detail.jhtml";
		return biz;
	}
	
	/**
	 * 解除关系人
	 * @return
	 */
	public static TWBiz  unBind(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/client_relation/unbind.jhtml";
		return biz;
	}
	
	
	
	/**
	 * Uses contact/delete. DeleteFriend further down uses client_relation/delete; the two names
	 * differ only in the case of the first letter, so pick the right one.
	 */
	public static TWBiz  deleteFriend(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/contact/delete.jhtml";
		return biz;
	}
	
	
	
	/**
	 * 好友消息提醒
	 * @return
	 */
	public static TWBiz  addFriendMsgList(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/message_record/make_friend_list.jhtml";
		return biz;
	}
	
	/**
	 * 拒绝添加朋友
	 * @return
	 */
	public static TWBiz  addFriendRefused(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/message_record/refused_contact.jhtml";
		return biz;
	}
	
	
	/**
	 * 同意添加朋友
	 * @return
	 */
	public static TWBiz  addFriendAgree(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/message_record/agree_contact.jhtml";
		return biz;
	}

	

	/**
	 * 快捷回复
	 * @return
	 */
	public static TWBiz getQuickReplay(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/quick_message/list.jhtml";
		return biz;
	}
	
	/**
	 * 新增自定义快捷回复
	 * @return
	 */
	public static TWBiz saveQuickReplay(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/quick_message/save.jhtml";
		return biz;
	}
	
	/**
	 * 修改快捷回复
	 * @return
	 */
	public static TWBiz updateQuickReplay(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/quick_message/update.jhtml";
		return biz;
	}
	
	
	
	/**
	 * 我的绩效统计
	 * @return
	 */
	public static TWBiz performanceStatistics(){
		// performanceStatistics and the next three factories have no leading slash; the rank, list
		// and seven-day factories that follow all begin with '/'.
		TWBiz biz=new TWBiz();
		biz.Method="m/member/statisitc/myself_statistic.jhtml";
		return biz;
	}
	
	/**
	 * 抢店总数
	 * @return
	 */
	public static TWBiz performanceGrabData(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/statisitc/undertake_statistic.jhtml";
		return biz;
	}
	
	/**
	 * 接单总数
	 * @return
	 */
	public static TWBiz performanceOrderData(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/statisitc/orderqty_statistic.jhtml";
		return biz;
	}
	
	/**
	 * 销售总额
	 * @return
	 */
	public static TWBiz performanceSaleData(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/statisitc/orderamount_statistic.jhtml";
		return biz;
	}
	
	
	/**
	 * 抢单排名
	 * @return
	 */
	public static TWBiz performanceGrabRank(){
		// The three rank factories share one folder and differ only in the prefix before _rank:
		// undertake, orderqty or orderamount.
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/statisitc/undertake_rank.jhtml";
		return biz;
	}
	
	/**
	 * 成品排名
	 * @return
	 */
	public static TWBiz performanceOrderRank(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/statisitc/orderqty_rank.jhtml";
		return biz;
	}
	
	
	
	/**
	 * 销售排名
	 * @return
	 */
	public static TWBiz performanceSaleRank(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/statisitc/orderamount_rank.jhtml";
		return biz;
	}
	
	
	
	/**
	 * 抢单详细列表
	 * @return
	 */
	public static TWBiz performanceGrabList(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/statisitc/undertake_list.jhtml";
		return biz;
	}
	
	/**
	 * 接单详细列表
	 * @return
	 */
	public static TWBiz performanceOrderList(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/statisitc/order_list.jhtml";
		return biz;
	}
	
	/**
	 * 近7日接单数量的变化图
	 * @return
	 */
	public static TWBiz sevendayOrderlist(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/statisitc/each_order_qty.jhtml";
		return biz;
	}
	
	
	
	/**
	 * 近7日销售额变化图
	 * @return
	 */
	public static TWBiz sevendaySalelist(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/statisitc/each_order_amount.jhtml";
		return biz;
	}
	
	
	
	/**
	 * 获取关系人列表
	 * @return
	 */
	public static TWBiz selectFriendlist(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/client_relation/list.jhtml";
		return biz;
	}
	
	
	/**
	 * 获取工单列表
	 * @return
	 */
	public static TWBiz selectOrderlist(){
		// selectOrderlist and getOrderlist both use the graborader folder, ending in list and
		// orderGrab respectively.
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/list.jhtml";
		return biz;
	}
	
	
	/**
	 * 获取抢单列表
	 * @return
	 */
	public static TWBiz getOrderlist(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/orderGrab.jhtml";
		return biz;
	}
	
	
	
	
	/**
	 * orderAccept in the graborader folder; this is a different path from getOrederTake's
	 * undertake/take.
	 */
	public static TWBiz TakeOrder(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/orderAccept.jhtml";
		return biz;
	}
	
	
	
	public static TWBiz finishOrderlist(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/newreplacefinish.jhtml";
		return biz;
	}
	
	
	
	
	public static TWBiz noOrderlist(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/grablist.jhtml";
		return biz;
	}
	
	
	public static TWBiz tiaoXingMaOrderlist(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/neworderdetail.jhtml";
		return biz;
	}
	
	
	/**
	 * myCardlist and MyWallet share the site_wallet folder, wallet_summary versus wallet_list, but
	 * only MyWallet's path begins with '/'.
	 */
	public static TWBiz myCardlist(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/site_wallet/wallet_summary.jhtml";
		return biz;
	}
	
	
	
	public static TWBiz myInfolist(){
		TWBiz biz=new TWBiz();
		biz.Method="m/member/site_profile/view.jhtml";
		return biz;
	}
	
	
	/**
	 * Same path as UpdateBank, so both factories return objects with equal Method values.
	 */
	public static TWBiz updateMyInfolist(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/site_profile/update.jhtml";
		return biz;
	}
	
	
	
	public static TWBiz MyWallet(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/site_wallet/wallet_list.jhtml";
		return biz;
	}
	
	
	/**
	 * Area lookups sit under /m/area, outside the member folder.
	 */
	public static TWBiz SelectProvinceList(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/area/select.jhtml";
		return biz;
	}
	
	
	public static TWBiz FriendInfo(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/client_relation/detail.jhtml";
		return biz;
	}
	
	
	public static TWBiz DeleteFriend(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/client_relation/delete.jhtml";
		return biz;
	}
	
	
	public static TWBiz MyBank(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/site_profile/bank_view.jhtml";
		return biz;
	}
	
	
	public static TWBiz BankList(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/site_profile/bank_select.jhtml";
		return biz;
	}
	
	public static TWBiz UpdateBank(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/site_profile/update.jhtml";
		return biz;
	}
	
	
	public static TWBiz CancleOrder(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/cancelOrder.jhtml";
		return biz;
	}
	public static TWBiz waitForFinish(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/treat.jhtml";
		return biz;
	}
	
	
	
	/**
	 * Points to graborader/count; the object carries only the path, and any filter goes in the
	 * fields the caller sets.
	 */
	public static TWBiz NoFinishOrder(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/count.jhtml";
		return biz;
	}
	
	public static TWBiz GetBus(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/businnes_opport/list.jhtml";
		return biz;
	}
	
	
	
	/**
	 * SendMSG and SendMSG1 end in the same send_auth_code segment but live in different folders,
	 * site_profile and graborader.
	 */
	public static TWBiz SendMSG(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/site_profile/send_auth_code.jhtml";
		return biz;
	}
	
	
	public static TWBiz SendMSG1(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/send_auth_code.jhtml";
		return biz;
	}
	
	
	public static TWBiz UpdataMobile(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/site_profile/update_mobile.jhtml";
		return biz;
	}
	
	
	
	
	/**
	 * Lives in the graborader folder, not in the password folder that updatePWD uses.
	 */
	public static TWBiz FindPassWord(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/newresetpassword.jhtml";
		return biz;
	}
	
	
	
	public static TWBiz EngineerList(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/site_engineer/page.jhtml";
		return biz;
	}
	
	
	
	
	public static TWBiz NotifyList(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/getmessages.jhtml";
		return biz;
	}
	
	
	/**
	 * First of the three /newapp/order paths; ServceWay and ProductType are the other two.
	 */
	public static TWBiz OrderMsgList(){
		TWBiz biz=new TWBiz();
		biz.Method="/newapp/order/gettips.jhtml";
		return biz;
	}
	
	
	
	/**
	 * SaveEngineer, UpdateEngineer, EngineerList and EngineerUpdatePWD all share the site_engineer
	 * folder.
	 */
	public static TWBiz SaveEngineer(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/site_engineer/save.jhtml";
		return biz;
	}
	
	public static TWBiz UpdateEngineer(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/site_engineer/update.jhtml";
		return biz;
	}
	
	
	
	
	public static TWBiz TuiDanList(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/getreturns.jhtml";
		return biz;
	}
	
	
	
	public static TWBiz CreateXcjd(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/newcreateOrder.jhtml";
		return biz;
	}
	
	
	public static TWBiz ServiceType(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/getServiceType.jhtml";
		return biz;
	}
	
	
	public static TWBiz GouMaiQuDao(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/getordertype.jhtml";
		return biz;
	}
	
	
	
	
	public static TWBiz GouMaiPinPai(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/getbrandname.jhtml";
		return biz;
	}
	
	
	
	
	public static TWBiz JiXingType(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/getitem.jhtml";
		return biz;
	}
	
	
	
	/**
	 * updatemessages in the graborader folder, which also holds NotifyList's getmessages.
	 */
	public static TWBiz Readed(){
		TWBiz biz=new TWBiz();
		biz.Method="/m/member/graborader/updatemessages.jhtml";
		return biz;
	}
	
	
	public static TWBiz ServceWay(){
		TWBiz biz=new TWBiz();
		biz.Method="/newapp/order/getservicemodelist.jhtml";
		return biz;
	}
	
	
	
	/**
	 * Last /newapp/order path, with getmapitem as its final segment.
	 */
	public static TWBiz ProductType(){
		TWBiz biz=new TWBiz();
		biz.Method="/newapp/order/getmapitem.jhtml";
		return biz;
	}
	
}
