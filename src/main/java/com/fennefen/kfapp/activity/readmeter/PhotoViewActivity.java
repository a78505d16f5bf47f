/*
 * Shows one photo, chosen by the "path" intent extra. A path containing "http" is loaded through
 * Glide, and only the back button is shown. Any other path is treated as a local file: getPhotoMes
 * first stores its pixel size and its size in kilobytes in fields, then initDate decodes and
 * rotates the bitmap and shows the details button. The details button opens a popup built from the
 * file name, the folder and those cached fields.
 */
package com.fennefen.kfapp.activity.readmeter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;

public class PhotoViewActivity extends BaseActivity implements Initialize {

    private Button bt_top_left, bt_top_right;
    private TextView tv_top_title;
    private ImageView iv_photo_view;
    private String path;
    /**
     * Kilobytes, filled by getPhotoMes for local files only; it stays 0 if reading the size fails.
     */
    private long size;
    /**
     * Pixel dimensions taken from the decode in getPhotoMes; the popup shows them as width×height.
     */
    private int height, width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        // Precondition: the caller must supply this extra, because initView calls path.contains on
        // it straight away.
        path = getIntent().getStringExtra("path");

        initView();
    }

    @Override
    public void initView() {
        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        bt_top_right = (Button) findViewById(R.id.bar_button_right_2);
        tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
        iv_photo_view = (ImageView) findViewById(R.id.iv_photo_view);

        // This is a substring test, not a scheme check: a path containing "http" anywhere goes
        // down the remote branch.
        if (path.contains("http")) {
            loadImage();
        }else{
            // Fills width, height and size, which showPopupWindow reads later when the details
            // button is tapped.
            getPhotoMes();
            initDate();
        }
        setListeners();
    }

    private void loadImage() {
        bt_top_left.setText("返回");
        bt_top_right.setText("详情");
        tv_top_title.setText("图片浏览");
        bt_top_left.setVisibility(View.VISIBLE);
        // The details button stays hidden for remote images because getPhotoMes never runs for
        // them, so width, height and size would still be zero.
        bt_top_right.setVisibility(View.GONE);

        RequestOptions options = new RequestOptions();
        // Glide decodes off the main thread and ties the request to this activity's lifecycle; the
        // empty RequestOptions adds no transformation.
        Glide.with(this).asBitmap().load(path).apply(options).into(iv_photo_view);

    }

    private void getPhotoMes() {
        // With inSampleSize 1 and bounds-only decoding left off, this decodes the full image; only
        // outWidth and outHeight are kept afterwards.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        height = options.outHeight;
        width = options.outWidth;

        File file = new File(path);
        try {
            // If this throws, size keeps its previous value (0 on the first run), and the popup
            // then shows 0kb.
            size = getFileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
    }

    //获取文件大小
    private long getFileSize(File file) throws Exception {
        long size = 0;

        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            // available() on a freshly opened stream is taken as the byte count, and integer
            // division truncates it, e.g. 2047 bytes becomes 1 kb.
            size = fis.available() / 1024;
            fis.close();
        } else {
            // A missing file is logged rather than thrown, so the method returns 0.
            Log.e("获取文件大小", "文件不存在!");
        }

        return size;
    }

    @Override
    public void initDate() {
        bt_top_left.setText("返回");
        bt_top_right.setText("详情");
        tv_top_title.setText("图片浏览");
        bt_top_left.setVisibility(View.VISIBLE);
        bt_top_right.setVisibility(View.VISIBLE);

        // 根据图片path获取图片并解决部分手机上照片旋转问题
        Bitmap bm = BitmapFactory.decodeFile(path);
        // Rotates by the degree FileUtils reads from the file, so photos stored sideways are shown
        // upright.
        int degree = FileUtils.readPictureDegree(path);
        bm = FileUtils.rotateToDegrees(bm, degree);
        iv_photo_view.setImageBitmap(bm);
    }

    @Override
    public void setListeners() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bt_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
    }

    /**
     * 展示照片详情PopupWindow
     */
    private void showPopupWindow(View v) {
        // 一个自定义的布局，作为显示内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.photo_detail, null);

        // The final true makes the popup focusable, so it receives key events such as back before
        // the activity does.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        TextView tv_size = (TextView) contentView.findViewById(R.id.tv_size);
        TextView tv_chicun = (TextView) contentView.findViewById(R.id.tv_chicun);
        TextView tv_path = (TextView) contentView.findViewById(R.id.tv_path);
        // Splits the path at the last slash: for /a/b/c.jpg the name is c.jpg and the folder is
        // /a/b.
        int index = path.lastIndexOf("/");
        tv_name.setText(path.substring(index + 1));
        tv_path.setText(path.substring(0, index));
        tv_size.setText(size + "kb");
        tv_chicun.setText(width + "×" + height);

        popupWindow.setTouchable(true);
        // A non-null background lets the popup be dismissed by touching outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置位置
        popupWindow.showAsDropDown(v, 0, 10);

    }

}
