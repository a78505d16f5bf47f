package com.fennonix.lib.manager.common.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Full pinyin (quanpin) of a name, lower case without tones, for sorting and searching members.
 */
public class QuanpinUtil {

    static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** Each Chinese character by its first reading; other characters stay as they are. */
    public static String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
