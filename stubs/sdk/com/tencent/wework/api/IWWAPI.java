/*
 * Stand-in for the WeWork (企业微信) SDK (stubs/): the link to the WeWork app.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWMediaLink;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean sendMessage(WWMediaLink message);
}
