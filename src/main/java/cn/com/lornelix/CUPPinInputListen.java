package cn.com.lornelix;

/**
 * Hears the PIN pad's entry set by Pinpad.setPinblockCallback: the PIN block with its result
 * code, a cancel, each key and the exit of the pad.
 */
public interface CUPPinInputListen {

    void confirm(int result, byte[] pinBlock);

    void cancel(int resultCode);

    void keys(int keyCode);

    void exit();
}
