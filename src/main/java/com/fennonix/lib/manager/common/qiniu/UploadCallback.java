package com.fennonix.lib.manager.common.qiniu;

/**
 * 七牛文件上传回调
 */
public interface UploadCallback {
    /**
     * 上传成功
     * @param filePath  文件路径
     * @param fileKey  key值
     * @param extra   额外信息
     */
    void onSuccess( String filePath, String fileKey, String extra);

    /**
     * 上传进度回调
     * @param filePath  文件路径
     * @param fileKey   文件key
     * @param percent  进度比例  0---100
     */
    void onProcess( String filePath, String fileKey, int percent);

    /**
     * token过期回调通知，这里需要重新获取token
     * @param filePath   文件路径
     * @param fileKey   文件的key值
     */
    void onRefreshTokenFail( String filePath, String fileKey);

    /**
     * 上传失败回调
     * @param filePath   文件路径
     * @param fileKey 　 文件key值
     * @param errorMsg 　失败的原因描述
     */
    void onFail( String filePath, String fileKey, String errorMsg);

}
