/*
 * Builds a lowercase initial string for the text by taking the first letter of each character's
 * first pinyin reading. For example, "Ab3" stays "ab3" because it has no Chinese characters.
 */
package com.fennonix.lib.manager.common.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Short pinyin (jianpin) of a name: the first letter of each character's pinyin.
 */
public class JianpinUtil {

    public static String getFirstLetter(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                // This uses QuanpinUtil's format (lower case, no tones), so the initials match the
                // full pinyin. If the lookup fails, pinyin stays null and the character is kept as
                // it is.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, QuanpinUtil.FORMAT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings uses only its first reading.
                sb.append(pinyin[0].charAt(0));
            } else {
                // Characters with no pinyin, such as letters or digits, are added in lower case.
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
