/*
 * Fills SplashActivity's four public String fields from the string extras of the same names in its
 * launching intent when ARouter injection runs, and a missing extra leaves its field null. The
 * target must be a SplashActivity or the cast throws.
 */
package com.brivinex.eke.activity.controller;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SplashActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SplashActivity substitute = (SplashActivity)target;
    substitute.mMobile = substitute.getIntent().getStringExtra("mMobile");
    substitute.mTimestamp = substitute.getIntent().getStringExtra("mTimestamp");
    substitute.mSign = substitute.getIntent().getStringExtra("mSign");
    substitute.mMessage = substitute.getIntent().getStringExtra("mMessage");
  }
}
