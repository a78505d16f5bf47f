/*
 * Shows one inspection task's households, counted by result category from the local greenDAO
 * tables, and drives downloading, uploading, closing and deleting that task. On each resume it
 * reloads the task's SecurityCheckInfo rows by rwbh. With no rows it offers a download; otherwise
 * it warns about records still marked 可上传 from before today and sorts the rows by dotype into the
 * count views. An upload is a chain of callbacks: the server task status is checked, the
 * inspection photos go up in batches, then the record JSON is sent and the upload flags are set,
 * and the hazard photos and equipment JSON follow the same way. The fields data_checkinfo_update,
 * batchIndex, list_pic, list_pic_yh and map_yh carry state between these steps, and several steps
 * run on plain threads that post back to the UI thread. Closing is refused while any household is
 * unchecked or unsent, and deleting removes the task's rows and photo folders from the device.
 */
package com.fennefen.kfapp.activity.safecheck;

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
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.entity.SafeCheckQueryTotal;
import com.fennefen.kfapp.entity.SafeCheckState;
import com.fennefen.kfapp.entity.SafeCheckUserInfo;
import com.fennefen.kfapp.entity.SafeCheckYHUpload;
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
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.bravito.greendao.SecurityCheckEquip;
import my.bravito.greendao.SecurityCheckEquipDao;
import my.bravito.greendao.SecurityCheckInfo;
import my.bravito.greendao.SecurityCheckInfoDao;
import my.bravito.greendao.SecurityCheckTask;
import my.bravito.greendao.SecurityCheckTaskDao;

//安检任务详情：统计各类用户数量，右上角为（删除 和 结案）；有未检或未上传用户时不能结案。
public class SafeCheckDetailActivity extends BaseActivity implements Initialize, View.OnClickListener {

    private Button bt_top_left;
    private Button bt_top_right;
    private ImageButton imbt_top_right;
    private TextView tv_top_title;
    /**
     * Order matters here: setListeners maps popup position 0 to the delete dialog and position 1
     * to closing, so reordering this array without changing that switch swaps the two actions.
     */
    private String[] popwindow_data = {"删除", "结案"};//这是popwiondow的  东西

    private TextView tv_rwname, tv_rwbh;

    /**
     * Count views for the four buckets built by dividData. initCBCMes writes their sizes and
     * checkIsNull reads the text back, so a displayed "0" is what blocks opening the customer
     * list.
     */
    private TextView tv_hege, tv_weijian, tv_qt, tv_dfby;
    /**
     * Tappable rows around the counts; onClick maps each one to its count view and to a fixed tag
     * for the list screen.
     */
    private LinearLayout ll_sc_hg, ll_sc_wj, ll_sc_qt, ll_sc_dfby;
    private TextView tv_total;
    /**
     * Filled from the intent extras in onCreate. rwbh keys every query, request and photo folder
     * on this screen, and a non-null jiean marks the task as already closed.
     */
    private String rwbh, rwname, jiean;
    /**
     * All rows of this task, either loaded in checkData or replaced by the downloaded list in
     * getDataByUrl. The four lists below are buckets of it filled by dividData, and onResume
     * clears them so that repeated resumes never count a row twice.
     */
    List<SecurityCheckInfo> data_scc = new ArrayList<>();
    List<SecurityCheckInfo> data_scc_hg = new ArrayList<>();
    List<SecurityCheckInfo> data_scc_qt = new ArrayList<>();
    List<SecurityCheckInfo> data_scc_wj = new ArrayList<>();
    List<SecurityCheckInfo> data_scc_dfby = new ArrayList<>();
    private Button bt_update_safecheck;

    /**
     * Request objects rebuilt from data_checkinfo_update on each postUrlUpdate call, then
     * serialized as the datalist parameter.
     */
    List<SafeCheckUserInfo> data_checkinfo_update_cf = new ArrayList<>();//此处存放装数据的包装的
    /**
     * Rows flagged 可上传, loaded by checkHasUploadData or showUpdateDialog. The upload chain reads
     * this same list in updateImg, postUrlUpdate and UpdateSuccess, so it must be loaded before
     * postCheckState runs.
     */
    List<SecurityCheckInfo> data_checkinfo_update; // 这个存放字段的集合
    /**
     * Equipment rows of the task, reloaded on every getYHMes call.
     */
    List<SecurityCheckEquip> data_checkinfo_update_yh;

    List<SafeCheckYHUpload> data_checkinfo_update_yh_cf = new ArrayList<>();

    /**
     * Parsed response of whichever request answered last; each callback overwrites it before
     * reading it.
     */
    private Result result;

    /**
     * Server-side target folders for the inspection and hazard photo batches. updateImg and
     * updateYHImg set them from the company code and today's yyyyMM and dd.
     */
    private String dir;
    private String dir_yh;

    private int min_id;

    private MyPopUpWindow mypopupwindow;
    private static final String TAG = "SafeCheckDetailActivity";

    private  float min_progress = 1.0f;

    /**
     * Accumulator filled by search. updateYHImg clears it first, and whatever remains after the
     * last full batch is added to list_pic_yh as is.
     */
    private Map<String,File> map_yh = new HashMap<>();

    /**
     * Photo batches waiting to be uploaded: list_pic holds inspection photos and list_pic_yh holds
     * hazard photos. A batch is split off once a map passes 3000 entries.
     */
    private List<Map> list_pic = new ArrayList<>();
    private List<Map> list_pic_yh = new ArrayList<>();
    private int batchIndex = 0;//这个是 上传的次数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_detail);

        // The extras are read before initView because initDate uses rwbh, rwname and jiean to fill
        // the title bar.
        rwbh = getIntent().getStringExtra("rwbh");
        rwname = getIntent().getStringExtra("rwname");
        jiean= getIntent().getStringExtra("jiean");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The buckets are cleared here rather than in dividData. That way every return to this
        // screen, for example from the customer list, recounts from the database without doubling.
        data_scc.clear();
        data_scc_hg.clear();
        data_scc_qt.clear();
        data_scc_wj.clear();
        data_scc_dfby.clear();
        checkData();//检查数据
    }

    private void checkData() {    //这个检查用户人员的
        QueryBuilder<SecurityCheckInfo> qb = this.getSecurityCheckInfoDao().queryBuilder();
        qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh)).build();
        // Replaces the field's list with the query result, so from here on data_scc matches the
        // database for this task.
        data_scc = qb.list();
        if (data_scc.size() <= 0) {//没有数据的时候,需要弹出 dialog  询问是否需要下载任务
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setTitle("安检任务");
            builder.setMessage("暂无数据，是否下载安检任务？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getDataByUrl();//根据地址进行获取安检数据
                    // Cleared here because saveDb refreshes the balances itself after a download,
                    // so the next resume that finds data does not fetch them a second time.
                    Config.FirstSafeCheck = false;
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    SafeCheckDetailActivity.this.overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);//退出动画效果，back的
                }
            });
            // Not cancelable: the user must either download or leave, since the screen has nothing
            // to show without rows.
            builder.setCancelable(false);
            builder.show();
        } else {//安检用户数据已经下载了，需要进行验证 未上传用户以及 更新总购气量数据
            // Config.FirstSafeCheck is a shared static flag. The balance refresh runs only while
            // it is true, and the refresh clears it.
            if (Config.FirstSafeCheck) {
                upDateBalance();
                Config.FirstSafeCheck = false;
            }
            // The stale-upload warning is raised before the counts are drawn; both steps work on
            // the freshly loaded rows.
            checkHasUploadData();
            dividData();
        }
    }

    /**
     * 检验是否有未上传的安检数据  上传标志为可上传状态,需要提示用户
     */
    private void checkHasUploadData() {
        QueryBuilder<SecurityCheckInfo> qb = this.getSecurityCheckInfoDao().queryBuilder();
        // Only rows flagged 可上传 matter here: results recorded on the device but not yet sent.
        qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                SecurityCheckInfoDao.Properties.Scbz.eq("可上传")).build();
        data_checkinfo_update = qb.list();

        //创建一个时间格式的对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//进行时间判断
        //创建一个日历对象
        Calendar calendar = Calendar.getInstance();//获取系统时间的方法
        //设置时间为当前系统的时间
        calendar.setTime(new Date());//设置系统 calendar 的 具体时间，
        //小时设为0
        calendar.set(Calendar.HOUR_OF_DAY, 0);//将日历中制定的值有指定的时间进行设置
        //分钟
        calendar.set(Calendar.MINUTE, 0);
        //秒
        calendar.set(Calendar.SECOND, 0);
        // Midnight at the start of today, local time. For example, a record stamped 23:59:59 on
        // the previous day parses to a time before this and triggers the prompt, while one stamped
        // 08:00 today does not.
        Date currZeroDate = calendar.getTime();

        // At most one prompt is shown, because the loop breaks after the first stale record.
        // Timestamps that cannot be parsed are printed and skipped, so they never trigger the
        // prompt.
        for (SecurityCheckInfo info : data_checkinfo_update) {
            String updateTime = info.getUpdatetime();
            try {
                Date updateDate = sdf.parse(updateTime);
                if (updateDate.before(currZeroDate)) {
                    //1，创建dialog的作用
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    //2，这是初始化dialog的导入，右上角的图片
                    builder.setIcon(R.drawable.dialog_warning);
                    //这是ieaDIalog的内容
                    builder.setMessage("有安检数据未上传，请上传后再进行安检工作");
                    //这是确定 dialog 按钮 并将dialog进行关闭,传PostCheckState类
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming starts the upload chain directly with
                            // data_checkinfo_update as loaded above, skipping the confirm dialog
                            // of showUpdateDialog.
                            postCheckState();
                            dialog.dismiss();
                        }
                    });
                    //这是取消按钮，将弹出的dialog进行置灰的取消操作（dismiss）
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    //这声明显示dialog（）
                    builder.show();
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从服务器获取总购气量，更新本地结余
     */
    private void upDateBalance() {
        // Fetches the current balances of every customer in the task. The list lands in
        // data_cust_balance and is written to the database on a background thread.
        OkHttpUtils.get().url(Urls.GET_CUST_BALANCE).addParams("rwbh", rwbh)
                .addParams("compcode", Config.COMPCODE)
                .addParams("userid", Config.USERID)
                .build()
                .execute(new MyStringCallback(this, "更新总购气量...", false) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            data_cust_balance = new Gson().fromJson(result.getJosn(), new TypeToken<List<CustBalance>>() {
                            }.getType());
                            upDateBalanceTODb();
                        } else {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(SafeCheckDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SafeCheckDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void upDateBalanceTODb() {
        // A modal, non-cancelable dialog that stays up until the background loop posts its
        // dismissal.
        balanceDialog = new ProgressDialog(this);
        balanceDialog.setMessage("正在更新数据库...");
        balanceDialog.setCanceledOnTouchOutside(false);
        balanceDialog.setCancelable(false);
        balanceDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<SecurityCheckInfo> qb = getSecurityCheckInfoDao().queryBuilder();
                // Custcode gets an empty placeholder so that one compiled query can be reused.
                // Parameter 0 is rwbh, and parameter 1 is overwritten with each customer code
                // inside the loop.
                qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh), SecurityCheckInfoDao.Properties.Custcode.eq(""));
                Query<SecurityCheckInfo> query = qb.build();
                for (int i = 0; i < data_cust_balance.size(); i++) {
                    query.setParameter(1, data_cust_balance.get(i).getCustcode());//按用户编号查询
                    SecurityCheckInfo securityCheckInfo = query.unique();//本地没有的用户不处理
                    if (securityCheckInfo != null) {
                        // Only the two balance fields change. Each row is updated on its own, not
                        // in one transaction.
                        securityCheckInfo.setQtyBalance(data_cust_balance.get(i).getQtyBalance());
                        securityCheckInfo.setQtyMeterBalance(data_cust_balance.get(i).getQtyMeterBalance());
                        getSecurityCheckInfoDao().update(securityCheckInfo);
                    }
                }
                // Dialogs may only be touched on the UI thread, hence the hop back to dismiss this
                // one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (balanceDialog != null) {
                            balanceDialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    //下载安检用户数据
    private void getDataByUrl() {
        // On success the response replaces data_scc, the equipment download starts, and the rows
        // are flagged, saved and bucketed. On failure showNoticeDialog closes the screen after the
        // user presses OK.
        OkHttpUtils.get().url(Urls.DOWN_SECURITY_CHECK_USER)//这是下载数据的功能
                .addParams("rwbh", rwbh)
                .addParams("compcode", Config.COMPCODE)
                .addParams("userid", Config.USERID)
                .build()
                .execute(new MyStringCallback(this, "正在下载抄表册...", false) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            data_scc = new Gson().fromJson(result.getJosn(), new TypeToken<List<SecurityCheckInfo>>() {
                            }.getType());
                            //需要下载设备设施数据，并且存进本地数据库
                            getYHmess();
                            // Runs without waiting for the equipment download; the two saves go to
                            // different tables.
                            combineData();
                        } else {
                            String noticeMsg;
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

    //下载设备设施数据并保存到本地数据库
    private void getYHmess() {
        // Equipment list for the task. Unlike the other requests here, it sends no userid.
        OkHttpUtils.get().url(Urls.DOWN_RQJSBJSS)
                .addParams("rwbh", rwbh)
                .addParams("compcode", Config.COMPCODE)
                .build()
                .execute(new MyStringCallback(this, "正在下载设备设施...", false) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            data_euqip = new Gson().fromJson(result.getJosn(), new TypeToken<List<SecurityCheckEquip>>() {
                            }.getType());
                            saveEquipTODB();
                        } else {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(SafeCheckDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SafeCheckDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

    }


    private void saveEquipTODB() {
        // An empty list starts no thread and writes nothing.
        if (data_euqip.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < data_euqip.size(); i++) {
                        // The primary key is the plain concatenation of task, customer and
                        // equipment type. For example, rwbh R1, custcode C9 and sblx S2 give
                        // R1C9S2, so two rows sharing all three values clash on insert.
                        data_euqip.get(i).setPrimKey(data_euqip.get(i).getRwbh() + data_euqip.get(i).getCustcode() + data_euqip.get(i).getSblx());
                    }
                    try {
                        // Exceptions are printed and reported to the user. The task goes on
                        // without equipment rows, and nothing retries.
                        getSecurityCheckEquipDao().insertInTx(data_euqip);
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SafeCheckDetailActivity.this, "设备设施保存失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // Logged whether or not the insert succeeded.
                    LogUtil.i("SafeCheckDetailActivity", "批量插入设备信息");
                }
            }).start();
        }
    }

    //如果 dotype 不是(04 和 02) 就需要区分一下不可上传,这个部分是接收用户端获取的 检查结果的类型

    private void combineData() {
        // Downloaded rows that already carry a result code other than 02 or 04 are flagged 不可上传,
        // so the 可上传 queries never pick them up. Rows with a null or empty dotype, or with code 02
        // or 04, keep the flag the server sent.
        for (int i = 0; i < data_scc.size(); i++) {
            if(data_scc.get(i).getDotype()!= null&&data_scc.get(i).getDotype().length()!=0) {

                if (!(data_scc.get(i).getDotype().equals("04") || data_scc.get(i).getDotype().equals("02")))//注意对类型的处理比如这里的是对 02 和 04 的处理
                {
                    data_scc.get(i).setScbz("不可上传");
                }
            }
        }

        saveDb();//存入数据库
    }

    /**
     * Held in fields so that the UI-thread runnables posted by the background threads can dismiss
     * them.
     */
    ProgressDialog progressDialog; ProgressDialog balanceDialog;

    private void saveDb() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在插入数据库...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();//显示进度

        new Thread(new Runnable() {
            @Override
            public void run() {

                // An empty download only shows a toast. The dialog is still dismissed and the
                // balances are still refreshed below.
                if (data_scc.size() <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SafeCheckDetailActivity.this, "安检任务没有数据", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Insert failures are only printed; the counts on screen still come from
                    // data_scc in memory.
                    try {
                        getSecurityCheckInfoDao().insertInTx(data_scc);//进行批量插入
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Posted after the insert finishes, so the balance update reads rows that are
                // already stored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {//关闭进度条
                            progressDialog.dismiss();
                        }
                        upDateBalance();//更新结余的信息以及总购气量
                    }
                });
            }
        }).start();
        // Runs at once on the UI thread from the in-memory list, without waiting for the insert.
        dividData();//数据分类处理
    }

    //按检查结果类型 dotype 对用户分类，dotype 为空的是未检
    private void dividData() {
        // Bucket rules: 00 goes to hg; 01, 02 and 03 go to qt; 04 goes to dfby; null or empty goes
        // to wj. Any other non-empty code lands in no bucket, so the four counts can add up to
        // less than the total. Example: codes 00, 02, 03, empty and 09 give hg 1, qt 2, wj 1, dfby
        // 0 and a total of 5.
        for (int i = 0; i < data_scc.size(); i++) {
            if (data_scc.get(i).getDotype()!= null && data_scc.get(i).getDotype().length() != 0) {
                if (data_scc.get(i).getDotype().equals("00")) {
                    data_scc_hg.add(data_scc.get(i));
                } else if (data_scc.get(i).getDotype().equals("01")) {
                    data_scc_qt.add(data_scc.get(i));
                } else if (data_scc.get(i).getDotype().equals("02")) {
                    data_scc_qt.add(data_scc.get(i));
                } else if (data_scc.get(i).getDotype().equals("03")) {
                    data_scc_qt.add(data_scc.get(i));
                } else if (data_scc.get(i).getDotype().equals("04")) {
                    data_scc_dfby.add(data_scc.get(i));
                }
            } else {
                data_scc_wj.add(data_scc.get(i));
            }
        }
        initCBCMes();

    }

    List<SafeCheckQueryTotal> data_query_total;


    //查询服务器上各类用户数量，检验安检驳回状态

    private void checkReject() {
        // Posts only the task number and expects the per-category totals in the first element of
        // the returned list.
        OkHttpUtils.post().url(Urls.QUERY_TOTAL_BYRWBH)
                .addParams("rwbh", rwbh)
                .build()
                .execute(new MyStringCallback(this, "正在检验安检驳回状态...", false) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            data_query_total = new Gson().fromJson(result.getJosn(), new TypeToken<List<SafeCheckQueryTotal>>() {
                            }.getType());
                            check_result_data();
                        } else {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(SafeCheckDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SafeCheckDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void check_result_data() {
        // The server splits the qt bucket into three counts, so they are summed before comparing.
        // For example, BHG 1, JJ 2 and WRZ 0 give 3, which matches a local qt list of 3 entries.
        int qt = data_query_total.get(0).getBHG() + data_query_total.get(0).getJJ()
                + data_query_total.get(0).getWRZ();
        // Only element 0 is read. All four counts must match for the screen to simply redraw; any
        // difference fetches the returned users instead.
        if (data_query_total.get(0).getHG() == data_scc_hg.size()
                && data_query_total.get(0).getWJ() == data_scc_wj.size()
                && data_query_total.get(0).getDFBY() == data_scc_dfby.size()
                && qt == data_scc_qt.size()) {
            initCBCMes();//最后的处理
        } else {
            postUrl_ForBackUser();
        }

    }

    List<SecurityCheckInfo> data_query_back;

    //获取安检驳回用户
    private void postUrl_ForBackUser() {
        // Fetches this task's users again, with company code and user id, into data_query_back.
        OkHttpUtils.post().url(Urls.DOWN_SECURITYCHECK_USER_FORBACK)
                .addParams("rwbh", rwbh)
                .addParams("compcode", Config.COMPCODE)
                .addParams("userid", Config.USERID)
                .build()
                .execute(new MyStringCallback(this, "正在获取安检驳回用户...", false) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            data_query_back = new Gson().fromJson(result.getJosn(), new TypeToken<List<SecurityCheckInfo>>() {
                            }.getType());
                            updateBackUser();
                        } else {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(SafeCheckDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SafeCheckDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void updateBackUser() {
    }

    /**
     * 把数据汇总到tv上面
     */
    private void initCBCMes() {
        // The total is the size of data_scc, counted separately from the four buckets.
        tv_total.setText("" + data_scc.size());
        tv_hege.setText("" + data_scc_hg.size());
        tv_weijian.setText("" + data_scc_wj.size());
        tv_qt.setText("" + data_scc_qt.size());
        tv_dfby.setText("" + data_scc_dfby.size());
        changeColor(tv_hege);
        changeColor(tv_weijian);
        changeColor(tv_qt);
        changeColor(tv_dfby);
    }

    private void changeColor(TextView countView) {  //用来设置页面的数据字体颜色
        // Compares the text just written by initCBCMes, so any non-zero count turns red; nothing
        // here sets the color back.
        if (!countView.getText().toString().equals("0")) {
            countView.setTextColor(Color.RED);
        }
    }

    @Override
    public void initView() {
        // Binds the title bar, count views, detail labels and rows first, because initDate and
        // setListeners use them right after.
        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        bt_top_right = (Button) findViewById(R.id.bar_button_right_2);
        imbt_top_right = (ImageButton) findViewById(R.id.bar_button_right);
        tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
        tv_rwname = (TextView) findViewById(R.id.tv_rwname);
        tv_rwbh = (TextView) findViewById(R.id.tv_rwbh);
        tv_hege = (TextView) findViewById(R.id.tv_hege);
        tv_weijian = (TextView) findViewById(R.id.tv_weijian);
        tv_qt = (TextView) findViewById(R.id.tv_qt);
        tv_dfby = (TextView) findViewById(R.id.tv_dfby);
        tv_total = (TextView) findViewById(R.id.tv_total);

        tv_dfby_detail = (TextView) findViewById(R.id.tv_dfby_detail);
        tv_qt_detail = (TextView) findViewById(R.id.tv_qt_detail);
        tv_weijian_detail = (TextView) findViewById(R.id.tv_wj_detail);
        tv_hege_detail = (TextView) findViewById(R.id.tv_hg_detail);

        ll_sc_hg = (LinearLayout) findViewById(R.id.ll_sc_hg);
        ll_sc_wj = (LinearLayout) findViewById(R.id.ll_sc_wj);
        ll_sc_qt = (LinearLayout) findViewById(R.id.ll_sc_qt);
        ll_sc_dfby = (LinearLayout) findViewById(R.id.ll_sc_dfby);
        bt_update_safecheck = (Button) findViewById(R.id.bt_update_safecheck);
        initDate();
        setListeners();
    }

    @Override
    public void initDate() {
        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);
        // Any non-null jiean extra, whatever its text, counts as closed. In that case only the
        // plain delete button shows, and the popup menu holding the close entry stays hidden.
        if (jiean == null) {//这里是没有结案的时候的状态
            tv_top_title.setText("安检抄表册");
            imbt_top_right.setVisibility(View.VISIBLE);
        } else {
            tv_top_title.setText("安检抄表册[已结案]");
            bt_top_right.setVisibility(View.VISIBLE);
            bt_top_right.setText("删除");
        }

        mypopupwindow = new MyPopUpWindow(this, 240, 350);
        mypopupwindow.addItems(popwindow_data);
        tv_rwbh.setText(rwbh);
        tv_rwname.setText(rwname);
    }

    @Override
    public void setListeners() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeCheckDetailActivity.this.onBackPressed();
            }
        });

        mypopupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        //删除
                        showDialog();
                        break;
                    case 1:
                        //结案
                        showJieAn();
                        break;
                }
            }
        });

        // Visible only for closed tasks (see initDate); there it leads straight to the delete
        // confirmation.
        bt_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // Menu button shown for open tasks; it opens the delete/close popup below itself.
        imbt_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mypopupwindow.showAsDropDown(imbt_top_right);
            }
        });

        bt_update_safecheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            showUpdateDialog();
        }
        });

        // These labels and rows all route to onClick, which acts only on the four row ids.
        tv_dfby_detail.setOnClickListener(this);
        tv_weijian_detail.setOnClickListener(this);
        tv_qt_detail.setOnClickListener(this);
        tv_hege_detail.setOnClickListener(this);
        ll_sc_hg.setOnClickListener(this);
        ll_sc_wj.setOnClickListener(this);
        ll_sc_qt.setOnClickListener(this);
        ll_sc_dfby.setOnClickListener(this);
    }

    private void showJieAn() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        builder.setTitle("结案");
        builder.setMessage("确认结案？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes on OK either way; the close request is sent only when
                // checkJieAn finds nothing pending.
                if (checkJieAn()) {
                    postJieAn();
                }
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

    private boolean checkJieAn() {
        // Pending means an unchecked household in the in-memory wj bucket, or any stored row still
        // flagged 可上传.
        QueryBuilder<SecurityCheckInfo> qb = this.getSecurityCheckInfoDao().queryBuilder();
        qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                SecurityCheckInfoDao.Properties.Scbz.eq("可上传")).build();
        List<SecurityCheckInfo> list_jiean = qb.list();
        if (data_scc_wj.size() > 0 || list_jiean.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setMessage("该任务还有未检用户或未上传用户，不能结案");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // This warning is cancelable, unlike the other prompts on this screen.
            builder.show();
            return false;
        }
        return true;
    }

    private void postJieAn() {
        // On success the local task row is marked 已结案 and the title bar switches to the closed
        // layout without reopening the screen. A failure only shows a toast.
        OkHttpUtils.post().url(Urls.END_TASK)
                .addParams("compcode", Config.COMPCODE)
                .addParams("rwbh", rwbh)
                .build()
                .execute(new MyStringCallback(this, "正在结案...", false) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            Toast.makeText(SafeCheckDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            //更改状态，更新UI
                            QueryBuilder<SecurityCheckTask> qb = getT_security_check_taskDao().queryBuilder();
                            Query<SecurityCheckTask> query = qb.where(SecurityCheckTaskDao.Properties.Rwbh.eq(rwbh)).build();
                            SecurityCheckTask sct = query.unique();
                            // The stored task row is updated so that the closed state persists;
                            // this screen itself reads the closed state only from the jiean extra.
                            sct.setIsjiean("已结案");
                            getT_security_check_taskDao().update(sct);

                            tv_top_title.setText("安检抄表册[已结案]");
                            imbt_top_right.setVisibility(View.GONE);
                            bt_top_right.setVisibility(View.VISIBLE);
                            bt_top_right.setText("删除");
                            // The popup is dismissed because its menu button is now hidden.
                            mypopupwindow.dismiss();

                        } else {
                            if (!result.getMessage().equals("")) {
                                Toast.makeText(SafeCheckDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SafeCheckDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);//给AlertDialog左上角设置图标
        builder.setTitle("上传");
        builder.setMessage("确认上传抄表册？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reloads the 可上传 rows at confirm time, so the upload works on current data rather
                // than on what checkHasUploadData loaded earlier.
                QueryBuilder<SecurityCheckInfo> qb = getSecurityCheckInfoDao().queryBuilder();
                qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                        SecurityCheckInfoDao.Properties.Scbz.eq("可上传")).build();
                data_checkinfo_update = qb.list();

                if (data_checkinfo_update.size() <= 0) {
                    Toast.makeText(SafeCheckDetailActivity.this, "没有可上传的数据", Toast.LENGTH_SHORT).show();
                } else {
                    postCheckState();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);//只能点击按钮关闭对话框
        builder.show();
    }

    private void postCheckState() {
        // Gate for every upload: the server task status is read first, and only status 2 starts
        // updateImg.
        OkHttpUtils.post().url(Urls.QUERY_TASK_STATUS)
                .addParams("compcode", Config.COMPCODE)
                .addParams("rwbh", rwbh)
                .build()
                .execute(new MyStringCallback(this, "正在验证安检任务...", false) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            List<SafeCheckState> safeCheckState = new Gson().fromJson(result.getJosn(),
                                    new TypeToken<List<SafeCheckState>>() {
                                    }.getType());
                            // Only the first element is checked. Codes 0, 1 and 3 get a status
                            // message; any other code except 2 shows the dialog with no message.
                            if (!safeCheckState.get(0).getRwzt().equals("2")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SafeCheckDetailActivity.this);
                                builder.setIcon(R.drawable.dialog_warning);
                                switch (safeCheckState.get(0).getRwzt()) {
                                    case "0":
                                        builder.setMessage("安检任务计划中");
                                        break;
                                    case "1":
                                        builder.setMessage("安检任务派发中");
                                        break;
                                    case "3":
                                        builder.setMessage("安检任务已结案");
                                        break;
                                }
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                updateImg();
                            }
                        } else {
                            if (!result.getMessage().equals("")) {
                                Toast.makeText(SafeCheckDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SafeCheckDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    /**
     * Runs on a worker thread, since both callers start one. It builds one request object per
     * pending row and hands the JSON back to the UI thread. photoMap is only passed through, so
     * that UpdateSuccess can rename the photos that were sent.
     */
    private void postUrlUpdate(final Map<String,File> photoMap) {
        LogUtil.i("postUrlUpdate，Thread:"+Thread.currentThread().getName());
        String filePath = Environment.getExternalStorageDirectory().toString()
                + File.separator + "kfappImage"
                + File.separator + "SafeCheck"
                + File.separator + Config.COMPCODE
                + File.separator + rwbh;
        File file = new File(filePath);
        // Flat listing of the task's photo folder. It is null when the folder does not exist, and
        // then every ZPMC is empty.
        String[] photo = file.list();
        data_checkinfo_update_cf.clear();
        for (int i = 0; i < data_checkinfo_update.size(); i++) {
            SafeCheckUserInfo scui = new SafeCheckUserInfo();
            scui.setZT(data_checkinfo_update.get(i).getZt());
            scui.setDOTYPE(data_checkinfo_update.get(i).getDotype());
            scui.setPROBLEM(data_checkinfo_update.get(i).getProblem());
            scui.setDONAME(data_checkinfo_update.get(i).getDoname());
            scui.setBDS(data_checkinfo_update.get(i).getBds());
            scui.setUPDATETIME(data_checkinfo_update.get(i).getUpdatetime());
            scui.setYFDJ(data_checkinfo_update.get(i).getYfdj());
            scui.setYT(data_checkinfo_update.get(i).getYt());
            scui.setICYL(data_checkinfo_update.get(i).getIcyl());
            // Each record gets the time it is sent, separate from UPDATETIME, which is copied from
            // the row.
            scui.setDATAUPTIME(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            scui.setISXG(data_checkinfo_update.get(i).getIsxg());
            scui.setXGYY(data_checkinfo_update.get(i).getXgyy());
            scui.setNOTICENO(data_checkinfo_update.get(i).getNoticeno());
            scui.setYFBZ(data_checkinfo_update.get(i).getYhbz());
            scui.setAJCS(data_checkinfo_update.get(i).getAjcs());
            scui.setREPAIRFLAG(data_checkinfo_update.get(i).getRepairflag());
            scui.setYCYY(data_checkinfo_update.get(i).getYcyy());
            scui.setRWBH(data_checkinfo_update.get(i).getRwbh());
            scui.setCUSTCODE(data_checkinfo_update.get(i).getCustcode());
            String photo_name = "";
            if (photo != null && photo.length > 0) {
                photo_name = getPhotoName(photo,data_checkinfo_update.get(i).getCustcode(),"safecheck");
            }
            scui.setZPMC(photo_name);
            data_checkinfo_update_cf.add(scui);
            // One analytics event is sent per record before the upload request, so it is logged
            // even if the upload later fails.
            umengUpload(photo_name, scui);
        }

        final String s = new Gson().toJson(data_checkinfo_update_cf);


        // The request is started back on the UI thread, like every other request in this class.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("TAG","upData:" + s);//打印要上传的抄表册数据
                postUrl(s,photoMap);
            }
        });
    }

    /**
     * Builds the server-side names for one customer's photos. The prefix mirrors the dir sent with
     * the photo batches, using today's yyyyMM and dd, so ZPMC points to where postImgUrl put the
     * files. An unknown type leaves the prefix empty.
     */
    private String getPhotoName(String[] photo,String custcode,String type) {
        String filePath = "";
        String year_month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        String day = new SimpleDateFormat("dd").format(Calendar.getInstance().getTime());
        switch (type) {
            case "safecheck":
                filePath = "/SafeCheck" + "/" + Config.COMPCODE + "/" + year_month + "/" + day + "/";
                break;
            case "yh":
                filePath = "/SafeCheckYH" + "/" + Config.COMPCODE + "/" + year_month + "/" + day + "/";
                break;
        }
        StringBuffer sb = new StringBuffer();
        for(int i = 0;i<photo.length;i++){
            // Only names that start with the customer code and do not contain Config.loadFlag
            // count. Example: code C7 with files C7_1.jpg, C7_2.jpg and C8_1.jpg gives
            // /SafeCheck/<comp>/<yyyyMM>/<dd>/C7_1.jpg|/SafeCheck/<comp>/<yyyyMM>/<dd>/C7_2.jpg.
            // No match gives an empty string.
            if(photo[i].startsWith(custcode)){
                String str = photo[i];
                if(!str.contains(Config.loadFlag)) {
                    if(sb.length()!= 0){
                        sb.append("|");
                    }
                    sb.append(filePath + str);
                }
            }
        }
        return sb.toString();
    }

    private void postUrl(String s, final Map<String,File> photoMap) {
        // On success the flags are set and UpdateSuccess starts the hazard part of the chain. On
        // failure the chain stops with the rows still 可上传, so a later upload sends them again.
        OkHttpUtils.post().url(Urls.UPLOAD_SECURITY_CHECK)
                .addParams("userid", Config.USERID)
                .addParams("datalist", s)
                .build()
                .execute(new MyStringCallback(this, "正在上传用户信息...", true) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        if (result.getCode() == 1) {
                            UpdateSuccess(photoMap);
                            Toast.makeText(SafeCheckDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!result.getMessage().equals("")) {
                                Toast.makeText(SafeCheckDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SafeCheckDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void updateImg() {
        // Rebuilt on every upload so that batches from an earlier attempt are not sent again.
        list_pic.clear();
        String year_month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        String day = new SimpleDateFormat("dd").format(Calendar.getInstance().getTime());
        dir = "/SafeCheck" + "/" + Config.COMPCODE + "/" + year_month + "/" + day;
        Map<String,File> map = new HashMap<>();
        String filePath = Environment.getExternalStorageDirectory().toString()
                + File.separator + "kfappImage"
                + File.separator + "SafeCheck"
                + File.separator + Config.COMPCODE
                + File.separator + rwbh;
        File fileAll = new File(filePath);
        // listFiles returns null when the folder is missing; then only the records are sent, with
        // an empty photo map.
        File[] files = fileAll.listFiles();
        if(files == null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postUrlUpdate(map);
                }
            }).start();
            return;
        }
        int uploadPicCount = 0;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Each file is tested against every pending row. Names containing Config.loadFlag are
            // skipped; others are kept when they contain a row's customer code. Keys are file
            // names, so a file matching several rows is stored once.
            for(int j = 0; j < data_checkinfo_update.size();j++) {
                if(file.getName().contains(Config.loadFlag)){
                    //不上传
                }else if(file.getName().contains(data_checkinfo_update.get(j).getCustcode())) {
                    map.put(file.getName(), file);//添加该用户的照片
                    uploadPicCount ++;
                }
            }
            LogUtil.i("KDIS==========updateImg: 添加了" + uploadPicCount + "张图片");
            // Splits off a copy once the map passes 3000 entries, so a full batch holds 3001
            // photos. For example, 7000 matching files give batches of 3001, 3001 and 998.
            if (map.size() > 3000) {
                Map<String,File> batch = new HashMap<>();
                batch.putAll(map);
                list_pic.add(batch);
                map.clear();
                LogUtil.i("pic:map.clear");
            }
        }
        // Whatever is left after the last split becomes the final batch.
        if (  map.size()>0){
            list_pic.add(map);
            LogUtil.i("add last");
        }
        LogUtil.e("list_map.size:" + list_pic.size());
        // With no matching photo at all, the records are still sent, with an empty map.
        if (list_pic.size() <= 0) {//照片为0需要的代码
            LogUtil.i("SafeCheckDetailActivity", "updateImg: 没有图片");
            //没有图片的时候 也要进行上传抄表册信息
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postUrlUpdate(map);//等于零也要进行上传的动作
                }
            }).start();
        } else {
            // The chain starts at batch 0; postImgUrl's callback sends the remaining batches and
            // then the records.
            batchIndex = 0;
            postImgUrl(list_pic.get(0), dir,0);
        }

    }


    private void updateYHImg() {
        // Same layout as updateImg, but search walks subfolders and keeps every file that does not
        // contain Config.loadFlag, without matching customer codes.
        list_pic_yh.clear();
        String year_month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        String day = new SimpleDateFormat("dd").format(Calendar.getInstance().getTime());
        dir_yh = "/SafeCheckYH" + "/" + Config.COMPCODE + "/" + year_month + "/" + day;
        String filePath = Environment.getExternalStorageDirectory().toString()
                + File.separator + "kfappImage"
                + File.separator + "SafeCheckYH"
                + File.separator + Config.COMPCODE
                + File.separator + rwbh;


        map_yh.clear();

        File fileAll = new File(filePath);
        // search moves full batches into list_pic_yh itself and leaves the rest in map_yh.
        search(fileAll);

        if (map_yh.size() > 0) {
            list_pic_yh.add(map_yh);
        }
        LogUtil.i("list_map.size" + list_pic_yh.size());
        // With no hazard photos, the JSON is still sent when equipment rows exist. getYHMes
        // returns "0" when there are none, and then nothing is posted.
        if (list_pic_yh.size() <= 0) {
            if (!getYHMes().equals("0")) {
                postYH(getYHMes(),map_yh);
            }
        } else {
            batchIndex = 0;
            postImgUrl(list_pic_yh.get(0), dir_yh,1);
        }

    }

    //读取文件夹 及其子文件夹 照片
    private void search(File folder) {
        // Null for a missing folder, which ends that branch of the walk.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (int j = 0; j < files.length; j++) {
            if (!files[j].isDirectory()) {
                File file = files[j];
                if(!file.getName().contains(Config.loadFlag)) {
                    map_yh.put(file.getName(), file);
                }
                // Same 3000 threshold as updateImg, checked after each file.
                if (map_yh.size() > 3000) {
                    Map<String,File> batch = new HashMap<>();
                    batch.putAll(map_yh);
                    list_pic_yh.add(batch);
                    map_yh.clear();
                    LogUtil.i("pic:map.clear");
                }
            } else {
                // Recursion reaches the lb and sblx subfolders that getYHMes reads.
                search(files[j]);
            }
        }
    }

    /**
     * Uploads one batch of photos and starts the next from the callback. flag 0 is the inspection
     * chain over list_pic, flag 1 the hazard chain over list_pic_yh. Both share the field batchIndex as
     * the index of the batch in flight, so each chain resets it to 0 before its first call. A full
     * upload runs in this order: postCheckState, updateImg, inspection batches, postUrlUpdate,
     * postUrl, UpdateSuccess, updateYHImg, hazard batches, postYH. A failed batch shows a toast
     * and ends the chain, so neither later batches nor the records are sent.
     */
    private void postImgUrl( Map map, String dir,int flag) {
        // pic_type and count_pic only feed the progress text. batchIndex there is the number of
        // batches already done, so the first of three batches shows 0/3.
        String pic_type;int count_pic;
        if(flag== 1){
           pic_type = "隐患";
           count_pic = list_pic_yh.size();
       }else {
            pic_type = "安检";
            count_pic = list_pic.size();
        }
        // Each batch carries the signature parameters from MD5Utils.upSign plus the target folder;
        // the photos travel under the part name blob.
        Map<String, String> map_md5 = MD5Utils.upSign();
        map_md5.put("dir", dir);
        OkHttpUtils.post().url(Urls.UPDATE_IMAGE).files("blob", map)
                .params(map_md5)
                .build()
                .execute(new MyStringCallback(this, "正在上传"+pic_type+"图片("+batchIndex+"/"+count_pic+")...", true,true) {
                    @Override
                    public void onResponse(String response, int id) {
                        result = new Result(response);
                        // Success here means code1 equals 200, unlike the getCode() == 1 check
                        // used for the JSON requests.
                        if (result.getCode1().equals("200")) {
                            if(flag == 0) {
                                batchIndex++;
                                if (batchIndex < list_pic.size()) {
                                    postImgUrl(list_pic.get(batchIndex), dir, flag);
                                } else {
                                    // After the last batch, batchIndex equals the list size, so the
                                    // records are sent exactly once per chain.
                                    if (batchIndex == list_pic.size()) {
                                        // Merges all batches so that UpdateSuccess can rename
                                        // every photo that was sent.
                                        final Map<String,File> allPics = new HashMap<>();
                                        for (Map m : list_pic) {
                                            allPics.putAll(m);
                                        }

                                        // postUrlUpdate reads the photo folder and builds JSON, so
                                        // it runs off the UI thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                postUrlUpdate(allPics);
                                            }
                                        }).start();

                                    }
                                    // This toast appears as soon as the record upload has been
                                    // started, before its response arrives.
                                    Toast.makeText(activity, "安检图片上传成功", Toast.LENGTH_SHORT).show();
                                }
                            }else if(flag == 1){
                                batchIndex++;
                                if (batchIndex < list_pic_yh.size()) {
                                    postImgUrl(list_pic_yh.get(batchIndex), dir_yh, flag);
                                } else {
                                    Toast.makeText(activity, "隐患图片上传成功", Toast.LENGTH_SHORT).show();
                                    // The JSON is built after the photos are up. With no equipment
                                    // rows the photos stay uploaded, but no record is posted.
                                    String mes = getYHMes();
                                    if (!mes.equals("0")) {
                                        Map<String,File> allPics = new HashMap<>();
                                        for (Map m : list_pic_yh) {
                                            allPics.putAll(m);
                                        }
                                        postYH(mes,allPics);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Marks the sent rows 已上传 and renames their photos in the background, then starts the hazard
     * upload at once on the UI thread without waiting for that write.
     */
    private void UpdateSuccess(final Map<String,File> photoMap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every row in data_checkinfo_update is flagged and written in one transaction, so
                // later 可上传 queries in checkHasUploadData, checkJieAn and showUpdateDialog no
                // longer see them.
                for (int i = 0; i < data_checkinfo_update.size(); i++) {
                    SecurityCheckInfo securityCheckInfo = data_checkinfo_update.get(i);
                    if (securityCheckInfo != null) {
                        securityCheckInfo.setScbz("已上传");
                    }
                }
                getSecurityCheckInfoDao().updateInTx(data_checkinfo_update);
                PhotoWaterUtils.modifyPicName(photoMap);
                LogUtil.i(new Gson().toJson(data_checkinfo_update));
                LogUtil.i("TAG", "上传标志已更改为已上传");//修改上传的标志为已经上传的功能
            }
        }).start();
        updateYHImg();
    }

    private String getYHMes() {//组装隐患上传数据，没有隐患数据时返回"0"
        QueryBuilder<SecurityCheckEquip> qb = getSecurityCheckEquipDao().queryBuilder();
        qb.where(SecurityCheckEquipDao.Properties.Rwbh.eq(rwbh)).build();
        data_checkinfo_update_yh = qb.list();
        if (data_checkinfo_update_yh.size() <= 0) {
            return "0";
        } else {
            // Cleared first because this field list is reused by every call.
            data_checkinfo_update_yh_cf.clear();
            for (int i = 0; i < data_checkinfo_update_yh.size(); i++) {
                // Each equipment row reads its own lb/sblx folder under the task's hazard folder.
                // ZPMC still uses the flat /SafeCheckYH/<comp>/<yyyyMM>/<dd>/ prefix that the
                // batches were uploaded to.
                String filePath = Environment.getExternalStorageDirectory().toString()
                        + File.separator + "kfappImage"
                        + File.separator + "SafeCheckYH"
                        + File.separator + Config.COMPCODE
                        + File.separator + rwbh
                        + File.separator + data_checkinfo_update_yh.get(i).getLb()
                        + File.separator + data_checkinfo_update_yh.get(i).getSblx();
                File file = new File(filePath);
                String[] photo = file.list();
                SafeCheckYHUpload scyh = new SafeCheckYHUpload();
                scyh.setRWBH(data_checkinfo_update_yh.get(i).getRwbh());
                scyh.setCUSTCODE(data_checkinfo_update_yh.get(i).getCustcode());
                // Every row is stamped with the send time and the current user. YWSS, GZQD and
                // ZPADDR are always sent empty.
                scyh.setAJSJ(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                scyh.setAJRY(Config.USERID);
                scyh.setAJRYMC(Config.USER_NAME);
                scyh.setJLID(data_checkinfo_update_yh.get(i).getJlid());
                scyh.setLB(data_checkinfo_update_yh.get(i).getLb());
                scyh.setSBLX(data_checkinfo_update_yh.get(i).getSblx());
                scyh.setSBMC(data_checkinfo_update_yh.get(i).getSbmc());

                scyh.setYWZYDG(data_checkinfo_update_yh.get(i).getYwzydg());
                scyh.setSYQK(data_checkinfo_update_yh.get(i).getSyqk());
                scyh.setYWGJ(data_checkinfo_update_yh.get(i).getYwgj());
                scyh.setQMX(data_checkinfo_update_yh.get(i).getQmx());
                scyh.setYWSS("");
                scyh.setGZQD("");
                scyh.setLQBW(data_checkinfo_update_yh.get(i).getLqbw());
                scyh.setYWYD(data_checkinfo_update_yh.get(i).getYwyd());
                scyh.setWAJSM(data_checkinfo_update_yh.get(i).getWajsm());
                scyh.setBZ(data_checkinfo_update_yh.get(i).getBz());
                scyh.setZPADDR("");

                String photo_name = "";
                if (photo != null && photo.length > 0) {
                    photo_name = getPhotoName(photo,data_checkinfo_update_yh.get(i).getCustcode(),"yh");
                }
                scyh.setZPMC(photo_name);
                data_checkinfo_update_yh_cf.add(scyh);
            }
            return new Gson().toJson(data_checkinfo_update_yh_cf);
        }
    }

    /**
     * Sends the hazard JSON. photoMap holds every hazard batch, or is the empty map_yh when there
     * were no photos.
     */
    private void postYH(String s, final Map<String,File> photoMap) {
        OkHttpUtils.post().url(Urls.UPLOAD_DANGER_DETAIL)
                .addParams("userid", Config.USERID)
                .addParams("datalist", s)
                .build()
                .execute(new MyStringCallback(this, "正在上传隐患信息...", true) {
                    @Override
                    public void onResponse(String response, int id) {


                        Log.i("====YDKF===","+++response:" + response);

                        result = new Result(response);
                        if (result.getCode() == 1) {
                            // Renaming happens only after the server accepts the JSON.
                            PhotoWaterUtils.modifyPicName(photoMap);
                            Toast.makeText(SafeCheckDetailActivity.this, "隐患信息已上传", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(SafeCheckDetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SafeCheckDetailActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private TextView tv_hege_detail, tv_weijian_detail, tv_qt_detail, tv_dfby_detail;
    List<CustBalance> data_cust_balance;
    List<SecurityCheckEquip> data_euqip;

    @Override
    public void onClick(View v) {
        // Each row passes a fixed tag to the list screen: hg 1, wj 0, qt 3, dfby 4. Taps on the
        // other views registered here do nothing.
        int id = v.getId();
        if (id == R.id.ll_sc_hg) {
            tv_hege.setTag(1);
            checkIsNull(tv_hege);
        } else if (id == R.id.ll_sc_wj) {
            tv_weijian.setTag(0);
            checkIsNull(tv_weijian);
        } else if (id == R.id.ll_sc_qt) {
            tv_qt.setTag(3);
            checkIsNull(tv_qt);
        } else if (id == R.id.ll_sc_dfby) {
            tv_dfby.setTag(4);
            checkIsNull(tv_dfby);
        }
    }

    private void checkIsNull(TextView tv) {
        // Uses the displayed count, so a bucket whose view shows 0 opens a notice instead of an
        // empty list.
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
            Intent intent = new Intent(SafeCheckDetailActivity.this, SafeCheckCustListActivity.class);
            // The tag set just before in onClick is an Integer, unboxed here.
            intent.putExtra("tag", (int) tv.getTag());
            intent.putExtra("rwbh", rwbh);
            baseStartActivity(SafeCheckDetailActivity.this, intent);
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        builder.setTitle("删除");
        builder.setMessage("确认删除安检任务？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rows are deleted first, then both photo trees; the screen closes right after,
                // and no server request is made.
                deleteDb();
                deletePhoto();
                finish();
                SafeCheckDetailActivity.this.overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
                Toast.makeText(SafeCheckDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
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

    private void deletePhoto() {

        // Removes this task's inspection photo folder and hazard photo folder, including all
        // subfolders.
        String filePath = Environment.getExternalStorageDirectory().toString()
                + File.separator + "kfappImage"
                + File.separator + "SafeCheck"
                + File.separator + Config.COMPCODE
                + File.separator + rwbh;
        File file = new File(filePath);
        delete(file);

        String yhFilePath = Environment.getExternalStorageDirectory().toString()
                + File.separator + "kfappImage"
                + File.separator + "SafeCheckYH"
                + File.separator + Config.COMPCODE
                + File.separator + rwbh;
        File yhfile = new File(yhFilePath);
        delete(yhfile);

    }

    /**
     * Three bulk deletes by rwbh clear the household rows, the task row and the equipment rows.
     * Each runs as a separate statement, not in one transaction.
     */
    private void deleteDb() {
        //删除抄表册
        DeleteQuery<SecurityCheckInfo> infoDelete = getSecurityCheckInfoDao().queryBuilder()
                .where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh))
                .buildDelete();
        infoDelete.executeDeleteWithoutDetachingEntities();

        //删除任务
        DeleteQuery<SecurityCheckTask> taskDelete = getT_security_check_taskDao().queryBuilder()
                .where(SecurityCheckTaskDao.Properties.Rwbh.eq(rwbh))
                .buildDelete();
        taskDelete.executeDeleteWithoutDetachingEntities();


        DeleteQuery<SecurityCheckEquip> equipDelete = getSecurityCheckEquipDao().queryBuilder()
                .where(SecurityCheckEquipDao.Properties.Rwbh.eq(rwbh))
                .buildDelete();
        equipDelete.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Depth-first delete: files go directly, folders go after their contents. A path that is
     * neither file nor folder, such as a missing one, is left alone, and failed deletes are
     * ignored.
     */
    public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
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
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed here so that its window is not left attached when the activity
        // goes away.
        if (mypopupwindow != null) {
            mypopupwindow.dismiss();
        }
    }

    private void showNoticeDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        builder.setTitle("提醒");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK closes the screen, since a failed download leaves it with no rows to show.
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 友盟统计上传的照片名称
     * @param zpmc
     * @param info
     */
    private void umengUpload(String zpmc, SafeCheckUserInfo info) {
        // An empty name list becomes the customer code followed by "zpmc no data", e.g. C7zpmc no
        // data. A longer list is cut to its first 230 characters, so 400 characters become 230.
        if(TextUtils.isEmpty(zpmc)){
            zpmc = info.getCUSTCODE() + "zpmc no data";
        }else {
            if(zpmc.length()>230){
                zpmc = zpmc.substring(0,230);
            }
        }
        Log.i("umengUpload", "upData:" + zpmc);
        Map<String,String> map = new HashMap<>();
        map.put("rwbh", info.getRWBH());
        map.put("custCode", info.getCUSTCODE());
        map.put("zpmc", zpmc);
        // Sent through MobclickAgent under the event id SafeCheckData, carrying the task number,
        // customer code and trimmed names.
        MobclickAgent.onEvent(this,"SafeCheckData",map);
    }
}
