/*
 * Builds and parses the ISO 8583 network-management message pair 0800/0810 with function code 00
 * and management code 395. pack fills the header, F41, F42, F60 and F62 from the request
 * TransComm, and unpack turns the reply into a new TransComm. pack keeps its argument in a field,
 * and unpack checks the reply's F41 and F42 against that object. So pack must run on the same
 * instance before unpack. The reply's fields are checked and copied only when F39 is "00".
 */
package com.pax.allinpay.trans.cardbindownloadend;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.util.iso8583.Iso8583;

public class CardBinDownLoadEndPack extends IPackager<TransComm, byte[]> {

    private static final String MSG_ID_REQ = "0800";
    private static final String MSG_ID_RSP = "0810";

    private static final String FUNC_CODE = "00";
    private static final String NET_MANAGE_CODE = "395";
    private Context context;
    /**
     * Set by pack and read by unpack; it is null until pack has run, so unpack on a fresh instance
     * fails once an approved reply reaches the F41 check.
     */
    private TransComm transComm;

    public CardBinDownLoadEndPack(Context context, TransCommListener listener) {
        this.context = context;
    }

    @Override
    public byte[] pack(TransComm trComm) throws PackagerException {

        transComm = trComm;

        try {
            Iso8583 iso8583 = new Iso8583(context);
            iso8583.resetAll();
            iso8583.resetValue();

            iso8583.loadTemplate(getTempleteStream());

            // The header is data values 26 and 27 joined; unpack splits a reply header at
            // character 10 back into the same two keys.
            String pHeader = transComm.getDataValue(26)
                    + transComm.getDataValue(27);
            iso8583.setFieldValue("h", pHeader);

            //set msg id
            iso8583.setFieldValue("m", MSG_ID_REQ);


            //set F41
            iso8583.setFieldValue("41", transComm.getDataValue(12));

            //set F42
            iso8583.setFieldValue("42", transComm.getDataValue(13));

            //set F60
            String f60 = FUNC_CODE;
            // F60 is the function code, then log value 11, then the management code. For example,
            // "00" + "000123" + "395" gives "00000123395".
            f60 += transComm.getLogValue(11);
            f60 += NET_MANAGE_CODE;
            iso8583.setFieldValue("60", f60);

            //set F62
            iso8583.setFieldValue("62", transComm.getDataValue(32));

            return iso8583.pack();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while loading the template, setting a field or packing is reported as
            // this one code, after the stack trace is printed.
            throw new PackagerException(-1048577);
        }
    }

    @Override
    public TransComm unpack(byte[] rsp) throws PackagerException {

        Iso8583 iso8583 = new Iso8583(context);
        iso8583.resetAll();
        iso8583.resetValue();
        try {
            iso8583.loadTemplate(getTempleteStream());
            iso8583.unpack(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PackagerException(-1048578);
        }

        TransComm rspTransComm = new TransComm();

        //set head
        byte[] header = iso8583.getField("h");
        // A header shorter than 10 characters throws StringIndexOutOfBoundsException here; it is
        // not turned into a PackagerException.
        rspTransComm.putDataValue(26, new String(header).substring(0, 10));
        rspTransComm.putDataValue(27, new String(header).substring(10));

        // check f39
        byte[] buff = iso8583.getField("39");
        if (buff == null) {
            throw new PackagerException(-1048586);
        }
        // The return code is stored before any check, so a declined reply still comes back with
        // its header and return code but nothing else.
        rspTransComm.setRetCode(new String(buff));

        if (new String(buff).equals("00")) {
            //check msg id
            buff = iso8583.getField("m");
            if (buff == null || !new String(buff).equals(MSG_ID_RSP)) {
                throw new PackagerException(-1048579);
            }

            //check F41
            buff = iso8583.getField("41");
            if (buff == null || !new String(buff).equals(transComm.getDataValue(12))) {
                throw new PackagerException(-1048583);
            }

            //check F42
            buff = iso8583.getField("42");
            if (buff == null || !new String(buff).equals(transComm.getDataValue(13))) {
                throw new PackagerException(-1048584);
            }


            //set F12
            buff = iso8583.getField("12");
            if (buff != null) {
                rspTransComm.putLogValue(14, new String(buff));
            }

            //set F13
            buff = iso8583.getField("13");
            if (buff != null) {
                rspTransComm.putLogValue(15, new String(buff));
            }


            //set F60
            buff = iso8583.getField("60");
            if (buff != null) {
                rspTransComm.putDataValue(31, new String(buff));

                // This reads back the six characters after the two-character function code. For
                // "00000123395", substring(2, 8) gives "000123".
                rspTransComm.putLogValue(11, new String(buff).substring(2, 8));
            }

        }

        return rspTransComm;
    }

}
