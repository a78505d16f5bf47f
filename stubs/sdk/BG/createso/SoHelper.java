package BG.createso;

/**
 * Stand-in for the Chengde card-number library (stubs/): the card number that a 442 card's
 * memory (hex) holds. The maker's layout is not at hand; the stand-in answers a two-character
 * status ("00") and the decimal digits that bytes 32..39 of the memory hold as BCD, or "01" when
 * they are not BCD.
 */
public class SoHelper {

    public static String ReadCard(String memory) {
        if (memory == null || memory.length() < 80) {
            return "01";
        }
        String digits = memory.substring(64, 80);
        return digits.matches("[0-9]+") ? "00" + digits : "01";
    }
}
