/*
 * Takes on-site photos with the system camera and stores them in a per-customer folder on external
 * storage. The folder depends on photo_type: meter reading by volume_no, safety check by rwbh, or
 * hazard check by rwbh plus lb and lxno. On start, files in that folder whose names begin with
 * cust_code are loaded into paths, which the grid adapter shares. Each capture goes to a temporary
 * file, which is downsampled, rotated, recompressed, stamped with a red time watermark and saved
 * into the folder; the temporary file is then deleted. Sign-photo mode limits the screen to one
 * image, filtered by a "signperson" name marker.
 */
package com.fennefen.kfapp.activity.readmeter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.adapter.TakePhotoDelAdapter;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.FileUtils;
import com.fennefen.kfapp.utils.PhotoWaterUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TakePhotoActivity extends BaseActivity implements Initialize {

    private Button bt_top_left, bt_take_photo, bt_top_right;
    private TextView tv_top_title;
    private GridView gv_photo_view;
    /**
     * Absolute paths shown in the grid: filled from disk once in initDate, then added to after
     * each saved capture and removed from on delete.
     */
    private List<String> paths = new ArrayList<>();
    private LinearLayout noticeLinear; // 拍照说明线性布局

    private TakePhotoDelAdapter takePhotoAdapter;
    /**
     * Overwritten in onCreate: 1 in sign-photo mode, otherwise 6.
     */
    private int maxPhotoNum = 6; // 最多照片数
    private boolean isTakeSignPhoto = false; // 签名照false表示不是拍了签名照

    /**
     * Request code that links the result in onActivityResult back to startCamera.
     */
    private static final int REQUEST_CAMERA = 0x100;
    /**
     * The camera writes its output here; the file is deleted after every camera result.
     */
    private File mTmpFile;

    private String cust_code, volume_no, water_time, rwbh, lb, lxno;
    //photo_type 0:普通抄表模块，1：安全检查，2：上门检查（隐患）
    private int photo_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);

        cust_code = getIntent().getStringExtra("cust_code");
        volume_no = getIntent().getStringExtra("volume_no");
        rwbh = getIntent().getStringExtra("rwbh");
        photo_type = getIntent().getIntExtra("photo_type", 0);
        lb = getIntent().getStringExtra("lb");
        lxno = getIntent().getStringExtra("lxno");
        isTakeSignPhoto = getIntent().getBooleanExtra("isTakeSignPhoto", false);
        maxPhotoNum = isTakeSignPhoto ? 1 : 6;

        initView();
        // From API 23 up, permissions are asked for at runtime. A refusal only produces a warning,
        // and the capture button checks the permissions again before each shot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断camera权限和读写权限是否开启
            if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) != PackageManager.PERMISSION_GRANTED || getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TakePhotoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }


    }

    @Override
    public void initView() {
        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        bt_top_right = (Button) findViewById(R.id.bar_button_right_2);
        tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
        bt_take_photo = (Button) findViewById(R.id.bt_take_photo);
        gv_photo_view = (GridView) findViewById(R.id.gv_photo_view);
        noticeLinear = (LinearLayout) findViewById(R.id.notice_linear);

        // initDate needs the views found above, and it also fills paths from disk before the
        // adapter is created.
        initDate();

        setListeners();
    }

    @Override
    public void initDate() {
        bt_top_left.setText("完成");
        bt_top_left.setVisibility(View.VISIBLE);
        bt_top_right.setVisibility(View.VISIBLE);
        tv_top_title.setText(isTakeSignPhoto ? "签名照" : "现场拍照");
        noticeLinear.setVisibility(isTakeSignPhoto ? View.GONE : View.VISIBLE);

        getAllImagePath();
        // The adapter gets the same list object, which is why later code changes paths in place
        // and then calls notifyDataSetChanged.
        takePhotoAdapter = new TakePhotoDelAdapter(TakePhotoActivity.this, paths);
        gv_photo_view.setAdapter(takePhotoAdapter);
        /**
         * 删除按钮的监听接口
         */
        takePhotoAdapter.setOnDelImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stores the item position in the tag of the delete view.
                final int position = (Integer) v.getTag();
                // 先从相册中删除
                String where = "_data=?";
                // Removes the media store row whose _data column equals the path, so the gallery
                // stops listing the image.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{paths.get(position)});
                // 再从本地删除该文件
                File file = new File(paths.get(position));
                file.delete();
                //删除路径集合里的数据
                paths.remove(position);
                takePhotoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setListeners() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bt_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count limit is checked before permissions, so a full list shows the limit
                // dialog even when permissions are missing.
                if (checkPhoto()) {
                    int cameraPermission = getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName());
                    // 若没有拍照和SD卡权限，则提示用户开通
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED || getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity, "请在设置中开通拍照和读写存储权限", Toast.LENGTH_SHORT).show();
                    } else {
                        startCamera();
                    }
                }

            }
        });

        gv_photo_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转至照片浏览页面
                Intent intent = new Intent(TakePhotoActivity.this, PhotoViewActivity.class);
                intent.putExtra("path", paths.get(position));
                baseStartActivity(TakePhotoActivity.this, intent);
            }
        });

        // Returning true consumes the long press, so it does not also open the photo viewer.
        gv_photo_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 不长按删除
                return true;
            }
        });
    }

    /**
     * 判断照片数量是否达到最大值
     */
    private boolean checkPhoto() {
        boolean tag = true;
        // Reaching the limit blocks capture: with maxPhotoNum 6 the seventh shot is refused, and
        // in sign mode one existing sign photo blocks another.
        if (paths.size() >= maxPhotoNum) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setMessage("照片数量已达最大值");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            tag = false;
        }
        return tag;
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有相机应用
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                // If this throws, mTmpFile keeps whatever it held before, and the existence check
                // below decides whether the camera starts.
                mTmpFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 创建图像文件成功后启动相机
            if (mTmpFile != null && mTmpFile.exists()) {
                // 指定拍照图片输出的地址
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Toast.makeText(activity, "图片错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "没有系统相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mTmpFile is a plain field and is null if the activity was recreated while the camera app
        // was in front.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA && mTmpFile != null) {
            Bitmap newBitmap = getSmallBitmap(mTmpFile.getAbsolutePath());
            if (newBitmap != null) {
                // 保存压缩后的bitmap到存储卡
                savePhotoToSDCard(newBitmap);
                // Recycled once saved, freeing its pixel memory before the next capture.
                newBitmap.recycle();
            }

            // Refreshes the grid with the path that savePhotoToSDCard added, if it added one.
            takePhotoAdapter.notifyDataSetChanged();
        }
        // Also runs for cancelled or failed captures, so the temporary file is removed after every
        // camera return.
        if (requestCode == REQUEST_CAMERA && mTmpFile != null) {
            mTmpFile.delete();
        }
    }

    /**
     * 压缩图片质量
     */
    private Bitmap getSmallerBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG round trip at quality 30: the result keeps the same pixel size but carries the
        // compression loss.
        image.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public Bitmap getSmallBitmap(String filePath) {
        // 首先不加载图片,计算图片实际宽高
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 计算SampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        // Null when the file cannot be decoded as an image.
        if (bm == null) {
            return null;
        }
        // 根据图片path获取图片并解决部分手机上照片旋转问题
        int degree = FileUtils.readPictureDegree(filePath);
        bm = FileUtils.rotateToDegrees(bm, degree);
        return getSmallerBitmap(bm);
    }

    /**
     * Takes the smaller of the rounded height and width ratios, so one side stays at least near
     * its bound. Example: 3000×4000 against 480×800 gives widthRatio round(6.25)=6 and heightRatio
     * round(5.0)=5, so the result is 5. BitmapFactory rounds values that are not powers of two
     * down, here to 4.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Only downsamples when a side exceeds its bound; a 400×600 image keeps the value 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = (heightRatio < widthRatio ? heightRatio : widthRatio);
        }
        return inSampleSize;
    }

    /**
     * 保存照片到sdcard目录中
     *
     * @param bitmap
     */
    private void savePhotoToSDCard(Bitmap bitmap) {
        //获取实例日历对象
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        //水印文字为当前时间
        water_time = String.valueOf(DateFormat.format("yyyy年MM月dd日HH:mm:ss", calendar.getTimeInMillis()));
        //在图片右下角添加红色时间水印
        bitmap = PhotoWaterUtils.drawTextToRightBottom(this, bitmap, water_time, 10, Color.RED, 2, 2);
        //图片存储路径以及名字
        String filePath;
        //创建一个名字
        String fizeName = DateFormat.format("yyyyMMddhhmmss", calendar) + ".png";
        //给bitmap创建文件路径
        if (photo_type == 0) {
            //创建文件夹
            File saveFilePath = new File(Environment.getExternalStorageDirectory() + "/kfappImage/MeterRead/" + Config.COMPCODE + "/" + volume_no + "/");
            // If the folders cannot be created, opening the stream below throws
            // FileNotFoundException, which is caught, and no path is added.
            if (!saveFilePath.exists()) {
                saveFilePath.mkdirs();
            }
            // Names start with cust_code and an underscore, which is what getAllImagePath matches
            // on when the screen opens again.
            filePath = Environment.getExternalStorageDirectory() + "/kfappImage/MeterRead/" + Config.COMPCODE + "/" + volume_no + "/" + cust_code + "_" + fizeName;
        } else if (photo_type == 1) {
            //创建文件夹
            File saveFilePath = new File(Environment.getExternalStorageDirectory() + "/kfappImage/SafeCheck/" + Config.COMPCODE + "/" + rwbh + "/");
            if (!saveFilePath.exists()) {
                saveFilePath.mkdirs();
            }
            //是否选择了签名照
            if (isTakeSignPhoto) {
                // The fixed name means a new sign photo for the same cust_code and rwbh replaces
                // the old file; "signperson" is the marker getAllImagePath filters on.
                filePath = Environment.getExternalStorageDirectory() + "/kfappImage/SafeCheck/" + Config.COMPCODE + "/" + rwbh + "/" + cust_code + "_signperson.png";
            } else {
                filePath = Environment.getExternalStorageDirectory() + "/kfappImage/SafeCheck/" + Config.COMPCODE + "/" + rwbh + "/" + cust_code + "_" + fizeName;
            }
        } else {
            //创建文件夹
            File saveFilePath = new File(Environment.getExternalStorageDirectory() + "/kfappImage/SafeCheckYH/" + Config.COMPCODE + "/" + rwbh + "/" + lb + "/" + lxno + "/");
            if (!saveFilePath.exists()) {
                saveFilePath.mkdirs();
            }
            filePath = Environment.getExternalStorageDirectory() + "/kfappImage/SafeCheckYH/" + Config.COMPCODE + "/" + rwbh + "/" + lb + "/" + lxno + "/" + cust_code + "_" + fizeName;
        }

        FileOutputStream fileOutputStream = null;
        try {
            //创建文件流
            fileOutputStream = new FileOutputStream(filePath);
            // Written as JPEG at quality 80 straight into the file stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            // 照片全路径
            paths.add(filePath);
            // Flush and close have their own try, so an IOException here does not undo the path
            // already added.
            try {
                //刷新io流
                fileOutputStream.flush();
                //文件流关闭
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            // When the stream cannot be opened, paths.add is skipped, so the grid does not list a
            // photo that was never written.
            e.printStackTrace();
        }
    }

    /**
     * 拿到全部上传的照片路径
     */
    private void getAllImagePath() {
        // Must build the same folder as savePhotoToSDCard for each photo_type, or saved photos
        // will not appear when the screen opens again.
        String filePath;
        // 首先拿到存放照片的文件夹
        if (photo_type == 0) {
            filePath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "kfappImage" + File.separator + "MeterRead" + File.separator + Config.COMPCODE
                    + File.separator + volume_no;
        } else if (photo_type == 1) {
            filePath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "kfappImage" + File.separator + "SafeCheck" + File.separator + Config.COMPCODE
                    + File.separator + rwbh;
        } else {
            filePath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "kfappImage" + File.separator + "SafeCheckYH" + File.separator + Config.COMPCODE
                    + File.separator + rwbh + File.separator + lb + File.separator + lxno;
        }
        // listFiles returns null when the folder does not exist yet, such as before the first
        // photo, and paths then stays empty.
        File fileAll = new File(filePath);
        //获取当前文件夹下面的所有文件
        File[] files = fileAll.listFiles();

        //判断文件集合是否为空
        if (files != null) {
            // 条件：选择了签名照 && 以用户编号开头 && 含有签名照标记  或者  不是签名照 && 以用户编号开头 && 不含签名标记
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String key = cust_code;
                // Sign mode keeps names containing "signperson". Normal mode drops any name
                // containing "sign", so sign photos in the shared SafeCheck folder never appear
                // among the normal photos.
                if (isTakeSignPhoto) {
                    if (file.getName().startsWith(key) && file.getName().contains("signperson"))
                        paths.add(file.getPath());
                } else {
                    if (file.getName().startsWith(key) && !file.getName().contains("sign"))
                        paths.add(file.getPath());
                }
            }
        }

    }

    //权限回调（申请权限）
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only warns. It checks the first two results, which follow the order requested in
        // onCreate: camera, then storage. An interrupted request delivers an empty array, and
        // nothing is shown.
        if (grantResults.length >= 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(activity, "权限被拒绝，您可能不能使用拍照功能！", Toast.LENGTH_SHORT).show();
        }
    }
}
