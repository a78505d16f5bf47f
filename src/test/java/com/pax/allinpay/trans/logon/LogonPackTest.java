/*
 * Packs a logon request from a TransComm with LogonPack, then decodes it with Iso8583 on the same
 * template to check the fixed fields. The request is turned into an 0810 answer, which the pack's
 * unpack checks and maps back into a TransComm. An answer whose field 11 does not repeat the
 * request's log value 9 is refused with a PackagerException. An answer whose F39 is not 00 is
 * returned without that check.
 */
package com.pax.allinpay.trans.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.allinpay.usdk.core.model.TransComm;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.util.iso8583.Iso8583;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 0800 logon packed by LogonPack, answered by an acquirer, and the 0810 checked by it. */
@RunWith(RobolectricTestRunner.class)
public class LogonPackTest {

    private TransComm request() {
        TransComm t = new TransComm();
        t.putDataValue(26, "6000030000");
        t.putDataValue(27, "603100000000");
        // An answer's field 11 must equal this value: 000123 is accepted, while 000999 is refused
        // in the second test.
        t.putLogValue(9, "000123");
        t.putLogValue(11, "000007");
        t.putDataValue(12, "12345678");
        t.putDataValue(13, "898310048990001");
        return t;
    }

    /** The acquirer's answer: the request's fields back as 0810, with the given F39 and trace. */
    private byte[] answer(byte[] req, String f39, String trace) {
        Iso8583 iso = new Iso8583(RuntimeEnvironment.getApplication());
        iso.loadTemplate(IPackager.getTempleteStream());
        // Decoding the request first means every request field is carried back, and only m, 39, 11
        // and 62 are overwritten.
        iso.unpack(req);
        iso.setFieldValue("m", "0810");
        iso.setFieldValue("39", f39);
        iso.setFieldValue("11", trace);
        // These two bytes of field 62 come back hex-encoded as data value 32, "12AB".
        iso.setFieldValue("62", new byte[]{0x12, (byte) 0xAB});
        return iso.pack();
    }

    @Test
    public void logonRoundTripThroughTheAllinpayPacker() throws Exception {
        LogonPack pack = new LogonPack(RuntimeEnvironment.getApplication(), null);
        byte[] req = pack.pack(request());

        Iso8583 sent = new Iso8583(RuntimeEnvironment.getApplication());
        sent.loadTemplate(IPackager.getTempleteStream());
        sent.unpack(req);
        assertEquals("0800", new String(sent.getField("m")));
        assertEquals("00000007003", new String(sent.getField("60")));
        assertEquals("01 ", new String(sent.getField("63")));

        // A trace of 000123 matches log value 9 and F39 is 00, so the answer passes the check.
        TransComm rsp = pack.unpack(answer(req, "00", "000123"));
        assertEquals("00", rsp.getRetCode());
        // Data values 26 and 27 and log value 11 come back from the answer's fields as they were
        // in the request.
        assertEquals("6000030000", rsp.getDataValue(26));
        assertEquals("603100000000", rsp.getDataValue(27));
        assertEquals("000007", rsp.getLogValue(11));
        assertEquals("12AB", rsp.getDataValue(32));
    }

    @Test
    public void anAnswerWithAnotherTraceIsRefused() throws Exception {
        LogonPack pack = new LogonPack(RuntimeEnvironment.getApplication(), null);
        byte[] req = pack.pack(request());
        try {
            pack.unpack(answer(req, "00", "000999"));
            fail();
        } catch (PackagerException e) {
            // The refusal is signalled by the exception's code, not by a return code in a
            // TransComm.
            assertEquals(-1048582, e.getExceptionCode());
        }
        // A refusal keeps its code and is not checked further.
        assertEquals("55", pack.unpack(answer(req, "55", "000999")).getRetCode());
    }
}
