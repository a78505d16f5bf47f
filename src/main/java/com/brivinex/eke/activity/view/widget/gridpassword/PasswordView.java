package com.brivinex.eke.activity.view.widget.gridpassword;

/**
 * ================================================
 * 输入密码框需要实现该接口
 * <p/>
 * ================================================
 */
interface PasswordView {

    /** 设置密码输入监听器 */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    /** 获取输入的密码字符串 */
    String getPassWord();

    /** 清空密码 */
    void clearPassword();

    /** 设置输入的密码字符串 */
    void setPassword(String pwd);

    /** 设置密码是否可见 */
    void setPasswordVisibility(boolean visible);

    /** 切换密码可见状态 */
    void togglePasswordVisibility();

    /** 设置输入的密码样式 */
    void setPasswordType(PasswordType passwordType);
}
