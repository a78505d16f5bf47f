/*
 * Builds and parses the 0820/0830 management message with management code 002. pack sets the
 * header, F11, F41, F42 and F60 from the request TransComm and keeps that request in a field.
 * unpack decodes the reply with the same template and records F39 as the return code. Only for
 * "00" does it check the message id, F11, F41 and F42 against the kept request, then copy F12, F13
 * and F60 into a new TransComm.
 */
package com.pax.allinpay.trans.logoff;

import android.content.Context;

import com.allinpay.usdk.core.model.TransComm;
import com.allinpay.usdk.core.model.TransCommListener;
import com.pax.allinpay.pack.IPackager;
import com.pax.allinpay.pack.PackagerException;
import com.pax.util.iso8583.Iso8583;

class LogoffPack extends IPackager<TransComm,byte[]>{
	
	private static final String MSG_ID_REQ="0820";
    private static final String MSG_ID_RSP="0830";
    
    private static final String FUNC_CODE="00";
    private static final String NET_MANAGE_CODE="002";
    private Context context;
    /**
     * Holds the request from the latest pack; unpack compares F11, F41 and F42 with it, so the two
     * calls must be made in that order on one instance.
     */
    private TransComm transComm;
	
    public LogoffPack(Context context, TransCommListener listener){
		this.context=context;
    }
    
	@Override
	public byte[] pack(TransComm trComm) throws PackagerException {

		transComm=trComm;
		
		try{
			Iso8583 iso8583 = new Iso8583(context);
        	iso8583.resetAll();
        	iso8583.resetValue();
        	
        	// pack and unpack load the same template stream, so both sides agree on field formats.
        	iso8583.loadTemplate(IPackager.getTempleteStream());
        	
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
			// For example, "00" + "000123" + "002" gives "00000123002"; unpack later takes
			// characters 2 to 8 back out.
			f60+=transComm.getLogValue(11);
			f60+=NET_MANAGE_CODE;
        	iso8583.setFieldValue("60", f60);
			
			return iso8583.pack();

		}catch(Exception e){
			e.printStackTrace();
			// Failures inside the try, including null values rejected by the field setters, are
			// all reported as this code.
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
    	
		// check f39
		byte[] buff = iso8583.getField("39");
		if (buff == null) {
			throw new PackagerException(-1048586);
		}
		// Only F39 is required; a reply without it is rejected before anything else is read.
		rspTransComm.setRetCode(new String(buff));

        if(new String(buff).equals("00")){
        	//check msg id
            buff=iso8583.getField("m");
            if(buff==null || !new String(buff).equals(MSG_ID_RSP)){
            	throw new PackagerException(-1048579);
            }
            
            //check F11
            buff=iso8583.getField("11");
            if(buff==null || !new String(buff).equals( transComm.getLogValue(9))){
            	throw new PackagerException(-1048582);
            }
            
            // The echoed trace number is copied only after it has matched the request.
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
		    	
		    	// A reply F60 shorter than eight characters makes substring throw
		    	// StringIndexOutOfBoundsException, which is not wrapped.
		    	rspTransComm.putLogValue(11, new String(buff).substring(2, 8));
            }
            
        }
		
		return rspTransComm;
	}
	
}
