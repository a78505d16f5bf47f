/*
 * Wraps Android runtime-permission checks and requests for both activities and support fragments,
 * then helps read the callback. checkGrantResults reduces a grantResults array to one of three
 * status codes. getPermissionDenyTip turns denied entries into a user-facing message that
 * showTipDialog can display with a shortcut to the app's settings page. Requests are only sent on
 * API 23 and up; below that every check reports granted. A separate group of methods tests whether
 * the app may draw overlay windows, choosing a probe by API level.
 */
package com.brivinex.eke.activity.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tw.ixlaren.R;

import java.lang.reflect.Method;

/**
 * @description 权限申请工具类.
 */
public class PermissionUtil {

  /**
   * PERMISSION_GRANTED and PERMISSION_DENIED equal the platform PackageManager values 0 and -1.
   * PERMISSION_INTERRUPTED has no platform counterpart and only comes from checkGrantResults.
   */
  public static final int PERMISSION_GRANTED = 0;
  public static final int PERMISSION_DENIED = -1;
  public static final int PERMISSION_INTERRUPTED = 1;

  /**
   * @description 权限检查, 6.0及以上系统已勾选允许, 或6.0以下申请过权限, 则返回true, 否则返回false
   * @param activity
   * @param permission 具体权限
   * @return 是否有权限
   */
  public static boolean checkPermission(Activity activity, String permission) {
    // Short-circuits to true below API 23, where permissions are granted at install, so
    // checkSelfPermission is only consulted on runtime-permission systems.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(activity, permission);
  }

  /**
   * @description 针对单个权限请求, 和检查
   * @param activity
   * @param permission 具体权限
   * @param requestCode 请求code
   * @return 是否有权限, 如果无权限, 则会触发下面回调
   * @see Activity#onRequestPermissionsResult(int, String[], int[])
   */
  public static boolean checkAndRequestPermission(Activity activity, String permission, int requestCode) {
    boolean result = true;
    // A false return means a request was started. The answer arrives later in
    // onRequestPermissionsResult with the same requestCode, so callers must not treat false as a
    // final denial.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkSelfPermission(activity, permission)) {
      ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
      result = false;
    }

    return result;
  }

  /**
   * @description 针对多个权限请求, 和检查, 此处为, 只要有一个权限没开启, 就都去开启一下
   * @param activity
   * @param permissions 具体权限
   * @param requestCode 请求code
   * @return 是否有权限, 如果无权限, 则会触发下面回调
   * @see Activity#onRequestPermissionsResult(int, String[], int[])
   */
  public static boolean checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      boolean hasDeny = false;
      // Stops at the first missing permission. An empty array leaves hasDeny false, so the method
      // returns true without requesting anything.
      for (String permission : permissions) {
        if (!checkSelfPermission(activity, permission)) {
          hasDeny = true;
          break;
        }
      }

      if (hasDeny) {
        // Re-requests the whole array, including permissions already granted, so the callback's
        // grantResults covers every entry and not just the missing ones.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  /**
   * @description 权限检查, 6.0及以上系统已勾选允许, 或6.0以下申请过权限, 则返回true, 否则返回false
   * @param fragment
   * @param permission 具体权限
   * @return 是否有权限
   */
  public static boolean checkPermission(Fragment fragment, String permission) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(fragment.getContext(), permission);
  }

  /**
   * @description 针对单个权限请求, 和检查
   * @param fragment
   * @param permission 具体权限
   * @param requestCode 请求code
   * @return 是否有权限, 如果无权限, 则会触发下面回调
   * @see Fragment#onRequestPermissionsResult(int, String[], int[])
   */
  public static boolean checkAndRequestPermission(Fragment fragment, String permission, int requestCode) {
    boolean result = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkSelfPermission(fragment.getContext(), permission)) {
      // Uses the fragment's own requestPermissions so the result is delivered to
      // Fragment#onRequestPermissionsResult rather than to the host activity's callback.
      fragment.requestPermissions(new String[]{permission}, requestCode);
      result = false;
    }

    return result;
  }

  /**
   * @description 针对多个权限请求, 和检查
   * @param fragment
   * @param permissions 具体权限
   * @param requestCode 请求code
   * @return 是否有权限, 如果无权限(仅有一个无权限即返回false), 则会触发下面回调
   * @see Fragment#onRequestPermissionsResult(int, String[], int[])
   */
  public static boolean checkAndRequestPermissions(Fragment fragment, String[] permissions, int requestCode) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      boolean hasDeny = false;
      for (String permission : permissions) {
        if (!checkSelfPermission(fragment.getContext(), permission)) {
          hasDeny = true;
          break;
        }
      }

      if (hasDeny) {
        // As in the activity variant, all entries are requested again once any one is missing.
        fragment.requestPermissions(permissions, requestCode);
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  /**
   * @description 权限检查
   * @param content
   * @param permission
   * @return 是否有权限
   */
  public static boolean checkSelfPermission(Context content, String permission) {
    // Compares against the platform's granted value; any other result counts as no permission.
    return ContextCompat.checkSelfPermission(content, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * @description 显示有关权限的dialog, 提示用户去开启对应的权限
   * @param context
   * @param tip
   */
  public static MaterialDialog showTipDialog(final Context context, String tip) {
    // Not cancelable, so a back press or an outside touch won't close it and only the two buttons
    // dismiss it. The dialog is already shown on return, and the returned reference lets a caller
    // dismiss it early.
    MaterialDialog dialog = new MaterialDialog.Builder(context).content(tip).cancelable(false)
        .positiveColorRes(com.fennefen.xls.R.color.dominant_color).positiveText(com.fennefen.xls.R.string.go_to_setting).negativeColorRes(R.color.grey_text)
        .negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
          @Override
          public void onPositive(MaterialDialog dialog) {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package URI carrying this app's name opens the details screen of this app, where
            // the user can switch permissions on by hand.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
          }

          @Override
          public void onNegative(MaterialDialog dialog) {
            dialog.dismiss();
          }
        }).build();

    dialog.show();

    return dialog;
  }

  /**
   * @description 检测权限申请回调状态
   * @param grantResults 回调grantResult
   * @return PERMISSION_DENIED 有一个或一个以上权限被拒绝, PERMISSION_INTERRUPTED 权限申请被中断, PERMISSION_GRANTED 所有权限允许
   */
  public static int checkGrantResults(int[] grantResults) {
    //权限申请中断或被取消
    if (grantResults == null || grantResults.length == 0) {
      return PERMISSION_INTERRUPTED;
    }

    boolean grantStatus = true;
    for (int i = 0; i < grantResults.length; i++) {
      // Example: {0, -1, 0} hits -1 at index 1 and returns PERMISSION_DENIED, while {0, 0} runs to
      // the end and returns PERMISSION_GRANTED. Any value other than -1 counts as granted.
      if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
        grantStatus = false;
        break;
      }
    }

    if (!grantStatus) {
      return PERMISSION_DENIED;
    } else {
      return PERMISSION_GRANTED;
    }
  }

  /**
   * @description 回去权限被拒绝的提示信息
   * @param permissions 权限数组
   * @param grantResults 回调grantResult
   * @return 提示内容
   */
  public static String getPermissionDenyTip(Context context, String[] permissions, int[] grantResults) {
    String tip = null;
    // Returns null when either array is null or empty, and also when no denied entry has a tip, so
    // callers must check for null before showing a dialog.
    if (permissions != null && permissions.length != 0 && grantResults != null && grantResults.length != 0) {
      StringBuilder denyTip = new StringBuilder();
      // Walks grantResults and reads permissions at the same index, relying on the two arrays
      // being parallel as the platform callback delivers them.
      for (int i = 0; i < grantResults.length; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          // Each denied permission with a tip adds its own tip and a line break. READ_CALENDAR and
          // WRITE_CALENDAR both denied give the calendar tip twice. A permission with no case
          // below yields null and adds nothing.
          String permissionTip = getPermissionDenyTip(context, permissions[i]);
          if (permissionTip != null) {
            denyTip.append(permissionTip)
                .append(System.getProperty("line.separator"));
          }
        }
      }

      if (!TextUtils.isEmpty(denyTip.toString())) {
        // Example: with only CAMERA denied, the text is the camera tip, a separator, then this
        // second separator and DENY_TIP. The result is a blank line between the per-permission
        // tips and the general text.
        denyTip.append(System.getProperty("line.separator"))
            .append(context.getResources().getString(com.fennefen.xls.R.string.DENY_TIP));

        tip = denyTip.toString();
      }
    }

    return tip;
  }

  /**
   * @description 获取具体单个权限被拒绝的提示信息
   * @param permission 单个拒绝权限
   * @return 提示内容
   */
  public static String getPermissionDenyTip(Context context, String permission) {
    String denyTip = null;
    // Each listed case group maps every permission of one platform permission group to the same
    // message. Any string not listed, such as a custom permission, matches no case and the method
    // returns null.
    switch (permission) {
      case Manifest.permission.READ_CALENDAR:
      case Manifest.permission.WRITE_CALENDAR:
        denyTip = context.getResources().getString(com.fennefen.xls.R.string.DENY_CALENDAR_TIP);
        break;
      case Manifest.permission.CAMERA:
        denyTip = context.getResources().getString(com.fennefen.xls.R.string.DENY_CAMERA_TIP);
        break;
      case Manifest.permission.READ_CONTACTS:
      case Manifest.permission.WRITE_CONTACTS:
      case Manifest.permission.GET_ACCOUNTS:
        denyTip = context.getResources().getString(com.fennefen.xls.R.string.DENY_CONTACTS_TIP);
        break;
      case Manifest.permission.ACCESS_FINE_LOCATION:
      case Manifest.permission.ACCESS_COARSE_LOCATION:
        denyTip = context.getResources().getString(com.fennefen.xls.R.string.DENY_LOCATION_TIP);
        break;
      case Manifest.permission.RECORD_AUDIO:
        denyTip = context.getResources().getString(com.fennefen.xls.R.string.DENY_MICROPHONE_TIP);
        break;
      case Manifest.permission.READ_PHONE_STATE:
      case Manifest.permission.CALL_PHONE:
      case Manifest.permission.READ_CALL_LOG:
      case Manifest.permission.WRITE_CALL_LOG:
      case Manifest.permission.ADD_VOICEMAIL:
      case Manifest.permission.USE_SIP:
      case Manifest.permission.PROCESS_OUTGOING_CALLS:
        denyTip = context.getResources().getString(com.fennefen.xls.R.string.DENY_PHONE_TIP);
        break;
      case Manifest.permission.BODY_SENSORS:
        denyTip = context.getResources().getString(com.fennefen.xls.R.string.DENY_SENSORS_TIP);
        break;
      case Manifest.permission.SEND_SMS:
      case Manifest.permission.RECEIVE_SMS:
      case Manifest.permission.READ_SMS:
      case Manifest.permission.RECEIVE_WAP_PUSH:
      case Manifest.permission.RECEIVE_MMS:
        denyTip = context.getResources().getString(com.fennefen.xls.R.string.DENY_SMS_TIP);
        break;
      case Manifest.permission.READ_EXTERNAL_STORAGE:
      case Manifest.permission.WRITE_EXTERNAL_STORAGE:
        denyTip = context.getResources().getString(com.fennefen.xls.R.string.DENY_STORAGE_TIP);
        break;
    }

    return denyTip;
  }

  /**
   * @description 是否有悬浮窗权限
   * @param context
   * @return 是否有权限
   */

  public static boolean hasPermissionOnActivityResult(Context context) {
    // Exactly API 26 is routed to hasPermissionForO, which tests by adding a window. Every other
    // level from 23 up asks Settings.canDrawOverlays, and levels below 23 fall through to the
    // AppOps check.
    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      return hasPermissionForO(context);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return Settings.canDrawOverlays(context);
    }
    return hasPermissionBelowMarshmallow(context);
  }

  /**
   * Calls AppOpsManager.checkOp through reflection with the op code, the calling uid and the
   * package name. Only MODE_ALLOWED counts as permission; any other mode gives false.
   */
  static boolean hasPermissionBelowMarshmallow(Context context) {
    boolean canDraw = false;
    try {
      AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
      // 24 为系统悬浮窗的 AppOps 操作码
      int mode = ((Integer) dispatchMethod.invoke(manager, new Object[]{Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), context.getApplicationContext().getPackageName()}));
      canDraw = mode == AppOpsManager.MODE_ALLOWED;

    } catch (Exception e) {

    }
    // Any reflection failure, including a missing method or a null manager, leaves canDraw at its
    // initial false.
    return canDraw;
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  private static boolean hasPermissionForO(Context context) {
    // Probes by side effect: a zero-size, non-focusable, non-touchable transparent view is added
    // and immediately removed, so nothing becomes visible or intercepts input.
    boolean result = false;
    try {
      WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      if (mgr == null) {
        result = false;
      } else {
        // 尝试添加一个悬浮窗视图, 成功即说明有权限
        View viewToAdd = new View(context);
        // The ternary picks TYPE_APPLICATION_OVERLAY on API 26 and up. The only caller reaches
        // here on API 26, so TYPE_SYSTEM_ALERT is not used on that path.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
        viewToAdd.setLayoutParams(params);
        mgr.addView(viewToAdd, params);
        // Removing the view right after addView keeps the probe from leaving a window behind;
        // reaching the next line means both calls succeeded.
        mgr.removeView(viewToAdd);
        result = true;
      }
    } catch (Exception e) {
      // Any exception from getting the service, adding or removing the view is read as no
      // permission.
      result = false;
    }
    return result;
  }
}
