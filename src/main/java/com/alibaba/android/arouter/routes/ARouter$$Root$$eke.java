package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** The mall's ARouter root table: its one route group, "fennonix". */
public class ARouter$$Root$$eke implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("fennonix", ARouter$$Group$$fennonix.class);
  }
}
