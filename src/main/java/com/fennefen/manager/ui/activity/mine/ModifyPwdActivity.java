/*
 * Lets the user change the account password through three masked fields for the old, new and
 * repeated password, each with an eye icon that toggles whether its text is shown. Text watchers
 * keep the commit button's selected and clickable state in step with whether all three fields hold
 * text. A click on the button validates the input in dataCommit before handing the user id and
 * both passwords to the injected presenter. The presenter answers through showError, which prints
 * the message under the form, or through modifyResult, which confirms success and closes the
 * screen with RESULT_OK.
 */
package com.fennefen.manager.ui.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.presenter.ModifyPwdActivityPresenter;
import com.fennefen.manager.presenter.constract.ModifyPwdActivityConstract;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.Utils;

import javax.inject.Inject;

public class ModifyPwdActivity extends BaseActivity implements ModifyPwdActivityConstract.View,View.OnClickListener {

    /**
     * Set by the injector during onCreate; it is only used once the commit button is clicked.
     */
    @Inject
    ModifyPwdActivityPresenter mPresenter ;
    Toolbar mToolbar;
    TextView mToolbarTitle;
    EditText oldPwdEdit;
    ImageView seeOldIv;
    EditText newPwdEdit;
    ImageView seeNewIv;
    EditText againPwdEdit;
    ImageView seeAgainIv;
    Button commitPwd;
    TextView noticeMsg;
    /**
     * Whether each field currently shows its text in plain form; each flag flips on every tap of
     * the matching eye icon.
     */
    private boolean oldPwdShow = false;
    private boolean newPwdShow = false;
    private boolean againPwdShow = false;
    /**
     * Whether each field is non-empty, judged on the untrimmed text, so a field holding only
     * spaces counts as filled here even though dataCommit later rejects it.
     */
    private boolean hasOldPwd = false;
    private boolean hasNewPwd = false;
    private boolean hasAgainPwd = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        getBaseComponent(this).inject(this);
        // setupView must run before loadData because loadData reads the views that setupView looks
        // up; the other order would hit null references.
        setupView();
        loadData();
    }

    /**
     * Looks up every view and routes the four clickable ones to this activity's onClick.
     */
    @Override
    protected void setupView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        oldPwdEdit = (EditText) findViewById(R.id.old_pwd_edit);
        seeOldIv = (ImageView) findViewById(R.id.see_old_iv);
        newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
        seeNewIv = (ImageView) findViewById(R.id.see_new_iv);
        againPwdEdit = (EditText) findViewById(R.id.new_again_pwd_edit);
        seeAgainIv = (ImageView) findViewById(R.id.see_again_iv);
        commitPwd = (Button) findViewById(R.id.commit_pwd_button);
        noticeMsg = (TextView) findViewById(R.id.notice_msg);
        // Setting a click listener also makes the button clickable, so until a field is edited the
        // button takes taps whatever the watchers would decide.
        commitPwd.setOnClickListener(this);
        seeNewIv.setOnClickListener(this);
        seeAgainIv.setOnClickListener(this);
        seeOldIv.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        mToolbarTitle.setText("修改密码");
        // Attaching the toolbar as the action bar is what delivers the home item handled in
        // onOptionsItemSelected.
        setSupportActionBar(mToolbar);
        // The three watchers differ only in which flag they update; each recomputes the button
        // state from all three flags, so clearing any field disables it again. Example: old and
        // new filled but repeat empty gives false, and the button is deselected and unclickable.
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasOldPwd = s.length() > 0;
                if (hasOldPwd && hasNewPwd && hasAgainPwd){
                    commitPwd.setSelected(true);
                    commitPwd.setClickable(true);
                } else {
                    commitPwd.setSelected(false);
                    commitPwd.setClickable(false);
                }
            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasNewPwd = s.length() > 0;
                if (hasOldPwd && hasNewPwd && hasAgainPwd){
                    commitPwd.setSelected(true);
                    commitPwd.setClickable(true);
                } else {
                    commitPwd.setSelected(false);
                    commitPwd.setClickable(false);
                }
            }
        });
        againPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasAgainPwd = s.length() > 0;
                if (hasOldPwd && hasNewPwd && hasAgainPwd){
                    commitPwd.setSelected(true);
                    commitPwd.setClickable(true);
                } else {
                    commitPwd.setSelected(false);
                    commitPwd.setClickable(false);
                }
            }
        });
    }

    /**
     * Left empty; the presenter reaches this view through the injected mPresenter field instead.
     */
    @Override
    public void setPresenter(ModifyPwdActivityConstract.Presenter presenter) {

    }

    @Override
    public void onClick(View v) {
        // Each eye case toggles its field: a null transformation shows the plain text, a new
        // PasswordTransformationMethod masks it again, and the icon swaps to match.
        switch (v.getId()){
            case R.id.see_old_iv:
                if (!oldPwdShow){
                    oldPwdEdit.setTransformationMethod(null);
                    seeOldIv.setImageResource(R.mipmap.close_show);
                    oldPwdShow = true;
                } else {
                    oldPwdEdit.setTransformationMethod(new PasswordTransformationMethod());
                    seeOldIv.setImageResource(R.mipmap.see_icon);
                    oldPwdShow = false;
                }
                // Changing the transformation can move the cursor, so it is put back at the end of
                // the text.
                oldPwdEdit.setSelection(oldPwdEdit.length());
                break;
            case R.id.see_new_iv:
                if (!newPwdShow){
                    newPwdEdit.setTransformationMethod(null);
                    seeNewIv.setImageResource(R.mipmap.close_show);
                    newPwdShow = true;
                } else {
                    newPwdEdit.setTransformationMethod(new PasswordTransformationMethod());
                    seeNewIv.setImageResource(R.mipmap.see_icon);
                    newPwdShow = false;
                }
                newPwdEdit.setSelection(newPwdEdit.length());
                break;
            case R.id.see_again_iv:
                if (!againPwdShow){
                    againPwdEdit.setTransformationMethod(null);
                    seeAgainIv.setImageResource(R.mipmap.close_show);
                    againPwdShow = true;
                } else {
                    againPwdEdit.setTransformationMethod(new PasswordTransformationMethod());
                    seeAgainIv.setImageResource(R.mipmap.see_icon);
                    againPwdShow = false;
                }
                againPwdEdit.setSelection(againPwdEdit.length());
                break;
            case R.id.commit_pwd_button:
                dataCommit();
                break;

        }
    }

    /**
     * Checks run in order and stop at the first failure, each writing its message to noticeMsg and
     * making it visible; only when all pass does the request go out.
     */
    private void dataCommit(){
        // Leading and trailing spaces are dropped before both validation and sending, so " abc "
        // is checked and sent as "abc".
        String oldPwdStr = oldPwdEdit.getText().toString().trim();
        String newPwdStr = newPwdEdit.getText().toString().trim();
        String againPwdStr = againPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwdStr)){
            noticeMsg.setText("请输入原密码");
            noticeMsg.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(newPwdStr) || !Utils.isNumberAndLetterPassword(newPwdStr)){
            noticeMsg.setText("新密码必须是8-12位数字和字母组合");
            noticeMsg.setVisibility(View.VISIBLE);
        } else if (!newPwdStr.equals(againPwdStr)){
            noticeMsg.setText("输入密码不一致！");
            noticeMsg.setVisibility(View.VISIBLE);
        } else {
            // The progress shown here is dismissed by whichever of showError or modifyResult the
            // presenter calls.
            showProgress();
            // The user id is read from Prefs under "userId", and both passwords pass through
            // Utils.encodeMD5 before reaching the presenter.
            mPresenter.modifyPwd(Prefs.with(this).get("userId"), Utils.encodeMD5(oldPwdStr), Utils.encodeMD5(newPwdStr));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button leaves without a change and reports RESULT_CANCELED to the
        // caller.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            ModifyPwdActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        noticeMsg.setText(msg);
        noticeMsg.setVisibility(View.VISIBLE);
    }

    @Override
    public void modifyResult(BaseDataBean response) {
        // The activity stays open until the dialog's confirm button is pressed, which sets
        // RESULT_OK and finishes.
        dismissProgress();
        new AlertDialog.Builder(this)
                .setTitle("修改密码成功")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .create().show();
    }

}
