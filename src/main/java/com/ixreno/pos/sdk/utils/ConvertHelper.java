package com.ixreno.pos.sdk.utils;

/**
 * Bit order conversion of memory-card data: the same as the app's card layer.
 */
public class ConvertHelper extends com.lantafen.BasePBOC.ConvertHelper {
}
