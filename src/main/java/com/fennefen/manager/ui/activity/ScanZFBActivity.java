/*
 * Shows a QR code image whose source is read from preferences under "zfbQRCode", and lets a long
 * press save the whole background layout as a PNG. If the preference is empty, nothing is loaded
 * and no long-press handler is attached. Saving renders the layout's drawing cache, writes it to a
 * fixed file in external storage and asks the media scanner to index it. A toast reports whether
 * compression succeeded.
 */
package com.fennefen.manager.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.utils.GlideUtils;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ScanZFBActivity extends BaseActivity {

    Toolbar mToolbar;
    TextView toolbarTitle;
    ImageView zfbQRCodeImage;
    RelativeLayout zfbBgRelative;

    private Bitmap screenBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_zfb);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        zfbQRCodeImage = (ImageView) findViewById(R.id.zfb_qrcode_image);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        zfbBgRelative = (RelativeLayout) findViewById(R.id.zfb_bg_relative);
        toolbarTitle.setText("扫码领红包");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {

        String zfbQrCode = Prefs.with(this).get("zfbQRCode");
        if (!TextUtils.isEmpty(zfbQrCode)) {
            GlideUtils.loadImage(this, zfbQrCode, zfbQRCodeImage);

            zfbQRCodeImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean isCreate = screenshot();
                    ToastUtil.getInstance().showToast(isCreate?"二维码保存到相册成功！":"二维码保存失败！");

                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private boolean screenshot() {

        View dView = zfbBgRelative;
        // The drawing cache must be enabled and built before getDrawingCache returns the rendered
        // layout; createBitmap then copies it.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(dView.getDrawingCache());
        if (bmp != null) {
            try {
                // 获取内置SD卡路径
                String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                // 图片文件路径
                String filePath = sdCardPath + File.separator + "red_packet_shot.png";
                // The name is fixed, so every save overwrites the previous screenshot.
                File file = new File(filePath);
                FileOutputStream os = new FileOutputStream(file);
                boolean compress = bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();

                Uri uri = Uri.fromFile(file);
                // Asks the media scanner to index the new file so that it shows up in the gallery.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                // Returns the compress result; any exception on the way, such as the file failing
                // to open, falls through to false.
                return compress;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
