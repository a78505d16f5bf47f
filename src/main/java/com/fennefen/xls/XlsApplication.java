package com.fennefen.xls;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The app's Application: Tinker's host for GuideAppLike, which runs the app's setup in its
 * onBaseContextAttached and onCreate.
 */
public class XlsApplication extends TinkerApplication {

    public XlsApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.brivinex.eke.activity.app.GuideAppLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
