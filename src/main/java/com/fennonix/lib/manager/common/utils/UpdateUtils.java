/*
 * Decides whether a newer app version exists and shows an update dialog with the release notes.
 * The dialog's positive button starts a BreakpointDownload that reports back through mHandler, and
 * the static BreakpointDownload.isDownLoading flag stops a second download from starting. For a
 * compulsory version the dialog cannot be cancelled, stays open after the positive button, and its
 * negative button ends the process. Each dialog is kept in mDialog so the handler can dismiss it
 * when the download reports back.
 */
package com.fennonix.lib.manager.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennonix.lib.manager.R;
import com.fennonix.lib.manager.common.utils.download.BreakpointDownload;
import com.fennonix.lib.manager.model.vo.AppVersionInfo;
import com.umeng.analytics.MobclickAgent;

public class UpdateUtils {

    private Context mContext;

    private MaterialDialog mDialog;

    public UpdateUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Created without a Looper, so it binds to the thread that builds this object, and that thread
     * must have one; the messages come from BreakpointDownload.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A what of 10 clears the flag and closes the current dialog; 11 only clears the
                // flag and leaves the dialog open.
                case 10:
                    BreakpointDownload.isDownLoading = false;
                    if(mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                case 11:
                    BreakpointDownload.isDownLoading = false;
                    break;
            }
        };
    };

    /**
     * 判断版本是否需要更新
     */
    public boolean isNeedUpdate(AppVersionInfo versionInfo) {
        // An installed code of 0, the fallback in getVersionCode, makes any positive server
        // version count as newer.
        int nowVer = getVersionCode(mContext);
        int serverCode = 0;
        // A non-digit or overflowing version leaves serverCode at 0, so no update is offered. An
        // empty string passes isDigitsOnly but fails parsing, with the same result. A server
        // version of "12" against an installed 11 returns true.
        if(TextUtils.isDigitsOnly(versionInfo.getVersion())) {
            try {
                serverCode = Integer.parseInt(versionInfo.getVersion());
            } catch (NumberFormatException ignore) {}
        }
        boolean isNeedUpdate = false;
        if (serverCode > nowVer) {
            isNeedUpdate = true;
        }
        return isNeedUpdate;
    }

    /**
     * 显示更新的dialog
     */
    public void showUpdateDialog(final AppVersionInfo versionInfo, final UpdateCallBack updateCallBack) {
        // The release notes are stored under app_update_release_note before the dialog is built.
        SharedUtil.putString(mContext, "app_update_release_note", versionInfo.getReleaseNotes());
        int negativeTextId = R.string.cancel;
        if(versionInfo.isCompulsory()) {
            negativeTextId = R.string.exit_app;
        }
        // Because autoDismiss is false, button clicks do not close the dialog themselves; each
        // callback decides, which is how a compulsory dialog stays up.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext)
                .content(versionInfo.getReleaseNotes())
                .positiveText(R.string.update_app)
                .negativeText(negativeTextId)
                .autoDismiss(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, whether from a button, the back key or a touch
                        // outside, so callers get onDismiss in addition to onUpdate or onCancel
                        // when those close the dialog.
                        if(updateCallBack != null) {
                            updateCallBack.onDismiss(versionInfo);
                        }
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Allows only one download at a time: while the flag is set, a further
                        // click only shows a toast.
                        if (!BreakpointDownload.isDownLoading) {
                            new BreakpointDownload(mContext, versionInfo.getUrl(), mHandler).execute();
                            Toast.makeText(mContext, "正在下载升级包...", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "下载中，请稍等...", Toast.LENGTH_LONG).show();
                        }
                        // Compulsory dialogs stay open after the download starts; onUpdate is
                        // reported in both cases.
                        if(!versionInfo.isCompulsory()) {
                            dialog.dismiss();
                        }
                        if(updateCallBack != null) {
                            updateCallBack.onUpdate(versionInfo);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        if(versionInfo.isCompulsory()) {
                            dialog.dismiss();
                            // The analytics agent is told before the process is killed.
                            MobclickAgent.onKillProcess(mContext);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        } else {
                            if(updateCallBack != null) {
                                updateCallBack.onCancel();
                            }
                            dialog.dismiss();
                        }
                    }
                });
        // The back key and touch outside are disabled for compulsory versions, leaving only the
        // two buttons.
        dialogBuilder.cancelable(!versionInfo.isCompulsory());
        MaterialDialog dialog = dialogBuilder.build();
        mDialog = dialog;
        dialog.setCanceledOnTouchOutside(!versionInfo.isCompulsory());
        dialog.show();
    }

    /**
     * 显示更新的dialog
     */
    public void showUpdateDialog(final AppVersionInfo versionInfo, final boolean isShowToast) {
        // Unlike the callback overload, this one checks the version itself; when no update is
        // needed it shows nothing except the optional toast.
        boolean isNeedUpdate = isNeedUpdate(versionInfo);
        if(isNeedUpdate) {
            SharedUtil.putString(mContext, "app_update_release_note", versionInfo.getReleaseNotes());
            int negativeTextId = R.string.cancel;
            if(versionInfo.isCompulsory()) {
                negativeTextId = R.string.exit_app;
            }
            MaterialDialog.Builder dialogBuilder =  new MaterialDialog.Builder(mContext)
                    .content(versionInfo.getReleaseNotes())
                    .positiveText(R.string.update_app)
                    .negativeText(negativeTextId)
                    .autoDismiss(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            if (!BreakpointDownload.isDownLoading) {
                                // This overload shows no toast when a download starts and reports
                                // no callback for any button.
                                new BreakpointDownload(mContext, versionInfo.getUrl(), mHandler).execute();
                            } else {
                                Toast.makeText(mContext, "下载中", Toast.LENGTH_LONG).show();
                            }
                            if(!versionInfo.isCompulsory()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            if(versionInfo.isCompulsory()) {
                                dialog.dismiss();
                                MobclickAgent.onKillProcess(mContext);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
            dialogBuilder.cancelable(!versionInfo.isCompulsory());
            MaterialDialog dialog = dialogBuilder.build();
            mDialog = dialog;
            dialog.setCanceledOnTouchOutside(!versionInfo.isCompulsory());
            dialog.show();
        } else {
            if(isShowToast) {
                ToastUtil.showToast(mContext, R.string.no_need_version);
            }
        }
    }

    /**
     * 获取版本号
     */
    private int getVersionCode(Context ctx) {
        // Returns 0 if the package lookup fails.
        int versionCode = 0;
        String packageName = PhoneUtil.getAppPackageName(ctx);
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * onUpdate follows a positive click, onCancel follows a negative click on a non-compulsory
     * dialog, and onDismiss follows any dismissal of the callback-driven dialog.
     */
    public interface UpdateCallBack {
        void onUpdate(AppVersionInfo info);
        void onCancel();
        void onDismiss(AppVersionInfo info);
    }
}
