package com.fennefen.stubs.mallscreens;

import static com.fennefen.stubs.mallviews.MallViewsHost.fail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.StandInHost;
import com.fennefen.stubs.StandInServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the mall's user server (stubs/): the host app's single sign-on on
 * mall.vendor.example, and the account actions of UserHttpAction on mall.example (same paths)
 * that the mall screens use, beside mall.example's other stand-in. Answers are
 * {"status":"0","result":...} or {"status":"1","errmsg":...}. It keeps the stores and staff it is
 * given, the tokens it hands out and each salesperson's store, and builds the login answer (the
 * app's LoginBean/SalesBean JSON) from them, with the workbench menus of the role (androidClass
 * names a screen under com.brivinex.eke.activity.controller).
 * Stores and staff come in as the mall's back office would add them:
 * POST /standin/store {name, code, bossMobile, payStatus (optional: the store's pay switches, each
 * of wechatStatus, alipayStatus, balanceStatus, TLSKPay 0 on, else off), answered in the login as
 * payStatus; supplierWechatConfig (optional: its supplier's WeChat Work settings {schema, agentId,
 * wechatWorkCorpId}, answered by /sales/getSupplierWechatConfig.json); showInvoice (optional: true when the
 * store gives invoices, answered by the order stand-in's /sales/canShowInvoice.json)} and POST /standin/staff {mobile, password, name,
 * realName, roles: "2" or "1,2", storeCode (a sales manager's, role "5": the stores they look after,
 * comma separated), position (optional; 5: the shop manager), stores (optional: a salesperson's
 * stores, comma separated, the first the storeCode; the login lists them and switchingStores.json
 * moves the salesperson to the one of a salesId), privileges (optional: privilege codes granted beside
 * the role's, comma separated, e.g. cashier_store_sales)}.
 */
public class MallAccountsHost implements StandInHost {

    /** The salt the app appends to a password before hashing it (SignInFragment). */
    private static final String PASSWORD_SALT = "{PASSWORD_SALT}";

    private static final Map<String, JSONObject> staff = new LinkedHashMap<>();
    private static final List<JSONObject> stores = new ArrayList<>();
    private static final Map<String, String> tokens = new LinkedHashMap<>();
    /** The staff ids handed out so far: a mobile added again is a new record, never another's id. */
    private static long staffIds;

    /** The staff member a token was handed to, or null; for the other mall stand-ins. */
    public static synchronized JSONObject staffOf(String token) {
        return token == null ? null : staff.get(tokens.get(token));
    }

    /** The store (as the login answer gives it) of the staff member a token was handed to, or null. */
    public static synchronized JSONObject storeOf(String token) {
        JSONObject person = staffOf(token);
        return person == null ? null : storeByCode(person.getString("storeCode"));
    }

    /** Whether the login of a token grants the privilege (a code of its privilege menu); for the other mall stand-ins. */
    public static synchronized boolean grants(String token, String code) {
        JSONObject person = staffOf(token);
        if (person != null) {
            for (Object each : menus(currentRole(person), person)) {
                if (code.equals(((JSONObject) each).getString("code"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The staff member of a mobile number, or null; for the other mall stand-ins. */
    public static synchronized JSONObject staffByMobile(String mobile) {
        return mobile == null ? null : staff.get(mobile);
    }

    /** The staff of a store, each with "signedIn" (holding a live login token); for the other mall stand-ins. */
    public static synchronized List<JSONObject> staffOfStore(String storeCode) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject person : staff.values()) {
            if (storeCode != null && storeCode.equals(person.getString("storeCode")) && person.getIntValue("dimission") == 0) {
                JSONObject copy = new JSONObject(true);
                copy.putAll(person);
                copy.put("signedIn", tokens.containsValue(person.getString("mobile")));
                out.add(copy);
            }
        }
        return out;
    }

    /** A staff member added as the back office adds them (POST /standin/staff), or by a boss in the app; the record. */
    public static synchronized JSONObject addStaff(Map<String, String> in) {
        JSONObject person = new JSONObject(true);
        // id 8 is the mall's system sender, which the app names 系统 wherever it sees it: no staff member gets it
        if (++staffIds == 8L) {
            staffIds++;
        }
        person.put("id", staffIds);
        person.putAll(in);
        staff.put(in.get("mobile"), person);
        return person;
    }

    /** The staff member (the record kept) of an id, or null; for the other mall stand-ins. */
    public static synchronized JSONObject staffById(long id) {
        for (JSONObject person : staff.values()) {
            if (person.getLongValue("id") == id) {
                return person;
            }
        }
        return null;
    }

    /** Moves a staff member to another mobile number, their login's and live tokens' too; for the other mall stand-ins. */
    public static synchronized void changeMobile(JSONObject person, String mobile) {
        String old = person.getString("mobile");
        staff.remove(old);
        person.put("mobile", mobile);
        staff.put(mobile, person);
        tokens.replaceAll((token, holder) -> holder.equals(old) ? mobile : holder);
    }

    /** The store of an id, or null; for the other mall stand-ins. */
    public static synchronized JSONObject storeById(long id) {
        for (JSONObject store : stores) {
            if (store.getLongValue("id") == id) {
                return store;
            }
        }
        return null;
    }

    /** The actions answered here, by the last part of their path. */
    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("singleSignOn.json",
            "roleSingleSignOn.json", "login.json", "roleLogin.json", "getSalesPrivileges.json", "getStoreInfoByCode.json",
            "registerToStore.json", "updateSalesInfo.json", "updateInfo.json", "updateSalesManagerInfo.json",
            "dimission.json", "appLogout.json", "getSalesManagerStoreList.json", "switchingStores.json",
            "getSupplierWechatConfig.json", "getSalesInfo.json"));

    @Override
    public String[] hosts() {
        return new String[] {"mall.vendor.example", "mall.example"};
    }

    @Override
    public boolean serves(String path) {
        return path.startsWith("/standin/") || ACTIONS.contains(path.substring(path.lastIndexOf('/') + 1));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = path(exchange);
        if (!answer(exchange, path, path.startsWith("/standin/")
                ? jsonParams(StandInServer.body(exchange)) : StandInServer.params(exchange))) {
            StandInServer.send(exchange, 404, "text/plain", "no such action " + path);
        }
    }

    /**
     * Answers one of the actions above, true if it is one of them; mall.example's stand-in hands
     * the paths it doesn't answer itself to this.
     */
    public static synchronized boolean answer(HttpExchange exchange, String path, Map<String, String> in) throws IOException {
        JSONObject account = in.containsKey("token") ? staff.get(tokens.get(in.get("token"))) : null;
        Object result;
        switch (path) {
            case "/standin/store": {
                JSONObject store = new JSONObject(true);
                store.put("id", (long) stores.size() + 1);
                store.put("supplierId", (long) stores.size() + 100);
                store.put("name", in.get("name"));
                store.put("storeCode", in.get("code"));
                store.put("bossMobile", in.get("bossMobile"));
                // the store's pay switches (0 on), as its payment settings were made
                store.put("payStatus", JSONObject.parseObject(in.getOrDefault("payStatus", "{}")));
                store.put("supplierWechatConfig", JSONObject.parseObject(in.get("supplierWechatConfig")));
                // whether the store gives invoices with its orders
                store.put("showInvoice", Boolean.parseBoolean(in.get("showInvoice")));
                stores.add(store);
                result = store;
                break;
            }
            case "/standin/staff": {
                result = addStaff(in);
                break;
            }
            case "/sales/singleSignOn.json":
            case "/sales/roleSingleSignOn.json":
            case "/sales/login.json":
            case "/sales/roleLogin.json": {
                String mobile = in.containsKey("mobile") ? in.get("mobile") : in.get("username");
                JSONObject person = staff.get(mobile);
                if (person == null) {
                    fail(exchange, "账号不存在");
                    return true;
                }
                if (path.startsWith("/sales/login") || path.startsWith("/sales/roleLogin")) {
                    // "enc" false: the password comes as typed (SignInOrUpFragment); else salted and hashed (SignInFragment)
                    String password = "false".equals(in.get("enc"))
                            ? person.getString("password") : md5(person.getString("password") + PASSWORD_SALT);
                    if (!password.equalsIgnoreCase(in.get("password"))) {
                        fail(exchange, "密码错误");
                        return true;
                    }
                } else if (isEmpty(in.get("sign")) || isEmpty(in.get("timestamp"))) {
                    fail(exchange, "签名无效");
                    return true;
                }
                result = login(person, in.get("loginRole"));
                break;
            }
            case "/getSalesPrivileges.json":
                if (account == null) {
                    fail(exchange, "登录已失效");
                    return true;
                }
                JSONObject privileges = new JSONObject(true);
                privileges.put("privileges", menus(currentRole(account), account));
                result = privileges;
                break;
            case "/getStoreInfoByCode.json": {
                JSONObject store = storeByCode(in.get("storeCode") != null ? in.get("storeCode") : in.get("code"));
                if (store == null) {
                    fail(exchange, "门店不存在");
                    return true;
                }
                // the store under "store", where the invite-code and store screens read it
                JSONObject found = new JSONObject(true);
                found.put("store", store);
                result = found;
                break;
            }
            case "/registerToStore.json": {
                JSONObject store = storeByCode(in.get("storeCode") != null ? in.get("storeCode") : in.get("code"));
                if (account == null || store == null) {
                    fail(exchange, account == null ? "登录已失效" : "门店不存在");
                    return true;
                }
                account.put("storeCode", store.getString("storeCode"));
                account.remove("dimission");
                result = login(account, "2");
                break;
            }
            case "/updateSalesInfo.json":
            case "/boss/updateInfo.json":
            case "/sales/updateSalesManagerInfo.json":
                if (account == null) {
                    fail(exchange, "登录已失效");
                    return true;
                }
                for (String key : new String[] {"name", "realName", "sex", "headImgUrl", "email", "gender", "birthday"}) {
                    if (in.containsKey(key)) {
                        account.put(key, in.get(key));
                    }
                }
                result = login(account, currentRole(account));
                break;
            case "/dimission.json":
                if (account == null) {
                    fail(exchange, "登录已失效");
                    return true;
                }
                account.put("dimission", 1);
                result = "";
                break;
            case "/sales/getSalesManagerStoreList.json": {
                // the stores a sales manager (role 5) looks after: their storeCode lists them, comma separated
                if (account == null) {
                    fail(exchange, "登录已失效");
                    return true;
                }
                JSONArray voList = new JSONArray();
                for (String code : String.valueOf(account.getString("storeCode")).split(",")) {
                    JSONObject store = storeByCode(code);
                    if (store != null) {
                        JSONObject vo = new JSONObject(true);
                        vo.put("storeId", store.getLong("id"));
                        vo.put("storeName", store.getString("name"));
                        voList.add(vo);
                    }
                }
                JSONObject list = new JSONObject(true);
                list.put("voList", voList);
                result = list;
                break;
            }
            case "/sales/switchingStores.json": {
                // the salesperson's store of the salesId the login's storeList gave it becomes their store
                JSONObject to = null;
                for (Object each : account == null ? new JSONArray() : storeList(account)) {
                    to = ((JSONObject) each).getString("salesId").equals(in.get("salesId")) ? (JSONObject) each : to;
                }
                if (to == null) {
                    fail(exchange, account == null ? "登录已失效" : "门店不存在");
                    return true;
                }
                account.put("storeCode", to.getString("storeCode"));
                result = new JSONObject();
                break;
            }
            case "/sales/getSupplierWechatConfig.json": {
                // the WeChat Work settings of the staff member's store's supplier (none: null)
                JSONObject store = account == null ? null : storeByCode(account.getString("storeCode"));
                if (store == null) {
                    fail(exchange, "登录已失效");
                    return true;
                }
                JSONObject config = new JSONObject(true);
                config.put("supplierWechatConfig", store.getJSONObject("supplierWechatConfig"));
                result = config;
                break;
            }
            case "/getSalesInfo.json": {
                // my profile: the login's SalesBean as the staff member is kept now, under the token asked with
                if (account == null) {
                    fail(exchange, "登录已失效");
                    return true;
                }
                JSONObject bean = login(account, currentRole(account));
                tokens.remove(bean.getString("token"));
                bean.put("token", in.get("token"));
                bean.getJSONObject("sales").put("phone", account.getString("mobile"));
                result = bean;
                break;
            }
            case "/appLogout.json":
                tokens.remove(in.get("token"));
                result = "";
                break;
            default:
                // the invite-code actions of the mall's view fragments (mall-view-adapter's stand-in)
                return com.fennefen.stubs.mallviews.MallViewsActions.answer(exchange, path, in, account);
        }
        JSONObject out = new JSONObject(true);
        out.put("status", "0");
        out.put("result", result);
        StandInServer.json(exchange, out.toJSONString());
        return true;
    }

    /** The login answer for one of the person's roles: the role asked for, else their only role. */
    private static JSONObject login(JSONObject person, String askedRole) {
        String[] roles = person.getString("roles") == null ? new String[] {"2"} : person.getString("roles").split(",");
        String role = isEmpty(askedRole) ? roles[0] : askedRole;
        person.put("currentRole", role);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, person.getString("mobile"));
        JSONObject bean = new JSONObject(true);
        bean.put("token", token);
        bean.put("username", person.getString("mobile"));
        bean.put("loginRole", Integer.parseInt(role));
        bean.put("loginSalesId", person.getLong("id"));
        bean.put("dimission", person.getIntValue("dimission"));
        bean.put("step", 0);
        bean.put("hasProduct", 0);
        bean.put("baseProductId", 1);
        // The IM stand-in (mall-core's ImStandIn) on this address.
        bean.put("imServer", "im.mall.example");
        bean.put("imPort", "7611");
        if (roles.length > 1 && isEmpty(askedRole)) {
            JSONArray roleList = new JSONArray();
            for (String r : roles) {
                JSONObject item = new JSONObject();
                item.put("loginRole", Integer.parseInt(r));
                roleList.add(item);
            }
            bean.put("roleList", roleList);
        }
        JSONObject sales = new JSONObject(true);
        sales.put("id", person.getLong("id"));
        sales.put("mobile", person.getString("mobile"));
        sales.put("name", person.getString("name"));
        sales.put("realName", person.getString("realName"));
        sales.put("gender", person.getString("gender"));
        sales.put("birthday", person.getString("birthday"));
        bean.put("sales", sales);
        JSONObject store = storeByCode(person.getString("storeCode"));
        if (store != null && person.getIntValue("dimission") == 0) {
            bean.put("store", store);
            JSONObject storeSales = new JSONObject(true);
            storeSales.put("salesId", person.getLong("id"));
            storeSales.put("storeId", store.getLong("id"));
            storeSales.put("supplierId", store.getLong("supplierId"));
            storeSales.put("permission", "1".equals(role) ? 1 : 0);
            storeSales.put("disable", 0);
            storeSales.put("position", person.getIntValue("position"));
            bean.put("storeSales", storeSales);
            JSONObject payStatus = new JSONObject(true);
            for (String way : new String[] {"wechatStatus", "alipayStatus", "balanceStatus", "TLSKPay"}) {
                Integer on = store.getJSONObject("payStatus").getInteger(way);
                payStatus.put(way, on == null ? 1 : on);
            }
            bean.put("payStatus", payStatus);
            if (person.containsKey("stores")) {
                bean.put("storeList", storeList(person));
            }
            if ("1".equals(role)) {
                JSONObject boss = new JSONObject(true);
                boss.put("id", person.getLong("id"));
                boss.put("bossName", person.getString("name"));
                boss.put("supplierId", store.getLong("supplierId"));
                bean.put("boss", boss);
            }
        }
        if ("5".equals(role)) {
            JSONObject manager = new JSONObject(true);
            manager.put("id", person.getLong("id"));
            manager.put("name", person.getString("name"));
            manager.put("phone", person.getString("mobile"));
            bean.put("salesManager", manager);
        }
        bean.put("privileges", menus(role, person));
        return bean;
    }

    /**
     * The workbench menu of a role: field 27 is the salesperson's desk, 13 the boss's workspace, 26
     * the salesperson's privileges (the store manager's also the stock count), 24 and 22 the chats' + panels;
     * mode 2 opens the named controller screen, with androidParam {"name": extra, "value": ...} (the
     * scanner's "type" 1: a scanned bar code opens its goods).
     */
    private static JSONArray menus(String role, JSONObject person) {
        String[][] items = "1".equals(role) ? new String[][] {
                {"店员管理", "p_store_sales", "manage.ShopSalesActivity", null},
                {"任务中心", "p_boss_task_center", "BossTasksActivity", "BossTaskCenterFragment"},
                {"群公告", "p_group_notice", "business.GroupNoticeControlActivity", null},
                {"抢单", "p_grab_order", "GrabPerformanceActivity", null},
                {"签到管理", "p_sign_in", "SignInManagerActivity", null},
                {"分配订单", "p_assign_orders", "AsignOrderActivity", null},
        } : new String[][] {
                {"会员", "p_member", "MemberActivity", null},
                {"订单管理", "p_new_order_manage", "OrdersActivity", "NewOrderManagerFragment"},
                {"商品管理", "p_new_product_manage", "GoodsActivity", "GoodsListViewFragment"},
                {"快速开单", "p_quick_bind_order", "QuickBillingActivity", null},
                {"券码核销", "p_code_verify", "VerifyCouponInputActivity", null},
                {"优惠券核销", "p_new_coupon_write_off", "CouponWriteActivity", null},
                {"提货", "p_pick_up_goods", "PickUpGoodsActivity", null},
                {"发货", "new_deliver_goods", "ShipGoodsActivity", null},
                {"任务", "p_task", "SaleTasksActivity", "SaleTaskCenterFragment"},
                {"储值", "p_deposit", "DepositManageActivity", "DepositFragment"},
                {"推广码", "p_extension", "ExtensionManagerActivity", "ExtensionCenterFragment"},
                {"我的钱包", "p_wallet", "AccountManageActivity", "MyAccountFragment"},
                {"系统消息", "p_notice", "MsgNotifyActivity", null},
                {"开卡", "p_opencard", "OneMultiControlActivity", "com.brivinex.eke.activity.view.fragment.OpenCardFragment"},
                {"晒图", "p_share_design", "business.ShareDesignControlActivity", null},
                {"扫码查货", "p_scan_goods", "ZxingCaptureActivity", "1"},
                {"今日结算", "p_income", "OrdersActivity", "TodaySettlementFragment"},
                {"我的客户", "p_my_customers", "CustomerListActivity", null},
                {"门店素材", "p_store_materiel", "ShareMaterielActivity", null},
                {"手机号提货", "p_new_order_write_off", "OneMultiControlActivity", "com.brivinex.eke.activity.view.fragment.PickUpGoods.PickGoodsByPhoneFragment"},
        };
        JSONArray list = new JSONArray();
        for (int i = 0; i < items.length; i++) {
            JSONObject item = new JSONObject(true);
            item.put("id", (long) i + 1);
            item.put("name", items[i][0]);
            item.put("code", items[i][1]);
            item.put("field", "1".equals(role) ? 13 : 27);
            item.put("mode", 2);
            item.put("sortNo", i + 1);
            item.put("url", "");
            item.put("androidClass", items[i][2]);
            if (items[i][3] != null) {
                // the scanner takes its mode as the int extra "type", the others a fragment's "name"
                String extra = items[i][2].equals("ZxingCaptureActivity") ? "type" : "name";
                item.put("androidParam", "{\"name\": \"" + extra + "\",\"value\": \"" + items[i][3] + "\"}");
            }
            list.add(item);
        }
        if (!"1".equals(role)) {
            // the salesperson's privileges (field 26): the cashier's cart, the store's own goods, online and cash payment
            String[][] privileges = person.getIntValue("position") == 5
                    ? new String[][] {{"快捷收银", "new_fennonix_cashier"}, {"门店自建商品", "add_store_product"}, {"门店商品库存修改", "modify_product_storecount"},
                            {"线上收款", "net_pay"}, {"现金收款", "cash_pay"}}
                    : new String[][] {{"快捷收银", "new_fennonix_cashier"}, {"门店自建商品", "add_store_product"}, {"线上收款", "net_pay"}, {"现金收款", "cash_pay"}};
            // and those the back office grants the staff member (privileges of /standin/staff: codes, comma separated)
            String[] granted = person.getString("privileges") == null || person.getString("privileges").isEmpty()
                    ? new String[0] : person.getString("privileges").split(",");
            privileges = Arrays.copyOf(privileges, privileges.length + granted.length);
            for (int i = 0; i < granted.length; i++) {
                privileges[privileges.length - granted.length + i] = new String[] {granted[i], granted[i]};
            }
            for (int i = 0; i < privileges.length; i++) {
                JSONObject item = new JSONObject(true);
                item.put("id", 100L + i);
                item.put("name", privileges[i][0]);
                item.put("code", privileges[i][1]);
                item.put("field", 26);
                item.put("mode", 2);
                item.put("sortNo", i + 1);
                list.add(item);
            }
        }
        // the chat's + panel (field 24 a member's chat, 22 a colleague's): androidParam is the ChatMoreActionEnum value; H5 (mode 0) opens its url
        String[][] chat = {{"相册", "c_customer_pic", "1"}, {"拍照", "c_customer_photo", "2"}, {"商品", "c_customer_product", "3"},
                {"晒图", "c_customer_share", "4"}, {"优惠券", "c_customer_coupon", "5"}, {"快捷回复", "c_customer_quick_reply", "6"},
                {"商家活动", "c_customer_activity", "7"}, {"H5页面", "c_customer_h5", "8"}, {"相册", "c_mate_pic", "1"}, {"拍照", "c_mate_photo", "2"}};
        for (int i = 0; i < chat.length; i++) {
            JSONObject item = new JSONObject(true);
            item.put("id", 200L + i);
            item.put("name", chat[i][0]);
            item.put("code", chat[i][1]);
            item.put("field", chat[i][1].startsWith("c_mate") ? 22 : 24);
            item.put("mode", chat[i][2].equals("8") ? 0 : 2);
            item.put("sortNo", i + 1);
            item.put("url", chat[i][2].equals("8") ? "https://shop.example//mall5/store.html?storeCode=" + person.getString("storeCode") : "");
            item.put("androidParam", chat[i][2]);
            list.add(item);
        }
        return list;
    }

    /** A salesperson's stores ({storeId, storeName, salesId: one per store, position, storeCode}), as "stores" lists them. */
    private static JSONArray storeList(JSONObject person) {
        JSONArray list = new JSONArray();
        String[] codes = person.getString("stores").split(",");
        for (int i = 0; i < codes.length; i++) {
            JSONObject store = storeByCode(codes[i]);
            JSONObject info = new JSONObject(true);
            info.put("storeId", store.getLong("id"));
            info.put("storeName", store.getString("name"));
            info.put("salesId", i == 0 ? person.getLongValue("id") : person.getLongValue("id") * 100 + i);
            info.put("position", person.getIntValue("position"));
            info.put("storeCode", codes[i]);
            list.add(info);
        }
        return list;
    }

    /** The stores whose boss has the mobile number (their bossMobile); for the other mall stand-ins. */
    public static synchronized List<JSONObject> storesOfBoss(String mobile) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject store : stores) {
            if (mobile != null && mobile.equals(store.getString("bossMobile"))) {
                out.add(store);
            }
        }
        return out;
    }

    public static synchronized JSONObject storeByCode(String code) {
        for (JSONObject store : stores) {
            if (store.getString("storeCode").equals(code)) {
                return store;
            }
        }
        return null;
    }

    private static String currentRole(JSONObject account) {
        return account.getString("currentRole");
    }

    /** The request's path, one slash between parts. */
    static String path(HttpExchange exchange) {
        // The app's URLs have "//" after the host, which the request line parser takes for an authority.
        URI uri = exchange.getRequestURI();
        return ((uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                + uri.getRawPath()).replaceAll("/+", "/").trim();
    }

    static Map<String, String> jsonParams(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        JSONObject json = body.trim().isEmpty() ? new JSONObject() : JSONObject.parseObject(body);
        for (Map.Entry<String, Object> e : json.entrySet()) {
            out.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return out;
    }


    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
