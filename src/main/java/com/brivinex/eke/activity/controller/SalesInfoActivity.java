/*
 * Shows the salesperson's profile and sends each edit to the server. onCreate shows a progress
 * dialog and requests GET_SALES_INFO. Every server reply comes back through
 * onReceiveHttpResponseEvent, which stores the returned bean, saves it as JSON and redraws through
 * updateView. Name and phone edits run in child activities, and the screen reloads the cached bean
 * when they return. Gender and birthday use dialogs that post UPDATE_SALES_INFO directly. The
 * avatar runs chooser or camera, then crop, compress and upload, and only then posts its own
 * update, with the photo and crop paths held in fields between activity results.
 */
package com.brivinex.eke.activity.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.PermissionUtil;
import com.brivinex.eke.activity.common.utils.ResUploader;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.widget.BadgeView;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.app.BaseConstants;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.ImageResizer;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single OnClickListener handles the screen's text views and the buttons inside the gender
 * dialog, told apart by view id in onClick.
 */
public class SalesInfoActivity extends
        BaseTitleHttpEventDispatchActivity<GuideAppLike> implements
        View.OnClickListener {
    private CircleImageView mAvatarImageView;
    private TextView mNickNameTextView, mRealNameTextView, mStoreNameTextView,
            mPhoneTextView, mSexTextView, mBirthdayTextView;

    private LinearLayout mAvatarViewContainer;
    private BadgeView mManagerLaberView;
    /**
     * This is the data that updateView draws. A GET reply replaces all of it, an update reply
     * replaces only its sales part, and returning from a child activity reloads it with
     * Util.getSalesBean.
     */
    private SalesBean mSalesBean;
    /**
     * Holds the camera capture and crop output files written by onPickImageResult and beginCrop.
     */
    private File mTempDir;
    private Activity mActivity;
    /**
     * After every dismiss this is set to null, so each place that shows a spinner first rebuilds
     * it if it is null.
     */
    private MaterialDialog mProgressDialog;
    /**
     * Kept so that the male and female click handlers and onStop can close the gender dialog.
     */
    private DialogPlus mSelectSexDialog;

    /**
     * Path of the camera output file. It is set before the capture activity starts so that
     * onTakePhotoResult can find the photo when request 1008 returns.
     */
    private String mCurrentPhotoPath;
    /**
     * Path of the crop output file. It is set in beginCrop and read back in onCropImageResult once
     * the crop returns.
     */
    private String mCurrentSavePath;
    /**
     * Receives the result of the avatar upload started in onCropImageResult. Every outcome except
     * progress closes the spinner that method showed.
     */
    private UploadCallback mUploadCallback = new UploadCallback() {
        @Override
        public void onProcess(String filePath, String key, int percent) {
        }

        @Override
        public void onSuccess(String filePath, String key, String response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // The upload key is turned into an avatar URL and sent with the token as
            // UPDATE_SALES_INFO. The spinner is already gone, so this update runs with no progress
            // dialog, and its reply is handled in onReceiveHttpResponseEvent.
            Map<String, String> params = new HashMap<>();
            params.put("avatar", "https://cdn.example/" + key);
            params.put("token", mApp.getToken());
            addHttpRequest(params, UserHttpAction.UPDATE_SALES_INFO);
        }

        @Override
        public void onFail(String filePath, String key, String response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Toast.makeText(mContext,
                    R.string.tip_upload_picture_fail,
                    Toast.LENGTH_SHORT).show();
        }

        // A failed token refresh is reported to the user the same way as a failed upload.
        @Override
        public void onRefreshTokenFail(String filePath, String key) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Toast.makeText(mContext,
                    R.string.tip_upload_picture_fail,
                    Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_edit_personal_info;
    }

    @Override
    protected void initializeData() {
        // Starts from the locally cached bean, so fields can be drawn before the GET_SALES_INFO
        // reply arrives.
        mSalesBean = Util.getSalesBean(mContext);
        mTempDir = new File(BaseConstants.APP_PICTURE_TEMP_DIR);
        // Creates the directory and any missing parents, so the camera and crop files have
        // somewhere to be written.
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
    }

    @Override
    protected void initializeView() {
        mAvatarImageView = (CircleImageView) findViewById(R.id.avatar_circle_image_view);
        mNickNameTextView = (TextView) findViewById(R.id.nickname_text_view);
        mRealNameTextView = (TextView) findViewById(R.id.realname_text_view);
        mStoreNameTextView = (TextView) findViewById(R.id.store_name_text_view);
        mPhoneTextView = (TextView) findViewById(R.id.phone_text_view);
        mSexTextView = (TextView) findViewById(R.id.sex_text_view);
        mBirthdayTextView = (TextView) findViewById(R.id.birthday_text_view);
        mAvatarViewContainer = (LinearLayout) findViewById(R.id.avatar_view_container);
        // Built here and shown by onCreate. It is only rebuilt if something has already nulled it.
        mProgressDialog = new MaterialDialog.Builder(this).content(
                R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();

    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.my_profile_label));
        mAvatarImageView.setOnClickListener(this);
        // The tag remembers the last avatar URL loaded. Redraws that keep the same URL, for
        // example after a gender change, skip reloading the image.
        if (mSalesBean.getSales().getAvatar() != null) {
            String url = Util.getAvatarUrl(mSalesBean.getSales().getAvatar(), Util.getPixel(mContext,
                    R.dimen.avatar_xxl_width), false);
            if (mAvatarImageView.getTag() == null
                    || !mAvatarImageView.getTag().equals(url)) {
                mImageLoader.displayImage(url, mAvatarImageView,
                        ImageDisplayOptionEnum.AVATAR_XXL.getImageOption());
            }
            mAvatarImageView.setTag(url);
        } else {
            mAvatarImageView.setImageResource(R.drawable.ic_camera_white);
        }
        if (mSalesBean.getSales().getName() != null) {
            mNickNameTextView.setText(mSalesBean.getSales().getName());
        }
        if (mSalesBean.getSales().getRealName() != null) {
            mRealNameTextView.setText(mSalesBean.getSales().getRealName());
        }

        // A missing store, an empty name or the literal text "null" all show the not-joined hint
        // instead of a name.
        if (mSalesBean.getStore() == null || TextUtils.isEmpty(mSalesBean.getStore().getName())
                || mSalesBean.getStore().getName().equals("null")) {
            mStoreNameTextView.setHint(getResources().getString(R.string.not_join_in_store));
        } else {
            mStoreNameTextView.setText(mSalesBean.getStore().getName());
        }

        // Server fields may hold the string "null", so that value is treated like an empty one.
        if (!TextUtils.isEmpty(mSalesBean.getSales().getPhone()) && !mSalesBean.getSales().getPhone().equals("null")) {
            mPhoneTextView.setText(mSalesBean.getSales().getPhone());
        }
        if (!TextUtils.isEmpty(mSalesBean.getSales().getGender())
                && !mSalesBean.getSales().getGender().equals("null")) {
            // Only "1" shows male; any other non-empty value, such as "2", shows female.
            if (mSalesBean.getSales().getGender().equals("1")) {
                mSexTextView.setText(getResources().getString(R.string.male));
            } else {
                mSexTextView.setText(getResources().getString(R.string.female));
            }
        }

        // The birthday is held as epoch milliseconds in a string, and Long.parseLong throws if it
        // is not numeric.
        if (!TextUtils.isEmpty(mSalesBean.getSales().getBirthday())
                && !mSalesBean.getSales().getBirthday().equals("null")) {
            // 转换时间格式
            mBirthdayTextView.setText(TimeUtil.formatYMD(Long.parseLong(mSalesBean.getSales().getBirthday())));
        }
        // updateView runs again after each reply, and setting a listener replaces the old one, so
        // handlers do not pile up.
        mAvatarImageView.setOnClickListener(this);
        mNickNameTextView.setOnClickListener(this);
        mRealNameTextView.setOnClickListener(this);
        mPhoneTextView.setOnClickListener(this);
        mSexTextView.setOnClickListener(this);
        mBirthdayTextView.setOnClickListener(this);

        // The badge is created once on the avatar container and then reused. It is shown for shop
        // managers and hidden otherwise.
        boolean isShopManager = Util.isShopManager(mContext);
        if (isShopManager) {
            Resources res = mContext.getResources();
            if (mManagerLaberView == null) {
                mManagerLaberView = new BadgeView(mContext, mAvatarViewContainer);
            }
            mManagerLaberView.setBadgeBackgroundColor(res
                    .getColor(R.color.manager_label_bg));
            mManagerLaberView.setTextColor(res.getColor(R.color.white));
            mManagerLaberView.setBadgePosition(2);
            mManagerLaberView.setText(R.string.shop_manager_label);
            mManagerLaberView.show();
        } else if (mManagerLaberView != null) {
            mManagerLaberView.hide();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores a reference to this activity in a field.
        mActivity = this;
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(this).content(
                    R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
        }
        // The spinner stays up until the GET_SALES_INFO reply, whatever its outcome, dismisses it.
        mProgressDialog.show();
        getSaleInfo();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Text fields open editors or dialogs, and the male
        // and female ids come from the gender dialog.
        Bundle bundle;
        Intent intent;
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            // The chooser's answer comes back as request 1003. Its result code decides between the
            // gallery path and the camera in onPickImageResult.
            case R.id.avatar_circle_image_view:
                intent = new Intent(mContext, ImageChooserActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1003);
                break;
            // Phone, nickname and real name all use UpdateUserInfoActivity, with type 3, 1 and 2
            // and the current value as "data". All three return on 1025, which reloads the cached
            // bean rather than reading the result intent.
            case R.id.phone_text_view:
                intent = new Intent(this, UpdateUserInfoActivity.class);
                bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putString("data", mSalesBean.getSales().getPhone());
                intent.putExtras(bundle);
                startActivityForResult(intent,
                        1025);
                break;
            case R.id.nickname_text_view:
                intent = new Intent(this, UpdateUserInfoActivity.class);
                bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("data", mSalesBean.getSales().getName());
                intent.putExtras(bundle);
                startActivityForResult(intent,
                        1025);
                break;
            case R.id.realname_text_view:
                intent = new Intent(this, UpdateUserInfoActivity.class);
                bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("data", mSalesBean.getSales().getRealName());
                intent.putExtras(bundle);
                startActivityForResult(intent,
                        1025);
                break;
            // Returns on 1019, which also just reloads the cached bean and redraws.
            case R.id.store_name_text_view:
                Intent storeInfoIntent = new Intent(this, StoreInfoActivity.class);
                startActivityForResult(storeInfoIntent, 1019);
                break;
            case R.id.sex_text_view:
                showSelectSexDialog();
                break;
            case R.id.birthday_text_view:
                showSelectDateDialog();
                break;
            // The gender dialog is closed first. A request is sent only when the choice differs
            // from the stored gender: a stored "1" sends nothing, while null or "2" posts gender
            // "1".
            case R.id.male_text_view:
                if (mSelectSexDialog != null) {
                    mSelectSexDialog.dismiss();
                    mSelectSexDialog = null;
                }
                if (mSalesBean.getSales() != null
                        && mSalesBean.getSales().getGender() != null
                        && mSalesBean.getSales().getGender().equals("1")) {
                    // 和原先性别一致，并且原先性别不为空
                } else {
                    if (mProgressDialog == null) {
                        mProgressDialog = new MaterialDialog.Builder(this).content(
                                R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
                    }
                    mProgressDialog.show();
                    Map<String, String> maleParams = new HashMap<>();
                    maleParams.put("gender", "1");
                    maleParams.put("token", mApp.getToken());
                    addHttpRequest(maleParams, UserHttpAction.UPDATE_SALES_INFO);
                }
                break;
            // Mirrors the male case with "2": a stored "2" sends nothing, and any other value
            // posts gender "2".
            case R.id.female_text_view:
                if (mSelectSexDialog != null) {
                    mSelectSexDialog.dismiss();
                    mSelectSexDialog = null;
                }
                if (mSalesBean.getSales() != null
                        && mSalesBean.getSales().getGender() != null
                        && mSalesBean.getSales().getGender().equals("2")) {
                    // 和原先性别一致，并且原先性别不为空
                } else {
                    if (mProgressDialog == null) {
                        mProgressDialog = new MaterialDialog.Builder(this).content(
                                R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
                    }
                    mProgressDialog.show();
                    Map<String, String> femaleParams = new HashMap<>();
                    femaleParams.put("gender", "2");
                    femaleParams.put("token", mApp.getToken());
                    addHttpRequest(femaleParams, UserHttpAction.UPDATE_SALES_INFO);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示性别选择对话框
     */
    private void showSelectSexDialog() {
        // The two options in the layout are wired to this activity, so a choice lands in onClick
        // under the male or female id. The dialog is kept in a field so that handler or onStop can
        // dismiss it.
        ViewHolder holder = new ViewHolder(R.layout.select_sex_view);
        mSelectSexDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(holder)
                .setExpanded(false)
                .setCancelable(true).create();
        View view = holder.getInflatedView();
        view.findViewById(R.id.male_text_view).setOnClickListener(this);
        view.findViewById(R.id.female_text_view).setOnClickListener(this);
        mSelectSexDialog.show();
    }

    /**
     * 显示日期选择对话框
     */
    private void showSelectDateDialog() {
        // Lets the user pick a birthday within a bounded range and posts it as UPDATE_SALES_INFO
        // once the finish button is pressed.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Today's date is read before the calendar is moved to the stored birthday. These final
        // values are the upper limit used by the change listener.
        final Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // The picker opens on the stored birthday when there is one, and on today otherwise.
        if (mSalesBean.getSales().getBirthday() != null) {
            calendar.setTimeInMillis(Long.parseLong(mSalesBean.getSales().getBirthday()));
        }

        View v = inflater.inflate(R.layout.dialog_date_picker, null);
        final DatePicker datePicker = (DatePicker) v.findViewById(R.id.datepicker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        // A date after today is first reset to year 1900. The next check sees a
                        // year before 1921 and resets to today. For example, picking next year
                        // gives isDateAfter true, then 1900, then isDateBefore true, then today,
                        // so both future dates and years before 1921 end on today.
                        if (isDateAfter(view)) {
                            // Passing this keeps the same listener on the picker after the reset.
                            view.init(1900, 1, 1, this);
                        }
                        if (isDateBefore(view)) {
                            view.init(currentYear, currentMonth, currentDayOfMonth, this);
                        }
                    }

                    // Compares year, then zero-based month, then day, against today.
                    // Calendar.MONTH and DatePicker.getMonth are both zero-based, so they compare
                    // directly.
                    private boolean isDateAfter(DatePicker tempView) {
                        return tempView.getYear() > currentYear
                                || (tempView.getYear() == currentYear && tempView
                                .getMonth() > currentMonth)
                                || (tempView.getYear() == currentYear && tempView
                                .getMonth() == currentMonth && tempView
                                .getDayOfMonth() > currentDayOfMonth);
                    }

                    private boolean isDateBefore(DatePicker tempView) {
                        return (tempView.getYear() < 1921);
                    }
                });

        Dialog dialog = new AlertDialog.Builder(this)
                .setView(v)
                .setNeutralButton(R.string.fennonix_finish,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The Calendar starts at the current moment and set() changes only
                                // the date, so the milliseconds sent include the time of day at
                                // which the user pressed finish.
                                int selectedYear = datePicker.getYear();
                                int selectedMonth = datePicker.getMonth();
                                int selectedDayOfMonth = datePicker.getDayOfMonth();
                                Calendar c = Calendar.getInstance();
                                c.set(selectedYear, selectedMonth,
                                        selectedDayOfMonth);
                                Map<String, String> birthdayParams = new HashMap<>();
                                // Sent as a millisecond string, the same form that updateView and
                                // this dialog parse back with Long.parseLong.
                                birthdayParams.put("birthday",
                                        String.valueOf(c.getTimeInMillis()));
                                birthdayParams.put("token", mApp.getToken());
                                addHttpRequest(birthdayParams, UserHttpAction.UPDATE_SALES_INFO);
                                if (mProgressDialog == null) {
                                    // Built with mContext because this runs inside an anonymous
                                    // listener, where this is not the activity.
                                    mProgressDialog = new MaterialDialog.Builder(mContext).content(
                                            R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
                                }
                                mProgressDialog.show();
                            }
                        })
                .setNegativeButton(com.tw.ixlaren.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling closes the picker without sending anything.
                                dialog.cancel();
                            }
                        }).create();
        dialog.show();
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {

        // The base class handles the message first. A true result means it was consumed and
        // nothing below runs.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            String result;
            // Both actions dismiss the spinner, then branch on the event type: FAIL shows a
            // network error, NOT_ZERO shows the server's errmsg, and SUCCESS stores the data and
            // redraws.
            if (UserHttpAction.UPDATE_SALES_INFO.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    // 网络异常错误信息
                    Toast.makeText(
                            mContext,
                            R.string.tip_network_error,
                            Toast.LENGTH_LONG).show();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    // A null reply, an empty object or one without errmsg falls back to the
                    // generic failure text.
                    if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                        Toast.makeText(
                                mContext,
                                R.string.tip_perfect_info_fail,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(
                                mContext,
                                object.getString("errmsg"),
                                Toast.LENGTH_LONG).show();
                    }

                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    result = (String) message.obj;
                    SalesBean tempSalesBean = JSONObject.parseObject(result, SalesBean.class);
                    // Only the sales part is replaced, so the store data loaded earlier is kept.
                    mSalesBean.setSales(tempSalesBean.getSales());
                    //更新sales_data 本地信息
                    SharedUtil.putString(mContext, "sales_bean_data", JSONObject.toJSONString(mSalesBean));
                    //通知首页更新title头像
                    SharedUtil.putBoolean(mContext, mSalesBean.getSales().getId() + "_change_avatar", true);
                    updateView();
                }
            } else if (UserHttpAction.GET_SALES_INFO.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    // 网络异常错误信息
                    Toast.makeText(
                            mContext,
                            R.string.tip_network_error,
                            Toast.LENGTH_LONG).show();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (object == null || object.isEmpty() || !object.containsKey("errmsg")) {
                        Toast.makeText(
                                mContext,
                                R.string.tip_personal_info_fail,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(
                                mContext,
                                object.getString("errmsg"),
                                Toast.LENGTH_LONG).show();
                    }

                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    result = (String) message.obj;
                    // A fresh GET replaces the whole bean, store included, before it is saved and
                    // drawn.
                    mSalesBean = JSONObject.parseObject(result, SalesBean.class);
                    //更新sales_data 本地信息
                    SharedUtil.putString(mContext, "sales_bean_data", JSONObject.toJSONString(mSalesBean));
                    updateView();
                }
            }
        }
        // Returns true whether or not this class handled the action itself.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Editor results (1025, 1019) ignore both resultCode and data and simply reload the cached
        // bean. The image requests 1003, 1008 and 1004 move through chooser, camera and crop in
        // turn.
        switch (requestCode) {
            case 1025:
                mSalesBean = Util.getSalesBean(mContext);
                updateView();
                break;
            case 1003:
                onPickImageResult(resultCode, data);
                break;
            case 1004:
                onCropImageResult(resultCode, data);
                break;
            case 1008:
                onTakePhotoResult(resultCode, data);
                break;
            case 1019:
                mSalesBean = Util.getSalesBean(mContext);
                updateView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

        // A nonzero result means at least one permission was denied, and the tip dialog is shown
        // only if PermissionUtil produces a message. Nothing here restarts the camera, so a newly
        // granted camera permission takes effect on the next pick.
        int result = PermissionUtil.checkGrantResults(grantResults);
        if (result != 0) {
            // 功能拒绝
            String permissionDenyTip = PermissionUtil.getPermissionDenyTip(
                    mContext, permissions, grantResults);
            if (!TextUtils.isEmpty(permissionDenyTip)) {
                PermissionUtil.showTipDialog(mContext, permissionDenyTip);
            }
        }
    }

    private void onPickImageResult(int resultCode, Intent data) {
        // Result code 1006 is the chooser asking for the camera. Without the permission the
        // request is made with code 104 and the method returns, so no capture starts on this pass.
        if (resultCode == 1006) {
            // 如果没有相机权限，申请，并结束函数
            if (!PermissionUtil.checkAndRequestPermission(this,
                    Manifest.permission.CAMERA,
                    104)) {
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String fileName = "temp_camera_" + String.valueOf(System.currentTimeMillis());
            File cropFile = new File(mTempDir, fileName);
            Uri uri;
            // Before Android N a plain file URI is passed to the camera. From N onward, file URIs
            // shared with other apps throw, so a FileProvider URI with the package name plus
            // ".provider" is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(cropFile);
            } else {
                uri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".provider", cropFile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The path is saved before the capture starts because the camera's result intent is
            // not used to find the photo.
            mCurrentPhotoPath = cropFile.getPath();
            startActivityForResult(intent, 1008);
        } else if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the chooser returns the picked file's path in the "data" extra, and
            // that file goes straight to cropping.
            String url = data.getStringExtra("data");
            Uri mOriginalUri = Uri.fromFile(new File(url));
            beginCrop(mOriginalUri);
        }
    }

    /**
     * 拍摄照片后
     *
     * @param resultCode
     * @param data
     */
    private void onTakePhotoResult(int resultCode, Intent data) {
        // The photo is cropped only if the camera succeeded and a capture path was recorded.
        if (resultCode == Activity.RESULT_OK && mCurrentPhotoPath != null) {
            Uri mOriginalUri = Uri.fromFile(new File(mCurrentPhotoPath));
            beginCrop(mOriginalUri);
        }
    }

    private void onCropImageResult(int resultCode, Intent data) {
        // Shows the spinner, then compresses the cropped file. If compression returns an empty
        // path, the uncompressed crop is uploaded instead. mUploadCallback closes the spinner.
        if (resultCode == RESULT_OK) {
            if (mProgressDialog == null) {
                mProgressDialog = new MaterialDialog.Builder(this).content(
                        R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
            }
            mProgressDialog.show();
            String compressPath = ImageResizer.compress(mContext,
                    mCurrentSavePath);
            if (TextUtils.isEmpty(compressPath)) {
                compressPath = mCurrentSavePath;
            }
            ResUploader mResUploader = new ResUploader();
            mResUploader.uploadFile(mContext, 0,
                    compressPath, mUploadCallback, "avatar");

        }
    }

    /**
     * 裁剪头像图片
     *
     * @param source
     */
    private void beginCrop(Uri source) {
        // The timestamp gives each crop its own file in the temp directory. The path is saved for
        // onCropImageResult, and the output is bounded to image_crop_width in both width and
        // height.
        String filename = "temp_crop_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File cropFile = new File(mTempDir, filename);
        mCurrentSavePath = cropFile.getPath();
        Uri outputUri = Uri.fromFile(cropFile);
        new Crop(source).output(outputUri).withMaxSize(Util.getPixel(mContext, R.dimen.image_crop_width), Util.getPixel(mContext, R.dimen.image_crop_width)).setCropType(true, false).start(this);
    }

    private void getSaleInfo() {
        // The fetch sends only the token. Its reply is handled in the GET_SALES_INFO branch of
        // onReceiveHttpResponseEvent.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, UserHttpAction.GET_SALES_INFO);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both dialogs are closed and nulled when the screen stops, so later code rebuilds them. A
        // reply that arrives afterwards finds no spinner to dismiss.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (mSelectSexDialog != null) {
            mSelectSexDialog.dismiss();
            mSelectSexDialog = null;
        }
    }
}
