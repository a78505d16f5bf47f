/*
 * Downloads a firmware .bin into a fixed folder on external storage and sends the first .bin found
 * there to a connected BLE reader as an over-the-air update, showing download and update progress
 * on screen. onCreate registers the reader callback and starts a GATT connection to the static
 * targetDevice. The download button builds dFile through wqOTAUpdate.createFile and then has
 * OkHttpUtil stream the response into it. The update button resets the progress counters and calls
 * wqOTAUpdate.update, which reads the file and hands its bytes to the reader. The reader reports
 * each stage to wqBLEUpdateCallback.onOTA, which posts strings and numbers as messages to
 * NoLeakHandler, and the handler writes them into the text views.
 */
package com.fennefen.manager.ui.activity.card;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixreno.pos.sdk.blereader.BLEReader;
import com.ixreno.pos.sdk.blereader.IBLEReader_Callback;
import com.ixreno.pos.sdk.blereader.WDBluetoothDevice;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.ui.activity.card.LeUpdate.OkHttpUtil;
import com.fennefen.manager.ui.activity.card.LeUpdate.ProgressListener;
import com.fennefen.manager.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LeUpdateActivityWQ extends AppCompatActivity  implements View.OnClickListener{
    private ProgressBar mProgressBar;
    private TextView mPercent;
    private Context mContext = null;
    /**
     * Must be assigned before this activity starts: onCreate reads targetDevice.device for the
     * address to connect to, so a null value throws there.
     */
    public static WDBluetoothDevice targetDevice = null;

    private static final String TAG = "BLE-UPDATE";
    /**
     * Size in bytes of the copy buffer used when writing the downloaded body to dFile.
     */
    private final int nSize = 2048;
    private final String mBaseDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * Serves as both the download destination and the folder that update scans. It already ends in
     * a slash, so update's path contains a doubled separator.
     */
    private final String mWQOTADir = Environment.getExternalStorageDirectory().toString() + "/FenneFen/wqBleUpdate/";
    private final String mDownloadUrl = "http://www.firmware-host.example/dl/ble/woqi/syd8821_bleuart_prod_V4_2019_04_15.bin";
    private String mDownloadFileName = "";
    /**
     * Set by createFile before the download starts. onResponse later writes the body into this
     * file.
     */
    private File dFile = null;

    private wqOTAUpdate mOTAObject = new wqOTAUpdate();
    private List<String> FileNameList = new ArrayList<>();
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult.
     */
    private int REQUEST_EXTERNAL_STRONGE = 0X1233;
    private Button  mBtnUpdate = null;
    private TextView mCnntDevice = null;
    private TextView mUpdateText = null;
    private TextView mUpdateTimes = null;
    private TextView topTitle = null;
    /**
     * Created in onCreate. The three _async helpers dereference it, so they work only after
     * onCreate has run.
     */
    public static NoLeakHandler mUpdateHandler = null;


    /**
     * Lets reader callbacks update the screen through the handler's message queue instead of
     * touching views directly. The status text travels in obj.
     */
    private void updateOTAStatus_async(String status) {
        Message rmsg = mUpdateHandler.obtainMessage(MSG_SHOW_OTA_STATUS);
        rmsg.obj = status;
        mUpdateHandler.sendMessage(rmsg);
    }
    private void updateOTATimes_async(String times) {
        Message rmsg = mUpdateHandler.obtainMessage(MSG_SHOW_OTA_TIMES);
        rmsg.obj = times;
        mUpdateHandler.sendMessage(rmsg);
    }

    /**
     * The percentage travels in arg1 rather than obj, so no boxing is needed.
     */
    private void updateProcessBar_async(int percent) {
        Message rmsg = mUpdateHandler.obtainMessage(MSG_SHOW_PROCESSING_BAR);
        rmsg.arg1 = percent;
        mUpdateHandler.sendMessage(rmsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ble_update_firmware);
        mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
        mPercent = (TextView) findViewById(R.id.download_text);
        findViewById(R.id.ok_download).setOnClickListener(this);
        // The permission request is asynchronous, so onCreate carries on. The user's answer
        // arrives later in onRequestPermissionsResult.
        regPermission();
        // The handler is built before the callback is registered and the connection starts, so OTA
        // reports always find it in place.
        mUpdateHandler = new NoLeakHandler(this);
        mBtnUpdate = (Button) findViewById(R.id.wqBleUpdate);
        mBtnUpdate.setOnClickListener(this);
        mCnntDevice = (TextView) findViewById(R.id.cnnt_device);
        mUpdateText = (TextView) findViewById(R.id.update_text);
        mUpdateTimes = (TextView) findViewById(R.id.update_times);
        topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("固件升级");

        //连接目标蓝牙设备
        BLEReader.getInstance().setApplication(ManagerApp.getInstance());
        // mwqCallback is a field initialised when the activity is constructed, so it is non-null
        // here. It is registered before connectGatt, so the connection result reaches
        // onConnectGatt.
        BLEReader.getInstance().set_callback(mwqCallback);
        BLEReader.getInstance().connectGatt(targetDevice.device.getAddress());
    }

    /**
     *Android 6.0 请求动态权限
     */
    private void regPermission() {
        // Runtime permission requests exist only from API 23 on. Earlier versions grant manifest
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, REQUEST_EXTERNAL_STRONGE);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because it comes first
        // in the request array. A different request code or an empty result array, such as a
        // cancelled dialog, also shows the reminder toast.
        if (grantResults.length > 0 && requestCode == REQUEST_EXTERNAL_STRONGE) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.getInstance().showToast("请手动开启手机存储权限！");
            }
        }else {
            ToastUtil.getInstance().showToast("请手动开启手机存储权限！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_download:{
                // Takes the last path segment of the URL as the file name. For example, a URL
                // ending in "/dl/x.bin" gives "x.bin".
                mDownloadFileName = mDownloadUrl.split("/")[mDownloadUrl.split("/").length - 1];
                // Must run before downloadFile, because onResponse writes to the dFile that
                // createFile assigns and needs its parent folder to exist.
                mOTAObject.createFile(mDownloadFileName);
                Log.i(TAG, "fileName==" + mDownloadFileName);
                OkHttpUtil.downloadFile(mDownloadUrl, new ProgressListener() {
                    @Override
                    public void onProgress(long currentBytes, long contentLength, boolean done) {
                        Log.i(TAG, "currentBytes==" + currentBytes + "==contentLength==" + contentLength + "==done==" + done);
                        // Integer percentage computed in long arithmetic before the cast. For
                        // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        final int progress = (int) (currentBytes * 100 / contentLength);
                        mProgressBar.setProgress(progress);
                        // The download reports on OkHttp's thread; the text is set on the UI thread.
                        mPercent.post(new Runnable() {
                            @Override
                            public void run() {
                                mPercent.setText(progress + "%");
                            }
                        });
                    }
                }, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i(TAG, "download failure.");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // An unsuccessful HTTP response writes nothing and shows no message. Only
                        // transport failures reach onFailure, and it only logs.
                        if(response.isSuccessful()) {
                            InputStream is = response.body().byteStream();
                            FileOutputStream fos = new FileOutputStream(dFile);
                            byte[] buffer = new byte[nSize];
                            int len = -1;
                            // Writes only the len bytes filled by each read, so a short final read
                            // does not copy leftover bytes from the previous chunk.
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.flush();
                            fos.close();
                            is.close();
                        }
                    }
                });
            }
            break;
            case R.id.wqBleUpdate:{
                // The callback shows a percent or a second count only when it exceeds the last
                // value shown. Zeroing both counters lets a new run display from the start again.
                mwqCallback.g_ota_pernext = 0;
                mwqCallback.g_ota_timenext = 0;
                mUpdateText.setText("start OTA...");
                mUpdateTimes.setText("");
                mOTAObject.update();
            }
            break;
            default:
                break;
        }
    }

    /**
     * wqOTAUpdate 升级类
     */
    class wqOTAUpdate {
        private String OTA_FilePath = null;

        /**
         * Points dFile at the given name inside mWQOTADir and creates the folder chain if it is
         * missing.
         */
        public void createFile(String fileName) {
            dFile = new File(mWQOTADir,fileName);
            File parentFile = dFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }

        public void update() {

            // Nothing is read or sent unless the reader's service is connected. Otherwise the user
            // gets a toast asking them to connect.
            if (BLEReader.getInstance().isServiceConnected()) {
                // Uses the first matching name. listFiles returns names in no guaranteed order, so
                // when several .bin files exist, which one is chosen depends on the file system.
                FileNameList = GetUpdateFiles(mWQOTADir, ".bin");
                if(FileNameList.size() > 0) {
                    OTA_FilePath = mWQOTADir + "/" + FileNameList.get(0);
                    File OTAFile = new File(OTA_FilePath);
                    byte[] ReadData = ReadOTAFileBinary(OTA_FilePath);
                    // A null result means ReadOTAFileBinary hit an IOException. The status view
                    // shows the failure and OTA_Start is never called.
                    if (ReadData == null) {
                        updateOTAStatus_async("OTA失败, 固件文件读取失败");
                        return;
                    }
                    BLEReader.getInstance().setBLEParameter(1);
                    BLEReader.getInstance().OTA_Start(ReadData);
                }
            } else {
                Toast.makeText(LeUpdateActivityWQ.this, "请连接蓝牙充值宝!", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Sizes the array from available() and fills it with a single read, returning the whole
         * file as firmware bytes. Any IOException is printed and yields null.
         */
        private byte[] ReadOTAFileBinary(String filepath) {
            File file=new File(filepath);
            try {
                FileInputStream fis=new FileInputStream(file);
                int length=fis.available();
                byte [] BinaryData = new byte[length];
                fis.read(BinaryData);
                fis.close();

                return BinaryData;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An unreadable file gives no firmware, so nothing is sent to the reader.
            return null;
        }

        private List<String> GetUpdateFiles(String Path, String Extension) {
            File[] files = new File(Path).listFiles();
            // listFiles returns null when the folder is missing or cannot be read. An empty list
            // makes update do nothing.
            if (files == null) {
                // 目录不存在或不可读
                return new ArrayList<String>();
            }
            Log.i(TAG, "files L:" + files.length);
            List<String> flist = new ArrayList<String>();
            flist.clear();
            for (int i = 0; i< files.length; i++) {
                File f = files[i];
                if (f.isFile()) {
                    String f_name = f.getName();
                    // The extension may match anywhere in the name, so a file such as "a.bin.bak"
                    // is also picked up.
                    if(f_name.indexOf(Extension)!= -1) {
                        flist.add(f_name);
                    }
                }
            }

            return flist;
        }
    }

    /**
     * 自定义回调函数接口
     */
    class wqBLEUpdateCallback implements IBLEReader_Callback {
        private final int WQ_BLE_CONNECT_INIT_TIME = 1000;
        /**
         * g_ota_pernext holds the highest percentage shown so far, and g_ota_timenext holds the
         * highest whole second shown. Both are public so onClick can reset them before each run.
         */
        public int g_ota_pernext = 0;
        public int g_ota_timenext = 0;
        @Override
        public void onLeScan(List<WDBluetoothDevice> lists) {
        }

        @Override
        public void onConnectGatt(int nState, Object obj) {
            String address = (String) obj;
            switch (nState) {
                case 0:{
                    // State 0 displays obj as the connected address. Every other state leaves the
                    // view unchanged.
                    mCnntDevice.setText("  connected: " + (String) obj);
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(int nStatus, Object obj) {
        }

        @Override
        public void onCharacteristicChanged(int status, Object obj) {
        }

        @Override
        public void onOTA(int nStatus, Object obj) {

            // The type of obj depends on the status: 3 carries a Long elapsed time in
            // milliseconds, 2 carries an int[] of {packet sent, total packets}, and the remaining
            // handled codes only show obj inside a message.
            switch (nStatus)
            {
                case 3:
                {
                    Long timerNum = (Long) obj;
                    // Converts milliseconds to whole seconds, so 2500 ms becomes 2. The time is
                    // posted only when the second count grows, giving at most one update per
                    // second.
                    int seconds = (int) (timerNum / (long) 1000);
                    if (g_ota_timenext < seconds) {
                        g_ota_timenext = seconds;
                        updateOTATimes_async(seconds + " s");
                    }
                    break;
                }
                case 1:
                {
                    updateOTAStatus_async("请稍等，擦除空间中...");
                }
                break;
                case 2:
                {
                    int [] OTAPkg = (int[]) obj;
                    int SendPacketID = OTAPkg[0];
                    int SendPacketAllNum = OTAPkg[1];

                    // For example, packet 37 of 150 gives 3700 / 150 = 24. Only a higher percent
                    // is posted, so each run sends at most 100 updates to the status view and the
                    // progress bar.
                    int per = (SendPacketID*100) / SendPacketAllNum;
                    if(g_ota_pernext < per)
                    {
                        g_ota_pernext = per;
                        updateOTAStatus_async(per + "%");
                        updateProcessBar_async(per);
                    }
                }
                break;
                case 20:
                {
                    updateOTAStatus_async("OTA完成, 复位设备中");
                }
                break;
                case 12:
                {
                    updateOTAStatus_async("OTA失败 请重新OTA!  设备已断开 ("+obj+")");
                }
                break;
                case 10:
                {
                    updateOTAStatus_async("OTA失败, 请重新OTA (" + obj + ")");
                }
                break;
                case 21:
                {
                    updateOTAStatus_async("24K OTA完成, 复位设备中");
                }
                break;
                case 11:
                {
                    updateOTAStatus_async("24K OTA失败, 请重新OTA (" + obj + ")");
                }
                break;
                case 13:
                {
                    updateOTAStatus_async("通讯超时, 请重新OTA (" + obj + ")");

                }
                default:
                    break;
            }
        }

        @Override
        public void onReadRemoteRssi(int rssi) {

        }

        @Override
        public int onChangeBLEParameter() {

            // Returns 0 unless the device model string matches. In that case it returns whatever
            // setBLEParameter(2) gives back.
            int mParameter = 0;

            if (android.os.Build.MODEL.equals("SM-C9000")) {
                mParameter = BLEReader.getInstance().setBLEParameter(2);
            }

            return mParameter;
        }

    }
    /**
     * Initialised at construction, so it already exists when onCreate registers it and when
     * onClick resets its counters.
     */
    private wqBLEUpdateCallback mwqCallback = new wqBLEUpdateCallback();

    /**
     * Values of Message.what that NoLeakHandler switches on. A code with no case in handleMessage
     * is ignored.
     */
    static final int MSG_ACTION_STOP_SCAN 	  = 10;
    static final int MSG_ACTION_ENABLE_ALL_BUTTON	  = 11;
    static final int MSG_ACTION_ENABLE_BUTTON	  = 12;
    static final int MSG_ACTION_ENABLE_LISTVIEW	  = 13;
    static final int MSG_ACTION_AUTO_TEST 	  = 20;
    static final int MSG_SHOW_STATUS          = 1;
    static final int MSG_SHOW_RECV            = 2;
    static final int MSG_SHOW_SEND            = 3;
    static final int MSG_SHOW_OTA_STATUS      = 4;
    static final int MSG_SHOW_OTA_TIMES       = 5;
    static final int MSG_SHOW_PROCESSING_BAR  = 6;
    static final int MSG_SHOW_VIBRATOR        = 7;
    static final int MSG_SET_TEXT             = 30;
    static final int MSG_APPEND_TEXT          = 31;

    /**
     * Holds the activity through a WeakReference. handleMessage drops any message that arrives
     * after the activity has been garbage collected.
     */
    private class NoLeakHandler extends Handler {
        private WeakReference<LeUpdateActivityWQ> weakReference;

        public NoLeakHandler(LeUpdateActivityWQ activty) {
            weakReference = new WeakReference<LeUpdateActivityWQ>(activty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LeUpdateActivityWQ activity = weakReference.get();
            if (activity == null)
                return;
            switch (msg.what) {

                case MSG_ACTION_STOP_SCAN:
                    BLEReader.getInstance().stopLeScan();
                    break;
                case MSG_ACTION_ENABLE_BUTTON:{
                    // obj carries the button itself. An arg1 of 0 disables it and any other value
                    // enables it.
                    Button btn = (Button) msg.obj;
                    if(msg.arg1 == 0)
                        btn.setEnabled(false);
                    else
                        btn.setEnabled(true);
                }
                break;
                case MSG_ACTION_ENABLE_LISTVIEW:{
                    ListView lv = (ListView) msg.obj;
                    if(msg.arg1 == 0)
                        lv.setVisibility(View.GONE);
                    else
                        lv.setVisibility(View.VISIBLE);
                }
                break;
                case MSG_SHOW_OTA_STATUS:{
                    // Runs on the main thread, so the status string sent by the reader callback
                    // can be set on the view here.
                    mUpdateText.setText((String)msg.obj);
                }
                break;
                case MSG_SHOW_OTA_TIMES:{
                    mUpdateTimes.setText((String)msg.obj);
                }
                break;
                case MSG_SHOW_VIBRATOR:{
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        // Per the platform's Vibrator pattern rules, this waits 1000 ms, vibrates
                        // for 1000 ms, pauses for 2000 ms, then vibrates for 100 ms. A repeat
                        // index of -1 plays the pattern once.
                        long[] patter = { 1000, 1000, 2000, 100 };
                        vibrator.vibrate(patter, -1);
                    }
                }
                break;
            }
        }
    }
}
