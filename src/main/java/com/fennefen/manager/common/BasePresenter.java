/*
 * Marker interface with no methods, shared as the presenter base type.
 */
package com.fennefen.manager.common;

public interface BasePresenter {

}
