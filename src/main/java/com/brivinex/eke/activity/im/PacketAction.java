/*
 * Defines the integer codes used to tell apart the kinds of packets and pushes exchanged over the
 * long connection, such as auth replies, chat and order dispatch, refunds, tasks and account
 * changes. Every member is a public static final int with a literal value, so the compiler copies
 * the value into any class that uses it; after changing a value, every user must be recompiled.
 * Codes are grouped loosely by topic and are not in numeric order, so a new code must be checked
 * against the whole list for clashes.
 */
package com.brivinex.eke.activity.im;

/**
 * PacketAction 长连接交互协议
 *
 */
public class PacketAction {

    /**
     * The only negative code; all others are positive, with MSG_LOGIN_ASK at 4001 far above the
     * rest.
     */
    public static final int MSG_OFFLINE = -1;
    public static final int MSG_AUTH_RSP = 2;
    /**
     * MSG_PUSH_RSP and MSG_PUSH_FRIEND both equal 4, so code comparing a received value cannot
     * tell them apart, and a switch cannot list both as case labels because Java rejects duplicate
     * case constants.
     */
    public static final int MSG_PUSH_RSP = 4;// 4
    public static final int MSG_PUSH = 3;// 3
    /**
     * 聊天
     */
    public static final int MSG_PUSH_CHAT_ROB = 62;// 轮询抢单 62
    /**
     * Chat codes 62 and 66 to 69 sit inside the same 60 to 72 range as the order codes,
     * interleaved with them.
     */
    public static final int MSG_PUSH_CHAT_ASSIGN = 66;// 导购收到消息（可以视为分配聊天）
    public static final int MSG_PUSH_CHAT_ASSIGN_TO_SALES = 67;// 待接单(分配聊天给导购)
    public static final int MSG_PUSH_CHAT_ROB_SUCCESS = 68;// 抢单成功
    public static final int MSG_PUSH_SALES_SIGN = 69;// 签收前站签收超时(移除列表)
    /**
     * 好友
     */
    public static final int MSG_PUSH_FRIEND = 4;// 好友
    /**
     * 订单
     */
    public static final int MSG_PUSH_ORDER_CONFIRM = 60;// 订单待确认 60(需要轮询检查是否抢单成功)
    public static final int MSG_PUSH_ORDER_ROB = 61;// 订单轮询抢单 61
    /**
     * 订单
     */
    public static final int MSG_PUSH_ORDER_DISPATCH = 63;// 订单分配给导购
    public static final int MSG_PUSH_ORDER_DISPATCH_TO_SALES = 64;// 待接单(分配订单给导购)
    public static final int MSG_PUSH_ORDER_SHARE = 65;// 订单分享成功
    public static final int MSG_PUSH_ORDER_CONFIRM_SHARE_OVERTIME = 72;// 分享订单待确认超时
    /**
     * 推送
     */
    public static final int MSG_PUSH_COUPON_CHAGER_OFF_TO_SALES = 106; // 优惠劵改价
    /**
     * Task codes run consecutively from 100 to 105; 106 and 107 just around them are coupon and
     * appraisal codes, not task codes.
     */
    public static final int MSG_PUSH_TASK_ASSIGN = 100;// 任务分配给导购
    public static final int MSG_PUSH_TASK_UPDATE = 101;// 任务更新
    public static final int MSG_PUSH_TASK_DELETE = 102;// 任务删除
    public static final int MSG_PUSH_TASK_COMPLETE_SALES = 103;// 任务完成(用来刷新导购任务工作台)
    public static final int MSG_PUSH_TASK_OVERTIME_SALES = 104;// 任务超时(用来刷新导购任务工作台)
    public static final int MSG_PUSH_TASK_STATISTICS = 105;// 任务statistics更新
    public static final int MSG_PUSH_APPRAISE_COMPLETE_TO_SALES = 107;// 客户确认收获刷星
    public static final int MSG_PUSH_APPRAISE_SALES = 19;// 评价导购
    public static final int MSG_PUSH_ORDER_CLOSE_ALL = 109;// 订单关闭（用来更新状态）

    public static final int MSG_PUSH_UPGRADE_TO_PRO = 112;// 升级pro
    /**
     * 导购被顶替
     */
    public static final int MSG_KICK_OFF = 111;// 被顶替离线
    /**
     * Within 100 to 125, the values 108, 114 to 116, 120 to 122 and 124 are not used in this
     * class.
     */
    public static final int MSG_PUSH_OPEN_TO_LIMIT = 113;// 离线提醒登录
    public static final int MSG_PUSH_APPOINTMENT_CLOSED = 110; //直播活动成功直接关闭预约
    public static final int MSG_PUSH_SALES_PK_RESULT = 40;//pk结束
    public static final int MSG_PUSH_GOODS_OFF_LINE = 39;//商品下架
    public static final int MSG_PUSH_SALES_DIMISSION = 50;//通知二维码分享的用户：你的导购点击了离职
    public static final int MSG_PUSH_BOOK_FILL_SERVICE_CALLBACK = 31;// 服务单待填写
    public static final int MSG_PUSH_BOOK_CLOSED_AUTO_EXPIRED = 29;// 服务单已过期
    public static final int MSG_PUSH_BOOK_CLOSED_AUTO_NO_CONFIRM = 28;// 预约单自动关闭
    public static final int MSG_PUSH_BOOK_BE_EXPIRED_SOON = 30;// 预约单即将过期
    public static final int MSG_PUSH_SUBSCRIBE_CLOASED_AUTO_BEFORE = 32;// 预约提前自动关闭
    public static final int MSG_PUSH_ORDER_CLOSED_SOON = 24;// 订单即将关闭
    public static final int MSG_PUSH_BOOK_CLOSED_BY_CUSTOMER = 23;

    public static final int MSG_NEW_STORE_MEMBER_RETURN = 119;//老用户回流

    public static final int MSG_PUSH_LEVEL_UP = 27;// 导购升级(暂时用来作为新增会员更新)
    public static final int MSG_PUSH_REFUND_APPLY = 41;// 客服待确认退款金额(推送导购)
    public static final int MSG_PUSH_RECEIVE_COUPON = 71;// 有导购在领取门店优惠券
    public static final int MSG_PUSH_PRODUCT_SOLD = 8;// 商品售空
    public static final int MSG_PUSH_NEW_PRODUCT = 7;// 新商品
    public static final int MSG_PUSH_REFUND_ASK_FOR = 44;// 客服已经发送退款到第三方平台，等待确认
    public static final int MSG_PUSH_REFUND_DISAGREE = 43;//拒绝退款
    public static final int MSG_PUSH_REFUND_CLOSE_AUTO = 48;// 订单取消自动退款
    public static final int MSG_PUSH_REFUND_FOR_EXPRESS_AGAIN = 45;// 退款待发快递(再次)
    public static final int MSG_HOME_KEY_ACTIVITY_STATUS = 18;//由于是否应用在前后两台导购所产生的交互

    public static final int MSG_PUSH_SALES_EXCHANGE_STORE = 51; //自动调动（新的门店）
    public static final int SALES_DISMISS_TO_STORE_MANAGER = 52; //导购离职申请是否同意
    public static final int MSG_NEW_STORE_TARGET = 117; //报目标
    public static final int MSG_REPORT_STORE_QUOTA = 118; // 报名额


    public static final int MSG_PUSH_ORDER_PAY = 6;
    public static final int MSG_ANONYMOUS_BIND = 10;

    public static final int MSG_FENNONIX_NOTIFICATION = 11;
    public static final int MSG_SHOW_DESIGN_OPERATOR = 14;
    public static final int MSG_PUSH_NEW_ACTIVITY_BY_SUPPLIER = 36;
    public static final int MSG_PUSH_ORDER_PICK_UP = 37;
    /**
     * Refund codes 41 to 48 are split between this block and the earlier one holding 41, 43, 44,
     * 45 and 48, so both places must be read to see the whole refund set.
     */
    public static final int MSG_PUSH_REFUND_FOR_EXPRESS = 42;// 待发快递
    public static final int MSG_PUSH_REFUND_AGREE = 46;// 待退款，客服等待退款给第三方（不用显示）
    public static final int MSG_PUSH_REFUND_CLOSE = 47;// 退款关闭_拒绝
    public static final int MSG_PUSH_NEW_BOOK = 22;
    public static final int MSG_PUSH_ORDER_CLOSED_BY_CUSTOMER = 33;
    public static final int MSG_PUSH_PERSON_INFO_CHANGE = 80; //人员信息变更//可能是昵称、导购名字、导购手机号
    public static final int MSG_PUSH_GROUP_MEMBER_CHANGE = 81;  //群成员发生改变（导购离职或者新增导购）

    //#验证是否重复登录
    public static final int MSG_LOGIN_ASK = 4001;

    public static final int MSG_DEPOSIT_SUCCESS = 123;// 消保金充值成功
    public static final int MSG_DEPOSIT_REFUND = 125;// 消保金退款


    public static final int MSG_SALES_AUTHORITY_CHANGE = 20;
    public static final int MSG_ROLE_AUTHORITY_CHANGE = 21;
    public static final int MSG_PUSH_FITTINGROOM = 9;
    /**
     * Order-closing codes are scattered as well: 24, 25, 33, 34, 35 and 109 all concern orders
     * being closed or about to close.
     */
    public static final int MSG_PUSH_ORDER_CLOSED_BY_SALES = 25;
    public static final int MSG_PUSH_ORDER_CLOSED_BY_SUPPLIER = 34;
    public static final int MSG_PUSH_PLATFORM_ACTIVITY = 26;
    public static final int MSG_PUSH_NEW_ORDER = 5;
    public static final int MSG_PUSH_SALES_PK = 38;
    public static final int MSG_PUSH_ORDER_CLOSED_BY_ADMIN = 35;//#被告知关闭订单
    public static final int MSG_PUSH_ORDER_CONFIRM_OVERTIME = 70;// 订单待确认超时
    public static final int MSG_PUSH_DRAW_MONEY = 49;// 提现
}
