/*
 * Shows and edits the signed-in manager's profile. loadData fills the views from Prefs, and
 * loadStaffCode builds a QR code from the staff code on a background thread. Each row tap opens
 * either a bottom dialog (avatar, gender) or a shared one-field edit panel. That panel reuses one
 * EditText for the nickname, ID number, bank account, bank province and opening bank, and
 * currentModifyType decides both the presenter call in commitModify and the Prefs key and TextView
 * that the success callback updates. Avatar changes go from camera or album to crop to upload,
 * with requestState carrying the pending photo request across activity results and recreation.
 */
package com.fennefen.manager.ui.activity.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.UserHeaderBean;
import com.fennefen.manager.presenter.PersonPageActivityPresenter;
import com.fennefen.manager.presenter.constract.PersonPageActivityConstract;
import com.fennefen.manager.utils.PhotoUtils;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.wigdet.CircleImageView;
import com.fennefen.manager.zxing.encoding.EncodingHandler;

import java.io.IOException;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * 个人资料页
 */
public class PersonPageActivity extends BaseActivity implements PersonPageActivityConstract.View, View.OnClickListener {
    /**
     * Request codes for the avatar flow, switched on in onActivityResult; both the camera and
     * album results lead on to a CROP_REQUEST launch.
     */
    public static final int ALBUM_REQUEST_CODE = 1;  //相册
    public static final int CAMERA_REQUEST_CODE = 3;  //拍照
    public static final int CROP_REQUEST = 2;  //裁剪
    /**
     * Records the last launched intent and request code (see startActivityForResult); it is saved
     * in onSaveInstanceState, restored in onCreate and passed to PhotoUtils.capturedImage and
     * croppedImage.
     */
    private final PhotoUtils.RequestState requestState = new PhotoUtils.RequestState();
    Toolbar mToolbar;  //toolbar
    TextView toolbarTitle; // 中间设置文字

    CircleImageView headerCircle;   // 头像

    Button nicknameCommit;

    TextView managerName; //管理人员名字 + 编码

    TextView managerComp; // 所属分公司名字

    TextView managerNick; //管理人员昵称

    TextView managerGender; // 管理人员性别

    TextView contentTitleTv; //中间内容标题

    ImageView delectNickname; // 删除输入内容图标
    LinearLayout setNicknameLinear; //设置昵称整个布局
    ScrollView infoPageScroll;
    EditText nicknameEdit;  //昵称输入框

    /**
     * Injected in onCreate by getBaseComponent(this).inject(this); it is null until that call.
     */
    @Inject
    PersonPageActivityPresenter mPresenter;
    ImageView staffCodeImage;
    private String userId;
    /**
     * True while the edit panel replaces the scroll view; onOptionsItemSelected reads it so the
     * home button closes the panel instead of finishing the activity.
     */
    private boolean showSettingNickName;    // 显示设置昵称布局控制
    /**
     * Holds the trimmed text for whichever field is being edited, not only the nickname;
     * commitModify sets it and the success callbacks write it to Prefs and the view.
     */
    private String newNickname;
    /**
     * Gender code chosen in UploadGenderDialog, kept until uploadGenderSuccess turns it into a
     * label and stores it.
     */
    private String mGender;
    ImageView wxBindImage; //微信绑定/未绑定图标
    TextView wxBindTips; //微信绑定/未绑定提示
    TextView userPhoneTv; //用户绑定的手机号码
    TextView idNumTv; //身份证
    TextView bankNumTv; //银行卡号码
    TextView bankProvinceTv; //银行省份
    TextView bankOpenTv; //开户行
    /**
     * Matched in onRequestPermissionsResult to recognise the camera permission request.
     */
    private int CAMERA_PERMISSION_REQUEST_CODE = 0X01;
    /**
     * Keeps the settings dialog so the return from the settings screen can dismiss it once the
     * permission is granted.
     */
    private AlertDialog dialog;
    /**
     * Values for currentModifyType; each picks the title and hint in showModifyLinear, the request
     * in commitModify and the Prefs key in modifyInfoSuccess.
     */
    private final int modifyNickName = 0x01;
    private final int modifyIDNum = 0x02;
    private final int modifyBankNum = 0x03;
    private final int modifyBankProvince = 0x04;
    private final int modifyBankOpen = 0x05;
    /**
     * Starts as the nickname type, so the watcher's nickname check applies until a row sets
     * another type.
     */
    private int currentModifyType = modifyNickName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_page);
        // Injection runs before loadData and loadStaffCode, which need mPresenter-free Prefs
        // reads, and before any click can reach mPresenter.
        getBaseComponent(this).inject(this);
        setupView();
        // loadData writes into the views that setupView has just found, so it must run after
        // setupView.
        loadData();
        loadStaffCode();
        // Only a recreated activity restores the pending photo request; a fresh start leaves
        // requestState empty.
        if (savedInstanceState != null) requestState.onLoad(savedInstanceState);
    }

    @Override
    protected void setupView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        headerCircle = (CircleImageView) findViewById(R.id.circle_header);
        managerName = (TextView) findViewById(R.id.manager_name);
        managerComp = (TextView) findViewById(R.id.manager_comp);
        managerNick = (TextView) findViewById(R.id.manager_nickname);
        managerGender = (TextView) findViewById(R.id.manager_gender);
        infoPageScroll = (ScrollView) findViewById(R.id.info_page);
        setNicknameLinear = (LinearLayout) findViewById(R.id.setting_nickname_layout);
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        delectNickname = (ImageView) findViewById(R.id.delete_nickname);
        nicknameCommit = (Button) findViewById(R.id.nickname_commit);
        staffCodeImage = (ImageView) findViewById(R.id.staff_code_image);
        // Every tappable row routes to this activity's onClick, which dispatches on the view id.
        nicknameCommit.setOnClickListener(this);
        delectNickname.setOnClickListener(this);
        findViewById(R.id.setting_nickname_linear).setOnClickListener(this);
        findViewById(R.id.setting_gender_liner).setOnClickListener(this);
        findViewById(R.id.circle_header).setOnClickListener(this);
        findViewById(R.id.id_num_linear).setOnClickListener(this);
        findViewById(R.id.bank_num_linear).setOnClickListener(this);
        findViewById(R.id.bank_province_linear).setOnClickListener(this);
        findViewById(R.id.bank_open_linear).setOnClickListener(this);
        findViewById(R.id.wx_bind_Linear).setOnClickListener(this);
        wxBindImage = (ImageView) findViewById(R.id.wx_bind_image);
        userPhoneTv = (TextView) findViewById(R.id.user_phone);
        idNumTv = (TextView) findViewById(R.id.id_num_text);
        bankNumTv = (TextView) findViewById(R.id.bank_num_text);
        bankProvinceTv = (TextView) findViewById(R.id.bank_province_text);
        bankOpenTv = (TextView) findViewById(R.id.bank_open_text);
        contentTitleTv = (TextView) findViewById(R.id.content_title_tv);
        wxBindTips = (TextView) findViewById(R.id.wx_bind_tips);

        // Drives the commit button: it is enabled only for non-empty text and, in nickname mode,
        // only when Utils.isChineseAndNumber accepts the text.
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    delectNickname.setVisibility(View.VISIBLE);
                    nicknameCommit.setSelected(true);
                    nicknameCommit.setClickable(true);
                    // The check runs on every change, so each keystroke that leaves rejected
                    // nickname text shows the toast again and disables the button; other modify
                    // types skip the check.
                    if (currentModifyType == modifyNickName &&
                            !Utils.isChineseAndNumber(nicknameEdit.getText().toString())) {
                        ToastUtil.getInstance().showToast("昵称必须为10个字符的中文、数字或字母");
                        nicknameCommit.setSelected(false);
                        nicknameCommit.setClickable(false);
                    }
                    // Moves the cursor to the end after each change.
                    nicknameEdit.setSelection(s.length());
                } else {
                    delectNickname.setVisibility(View.GONE);
                    nicknameCommit.setSelected(false);
                    nicknameCommit.setClickable(false);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        toolbarTitle.setText("个人资料");
        setSupportActionBar(mToolbar);
        // Cached once here; every presenter call on this screen sends this userId.
        userId = Prefs.with(this).get("userId");
        // Name and customer code are joined with one space, for example "Li 1002".
        managerName.setText(Prefs.with(this).get("userName") + " " + Prefs.with(this).get("custCode"));
        managerComp.setText(Prefs.with(this).get("orgName"));
        managerNick.setText(Prefs.with(this).get("nikeName"));
        // The mobile number is formatted into the R.string.user_phone template.
        userPhoneTv.setText(String.format(getString(R.string.user_phone), Prefs.with(this).get("mobile")));
        idNumTv.setText(Prefs.with(this).get("idCardNo"));
        bankNumTv.setText(Prefs.with(this).get("bankAccount"));
        bankProvinceTv.setText(Prefs.with(this).get("bankProvince"));
        bankOpenTv.setText(Prefs.with(this).get("openingBank"));
        // WeChat binding state is derived only from whether the stored gzhOpenId is empty, which
        // picks the gray or green icon and its tip.
        if (TextUtils.isEmpty(Prefs.with(this).get("gzhOpenId"))) {
            wxBindImage.setImageResource(R.mipmap.wx_gray_icon);
            wxBindTips.setText("(未绑定用户请关注示例平台公众号,输入绑定,按提示操作)");
        } else {
            wxBindImage.setImageResource(R.mipmap.wx_green_icon);
            wxBindTips.setText("(已绑定微信)");
        }
        //判断性别
        if ("F".equalsIgnoreCase(Prefs.with(this).get("gender"))) {
            managerGender.setText("男");
        } else if ("M".equalsIgnoreCase(Prefs.with(this).get("gender"))) {
            managerGender.setText("女");
        } else {
            managerGender.setText("未设置");
        }
        //加载图片
        Glide.with(this).load(Prefs.with(this).get("headUrl")).into(headerCircle);
    }


    /**
     * 加载个人二维码
     */
    private void loadStaffCode() {
        // QR encoding runs off the main thread; the bitmap is handed back through runOnUiThread
        // because views may only be touched on the UI thread.
        new Thread() {
            @Override
            public void run() {
                final String qrCodeStr = "staffCode:" + Prefs.with(PersonPageActivity.this).get("staffCode");
                try {
                    // 300 is the size passed to EncodingHandler; any failure is only printed, and
                    // the image view stays empty.
                    final Bitmap bitmap = EncodingHandler.createQRCode(qrCodeStr, 300);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            staffCodeImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.circle_header) {    //修改头像
            // The dialog's init already calls show(), so this call shows an already visible
            // dialog.
            new UploadHeaderDialog(this).show();
        } else if (id == R.id.setting_gender_liner) {    //选择性别
            new UploadGenderDialog(this).show();
        } else if (id == R.id.setting_nickname_linear) {
            // Each info row opens the same edit panel and only changes the title and modify type.
            showModifyLinear("设置昵称", modifyNickName);
        } else if (id == R.id.nickname_commit) {
            commitModify();
        } else if (id == R.id.delete_nickname) {
            // Clears the input; the watcher and the two lines below both leave commit disabled.
            nicknameEdit.setText("");
            nicknameCommit.setSelected(false);
            nicknameCommit.setClickable(false);
        } else if (id == R.id.id_num_linear) {
            showModifyLinear("设置身份证", modifyIDNum);
        } else if (id == R.id.bank_num_linear) {
            showModifyLinear("设置银行卡号", modifyBankNum);
        } else if (id == R.id.bank_province_linear) {
            showModifyLinear("设置银行省份", modifyBankProvince);
        } else if (id == R.id.bank_open_linear) {
            showModifyLinear("设置开户行及支行", modifyBankOpen);
        } else if (id == R.id.wx_bind_Linear) {
        }

    }

    private void commitModify() {
        // Progress stays up until a success callback or showError dismisses it.
        showProgress();
        // The trimmed value is kept in a field because the success callback, which arrives later,
        // writes this same value.
        newNickname = nicknameEdit.getText().toString().trim();
        // The nickname uses its own presenter call; the other types send a map of userId plus one
        // field key, and the ID-card request also sends userName from Prefs.
        if (currentModifyType == modifyNickName) {
            mPresenter.uploadUserNick(userId, newNickname);
        } else if (currentModifyType == modifyIDNum) {
            HashMap<String, String> paraMap = new HashMap<>();
            paraMap.put("userId", userId);
            paraMap.put("idCardNo", newNickname);
            paraMap.put("userName", Prefs.with(this).get("userName"));
            mPresenter.modifyInfo(paraMap);
        } else if (currentModifyType == modifyBankNum) {
            HashMap<String, String> paraMap = new HashMap<>();
            paraMap.put("userId", userId);
            paraMap.put("bankAccount", newNickname);
            mPresenter.modifyInfo(paraMap);
        } else if (currentModifyType == modifyBankProvince) {
            HashMap<String, String> paraMap = new HashMap<>();
            paraMap.put("userId", userId);
            paraMap.put("bankProvince", newNickname);
            mPresenter.modifyInfo(paraMap);
        } else if (currentModifyType == modifyBankOpen) {
            HashMap<String, String> paraMap = new HashMap<>();
            paraMap.put("userId", userId);
            paraMap.put("openingBank", newNickname);
            mPresenter.modifyInfo(paraMap);
        }


    }

    /**
     * Switches the screen to the edit panel for one field. For example, tapping the bank-number
     * row sets type 0x03, title 设置银行卡号, prompt 请输入银行卡号 and hint 银行卡号码.
     */
    private void showModifyLinear(String title, int modifyType) {
        // The type is set before the text is cleared, so the watcher already runs in the new mode.
        currentModifyType = modifyType;
        showSettingNickName = true;
        // Clears input left from an earlier edit; through the watcher this also disables commit.
        nicknameEdit.setText("");
        toolbarTitle.setText(title);
        infoPageScroll.setVisibility(View.GONE);
        setNicknameLinear.setVisibility(View.VISIBLE);
        if (modifyNickName == modifyType) {
            contentTitleTv.setText("请输入新的昵称");
            nicknameEdit.setHint("10字符以内，可以由汉字、字母、数字组成");
        } else if (modifyIDNum == modifyType) {
            contentTitleTv.setText("请输入身份证号");
            nicknameEdit.setHint("身份证号码");
        } else if (modifyBankNum == modifyType) {
            contentTitleTv.setText("请输入银行卡号");
            nicknameEdit.setHint("银行卡号码");
        } else if (modifyBankProvince == modifyType) {
            contentTitleTv.setText("请输入银行省份");
            nicknameEdit.setHint("开户行省份");
        } else if (modifyBankOpen == modifyType) {
            contentTitleTv.setText("请输入开户行");
            nicknameEdit.setHint("开户行及支行");
        }
    }

    /**
     * 记录请求状态，供结果回调时使用
     *
     * @param intent
     * @param requestCode
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every launch through this activity is recorded, including those from the inner dialogs
        // and the settings screen, because they all call this method.
        super.startActivityForResult(intent, requestCode);
        requestState.setRequestState(intent, null, requestCode);
    }

    @Override
    public void uploadPortraitSuccess(BaseDataBean<UserHeaderBean> baseDataBean) {
        // The new URL is saved and the avatar reloaded only when the response carries a non-null,
        // non-empty picUrl; otherwise the old avatar stays. getData() must not be null here.
        dismissProgress();
        ToastUtil.getInstance().showToast("头像上传成功");
        if (baseDataBean.getData().getPicUrl() != null) {
            Prefs.with(this).set("headUrl", baseDataBean.getData().getPicUrl());
            if (!TextUtils.isEmpty(Prefs.with(this).get("headUrl"))) {
                Glide.with(this).load(Prefs.with(this).get("headUrl")).into(headerCircle);
            }
        }

    }

    @Override
    public void uploadGenderSuccess(BaseDataBean data) {
        dismissProgress();
        // The label comes from mGender, the last dialog choice: "F" shows 男 and anything else
        // shows 女.
        managerGender.setText("F".equalsIgnoreCase(mGender) ? "男" : "女");
        Prefs.with(this).set("gender", mGender);
        ToastUtil.getInstance().showToast("性别修改成功");
    }

    @Override
    public void uploadNickSuccess(BaseDataBean data) {
        dismissProgress();
        // Restores the info view; the title set by showModifyLinear is left unchanged here.
        setNicknameLinear.setVisibility(View.GONE);
        infoPageScroll.setVisibility(View.VISIBLE);
        showSettingNickName = false;
        // Stored under the same "nikeName" key that loadData reads, so the screen shows the value
        // when reopened.
        Prefs.with(this).set("nikeName", newNickname);
        managerNick.setText(newNickname);
    }

    @Override
    public void modifyInfoSuccess(BaseDataBean data) {
        dismissProgress();
        setNicknameLinear.setVisibility(View.GONE);
        infoPageScroll.setVisibility(View.VISIBLE);
        showSettingNickName = false;
        // currentModifyType at response time picks the Prefs key and view; the keys match the ones
        // loadData reads.
        if (currentModifyType == modifyIDNum) {
            Prefs.with(this).set("idCardNo", newNickname);
            idNumTv.setText(newNickname);
        } else if (currentModifyType == modifyBankNum) {
            Prefs.with(this).set("bankAccount", newNickname);
            bankNumTv.setText(newNickname);
        } else if (currentModifyType == modifyBankProvince) {
            Prefs.with(this).set("bankProvince", newNickname);
            bankProvinceTv.setText(newNickname);
        } else if (currentModifyType == modifyBankOpen) {
            Prefs.with(this).set("openingBank", newNickname);
            bankOpenTv.setText(newNickname);
        }
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * Left empty; the presenter comes from injection instead.
     */
    @Override
    public void setPresenter(PersonPageActivityConstract.Presenter presenter) {
    }

    /**
     * Shows progress, which uploadGenderSuccess or showError dismisses.
     */
    private void uploadSex(String sex) {
        showProgress();
        mPresenter.uploadUserGender(userId, sex);
    }

    /**
     * A bottom sheet offering camera, album or cancel; every choice dismisses it.
     */
    public class UploadHeaderDialog extends Dialog implements View.OnClickListener {
        TextView cancelButton;

        TextView uploadCamera, uploadLocal;

        public UploadHeaderDialog(Context context) {
            super(context);
            init();
        }

        private void init() {
            Window window = getWindow();
            // requestFeature has to come before setContentView, or Android throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dailog_select_header);
            uploadCamera = (TextView) window.getDecorView().findViewById(R.id.upload_camera);
            uploadLocal = (TextView) window.getDecorView().findViewById(R.id.upload_local);
            cancelButton = (TextView) window.getDecorView().findViewById(R.id.upload_cancel);
            uploadCamera.setOnClickListener(this);
            uploadLocal.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            // Zero decor padding together with MATCH_PARENT width and BOTTOM gravity makes the
            // dialog span the screen edge to edge at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            show();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.upload_camera) {
                // Either opens the camera at once or shows the permission rationale dialog.
                decidePermission();
                dismiss();
            } else if (id == R.id.upload_local) {
                // The album pick needs no camera permission; its result comes back as
                // ALBUM_REQUEST_CODE.
                startActivityForResult(PhotoUtils.actionPickImage(), ALBUM_REQUEST_CODE);
                dismiss();
            } else if (id == R.id.upload_cancel) {
                dismiss();
            }
        }
    }

    /**
     * A bottom sheet for choosing gender, laid out like UploadHeaderDialog.
     */
    public class UploadGenderDialog extends Dialog implements View.OnClickListener {
        public UploadGenderDialog(Context context) {
            super(context);
            init();
        }

        private void init() {
            Window window = getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dailog_update_gender);
            window.getDecorView().findViewById(R.id.sex_m).setOnClickListener(this);
            window.getDecorView().findViewById(R.id.sex_f).setOnClickListener(this);
            window.getDecorView().findViewById(R.id.sex_cancel).setOnClickListener(this);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            show();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.sex_m) {
                // The sex_m button stores "F" and sex_f stores "M"; loadData and
                // uploadGenderSuccess show "F" as 男, so the button, the stored code and the label
                // agree.
                mGender = "F";
                uploadSex(mGender);
                dismiss();
            } else if (id == R.id.sex_f) {
                mGender = "M";
                uploadSex(mGender);
                dismiss();
            } else if (id == R.id.sex_cancel) {
                dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled camera, album, crop or settings results are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // Gets the captured photo's Uri through requestState, then starts a 400-size
                    // crop. A null Uri ends the flow.
                    Uri enterUri = PhotoUtils.capturedImage(this, requestState, resultCode, data);
                    if (enterUri!=null){
                        Intent cropIntent = PhotoUtils.actionCrop(this, enterUri, 400);
                        startActivityForResult(cropIntent, CROP_REQUEST);
                    }
                    break;
                case ALBUM_REQUEST_CODE:
                    //相册选择,这种不用判断权限
                    if (data != null) {
                        if (data.getData() != null) {
                            Intent intent = PhotoUtils.actionCrop(this, data.getData(), 400);
                            startActivityForResult(intent, CROP_REQUEST);
                        }
                    }
                    break;
                case CROP_REQUEST:
                    // Gets the cropped image's Uri through requestState; its string form is sent
                    // as the file to upload.
                    final Uri uri = PhotoUtils.croppedImage(this, requestState, resultCode, data);
                    if (uri != null) {
                        String userId = Prefs.with(this).get("userId");
                        String getFile = uri.toString();
                        if (!TextUtils.isEmpty(getFile)) {
                            showProgress();
                            mPresenter.uploadUserPortrait(Prefs.with(this).get("userId"), getFile);
                        }

                    }
                    break;
                // Request code used by getAppDetailSettingIntent. On return the camera permission
                // is checked again: if it is still denied, the settings dialog is shown again; if
                // it is granted, the dialog is closed and a toast shown.
                case 0x07B:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                        if (check != PackageManager.PERMISSION_GRANTED) {
                            showDialogTipUserGoToAppSettting();
                            return;
                        }
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        ToastUtil.getInstance().showToast("权限获取成功");
                    }
                    break;
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the camera starts directly.
     */
    private void decidePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                // When the permission is granted later, onRequestPermissionsResult only shows a
                // toast, so the camera opens on the user's next tap.
                showDialogTipUserRequestPermission(Manifest.permission.CAMERA);
                return;
            } else {
                startCamera();
            }
        } else  {
            startCamera();
        }
    }

    private void startCamera() {
        //拍照进行截图
        try {
            // actionCapture can throw IOException; the error is then only printed and no camera is
            // launched.
            Intent intent = PhotoUtils.actionCapture(getBaseContext());
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The rationale dialog cannot be cancelled; its negative button finishes the whole activity.
     */
    private void showDialogTipUserRequestPermission(String permission) {
        new AlertDialog.Builder(this).setTitle("相机权限不可用")
                .setMessage("由于示例应用需要打开相机，为你上传头像；\n否则，您将无法正常更新头像")
                .setPositiveButton("立即开启", (dialog, which) -> startRequestPermission(permission)).setNegativeButton("取消", (dialog, which) -> finish())
                .setCancelable(false).show();
    }

    private void startRequestPermission(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is handled, and only on API 23+.
        if (CAMERA_PERMISSION_REQUEST_CODE == requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only one permission is requested, so only index 0 is read.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtil.getInstance().showToast("权限获取成功");
            } else {
                // After a denial, a false rationale result means the user chose not to be asked
                // again, so only the settings screen can grant it; a true result finishes the
                // activity.
                boolean showStatus = shouldShowRequestPermissionRationale(permissions[0]);
                if (!showStatus) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    finish();
                }
            }
        }
    }

    private void showDialogTipUserGoToAppSettting() {
        // Stored in the field so that returning from the settings screen under 0X07B can dismiss
        // it.
        dialog = new AlertDialog.Builder(this).setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许示例应用使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", (dialog, which) -> getAppDetailSettingIntent())
                .setNegativeButton("取消", (dialog, which) -> finish()).setCancelable(false).show();
    }

    private void getAppDetailSettingIntent() {
        Intent intent = new Intent();
        // Opens this app's details page in the system settings; the result returns as 0X07B.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 0X07B);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending photo request so onCreate can restore it after recreation.
        requestState.onSave(outState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            // When the edit panel is open, back navigation restores the info view and title
            // without finishing the activity.
            if (showSettingNickName) {
                toolbarTitle.setText("个人资料");
                infoPageScroll.setVisibility(View.VISIBLE);
                setNicknameLinear.setVisibility(View.GONE);
                showSettingNickName = false;
            } else {
                finish();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
