package com.sollanex.tkb.btjar.utils;

/**
 * The reader library's byte helpers: the same conversions as the app's card layer.
 */
public class ByteUtil extends com.lantafen.BasePBOC.ByteUtil {
}
