package com.brivinex.eke.activity.view.widget.gridpassword;

/**
 * What a GridPasswordView accepts from the keyboard.
 */
public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
