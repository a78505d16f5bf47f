package com.tw.ixlaren.im.util;

import com.tw.ixlaren.data.StaticMenu;

/**
 * The tabs of an engineer or a site: StaticMenu's home, order and "me" modules.
 */
public class SetStaticMenu extends StaticMenu {
}
