/*
 * Stores a Sales object as a fastjson JSON string column and parses it back; null maps to an empty
 * string, and an empty or null string maps back to null.
 */
package com.brivinex.eke.activity.common.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.model.vo.Sales;

import de.greenrobot.dao.converter.PropertyConverter;

/**用户信息数据转换类
 */
public class SalesPropertyConverter implements PropertyConverter<Sales, String> {

    @Override
    public Sales convertToEntityProperty(String s) {

        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
                return (JSONObject.parseObject(s, Sales.class));
        }
    }

    @Override
    public String convertToDatabaseValue(Sales attendee) {
        if (attendee == null) {
            return "";
        } else {
            return JSONObject.toJSONString(attendee);
        }
    }
}
