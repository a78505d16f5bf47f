package android.nfc.api;

/**
 * Shared helpers of the NFC wrapper: the text form of the card's answers.
 */
public class WDCommInterface {

    /** Upper-case hex text of the first len bytes. */
    public static String printHexStringlen(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < data.length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
