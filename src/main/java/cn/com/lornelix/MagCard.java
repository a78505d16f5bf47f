package cn.com.lornelix;

/**
 * This class is used to control the smart POS' magnetic card
 * including opening magnetic card,
 * swiping magnetic card,
 * close magnetic card,
 * register magnetic card,
 * unregister magnetic card
 * and so on.
 * <p>
 * This class is not thread safely
 *
 */
public final class MagCard {

    /**
     * Magcard command return status - 1
     */
    public static final int MAGCARD_CMD_OK = 1;
    /**
     * Magcard command error - -38401
     */
    public static final int MAGCARD_CMD_ERROR = -38401;
    /**
     * Magcard open error - -38402
     */
    public static final int MAGCARD_OPEN_ERROR = -38402;
    /**
     * Magcard close error - -38403
     */
    public static final int MAGCARD_CLOSE_ERROR= -38403;
    /**
     * Magcard swipe card error - -38404
     */
    public static final int MAGCARD_SWIPE_CARD_ERROR= -38404;
    /**
     * Magcard cancel swipe card operation error - -38405
     */
    public static final int MAGCARD_CANCEL_SWIPE_CARD_ERROR= -38405;
    /**
     * Magcard no swipe card - -38406
     */
    public static final int MAGCARD_NO_SWIPE_CARD = -38406;
    /**
     * Magcard read data error - -38407
     */
    public static final int MAGCARD_READ_DATA_ERROR = -38407;
    /**
     * No init Magcard module - -38414
     */
    public static final int MAGCARD_INIT_ERROR = -38414;
    /**
     * has open Magcard module before - -38415
     */
    public static final int MAGCARD_HAS_OPEN_BEFORE = -38415;
    /**
     * No open Magcard module - -38416
     */
    public static final int MAGCARD_NO_OPEN = -38416;
    /**
     * on the get data length operation - -38417
     */
    public static final int MAGCARD_ON_GET_DATA_LENGTH = -38417;

    /**
     * first track of Magcard
     */
    public static final int FIRST_TRACK = 1;
    /**
     * the second track of Magcard
     */
    public static final int SECOND_TRACK = 2;
    /**
     * the third track of Magcard
     */
    public static final int THIRD_TRACK = 3;

    /**
     * callback function
     */
    public MagcardCallback mCallback;
    /**
     * whether compute lrc when swiping card
     */
    private boolean gEnableLRC = true;
    /**
     * interface
     */
    private PosManager mPosManager;

    /**
     * constructor
     */
    protected MagCard() {
        // The constructor is protected and the class is final, so instances can only be created
        // from this package.
        mPosManager = PosManager.create();
    }

    /**
     * turn the lrc check on or off; the setting is used by the next <code>open</code>.
     *
     * @param isOn <code>true</code>, it means turn on lrc check,
     *             <code>false</code>, it means turn off lrc check.
     */
    public void enableLRC(boolean isOn) {
        // Only read by open(), so changing it has no effect on a reader that is already open.
        gEnableLRC = isOn;
    }

    /**
     * opens the magnetic card reader.
     *
     * @return the result of the operation, <code>1</code> on success.
     */
    public int open() {
        // The current LRC setting is applied at open time. Call enableLRC before this to change
        // it.
        return mPosManager.msrOpen_int1(gEnableLRC);
    }

    /**
     * closes the magnetic card reader.
     * on success the callback is cleared and the notifier unregistered.
     *
     * @return the result of the operation, <code>1</code> on success.
     */
    public int close() {
        int ret = mPosManager.msrClose();
        // The callback is cleared and the notifier unregistered only when the close succeeds. On
        // failure both stay in place, so a retry still finds the registration intact.
        if (ret == 1) {
            mCallback = null;
            // The unregister result is ignored, so the returned value reflects msrClose alone.
            mPosManager.msrUnregisterNotifier();
        }
        return ret;
    }

    /**
     * register a callback function for swipe notifications.
     *
     * @param callback the callback to notify.
     * @return when call this function success, the return value will be <code>1</code>, <code>-101</code> if callback is null.
     */
    public int registerNotifier(MagcardCallback callback) {
        int ret;
        // A null callback is rejected before touching the hardware, so a successful registration
        // never leaves mCallback null.
        if (callback == null) {
            ret = -101;
        } else {
            ret = mPosManager.msrRegisterNotifier();
            // The callback is stored only after native registration succeeds. A failed attempt
            // keeps whatever callback was set before.
            if (ret == 1) {
                mCallback = callback;
            }
        }
        return ret;
    }

    /**
     * unRegister the function which registered by <code>registerNotifier</code>
     *
     * @return the result of the operation, <code>1</code> on success.
     */
    public int unRegisterNotifier() {
        // The callback is cleared before, and regardless of, the native unregister result.
        mCallback = null;
        return mPosManager.msrUnregisterNotifier();
    }

    /**
     * get error info of the specified track.
     *
     * @param nTrackIndex the specified track to be return to check error info, value range: <code>FIRST_TRACK</code> to <code>THIRD_TRACK</code> <br/>
     *                    the first track: <code>FIRST_TRACK</code ><br/>
     *                    the second track:<code>SECOND_TRACK</code><br/>
     *                    the thrid track:<code>THIRD_TRACK</code><br/>
     * @return the error info of the track, or <code>-101</code> if the track index is out of range.
     */
    public int getTrackError(int nTrackIndex) {
        // Valid indexes are 1 to 3, matching FIRST_TRACK to THIRD_TRACK. Anything else returns
        // -101 without calling the reader.
        return (nTrackIndex < FIRST_TRACK || nTrackIndex > THIRD_TRACK) ?
                -101 : mPosManager.msrGetTrackError(nTrackIndex);
    }

    /**
     * get track data length.
     *
     * @param nTrackIndex the specified track, value range: from <code>FIRST_TRACK</code> to <code>THIRD_TRACK</code><br/>
     *                    the first track:<code>FIRST_TRACK</code><br/>
     *                    the second track:<code>SECOND_TRACK</code><br/>
     *                    the thrid track:<code>THIRD_TRACK</code><br/>
     * @return the length of the track data, or <code>-101</code> if the track index is out of range.
     */
    public int getTrackDataLength(int nTrackIndex) {
        // Same index range as getTrackError.
        return (nTrackIndex < FIRST_TRACK || nTrackIndex > THIRD_TRACK)?
                -101 : mPosManager.msrGetTrackDataLength(nTrackIndex);
    }

    /**
     * get track data buffer
     *
     * @param nTrackIndex    the specified track, value range: from <code>FIRST_TRACK</code> to <code>THIRD_TRACK</code><br/>
     *                       the first track:<code>FIRST_TRACK</code><br/>
     *                       the second track:<code>SECOND_TRACK</code><br/>
     *                       the thrid track:<code>THIRD_TRACK</code><br/>
     * @param baDataBuffer   the output buffer of the track data, at least 79, 40 or 107 bytes for track 1, 2 or 3;
     * @return the result of the operation, or <code>-101</code> if the index is out of range or the buffer is too small.
     */
    public int getTrackData(int nTrackIndex, byte[] baDataBuffer) {
        if (nTrackIndex < FIRST_TRACK || nTrackIndex > THIRD_TRACK)
            return -101;
        // Minimum buffer sizes are 79, 40 and 107 bytes for tracks 1, 2 and 3.
        int bufferLen = 0;
        switch (nTrackIndex) {
            case 1:
                bufferLen = 79;
                break;
            case 2:
                bufferLen = 40;
                break;
            case 3:
                bufferLen = 107;
                break;
        }
        // Only a minimum length is enforced, and larger buffers are accepted. For example, track 2
        // with a 39-byte buffer returns -101 without reading.
        return (baDataBuffer.length < bufferLen) ?
                -101 : mPosManager.msrGetTrackData(nTrackIndex, baDataBuffer);
    }

    /**
     * callback function.<p/>
     * this function will be called when the swipe succeeded or reading magnetic card data failed.
     */
    public interface MagcardCallback {

        /**
         * when swiped Magcard successed, this function will be called.
         */
        void onCardSwiped();

        /**
         * swipe Magcard failed, this function will be called.
         */
        void onError();
    }
}
