package com.fennefen.xls;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$fennonix;
import com.alibaba.android.arouter.routes.ARouter$$Group$$kfapp;
import com.alibaba.android.arouter.routes.ARouter$$Group$$manager;
import com.alibaba.android.arouter.routes.ARouter$$Group$$twAscloud;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The app's Application: Tinker's host for GuideAppLike, which runs the app's setup in its
 * onBaseContextAttached and onCreate. The build has no ARouter register step (it would find the
 * route tables in the APK's dex files), so the root tables are registered here before ARouter.init
 * and the groups no root names are handed to ARouter once it is set up.
 */
public class XlsApplication extends TinkerApplication {

    public XlsApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.brivinex.eke.activity.app.GuideAppLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    public void onCreate() {
        // What the register step writes into LogisticsCenter.loadRouterMap: the root tables, which
        // ARouter.init (in GuideAppLike) reads to find its interceptor service.
        try {
            java.lang.reflect.Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : new String[]{"Root$$arouterapi", "Providers$$arouterapi", "Root$$eke"}) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        for (IRouteGroup group : new IRouteGroup[]{new ARouter$$Group$$fennonix(), new ARouter$$Group$$manager(), new ARouter$$Group$$kfapp(),
                new ARouter$$Group$$twAscloud(), new com.alibaba.android.arouter.routes.ARouter$$Group$$arouter()}) {
            ARouter.getInstance().addRouteGroup(group);
        }
    }
}
