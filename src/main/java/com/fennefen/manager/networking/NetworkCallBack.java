/*
 * A callback with a success path that carries data of type T, and an error path that carries an
 * int code and a message.
 */
package com.fennefen.manager.networking;

public interface NetworkCallBack<T> {

    void onSuccess(T data);

    void onError(int code, String msg);
}
