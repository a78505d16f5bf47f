package com.tormerix.define;

/**
 * One ISO 8583 field's layout.
 */
public class FieldInfo {
}
