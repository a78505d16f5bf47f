package cn.com.lornelix;

/**
 * Hears the on-screen PIN entry of Pinpad.startPinInput: each key (the PIN length so far), the
 * confirmed PIN block, a cancel and an error code.
 */
public interface PinInputListetn {

    void onInput(int pinLength, int keyCode);

    void onConfirm(byte[] pinBlock, boolean hasPin);

    void onCancel();

    void onError(int errorCode);
}
