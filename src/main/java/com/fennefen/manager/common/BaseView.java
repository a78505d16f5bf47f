/*
 * View contract that receives its presenter of type T and shows error text.
 */
package com.fennefen.manager.common;

public interface BaseView<T> {
    void setPresenter(T presenter);

    void showError(String string);
}
