/*
 * Registers the two activity routes of the ARouter group kfapp, one for each customer-code screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.fennefen.kfapp.activity.readmeter.CustCodeActivity;
import com.fennefen.kfapp.activity.safecheck.SafeCheckCustCodeActivity;

import java.util.Map;

/** The service app's ARouter group "kfapp": its @Route screens. */
public class ARouter$$Group$$kfapp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Here the atlas key and the stored path are the same string. A null extras map declares no
    // @Autowired types.
    atlas.put("/kfapp/readmeteractivity", RouteMeta.build(RouteType.ACTIVITY, CustCodeActivity.class, "/kfapp/readmeteractivity", "kfapp", null, -1, -2147483648));
    atlas.put("/kfapp/safecheckactivity", RouteMeta.build(RouteType.ACTIVITY, SafeCheckCustCodeActivity.class, "/kfapp/safecheckactivity", "kfapp", null, -1, -2147483648));
  }
}
