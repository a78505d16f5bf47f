package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tw.ixlaren.ui.JumpActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The field-service app's ARouter group "twAscloud": its entry screen with the @Autowired
 * extras (0 = boolean, 3 = int, 8 = String), as JumpActivity$$ARouter$$Autowired reads them.
 */
public class ARouter$$Group$$twAscloud implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    Map<String, Integer> jumpExtras = new HashMap<String, Integer>();
    jumpExtras.put("mMobile", 8);
    jumpExtras.put("showRoleView", 0);
    jumpExtras.put("isEngineer", 3);
    jumpExtras.put("isSite", 3);
    jumpExtras.put("isCompany", 3);
    atlas.put("/twAscloud/loginActivity", RouteMeta.build(RouteType.ACTIVITY, JumpActivity.class, "/twascloud/loginactivity", "twAscloud", jumpExtras, -1, -2147483648));
  }
}
