package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.fennefen.manager.ui.activity.BaseWebViewActivity;

import java.util.Map;

/**
 * The manager's ARouter group "manager": its web page screen, which the service app opens with
 * "url" and "title".
 */
public class ARouter$$Group$$manager implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/manager/webactivity", RouteMeta.build(RouteType.ACTIVITY, BaseWebViewActivity.class, "/manager/webactivity", "manager", null, -1, -2147483648));
  }
}
