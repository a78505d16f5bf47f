/*
 * Reduces a response frame, given as hex text, to its useful part. iDecode drops a fixed
 * 28-character header and 6-character trailer and reads the two-character operation code at offset
 * 2 of what remains. It then returns a further-trimmed slice, the SUCCESS or ERROR marker, or an
 * empty string. errorDecode reads the two characters just before that same trailer. Both methods
 * are static and share only the two marker constants.
 */
package com.clj.fastble.mode;

public class Decode {


    private final static String SUCCESS = "11";
    private final static String ERROR = "22";

    /**
     * Extracts the payload of a response frame according to its operation type.
     *
     * @param mData response frame as a hex string
     * @return the payload, SUCCESS or ERROR, or an empty string for unknown or empty frames
     */

    public static String iDecode(String mData) {
        // An empty frame returns "" here, but a non-empty frame needs at least 38 characters (28
        // header, 4 for the code read, 6 trailer) for the substrings below to succeed.
        if (mData.length() > 0) {
            String useData = mData.substring(28, mData.length() - 6);
            // Codes are matched as lowercase hex text, so a frame carrying "0C" or "5A" falls
            // through to the final "" branch.
            String operationType = useData.substring(2, 4);
            if (operationType.equals("20")) {
                useData = useData.substring(12);
                return useData;
            } else if (operationType.equals("0c")) {
                useData = useData.substring(4);
                return useData;
            } else if (operationType.equals("08")) {
                return SUCCESS;
            } else if (operationType.equals("09")) {
                return SUCCESS;
            } else if (operationType.equals("21")) {
                return SUCCESS;
            } else if (operationType.equals("22")) {
                return SUCCESS;
            } else if (operationType.equals("23")) {
                return SUCCESS;
            } else if (operationType.equals("24")) {
                // Unlike the other payload cases, "24" returns the whole trimmed body, including
                // the operation code itself.
                return useData;
            } else if (operationType.equals("25")) {
                useData = useData.substring(4);
                return useData;
            } else if (operationType.equals("28")) {
                return SUCCESS;
            } else if (operationType.equals("30")) {
                useData = useData.substring(14);
                return useData;
            } else if (operationType.equals("31")) {
                return SUCCESS;
            } else if (operationType.equals("40")) {
                useData = useData.substring(14);
                return useData;
            } else if (operationType.equals("41")) {
                return SUCCESS;
            } else if (operationType.equals("42")) {
                return SUCCESS;
            } else if (operationType.equals("43")) {
                return SUCCESS;
            } else if (operationType.equals("46")) {
                return SUCCESS;
            } else if (operationType.equals("48")) {
                useData = useData.substring(8);
                return useData;
            } else if (operationType.equals("51")) {
                useData = useData.substring(14);
                return useData;
            } else if (operationType.equals("52")) {
                return SUCCESS;
            } else if (operationType.equals("53")) {
                // All characters from offset 8 on are parsed as one hex number. "07" gives 7 and
                // returns ERROR, while "08" gives 8 and returns SUCCESS.
                int intData = Integer.parseInt(useData.substring(8), 16);
                if (intData < 8) {
                    return ERROR;
                } else {
                    return SUCCESS;
                }
            } else if (operationType.equals("5a")) {
                useData = useData.substring(12);
                return useData;
            } else if (operationType.equals("80")) {
                useData = useData.substring(6);
                return useData;
            } else if (operationType.equals("81")) {
                useData = useData.substring(6);
                return useData;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public static String errorDecode(String mData) {
        // An empty frame yields null here, not the "" that iDecode returns. For a frame ending
        // "AB" followed by six trailer characters, the result is "AB".
        return mData.length() > 0 ? mData.substring(mData.length() - 8, mData.length() - 6) : null;
    }
}
