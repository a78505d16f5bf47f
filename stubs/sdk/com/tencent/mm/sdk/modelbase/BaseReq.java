package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK (stubs/): a request the app sends to WeChat.
 */
public abstract class BaseReq {
}
