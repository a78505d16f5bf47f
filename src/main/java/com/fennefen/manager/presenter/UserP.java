/*
 * Declares an empty public class with no fields or methods.
 */
package com.fennefen.manager.presenter;

public class UserP {
}
