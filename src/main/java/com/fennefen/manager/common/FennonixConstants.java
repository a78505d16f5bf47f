/*
 * Holds the app's fixed values in one class: flags, id and type codes, request, result and
 * permission codes, intent and broadcast action strings, key names, privilege codes, storage keys,
 * text templates and file paths, grouped into nested classes by use. Most members are compile-time
 * constants, which Java copies into each class that reads them, so a changed value reaches only
 * callers compiled after the change. The exceptions are the path fields built from Environment
 * calls, which run once, top to bottom, when this outer class is first initialized. No methods are
 * declared; callers pair constants by equal value, such as a code sent out and matched again when
 * it comes back.
 */
package com.fennefen.manager.common;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants. The nested classes are separate classes and initialize on their own. Reading
 * FennonixConstants.HttpKeys.X never runs this class's Environment lookups.
 */
public class FennonixConstants {
    /**
     * 是否调式模式
     */
    public static final boolean IS_DEBUG = true;
    /**
     * 是否是内部包
     */
    public static final boolean IS_DEV = false;
    /**
     * These IS_ flags are compile-time boolean constants, so a test such as if (IS_FLYCO) on a
     * false flag lets javac leave the guarded block out of the compiled class; flipping one
     * changes what is compiled in, not only a runtime decision.
     */
    public static final boolean IS_FENNONIX = true;
    public static final boolean IS_FLYCO = false;
    public static final boolean IS_HAIYOUMEI = false;
    /**
     * The Chinese text is stored as source characters, so the file must be compiled with the
     * encoding it was saved in, or this and the other Chinese literals come out garbled at
     * runtime.
     */
    public static final String DEFAULT_FENNONIX_NAME = "中燃用户";

    /**
     * The id types are short. Comparing one with an int promotes the short and works directly, but
     * storing an int expression into a short needs a cast. The values 1, 2, 3 and 10 are distinct,
     * and a new type needs a number not among them.
     */
    public static class IdType {
        /**
         * 老板id类型
         */
        public static final short BOSS = 1;
        /**
         * 导购id类型
         */
        public static final short GUIDE = 2;
        /**
         * 客户id类型
         */
        public static final short CUSTOMER = 3;
        /**
         * 平台id类型
         */
        public static final short ADMIN = 10;
    }
    /**
     * The database name is used as written, so a changed value makes the app look for a file with
     * the new name rather than the old one.
     */
    public static class DBConfig {
        /**
         * db名称
         */
        public static final String DB_NAME = "new-fennonix-db.db";
    }
    /**
     * Field names for invoice data. Each is compared as exact, case-sensitive text, so a map
     * filled under one of these keys and read with a differently cased literal misses the entry.
     */
    public static class InvoiceKeys {
        public static final String INVOICE_TYPE = "invoiceType";
        public static final String TITLENAME = "titleName";
        public static final String TAXIDENTITY = "taxIdentity";
        public static final String PROVINCE = "province";
        public static final String CITY = "city";
        public static final String DISTRICT = "district";
        public static final String DETAIL = "detail";
        public static final String PHONE = "phone";
        public static final String OPEN_BANK = "openBank";
        public static final String BANK_ACCOUNT = "bankAccount";
        public static final String INVOICEJSON = "invoiceJson";

    }
    /**
     * Key names compared as exact, case-sensitive text. Most are camel case, but several are not:
     * ERROR_MSG is all lowercase, QRCODE_IMGURL uses an underscore, and the SHARE_ keys and
     * IMAGE_TEXT_TYPE start with a capital, so the spelling cannot be rebuilt from the constant
     * names.
     */
    public static class HttpKeys {
        public static final String META = "meta";
        public static final String MSG = "msg";
        public static final String ID = "id";
        public static final String STORE_ID = "storeId";
        public static final String GENDER = "gender";
        public static final String AVATAR = "avatar";
        public static final String NAME = "name";
        public static final String LIST = "list";
        public static final String NEW_NAME = "newName";
        public static final String SALES_ID = "salesId";
        public static final String CUSTOMER_ID = "customerId";
        public static final String SPECIAL_PAYMENT = "specialPayment";
        public static final String CHANGE_PRICE = "changePrice";
        public static final String COUNT = "count";
        /**
         * The value is "errmsg" in lowercase, not "errorMsg" as the constant name might suggest;
         * any code building this key by hand must use the lowercase text.
         */
        public static final String ERROR_MSG = "errmsg";
        public static final String OWNER = "owner";
        public static final String URL = "url";
        public static final String STATUS = "status";
        public static final String PAYMENT = "payment";
        public static final String ALL = "all";
        public static final String SIZE = "size";
        public static final String GMT_CREATE = "gmtCreate";
        public static final String CONTENT = "content";
        public static final String DURATION = "duration";
        public static final String DISABLE = "disable";
        public static final String QRCODE = "qrcode";
        public static final String QRCODE_IMGURL = "qrcode_url";
        public static final String CODE_URL = "codeUrl";
        public static final String CUSTOMER_LIST = "customerList";
        public static final String SUPPLIER_ID = "supplierId";
        public static final String STOCK_SKU_ID = "stockSkuId";
        public static final String STOCK_ID = "stockId";
        public static final String SKU_ID = "skuId";
        public static final String COMMENT = "comment";
        /**
         * The key text is "sharePhotoVoList", longer than the constant name; search by the value
         * when tracing where this key is read.
         */
        public static final String SHARE_PHOTO_LIST = "sharePhotoVoList";
        public static final String FILE = "file";
        public static final String JSON = "json";
        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";
        public static final String SENDER = "sender";
        public static final String RECEIVER = "receiver";
        public static final String MSG_BODY = "msgBody";
        public static final String MSG_TYPE = "msgType";
        public static final String TEMP_ID = "tempId";
        public static final String DELIVERY_TYPE = "deliveryType";
        /**
         * The text "chatlog" is all lowercase, unlike the camel-case keys around it.
         */
        public static final String CHAT_LOG = "chatlog";
        public static final String CUSTOMER_IDS = "customerIds";
        public static final String RELATE_ID = "relateId";
        public static final String EXT = "ext";
        public static final String ORDER_ID = "orderId";
        public static final String ACCOUNT_LIST = "accountList";
        public static final String PAY_TYPE = "payType";
        public static final String PAY_PASSIVE = "payPassive";
        /**
         * Holds the same text as CUSTOMER_ID, so either name produces the key "customerId";
         * putting both into one map keeps only the value put last.
         */
        public static final String CUSTOMER_ID_2 = "customerId";
        /**
         * The key text is "customerCouponId", so the constant name COUPON_ID does not match the
         * key it writes.
         */
        public static final String COUPON_ID = "customerCouponId";
        public static final String DISCOUNT_PROMOTION_ID = "discountPromotionId";
        public static final String SHOPPING_COUNT = "shoppingCount";
        /**
         * The value carries a "Json" ending that the constant name lacks; the key written is
         * "shoppingListJson".
         */
        public static final String SHOPPING_LIST = "shoppingListJson";
        public static final String COUPONUSEFLAG = "couponUseFlag";
        public static final String ACCOUNT_IDS = "accountIds";
        /**
         * This key and the SHARE_ keys below begin with a capital letter; a lowercase form of the
         * same word is a different key and will not match.
         */
        public static final String IMAGE_TEXT_TYPE = "ContentType";
        public static final String IS_SHOW = "isShow";
        public static final String SHARE_TITLE = "Title";
        public static final String SHARE_DESCRIPTION = "Description";
        public static final String SHARE_URL = "Url";
        public static final String SHARE_COTNENT = "Content";
        public static final String SHARE_PICTURE_URL = "PicUrl";
    }

    /**
     * Custom action strings. Intent filters match actions by exact text, so the code that sends
     * one of these and the filter that receives it must use the same constant.
     */
    public static class InterFilter {
        public static final String ADD_GOODS_ACTION = "android.intent.eke.action.INSERT_GOODS";
        public static final String EDIT_GOODS_ACTION = "android.intent.eke.action.EDIT_GOODS";
    }

    /**
     * Result codes run from 1000 upward, so none equals the platform's RESULT_OK (-1) or
     * RESULT_CANCELED (0); code that checks only RESULT_OK treats every one of these as not OK.
     */
    public static class ResultKeys {
        public static final int TO_END = 1000;
        public static final int TO_SIGN = 1001;
        public static final int TO_SIGN_IN = 1002;
        public static final int TO_SIGN_UP = 1003;
        public static final int SIGN_IN_SUCCESS = 1004;
        public static final int SIGN_UP_SUCCESS = 1005;
        public static final int OPEN_CAMERA = 1006;
        public static final int TO_PICK_IMAGE = 1007;
        public static final int TO_CROP_IMAGE = 1008;
        public static final int TO_FILTER_IMAGE = 1009;
        public static final int TO_ADD_TAG = 1010;
        public static final int TO_SYS = 1011;
        public static final int JOINED_STORE = 1012;
        public static final int TO_FIND_PASSWORD = 1013;
        public static final int MODIFY_PASSWORD_SUCCESS = 1014;
        public static final int SMS_CODE_WRONG = 1015;
        public static final int REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER = 1016;
        public static final int ADD_CUSTOMER = 1017;
        public static final int MODIFY_LABLE_NAME = 1018;
        public static final int MODIFY_LABLE_NAME_AND_ADD_CUSTOMER = 1019;
        public static final int REMOVE_CUSTOMER = 1020;
        public static final int MODIFY_LABLE = 1021;
        /**
         * Declared ahead of SEND_FAILURE though its value is larger. Every value from 1000 to 1027
         * is taken once in this class, so the next free code is 1028.
         */
        public static final int BATCH_SEND_FAILURE = 1023;
        public static final int SEND_FAILURE = 1022;
        public static final int TO_PERFECT_INFO = 1024;
        public static final int RELOGIN = 1025;
        public static final int SELLER_SIGN_UP_SUCCESS = 1026;
        public static final int SELLER_SIGN_UP_SUCCESS_RELOGIN = 1027;




    }

    /**
     * Request codes, compared against the code that comes back with a result. Every value fits in
     * 16 bits (the largest is 12248), which matters where an Android helper accepts codes only in
     * the lower 16 bits.
     */
    public static class RequestKeys {
        public static final int SIGN = 1000;
        public static final int SIGN_IN = 1001;
        public static final int SIGN_UP = 1002;
        public static final int PICK_IMAGE = 1003;
        public static final int CROP_IMAGE = 1004;
        public static final int FILTER_IMAGE = 1005;
        public static final int ADD_TAG = 1006;
        public static final int TAKE_PHOTO = 1008;
        public static final int MY_DESIGN = 1009;
        /**
         * Declared out of numeric order: 1007 sits between ADD_TAG (1006) and TAKE_PHOTO (1008).
         * Pick new codes by checking the values in use, not the last line; in this first range
         * 1036 is not taken.
         */
        public static final int PUBLISH_DESIHN = 1007;
        public static final int REGISTER_TO_STORE = 1010;
        public static final int SYS = 1011;
        public static final int BING_STORE = 1012;
        public static final int PERFECT_INFO = 1013;
        public static final int GET_STOCK_ID = 1014;
        public static final int GET_LINK_TAG = 1015;
        public static final int DESIGN_DETAIL = 1016;
        public static final int COMMENT_LIST = 1017;
        public static final int PRAISE_LIST = 1018;
        public static final int STORE_INFO = 1019;
        public static final int SELECT_COUPON = 1020;
        public static final int COUPON_DETAIL = 1021;
        public static final int FIND_PASSWORD = 1022;
        public static final int FIND_PASSWORD_A = 1023;
        public static final int FIND_PASSWORD_B = 1024;
        public static final int MODIFY_INFO = 1025;
        public static final int REQUEST_CAMERA_CODE = 1026;
        public static final int SELECT_GOODS_IMAGE = 1025;
        public static final int MODIFY_GOODS_IMAGE = 1027;
        public static final int DESIGN_STREAM = 1028;
        public static final int EDIT_PERSONAL_INFOMATION = 1029;
        public static final int EDIT_LABEL_FOR_CUSTOMER = 1030;
        public static final int SELECT_CUSTOMER = 1031;
        public static final int SELECT_GOODS_CATEGORY = 1032;
        public static final int SELECT_QUICK_REPLY = 1033;
        public static final int EDIT_QUICK_REPLY = 1034;
        public static final int ADD_QUICK_REPLY = 1035;
        public static final int NEW_CUSTOMER_LABEL = 1037;
        public static final int CUSTOMER_DETAIL = 1038;
        public static final int VIEW_LABEL = 1039;
        public static final int MESSAGE_FORWARD = 1040;
        public static final int CHAT_CUSTOMER = 1041;
        public static final int REQUEST_DUIBA = 1042;
        public static final int SELECT_ACTIVITY = 1043;
        public static final int ACTIVITY_DETAIL = 1044;
        public static final int SELLER_SIGN_UP = 1045;
        public static final int SCAN_CODE = 1046;
        public static final int SEND_PERFORMANCE = 1047;
        public static final int SHARE_ORDER = 1048;
        public static final int SELECT_ORDER = 1049;
        public static final int PUSH_NOTICE = 1050;
        public static final int CUSTOMER_CARD = 1051;
        public static final int SEND_CUSTOMER_COUPON = 1052;
        public static final int SEARCH_CUSTOMER = 1053;
        public static final int CHANGE_CLIENT_PHONE = 1054;
        public static final int SHARE_GOODS = 1055;
        public static final int REFRESH_VIST_LIST = 1056;
        public static final int SELECT_CUSTOMER_SEND_COUPON = 1057;
        public static final int STORE_DETAIL_INFO = 1058;
        public static final int REFUND_MONEY_PAGE = 1059;









        /**
         * A second range starts here with 100 and 12233 to 12248, listed out of order. Every value
         * from 12233 to 12248 is used at least once, so the next free code above it is 12249.
         */
        public static final int UPDATE_PATCH_FILE = 100;
        public static final int SHAPE_SKU = 12233;
        public static final int SELECT_SEND_GOODS = 12235;
        public static final int ORDETAIL_SEND_GOODS = 12241;
        public static final int SEND_GOODS = 12240;
        public static final int SELECT_BATCH_CUSTOMER = 12237;
        public static final int SELECT_STOCK_SKU = 12236;
        public static final int NEW_LABEL = 12235;
        public static final int SELECT_SHOW_DESIGN = 12234;
        public static final int EDIT_AUTO_SEND_TEXT = 12246;
        public static final int SELECT_DESIGN_GOODS = 12242;
        public static final int SELECT_DESIGN_IMAGE = 12243;
        public static final int SELECT_CLOSE_ORDER = 12238;
        public static final int SELECT_SALE = 12248;
        public static final int SELECT_LOGISTIC_COMPANY = 12239;
        public static final int SELECT_PERSONAL_PROFILE = 12247;
        public static final int SELECT_SEARCH_ORDER_CUSTOMER = 12244;
        public static final int SELECT_CAMERA_PREVIEW = 12245;
    }

    /**
     * Permission request codes 101 to 108. The callback that reports a permission result receives
     * the same code back, so each request needs its own value to be told apart. TO_SIGN_IN here is
     * 101, while ResultKeys.TO_SIGN_IN is 1002; the qualifier decides which one a caller gets.
     */
    public static class PermissionKeys {
        public static final int TO_SIGN_IN = 101;
        public static final int TO_SIGN_UP = 102;
        public static final int STORAGE = 103;
        public static final int CAMERA = 104;
        public static final int RECORD_AUDIO = 105;
        public static final int CALL_PHONE = 106;
        public static final int ACCESS_LOCATION = 107;
        public static final int INSTALL_ALLOWED = 108;
    }

    /**
     * MAX_UPLOAD_IMAGE_SIZE here is 1, while the outer class declares a field with the same name
     * equal to 9, and GOODS is 5; a caller gets one or the other depending on whether it writes
     * GlobalKeys. in front.
     */
    public static class GlobalKeys {
        public static final int MAX_UPLOAD_IMAGE_SIZE = 1;
        public static final int MAX_GOODS_UPLOAD_IMAGE_SIZE = 5;
        /**
         * These key texts are lowercase and short, so they stay distinct from each other only by
         * exact spelling; "multi_choice" and "coupon_data" use underscores unlike TYPE_KEY,
         * DATA_KEY and MAP_KEY.
         */
        public static final String TYPE_KEY = "type";
        public static final String DATA_KEY = "data";
        public static final String MAP_KEY = "map";
        public static final String MULTI_KEY = "multi_choice";
        public static final String COUPON_DATA_KEY = "coupon_data";
    }

    /**
     * Type codes 1000 to 1006 reuse numbers that also appear in ResultKeys and RequestKeys. They
     * stay unambiguous only while each is compared against values of its own class, never mixed in
     * one switch.
     */
    public static class TypeKeys {
        public static final int LABEL_ADD_CUSTOMER = 1000;
        public static final int CREATE_LABEL_ADD_CUSTOMER = 1001;
        public static final int SHARE_OR_FORWARD = 1002;
        public static final int SEND_CUSTOMER_COUPON = 1003;
        public static final int CONFIRM_ORDER_SELECT_CUSTOMER = 1004;
        public static final int MASS_SELECT_CUSTOMER = 1005;
        public static final int SELECT_SEND_CUSTOMER = 1006;
    }

    /**
     * Privilege codes compared as exact text. Several values differ from their constant names:
     * DELIVER_GOODS is "new_deliver_goods", FENNONIX_CASHIER is "new_fennonix_cashier", and the
     * write-off codes carry a "p_new_" prefix, so look a code up by its value rather than guessing
     * from the name.
     */
    public static class PrivilegeName{
        /**
         * 扫一扫添加商品到购物车权限
         */
        public static final String CASHIER_STORE_SALES = "cashier_store_sales";

        /**
         * 添加商品
         */
        public static final String ADD_STORE_PRODUCT = "add_store_product";

        /**
         * 邀请导购
         */
        public static final String INVITE_SALES = "invite_sales";

        /**
         * 邀请客户
         */
        public static final String INVITE_CUSTOMER_FOR_SALES = "invite_customer_for_sales";

        /**
         * 发货权限
         */
        public static final String DELIVER_GOODS = "new_deliver_goods";

        /**
         * 查看订单权限
         */
        public static final String VIEW_STORE_ORDERS = "view_store_orders";

        /**
         * 导购业绩查询权限
         */
        public static final String SALES_PERFORMANCE_QUERY = "sales_performance_query";

        /**
         * 门店业绩查询权限
         */
        public static final String STORE_PERFORMANCE_QUERY = "store_performance_query";

        /**
         * 供应商业绩查询权限
         */
        public static final String SUPPLIER_PERFORMANCE_QUERY = "supplier_performance_query";

        /**
         * 新的收银台权限
         */
        public static final String FENNONIX_CASHIER = "new_fennonix_cashier";

        /**
         * 优惠券核销权限
         */
        public static final String COUPON_WRITE_OFF = "p_new_coupon_write_off";

        /**
         * 订单核销权限
         */
        public static final String ORDER_WRITE_OFF = "p_new_order_write_off";

        /**
         * 导购-优惠券核销
         */
        public static final String COUPON_WRITE_OFF_FOR_SALES = "coupon_write_off_for_sales";

        /**
         * 现金支付
         */
        public static final String CASH_PAY = "cash_pay";
        /**
         * 网银网关支付
         */
        public static final String NET_PAY = "net_pay";

        /**
         * 派单权限
         */
        public static final String P_ORDER_ASSIGN = "p_assign_orders";
        /**
         * These three codes have no description comment. Their values are compared as written, so
         * any change to their spelling, including "asstance", stops them matching the codes they
         * are checked against.
         */
        public static final String P_BOSS_TASK_CENTER = "p_boss_task_center";
        public static final String P_BOSS_ASSTANCE_RECORDS = "p_boss_asstance_records";
        public static final String P_INCOME = "p_income";
        /**
         * 导购发起会员卡激活&领卡申请权限
         */
        public static final String P_CUSTOMER_CARD = "p_opencard";
        /**
         * 标签页订单管理权限
         */
        public static final String P_ORDER_MANAGE = "p_new_order_manage";
        /**
         * 标签页商品管理权限
         */
        public static final String P_PRODUCT_MANAGE = "p_new_product_manage";
        /**
         * 标签页会员管理权限
         */
        public static final String P_MEMBER = "p_member";
        /**
         * 标签页预约管理权限
         */
        public static final String P_APPOINTMENT = "p_new_appointment";
        /**
         * 活动分享权限
         */
        public static final String P_ACTIVITY_SHARE = "p_new_activity_share";
        /**
         * 任务权限
         */
        public static final String P_TASK = "p_task";
        /**
         * 教学视频
         */
        public static final String P_TEACH_VIDEO = "p_teach_video";

        /**
         * 铺货导购修改商品库存
         */
        public static final String MODIFY_PRODUCT_STORE_COUNT = "modify_product_storecount";

        /**
         * 铺货导购修改订单金额
         */
        public static final String MODIFY_ORDER_PRICE = "modify_order_price";

        /**
         * 铺货导购修改商品图片
         */
        public static final String MODIFY_PRODUCT_PICTURE = "modify_product_picture";

        /**
         * 老板端-数据中心
         */
        public static final String P_BOSS_DATA_CENTER = "p_boss_data_center";

        /**
         * 老板端-执行力中心
         */
        public static final String P_BOSS_QUOTA_CENTER = "p_boss_quota_center";

        /**
         * 快速绑定订单权限
         */
        public static final String P_QUICK_BIND_ORDER = "p_quick_bind_order";

        /**
         * 邀请用户
         */
        public static final String P_INVITE = "p_new_invite";
        /**
         * 导购-订单退款权限
         */
        public static final String P_REFUND_MANAGE = "p_new_refund_manage";
        /**
         * 新对码页权限
         */
        public static final String P_CODE_VERIFY = "p_code_verify";

        /**
         * C端会员标签点击头像权限
         */
        public static final String C_MATE_PIC = "c_mate_pic";
        /**
         * C端会员标签点击晒单权限
         */
        public static final String C_MATE_PHOTO = "c_mate_photo";

        /**
         * C端导购标签点击头像权限
         */
        public static final String C_MATES_PIC = "c_mates_pic";
        /**
         * C端导购标签点击晒单权限
         */
        public static final String C_MATES_PHOTO = "c_mates_photo";

        /**
         * C端客户备注名标签点击头像权限
         */
        public static final String C_CUSTOMER_PIC = "c_customer_pic";
        /**
         * C端客户备注名标签点击晒单权限
         */
        public static final String C_CUSTOMER_PHOTO = "c_customer_photo";
        /**
         * C端客户备注名标签点击活动权限
         */
        public static final String C_CUSTOMER_ACTIVITY = "c_customer_activity";
        /**
         * C端客户备注名标签点击优惠券权限
         */
        public static final String C_CUSTOMER_COUPON = "c_customer_coupon";
        /**
         * C端客户备注名标签点击推荐产品权限
         */
        public static final String C_CUSTOMER_PRODUCT = "c_customer_product";
        /**
         * C端客户备注名标签点击分享权限
         */
        public static final String C_CUSTOMER_SHARE = "c_customer_share";
        /**
         * C端客户备注名标签点击快速回复权限
         */
        public static final String C_CUSTOMER_QUICK_REPLY = "c_customer_quick_reply";

        /**
         * C端多客户点击头像权限
         */
        public static final String C_CUSTOMERS_PIC = "c_customers_pic";
        /**
         * C端多客户点击晒单权限
         */
        public static final String C_CUSTOMERS_PHOTO = "c_customers_photo";
        /**
         * C端多客户点击活动权限
         */
        public static final String C_CUSTOMERS_ACTIVITY = "c_customers_activity";
        /**
         * C端多客户点击推荐产品权限
         */
        public static final String C_CUSTOMERS_PRODUCT = "c_customers_product";
        /**
         * C端多客户点击分享权限
         */
        public static final String C_CUSTOMERS_SHARE = "c_customers_share";
        /**
         * C端多客户点击快速回复权限
         */
        public static final String C_CUSTOMERS_QUICK_REPLY = "c_customers_quick_reply";

        /**
         * 评价权限
         */
        public static final String P_EVALUATE = "p_evaluate";

    }

    /**
     * Status values 0 to 3. UP_INIT is 0, which is also Java's default for an int field, so a
     * status field that was never assigned reads as UP_INIT.
     */
    public static class UploadFileStatus{
        public static final int UP_INIT = 0;
        public static final int UP_LOADING = 1;
        public static final int UP_LOAD_FAIL = 2;
        public static final int UP_LOAD_SUCCESS = 3;
    }


    /**
     * Scan types are plain ints compared by equality. The values in use are 1 and 3 to 8; a new
     * type needs a value outside that set.
     */
    public static class ScanType{
        /**
         * 扫描条码跳转到商品详情
         */
        public static final int SCAN_AND_TO_GOODS_DETAIL = 1;
        /**
         * 扫描二维码跳转到客户注册或者导购注册
         */
        public static final int SCAN_CODE = 3;
        /**
         * 扫描条码添加商品到订单
         */
        public static final int SCAN_AND_CHECK_GOODS_CODE = 4;
        /**
         * 扫描条码添加到增值收银台购物车
         */
        public static final int SCAN_AND_ADD_TO_CASHIER = 5;
        /**
         * 扫描条码添加到优惠券核销
         */
        public static final int SCAN_AND_ADD_TO_COUPON_WRITE = 6;
        /**
         * 扫描条码检测优惠券是否有效
         */
        public static final int SCAN_AND_CHECK_COUPON_CODE = 7;
        /**
         * 群分享-派发商品
         */
        public static final int SCAN_AND_SEND_GOODS_TO_GROUP = 8;
    }

    /**
     * 最多请求未操作消息的毫秒数
     */
    public static final int MAX_UN_ACTIVE_TIME = 1000 * 60 * 60 * 24 * 2;

    /**
     * The key text "sell_price" uses an underscore, unlike the camel-case keys in HttpKeys, so it
     * must be written exactly this way where it is read.
     */
    public static final String SELL_PRICE = "sell_price";

    // app全局使用常量
    public static final String BASE_URL = "http://mall-test.example";
    /**
     * These two hold the same text as BASE_URL but are separate constants, so each can be pointed
     * somewhere else on its own. Path constants further down, such as CUSTOMER_SEARCH_PRODUCT,
     * begin with "/", so joining one to a base that has no trailing slash gives exactly one
     * separator.
     */
    public static final String EASE_BASE_URL = "http://mall-test.example";
    public static final String SHARE_URL = "http://mall-test.example";




    /**
     * Ends without a trailing slash, so a page name appended to it needs a leading "/".
     */
    public static final String NEW_WEB_BASE_URL = "http://mall-test.example/mall5";
    /**
     * Holds the same text as the folder name written as a literal in TEMP_IMG_PATH; the two are
     * independent, so changing this one does not move that path.
     */
    public static final String IMAGE_FILE_NAME = "postchatimg";
    /**
     * Notification ticker texts shown as written; they are Chinese literals and need the same
     * source encoding as the rest of the file.
     */
    public static final String NEW_MESSAGE_TICKER = "你有一条新消息！";
    public static final String NEW_NOTIFICATION_TICKER = "你有新通知！";
    public static final String OPERATE_PRIVILIGE_CHANGE_TEXT = "你的操作权限已变更";

    /**
     * Not a compile-time constant: the Environment call runs when this outer class is initialized,
     * so the first read of this field, or of any other field of this class whose value is not a
     * constant, triggers that initialization, and the call runs only once per process.
     */
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getPath();
    /**
     * Static fields are initialized top to bottom, so this line must stay below SDCARD_ROOT.
     * Because it uses the qualified name, it would still compile if moved above, but would then
     * read null and build a path starting with "null". The result is the root plus "/eguo/eke/".
     */
    public static final String APP_DIR = FennonixConstants.SDCARD_ROOT + "/eguo/eke/";
    /**
     * Adds "res" and File.separator to APP_DIR, which already ends in "/". With a root of
     * /storage/x and a "/" separator this gives /storage/x/eguo/eke/res/.
     */
    public static final String RESOURCE_DIR = APP_DIR + "res" + File.separator;

    /**
     * A relative folder name ending in "/", so it is appended to a directory path that already
     * ends in a separator.
     */
    public static final String CONTACT_FOLDER = "contact/";

    /**
     * Default page size for list requests; DESIGN_PAGE_SIZE (6) and DEFAULT_PULL_SIZE (200) below
     * are separate sizes for other lists.
     */
    public static final int DEFAULT_PAGE_SIZE = 18;
    /**
     * Limit of 9 at the outer level; GlobalKeys holds a different field of the same name with the
     * value 1.
     */
    public static final int MAX_UPLOAD_IMAGE_SIZE = 9;

    /**
     * Holds "jpg" with no dot, while PNG_SUFFIX below holds ".png" with the dot. A caller must add
     * the dot for one and not for the other, or the file name ends up with no dot or two.
     */
    public static final String IMAGE_SUFFIX = "jpg";
    /**
     * A String.format template with two %d slots. String.format(IMAGE_SUFFIX_HEAD, 200, 150) gives
     * "?imageView2/1/w/200/h/150", which is appended to an image URL. A non-integer argument
     * throws IllegalFormatConversionException, too few arguments throw
     * MissingFormatArgumentException, and the default locale can turn %d into non-ASCII digits.
     */
    public static final String IMAGE_SUFFIX_HEAD = "?imageView2/1/w/%d/h/%d";
    /**
     * Takes one %d (the width); the rest of the text, including the quality part, is fixed.
     * String.format(IMAGE_CENTER_SUFFIX, 400) puts 400 after "w/".
     */
    public static final String IMAGE_CENTER_SUFFIX = "?imageView2/5/w/%d/format/jpg/interlace/1/q/45";
    /**
     * Two %d slots, width then height, in that order.
     */
    public static final String IMAGE_FULL_SCREEN_SUFFIX = "?imageView2/4/w/%d/h/%d/interlace/1";
    /**
     * This suffix and the three below differ in their fixed parts; the LONG and HEIGHT forms take
     * one %d and the others take two, so the argument count must match the one chosen. Each starts
     * with "?", so it can only be appended to a URL that has no query part yet.
     */
    public static final String IMAGE_OUTLINE_LONG_SHORT_LIMIT_SUFFIX = "?imageView2/0/w/%d/h/%d/interlace/1";
    public static final String IMAGE_OUTLINE_LONG_LIMIT_SUFFIX = "?imageView2/0/w/%d/interlace/1";
    public static final String IMAGE_OUTLINE_WIDTH_HEIGHT_LIMIT_SUFFIX = "?imageView2/2/w/%d/h/%d/interlace/1";
    public static final String IMAGE_OUTLINE_HEIGHT_LIMIT_SUFFIX = "?imageView2/2/w/%d/interlace/1";

    /**
     * PHONE and SMS_CODE are lowercase key texts; PHONE has the same text as InvoiceKeys.PHONE, so
     * both names give the same key.
     */
    public static final String PHONE = "phone";
    public static final String SMS_CODE = "sms_code";

    //上传图片类型
    public static final String PNG_SUFFIX = ".png";

    /**
     * The key text "link_tag" is plain lowercase; RequestKeys.GET_LINK_TAG is a separate request
     * code, not this key.
     */
    public static final String LINK_TAG = "link_tag";

    /**
     * A separate test address, independent of BASE_URL even though the texts are currently equal.
     */
    public static final String TEST_URL = "http://mall-test.example";

    public static final String HTTP_HEADER = "http://";
    public static final String HTTPS_HEADER = "https://";
    /**
     * The cookie domain begins with "." and has no scheme, while the cookie URL below has neither
     * a leading dot nor a scheme; the two forms are not interchangeable.
     */
    public static final String WEBVIEW_COOKIE_DOMAIN = ".store.example";
    public static final String WEBVIEW_COOKIE_URL = "mall.store.example";

    /**
     * Ends with "/", so a file key appended to it should not start with a slash, or the joined URL
     * gets two.
     */
    public static final String QINIU_BASEURL = "https://cdn.media.example/";
    public static final String MD5_EXTRAS = "{MD5_SALT_PLACEHOLDER}";


    /**
     * Two %s slots filled in order: the stock id first, then the sales id.
     */
    public static final String URL_GET_STOCK_INFO_BOOKING = "http://mall-test.example/mall/getStockInfoForCustomer.htm?stockId=%s&salesId=%s";
    /**
     * Paths that begin with "/" and carry no host; they are joined to a base address that ends
     * without a slash.
     */
    public static final String CUSTOMER_SEARCH_PRODUCT = "/mall/getStockInfoForCustomer.htm";
    public static final String SALES_EVLUATE = "/sales/salesEvluateList.htm";
    public static final String SALES_PROFILE = "/sales/salesProfile.htm";
    public static final String SHARE_SHARE_DESIGN_PAGE_URL = "/mall/getSharePhotoInfo.htm";
    /**
     * Uses the positional form %1$s, so the one argument can be referred to by index; it fills the
     * id parameter.
     */
    public static final String URL_GET_COUPON_NO_CODE_DETAIL = "http://mall-test.example/sales/couponInfo.htm?id=%1$s&from=m";
    /**
     * Positional slots: argument 1 fills id and argument 2 fills customerCouponId.
     * String.format(URL_GET_COUPON_DETAIL, "7", "42") gives a query ending
     * "id=7&customerCouponId=42&from=m".
     */
    public static final String URL_GET_COUPON_DETAIL = "http://mall-test.example/sales/couponInfo.htm?id=%1$s&customerCouponId=%2$s&from=m";
    /**
     * A key text "position" in lowercase, read and written by exact match.
     */
    public static final String SHOW_DESIGN_POSITION = "position";

    /**
     * A full address rather than a path, so it is used as is and not joined to a base.
     */
    public static final String QUOTA_APP_ADVICE = "http://mall-test.example/mall5/appadvice.html";

    /**
     * Holds the same text as SharedKeys.IS_USER_EXIT, so either name reads and writes the same
     * stored key.
     */
    public static final String IS_USER_EXIT = "is_user_exit";
    public static final String CAMERA_MASK_RES = "mask";

    /**
     * Its value 0 is also Java's default for an int field, so an unset int field compares equal to
     * ADD_FRIEND.
     */
    public static final int ADD_FRIEND = 0;
    public static final int DESIGN_PAGE_SIZE = 6;
    /**
     * Equals RequestKeys.SHAPE_SKU (12233), so either name gives the same request code and both
     * match when the result comes back.
     */
    public static final int REQUEST_CODE_SHAPE_SKU = 12233;
    /**
     * Declared as a long (8L), so comparing it with an int id promotes the int and works, while
     * storing it in an int needs a cast.
     */
    public static final long SYSTEM_USER_ID = 8L;

    /**
     * Notification ids. Posting a notification with an id already showing replaces that one, so
     * each id keeps one notification of its kind on screen. The values 200 to 207 are declared out
     * of order, with 206 first.
     */
    public static final int TASK_STATISTICS_NOTIFICATION_ID = 206;//任务统计
    public static final int WAIT_CONFIRM_ORDER_NOTIFICATION_ID = 200;//待确认订单
    public static final int GRAB_ORDER_NOTIFICATION_ID = 201;//抢单记录
    public static final int GRAB_CONSULT_NOTIFICATION_ID = 202;//抢咨询记录
    public static final int ORDER_DISPATCH_NOTIFICATION_ID = 203;//派单记录
    public static final int ORDER_DISPATCH_TO_SALES_NOTIFICATION_ID = 204;//通知订单导购确认
    public static final int ORDER_SHARE_NOTIFICATION_ID = 205;//订单分享未确认
    public static final int TARGET_PUT_DATA_NOTIFICATION_ID = 207;//目标录入
    /**
     * 333 lies outside the 200–207 range of the other notification ids.
     */
    public static final int BASE_APPRAISE_NOTIFICATION_ID = 333;//评价类通知
    /**
     * A bare file name with no directory; the caller supplies the folder it goes in.
     */
    public static final String GROUP_CACHE_FILE_NAME = "group.txt";

    public static final String STOCK_ID = "stock_id";




    /**
     * Larger than DEFAULT_PAGE_SIZE (18); the two sizes are unrelated and changing one does not
     * change the other.
     */
    public static final int DEFAULT_PULL_SIZE = 200;

    /**
     * Pay type codes 1, 2, 99 and 111 are compared by equality, so they need not be consecutive; a
     * new type must avoid these numbers.
     */
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;
    public static final int PAY_TYPE_CASH = 99;
    public static final int PAY_TYPE_BALANCE = 111;
    public static final int DISCOUNT_ACTION = 32717;

    // 开单配置

    public static final int DELIVERY_TYPE_OFFLINE = 2;
    /**
     * Five labels at indexes 0 to 4; an index outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] ORDER_TYPE_ARRAY = new String[]{"在线商城", "店内开单", "定制订单", "PC端收银台下单", "智慧门店"};

    /**
     * The root, a separator, the folder name, then another separator, so the path ends in a
     * separator and a file name is appended directly. The folder text is written as a literal
     * here, not taken from IMAGE_FILE_NAME.
     */
    public static final String TEMP_IMG_PATH = SDCARD_ROOT + File.separator + "postchatimg" + File.separator;

    /**
     * Each of these two lines calls getExternalStoragePublicDirectory on its own during
     * initialization. The share folder is this path with "share/" added, so it sits inside this
     * one.
     */
    public static final String STORE_PICTURE_TEMP_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/eguo/";
    public static final String STORE_SHARE_PICTURE_TEMP_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/eguo/share/";

    /**
     * A bare folder name with no separators; the caller joins it to a parent directory.
     */
    public static final String MORE_SEND_VOICE_DIR = "moresenddir";

    /**
     * Declared as an inner (non-static) class, but it holds only constant variables, which an
     * inner class may declare. They are read as FennonixConstants.AudioConfig.X without any instance.
     */
    public class AudioConfig {
        /**
         * AUDIO_PREFIX is a file name start; the two suffixes below differ in form, one with no
         * dot and one with a leading dot.
         */
        public static final String AUDIO_PREFIX = "audio";
        /**
         * Holds "amr" with no dot, unlike AUDIO_SUFFIX, so a caller building a name from it must
         * add the dot.
         */
        public static final String AUDIO_SUFFIX_NO_POINT = "amr";
        public static final String AUDIO_SUFFIX = ".mp3";
        /**
         * Limits in milliseconds: 61000 is 61 seconds and MIN_TIME_IN_MILLIS is 800, under one
         * second.
         */
        public static final int MAX_TIME_IN_MILLIS = 61000;
        public static final int MIN_TIME_IN_MILLIS = 800;
        /**
         * The two mode values are distinct ints compared by equality.
         */
        public static final int AUDIO_MODE_SPEAKER = 0x01;
        public static final int AUDIO_MODE_EARPIECE = 0x02;
        /**
         * 32767 equals Short.MAX_VALUE, the largest value a signed 16-bit sample can hold;
         * MAX_AMPLITUDE_VALUE (100) is a separate number.
         */
        public static final int MAX_AMPLITUDE = 32767;
        public static final int MAX_AMPLITUDE_VALUE = 100;
        /**
         * 8 * 1024 is 8192 bytes.
         */
        public static final int IO_BUFFER_SIZE = 8 * 1024;
        public static final int AUDIO_TEXT_MAX_SIZE = 45;
    }

    /**
     * Broadcast action strings. Receivers match actions by exact text, so the sender and the
     * registered filter must both use the constant. Most values start with "com.fennonix.", but
     * the middle part varies (guide, orders, all_orders), so the prefix alone does not identify a
     * group.
     */
    public static class BroadCastActions {
        public static final String ACTION_USER_MESSAGE = "com.fennonix.guide.user_message";
        public static final String ACTION_MATE_USER_MESSAGE = "com.fennonix.guide.mate_user_message";
        public static final String ACTION_USERADD_MESSAGE = "com.fennonix.guide.add_user";//添加好友的广播
        public static final String ACTION_USERREMOVE_MESSAGE = "com.fennonix.guide.remove_use";//移除好友的广播
        public static final String ACTION_SERVICE_MESSAGE = "com.fennonix.guide.service_message";//服务端下发消息广播
        public static final String ACTION_SERVICE_ORDERPAY = "com.fennonix.guide.service_orderpay";//服务端下发订单支付消息广播
        /**
         * These two use the "orders" segment instead of "guide", so a receiver that filters on one
         * path segment would need both forms.
         */
        public static final String ACTION_NEW_ORDER_PAY_UPDATE = "com.fennonix.orders.new_order_pay_update";
        public static final String ACTION_NEW_ORDER_UPDATE = "com.fennonix.orders.new_order_update";
        public static final String ACTION_NEW_ORDER = "com.fennonix.guide.service_neworder";//服务端下发新订单广播
        public static final String ACTION_SERVICE_NEED_SHIP = "com.fennonix.guide.need_ship";//服务端下发待发货广播
        public static final String ACTION_TASK_CENTER_COUNT_UPDATE = "com.fennonix.guide.task_center_count_update";//任务中心角标更新

        public static final String ACTION_NEW_PRODUCT = "com.fennonix.guide.service_newproduct";//服务端下发新商品广播
        public static final String ACTION_LOGIN_OUT = "com.fennonix.guide.login_out";//客户端退出登录广播
        public static final String ACTION_PRIVILEGE_LOGIN_OUT = "com.fennonix.guide.privilege.login_out";
        public static final String ACTION_SERVICE_LOGIN_ASK = "com.fennonix.guide.service_loginask";//服务端另一设备登录挤用户下线广播
        public static final String ACTION_RELOGIN = "com.fennonix.guide.relogin";//客户端下线
        public static final String ACTION_SERVICE_PRODUCT_SOLD = "com.fennonix.guide.service_productsold";//服务端商品售罄广播
        public static final String ACTION_LONGIN_SUCCESS = "com.fennonix.guide.account_login_success";
        public static final String ACTION_NEW_REFUND = "com.fennonix.guide.new_refund_order";
        public static final String ACTION_NEW_BOOK = "com.fennonix.guide.new_subscribe";//服务端下发新预约广播
        public static final String ACTION_MORE_ORDERS_STATUS = "com.fennonix.all_orders.status";
        public static final String ACTION_ALL_ORDERS_STATUS = "com.fennonix.all_orders.status";
        public static final String ACTION_ORDERS_EXPRESS_GOODS = "com.fennonix.orders.express_goods";
        public static final String ACTION_ORDERS_OFFLINE_TAKE = "com.fennonix.orders.online_pay_offline_take";
        public static final String ACTION_ORDERS_COMPLETED = "com.fennonix.orders.completed";
        public static final String ACTION_ORDERS_CLOSED = "com.fennonix.orders.closed";


        public static final String ACTION_SERVICE_FITTINGROOM = "com.fennonix.guide.service_fittingroom";//客户端第一次操作试衣间广播
        public static final String ACTION_ANONYMOUS_BIND = "com.fennonix.guide.anonymous_bind";//服务端下发客户端登录绑定版广播
        /**
         * The value is compared as written, so its text must be kept exactly to keep matching
         * senders and receivers.
         */
        public static final String ACTION_OPEN_TO_LIMIT = "com.fennonix.guie_open_to_limit";//打开平台权限广播
        public static final String ACTION_OPEN_TO_DEPOSIT = "com.fennonix.open_to_deposit";
        public static final String ACTION_UPDATE_GROUP = "com.fennonix.guide.update_group";
        public static final String ACTION_UPDATE_MATE = "com.fennonix.guide.update_mate";
        public static final String ACTION_UPDATE_NOTIFY_CENTER_INDICATOR = "com.fennonix.guide.update_notify_center_indicator";//更新通知中心指示器
        //更新视图
        public static final String ACTION_UPDATE_CUSTOMER = "com.fennonix.guide.update_customer";//通知更新客户列表
        public static final String ACTION_DESIGN_SELECTED = "com.fennonix.guide.design_selected";//客户设计被选中

        public static final String ACTION_GROUP_USER_MESSAGE = "com.fennonix.guide.group_user_message";
        public static final String ACTION_CLEAR_USER_MESSAGE = "com.fennonix.guide.clear_user_message";//清除客户消息记录
        public static final String ACTION_CLEAR_GROUP_USER_MESSAGE = "com.fennonix.guide.clear_group_user_message";//清除群客户消息记录
        public static final String ACTION_CHAT_ASSIGN = "com.fennonix.guide.chat_assign";//咨询超时
        public static final String ACTION_SWITCH_TO_PRO_APP = "com.fennonix.guide.switch_to_pro_app";
        public static final String ACTION_ORDER_CONFIRM_OVERTIME = "com.fennonix.guide.order_confirm_overtime";
        public static final String ACTION_ORDER_CONFIRM = "com.fennonix.guide.order_confirm";
        /**
         * Unlike the other actions, this one has no "com.fennonix" prefix. Its value is used as
         * written.
         */
        public static final String ACTION_SWITCH_TO_CHAT_MESSAGE = "action_switch_to_chat_message";

        public static final String ACTION_ORDER_CLOSED = "com.fennonix.guide.order_closed";
        public static final String ACTION_NEW_ROBED_CONSULT = "com.fennonix.guide.new_robed_consult";
        public static final String ACTION_NEW_ROBED_ORDER = "com.fennonix.guide.new_robed_order";

        public static final String ACTION_ORDER_CLOSED_SOON = "com.fennonix.guide.order_closed_soon";
        public static final String ACTION_ORDER_SHARE = "com.fennonix.guide.order_share";
        public static final String ACTION_CHAT_ASSIGN_TO_SALES = "com.fennonix.guide.assign_to_sales";
        public static final String ACTION_ORDER_DISPATCH = "com.fennonix.guide.order_dispatch";
        public static final String ACTION_PUSH_ORDER_DISPATCH_TO_SALES = "com.fennonix.guide.order_dispatch_to_sales";//派单提醒到导购


        public static final String ACTION_PUSH_PERSON_INFO_CHANGE = "com.fennonix.guide.person_info_change";

        public static final String ACTION_SWITCH_LOGIN_ROLE = "com.fennonix.guide.switch_login_role";
        public static final String ACTION_SALES_SIGN_NOTICE_TO_BOSS = "com.fennonix.guide.sign_notice_to_boss";//催促签到
        public static final String ACTION_CLEAR_GRAB_COUNT = "com.fennonix.guide.clear_grab_count";//清除抢单计数count
        public static final String ACTION_PUSH_TASK_STATISTICS = "com.fennonix.guide.task_statistics";//任务统计通知老板
        public static final String ACTION_CHAT_ROB_SUCCESS = "com.fennonix.guide.rob_success";//抢咨询成功
        public static final String ACTION_PUSH_TASK_OVERTIME_SALES = "com.fennonix.guide.task_overtime_sales";//导购任务超时推送
        public static final String ACTION_PUSH_TASK_UPDATE = "com.fennonix.guide.task_update";//任务更新通知
        public static final String ACTION_PUSH_TASK_ASSIGN = "com.fennonix.guide.task_assign";//任务分配通知
        public static final String ACTION_PUSH_TASK_DELETE = "com.fennonix.guide.task_delete";
        public static final String ACTION_PUSH_TASK_COMPLETE_SALES = "com.fennonix.guide.task_complete_sales";//导购完成任务
        public static final String ACTION_APPRAISE_SALES = "com.fennonix.guide.appraise_sales";
        public static final String ACTION_PUSH_APPRAISE_COMPLETE_TO_SALES = "com.fennonix.guide.appraise_complete_to_sales";//完成评价任务
        public static final String ACTION_PUSH_COUPON_CHAGER_OFF_TO_SALES = "com.fennonix.guide.coupon_chager_off_to_sales";//优惠券核销推送给导购
        public static final String ACTION_SHOW_NEW_INDICATOR = "com.fennonix.guide.show_new_indicator";//显示"我的"中新消息指示器
        public static final String ACTION_SHOW_DESIGN_OPERATOR = "com.fennonix.guide.show_design_operator";//显示"现场设计操作按钮"
        public static final String ACTION_ADD_MY_NEW_INDICATOR = "com.fennonix.guide.add_my_new_indicator";//增加"我的"中新消息指示器
        public static final String ACTION_MINUS_MY_NEW_INDICATOR = "com.fennonix.guide.minus_my_new_indicator";//减少"我的"中新消息指示器
        public static final String ACTION_CANCEL_NEW_INDICATOR = "com.fennonix.guide.cancel_new_indicator";//取消"我的"中新消息指示器
        public static final String ACTION_LEVEL_UP = "com.fennonix.guide.level_up";//升级
        public static final String ACTION_IM_WANT_RESTART = "com.fennonix.guide.im_want_restart";//IM重启
        public static final String ACTION_REFRESH_STORE_VIST_TARGET = "com.fennonix.guide.refresh_store_vist_target";//刷新门店到访目标数
        public static final String ACTION_REFRESH_STORE_CORE_TARGET = "com.fennonix.guide.refresh_store_core_target";//刷新核心目标数

        public static final String ACTION_PUSH_CUSTOMER_LIST_SYNCHRONIZED = "com.fennonix.guide.list_synchronized";//客户列表同步完成
        public static final String ACTION_PUSH_GROUP_MEMBER_SYNCHRONIZED = "com.fennonix.guide.group_member_synchronized";//群成员同步完成
        public static final String ACTION_PUSH_GROUP_MEMBER_CHANGE = "com.fennonix.guide.group_member_change";//群成员变更

        public static final String ACTION_PUSH_ORDER_CLOSE_ALL = "com.fennonix.guide.order_close_all";
        public static final String ACTION_PUSH_RECEIVE_COUPON = "com.fennonix.guide.receive_coupon";//客户领券消息

        public static final String ACTION_SALES_DISMISS_TO_STORE_MANAGER = "com.fennonix.guide.dimiss_to_store_manager";//导购升为店长
        public static final String ACTION_SALES_DISMISSION_OR_EXCHANGE = "com.fennonix.guide.dismission_or_exchange";//有新的离职换店的通知
        public static final String ACTION_SALES_PK = "com.fennonix.guide.sales_pk";//导购PK赛事

        public static final String ACTION_NEW_ACTIVITY = "com.fennonix.guide.new_activity";//门店有新活动
    }

    /**
     * Message categories 1 to 15 with no gaps and no repeats, so the next free value is 16.
     */
    public static class MsgCategory {
        public static final int MEMBER_NOTIFY = 1;
        public static final int ORDER_NOTIFY = 2;//订单通知
        public static final int GOODS_NOTIFY = 3;
        public static final int COMMENT_NOTIFY = 4;//评论通知
        public static final int BOOK_NOTIFY = 5;//预约通知
        public static final int PLATFORM_NOTIFY = 6;
        public static final int SHOW_DESIGN_NOTIFY = 7;//时尚秀场通知
        public static final int REFUND_NOTIFY = 8;//退货通知
        public static final int TASK_NOTIFY = 9;//任务提醒
        public static final int GRAB_ORDER_NOTIFY = 10;//抢单提醒
        public static final int SIGN_NOTIFY = 11;//签到提醒
        public static final int GRAB_CONSULT_NOTIFY = 12;//抢咨询提醒
        public static final int COUPON_NOTIFY = 13;//优惠券提醒
        public static final int STORE_QUOTA_NOTIFY = 14;//新的门店任务（每天/每周/每月）通知栏通知
        public static final int ACCOUNT_BALANCE_REFUND = 15;//新的账户余额退款通知
    }

    /**
     * String.format templates. "\r\n\n" produces a line break followed by a blank line. Each
     * template needs exactly as many arguments as it has slots, and a %d slot needs an integer
     * argument or it throws IllegalFormatConversionException.
     */
    public static class NotifyContentFormat {
        public static final String CHAT_ASSIGN_FORMAT = "抢咨询无人应答，请在30分钟内指定一名网格员！\r\n\n客户姓名：%s";
        public static final String ORDER_CONFIRM_OVERTIME_FORMAT = "由于你未能及时确认，订单编号为 %s 的订单进入抢单。";
        public static final String ORDER_CONFIRM_SHARE_OVERTIME = "由于你未能及时确认，订单编号为 %s 的订单业绩尚未归属于你，请尽快确认订单。";
        /**
         * One %s then two %d. String.format(SALES_SIGN_NOTICE_TO_BOSS_FORMAT, "d", 3, 5) ends with
         * the completion part "3/5".
         */
        public static final String SALES_SIGN_NOTICE_TO_BOSS_FORMAT = "日期：%s \r\n完成度：%d/%d";

        /**
         * Two %s slots: the order number first, then the amount.
         */
        public static final String ORDER_DISPATCH_FORMAT = "订单无人抢单，请在24小时内指定一名网格员！\r\n\n订单编号：%s\r\n订单金额：%s";
        /**
         * Three %s slots: order number, amount, then the person who assigned it.
         */
        public static final String ORDER_DISPATCH_TO_SALES_FORMAT = "订单编号：%s\r\n订单金额：%s\r\n指  派  者：%s\r\n\n快去联系消费者吧~";
        public static final String ORDER_SHARE_FORMAT = "分享网格员未及时确认订单\r\n\n订单号：%s\r\n订单金额：%s\r\n网格员：%s\r\n快通知他去确认订单哦～";
        public static final String CHAT_ROB_FORMAT = "客户姓名：%s\r\n\n客户正在发起咨询请求，点击立即抢咨询啦~";
        public static final String CHAT_ASSIGN_TO_SALES_FORMAT = "客户姓名：%s\r\n指  派  者：%s\r\n\n快去联系消费者吧~";
        public static final String TASK_DELETE_FORMAT = "以下任务已被删除，请留意\r\n\n任务标题：%s";
        public static final String TASK_ASSIGN_FORMAT = "任务标题：%s\r\n任务内容：%s\r\n截止时间：%s\r\n\n快去处理吧~";
        /**
         * Five %s slots in order: the title, the title again, the creator, the content and the
         * deadline; the caller must pass the title twice.
         */
        public static final String TASK_UPDATE_FORMAT = "标题为%s的任务内容更新了\r\n\n任务标题：%s\r\n创 建 人：%s\r\n任务内容：%s\r\n截止时间：%s";
        public static final String TASK_OVERTIME_SALES_FORMAT = "%s任务超时";
        /**
         * One %s then two %d. String.format(TASK_STATISTICS_TO_BOSS, "t", 3, 5) gives the title
         * line followed by the completion line ending "3/5".
         */
        public static final String TASK_STATISTICS_TO_BOSS = "任务标题：%s\r\n完成度：%d/%d";
    }

    /**
     * An interface holding constants: its fields are implicitly public, static and final, and the
     * task codes are compared as exact text.
     */
    public interface TASK_CODE {
        String VIP_AFTERBUY_24H = "vip_afterbuy_24h";
        String VIP_AFTERBUY_7D = "vip_afterbuy_7d";
        String VIP_AFTERBUY_1M = "vip_afterbuy_1m";
        String VIP_BIRTHDAY = "vip_birthday";
        String VIP_ACTIVATE_CARD = "vip_activate_card";
        //促销

        String ACTIVITY_COUPON_SHARE = "activity_coupon_share";//分享发券活动
        String ACTIVITY_DISCOUNT_SHARE = "activity_discount_share";//分享发折扣码活动
        String ACTIVITY_FLASHSALE_SHARE = "activity_flashsale_share";//分享抢购活动
    }

    public static class OtherSdkConfigs {
        public static final String MI_APP_ID = "";
        public static final String MI_APP_KEY = "";
        // TODO 此处需要从华为应用市场后台获取appId和appKey
        public static final String HW_APP_ID = "";
        public static final String HW_APP_KEY = "";
    }

    public static class ShareSdkConfigs {
        public static final String APP_KEY = "";
        public static final String APP_SECRET = "";
    }

    /**
     * Storage key names. A value written under one of these is found only by a read that uses the
     * same text, so both sides must use the same constant.
     */
    public static class SharedKeys {
        public final static String SEND_COUPON = "send_coupon";
        public final static String USED_PATCH_VER = "used_patch_ver";//已经使用过的更新版本
        public final static String NOW_PATCH_INFO = "now_patch_info";//当前更新补丁的内容

        public static final String CREATE_SALES_PAGE = "create_sales_page";
        public static final String TIME_DIFF_WITH_SERVER = "time_diff_with_server";
        public static final String SALES_BIRTHDAY_READ_STATUS = "sales_birthday_read_status";
        public static final String APP_VERSION_DESCRIBE = "app_version_describe";

        public static final String SALES_BEAN_DATA = "sales_bean_data";//导购信息
        public static final String SALES_MANAGER_STORE_ID = "sales_manager_store_id";
        public static final String SALES_SUPPLIER_ID = "sales_supplier_id";
        public static final String SALES_MANAGER_DATA = "sales_manager_data";


        public static final String CUSTOMER_LABEL_CHANGE = "customer_label_change";
        public static final String CUSTOMER_CARD_PHONE_NUMBER = "customer_card_phone_number";

        public static final String IS_RESUMED_KEY = "is_resumed";

        public static final String INVITATE_REGISTER_CONTENT = "invite_register_content";

        public static final String SWITCH_ROLE_ING = "switch_role_ing";

        public static final String CURRENT_LOGIN_ROLE = "current_login_role";
        public static final String CURRENT_LOGIN_ROLE_DETAIL = "current_login_role_detail";
        public static final String CURRENT_LOGIN_ROLE_ISSALES_BOSS = "current_login_role_issales_boss";
        public static final String CURRENT_LOGIN_ROLE_ISSALES_MANAGER = "current_login_role_issales_manager";

        /**
         * Holds the same text as the outer IS_USER_EXIT, so both names address one stored entry.
         */
        public static final String IS_USER_EXIT = "is_user_exit";
        public static final String IS_DEPOSIT_MANAGE = "is_deposit_manage";
        public static final String APP_GUIDE_NOTICE_OF_SALE = "app_guide_notice_of_sale";
        public static final String APP_GUIDE_NOTICE_OF_BOSS = "app_guide_notice_of_boss";// 第几次进入App老板端提示引导
        // online_setting
        public static final String PRESET_REPLY_LIST = "presetReplyList";
        /**
         * Unlike most keys here, these values are camel case, such as "quickReplyList".
         */
        public static final String QUICK_REPLY_LIST = "quickReplyList";
        public static final String NO_PROMPT_TAG = "not_prompt_tag";
        public static final String CUSTOMER_INFO_CHANGED_FLAG = "customer_info_changed_flag";
        public static final String QUOTA_INDEX_FLAG = "quota_index_flag";

        // 是否加载过快捷回复
        public static final String IS_LOADED_QUICK_REPLY = "isLoadedQuickReply";
        public static final String CAMERA_SCREEN_WIDTH = "camera_screen_width";
        /**
         * The constant name is spelled differently from its value; the stored key is the text
         * "camera_screen_height".
         */
        public static final String CAMERA_SCREEN_HIEHGT = "camera_screen_height";

        public static final String CHANGE_AVATAR = "change_avatar";
        public static final String WELCOME_HINT = "welcome_key";

        public static final String SCREEN_HEIGHT_KEY = "screen_height";
        public static final String SCREEN_WIDTH_KEY = "screen_width";

        public static final String SCREEN_STATUS_BAR_HEIGHT = "screen_status_bar";
        public static final String IS_STORE_CHANAGED = "is_store_changed";

        // im服务
        public static final String MY_SALES_ID = "my_sales_id";//我的salesId
        public static final String GOT_CUSTOMER_LIST = "got_customer_list";//客户是否已经加载了
        public static final String GOT_CUSTOMER_LIST_FULL = "got_customer_list_full";
        public static final String LOADED_CUSTOMER_LIST = "loaded_customer_list";
        public static final String LAST_TIME_FULL_REFRESH_CUSTOMER_LIST = "last_time_full_refresh_customer_list";
        public static final String LAST_TIME_REFRESH_CUSTOMER_LIST = "last_time_refresh_customer_list";

        //导购,老板PERSON对象
        public static final String DEFAULT_SALES_DATA = "default_sales_data";

        /**
         * Keys for the three customer counts: all customers, those with a card, and those without
         * one.
         */
        public static final String CUSTOMER_MEMBER_COUNT = "customer_member_count";//全部客户数
        public static final String CUSTOMER_WITH_CARD_COUNT = "customer_with_card_count";//开卡客户数
        public static final String CUSTOMER_WITHOUT_CARD_COUNT = "customer_without_card_count";//未开卡客户数

        public static final String CUSTOMER_ORDER_COUNT = "customer_order_count";
        public static final String CUSTOMER_ORDER_SORT = "customer_order_sort";
        public static final String CUSTOMER_ORDER_TYPE = "customer_order_type";
        public static final String CUSTOMER_IS_GET_ALL = "customer_is_get_all";
        public static final String CUSTOMER_ORDER_UNIT = "customer_order_unit";

        /**
         * Each NEW_..._INDEX key has its own distinct text, so one stored value per kind of item
         * is kept apart from the rest.
         */
        public static final String NEW_ASSIGN_INDEX = "new_assign_index";
        public static final String NEW_GRAB_INDEX = "new_grab_index";
        public static final String NEW_SALES_COMMENT_INDEX = "new_sales_comment_index";
        public static final String NEW_ORDER_INDEX = "new_order_index";
        public static final String NEW_ACTIVITY_INDEX = "new_activity_index";
        public static final String NEW_BOOK_INDEX = "new_book_index";
        public static final String NEW_COUPON_INDEX = "new_coupon_index";
        public static final String NEW_FAN_INDEX = "new_fan_index";
        public static final String NEW_GOODS_INDEX = "new_goods_index";
        public static final String NEW_LABEL_INDEX = "new_label_index";
        public static final String NEW_MEMBER_INDEX = "new_member_index";
        public static final String NEW_REFUND_INDEX = "new_refund_index";
        public static final String NEW_SHIPMENT_INDEX = "new_shipment_index";
        public static final String NEW_TASK_INDEX = "new_task_index";

        /**
         * These values have no common prefix ("design_count", "praised_count"), so another key
         * with the same text anywhere in the same store would address the same entry.
         */
        public final static String MY_DESIGIN_DESIGN_COUNT = "design_count";
        public final static String MY_DESIGIN_PRAISED_COUNT = "praised_count";

        public final static String MY_DESIGIN_BE_PRAISED_COUNT = "be_praised_count";

        public final static String NOW_TALKING_CUSTOMER_KEY = "now_talking_customer";
        public final static String NOW_TALKING_MATE_KEY = "now_talking_mate";
        public final static String NOW_TALKING_GROUP_KEY = "now_talking_group";
        public final static String LATEST_GROUP_NOTICE = "latest_group_notice";
        public static final String AT_ME_tip = "at_me_tip";

        public static final String QR_NEW_CUSTOMER = "qr_new_customer";

        public static final String KEYBOARD_OFFSET_SIZE = "keyboard_offset_size";
        public static final String KEYBOARD_SIZE = "keyboard_size";

        public final static String NEW_MEMBER_MESSAGE_INDEX = "new_member_message_index";
        public final static String NEW_CUSTOMER_CHAT_COUNT = "new_customer_chat_count";
        public final static String NEW_GROUP_CHAT_COUNT = "new_group_chat_count";
        public final static String NEW_TASK_COUNT = "new_task_count";
        public final static String NEW_ROBED_ORDER_COUNT = "robed_order_count";
        public final static String NEW_ROBED_CONSULT_COUNT = "robed_consult_count";
        public final static String FIRST_GET_MESSAGE = "first_get_message";

        public final static String NOTIFY_LIST_LAST_READ_TIME_INDEX = "notify_list_last_read_time_index";
        public static final String NOW_GROUP_MEMBER_VERSION = "now_group_member_version";
        public static final String IS_REFRESH_CONTACT = "is_refresh_contact";

        public static final String CHAT_DATA_EXCEPTION = "chat_data_exception";
        public static final String SEND_TO_CUSTOMER = "send_to_customer";

        public static final String WAITING_ORDERS_PAY_RECORD = "orders_waiting_pay_record";
        public static final String ORDERS_OFFLINE_TAKE_RECORD = "orders_offline_take_record";
        public static final String ORDERS_EXPRESS_GOODS_RECORD = "orders_express_goods_record";
        public static final String ORDERS_COMPLETED_RECORD = "orders_completed_record";
        /**
         * The stored text is "new_message_count_record", not one that follows the constant name,
         * so any code reading this entry must use that text.
         */
        public static final String ORDERS_CLOSED_RECORD = "new_message_count_record";

        public static final String ADV_IMAGE_URL = "adv_image_url";
        public static final String WELCOME_AD_STATUS = "welcomeAdStatus";
        public static final String WELCOME_AD_FILE_PATH = "welcomeAdFilePath";
        public static final String WELCOME_AD_END_DATA = "welcomeAdEndData";
        public static final String DESK_BANNER = "desk_banner";

        public final static String TEMP_CHAT_INFO = "temp_chat_info";

        public static final String HIDE_NEW_SELLER_GUIDE = "hide_new_seller_guide";//隐藏新导购指示
        public static final String HIDE_NEW_BOSS_SELLER_GUIDE = "hide_new_boss_seller_guide";
        public static final String HIDE_INVITE_CUSTOMER_GUIDE = "hide_invite_customer_guide";//隐藏邀请客户指示
        public static final String POPULATE_CATEGORY_CACHE = "populate_category_cache";//常用类目缓存
        public static final String ADD_GOODS_CATEGORY_CACHE = "add_goods_category_cache";//选择类目中的常用类目缓存

        public static final String IM_ONLINE_SETTING_CACHE = "im_online_setting_cache";//是否在线消息通知

        public static final String IS_BIND_STORE = "isBindStore";

        public static final String SALES_REPORT_DATA_FLAG = "sales_report_data_flag";//业绩来自导购端跳转还是标签页数据类型

        public static final String PAY_SCAN_SWITCH = "pay_scan_switch";//是否开通闪付权限

        public static final String OFFLINE_SHOW_PRIVILEGE_CHANGE = "offline_privilege_change_cache";//离线时的权限变更提示缓存

        public static final String PRIVILEGE_VALUES_CACHE = "privilege_values_cache";

        public static final String IS_NOTIFICATION_PROMPT = "is_notification_prompt";

        public static final String NEW_MASS_MESSAGE = "new_mass_message";
        public static final String DELETE_MASS_MESSAGE = "delete_mass_message";

        public static final String DEFAULT_PAYMENT_METHOD = "default_payment_method";

        public static final String NEW_SHARE_DESIGN = "new_share_design";

        public static final String MASK_RESOURCE_VERSION = "mask_resource_version";
        public static final String NEW_MASK_RESOURCE_VERSION = "new_mask_resource_version";

        public static final String DELETE_NOTIFY_WITHOUT_CONFIRM = "delete_notify_without_confirm";

        public static final String FORCE_PRIVILEGE_CHANGE_TEXT = "force_privilege_change_text";

        /**
         * The comment just below belongs to FORCE_RE_LOGIN, not to this key.
         */
        public static final String KICK_OFF_STATUS = "kick_off_status";
        //强制离线

        public static final String FORCE_RE_LOGIN = "force_re_login";
        public static final String SUB_TARGET_INPUT_HINT = "sub_target_input_hint";
        public static final String NEED_LOCAL_REFRESH = "need_local_refresh";

        public static final String MORE_LOGIN_ROLE = "more_login_role";//是否多重身份

        public static final String BOSS_TASK_SELECT_SEARCH_BUTTON = "boss_task_select_search_button";//老板版——任务中心点击搜索

        public static final String SALE_CLIENT_FILTER_CONDITION_CACHE = "sale_client_filter_condition_cache";
        public static final String SALE_FIRST_GROUP_SEND_SELECT_CONTENT = "sale_first_group_send_select_content";
        public static final String SALE_QR_CODE_VERSION = "sale_qr_code_version";

        /**
         * The key texts are lowercase; "wx_company_agentId" has a capital I, so it must be written
         * exactly this way.
         */
        public static final String WX_COMPANY_AGENTID = "wx_company_agentId";
        public static final String WX_COMPANY_SCHEMA = "wx_company_schema";
        /**
         * The value "wx_company_id" is shorter than the constant name suggests; the key stored and
         * read is that text.
         */
        public static final String WX_COMPANY_WECHATWORKCORPID = "wx_company_id";

    }
}
