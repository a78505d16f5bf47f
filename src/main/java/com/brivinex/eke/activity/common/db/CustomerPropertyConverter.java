/*
 * Maps a customer value object to and from a JSON string column for greenDAO using fastjson.
 */
package com.brivinex.eke.activity.common.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.model.vo.CustomerVo;

import de.greenrobot.dao.converter.PropertyConverter;

/**客户信息数据转换类
 */
public class CustomerPropertyConverter implements PropertyConverter<CustomerVo, String> {

    @Override
    public CustomerVo convertToEntityProperty(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
                return (JSONObject.parseObject(s, CustomerVo.class));
        }
    }

    @Override
    public String convertToDatabaseValue(CustomerVo attendee) {
        if (attendee == null) {
            // An empty string reads back as null in convertToEntityProperty, so a null object
            // round-trips.
            return "";
        } else {
            return JSONObject.toJSONString( attendee);
        }
    }
}
