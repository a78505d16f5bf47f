package cn.com.lornelix;

/**
 * The progress callback that the native file download of the tax module is given.
 */
public interface VstaxDownload {
}
