package com.sollanex.tkb.btjar.utils;

/**
 * The kinds of card the reader tells apart.
 */
public enum CardTypeEnum {
    CPU, CARD102, CARD4442, CARD24, UNKNOWN
}
