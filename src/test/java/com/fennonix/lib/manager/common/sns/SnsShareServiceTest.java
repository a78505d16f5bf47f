/*
 * Calls SnsShareService's two share paths in one test. The WeChat Moments share reports through
 * the given PlatformActionListener, which records each callback as a string so the whole outcome
 * can be compared at once. The WeWork share is checked by its toast: first with no company
 * settings in SharedUtil, then with the schema, company id and agentId stored.
 */
package com.fennonix.lib.manager.common.sns;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fennonix.lib.manager.common.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/** Sharing a page: to WeChat through the share SDK, to WeWork only with the company settings. */
@RunWith(RobolectricTestRunner.class)
public class SnsShareServiceTest {

    @Test
    public void pageGoesToTheChosenPlatformAndWeWorkNeedsItsSettings() {
        // Collects callbacks in the order they arrive; the assertion right after the call expects
        // the error to be recorded before the share method returns.
        final List<String> outcomes = new ArrayList<>();
        SnsShareService.sharePagetoWeixinFriendCircle("http://app.example/goods/1", "https://cdn.example/a.png",
                "新品", "羊毛衫", new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                        outcomes.add("done " + platform.getName());
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable error) {
                        outcomes.add("error " + platform.getName() + " " + action);
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        outcomes.add("cancel " + platform.getName());
                    }
                });
        // This device has no WeChat app: the SDK answers the share (action 9) with an error.
        assertEquals("[error WechatMoments 9]", outcomes.toString());

        Context context = RuntimeEnvironment.getApplication();
        SnsShareService.sharePagetoCompanyWeixinFriend("http://app.example/goods/1", "", "新品", "羊毛衫",
                "com.fennefen.xls", "燃气", context);
        assertEquals("企业微信相关配置不正确", ShadowToast.getTextOfLatestToast());

        // These three keys are stored before the same call is made again, and that call must then
        // show no toast.
        SharedUtil.putString(context, "wx_company_schema", "wwauth1");
        SharedUtil.putString(context, "wx_company_id", "ww1");
        SharedUtil.putString(context, "wx_company_agentId", "1000002");
        // Clears the earlier settings toast, so a null below means the second call made none
        // rather than the first message still being the latest.
        ShadowToast.reset();
        SnsShareService.sharePagetoCompanyWeixinFriend("http://app.example/goods/1", "", "新品", "羊毛衫",
                "com.fennefen.xls", "燃气", context);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
