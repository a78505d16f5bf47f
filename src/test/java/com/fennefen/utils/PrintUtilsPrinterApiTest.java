/*
 * Prints a money-meter receipt with PrintUtils and checks what SdkApi's printer handler recorded:
 * the company name as one page, then a body page holding the customer code, the amount in yuan and
 * an amount-in-words line.
 */
package com.fennefen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennefen.bean.PrintPosBean;
import com.melmerio.appsdk.client.SdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A Hangtian money-meter receipt goes through PrinterApi to the terminal's printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintUtilsPrinterApiTest {

    @Test
    public void moneyMeterReceiptIsPrintedThroughPrinterApi() {
        PrintPosBean bean = new PrintPosBean();
        bean.setCompName("燃气公司");
        bean.setCustCode("C0001");
        bean.setCustName("张三");
        bean.setPayAmount("12.5");
        // The handler's list may already hold earlier prints, so pages are counted from its size
        // before printing.
        int before = SdkApi.getInstance().getPrinterHandler().getPrinted().size();

        new PrintUtils(RuntimeEnvironment.getApplication(), bean).printPriceMeterPosHTXX();

        List<String> pages = SdkApi.getInstance().getPrinterHandler().getPrinted();
        // Exactly two new pages: the title first, then the body.
        assertEquals(before + 2, pages.size());
        assertEquals("燃气公司", pages.get(before));
        String body = pages.get(before + 1);
        assertTrue(body, body.contains("客户编号：C0001"));
        assertTrue(body, body.contains("充值金额：12.5元"));
        // For the amount in words, only the label is checked.
        assertTrue(body, body.contains("大写金额："));
    }
}
