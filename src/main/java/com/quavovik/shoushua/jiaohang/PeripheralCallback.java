package com.quavovik.shoushua.jiaohang;

import android.os.Bundle;

/**
 * 错误回调接口<br>
 * Error callback interface
 */
public interface PeripheralCallback {
    /**
     * onSuccess callback<br>
     * 成功反馈
     */
    void onSuccess(Bundle bundle);

    /**
     * onFailure callback<br>
     * 失败反馈
     */
    void onFail(Bundle bundle);

    /**
     * Before send callback<br>
     * 发送指令前的反馈
     */
    void beforeSend();

    /**
     * Bundle key for the integer error code. The codes below are not declared in numeric order,
     * and no constant uses 6.
     */
    String CODE = "code";
    int ERROR_CODE_NO_DEVICE = 0;
    /**
     * Receive waiting
     */
    int ERROR_CODE_WAIT = 1;
    /**
     * Sending instruction takes place during a timeout or a return timeout
     */
    int ERROR_CODE_TIMEOUT = 3;
    /**
     * Command sent and error
     */
    int ERROR_CODE_OPERATEFAIL = 5;
    /**
     * Failed to parse the message type
     */
    int ERROR_CODE_PARSEERROR = 4;
    /**
     * Illegal device
     */
    int ERROR_CODE_ILLEGAL = 7;

    /**
     * divice lost
     */
    int ERROR_CODE_DEVICE_LOST = 8;

    /**
     * send command timeout
     */
    int ERROR_CODE_CMD_TIMEOUT = 9;

    /**
     * connecting device double send command
     */
    int ERROR_CODE_CONNECTING = 2;

    /**
     * Failed to return to the unified value of ERROR (integer)
     */
    String INTEGER = "error_integer";
    /**
     * Bundle keys for the response data and the message text.
     */
    String DATA = "data";
    /**
     * TLV parsing error
     */
    String ERROR_TLV = "0001";
    /**
     * Encryption error
     */
    String ERROR_ENCRYPT = "0002";
    /**
     * Passive respond data is empty
     */
    String ERROR_DATA = "0000";

    String MESSAGE = "message";
}
