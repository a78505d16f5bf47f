/*
 * Copies the launch intent's extras into a JumpActivity's fields when ARouter injects it. The
 * boolean and int fields pass their current values as defaults, so a missing extra leaves them
 * unchanged.
 */
package com.tw.ixlaren.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JumpActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JumpActivity substitute = (JumpActivity)target;
    // getStringExtra yields null when "mMobile" is absent, and JumpActivity later falls back to
    // the stored mobile number when it is empty.
    substitute.mMobile = substitute.getIntent().getStringExtra("mMobile");
    substitute.showRoleView = substitute.getIntent().getBooleanExtra("showRoleView", substitute.showRoleView);
    substitute.isEngineer = substitute.getIntent().getIntExtra("isEngineer", substitute.isEngineer);
    substitute.isSite = substitute.getIntent().getIntExtra("isSite", substitute.isSite);
    substitute.isCompany = substitute.getIntent().getIntExtra("isCompany", substitute.isCompany);
  }
}
