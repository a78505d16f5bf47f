package com.sollanex.tkb.btjar.utils;

/**
 * The reader library's card error texts: the same table as the app's card layer.
 */
public class CardErrorUtil extends com.lantafen.BasePBOC.CardErrorUtil {
}
