package com.melmerio.trans.api;

/**
 * Stand-in for the melmerio trans API's fingerprint sensor (stubs/): the sensor opens and closes,
 * holds no enrolled finger, and no finger is ever put on it. Enrolling or grabbing asks for a
 * finger and then fails with a timeout (-1); verifying finds no match (-1); there is no image to
 * upload (-1); deleting answers 0.
 */
public class FingerApi {

    private static final int TIMEOUT = -1;

    public enum FType { PUT_FINGER_TIMEOUT }

    public interface IFingerGrapImgProcess {
        void putFinger();
    }

    public interface IFingerEntryProcess {
        void success(int id);

        void putFinger();

        void entryFinger(int id);

        void removeFinger();

        void upImg();

        void failed(int id, FType type, int errorCode);
    }

    public static int FingerOpen_Api() {
        return 0;
    }

    public static int FingerClose_Api() {
        return 0;
    }

    public static int FingerGetCount_Api() {
        return 0;
    }

    public static int FingerGetNextEmptyID_Api() {
        return 0;
    }

    public static void FingerEnterFp_Api(int id, int times, int timeoutMs, IFingerEntryProcess process) {
        process.putFinger();
        process.failed(id, FType.PUT_FINGER_TIMEOUT, TIMEOUT);
    }

    public static int FingerGrabImg_Api(int timeoutMs, IFingerGrapImgProcess process) {
        process.putFinger();
        return TIMEOUT;
    }

    public static int FingerVerifyAll_Api(IFingerGrapImgProcess process) {
        process.putFinger();
        return TIMEOUT;
    }

    public static int FingerVerify_Api(int id, IFingerGrapImgProcess process) {
        process.putFinger();
        return TIMEOUT;
    }

    public static int FingerUpImage_Api(byte[] image) {
        return TIMEOUT;
    }

    public static int FingerDelete_Api(int id) {
        return 0;
    }

    public static int FingerDeleteAll_Api() {
        return 0;
    }
}
