/*
 * Overrides getUrl to give the inherited Qiniu uploader its upload-token endpoint address.
 */
package com.brivinex.eke.activity.common.utils;

import com.fennonix.lib.manager.common.qiniu.QiniuUploader;

public class ResUploader extends QiniuUploader {
    @Override
    public String getUrl() {
        return "http://mall.shop.example//qiniu/getUpToken.json";
    }
}
