/*
 * Covers the home tab's mall shortcuts and its map. One test seeds a company with mall package
 * data, logs in through the tab host, installs only the parts mall's package, and checks the
 * intent each shortcut starts. The other fixes the device's location, runs the location service
 * the home tab started, and reads the address on the map screen. home() registers an engineer,
 * signs on through JumpActivity, and waits for HomeActivity's account load.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.post;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.touch;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.tw.ixlaren.R;
import com.tw.ixlaren.badumap.GetLocationService;
import com.tw.ixlaren.badumap.MapTestActivity;
import com.tw.ixlaren.biz.TWBiz;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home tab's partner mall apps (the company's mall and parts mall) and its map (the location service and MapTestActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeAppsAndMapTest {

    /** An engineer of the company signed on from the host app; his home tab once its account load is shown. */
    private static HomeActivity home(String mobile, String companyid) throws Exception {
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        // Registers the engineer with the company before sign-on, since JumpActivity signs on an
        // existing number.
        post("http://fwintf.vendor.example/m/register/index.jhtml", "application/x-www-form-urlencoded",
                "username=" + mobile + "&password=pw&role=engineer&companyid=" + companyid + "&name=he");
        Intent sso = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class)
                .putExtra("mMobile", mobile).putExtra("isEngineer", 1);
        // Sign-on runs through JumpActivity first; HomeActivity is built only afterwards, so it
        // loads the signed-on account.
        started(Robolectric.buildActivity(JumpActivity.class, sso).setup().get());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView grab = home.findViewById(R.id.tx_qiang_num);
        // The grab count reading "0" marks the account load as done for an engineer with no hall
        // orders.
        waitFor("the account loaded", () -> "0".equals(grab.getText().toString()));
        return home;
    }

    @Test
    @Config(shadows = TabBarHost.class)
    public void theCompanysMallOpensItsDownloadPageAndAnInstalledPartsMallItself() throws Exception {
        backOffice("company", "{\"companyid\":\"6006011\",\"companyname\":\"城东燃气\",\"appmallpackage\":\"com.example.gasmall\","
                + "\"appmallactive\":\"com.example.gasmall.MainActivity\",\"appmallurl\":\"http://mall.example/app/gasmall.apk\","
                + "\"apppartspackage\":\"com.example.parts\",\"apppartsactive\":\"com.example.parts.Home\","
                + "\"apppartsmallurl\":\"http://mall.example/app/parts.apk\"}");
        TabbarActivity tabs = FieldServiceSession.logIn("13600060011", "pw", "6006011", "he");
        Activity home = FieldServiceSession.tab(tabs, 0);
        waitFor("the account loaded", () -> "0".equals(((TextView) home.findViewById(R.id.tx_qiang_num)).getText().toString()));
        // Only the parts mall's package is installed, so the two shortcuts must take different
        // paths.
        PackageInfo parts = new PackageInfo();
        parts.packageName = "com.example.parts";
        shadowOf(home.getPackageManager()).installPackage(parts);

        touch(home.getWindow().getDecorView(), home.getString(R.string.tw_mall_word));
        Intent mall = started(home);
        // The company mall's app is not installed, so its shortcut opens the download URL with
        // ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, mall.getAction());
        assertEquals("http://mall.example/app/gasmall.apk", mall.getDataString());

        touch(home.getWindow().getDecorView(), home.getString(R.string.tw_parts_mall_word));
        Intent partsMall = started(home);
        // The installed parts mall is launched directly at the configured activity of its package.
        assertEquals("com.example.parts", partsMall.getComponent().getPackageName());
        assertEquals("com.example.parts.Home", partsMall.getComponent().getClassName());
    }

    @Test
    public void theMapShowsWhereTheLocationServicePlacedTheEngineer() throws Exception {
        // Every location request now answers with this fix. The finally block clears it and the
        // static TWBiz.location, so later tests are unaffected.
        LocationClient.setDeviceFix(new BDLocation(30.25, 120.16, "浙江省杭州市西湖区湖滨路1号", "浙江省", "杭州市", "西湖区"));
        try {
            HomeActivity home = home("13600060012", "6006012");
            Intent locating;
            // Skips other started services until the location one. If the queue runs dry,
            // getNextStartedService returns null and the loop throws NullPointerException.
            do { // the services the app started; the home tab's is the last
                locating = shadowOf(home).getNextStartedService();
            } while (!GetLocationService.class.getName().equals(locating.getComponent().getClassName()));
            // A create and one start command run the service as the system would once.
            Robolectric.buildService(GetLocationService.class, locating).create().startCommand(0, 1);
            waitFor("located", () -> "浙江省杭州市西湖区湖滨路1号".equals(TWBiz.location));

            home.findViewById(R.id.tv_test).performClick();
            MapTestActivity map = Robolectric.buildActivity(MapTestActivity.class, started(home)).setup().get();
            // The map screen's first content child is the text view that shows the address.
            TextView where = (TextView) ((android.view.ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("当前位置：浙江省杭州市西湖区湖滨路1号", where.getText().toString());
        } finally {
            LocationClient.setDeviceFix(null);
            TWBiz.location = "";
        }
    }
}
