/*
 * Maps a numeric card type code, given as a string, to its display name with one switch; codes not
 * listed give an empty string.
 */
package com.fennefen.manager.utils;

public class CardTypeUtils {
    /**
     * Matching is exact string equality, so "02" or " 2" do not match "2", and a null cardType
     * throws NullPointerException from the string switch. The listed codes are sparse: for example
     * "1", "7" and "11" are absent and fall to default.
     */
    public static String getCardTypeNameByCardType(String cardType) {
        String cardTypeName;
        switch (cardType) {
            case "2":
                cardTypeName = "航天动力卡";
                break;
            case "3":
                cardTypeName = "蓝宝石卡";
                break;
            case "4":
                cardTypeName = "苍南气量CPU卡";
                break;
            case "5":
                cardTypeName = "三洲卡";
                break;
            case "6":
                cardTypeName = "山城气量卡";
                break;
            case "8":
                cardTypeName = "威星气量卡";
                break;
            case "9":
                cardTypeName = "航天动力射频卡";
                break;
            case "10":
                cardTypeName = "先锋卡";
                break;
            case "13":
                cardTypeName = "天信气量CPU卡";
                break;
            case "15":
                cardTypeName = "金卡";
                break;
            case "16":
                cardTypeName = "南京中元卡";
                break;
            case "17":
                cardTypeName = "正泰卡";
                break;
            case "1801":
                cardTypeName = "秦川6代卡";
                break;
            case "1901":
                cardTypeName = "秦川8代卡";
                break;
            case "2700":
                cardTypeName = "华通IC卡";
                break;
            case "2800":
                cardTypeName = "中燃CPU卡";
                break;
            case "3100":
                cardTypeName = "苍南金额CPU卡";
                break;
            case "3200":
                cardTypeName = "天信金额CPU卡";
                break;
            case "3300":
                cardTypeName = "南宁蓝宝石卡";
                break;
            case "4500":
                cardTypeName = "华通温压补偿卡";
                break;
            // Unknown codes return "" rather than null, so a caller can show the result directly;
            // for example "1" returns "".
            default:
                cardTypeName = "";
                break;
        }
        return cardTypeName;
    }
}
