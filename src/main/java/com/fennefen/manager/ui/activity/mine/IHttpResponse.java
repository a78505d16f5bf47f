/*
 * Callback reporting whether a network request succeeded or failed.
 */
package com.fennefen.manager.ui.activity.mine;

/**
 * 一个网络操作的接口
 */
interface IHttpResponse {
    void onResponse(boolean resopnse);
}
