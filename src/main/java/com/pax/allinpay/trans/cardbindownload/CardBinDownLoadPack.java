/*
 * Builds a 0800 request and parses its 0810 reply. pack fills the header, terminal and merchant
 * IDs, field 60 and field 62 from a TransComm, and unpack reads the reply into a new TransComm. No
 * MAC is added or checked. unpack compares terminal and merchant IDs with the TransComm kept by
 * the latest pack call, so pack must come first on the same instance.
 */
package com.pax.allinpay.trans.cardbindownload;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.commonlib.convert.Convert;
import com.pax.util.iso8583.Iso8583;

public class CardBinDownLoadPack extends IPackager<TransComm, byte[]> {

	private static final String NET_MANAGE_CODE = "394";
    private static final String FUNC_CODE = "00";
    private static final String MSG_ID_REQ = "0800";        //0800
    private static final String MSG_ID_RSP = "0810";        //0810


    private Context context;

    private TransComm transComm;

	public CardBinDownLoadPack(Context context, TransCommListener listener) {
		this.context=context;
	}

	@Override
	public byte[] pack(TransComm trComm) throws PackagerException {

        // Stored for the terminal and merchant ID checks in unpack.
        transComm = trComm;

		try {
	        Iso8583 iso8583 = new Iso8583(context);
	        iso8583.resetAll();
	        iso8583.resetValue();

	        iso8583.loadTemplate(IPackager.getTempleteStream());

	    //head
            String pHeader = "" + transComm.getDataValue(26) + transComm.getDataValue(27);
            iso8583.setFieldValue("h", pHeader);
            //MSGID
            String msgId_Req = MSG_ID_REQ;
            iso8583.setFieldValue("m", msgId_Req);

       //TERM_ID
	        iso8583.setFieldValue("41", transComm.getDataValue(12));
       //MERCH_ID
	        iso8583.setFieldValue("42", transComm.getDataValue(13));

	    //field 60
		    String f60 = FUNC_CODE;
            // Field 60 is 00, log value 11, and 394; with log value 11 of 000001 it is
            // 00000001394.
            f60 += transComm.getLogValue(11);
            f60 += NET_MANAGE_CODE;
            iso8583.setFieldValue("60", f60);

		// field 62
			String f62 = transComm.getDataValue(32);
			iso8583.setFieldValue("62", f62);

            return iso8583.pack();
		}catch(Exception e){
			e.printStackTrace();
			// Any exception while building, including a template load failure, is reported as
			// -1048577.
			throw new PackagerException(-1048577);
		}
	}

	/**
	 * When the response code is not 00, only the header and response code are filled in.
	 */
	@Override
	public TransComm unpack(byte[] rsp) throws PackagerException {
        Iso8583 iso8583 = new Iso8583(context);
        iso8583.resetAll();
        iso8583.resetValue();
        try{
            iso8583.loadTemplate(IPackager.getTempleteStream());
            iso8583.unpack(rsp);
        }catch(Exception e){
            e.printStackTrace();
            throw new PackagerException(-1048578);
        }

        TransComm rspTransComm = new TransComm();

        byte[] buff = iso8583.getField("h");
        // Assumes the header is at least ten characters long; the first ten go to data value 26
        // and the rest to data value 27.
        rspTransComm.putDataValue(26,new String(buff).substring(0,10));
        rspTransComm.putDataValue(27,new String(buff).substring(10));

        //39
        buff = iso8583.getField("39");
        if(buff == null){
            throw new PackagerException(-1048586);
        }
        rspTransComm.setRetCode(new String(buff));

        String field39 = new String(buff);
        if(field39.equals("00")){

            //M
            buff = iso8583.getField("m");
            if(buff == null || !(new String(buff)).equals(MSG_ID_RSP)){
                throw new PackagerException(-1048579);
            }

           // 41
            buff = iso8583.getField("41");
            // Terminal and merchant IDs must equal the request's data values 12 and 13 exactly.
            if(buff == null || !(new String(buff)).equals(transComm.getDataValue(12))){
                throw new PackagerException(-1048583);
            }

             //42
            buff = iso8583.getField("42");
            if(buff == null || !(new String(buff)).equals(transComm.getDataValue(13))){
                throw new PackagerException(-1048584);
            }
            //12
            buff = iso8583.getField("12");
            if(buff != null)
                rspTransComm.putLogValue(14,new String(buff));

            //13
            buff = iso8583.getField("13");
            if(buff != null)
                rspTransComm.putLogValue(15,new String(buff));



            //field 60
            buff = iso8583.getField("60");
            // The raw field 60 goes to data value 31, and characters 2 to 7 go to log value 11.
            // Following the request layout of 00, six characters, then 394, a reply of 00000002394
            // yields 000002.
            if(buff != null) {
                rspTransComm.putDataValue(31,new String(buff));
                String f60 = new String(buff);
                if (f60.length() >= 8)
                    rspTransComm.putLogValue(11,f60.substring(2,8) );
            }


            //field 62
            buff = iso8583.getField("62");
            if(buff != null)
                rspTransComm.putDataValue(32,Convert.bcd2Str(buff));


            return rspTransComm;
        }

        return rspTransComm;
	}
}
