/*
 * Password-change screen. On save it checks the three fields locally, then runs MODIFY_PASS
 * through TWDataThread. doProcessing sends the update to TWDict.updatePWD by default, or to the
 * engineer endpoint when config.Is_Site is not 1. In that case it first saves the current action
 * URL and points the server URL at the main URL, and didProcessFinish points it back. Only a reply
 * whose "success" is "2" closes the screen.
 */
package com.tw.ixlaren.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWConfig;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;

/**
 * @description: 修改登录密码
 */
public class ModifyPasswordActivity extends BaseActivity implements IDataProcess{

    private EditText et_old_pass;
    private EditText et_pass;
    private EditText et_confirm_pass;
    private TWBiz biz;
    private TextView tv_other;
    private ImageView iv_back;
    
    final int MODIFY_PASS = 4004;//修改密码
    String newsurl;
    private TWConfig config;
	/**
	 * Snapshot of the fields at click time, used only for validation; doProcessing reads the
	 * EditTexts again.
	 */
	private String oldpass;
	private String newpass ;
	private String confirmpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tw_activity_modify_password);
        config = TWService.getInstance().getConfig();
        initView();
        initData();
        initListener();

    }

    private void initView() {
        et_old_pass = (EditText) findViewById(R.id.et_oldpass);
        et_pass = (EditText) findViewById(R.id.et_newpass);
        et_confirm_pass = (EditText) findViewById(R.id.et_newpass_confirm);
        tv_other = (TextView) findViewById(R.id.tv_other);
        iv_back=(ImageView)findViewById(R.id.iv_back);
    }

    private void initData() {
        tv_other.setText(R.string.save);
        tv_other.setVisibility(View.VISIBLE);
        setTitle(R.string.sytem_setting_mpwd);
        showTitleBar(true);
    }

    private void initListener() {
        // One listener class handles both save and back, dispatching on the view id.
        tv_other.setOnClickListener(new ClickListener());
        iv_back.setOnClickListener(new ClickListener());
    }

    public class ClickListener implements OnClickListener {
        public void onClick(View v) {
            // Checks run in order: old password empty, then new or confirm empty, then a trimmed
            // mismatch. Emptiness is tested untrimmed but equality trimmed, so new "abc " and
            // confirm "abc" pass.
            if (R.id.tv_other == v.getId()) {// 保存密码
            	 oldpass = et_old_pass.getText().toString();
            	 newpass = et_pass.getText().toString();
           	     confirmpass = et_confirm_pass.getText().toString();
            	 if(oldpass.equals(""))
            	 {
            		 ToastUtil.showShortToast(ModifyPasswordActivity.this, getResources().getString(R.string.hint_old_pwd));
            		 return;
            	 }
            	 if(newpass.equals("") || confirmpass.equals(""))
            	 {
            		 ToastUtil.showShortToast(ModifyPasswordActivity.this, getResources().getString(R.string.hint_new_pwd));
            		 return;
            	 }
            	 if(!et_pass.getText().toString().trim().equals(et_confirm_pass.getText().toString().trim()))
            	 {
            		 ToastUtil.showShortToast(ModifyPasswordActivity.this, getResources().getString(R.string.hint_cmp_pwd));
            		 return;
            	 }
            	 TWDataThread.defaultDataThread().runProcess(ModifyPasswordActivity.this, MODIFY_PASS);
            }
            if( R.id.iv_back == v.getId())
            {
            	back();
            }
            
        }
    }

    public void didProcessBegin(ProcessParams params) {
    	int flag = params.Flag;
    	if (MODIFY_PASS == flag)
    	{
    		showNewProjAlertDialog();
    	}
    }

    /**
     * The server URL is restored before the error check, so a non-site user gets it back even when
     * the request failed. Site users never had it switched.
     */
    public void didProcessFinish(ProcessParams params, TWException err) {
    	int flag = params.Flag;
    	if (MODIFY_PASS == flag)
    	{
    		dismissNewProjAlertDialog();
    		TWConfig cfg = TWService.getInstance().getConfig();
    		if (cfg.Is_Site != 1)
    		{
    			cfg.setServerUrl(cfg.getOldActionUrl());
    		}
    	}
    	if (null != err)
    	{
    		showErrorToast(this, err);
    	}else
    	{
    		if (MODIFY_PASS == flag)
    		{
	    		TWDataInfo info = (TWDataInfo)params.Obj;
	    		if (info != null)
	    		{
	    			TWConfig config = TWService.getInstance().getConfig();
	    			String success = info.getString("success");
	    			// Only the string "2" counts as success; any other value shows the failure
	    			// toast.
	    			if(success.equals("2"))
	    			{
	    				ToastUtil.showShortToast(this, getResources().getString(R.string.sytem_update_sucess));
	    				config.setServerUrl(config.getOldActionUrl());
	    				this.finish();
	    				
	    			}else
	    			{
	    				ToastUtil.showShortToast(this, getResources().getString(R.string.sytem_update_error));
	    			}
	    		}else
	    		{
	    			ToastUtil.showShortToast(this, getResources().getString(R.string.sytem_update_error));
	    		}
    		}
    	}
    }

    public TWException doProcessing(ProcessParams params) {
    	 TWDataInfo info = (TWDataInfo)params.Obj;
    	 int flag = params.Flag;
     	switch (flag)
     	{
     	case MODIFY_PASS://修改密码
	     	try
	     	{
				 TWDataInfo ti = new TWDataInfo();
				 ti.put("userid", TWService.getInstance().getConfig().UserId);
				 ti.put("siteid", TWService.getInstance().getConfig().Site_Id);
				 // The old password is sent under both "oldpassword" and "password", and the
				 // confirm field under both "newpassword" and "new_password". All are trimmed;
				 // validation already required confirm to equal the new password.
				 ti.put("oldpassword", et_old_pass.getText().toString().trim());//密码
				 ti.put("password", et_old_pass.getText().toString().trim());//密码
				 ti.put("newpassword", et_confirm_pass.getText().toString().trim());
				 ti.put("new_password", et_confirm_pass.getText().toString().trim());
				 biz = TWDict.updatePWD();
				 TWConfig config = TWService.getInstance().getConfig();
				 if(config.Is_Site != 1)
				 {
					 biz = TWDict.EngineerUpdatePWD();
					 // The current action URL must be saved before the server URL is repointed, or
					 // didProcessFinish would have nothing to restore.
					 config.setOldAtionUrl(config.getActionUrl());
					 config.setServerUrl(config.getMainUrl());
					 newsurl = config.getServerUrl();
					 // Engineer identity comes from static fields on TWBiz rather than from
					 // config.
					 ti.put("engineerid", TWBiz.engineerid);
					 ti.put("companyid", config.ComPanyId);
					 ti.put("engineermobile", TWBiz.notify_mobile);
				 }
				 // biz.Method is the endpoint path chosen above. A failure returns the exception,
				 // and didProcessFinish still restores the URL.
				 params.Obj = getService().getData(biz.Method, ti);
	     	}catch (TWException e)
		     {
				return e;
			}
 		break;
     	}
     	return null;
    }
}
