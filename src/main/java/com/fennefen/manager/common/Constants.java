package com.fennefen.manager.common;

/**
 * The manager's shared constants.
 */
public class Constants {

    /** VersionBean.isForceUpdate of a forced update ("是" is also accepted by its readers). */
    public static final String FORCE_UPDATE = "1";

    /** Prefs key: whether to remind the staff to bind an Alipay QR code. */
    public static final String IS_NOTICE_BINDING_ZFB = "is_notice_binding_zfb";

    /** The work-order tabs: pending, all pending, finished. */
    public static final String[] evaluateTitle = {"待处理", "全部待处理", "已完成"};
}
