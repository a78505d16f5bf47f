package com.tw.ixlaren.im.util;

import android.content.Context;

import com.tw.ixlaren.data.TWMod;

import java.util.ArrayList;

/**
 * The tabs of office staff (JumpActivity with isCompany 1): the office home, the office's orders
 * and "me", built like StaticMenu's.
 */
public class OfficeSetStaticMenu {

    public static ArrayList<TWMod> getMenu(Context context) {
        ArrayList<TWMod> menus = new ArrayList<TWMod>();
        menus.add(mod(1, "office_home", "首页", "style_mod_msg.xml", false));
        menus.add(mod(2, "office_order", "订单", "style_mod_order.xml", true));
        menus.add(mod(4, "setting", "我的", "style_mod_setting.xml", false));
        return menus;
    }

    private static TWMod mod(int id, String code, String name, String icon, boolean isMast) {
        TWMod mod = new TWMod();
        mod.ModId = id;
        mod.ModCode = code;
        mod.Title = name;
        mod.MenuName = name;
        mod.is_Mast = isMast;
        mod.Icon = icon;
        mod.Style = TWMod.STYLE_LIST;
        return mod;
    }
}
