/*
 * Builds and compares the permission menu items of the logged-in user. getCachePrivilegeList is
 * the source for most other methods: it returns three fixed workspace items for one stored role
 * value and otherwise the privileges held in the cached sales bean. splitChatMenuByMode filters a
 * list by the numeric field value that the short constants name, and the set methods reduce lists
 * to permission codes. privilegeCompare joins these steps: it turns a fresh list and the cached
 * one into code sets, builds a Chinese add/remove hint through getPrivilegeChangeHintStr and
 * getPrivilegeNameMap, and writes the fresh list back into the cached bean when the sets differ.
 */
package com.brivinex.eke.activity.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.fennonix.lib.manager.common.utils.SharedUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 权限辅助 类
 */

public class PrivilegeUtil {
    /**
     * These values are matched against PrivilegeMenuItem.field by splitChatMenuByMode; all of them
     * fit in a byte, which matters because the built-in items store them through a (byte) cast.
     */
    public final static short BOSS_WORK_SPACE_STORE_CARD = 13;
    public final static short BOSS_GROUP_CHAT_MODE = 14;
    public final static short MY_CENTER_MENU_TYPE = 21;
    /** 同事单聊配置的菜单列表 */
    public final static short MATE_CHAT_MODE = 22;
    /** 同事群聊配置的菜单列表 */
    public final static short MATE_GROUP_CHAT_MODE = 23;
    /** 客户单聊配置的菜单列表 */
    public final static short CUSTOMER_CHAT_MODE = 24;
    /** 客户群聊配置的菜单列表 */
    public final static short CUSTOMER_GROUP_CHAT_MODE = 25;
    /**
     * Field value of the items whose codes both getMyPrivilegesSet overloads collect; the three
     * built-in items carry BOSS_WORK_SPACE_STORE_CARD instead, so for role value 5 those methods
     * add nothing from this mode.
     */
    public final static short SALE_PRIVILEGE = 26;
    /**
     * Only the codes new_deliver_goods and new_fennonix_cashier are taken from items with this
     * field value, and only by the list overload of getMyPrivilegesSet.
     */
    public final static short WORK_SPACE_STORE_CARD = 27;

    /**
     * 从本地缓存获取对应的权限列表
     * @param context 上下文
     * @return  不会为null 至少是长度为0的列表
     */
    public static List<PrivilegeMenuItem> getCachePrivilegeList(Context context){
        // A new list is built on each call, so callers may add, remove or sort it without touching
        // the cache; the items inside are the cached objects themselves.
        List<PrivilegeMenuItem> privilegeList = new ArrayList<>();
        // 查看身份角色
        int isBoss = SharedUtil.getInt(context, "current_login_role_detail");
        // Role value 5 skips the cached bean entirely and gets three fixed items, so a list saved
        // by privilegeCompare is not read back on this path.
        if (isBoss == 5){
            // 老板辅助
            PrivilegeMenuItem taskCenter = new PrivilegeMenuItem();
            taskCenter.setName("任务中心");
            taskCenter.setCode("p_boss_task_center");
            taskCenter.setSortNo(10);
            taskCenter.setId(283L);
            taskCenter.setMode((byte)2);
            taskCenter.setAndroidParam("{\"name\": \"name\",\"value\": \"BossTaskCenterFragment\"}");
            taskCenter.setPic("http://static.cdn.example/ic_boss_workspace_9f76c83725650438cae7aa76641cbe2d");
            taskCenter.setUrl("");
            taskCenter.setNoReadno(0);
            taskCenter.setAndroidClass("BossTasksActivity");
            taskCenter.setBigNonRead(false);
            // All three items share field 13, so splitChatMenuByMode with
            // BOSS_WORK_SPACE_STORE_CARD returns them, ordered by the item class's own comparison.
            taskCenter.setField((byte) BOSS_WORK_SPACE_STORE_CARD);

            PrivilegeMenuItem dataCenter = new PrivilegeMenuItem();
            dataCenter.setName("数据中心");
            dataCenter.setCode("p_boss_data_center");
            dataCenter.setSortNo(30);
            dataCenter.setId(281L);
            dataCenter.setMode((byte)0);
            dataCenter.setAndroidParam("{\"name\": \"name\",\"value\": \"NormalWebViewFragment\"}");
            dataCenter.setPic("http://static.cdn.example/ic_boss_workspace_adc4cd92195dc80b97f598b555fc926e");
            dataCenter.setUrl("sales/dataOverview.htm");
            dataCenter.setNoReadno(0);
            dataCenter.setAndroidClass("WebViewUIActivity");
            dataCenter.setBigNonRead(false);
            dataCenter.setField((byte) BOSS_WORK_SPACE_STORE_CARD);

            PrivilegeMenuItem kpiCenter = new PrivilegeMenuItem();
            kpiCenter.setName("指标中心");
            kpiCenter.setCode("p_boss_quota_center");
            kpiCenter.setSortNo(50);
            kpiCenter.setId(341L);
            kpiCenter.setMode((byte)0);
            kpiCenter.setAndroidParam("{\"name\": \"name\",\"value\": \"NormalWebViewFragment\"}");
            kpiCenter.setPic("https://qncdn.cdn.example/ic_boss_workspace_c0ec763bb7d6a1d6c23bd716251283de");
            kpiCenter.setUrl("mall5/appshare.html#/data");
            kpiCenter.setNoReadno(0);
            kpiCenter.setAndroidClass("WebViewUIActivity");
            kpiCenter.setBigNonRead(false);
            kpiCenter.setField((byte) BOSS_WORK_SPACE_STORE_CARD);

            privilegeList.add(taskCenter);
            privilegeList.add(dataCenter);
            privilegeList.add(kpiCenter);

        } else {
            // 导购
            SalesBean salesBean = Util.getSalesBean(context);
            // A missing bean or a null privilege list yields an empty result rather than null,
            // which keeps the Javadoc promise.
            if (salesBean != null && salesBean.getPrivileges() != null) {
                privilegeList.addAll(salesBean.getPrivileges());
            }
        }
        return privilegeList;
    }

    /**
     * 根据fielde字段 分割聊天权限菜单项
     * <b>该方法只适用 SALE_PRIVILEGE 同事单聊 客户单聊 老板聊天 等!!</b>
     * <b>如果需要兼容老的 请重写一个方法 </b>
     * @param privilegeList 权限列表
     * @param mode  field字段的含义
     */
    public static List<PrivilegeMenuItem> splitChatMenuByMode(List<PrivilegeMenuItem> privilegeList, short mode){
        List<PrivilegeMenuItem> chatPrivilegeList = new ArrayList<>();
        for (PrivilegeMenuItem item : privilegeList) {
            // Items without a field are skipped before the numeric comparison, so a field stored
            // as byte 26 matches SALE_PRIVILEGE.
            if (item.field != null && item.field == mode) {
                chatPrivilegeList.add(item);
            }
        }
        // Sorted by the item class's natural ordering; the input list is left unchanged, and a
        // null input list throws in the loop above.
        Collections.sort(chatPrivilegeList);
        return chatPrivilegeList;
    }

    /**
     * 工作台 功能权限分割
     */
    @Deprecated
    public static HashMap<PrivilegeMenuItem, List> splitCenterMenuByType(List<PrivilegeMenuItem> privilegeList){
        // The result maps each root item (field 21, no parentId) to its sorted child list; a root
        // without children maps to an empty list.
        HashMap<PrivilegeMenuItem, List> centerMenuMap = new HashMap<>();
        SparseArray<List> childMenuArray = new SparseArray<>();
        ArrayList<PrivilegeMenuItem> rootMenuList = new ArrayList<>();
        for (PrivilegeMenuItem item : privilegeList) {
            if (item.field != null && item.field == MY_CENTER_MENU_TYPE) {
                if (item.parentId == null) {
                    // A child seen before its root may already have created this slot, so the slot
                    // is reused rather than replaced.
                    if (childMenuArray.get(item.id.intValue()) == null) {
                        List<PrivilegeMenuItem> list = new ArrayList<>();
                        childMenuArray.put(item.id.intValue(),list);
                    }
                    // contains relies on the item class's equals, so a root listed twice is kept
                    // once.
                    if (!rootMenuList.contains(item)) {
                        rootMenuList.add(item);
                    }
                } else {
                    // Children are grouped by parent id; children whose parent never appears as a
                    // root stay in the array and are left out of the result.
                    if (childMenuArray.get(item.parentId.intValue()) != null) {
                        List<PrivilegeMenuItem> list = childMenuArray.get(item.parentId.intValue());
                        list.add(item);
                    } else {
                        List<PrivilegeMenuItem> list = new ArrayList<>();
                        list.add(item);
                        childMenuArray.put(item.parentId.intValue(),list);
                    }

                }
            }
        }
        for (PrivilegeMenuItem item :rootMenuList) {
            List<PrivilegeMenuItem> list = childMenuArray.get(item.id.intValue());
            // Every root got a list above, so list is never null here.
            Collections.sort(list);
            centerMenuMap.put(item,list);
        }
        return centerMenuMap;
    }

    /**
     * 更新用户首页管理权限列表
     */
    public static void getPrivilegeMap(Context context, Set<String> privilegeSet) {
        // The cached list goes through the list overload, so the set also gets the two work-space
        // codes that the context overload leaves out.
        List<PrivilegeMenuItem> allPrivilegeMenuList = PrivilegeUtil.getCachePrivilegeList(context);

        getMyPrivilegesSet(allPrivilegeMenuList,privilegeSet);
    }

    /**
     * 将所有有权限的添加到 set 集合中
     * @param context 上下文
     * @param privilegeSet 默认是null
     */
    public static void getMyPrivilegesSet(Context context, Set<String> privilegeSet){
        if (privilegeSet == null) {
            privilegeSet = new HashSet<>();
        }
        // Only SALE_PRIVILEGE items are collected here, and a repeated code is stored once in the
        // set.
        List<PrivilegeMenuItem> privilegeList = PrivilegeUtil.splitChatMenuByMode(PrivilegeUtil.getCachePrivilegeList(context), PrivilegeUtil.SALE_PRIVILEGE);
        for (PrivilegeMenuItem item : privilegeList) {
            privilegeSet.add(item.code);
        }
    }

    /**
     * 将所有有权限的添加到 set 集合中
     * @param allPrivilegeMenuList 权限列表
     * @param privilegeSet 默认是null
     */
    public static void getMyPrivilegesSet(List<PrivilegeMenuItem> allPrivilegeMenuList, Set<String> privilegeSet){
        if (privilegeSet == null) {
            privilegeSet = new HashSet<>();
        }
        List<PrivilegeMenuItem> myPrivilegeList = PrivilegeUtil.splitChatMenuByMode(allPrivilegeMenuList, PrivilegeUtil.SALE_PRIVILEGE);
        List<PrivilegeMenuItem> privilegeList = PrivilegeUtil.splitChatMenuByMode(allPrivilegeMenuList, PrivilegeUtil.WORK_SPACE_STORE_CARD);
        for (PrivilegeMenuItem item : myPrivilegeList) {
            privilegeSet.add(item.code);
        }
        for (PrivilegeMenuItem item : privilegeList) {
            // From the work-space items only these two codes are added; any other code with this
            // field value is ignored.
            if ("new_deliver_goods".equals(item.code) || "new_fennonix_cashier".equals(item.code)) {
                privilegeSet.add(item.code);
            }
        }
    }
    /**
     * 将所有有权限的添加到 set 集合中
     * @param allPrivilegeMenuList 权限列表
     * @param privilegeSet 默认是null
     */
    public static void getAllPrivilegesSet(List<PrivilegeMenuItem> allPrivilegeMenuList, Set<String> privilegeSet){
        if (privilegeSet == null) {
            privilegeSet = new HashSet<>();
        }
        for (PrivilegeMenuItem item : allPrivilegeMenuList) {
            // Null or empty codes are skipped; unlike the other set methods, items of every field
            // value count.
            if (!TextUtils.isEmpty(item.code)) {
                privilegeSet.add(item.code);
            }
        }
    }

    /**
     * 它 会自动将 新权限更新到本地
     * @param privileges  新权限(释义: 最新获取的登陆用户信息中的完整权限列表)
     * @return  返回增加或减少的权限提示文字
     */
    public static String privilegeCompare(Context context, List<PrivilegeMenuItem> privileges) {
        HashSet<String> privilegeSet = new HashSet<>();
        // Both sides go through the same code-set step, so a change in item order or a repeated
        // code alone never counts as a difference.
        PrivilegeUtil.getAllPrivilegesSet(privileges, privilegeSet);
        List<String> newPrivilegeList = new ArrayList<>();
        newPrivilegeList.addAll(privilegeSet);
        HashSet<String> originPrivilegeSet = new HashSet<>();
        List<PrivilegeMenuItem> allPrivilegeMenuList = PrivilegeUtil.getCachePrivilegeList(context);
        PrivilegeUtil.getAllPrivilegesSet(allPrivilegeMenuList, originPrivilegeSet);
        // New codes are passed as a list and old ones as a set; the hint can be empty even when
        // the save below happens.
        String addContent = PrivilegeUtil.getPrivilegeChangeHintStr(newPrivilegeList, originPrivilegeSet);
        // The new list is saved whenever its set of codes differs from the cached one, including
        // changes that touch only codes unknown to getPrivilegeNameMap.
        if (!privilegeSet.equals(originPrivilegeSet)){
            SalesBean salesBean = Util.getSalesBean(context);
            if(salesBean != null){
                salesBean.setPrivileges(privileges);
                SharedUtil.putString(context, "sales_bean_data", JSONObject.toJSONString(salesBean));
            }
        }
        return addContent;
    }

    /**
     * Returns a new raw map from permission code to display label on each call; a code missing
     * here never appears in a change hint.
     */
    public static HashMap getPrivilegeNameMap() {
        HashMap<String, String> nameMap = new HashMap<>();
        nameMap.put("add_store_product","门店自建商品");
        nameMap.put("modify_product_storecount","门店商品库存修改");
        nameMap.put("modify_product_picture","总库商品(主图)编辑");
        nameMap.put("net_pay","支付宝/微信支付");
        nameMap.put("cash_pay","现金支付");
        nameMap.put("modify_order_price","订单改价");
        nameMap.put("view_store_orders","查看全店订单");
        nameMap.put("store_performance_query","门店业绩查询");
        nameMap.put("supplier_performance_query","全门店数据");
        nameMap.put("cashier_store_sales","收银台可选择开单客户经理");
        nameMap.put("invite_sales","邀请客户经理");
        nameMap.put("invite_customer_for_sales","代其他客户经理邀请会员");
        nameMap.put("coupon_write_off_for_sales","代其他客户经理核销优惠券");

        nameMap.put("p_new_invite","邀请会员");
        nameMap.put("p_new_coupon_write_off","优惠券核销");
        nameMap.put("new_fennonix_cashier","快捷收银");
        nameMap.put("p_new_order_write_off","自提订单核销");
        nameMap.put("p_new_appointment","预约");
        nameMap.put("new_deliver_goods","快速发货");
        nameMap.put("p_new_product_manage","商品管理");
        nameMap.put("p_new_order_manage","订单管理");
        nameMap.put("p_new_activity_share","活动分享");
        nameMap.put("p_evaluate","我的评价");
        nameMap.put("p_income","我的收入");
        nameMap.put("p_teach_video","视频教学");
        nameMap.put("p_new_refund_manage","退货管理");
        nameMap.put("p_opencard","会员开卡");
        nameMap.put("p_code_verify","扫码验证");
        nameMap.put("p_quick_bind_order","火速抢单");

        nameMap.put("c_mate_pic","相册(同事聊天)");
        nameMap.put("c_mate_photo","拍照(同事聊天)");
        nameMap.put("c_mates_photo","拍照(同事群聊)");
        nameMap.put("c_mates_pic","相册(同事群聊)");
        nameMap.put("c_customer_photo","拍照(顾客聊天)");
        nameMap.put("c_customer_pic","相册(顾客聊天)");
        nameMap.put("c_customer_product","商品(顾客聊天)");
        nameMap.put("c_customer_share","晒图(顾客聊天)");
        nameMap.put("c_customer_coupon","优惠券(顾客聊天)");
        nameMap.put("c_customer_quick_reply","快捷回复(顾客聊天)");
        nameMap.put("c_customer_activity","商家活动(顾客聊天)");
        nameMap.put("c_customers_photo","拍照(顾客群聊)");
        nameMap.put("c_customers_pic","相册(顾客群聊)");
        nameMap.put("c_customers_product","商品(顾客群聊)");
        nameMap.put("c_customers_share","晒图(顾客群聊)");
        nameMap.put("c_customers_quick_reply","快捷回复(顾客群聊)");
        nameMap.put("c_customers_activity","商家活动(顾客群聊)");
        return nameMap;
    }

    /**
     * Codes in privilegesList but not in privilegeSet are reported as added, and those in
     * privilegeSet but not in the list as removed; only codes with a label count. Example: list
     * [net_pay, cash_pay] and set {cash_pay, p_income} give 您的账户新增了 支付宝/微信支付权限；您的账户删除了 我的收入权限.
     * privilegeSet must not be null.
     */
    public static String getPrivilegeChangeHintStr(List<String> privilegesList, Set<String> privilegeSet) {
        HashMap nameMap = PrivilegeUtil.getPrivilegeNameMap();
        // 更新权限
        StringBuilder addContent = new StringBuilder();
        if (privilegesList != null) {

            for (String newStr : privilegesList) {
                if (!privilegeSet.contains(newStr) && nameMap.containsKey(newStr)) {
                    // Each label is followed by 、, and the last separator is removed below before
                    // 权限 is appended.
                    addContent.append(nameMap.get(newStr)).append("、");
                }
            }
            if (addContent.length() > 0){
                // The prefix is inserted only when something was added, so with no additions the
                // result starts directly with the removal sentence.
                addContent.deleteCharAt(addContent.length() - 1).append("权限；");
                addContent.insert(0, "您的账户新增了 ");
            }

            StringBuilder delContent = new StringBuilder();
            for (String originalStr : privilegeSet) {
                // contains on a List is a linear scan, so this loop costs the list size times the
                // set size.
                if (!privilegesList.contains(originalStr) && nameMap.containsKey(originalStr)) {
                    delContent.append(nameMap.get(originalStr)).append("、");
                }
            }
            if (delContent.length() > 0){
                delContent.deleteCharAt(delContent.length() - 1).append("权限");
                delContent.insert(0, "您的账户删除了 ");
            }

            // With no additions and no removals the result is the empty string.
            addContent.append(delContent.toString());

        } else {
            // 没有新权限列表时 原有权限都视为删除
            for (String originalStr : privilegeSet) {
                // With a null list, every labelled old code is reported as removed and there is no
                // add part.
                if (nameMap.containsKey(originalStr)) {
                    addContent.append(nameMap.get(originalStr)).append("、");
                }
            }
            if (addContent.length() > 0){
                addContent.deleteCharAt(addContent.length() - 1).append("权限");
                addContent.insert(0, "您的账户删除了 ");
            }
        }
        return addContent.toString();
    }
}
