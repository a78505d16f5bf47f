package com.tw.ixlaren.im.util;

/**
 * Turns the face codes of WeChat messages ("/::)" and the like) into the app's chat text. The
 * app shows faces as their code text, so a message passes as it came.
 */
public class FaceImgUtil {

    private static FaceImgUtil instance;

    public static synchronized FaceImgUtil getInstance() {
        if (instance == null) {
            instance = new FaceImgUtil();
        }
        return instance;
    }

    public String Weixin2APP(String text) {
        return text;
    }
}
