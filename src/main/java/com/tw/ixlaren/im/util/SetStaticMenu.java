package com.tw.ixlaren.im.util;

import android.content.Context;

import com.tw.ixlaren.data.StaticMenu;
import com.tw.ixlaren.data.TWMod;

import java.util.ArrayList;

/**
 * The tabs of an engineer or a site: StaticMenu's home, order and "me" modules, with the
 * knowledge module ("stock", ModId 3) between orders and "me".
 */
public class SetStaticMenu extends StaticMenu {

    public static ArrayList<TWMod> getMenu(Context context) {
        ArrayList<TWMod> menus = StaticMenu.getMenu(context);
        TWMod modStock = new TWMod();
        modStock.ModId = 3;
        modStock.ModCode = "stock";
        modStock.Title = "咨询";
        modStock.MenuName = "咨询";
        modStock.Icon = "style_mod_stock.xml";
        modStock.Style = TWMod.STYLE_LIST;
        menus.add(2, modStock);
        return menus;
    }
}
