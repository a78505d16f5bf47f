/*
 * Drives the account tab. initUI finds the phone label and registers this fragment as the click
 * listener on each row, and onClick routes a click by view id to the matching activity. onResume
 * refreshes the phone number from Prefs each time the tab comes back. The logout branch blanks the
 * stored login keys in Prefs, resets a second store through clearFennonixInfo, opens the login
 * page and finishes the host activity. initInject and initData are left empty because the fragment
 * declares no @Inject fields and loads nothing up front.
 */
package com.fennefen.manager.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseFragment;
import com.fennefen.manager.ui.activity.LoginPageActivity;
import com.fennefen.manager.ui.activity.mine.AboutUsActivity;
import com.fennefen.manager.ui.activity.mine.AchieveActivity;
import com.fennefen.manager.ui.activity.mine.CancleAccountActivity;
import com.fennefen.manager.ui.activity.mine.ModifyPhoneActivity;
import com.fennefen.manager.ui.activity.mine.ModifyPwdActivity;
import com.fennefen.manager.ui.activity.mine.MyCommissionActivity;
import com.fennefen.manager.ui.activity.mine.MyContactsActivity;
import com.fennefen.manager.ui.activity.mine.MyPaymentRecordActivity;
import com.fennefen.manager.ui.activity.mine.PersonPageActivity;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;

public class MineFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Assigned in initUI and dereferenced in onResume, so initUI must have run before the fragment
     * resumes.
     */
    TextView userPhoneTv;

    @Override
    protected void initInject() {

    }

    @Override
    public View inflateView(LayoutInflater inflater) {
        // Inflated without a parent, so layout params on the root of fragment_mine are not applied
        // against a container.
        return inflater.inflate(R.layout.fragment_mine,null);
    }

    /**
     * 每次显示时刷新手机号
     */
    @Override
    public void onResume() {
        // Reads "mobile" at every resume, so a number changed on another screen shows up as soon
        // as the user returns to this tab.
        userPhoneTv.setText(Prefs.with(getActivity()).get("mobile"));
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_data_relative:
                startActivity(new Intent(getActivity(), PersonPageActivity.class));
                break;
            case R.id.modify_phone_linear:
                startActivity(new Intent(getActivity(), ModifyPhoneActivity.class));
                break;
            case R.id.modify_pwd_relative:
                startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
                break;
            case R.id.notice_message_relative:
                break;
            case R.id.opinion_report_relative:
                break;
            case R.id.about_relative:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.logout_btn :
                ToastUtil.getInstance().showToast("退出登录");
                // The login keys are overwritten with empty strings rather than removed.
                Prefs.with(getActivity()).set("accessToken","");
                Prefs.with(getActivity()).set("userId","");
                Prefs.with(getActivity()).set("password","");
                Prefs.with(getActivity()).set("mobile","");
                Prefs.with(getActivity()).set("orgCode","");
                Prefs.with(getActivity()).set("last_org_code","");
                // Runs before the login page starts, so both stores are reset by the time it
                // opens.
                clearFennonixInfo();
                startActivity(new Intent(getActivity(), LoginPageActivity.class));
                // Finishing the host activity takes it off the back stack, so pressing Back on the
                // login page cannot return to this logged-in screen.
                getActivity().finish();
                break;
            case R.id.my_contacts_relative:
                startActivity(new Intent(getActivity(), MyContactsActivity.class));
                break;
            case R.id.payment_record_rl:
                // Both record rows open the same activity; only the pageType extra (1025 here,
                // 1026 below) tells them apart.
                Intent paymentIntent = new Intent(getActivity(),MyPaymentRecordActivity.class);
                paymentIntent.putExtra("pageType", 1025);
                startActivity(paymentIntent);
                break;
            case R.id.card_write_record_rl:
                Intent writeCardIntent = new Intent(getActivity(),MyPaymentRecordActivity.class);
                writeCardIntent.putExtra("pageType", 1026);
                startActivity(writeCardIntent);
                break;
            case R.id.my_commission_rl:
                startActivity(new Intent(getActivity(), MyCommissionActivity.class));
                break;
            //我的成就页签
            case R.id.my_achieve_rl:
                startActivity(new Intent(getActivity(),AchieveActivity.class));
                break;
            //注销账户
            case R.id.cancel_account:
                Intent CancellationIntent=new Intent(getActivity(), CancleAccountActivity.class);
                // uid and token are read at click time, so they reflect the login that is current
                // when the row is tapped.
                String uid = Prefs.with(getActivity()).get("userId");
                String token = Prefs.with(getActivity()).get("accessToken");
                CancellationIntent.putExtra("uid",uid);
                CancellationIntent.putExtra("token",token);
                startActivity(CancellationIntent);
                break;
        }
    }

    @Override
    public void initUI(View view) {
        // Every id registered below needs a matching case in onClick, or tapping it does nothing.
        userPhoneTv = (TextView) view.findViewById(R.id.user_phone_txt);
        view.findViewById(R.id.user_data_relative).setOnClickListener(this);
        view.findViewById(R.id.modify_phone_linear).setOnClickListener(this);
        view.findViewById(R.id.modify_pwd_relative).setOnClickListener(this);
        view.findViewById(R.id.notice_message_relative).setOnClickListener(this);
        view.findViewById(R.id.opinion_report_relative).setOnClickListener(this);
        view.findViewById(R.id.about_relative).setOnClickListener(this);
        view.findViewById(R.id.logout_btn).setOnClickListener(this);
        view.findViewById(R.id.my_contacts_relative).setOnClickListener(this);
        view.findViewById(R.id.payment_record_rl).setOnClickListener(this);
        view.findViewById(R.id.card_write_record_rl).setOnClickListener(this);
        view.findViewById(R.id.my_commission_rl).setOnClickListener(this);
        view.findViewById(R.id.my_achieve_rl).setOnClickListener(this);
        view.findViewById(R.id.cancel_account).setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    //退出登录时删除签客相关标记
    private void clearFennonixInfo(){
        // Sets the exit flag, blanks the cached sales and user strings, zeroes the cached
        // privilege long and sets all four role ints to 0.
        SharedUtil.putBoolean(getActivity(), "is_user_exit", true);
        SharedUtil.putString(getActivity(), "sales_bean_data", "");
        SharedUtil.putString(getActivity(), "current_user_info", "");
        SharedUtil.putLong(getActivity(), "privilege_values_cache",0l);
        SharedUtil.putString(getActivity(), "offline_privilege_change_cache", "");
        SharedUtil.putInt(getActivity(),"current_login_role_issales_manager", 0);
        SharedUtil.putInt(getActivity(),"current_login_role_issales_boss", 0);
        SharedUtil.putInt(getActivity(),"current_login_role_detail", 0);
        SharedUtil.putInt(getActivity(), "current_login_role", 0);
    }

}
