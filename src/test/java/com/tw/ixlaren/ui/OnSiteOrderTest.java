/*
 * Creates orders on site through XcjdActivity. Catalog entries and a settlement choice are seeded
 * for a company, the engineer registers with a province, city and county, and a fixed device
 * location is set on LocationClient. Product codes are scanned by building MipcaActivityCapture
 * from the intent the row's button started, typing the code, and handing its result intent back.
 * The camera's output file is resolved through MediaScanner, registered under MediaStore's
 * authority. After the save, the server's order list is read to check the customer, the location,
 * the scanned codes and the uploaded photo. The location fix is cleared in finally blocks.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.post;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.touch;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Environment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.qr_codescan.MipcaActivityCapture;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Creating an order on site (XcjdActivity): where the engineer is, the product's scanned code, the photo the service needs. */
@RunWith(RobolectricTestRunner.class)
public class OnSiteOrderTest {

    /** The shown dialog holding this view. */
    private static View inDialog(int id) {
        // Dialogs can stay in ShadowDialog's shown list after closing, so the first one still
        // showing that holds the id wins. Finding none fails the test rather than returning null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        throw new AssertionError("no dialog with " + id);
    }

    /** The customer filled in, the order marked not completed, the first clearing subject chosen, and the order saved. */
    private static void saveFor(XcjdActivity screen, String mobile) throws Exception {
        field(screen.getWindow().getDecorView(), "请填写用户姓名").setText("冯先生");
        field(screen.getWindow().getDecorView(), "请输入手机号").setText(mobile);
        field(screen.getWindow().getDecorView(), "请填写详细地址").setText("文三路5号2单元");
        // tv_wg opens a dialog whose tv_not choice marks the order not completed.
        screen.findViewById(R.id.tv_wg).performClick();
        inDialog(R.id.tv_not).performClick();
        screen.findViewById(R.id.tv_clear_subject).performClick();
        // The clearing subjects load after the click, so the wait polls for a showing dialog with
        // their list.
        waitFor("the clear subjects", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.pop_listview) != null));
        ((ListView) inDialog(R.id.pop_listview)).performItemClick(null, 0, 0);
        screen.findViewById(R.id.tv_other).performClick();
        // tv_other saves, and the screen finishing is the sign that the save succeeded.
        waitFor("saved", screen::isFinishing);
    }

    /** The device's media scanner: the camera intent's output file is scanned into the media index, which names its path. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Holds each path handed to call. A file's id in the returned URI is its 1-based position,
         * so the first file gets id 1 and query maps id 1 back to files.get(0).
         */
        private final List<String> files = new ArrayList<>();

        /**
         * Records arg as a new file. Returns, under EXTRA_STREAM, the external images URI with the
         * new list size appended as its id.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            files.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor path = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            path.addRow(new Object[] {files.get((int) ContentUris.parseId(uri) - 1)});
            return path;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations return null or zero and record nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void engineerCreatesAnOrderWithAScannedProductAndAPhoto() throws Exception {
        String c = "\"companyid\":\"6006031\",";
        // The service type carries one required picture, installpic, which gives the scanned row
        // its single photo slot.
        backOffice("catalog", "{" + c + "\"kind\":\"servicetype\",\"servicetypename\":\"安装\",\"type\":\"1\",\"pics\":[{\"installpic\":\"安装图\"}]}");
        backOffice("catalog", "{" + c + "\"kind\":\"ordertype\",\"ordertypename\":\"商场购买\"}");
        backOffice("catalog", "{" + c + "\"kind\":\"item\",\"barcode\":\"6901234567890\",\"itemcode\":\"RSQ16\",\"itemname\":\"燃气热水器16升\",\"itemtype\":\"1\",\"barcodetype\":\"1\"}");
        backOffice("choice", "{" + c + "\"kind\":\"batchtype\",\"batchtypename\":\"厂家结算\"}");
        // a phone with its memory card in: photos are kept there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registered with the area he works in (signIn's own registration of the number is then refused)
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        post("http://fwintf.vendor.example/m/register/index.jhtml", "application/x-www-form-urlencoded",
                "username=13600060031&password=pw&role=engineer&companyid=6006031&name=feng&province="
                + URLEncoder.encode("浙江省", "UTF-8") + "&city=" + URLEncoder.encode("杭州市", "UTF-8") + "&county=" + URLEncoder.encode("西湖区", "UTF-8"));
        signIn("13600060031", "pw", "engineer", "6006031");
        // Location, camera and storage are granted up front, so no permission request interrupts
        // the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Queries and calls on the MediaStore authority now reach MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        LocationClient.setDeviceFix(new BDLocation(30.27, 120.13, "杭州市西湖区文三路5号", "浙江省", "杭州市", "西湖区"));
        try {
            XcjdActivity screen = Robolectric.buildActivity(XcjdActivity.class).setup().get();
            TextView gps = screen.findViewById(R.id.tv_GPS_info);
            TextView channel = screen.findViewById(R.id.tv_goumaiqudao);
            // The location fix and the order-type list both arrive asynchronously, so the wait
            // needs both texts.
            waitFor("located and the lists loaded", () -> "杭州市西湖区文三路5号".equals(gps.getText().toString())
                    && "商场购买".equals(channel.getText().toString()));
            assertEquals("浙江省杭州市西湖区", ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());

            screen.findViewById(R.id.tv_servicetype).performClick();
            // Service types show in a popup window; item 0 is 安装, the only type seeded.
            waitFor("the service types", () -> screen.pwMyPopWindow.isShowing());
            screen.type_list.performItemClick(null, 0, 0);

            // the product's code, scanned on its row
            scan(screen, 0, "6901234567890", "燃气热水器16升");
            // the row shows its unit, the unit its code field (a one-dimension code), and one photo slot, the one the service needs
            View row = screen.tadapter.getView(0, null, screen.tiaomalist);
            assertEquals(View.VISIBLE, row.findViewById(R.id.myorder_tiaoxingma_item_list).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.myorder_tiaoxingma_hintlist).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.myorder_linearLayout1).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.myorder_linearLayout2).getVisibility());

            // the installation photo, taken with the camera
            screen.tadapter.getView(0, null, screen.tiaomalist).findViewById(R.id.myorder_tiaoxingma_image1).performClick();
            // Idling shows popImg, the photo-source popup that 拍照 is tapped in.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            tap(screen.popImg.getContentView(), "拍照");
            Intent camera = started(screen);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // the camera app saves the picture to the output it is given
            Cursor output = screen.getContentResolver().query((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                    new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
            output.moveToFirst();
            try (FileOutputStream out = new FileOutputStream(output.getString(0))) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Reporting RESULT_OK for the camera intent lets the screen pick up the file just
            // written.
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());

            saveFor(screen, "13600060032");
            // A successful save finishes the screen with RESULT_OK.
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        } finally {
            LocationClient.setDeviceFix(null);
        }

        // The first entry of this searchlist is expected to be the order just saved.
        TWDataInfo order = (TWDataInfo) ((List<?>) call("/newapp/order/searchlist.jhtml", "searchtype", "7",
                "pagenumber", "1", "pagesize", "8").get("datas")).get(0);
        assertEquals("冯先生", order.getString("username"));
        assertEquals("杭州市西湖区文三路5号", order.getString("ontimelocation"));
        TWDataInfo product = (TWDataInfo) ((List<?>) order.get("datas")).get(0);
        assertEquals("6901234567890", product.getString("inbarcode"));
        // installpic holds the URL of the uploaded photo. A 200 response with a positive length
        // shows that a picture was stored.
        HttpURLConnection photo = (HttpURLConnection) new URL(product.getString("installpic")).openConnection();
        assertEquals(200, photo.getResponseCode());
        assertTrue(photo.getContentLength() > 0);
    }

    /** Scans the code into the product row shown at this place of the list, as found from its scan button. */
    private static void scan(XcjdActivity screen, int row, String code, String itemname) throws Exception {
        // The row must be laid out as a child of the list before its 扫一扫 button can be found and
        // tapped.
        waitFor("the row shown", () -> screen.tiaomalist.getChildCount() > row);
        tap(screen.tiaomalist.getChildAt(row), "扫一扫");
        // The scanner is built from the intent the tap started. The code is typed in, and the
        // scanner's result intent is handed back to the screen as an OK result.
        Intent scanning = started(screen);
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scanning).setup().get();
        ((EditText) scanner.findViewById(R.id.et_scan_code)).setText(code);
        scanner.findViewById(R.id.btn_scan_ok).performClick();
        shadowOf(screen).receiveResult(scanning, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The code lookup finishes after the result is handed back. The row's item name changing
        // to the catalog name shows the product was found.
        waitFor("the product found", () -> itemname.equals(((TWDataInfo) screen.tadapter.getItem(row)).getString("itemname")));
    }

    @Test
    public void aProductRowRemovedAboveAScannedOneLeavesItsCodeOnTheOrder() throws Exception {
        // A company of its own for this test, with two scannable items and a service type that
        // needs no picture.
        String c = "\"companyid\":\"6006033\",";
        backOffice("catalog", "{" + c + "\"kind\":\"servicetype\",\"servicetypename\":\"安装\",\"type\":\"1\"}");
        backOffice("catalog", "{" + c + "\"kind\":\"ordertype\",\"ordertypename\":\"商场购买\"}");
        backOffice("catalog", "{" + c + "\"kind\":\"item\",\"barcode\":\"6901234567801\",\"itemcode\":\"RSQ16\",\"itemname\":\"燃气热水器16升\",\"itemtype\":\"1\",\"barcodetype\":\"1\"}");
        backOffice("catalog", "{" + c + "\"kind\":\"item\",\"barcode\":\"6901234567802\",\"itemcode\":\"ZJ2\",\"itemname\":\"燃气灶\",\"itemtype\":\"1\",\"barcodetype\":\"1\"}");
        backOffice("choice", "{" + c + "\"kind\":\"batchtype\",\"batchtypename\":\"厂家结算\"}");
        HjApplication.initHjApplication(RuntimeEnvironment.getApplication());
        post("http://fwintf.vendor.example/m/register/index.jhtml", "application/x-www-form-urlencoded",
                "username=13600060033&password=pw&role=engineer&companyid=6006033&name=feng&province="
                + URLEncoder.encode("浙江省", "UTF-8") + "&city=" + URLEncoder.encode("杭州市", "UTF-8") + "&county=" + URLEncoder.encode("西湖区", "UTF-8"));
        signIn("13600060033", "pw", "engineer", "6006033");
        // Only location is granted, because no photo is taken in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationClient.setDeviceFix(new BDLocation(30.27, 120.13, "杭州市西湖区文三路5号", "浙江省", "杭州市", "西湖区"));
        try {
            XcjdActivity screen = Robolectric.buildActivity(XcjdActivity.class).setup().get();
            TextView channel = screen.findViewById(R.id.tv_goumaiqudao);
            waitFor("the lists loaded", () -> "商场购买".equals(channel.getText().toString()));
            screen.findViewById(R.id.tv_servicetype).performClick();
            waitFor("the service types", () -> screen.pwMyPopWindow.isShowing());
            screen.type_list.performItemClick(null, 0, 0);

            // three product rows: the first and the third scanned, then the second one taken away
            scan(screen, 0, "6901234567801", "燃气热水器16升");
            // Two 添加 taps add rows 1 and 2 after the scanned row 0. Row 2 is then scanned.
            tap(screen.getWindow().getDecorView(), "添加");
            tap(screen.getWindow().getDecorView(), "添加");
            scan(screen, 2, "6901234567802", "燃气灶");
            // The second row's delete control is touched, leaving the scanned rows that were 0 and
            // 2.
            touch(screen.tiaomalist.getChildAt(1).findViewById(R.id.xcjd_dele));
            waitFor("the row taken away", () -> screen.tadapter.getCount() == 2);

            saveFor(screen, "13600060034");
        } finally {
            LocationClient.setDeviceFix(null);
        }

        TWDataInfo order = (TWDataInfo) ((List<?>) call("/newapp/order/searchlist.jhtml", "searchtype", "7",
                "pagenumber", "1", "pagesize", "8").get("datas")).get(0);
        List<?> products = (List<?>) order.get("datas");
        // The saved order keeps two products, and the second carries the code scanned into the
        // former row 2. Removing a row above it neither shifts nor loses that code.
        assertEquals(2, products.size());
        assertEquals("6901234567802", ((TWDataInfo) products.get(1)).getString("inbarcode"));
    }
}
