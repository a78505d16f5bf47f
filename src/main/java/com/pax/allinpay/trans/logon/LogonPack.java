/*
 * Builds and parses the 0800/0810 management message with management code 003. The request carries
 * the header, F11, F41, F42, F60 and an F63 built from data value 10. pack keeps the request
 * TransComm in a field so unpack can check the echoed F11, F41 and F42. unpack always copies the
 * header halves and the return code. For an approved "00" reply it also copies F12, F13 and F60,
 * and F62 converted from BCD to a string under data key 32.
 */
package com.pax.allinpay.trans.logon;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.commonlib.convert.Convert;
import com.pax.util.iso8583.Iso8583;

class LogonPack extends IPackager<TransComm,byte[]>{
	
	private static final String MSG_ID_REQ="0800";
    private static final String MSG_ID_RSP="0810";
    
    private static final String FUNC_CODE="00";
    private static final String NET_MANAGE_CODE="003";
    private Context context;
    /**
     * Set only by pack; unpack reads it while checking an approved reply, so it must have been
     * packed first on this instance.
     */
    private TransComm transComm;
	
    public LogonPack(Context context, TransCommListener listener){
		this.context=context;
    }
    
	@Override
	public byte[] pack(TransComm trComm) throws PackagerException {

		transComm=trComm;
		
		try{
			Iso8583 iso8583 = new Iso8583(context);
        	iso8583.resetAll();
        	iso8583.resetValue();
        	
        	iso8583.loadTemplate(IPackager.getTempleteStream());
        	
            // The header is data values 26 and 27 joined. unpack splits a reply header at index
            // 10, so the first part only round-trips when it is ten characters long.
            String pHeader=transComm.getDataValue(26)
            				+transComm.getDataValue(27);
        	iso8583.setFieldValue("h", pHeader);
        	
        	//set msg id
        	iso8583.setFieldValue("m", MSG_ID_REQ);
        	
        	//set F11
        	iso8583.setFieldValue("11", transComm.getLogValue(9));
        	
        	//set F41
    		iso8583.setFieldValue("41", transComm.getDataValue(12));

			//set F42
			iso8583.setFieldValue("42", transComm.getDataValue(13));

	    	//set F60
	    	String f60=FUNC_CODE;
			f60+=transComm.getLogValue(11);
			f60+=NET_MANAGE_CODE;
        	// For example, log value 11 "000123" gives "00" + "000123" + "003" = "00000123003".
        	iso8583.setFieldValue("60", f60);
        	
        	//set F63
       		String temp = transComm.getDataValue(10);
       		// A null or empty data value 10 falls back to "01"; either way one space is appended,
       		// so the default F63 is "01 ".
       		if(temp==null||temp.length()==0){
       			temp="01";
       		}
        	String f63 = temp + " ";

        	iso8583.setFieldValue("63", f63);
			
			return iso8583.pack();

		}catch(Exception e){
			e.printStackTrace();
			throw new PackagerException(-1048577);
		}
	}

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
    	
    	//set head
        byte[] header=iso8583.getField("h");
        // A header under 10 characters throws StringIndexOutOfBoundsException here, outside the
        // try, so it is not converted to a PackagerException.
        rspTransComm.putDataValue(26, new String(header).substring(0, 10));
        rspTransComm.putDataValue(27, new String(header).substring(10));
        
		// check f39
		byte[] buff = iso8583.getField("39");
		if (buff == null) {
			throw new PackagerException(-1048586);
		}
		rspTransComm.setRetCode(new String(buff));

        // Any other return code skips every check and returns only the header and return code.
        if(new String(buff).equals("00")){
        	//check msg id
            buff=iso8583.getField("m");
            if(buff==null || !new String(buff).equals(MSG_ID_RSP)){
            	throw new PackagerException(-1048579);
            }
            
            //check F11
            buff=iso8583.getField("11");
            // A reply whose F11 differs from the request's log value 9 is rejected even when
            // approved.
            if(buff==null || !new String(buff).equals( transComm.getLogValue(9))){
            	throw new PackagerException(-1048582);
            }
            
            rspTransComm.putLogValue(9, new String(buff));
            
            //check F41
            buff=iso8583.getField("41");
            if(buff==null || !new String(buff).equals( transComm.getDataValue(12))){
            	throw new PackagerException(-1048583);
            }
            
            //check F42
            buff=iso8583.getField("42");
            if(buff==null || !new String(buff).equals( transComm.getDataValue(13))){
            	throw new PackagerException(-1048584);
            }
            
            //set F12
            buff=iso8583.getField("12");
            if(buff!=null){
            	rspTransComm.putLogValue(14, new String(buff));	
            }
            
            //set F13
            buff=iso8583.getField("13");
            if(buff!=null){
            	rspTransComm.putLogValue(15, new String(buff));	
            }
            
            //set F60
            buff=iso8583.getField("60");
            if(buff!=null){
		    	rspTransComm.putDataValue(31, new String(buff));
		    	
		    	// Characters 2 to 8 are the six characters after the function code. For
		    	// "00000123003" that is "000123", which is written back to log key 11.
		    	rspTransComm.putLogValue(11, new String(buff).substring(2, 8));
            }
            
            //set F62
            buff=iso8583.getField("62");
            if(buff!=null){
            	// F62 is read as raw bytes and turned into a string by BCD conversion, not by
            	// charset decoding like the other fields.
            	rspTransComm.putDataValue(32, Convert.bcd2Str(buff));
            }
            
        }
		
		return rspTransComm;
	}
	
}
