/*
 * Registers the two activity routes of the ARouter group fennonix. The splash screen declares four
 * String extras, using type code 8, and the login screen declares none.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.brivinex.eke.activity.controller.SplashActivity;
import com.brivinex.eke.activity.controller.business.UserAccountControlActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The mall's ARouter group "fennonix": the @Route screens with their @Autowired extras
 * (8 = String), as SplashActivity$$ARouter$$Autowired reads them.
 */
public class ARouter$$Group$$fennonix implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Maps each @Autowired field name to its type code, so that ARouter knows how to read each
    // extra when the screen opens.
    Map<String, Integer> splashExtras = new HashMap<String, Integer>();
    splashExtras.put("mMobile", 8);
    splashExtras.put("mTimestamp", 8);
    splashExtras.put("mSign", 8);
    splashExtras.put("mMessage", 8);
    // The atlas key keeps the mixed-case route, while the path stored in the RouteMeta is its
    // all-lower-case form.
    atlas.put("/fennonix/splashActivity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/fennonix/splashactivity", "fennonix", splashExtras, -1, -2147483648));
    atlas.put("/fennonix/loginActivity", RouteMeta.build(RouteType.ACTIVITY, UserAccountControlActivity.class, "/fennonix/loginactivity", "fennonix", null, -1, -2147483648));
  }
}
