/*
 * Builds the fixed module list for the menu: home, order and setting, in that order, with ids 1, 2
 * and 4, all in list style.
 */
package com.tw.ixlaren.data;

import android.content.Context;

import java.util.ArrayList;

/**
 * 模块菜单
 * @use 获取模块
 */
public class StaticMenu {

    /**
     * Creates a new list on every call, so callers can change it without affecting later calls.
     */
    public static ArrayList<TWMod> getMenu(Context context) {

        ArrayList<TWMod> menus = new ArrayList<TWMod>();

        //首页 固定
        TWMod mod = new TWMod();
        mod.ModId = 1;
        mod.ModCode = "home";
        mod.Title = "星河服务";
        mod.MenuName = "首页";
        mod.NeedLogin = 0;
        mod.Icon = "style_mod_msg.xml";
        mod.Style = TWMod.STYLE_LIST;//ListItem
        menus.add(mod);

        //订单 固定
        TWMod modOrder = new TWMod();
        modOrder.ModId = 2;
        modOrder.ModCode = "order";
        modOrder.Title = "订单";
        modOrder.MenuName = "订单";
        // Only the order module sets is_Mast; the other two keep false.
        modOrder.is_Mast=true;
        modOrder.NeedLogin = 0;
        modOrder.Icon = "style_mod_order.xml";
        modOrder.Style = TWMod.STYLE_LIST;//ListItem
        menus.add(modOrder);

        //我的 固定
        TWMod modSetting = new TWMod();
        // Setting leaves NeedLogin at its default 0, the same value the other two modules set
        // explicitly.
        modSetting.ModId = 4;
        modSetting.ModCode = "setting";
        modSetting.Title = "我的";
        modSetting.MenuName = "我的";
        modSetting.Icon = "style_mod_setting.xml";
        modSetting.Style = TWMod.STYLE_LIST;//ListItem
        menus.add(modSetting);

        return menus;
    }
}
