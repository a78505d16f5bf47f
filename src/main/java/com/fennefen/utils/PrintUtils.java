/*
 * Builds a receipt as newline-separated text from a PrintPosBean and sends it down one of two
 * printer paths. Each public print method pairs a body builder, priceMeterLines or gasLines, both
 * framed by head and tail, with a sender. printOnServiceManager turns each line into a JSON text
 * item after a centered company-name item and adds a picture item with the bean's QR bitmap.
 * printOnPrinterApi checks the printer status, then prints the company name and the body as two
 * jobs. Null bean fields print as empty text, and digitUppercase is a standalone converter also
 * used by the money-meter body.
 */
package com.fennefen.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennefen.bean.PrintPosBean;
import com.melmerio.trans.api.PrinterApi;
import com.tormerix.services.ServiceManager;
import com.tormerix.utils.TimerCountTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * The receipt of a gas purchase written to a card on a POS terminal (TRMLChargeActivity): the
 * money-meter (IC) layout or the gas-volume (STS) layout, on the ServiceManager printer (Woqi, SM)
 * or through PrinterApi (Hangtian); and an amount in Chinese capital numerals (大写金额).
 */
public class PrintUtils {

    /**
     * Separator printed after the customer block and before the cashier and date block.
     */
    private static final String RULE = "--------------------------------";

    /**
     * Used only for the toasts and the ServiceManager print listener.
     */
    private final Context context;
    private final PrintPosBean bean;

    public PrintUtils(Context context, PrintPosBean bean) {
        this.context = context;
        this.bean = bean;
    }

    /** IC (money meter) receipt on the ServiceManager printer. */
    public void printPriceMeterPos() {
        printOnServiceManager(priceMeterLines());
    }

    /** IC (money meter) receipt through PrinterApi. */
    public void printPriceMeterPosHTXX() {
        printOnPrinterApi(priceMeterLines());
    }

    /** STS (gas volume) receipt on the ServiceManager printer. */
    public void printWqPos() {
        printOnServiceManager(gasLines());
    }

    /** STS (gas volume) receipt through PrinterApi. */
    public void printHtxxPos() {
        printOnPrinterApi(gasLines());
    }

    /**
     * Returns the builder still open, so each body appends after the customer lines and tail
     * closes it.
     */
    private StringBuilder head() {
        StringBuilder lines = new StringBuilder();
        lines.append("客户编号：").append(text(bean.getCustCode())).append('\n');
        lines.append("客户姓名：").append(text(bean.getCustName())).append('\n');
        lines.append("客户地址：").append(text(bean.getCustAddr())).append('\n');
        lines.append(RULE).append('\n');
        return lines;
    }

    /**
     * The result ends in a newline, which split in printOnServiceManager drops as a trailing empty
     * part.
     */
    private String tail(StringBuilder lines) {
        lines.append(RULE).append('\n');
        lines.append("收款员：").append(text(bean.getPayee())).append('\n');
        lines.append("日期：").append(text(bean.getOrderDate())).append('\n');
        return lines.toString();
    }

    private String priceMeterLines() {
        StringBuilder lines = head();
        lines.append("充值金额：").append(text(bean.getPayAmount())).append("元\n");
        // The capital line is left out for empty text, since new BigDecimal cannot parse an empty
        // string.
        if (!TextUtils.isEmpty(bean.getPayAmount())) {
            lines.append("大写金额：").append(digitUppercase(bean.getPayAmount())).append('\n');
        }
        return tail(lines);
    }

    private String gasLines() {
        StringBuilder lines = head();
        lines.append("购气量：").append(text(bean.getBugGasCount())).append('\n');
        lines.append("购气金额：").append(text(bean.getPayAmount())).append("元\n");
        // A tier line appears only when its gas figure is non-empty; e.g. gas 10, unit 3.5, amount
        // 35 prints "第一阶梯：10 x 3.5 = 35".
        step(lines, "一", bean.getStepOneGas(), bean.getStepOneUnit(), bean.getStepOneAmount());
        step(lines, "二", bean.getStepTwoGas(), bean.getStepTwoUnit(), bean.getStepTwoAmount());
        step(lines, "三", bean.getStepThreeGas(), bean.getStepThreeUnit(), bean.getStepThreeAmount());
        return tail(lines);
    }

    private static void step(StringBuilder lines, String name, String gas, String unit, String amount) {
        if (!TextUtils.isEmpty(gas)) {
            lines.append("第").append(name).append("阶梯：").append(gas).append(" x ").append(text(unit))
                    .append(" = ").append(text(amount)).append('\n');
        }
    }

    /**
     * Turns null into empty text, so a missing field never prints the word "null".
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    private void printOnServiceManager(String lines) {
        try {
            JSONArray items = new JSONArray();
            // First item: company name, size 24, centered; the body lines follow at size 18,
            // left-aligned.
            items.put(line(bean.getCompName(), "24", "center"));
            // Each body line becomes its own JSON item.
            for (String line : lines.split("\n")) {
                items.put(line(line, "18", "left"));
            }
            // This item has no content of its own; the bitmap array passed to print holds the
            // bean's QR code.
            JSONObject picture = new JSONObject();
            picture.put("content-type", "jpg");
            picture.put("position", "center");
            items.put(picture);
            JSONObject json = new JSONObject();
            json.put("spos", items);
            TimerCountTools timeTools = new TimerCountTools();
            timeTools.start();
            ServiceManager.getInstence().getPrinter().setPrintFont("simsun.ttc");
            ServiceManager.getInstence().getPrinter().printBottomFeedLine(4);
            ServiceManager.getInstence().getPrinter().print(json.toString(), new android.graphics.Bitmap[]{bean.getQrcodeBitmap()},
                    new PrinterListener(context, timeTools));
        } catch (Exception e) {
            Toast.makeText(context, "打印失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every item carries the same fixed attribute strings; only content, size and alignment vary.
     */
    private static JSONObject line(String content, String size, String position) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("content-type", "txt");
        json.put("content", text(content));
        json.put("size", size);
        json.put("position", position);
        json.put("offset", "0");
        json.put("bold", "0");
        json.put("italic", "0");
        json.put("height", "-1");
        return json;
    }

    private void printOnPrinterApi(String lines) {
        // Checked once before anything is buffered: 2 shows a paper-missing toast, 3 overheating,
        // 0xAA busy; any other value goes on to print.
        int status = PrinterApi.PrnStatus_Api();
        if (status == 2) {
            Toast.makeText(context, "打印纸缺失，请安装打印纸后重试", Toast.LENGTH_SHORT).show();
            return;
        } else if (status == 3) {
            Toast.makeText(context, "打印机过热", Toast.LENGTH_SHORT).show();
            return;
        } else if (status == 0xAA) {
            Toast.makeText(context, "打印机忙", Toast.LENGTH_SHORT).show();
            return;
        }
        // Buffer cleared, filled and started twice, so the title prints with alignment 1 and the
        // body with alignment 0 as two separate jobs.
        PrinterApi.PrnClrBuff_Api();
        PrinterApi.printSetAlign_Api(1);
        PrinterApi.PrnStr_Api(text(bean.getCompName()));
        PrinterApi.PrnStart_Api();
        PrinterApi.PrnClrBuff_Api();
        PrinterApi.printSetAlign_Api(0);
        PrinterApi.PrnStr_Api(lines);
        PrinterApi.PrnStart_Api();
    }

    /**
     * Indexed by digit value; UNITS is indexed by position inside a four-digit group, SECTIONS by
     * the group's place counted from the right.
     */
    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] SECTIONS = {"", "万", "亿", "万亿"};

    /** "12.5" → "壹拾贰元伍角整"; "0" → "零元整". */
    public static String digitUppercase(String amount) {
        // Rounded half up to two places first, e.g. "12.345" becomes 12.35; text BigDecimal cannot
        // parse throws NumberFormatException.
        BigDecimal value = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
        // The sign is kept aside and the rest works on the absolute value.
        String head = value.signum() < 0 ? "负" : "";
        value = value.abs();
        long yuan = value.longValue();
        // E.g. 12.35 gives yuan 12 and cents 35.
        int cents = value.subtract(new BigDecimal(yuan)).movePointRight(2).intValue();
        StringBuilder sb = new StringBuilder();
        if (yuan == 0) {
            // Zero yuan prints a lone 零 before 元, e.g. "0.5" gives 零元伍角整.
            sb.append(DIGITS[0]);
        } else {
            int section = 0;
            boolean needZero = false;
            // Takes four digits at a time from the lowest group up, prepending each group's text
            // with its section name.
            while (yuan > 0) {
                int part = (int) (yuan % 10000);
                StringBuilder partText = new StringBuilder();
                boolean zero = false;
                // Stops once the remaining digits of the group are 0, so the group's leading zeros
                // add nothing.
                for (int i = 0; i < 4 && part > 0; i++) {
                    int d = part % 10;
                    if (d == 0) {
                        // A zero only counts once a lower nonzero digit exists, so trailing zeros
                        // vanish and a run of inner zeros gives one 零: 1005 gives 壹仟零伍, 1200 gives
                        // 壹仟贰佰.
                        zero = partText.length() > 0;
                    } else {
                        if (zero) {
                            partText.insert(0, DIGITS[0]);
                            zero = false;
                        }
                        partText.insert(0, DIGITS[d] + UNITS[i]);
                    }
                    part /= 10;
                }
                if (partText.length() > 0) {
                    sb.insert(0, partText + SECTIONS[section] + (needZero ? DIGITS[0] : ""));
                }
                // Decides whether the next higher group is followed by 零: yes when this group is
                // below 1000, or when it is all zero but lower digits were already written; e.g.
                // 10005 gives 壹万零伍, 10000 gives 壹万, 100000005 gives 壹亿零伍.
                needZero = yuan % 10000 == 0 ? sb.length() > 0 : yuan % 10000 < 1000;
                yuan /= 10000;
                section++;
            }
        }
        // The sign is prepended only now, after every group has been placed.
        sb.insert(0, head).append("元");
        if (cents == 0) {
            return sb.append("整").toString();
        }
        // A zero tens digit writes 零 in place of 角, and a zero units digit ends with 整: 5 cents
        // gives 零伍分, 50 gives 伍角整, 55 gives 伍角伍分.
        if (cents / 10 > 0) {
            sb.append(DIGITS[cents / 10]).append("角");
        } else {
            sb.append(DIGITS[0]);
        }
        if (cents % 10 > 0) {
            sb.append(DIGITS[cents % 10]).append("分");
        } else {
            sb.append("整");
        }
        return sb.toString();
    }
}
