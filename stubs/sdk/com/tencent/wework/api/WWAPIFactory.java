/*
 * Stand-in for the WeWork (企业微信) SDK (stubs/): the device has no WeWork app, so nothing
 * registers and nothing is sent (both answer false).
 */
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.WWMediaLink;

public class WWAPIFactory {

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                return false;
            }

            @Override
            public boolean sendMessage(WWMediaLink message) {
                return false;
            }
        };
    }
}
