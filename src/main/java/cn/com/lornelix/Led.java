package cn.com.lornelix;

/**
 * This class is used to control the smart POS' Led,
 * including getting status of Led,
 * turning on/off Led,
 * blinking the specified number of Led and so on.
 * <p>
 * This class is not thread safely
 *
 */
public final class Led {
    /**
     * red
     */
    public static final int RED = 1;
    /**
     * blue
     */
    public static final int BLUE = 2;
    /**
     * green
     */
    public static final int GREEN = 3;
    /**
     * yellow
     */
    public static final int YELLOW = 4;

    /**
     * callback function
     */
    public ledCallback mCallback;
    /**
     * interface
     */
    private PosManager mPosManager;

    /**
     * constructor
     */
    protected Led() {
        // The constructor is protected and the class is final, so instances can only be created
        // from this package.
        mPosManager = PosManager.create();
    }

    /**
     * open the specified <code>led</code>.
     * open the specified  <code>led</code> means powering on the <code>led</code>.
     * this method must be called when using the led.
     *
     * @param led the specified led to open, the param value should between <code>RED</code> and <code>YELLOW</code>.
     * @return the result of the operation, or <code>-101</code> if <code>led</code> is out of range.
     */
    public int open(int led) {
        // The range check relies on RED to YELLOW being the contiguous values 1 to 4. A colour
        // added outside that span would be rejected with -101 before reaching the hardware.
        return (led < RED || led > YELLOW) ? -101 : mPosManager.ledOpen(led);
    }

    /**
     * close the specified <code>led</code>.
     * close the specified <code>led</code> means powering down the <code>led</code>.
     * this method will be called when not using the <code>led</code>.
     *
     * @param led the specified red to close, the param value should between <code>RED</code> and <code>YELLOW</code>.
     * @return the result of the operation, or <code>-101</code> if <code>led</code> is out of range.
     */
    public int close(int led) {
        // Same range check as open. An out-of-range led never reaches ledClose.
        return (led < RED || led > YELLOW) ? -101 : mPosManager.ledClose(led);
    }

    /**
     * turn on the specified <code>led</code>. turn on the <code>led</code> means lighting the <code>led</code>.
     *
     * @param led the specified red to turn on, the param value should between <code>RED</code> and <code>YELLOW</code>.
     * @return the result of the operation, or <code>-101</code> if <code>led</code> is out of range.
     */
    public int on(int led) {
        return (led < RED || led > YELLOW) ? -101 : mPosManager.ledOn(led);
    }

    /**
     * turn off the specified <code>led</code>.
     *
     * @param led the specified red to turn off, the param value should between <code>RED</code> and <code>YELLOW</code>.
     * @return the result of the operation, or <code>-101</code> if <code>led</code> is out of range.
     */
    public int off(int led) {
        return (led < RED || led > YELLOW) ? -101 : mPosManager.ledOff(led);
    }

    /**
     * return the status of specified <code>led</code>.
     *
     * @param led the specified red to get the status, the param value should between <code>RED</code> and <code>YELLOW</code>.
     * @return <code>true</code> if the reported status is <code>1</code>, otherwise <code>false</code>
     * @throws IllegalArgumentException if <code>led</code> is out of range
     */
    public boolean getStatus(int led) {
        // A boolean cannot carry the -101 code the other methods use, so an invalid index throws
        // instead.
        if (led < RED || led > YELLOW) {
            throw new IllegalArgumentException("invalid index " + led);
        }
        // Any status other than 1, including a negative error code, reads as off.
        return mPosManager.ledGetStatus(led) == 1;
    }

    /**
     * stop blinking the <code>led</code>.
     *
     * @param led the specified led, the param value should between <code>RED</code> and <code>YELLOW</code>.
     * @return the result of the operation, or <code>-101</code> if <code>led</code> is out of range.
     */
    private int cancelBlink(int led) {
        // Only led is range-checked here. The hardware call is skipped entirely for an invalid
        // index.
        return (led < RED || led > YELLOW) ? -101 : mPosManager.ledCancelBlink(led);
    }

    /**
     * the specified <code>led</code> will blink after using this method,
     * blink means the <code>led</code> will continually light and off.
     *
     * @param led      the specified led to blink, the param value should between <code>RED</code> and <code>YELLOW</code>.
     * @param onTime   the time that the <code>led</code> stays on.
     * @param offTime  the time that the <code>led</code> stays off.
     * @param times    the blink times.
     * @return the result of the operation, or <code>-101</code> if <code>led</code> is out of range.
     */
    private int blink(int led, int onTime, int offTime, int times) {
        // onTime, offTime and times are passed through unchecked; only led is validated.
        return (led < RED || led > YELLOW) ? -101 : mPosManager.ledBlink(led, onTime, offTime, times);
    }

    /**
     * start blinking the specified <code>led</code>.
     *
     * @param led      the specified led to blink
     * @param onTime   the time that the <code>led</code> stays on.
     * @param offTime  the time that the <code>led</code> stays off.
     * @param times    the blink times.
     * @return the result of the operation, or <code>-101</code> if <code>led</code> is out of range.
     */
    private int startBlink(int led, int onTime, int offTime, int times) {
        // Same validation as blink. The timing arguments reach ledStartBlink as given.
        return (led < RED || led > YELLOW) ? -101 : mPosManager.ledStartBlink(led, onTime, offTime, times);
    }

    /**
     * this method will be called when lighting pin led.
     *
     * @return the result of the operation.
     */
    public int pinLedOn() {
        // The pin LED takes no index and has no range check. 1 lights it and 2 turns it off.
        return mPosManager.pinLedOnOrOff(1);
    }

    /**
     * this method will be called when turning off pin led.
     *
     * @return the result of the operation.
     */
    public int pinLedOff() {
        return mPosManager.pinLedOnOrOff(2);
    }

    /**
     * callback interface for led blinking.
     */
    private interface ledCallback {

        /**
         * this callback function will be used when blinking of the <code>led</code> ends.
         */
        void onLedBlinkEnd();
    }
}
