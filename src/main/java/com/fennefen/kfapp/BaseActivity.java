/*
 * Base activity for the customer-service screens. Subclasses get typed greenDAO access through the
 * session held by the MyApplication singleton, so those getters work only after initKFApplication
 * has run. It also offers wrappers for starting activities, a warning dialog, and single-choice,
 * multiple-choice and date pickers that write their result straight into a TextView. Two more
 * methods read the saved login account and password from Config.
 */
package com.fennefen.kfapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fennefen.kfapp.utils.Config;

import java.util.Calendar;
import java.util.Locale;

import my.bravito.greendao.CBCListDao;
import my.bravito.greendao.CBCMesDao;
import my.bravito.greendao.COMMDao;
import my.bravito.greendao.SecurityCheckEquipDao;
import my.bravito.greendao.SecurityCheckInfoDao;
import my.bravito.greendao.SecurityCheckTaskDao;

/**
 * 客服各界面的基类：数据库表、界面跳转、提示框和日期选择
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so subclasses can use it once they have called super.onCreate, for example
     * inside anonymous listeners where this is not the activity.
     */
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /**
     * Each DAO getter fetches the DAO from the shared session on every call; the session is null
     * until MyApplication.initKFApplication has run.
     */
    public COMMDao getCOMMDao() {
        return MyApplication.getInstance().getDaoSession().getCOMMDao();
    }

    public CBCListDao getCBCListDao() {
        return MyApplication.getInstance().getDaoSession().getCBCListDao();
    }

    public CBCMesDao getCBCMesDao() {
        return MyApplication.getInstance().getDaoSession().getCBCMesDao();
    }

    public SecurityCheckInfoDao getSecurityCheckInfoDao() {
        return MyApplication.getInstance().getDaoSession().getSecurityCheckInfoDao();
    }

    public SecurityCheckEquipDao getSecurityCheckEquipDao() {
        return MyApplication.getInstance().getDaoSession().getSecurityCheckEquipDao();
    }

    public SecurityCheckTaskDao getT_security_check_taskDao() {
        return MyApplication.getInstance().getDaoSession().getSecurityCheckTaskDao();
    }

    /**
     * Starts the intent from the given context rather than from this activity.
     */
    public void baseStartActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * The result comes back to the given activity's onActivityResult with this requestCode; the
     * argument order puts requestCode before the intent.
     */
    public void startForActivity(Activity activity, int requestCode, Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** 提示框 */
    public void Alert(String message) {
        // The positive button has no listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.dialog_warning)
                .setTitle("中燃客服")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    /** 单选框，选中项写入 textView */
    public void SingleSeleDlialog(final TextView textView, final String[] items) {
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped index, so the text becomes that item, and the dialog
                        // closes on the tap.
                        textView.setText(items[which]);
                    }
                })
                .show();
    }

    /** 多选框，选中项以逗号连接写入 textView */
    public void MultipleSeleDlialog(final TextView textView, final String[] items, final boolean[] checked) {
        new AlertDialog.Builder(this)
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Toggles go straight into the caller's array, so the selection stays in
                        // it even if the user then cancels.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder sb = new StringBuilder();
                        // Joins checked items in order with "|" between them: for items {A, B, C}
                        // with A and C checked the text becomes "A|C", and with none checked it
                        // becomes empty.
                        for (int i = 0; i < items.length; i++) {
                            if (checked[i]) {
                                sb.append(sb.length() == 0 ? "" : "|").append(items[i]);
                            }
                        }
                        textView.setText(sb.toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** 选择日期，以 yyyy-MM-dd 写入 textView */
    public void showDateSet(final TextView textView) {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1; month index 0 and day 5 end
                // the text with "-01-05".
                textView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** 保存的登录账号 */
    public String getUserId_2() {
        // Returns "" when no account has been saved.
        return Config.getString(Config.USER_ID, "");
    }

    /** 保存的登录密码 */
    public String getPassword() {
        // Returns "" when no password has been saved.
        return Config.getString(Config.PASSWORD, "");
    }
}
