/*
 * Shows one meter-reading volume, identified by the number, name and month passed in the launching
 * intent, and keeps its local greenDAO copy in step with the server. On every resume it reads the
 * volume's CBCMes rows. If there are none it offers a download chain: volume rows, then relevance
 * info merged on a worker thread, then insert, then extra customer info, then balances. If rows
 * exist it may refresh balances and warns about old readings that were never uploaded. The rows
 * are sorted into five status buckets whose counts are shown and open CustListActivity, and
 * Config.CBLB picks between the user and GSF endpoints throughout. An upload sends the uploadable
 * rows as JSON, then sends the volume's photos in batches, and marks the rows uploaded only after
 * the data call and every photo batch have succeeded.
 */
package com.fennefen.kfapp.activity.readmeter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.CustBalance;
import com.fennefen.kfapp.entity.CustReadMeter;
import com.fennefen.kfapp.entity.CustReadMeterGsf;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.entity.UserInfoExtro;
import com.fennefen.kfapp.entity.UsetInfoExtro_2;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.LogUtil;
import com.fennefen.kfapp.utils.MD5Utils;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.PhotoWaterUtils;
import com.fennefen.kfapp.utils.Urls;
import com.fennefen.kfapp.view.MyPopUpWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.bravito.greendao.CBCList;
import my.bravito.greendao.CBCListDao;
import my.bravito.greendao.CBCMes;
import my.bravito.greendao.CBCMesDao;

/**
 * Implements Initialize through initView, which binds the views and then calls initDate,
 * setListeners and notice2325 in that order, and acts as the click listener for the five bucket
 * rows and their detail labels.
 */
public class VolumeDetailActivity extends BaseActivity implements Initialize, View.OnClickListener {
    private Button bt_top_left;
    private TextView tv_top_title;
    private TextView tv_date;

    private TextView tv_volume_name;
    private TextView tv_volume_numb;
    private TextView tv_yc;

    private TextView tv_sc;
    private TextView tv_sc_detail;

    private TextView tv_wc;
    private TextView tv_wc_detail;

    private TextView tv_gb;
    private TextView tv_gb_detail;

    private TextView tv_dfby;
    private TextView tv_dfby_detail;

    private TextView tv_qt;
    private TextView tv_qt_detail;

    private LinearLayout ll_vd_sc;
    private LinearLayout ll_vd_wc;
    private LinearLayout ll_vd_gb;
    private LinearLayout ll_vd_qt;

    private LinearLayout ll_vd_dfby;
    private Button bt_updataimg;

    private Button bt_update_volum;
    private ImageButton imbt_top_right;

    /**
     * Drop-down menu opened from the top-right button; its items come from popwindow_data and its
     * clicks are routed in setListeners.
     */
    private MyPopUpWindow mypopupwindow;

    /**
     * Key for every database query, photo folder and server request on this screen; it comes from
     * the intent extra "volume_no".
     */
    private String volume_no;

    private String volume_name;
    /**
     * Expected to start with a four-character year followed by the month, because initCBCMes
     * splits it at index 4.
     */
    private String volume_date;


    /**
     * Last parsed server response, overwritten by whichever callback runs most recently; each
     * callback reads it straight after assigning it.
     */
    private Result result;
    private static final String TAG = "VolumeDetailActivity";
    /**
     * The five bucket lists are cleared in onResume and filled by dividData; their sizes are the
     * counts shown on screen.
     */
    List<CBCMes> data_cbcmes_sc = new ArrayList<>();
    List<CBCMes> data_cbcmes_wc = new ArrayList<>();
    List<CBCMes> data_cbcmes_dfby = new ArrayList<>();

    List<CBCMes> data_cbcmes_gb = new ArrayList<>();
    List<CBCMes> data_cbcmes_qt = new ArrayList<>();

    /**
     * Balance rows from GET_CUST_BALANCE, read only by the worker thread in upDateBalanceTODb.
     */
    List<CustBalance> data_cust_balance;
    /**
     * All rows of the volume. It is replaced from the database in checkData, by the downloaded
     * list in postUser/postUserGsf, and by a per-customer query in postUserExtro(String, int).
     */
    List<CBCMes> data_cbcmes;
    /**
     * Rows chosen for upload by getUpdateData/getUpdateDataGsf; UpdateSuccess later marks this
     * same list as uploaded, so it must not be replaced between those calls.
     */
    List<CBCMes> data_cbcmes_update ;

    List<CustReadMeter> data_cbcmes_update_rm = new ArrayList<>();

    List<CustReadMeterGsf> data_cbcmes_update_gsf = new ArrayList<>();
    List<CBCMes> data_cbcmes_balance;
    List<String> data_cbcmes_photo;
    List<UserInfoExtro> data_rele_info;
    List<UsetInfoExtro_2> data_extro;
    /**
     * Created with the activity. notice2325 reads its day before checkHasUploadData resets it to
     * today's midnight.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Holds a single entry, so the popup reports only position 0.
     */
    private String[] popwindow_data = new String[]{"删除"};
    private float min_progress = 1;
    private int min_id;
    String dir;
    /**
     * Shown by combineData. saveDb attaches a dismiss listener that starts upDateBalance, so
     * whichever path dismisses it also triggers the balance refresh.
     */
    ProgressDialog progressDialog;
    ProgressDialog balanceDialog;

    /**
     * Photo batches built by updateImg; each map goes from file name to file and is sent as one
     * multipart request.
     */
    List<Map> list_pic = new ArrayList<>();
    /**
     * Index of the photo batch in flight; it is reset by updateImg and also used in postImgUrl's
     * progress label.
     */
    private int batchIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_detail);
        // The three extras are read once here; onResume reuses them each time the screen returns.
        volume_no = getIntent().getStringExtra("volume_no");
        volume_name = getIntent().getStringExtra("volume_name");
        volume_date = getIntent().getStringExtra("volume_date");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dividData only appends, so the buckets are emptied before checkData reclassifies the
        // rows read fresh from the database, for example after CustListActivity has changed them.
        data_cbcmes_sc.clear();
        data_cbcmes_wc.clear();
        data_cbcmes_dfby.clear();
        data_cbcmes_gb.clear();
        data_cbcmes_qt.clear();
        checkData();
    }


    /**
     * 检查本地数据库是否存在抄表数据
     */
    private void checkData() {
        QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();
        qb.where(CBCMesDao.Properties.Volumeno.eq(volume_no)).build();
        data_cbcmes = qb.list();
        // greenDAO's list() returns an empty list rather than null when nothing matches, so size()
        // is the test for whether a local copy exists.
        if (data_cbcmes.size() <= 0) {//若不存在有询问是否进行下载数据
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setTitle("抄表册");
            builder.setMessage("是否下载抄表册？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The download request is asynchronous and ifDownload is set right after it is
                    // issued, before any callback runs on the UI thread. dividData and
                    // noticeUpdateDate therefore see it as true for this download.
                    getDataByUrl();
                    ifDownload=true;
                    Config.FirstReadMeter = false;
                    // The download time in milliseconds is stored per volume; postUrlUpdate reads
                    // it back under the same key, with 0 if it was never stored.
                    Config.setValue(Config.MeterLoadTime+volume_no,System.currentTimeMillis());//存储当前册的下载时间
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without local rows there is nothing to show, so declining the download
                    // closes the screen.
                    finish();
                    overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
                }
            });
            // With the dialog not cancelable, the user must choose one of the two buttons.
            builder.setCancelable(false);
            builder.show();
        } else {//若存在,更新数据,不询问是否更新
            if (Config.FirstReadMeter) {//若第一次进来则更新余量
                // The balance refresh runs asynchronously, and its callback ends in
                // noticeUpdateDate.
                upDateBalance();
                Config.FirstReadMeter = false;
            }
            checkHasUploadData();//检查是否存在未上传数据
            // This is cleared before dividData so that local rows of CBLB "1" volumes are bucketed
            // by their record type instead of all going to the unread bucket.
            ifDownload = false;
            dividData();
        }
    }

    /**
     * 检查是否存在未上传数据
     */
    private void checkHasUploadData() {
        QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();
        // Only rows of this volume whose Scbz equals the literal "可上传" are checked; rows with any
        // other status never trigger the prompt.
        qb.where(CBCMesDao.Properties.Volumeno.eq(volume_no),CBCMesDao.Properties.Scbz.eq("可上传")).build();
        List<CBCMes> dataList = qb.list();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Read after the time fields are reset; those resets change only the time of day, so the
        // day of the month is still today's.
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);//获取当前时间的天数

        //当天零点的时间戳
        long currTimeMillis = calendar.getTimeInMillis();

        for (CBCMes info : dataList) {
            String updateTime = info.getTimecurrecord();
            // Timecurrecord holds epoch milliseconds as a decimal string, the same form that
            // getUpdateData converts into a date.
            if (Long.parseLong(updateTime) >= currTimeMillis) {
                //当天录入的数据不提示
            } else {
                //未上传
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.dialog_warning);
                // On the 23rd, 24th and 25th the prompt also asks for same-day upload; any other
                // day gets the shorter text.
                if (dayOfMonth == 23 || dayOfMonth == 24 || dayOfMonth == 25) {
                    builder.setMessage("有抄表数据未上传，请上传后再进行抄表工作，如在25号进行抄表，请于当天上传，否则会造成数据错误或丢失");
                } else {
                    builder.setMessage("有抄表数据未上传，请上传后再进行抄表工作");
                }

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting starts the same upload path as the upload button, including
                        // its check on the download time.
                        postUrlUpdate();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                // At most one prompt is shown, however many old rows are found.
                break;
            }
        }
    }

    /**
     * True only after the user accepts a download in checkData and false once local rows are
     * found. It is read by noticeUpdateDate and dividData.
     */
    private boolean ifDownload = false;

    /**
     * 判断是否是从新下载的数据,若是则警告
     */
    private void noticeUpdateDate() {
        // Only a freshly downloaded volume gets the upload-deadline reminder. Both branches of
        // upDateBalance lead here, so the reminder comes after the balance attempt.
        if (ifDownload) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setMessage("温馨提示：请于每月25号前上传抄表数据，否则会造成数据丢失");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * 更新用户余量
     */
    private void upDateBalance() {
        // The balance request is scoped by volume, company and user.
        OkHttpUtils.get().url(Urls.GET_CUST_BALANCE)
                .addParams("volumeno", volume_no)
                .addParams("compcode", Config.COMPCODE)
                .addParams("userid", Config.USERID)
                .build().execute(new MyStringCallback(this, "更新总购气量...", false) {
            @Override
            public void onResponse(String response, int id) {
                result = new Result(response);
                // A code of 1 means success here. Any other code skips the database update but
                // still runs noticeUpdateDate before the toast.
                if (result.getCode() == 1) {
                    data_cust_balance = new Gson().fromJson(result.getJosn(), new TypeToken<List<CustBalance>>() {
                    }.getType());
                    upDateBalanceTODb();
                } else {
                    noticeUpdateDate();//未更新用户剩余气量,是否存在数据,是否警告
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        Toast.makeText(VolumeDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VolumeDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 更新用户余量到本地数据库
     */
    private void upDateBalanceTODb() {
        // The dialog is modal and not cancelable, so the screen stays blocked until the worker
        // thread posts back to the UI thread.
        balanceDialog = new ProgressDialog(this);
        balanceDialog.setMessage("正在更新数据库...");
        balanceDialog.setCanceledOnTouchOutside(false);
        balanceDialog.setCancelable(false);
        balanceDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();
                // The query is compiled once with a placeholder custcode and rebound per customer
                // through setParameter(0, …). It is built inside the worker thread, the same
                // thread that runs it.
                Query<CBCMes> query = qb.where(CBCMesDao.Properties.Custcode.eq("")).build();
                List<CBCMes> cbcMes;
                for (int i = 0; i < data_cust_balance.size(); i++) {
                    query.setParameter(0, data_cust_balance.get(i).getCustcode());
                    cbcMes = query.list();
                    if (cbcMes == null) {
                        continue;
                    }
                    for (int j = 0; j < cbcMes.size(); j++) {
                        // Every row with the same custcode gets the same two balances, for example
                        // several meters of one customer.
                        cbcMes.get(j).setQtyBalance(data_cust_balance.get(i).getQtyBalance());
                        cbcMes.get(j).setQtyMeterBalance(data_cust_balance.get(i).getQtyMeterBalance());
                    }
                    // Each customer's rows are written in their own transaction, so an error
                    // part-way leaves earlier customers updated.
                    getCBCMesDao().updateInTx(cbcMes);
                    Log.i("TAG", "第" + i + "组，用户总购气量已更新");
                }
                // Dismissing the dialog and building the reminder dialog in noticeUpdateDate both
                // touch views, so they go back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (balanceDialog != null) {
                            balanceDialog.dismiss();
                        }
                        noticeUpdateDate();//更新用户余量,是否存在数据,是否警告
                    }
                });
            }
        }).start();
    }


    /**
     * 每月23至25号提示当天上传抄表数据
     */
    private void notice2325() {
        // Uses the calendar field set when the activity was created. initView calls this from
        // onCreate, before onResume runs checkHasUploadData and resets the field.
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);//获取当前时间的天数
        if (dayOfMonth == 23 || dayOfMonth == 24 || dayOfMonth == 25) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setMessage("如在25号进行抄表，请于当天上传，否则会造成数据错误或丢失");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * 下载抄表册数据,并将信息更新
     */
    private void getDataByUrl() {
        // Config.CBLB "0" selects the user endpoint and any other value selects the GSF endpoint.
        // Both continue with postReleInfo on success.
        if (Config.CBLB.equals("0")) {
            postUser();
        } else {
            postUserGsf();
        }
    }

    /**
     * The same as postUser except for the URL. On a failed code, showNoticeDialog closes the
     * screen once the user confirms.
     */
    private void postUserGsf() {
        OkHttpUtils.get().url(Urls.DOWNLOAD_VOLUME_GSF)
                .addParams("volumeno", volume_no)
                .addParams("compcode", Config.COMPCODE)
                .build().execute(new MyStringCallback(this, "正在下载抄表册...", false) {
            @Override
            public void onResponse(String response, int id) {
                result = new Result(response);
                if (result.getCode() == 1) {
                    // The parsed list replaces data_cbcmes wholesale; these rows are not yet in
                    // the database, and combineData fills in their extra fields before saveDb
                    // inserts them.
                    data_cbcmes = new Gson().fromJson(result.getJosn(), new TypeToken<List<CBCMes>>() {
                    }.getType());
                    postReleInfo();
                } else {
                    String noticeMsg = "";
                    if (TextUtils.isEmpty(result.getMessage())) {
                        noticeMsg = "返回值有误";
                    } else {
                        noticeMsg = result.getMessage();
                    }
                    showNoticeDialog(noticeMsg);
                }
            }
        });
    }

    /**
     * On a failed code the chain ends in showNoticeDialog, which finishes the activity.
     */
    private void postUser() {
        OkHttpUtils.get().url(Urls.DOWNLOAD_VOLUME_USER)
                .addParams("volumeno", volume_no)
                .addParams("compcode", Config.COMPCODE)
                .build().execute(new MyStringCallback(this, "正在下载抄表册...", false) {
            @Override
            public void onResponse(String response, int id) {
                result = new Result(response);
                if (result.getCode() == 1) {
                    data_cbcmes = new Gson().fromJson(result.getJosn(), new TypeToken<List<CBCMes>>() {
                    }.getType());
                    postReleInfo();
                } else {
                    String noticeMsg = "";
                    if (TextUtils.isEmpty(result.getMessage())) {
                        noticeMsg = "返回值有误";
                    } else {
                        noticeMsg = result.getMessage();
                    }
                    showNoticeDialog(noticeMsg);
                }
            }
        });
    }

    /**
     * Second step of the download. On failure it only shows a toast, so nothing is inserted and no
     * progress dialog has been shown yet.
     */
    private void postReleInfo() {
        OkHttpUtils.get().url(Urls.QUERY_RELEVANCE_INFO)
                .addParams("volumeno", volume_no)
                .addParams("compcode", Config.COMPCODE)
                .build().execute(new MyStringCallback(this, "正在下载抄表册关联信息并插入数据库...", false) {
            @Override
            public void onResponse(String response, int id) {
                result = new Result(response);
                if (result.getCode() == 1) {
                    data_rele_info = new Gson().fromJson(result.getJosn(), new TypeToken<List<UserInfoExtro>>() {
                    }.getType());
                    combineData();
                } else {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        Toast.makeText(VolumeDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VolumeDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 合并抄表册和关联信息的两个表数据
     */
    private void combineData() {
        // The dialog is not cancelable. It is dismissed either by saveDb's empty-volume branch or
        // by postUserExtro's onAfter, and either dismissal starts upDateBalance.
        progressDialog = new ProgressDialog(VolumeDetailActivity.this);
        progressDialog.setMessage("正在插入数据库...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        threadInsertDB = new Thread(new Runnable() {
            @Override
            public void run() {
                // Matching is by custcode over all pairs, which costs rows × relevance entries
                // comparisons. If two relevance entries share a custcode, the later one's values
                // win.
                for (int i = 0; i < data_rele_info.size(); i++) {
                    for (int j = 0; j < data_cbcmes.size(); j++) {
                        if (data_rele_info.get(i).getCustcode().equals(data_cbcmes.get(j).getCustcode())) {
                            data_cbcmes.get(j).setMeterType(data_rele_info.get(i).getMeterType());
                            data_cbcmes.get(j).setContrNo(data_rele_info.get(i).getContrNo());
                            data_cbcmes.get(j).setQtyBalance(data_rele_info.get(i).getQtyBalance());
                            data_cbcmes.get(j).setQtyMeterBalance(data_rele_info.get(i).getQtyMeterBalance());
                            data_cbcmes.get(j).setBlance(data_rele_info.get(i).getBlance());
                            data_cbcmes.get(j).setBoiler(data_rele_info.get(i).getBoiler());
                            data_cbcmes.get(j).setIcSpace(data_rele_info.get(i).getIcSpace());
                        }
                    }
                }

                //设置该册的抄表月
                Calendar calendar = Calendar.getInstance();
                // On the 26th or later the reading month becomes the next month, and Calendar
                // rolls December over into January of the next year.
                if (calendar.get(Calendar.DATE) > 25) {//如果当前大于25，则是下个月
                    calendar.add(Calendar.MONTH, 1);
                }
                String new_YM = new SimpleDateFormat("yyyyMM").format(calendar.getTime());
                //更改CBCList中的月份
                QueryBuilder<CBCList> qb = getCBCListDao().queryBuilder();
                // The volume-list row is found by reading type, user and volume number; the new
                // month is written to the first match only, though every match is written back.
                qb.where(CBCListDao.Properties.Cblb.eq(Config.CBLB),
                        CBCListDao.Properties.Userid.eq(Config.USERID),
                        CBCListDao.Properties.Volumeno.eq(volume_no)).build();
                List<CBCList> data_list = qb.list();
                data_list.get(0).setNy(new_YM);
                LogUtil.i("更新CBCList中的月份:" + new Gson().toJson(data_list));
                getCBCListDao().updateInTx(data_list);

                for (int i = 0; i < data_cbcmes.size(); i++) {
                    // For CBLB "1" the record type is cleared, so the Scbz check below never
                    // applies and Scbz keeps its downloaded value.
                    if (Config.CBLB.equals("1")) {
                        data_cbcmes.get(i).setCurrecordtype(null);
                    }

                    data_cbcmes.get(i).setNy(new_YM);
                    // The composite key is custcode followed by meterseq, or by nothing when
                    // meterseq is null. For example custcode "A100" with meterseq "2" gives
                    // "A1002".
                    data_cbcmes.get(i).setCustcode_meterSeq(data_cbcmes.get(i).getCustcode() + (data_cbcmes.get(i).getMeterseq() == null ? "" : data_cbcmes.get(i).getMeterseq()));
                    // A row whose record type is non-empty and is neither "04" nor "11" is marked
                    // with the literal "不可上传", which keeps it out of the "可上传" upload queries.
                    if ((data_cbcmes.get(i).getCurrecordtype() != null && data_cbcmes.get(i).getCurrecordtype().length() != 0)
                            && !data_cbcmes.get(i).getCurrecordtype().equals("04") && !data_cbcmes.get(i).getCurrecordtype().equals("11")) {
                        data_cbcmes.get(i).setScbz("不可上传");//不是04或者11,则不可上传
                    }
                }
            }
        });
        // saveDb starts right after this thread starts, and its worker joins this thread before
        // inserting.
        threadInsertDB.start();
        saveDb();
    }

    /**
     * Set in combineData and joined by saveDb's worker, which orders the merge before the insert.
     */
    private Thread threadInsertDB;

    /**
     * Per-customer variant: it fetches one customer's extra info and writes the first returned
     * entry's status, gas use and spec into every local row with that custcode.
     */
    private void postUserExtro(final String custcode, final int i) {
        OkHttpUtils.get().url(Urls.GET_CUSTOMER_INFO)
                .addParams("userid", Config.USERID)
                .addParams("compcode", Config.COMPCODE)
                .addParams("custcode", custcode)
                .build().execute(new MyStringCallback() {
            @Override
            public void onResponse(String response, int id) {
                result = new Result(response);
                if (result.getCode() == 1) {
                    data_extro = new Gson().fromJson(result.getJosn(), new TypeToken<List<UsetInfoExtro_2>>() {
                    }.getType());
                    QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();//更新各项其他用户信息
                    qb.where(CBCMesDao.Properties.Custcode.eq(custcode)).build();
                    // data_cbcmes is replaced here by this customer's rows, which also changes the
                    // size used in onAfter below.
                    data_cbcmes = qb.list();
                    for (int i = 0; i < data_cbcmes.size(); i++) {
                        data_cbcmes.get(i).setCuststatus(data_extro.get(0).getCUSTSTATUS());
                        data_cbcmes.get(i).setGasuse(data_extro.get(0).getGASUSE());
                        data_cbcmes.get(i).setSpecid(data_extro.get(0).getSPECID());
                        getCBCMesDao().update(data_cbcmes.get(i));
                        LogUtil.i("客户信息已更新");
                    }
                } else {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        Toast.makeText(VolumeDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VolumeDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                // The dialog is closed only when the index passed in equals the last index of
                // data_cbcmes, as it stands when the request ends.
                if (i == data_cbcmes.size() - 1 && progressDialog != null) {//最后一笔请求结束时关闭进度条
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Volume-wide variant called at the end of saveDb: one request returns extra info for every
     * customer of the volume.
     */
    private void postUserExtro() {
        OkHttpUtils.get().url(Urls.GET_CUSTOMER_INFO_List)
                .addParams("compcode", Config.COMPCODE)
                .addParams("volumeno", volume_no)
                .build().execute(new MyStringCallback() {
            @Override
            public void onResponse(String response, int id) {
                result = new Result(response);

                if (result.getCode() == 1) {
                    data_extro = new Gson().fromJson(result.getJosn(), new TypeToken<List<UsetInfoExtro_2>>() {
                    }.getType());

                    // The update runs on its own thread, and onAfter does not wait for it. The
                    // progress dialog, and the balance refresh started by its dismissal, can
                    // therefore proceed while these updates are still being written.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<CBCMes> cbcMes;
                            QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();
                            Query<CBCMes> query = qb.where(CBCMesDao.Properties.Custcode.eq("")).build();
                            for (int i = 0; i < data_extro.size(); i++) {
                                // The query is compiled once and rebound per customer, as in
                                // upDateBalanceTODb. Each customer's rows are updated in one
                                // transaction.
                                query.setParameter(0, data_extro.get(i).getCUSTCODE());
                                cbcMes = query.list();
                                if (cbcMes == null) {
                                    continue;
                                }
                                for (int j = 0; j < cbcMes.size(); j++) {
                                    cbcMes.get(j).setCuststatus(data_extro.get(i).getCUSTSTATUS());
                                    cbcMes.get(j).setGasuse(data_extro.get(i).getGASUSE());
                                    cbcMes.get(j).setSpecid(data_extro.get(i).getSPECID());
                                }
                                getCBCMesDao().updateInTx(cbcMes);
                                LogUtil.i("第" + i + "组，客户信息已更新");
                            }
                        }
                    }).start();
                } else {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        Toast.makeText(VolumeDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VolumeDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                // Dismissal fires the listener set in saveDb, which starts upDateBalance. Clearing
                // the field afterwards makes later dismiss paths skip it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                LogUtil.i("saveDB请求结束");
            }
        });

    }

    /**
     * Waits on a worker thread for the merge, then inserts. While that runs, the UI thread
     * registers the dismiss listener and buckets the downloaded rows.
     */
    private void saveDb() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If interrupted, the trace is printed and the insert still follows.
                    threadInsertDB.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // An empty download shows a toast and dismisses the dialog; that dismissal still
                // starts upDateBalance through the listener below.
                if (data_cbcmes.size() <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VolumeDetailActivity.this, "抄表册没有数据", Toast.LENGTH_SHORT).show();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    try {
                        // The whole list is inserted in one transaction. If it throws, the trace
                        // is printed and the chain still continues to postUserExtro.
                        getCBCMesDao().insertInTx(data_cbcmes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // postUserExtro's request is started from the UI thread; its onAfter
                            // closes the progress dialog.
                            postUserExtro();//用户额外信息请求
                        }
                    });
                }
            }
        }).start();
        // The worker reaches the dialog only through runOnUiThread, which queues behind this
        // method, so the listener is in place before any dismissal.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                upDateBalance();
            }
        });
        // The rows are bucketed at once on the UI thread, using the list the merge thread is
        // working on.
        dividData();
    }

    /**
     * 根据状态分配抄表状态
     */
    private void dividData() {
        // A CBLB "1" volume that was just downloaded puts every row in the unread bucket.
        if (Config.CBLB.equals("1") && ifDownload) {//重新下载时全部归为未抄
            for (int i = 0; i < data_cbcmes.size(); i++) {
                data_cbcmes_wc.add(data_cbcmes.get(i));
            }
        } else {//根据编号分配
            for (int i = 0; i < data_cbcmes.size(); i++) {
                // Null, empty or "04" means unread; "01", "02" and "11" each have their own
                // bucket; any other code goes to the "other" bucket. For example "02" lands in
                // data_cbcmes_gb.
                if (data_cbcmes.get(i).getCurrecordtype() == null || (data_cbcmes.get(i).getCurrecordtype() != null && (data_cbcmes.get(i).getCurrecordtype().equals("04") || data_cbcmes.get(i).getCurrecordtype().length() == 0))) {
                    data_cbcmes_wc.add(data_cbcmes.get(i));
                } else if (data_cbcmes.get(i).getCurrecordtype().equals("01")) {
                    data_cbcmes_sc.add(data_cbcmes.get(i));
                } else if (data_cbcmes.get(i).getCurrecordtype().equals("02")) {
                    data_cbcmes_gb.add(data_cbcmes.get(i));
                } else if (data_cbcmes.get(i).getCurrecordtype().equals("11")) {
                    data_cbcmes_dfby.add(data_cbcmes.get(i));
                } else {
                    data_cbcmes_qt.add(data_cbcmes.get(i));
                }
            }
        }
        // The counts shown always follow the classification just made.
        initCBCMes();
    }

    /**
     * 根据各项数据填充抄表册信息
     */
    private void initCBCMes() {
        // The first four characters are shown as the year and the rest as the month.
        String year = volume_date.substring(0, 4);
        String month = volume_date.substring(4);
        tv_date.setText(year + "年" + month + "月");
        tv_volume_name.setText(volume_name);
        tv_volume_numb.setText(volume_no);
        // The total is the size of the whole row list, which the five bucket counts add up to.
        tv_yc.setText("" + data_cbcmes.size());
        tv_sc.setText("" + data_cbcmes_sc.size());
        // Zero is compared as text because the count was just written as a string.
        if (!tv_sc.getText().toString().equals("0")) {
            tv_sc.setTextColor(Color.RED);
        }
        tv_wc.setText("" + data_cbcmes_wc.size());
        if (!tv_wc.getText().toString().equals("0")) {
            tv_wc.setTextColor(Color.RED);
        }
        tv_gb.setText("" + data_cbcmes_gb.size());
        if (!tv_gb.getText().toString().equals("0")) {
            tv_gb.setTextColor(Color.RED);
        }
        tv_dfby.setText("" + data_cbcmes_dfby.size());
        if (!tv_dfby.getText().toString().equals("0")) {
            tv_dfby.setTextColor(Color.RED);
        }
        tv_qt.setText("" + data_cbcmes_qt.size());
        if (!tv_qt.getText().toString().equals("0")) {
            tv_qt.setTextColor(Color.RED);
        }
    }

    @Override
    public void initView() {
        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        imbt_top_right = (ImageButton) findViewById(R.id.bar_button_right);
        tv_top_title = (TextView) findViewById(R.id.titlebar_txt);

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_volume_name = (TextView) findViewById(R.id.tv_volume_name);
        tv_volume_numb = (TextView) findViewById(R.id.tv_volume_numb);
        tv_yc = (TextView) findViewById(R.id.tv_yc);

        tv_sc = (TextView) findViewById(R.id.tv_sc);
        tv_sc_detail = (TextView) findViewById(R.id.tv_sc_detail);

        tv_wc = (TextView) findViewById(R.id.tv_wc);
        tv_wc_detail = (TextView) findViewById(R.id.tv_wc_detail);

        tv_gb = (TextView) findViewById(R.id.tv_gb);
        tv_gb_detail = (TextView) findViewById(R.id.tv_gb_detail);


        tv_dfby = (TextView) findViewById(R.id.tv_dfby);
        tv_dfby_detail = (TextView) findViewById(R.id.tv_dfby_detail);

        tv_qt = (TextView) findViewById(R.id.tv_qt);
        tv_qt_detail = (TextView) findViewById(R.id.tv_qt_detail);

        ll_vd_sc = (LinearLayout) findViewById(R.id.ll_vd_sc);
        ll_vd_wc = (LinearLayout) findViewById(R.id.ll_vd_wc);
        ll_vd_gb = (LinearLayout) findViewById(R.id.ll_vd_gb);
        ll_vd_qt = (LinearLayout) findViewById(R.id.ll_vd_qt);
        ll_vd_dfby = (LinearLayout) findViewById(R.id.ll_vd_dfby);


        bt_update_volum = (Button) findViewById(R.id.bt_update_volum);


        // initDate must run before setListeners, because setListeners registers a handler on the
        // popup that initDate creates.
        initDate();
        setListeners();
        notice2325();//每月23至25号提示当天上传
    }

    @Override
    public void initDate() {
        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);

        tv_top_title.setText("抄表册详情");
        imbt_top_right.setVisibility(View.VISIBLE);
        // The popup is built here with the single-entry menu from popwindow_data.
        mypopupwindow = new MyPopUpWindow(VolumeDetailActivity.this, 120, 350);
        mypopupwindow.addItems(popwindow_data);
    }

    @Override
    public void setListeners() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mypopupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the delete confirmation and position 1 the upload confirmation.
                // With popwindow_data holding one entry, only position 0 is listed.
                switch (position) {
                    case 0:
                        showDialog();

                        break;
                    case 1:
                        showUpdateDialog();
                        break;
                }

            }
        });

        imbt_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mypopupwindow.showAsDropDown(imbt_top_right);
            }
        });

        bt_update_volum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateDialog();
            }
        });

        // Both the detail labels and the row layouts go to onClick, but onClick only acts on the
        // five row layout ids.
        tv_sc_detail.setOnClickListener(this);
        tv_wc_detail.setOnClickListener(this);
        tv_gb_detail.setOnClickListener(this);
        tv_dfby_detail.setOnClickListener(this);
        tv_qt_detail.setOnClickListener(this);

        ll_vd_sc.setOnClickListener(this);
        ll_vd_wc.setOnClickListener(this);
        ll_vd_gb.setOnClickListener(this);
        ll_vd_qt.setOnClickListener(this);
        ll_vd_dfby.setOnClickListener(this);
    }

    /**
     * Confirming runs postUrlUpdate; cancelling only closes the dialog.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        builder.setTitle("上传");
        builder.setMessage("确认上传抄表册？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postUrlUpdate();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Confirming removes the volume's database rows and its photo folder, then closes the screen.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        builder.setTitle("删除");
        builder.setMessage("确认删除抄表册？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDb();
                deletePhoto();
                finish();
                overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 上传数据
     */
    private void postUrlUpdate() {
        // Reads the per-volume download time stored in checkData; it is 0 if the volume was never
        // downloaded through this screen.
        long loadTime = Config.getLong(Config.MeterLoadTime+volume_no,0L);
        // When Config.isOverDate returns false for that time, the upload stops with a toast asking
        // the user to delete and re-download the volume.
        if(!Config.isOverDate(loadTime)){
            Toast.makeText(this, "该任务不属于本月任务，请删除当前任务，重新下载当月任务后再进行抄表上传工作", Toast.LENGTH_SHORT).show();
            return;//超时
        }

        // The same CBLB switch as the download: "0" uploads CustReadMeter records and anything
        // else uploads CustReadMeterGsf records.
        if (Config.CBLB.equals("0")) {
            getUpdateData();
        } else {
            getUpdateDataGsf();
        }
    }

    private void getUpdateData() {
        QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();
        qb.where(CBCMesDao.Properties.Volumeno.eq(volume_no), CBCMesDao.Properties.Scbz.eq("可上传")).build();
        // The result is kept in the field because UpdateSuccess later marks exactly these rows.
        data_cbcmes_update = qb.list();

        if (data_cbcmes_update.size() <= 0) {
            Toast.makeText(this, "没有可上传的数据", Toast.LENGTH_SHORT).show();

        } else {
            // Per-volume photo folder on external storage. updateImg, getPhoto and deletePhoto
            // build the same path.
            String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "MeterRead" + File.separator + Config.COMPCODE + File.separator + volume_no;
            File file = new File(filePath);
            // File.list() returns null when the folder is missing, and the loop then sends an
            // empty photo string.
            String[] photo = file.list();

            data_cbcmes_update_rm.clear();
            for (int i = 0; i < data_cbcmes_update.size(); i++) {
                CustReadMeter crm = new CustReadMeter();
                crm.setCUSTCODE(data_cbcmes_update.get(i).getCustcode());
                crm.setRECORDMONTH(data_cbcmes_update.get(i).getNy());
                crm.setCURRECORD(data_cbcmes_update.get(i).getCurrecord());
                crm.setCURRECORDTYPE(data_cbcmes_update.get(i).getCurrecordtype());
                // The stored epoch-millisecond string is formatted as "yyyy-MM-dd HH:mm:ss" in the
                // device's default time zone.
                crm.setTIMECURRECORD(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.valueOf(data_cbcmes_update.get(i).getTimecurrecord()))));
                crm.setCREATEBY(Config.USERID);
                crm.setCHGBY(Config.USERID);
                crm.setREASON(data_cbcmes_update.get(i).getReason());
                crm.setICSPACE(data_cbcmes_update.get(i).getIcSpace());
                String photo_name = "";
                if (photo != null && photo.length > 0) {
                    photo_name = getPhoto(photo, data_cbcmes_update.get(i).getCustcode());
                }
                Log.i("TAG", "photoname" + photo_name);
                // The PHONE field carries the '|'-joined server paths of this customer's photos
                // from getPhoto.
                crm.setPHONE(photo_name);
                data_cbcmes_update_rm.add(crm);
            }
            // The record list goes out as one JSON form parameter, "datalist".
            final String s = new Gson().toJson(data_cbcmes_update_rm);
            Log.i("TAG", "upData:" + s);
            postUrl(s);
        }

    }

    /**
     * Mirror of getUpdateData for the GSF upload: it queries the same rows, builds
     * CustReadMeterGsf records and posts to the GSF endpoint.
     */
    private void getUpdateDataGsf() {
        QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();
        qb.where(CBCMesDao.Properties.Volumeno.eq(volume_no), CBCMesDao.Properties.Scbz.eq("可上传")).build();
        data_cbcmes_update = qb.list();

        if (data_cbcmes_update.size() <= 0) {
            Toast.makeText(this, "没有可上传的数据", Toast.LENGTH_SHORT).show();
        } else {
            String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "MeterRead" + File.separator + Config.COMPCODE + File.separator + volume_no;
            File file = new File(filePath);
            String[] photo = file.list();

            data_cbcmes_update_gsf.clear();
            for (int i = 0; i < data_cbcmes_update.size(); i++) {
                CustReadMeterGsf crm = new CustReadMeterGsf();
                crm.setCUSTCODE(data_cbcmes_update.get(i).getCustcode());
                crm.setRECORDMONTH(data_cbcmes_update.get(i).getNy());
                crm.setCURRECORD(data_cbcmes_update.get(i).getCurrecord());
                crm.setCURRECORDTYPE(data_cbcmes_update.get(i).getCurrecordtype());
                crm.setTIMECURRECORD(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.valueOf(data_cbcmes_update.get(i).getTimecurrecord()))));
                crm.setCREATEBY(Config.USERID);
                crm.setCHGBY(Config.USERID);
                crm.setREASON(data_cbcmes_update.get(i).getReason());
                crm.setICSPACE(data_cbcmes_update.get(i).getIcSpace());
                // METERSEQ is the only field the GSF record has beyond the user record.
                crm.setMETERSEQ(data_cbcmes_update.get(i).getMeterseq());
                String photo_name = "";
                if (photo != null && photo.length > 0) {
                    photo_name = getPhoto(photo, data_cbcmes_update.get(i).getCustcode());
                }
                Log.i("TAG", "photoname" + photo_name);
                crm.setPHONE(photo_name);
                data_cbcmes_update_gsf.add(crm);
            }
            final String s = new Gson().toJson(data_cbcmes_update_gsf);
            LogUtil.i("TAG", "upData:" + s);
            postUrlGsf(s);
        }
    }

    /**
     * Posts the readings. Either outcome goes on to updateImg, but only success passes true, which
     * later lets UpdateSuccess mark the rows.
     */
    private void postUrl(final String s) {
        OkHttpUtils.post().url(Urls.UPLOAD_VOLUME_USER)
                .addParams("userid", Config.USERID)
                .addParams("datalist", s)
                .build()
                .execute(new MyStringCallback(this, "正在上传抄表册...", true) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            updateImg(true);
                            Toast.makeText(VolumeDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(VolumeDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(VolumeDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                            // After a failed data upload the photos are still sent, and the rows
                            // keep their "可上传" status.
                            updateImg(false);
                        }
                    }
                });
    }

    /**
     * 上传图片
     */
    private void updateImg(boolean flag) {
        // The batches are rebuilt from disk on every upload, so files renamed by an earlier
        // successful batch are left out.
        list_pic.clear();
        Map<String, File> map = new HashMap<>();
        String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "MeterRead" + File.separator + Config.COMPCODE + File.separator + volume_no;
        File file_all = new File(filePath);
        File[] files = file_all.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                if (!file.getName().contains(Config.loadFlag)) {//文件名带loadFlag的图片不再上传
                    map.put(file.getName(), file);
                }
                LogUtil.i("updateImg: 添加了" + i + "张图片");
                // A batch closes once it holds more than 3000 files. For example, 7000 eligible
                // files give batches of 3001, 3001 and 998.
                if (map.size() > 3000) {
                    list_pic.add(map);
                    map = new HashMap<>();
                    LogUtil.i("pic:map.clear");
                }
            }
            // The last, partial batch is added only if it holds at least one file.
            if (map.size() > 0) {
                list_pic.add(map);
            }
            LogUtil.i("list_map.size：" + list_pic.size());

            // Nothing to send means the data upload's outcome alone decides; with flag true the
            // rows are marked uploaded at once.
            if (list_pic.size() <= 0) {
                Log.d(TAG, "updateImg: 没有图片");
                if (flag)
                    UpdateSuccess();
            } else {
                // batchIndex is the index of the batch being sent. Batches go one after another from the
                // success callback, so a failed batch stops the chain and UpdateSuccess is not
                // reached.
                batchIndex = 0;
                postImgUrl(list_pic.get(0), flag);
            }
        } else if (flag)
            UpdateSuccess();
    }

    /**
     * The same as postUrl but against the GSF upload endpoint.
     */
    private void postUrlGsf(final String s) {
        OkHttpUtils.post().url(Urls.UPLOAD_VOLUME_GSF)
                .addParams("userid", Config.USERID)
                .addParams("datalist", s)
                .build()
                .execute(new MyStringCallback(this, "抄表册上传...", true) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            updateImg(true);
                            Toast.makeText(VolumeDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(VolumeDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(VolumeDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                            updateImg(false);
                        }
                    }
                });

    }

    private void postImgUrl(final Map map, final boolean flag) {

        // Year-month and day are read at the moment each batch is sent, so batches sent either
        // side of midnight go to different server folders.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        String year_month = formatter.format(Calendar.getInstance().getTime());
        SimpleDateFormat dayFormatter = new SimpleDateFormat("dd");
        String day = dayFormatter.format(Calendar.getInstance().getTime());
        // The server folder uses the date at upload time. getPhoto builds the same prefix from the
        // date when the data is prepared for the photos sent with it, and from the renamed file's
        // time (the upload time, kept by modifyPicName) for those uploaded before.
        dir = "/MeterRead/" + Config.COMPCODE + "/" + year_month + "/" + day;//dir，根据企业号，年月日分类上传
        Log.e(TAG, "dir: " + dir);
        // The signed parameters from MD5Utils.upSign are sent together with the target folder.
        Map<String, String> map_md5 = MD5Utils.upSign();
        map_md5.put("dir", dir);

        // Every file in the batch is attached under the form field "blob".
        PostFormBuilder formBuilder = OkHttpUtils.post().url(Urls.UPDATE_IMAGE).files("blob", map);

        // The label shows the zero-based index of the batch being sent. With three batches the
        // first reads (0/3).
        formBuilder.params(map_md5).build().execute(new MyStringCallback(VolumeDetailActivity.this, "正在上传图片(" + batchIndex + "/" + list_pic.size() + ")...", true, true) {
            @Override
            public void onResponse(String response, int id) {
                result = new Result(response);
                // Success here is judged by getCode1 equal to "200", not by getCode equal to 1 as
                // in the other callbacks.
                if (result.getCode1().equals("200")) {
                    PhotoWaterUtils.modifyPicName(map);
                    Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
                    // The next batch goes out only from this success branch, so the batches are
                    // strictly sequential.
                    batchIndex += 1;
                    if (batchIndex < list_pic.size()) {
                        postImgUrl(list_pic.get(batchIndex), flag);
                    } else if (flag)
                        UpdateSuccess();
                } else {
                    // A failed batch only shows a toast. No further batch is sent, and the rows
                    // stay unmarked.
                    Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 成功上传之后,更新上传标志
     */
    private void UpdateSuccess() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null entries are skipped, but the whole list, nulls included, is passed to
                // updateInTx.
                for (int i = 0; i < data_cbcmes_update.size(); i++) {
                    CBCMes cbcMes = data_cbcmes_update.get(i);
                    if (cbcMes != null) {
                        cbcMes.setScbz("已上传");
                    }
                }
                // The rows are written in one transaction on a background thread, and nothing on
                // screen is refreshed afterwards.
                getCBCMesDao().updateInTx(data_cbcmes_update);
                Log.i("TAG", "上传标志已批量更改为已上传");
                LogUtil.i(new Gson().toJson(data_cbcmes_update));
            }
        }).start();
    }

    /**
     * Builds the '|'-joined server paths of one customer's photos. Files not yet uploaded use
     * today's folder, which matches where postImgUrl will place them today.
     */
    private String getPhoto(String[] photo, String custcode) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        String year_month = formatter.format(Calendar.getInstance().getTime());
        SimpleDateFormat dayFormatter = new SimpleDateFormat("dd");
        String day = dayFormatter.format(Calendar.getInstance().getTime());
        String filePath = "/MeterRead/" + Config.COMPCODE + "/" + year_month + "/" + day + "/";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < photo.length; i++) {
            // A file belongs to the customer when its name begins with the custcode.
            if (photo[i].startsWith(custcode)) {
                String str = photo[i];
                String photoPath = filePath;
                if (str.contains(Config.loadFlag)) {//包含loadFlag字段,则去除
                    // An uploaded photo lies in the folder of the day it was uploaded.
                    Date loadDate = new Date(new File(Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "MeterRead" + File.separator + Config.COMPCODE + File.separator + volume_no, str).lastModified());
                    photoPath = "/MeterRead/" + Config.COMPCODE + "/" + formatter.format(loadDate) + "/" + dayFormatter.format(loadDate) + "/";
                    // The "_load" marker is cut out so the path names the file as it was uploaded.
                    str = str.replace("_load", "");
                }
                // For example, files "A1_x.jpg" and "A1_y_load.jpg" give today's prefix plus
                // "A1_x.jpg", then '|', then the modification day's prefix plus "A1_y.jpg".
                if (sb.length() == 0) {
                    sb.append(photoPath + str);
                } else {
                    sb.append("|");
                    sb.append(photoPath + str);
                }
            }
        }
        // The result is an empty string when no file name starts with the custcode.
        return sb.toString();
    }

    /**
     * Removes the volume's whole photo folder, recursively, through delete.
     */
    private void deletePhoto() {
        String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "kfappImage" + File.separator + "MeterRead" + File.separator + Config.COMPCODE + File.separator + volume_no;

        File file = new File(filePath);
        delete(file);
    }


    private void deleteDb() {
        // The readings are removed by volume number alone, and so is every CBCList row with that
        // number, whatever its user or reading type. Entities already loaded are not detached from
        // greenDAO's cache.
        DeleteQuery<CBCMes> readingsDelete = getCBCMesDao().queryBuilder().where(CBCMesDao.Properties.Volumeno.eq(volume_no)).buildDelete();
        DeleteQuery<CBCList> volumeDelete = getCBCListDao().queryBuilder().where(CBCListDao.Properties.Volumeno.eq(volume_no)).buildDelete();
        readingsDelete.executeDeleteWithoutDetachingEntities();
        volumeDelete.executeDeleteWithoutDetachingEntities();

    }

    /**
     * 删除文件
     */
    public static void delete(File file) {
        // Depth-first: a file is deleted directly, while a directory has its children deleted
        // before itself. A path that is neither a file nor a directory, such as a missing one, is
        // left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles() returns null on an I/O error; in that case, as with an empty folder, the
            // directory is deleted directly.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    @Override
    public void onClick(View v) {
        // Each row stores its bucket number in the count TextView's tag: unread 0, read 1, gb 2,
        // other 3, dfby 4. checkIsNull then passes it on as "tv_tag".
        int id = v.getId();
        if (id == R.id.ll_vd_sc) {
            tv_sc.setTag(1);
            checkIsNull(tv_sc);
        } else if (id == R.id.ll_vd_wc) {
            tv_wc.setTag(0);
            checkIsNull(tv_wc);
        } else if (id == R.id.ll_vd_gb) {
            tv_gb.setTag(2);
            checkIsNull(tv_gb);
        } else if (id == R.id.ll_vd_qt) {
            tv_qt.setTag(3);
            checkIsNull(tv_qt);
        } else if (id == R.id.ll_vd_dfby) {
            tv_dfby.setTag(4);
            checkIsNull(tv_dfby);
        }
    }

    private void checkIsNull(TextView tv) {
        // The count is tested as text; "0" means the bucket is empty, so a dialog is shown instead
        // of the list.
        if (tv.getText().toString().equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setMessage("没有数据");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            Intent intent = new Intent(this, CustListActivity.class);
            // The tag was set just before this call in onClick, so the cast to int finds an
            // Integer.
            intent.putExtra("tv_tag", (int) tv.getTag());
            intent.putExtra("volume_no", volume_no);
            baseStartActivity(this, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed so its window does not outlive the activity.
        if (mypopupwindow != null) {
            mypopupwindow.dismiss();
        }
    }

    /**
     * Used when a download fails. The dialog is not cancelable, and its only button finishes the
     * activity, which has no rows to show.
     */
    private void showNoticeDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        builder.setTitle("提醒");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
}
