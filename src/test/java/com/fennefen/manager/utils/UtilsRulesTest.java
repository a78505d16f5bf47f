/*
 * Pins the Utils checks for phone numbers, passwords and nicknames with one passing case and edge
 * cases that fail.
 */
package com.fennefen.manager.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The input rules the login, password and profile screens apply before they send anything.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void phonePasswordAndNicknameRules() {
        // Eleven digits starting with 1 pass. Ten digits, or a leading 2, fail.
        assertTrue(Utils.isPhoneNum("13800000001"));
        assertFalse(Utils.isPhoneNum("1380000000"));
        assertFalse(Utils.isPhoneNum("23800000001"));

        // Letters and digits together are needed: eight characters pass, while seven and thirteen
        // fail, as do all digits and all letters.
        assertTrue(Utils.isNumberAndLetterPassword("abc12345"));
        assertFalse(Utils.isNumberAndLetterPassword("12345678"));
        assertFalse(Utils.isNumberAndLetterPassword("abcdefgh"));
        assertFalse(Utils.isNumberAndLetterPassword("ab12345"));
        assertFalse(Utils.isNumberAndLetterPassword("abc1234567890"));

        // Chinese characters and digits pass. An underscore fails, and so do eleven Chinese
        // characters.
        assertTrue(Utils.isChineseAndNumber("小张2号"));
        assertFalse(Utils.isChineseAndNumber("小张_2"));
        assertFalse(Utils.isChineseAndNumber("一二三四五六七八九十一"));
    }
}
