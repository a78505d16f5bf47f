package com.brivinex.eke.activity.controller;

import static com.brivinex.eke.activity.controller.MallSession.runUntil;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.fennefen.xls.R;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Goods: the store's list (GoodsActivity with GoodsListViewFragment, as the goods notices open it) and the detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest {

    /** Signs the salesperson in the way the host app does (SplashActivity's single sign-on). */
    static void signIn(String mobile) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                SplashActivityTest.splashIntent(mobile)).setup().get();
        // The returned intent is ignored; the wait only lets the sign-on requests be answered
        // before the goods screens ask for data.
        MallSession.nextScreen(splash);
    }

    @Test
    public void theStoresGoodsListOpensTheDetailWithItsSkus() throws Exception {
        JSONObject store = storeWithStaff("S2611", "13926000011", "孙敏", "2");
        signIn("13926000011");
        // The product goes into the store id the back office returned. The empty productPicUrl is
        // what makes the list fall back to the placeholder picture.
        MallSession.standIn("mall.shop.example", "/standin/stock", "storeId", store.getLong("id"),
                "productName", "双眼燃气灶", "productPicUrl", "", "shapeCode", "6901001",
                "skus", JSONArray.parseArray("[{\"color\":\"黑色\",\"size\":\"嵌入式\",\"price\":1299,\"count\":5},"
                        + "{\"color\":\"银色\",\"size\":\"台式\",\"price\":999,\"count\":0}]"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class);
        // The "name" extra picks the fragment GoodsActivity shows; the click later is checked by
        // the same extra.
        intent.putExtra("name", GoodsListViewFragment.class.getSimpleName());
        GoodsActivity list = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        final ListView listView = ((RefreshNestedListViewLayout) list.findViewById(R.id.refresh_nested_layout)).getRefreshableView();
        // The adapter can be set before the goods arrive, so the wait also requires a non-null
        // first item.
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getAdapter() != null && listView.getAdapter().getCount() > 0
                        && listView.getAdapter().getItem(0) != null;
            }
        }));
        // With header views, the adapter the ListView returns counts them in its positions, so the
        // first goods row sits at the header count.
        int row = listView.getHeaderViewsCount();
        View listed = listView.getAdapter().getView(row, null, listView);
        // a goods with no picture is listed with the goods placeholder picture
        final ImageView image = listed.findViewById(R.id.goods_image_view);
        BitmapFactory.Options asListed = new BitmapFactory.Options();
        // The placeholder is decoded as RGB_565 so its corner pixel is comparable with the listed
        // bitmap's at the same colour depth.
        asListed.inPreferredConfig = Bitmap.Config.RGB_565;
        final int placeholder = BitmapFactory.decodeResource(list.getResources(), R.drawable.ic_goods_no_picture, asListed).getPixel(0, 0);
        // The picture is set asynchronously, so this polls until the bitmap's corner pixel
        // matches.
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == placeholder;
            }
        }));
        // Robolectric only records the started activity, so the detail screen is built from that
        // intent below.
        listView.performItemClick(listed, row, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailFragment.class.getSimpleName(), next.getStringExtra("name"));

        final GoodsActivity detail = Robolectric.buildActivity(GoodsActivity.class, next).setup().get();
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView name = detail.findViewById(R.id.goods_name_text_view);
                return name != null && "双眼燃气灶".equals(name.getText().toString());
            }
        }));
        ListView skus = detail.findViewById(R.id.sku_list_view);
        // Both SKUs are rows, including the one with count 0.
        assertEquals(2, skus.getAdapter().getCount());
        View first = skus.getAdapter().getView(0, null, skus);
        // The first row's spec joins color and size with a space, and its count shows the stock of
        // 5.
        assertEquals("黑色 嵌入式", ((TextView) first.findViewById(R.id.sku_spec_tv)).getText().toString());
        assertEquals("库存 5", ((TextView) first.findViewById(R.id.sku_count_tv)).getText().toString());
    }
}
