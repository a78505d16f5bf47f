package com.sollanex.tkb.btjar.utils;

/**
 * The reader library's PBOC MAC: the same calculation as the app's card layer.
 */
public class PBOC3DES extends com.lantafen.BasePBOC.PBOC3DES {
}
