package com.ixreno.pos.sdk.blereader;
import android.util.Log;

import com.ixreno.pos.sdk.utils.ConvertHelper;
import com.ixreno.pos.sdk.utils.PosUtils;

/**
 * Memory card writes and PIN operations, dispatched on device_model. Model 2 always gets -101 from
 * the CQCT_ stubs. Every public method returns 0 on success and a negative code otherwise.
 */
public class BLEReader {
    private int device_model;

    public int MC_Write_AT24C02(int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.d("BLEReader", "MC_Write_AT24C02()");
        // model 2 has no memory card support, model 3 needs its own NAD and CRC mode
        if (device_model == 2) {
            return CQCT_MC_Write_AT24C02(start_address, write_data, data_offset, write_len);
        } else if( 3 == device_model ) {
            return MC_Write_Common(start_address, write_data, data_offset, write_len, (byte) 18, 1);
        } else {
            return MC_Write_Common(start_address, write_data, data_offset, write_len);
        }
    }
    /**
     * This stub never contacts the reader. It returns -101 whatever its arguments are.
     */
    private int CQCT_MC_Write_AT24C02(int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_Write_SLE4442(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.d("BLEReader", "MC_Write_SLE4442()");
        Log.d("BLEReader", "   zone="+zone+" ("+getZoneName(1, zone)+")");
        // The model 2 check comes before zone validation, so model 2 returns -101 even for an
        // invalid zone.
        if (device_model == 2) {
            return CQCT_MC_Write_SLE4442(zone, start_address, write_data, data_offset, write_len);
        }
        else if (zone == 0) {
            if( 3 == device_model ) {
                return MC_Write_Common(start_address, write_data, data_offset, write_len, (byte) 18, 1);
            } else {
                return MC_Write_Common(start_address, write_data, data_offset, write_len);
            }

        }
        else if (zone == 1) {
            // The zone 1 window is 32 bytes, and only this zone is range-checked here. For
            // example, start_address 30 with write_len 3 reaches 33 and is rejected with -1.
            if (start_address < 0 || start_address > 31) {
                Log.e("BLEReader", "   err:invalid parameter, start_address");
                return -1;
            }
            if ((start_address + write_len) > 32) {
                Log.e("BLEReader", "   err:invalid parameter, (start_addres + write_len) can't larger than 32");
                return -1;
            }

            byte[] captr = makeCAPDU_MC_Write_SLE4442(zone, start_address, write_data, data_offset, write_len);

            // This zone uses a 4000 ms timeout, while the other write paths use 5000 ms.
            if( 3 == device_model )
                return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 4000, (byte) 18, 1);
            else
                return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 4000);
        }
        else {
            Log.e("BLEReader", "   err:invalid parameter, zone must be MZ,PZ");
            return -1;
        }
    }
    private int CQCT_MC_Write_SLE4442(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    /**
     * Defaults to NAD 18 with crc_mode 0. The model 3 paths pass crc_mode 1 instead.
     */
    private int MC_Write_Common(int start_address, byte[] write_data, int data_offset, int write_len) {
        return MC_Write_Common(start_address, write_data, data_offset, write_len, (byte) 18, 0);
    }

    private int MC_Write_Common(int start_address, byte[] write_data, int data_offset, int write_len, byte nad_char, int crc_mode) {
        byte[] captr = makeCAPDU_MC_Write(start_address, write_data, data_offset, write_len);
        // -66 here means no command could be built. It is the same code that the card's
        // space-exceeded status produces.
        if( null == captr)
            return -66;
        return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 5000, nad_char, crc_mode);

    }

    public int MC_Write_AT88SC102(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.d("BLEReader", "MC_Write_AT88SC102()");
        if (device_model == 2) {
            return CQCT_MC_Write_AT88SC102(zone, start_address, write_data, data_offset, write_len);
        }
        else if( 3 == device_model ) {
            // On model 3, both space checks must pass before the address is converted.
            if (false == Verify_Space_AT88SC102_W1981(zone, start_address, write_len))
            {
                Log.e("BLEReader", "   err:invalid parameter, verify write space failed.");
                return -1;
            }
            if (false == Verify_Space_Write_AT88SC102(zone, start_address, write_len))	{
                Log.e("BLEReader", "   err:invalid parameter, verify write space failed");
                return -1;
            }
            // The converted address, not start_address, becomes the start_address that
            // MC_Write_Raw checks for being negative.
            int converted_address = Convert_Address_AT88SC1608(zone, start_address);
            byte[] cmd_data = null;
            // The data is copied first so that ConvertHelper.lsbmsb never receives the caller's
            // array. A null write_data, an out-of-range offset or a negative write_len throws here
            // and gives -7, before MC_Write_Raw can return -1 or -62.
            try {
                cmd_data = new byte[write_len];
                System.arraycopy(write_data, data_offset, cmd_data, 0, write_len);
                ConvertHelper.lsbmsb(cmd_data);
            } catch (Exception e) {
                e.printStackTrace();
                return -7;
            }
            // The copy starts at index 0, so data_offset is already applied.
            return MC_Write_Common(converted_address, cmd_data, 0, write_len, (byte) 18, 1);

        }
        else {
            if (false == Verify_Space_Write_AT88SC102(zone, start_address, write_len))	{
                Log.e("BLEReader", "   err:invalid parameter, verify write space failed");
                return -1;
            }

            // This path has no null check of its own. A null captr reaches MC_Write_Raw and gives
            // -2, not the -66 that the other builders give.
            byte[] captr = makeCAPDU_MC_Write_AT88SC102(zone, start_address, write_data, data_offset, write_len);
            return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 5000);
        }
    }
    private int CQCT_MC_Write_AT88SC102(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_Write_AT88SC1608(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.d("BLEReader", "MC_Write_AT88SC1608()");
        if (device_model == 2) {
            return CQCT_MC_Write_AT88SC1608(zone, start_address, write_data, data_offset, write_len);
        }
        // zones 8 and 10 (CZ/FZ) are only writable on models 1 and 6
        else if ((zone == 8 || zone == 10) && (device_model != 1 && device_model != 6)) {
            Log.e("BLEReader", "   err: invalid parameter, CZ/FZ only supported by W1982L, W1012");
            return -1;
        }
        else {
            if (false == Verify_Space_Write_AT88SC1608(zone, start_address, write_len)) {
                Log.e("BLEReader", "   err:invalid parameter, verify write space failed");
                return -1;
            }

            byte[] captr = makeCAPDU_MC_Write_AT88SC1608(zone, start_address, write_data, data_offset, write_len);
            // A null command gives -66 before MC_Write_Raw validates any parameters.
            if (null == captr)
                return -66;
            if( 3 == device_model )
                return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 5000, (byte) 18, 1);
            else
                return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, 5000);
        }
    }
    private int CQCT_MC_Write_AT88SC1608(int zone, int start_address, byte[] write_data, int data_offset, int write_len) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    /**
     * Same defaults as the MC_Write_Common overload: NAD 18 and crc_mode 0.
     */
    private int MC_Write_Raw(byte[] captr, int start_address, byte[] write_data, int data_offset, int write_len, int timeout_ms) {
        return MC_Write_Raw(captr, start_address, write_data, data_offset, write_len, timeout_ms, (byte) 18, 0);
    }

    /**
     * Every write ends here. It returns 0 on success and a negative code otherwise. -1, -61, -62
     * and -2 are parameter errors found before anything is sent. A transmit result of 0 or less is
     * returned as it is. -60 means an exception was thrown.
     */
    private int MC_Write_Raw(byte[] captr, int start_address, byte[] write_data, int data_offset, int write_len, int timeout_ms, byte nad_char, int crc_mode) {
        int ret;
        byte[] respData;
        byte[] sw;

        Log.d("BLEReader","   write_data=" + PosUtils.bcdToString(write_data, data_offset, write_len));
        Log.d("BLEReader","   write_len=" + write_len);
        // The checks run in this order, so a bad address or length gives -1 even when captr is
        // also null.
        if (start_address < 0 || write_data == null || data_offset < 0 || write_len <= 0) {
            Log.e("BLEReader","   err:invalid parameter, start_address or write_data or data_offset or write_len");
            return -1;
        }
        if (write_len > 256) {
            Log.e("BLEReader", "   err:invalid write_len="+write_len+" ,max value should be 256");
            return -61;
        }
        // The slice must fit inside write_data. For example, data_offset 10 and write_len 20 need
        // write_data.length of at least 30, or -62 is returned.
        if ((data_offset + write_len) > write_data.length) {
            Log.e("BLEReader","   err:invalid write_data, exceed the valid range");
            return -62;
        }
        if( null == captr)
        {
            Log.e("BLEReader","   err:invalid parameter, capdu=null");
            return -2;
        }

        try {
            respData = new byte[2];
            ret = MC_transmitApdu(captr, respData, timeout_ms, nad_char, crc_mode);
            if( ret <= 0 ) {
                Log.e("BLEReader","   err, transmit failed, ret="+ret) ;
                return ret;
            }

            sw = getICC_SW(respData, ret);
            byte[] get_data = getICC_Data(respData, ret);
            if (null != get_data) {
                Log.w("BLEReader","   why it returned data?? should be sw only");
            }
            if( null == sw ) {
                Log.e("BLEReader","   err, sw=null") ;
                return -63;
            }
            // 9000 is the only success status. Each known status word maps to its own code, and
            // any other status gives -64.
            if( sw[0] == (byte)0x90 && sw[1] == 0x00 ) {	//data write ok
                Log.d("BLEReader","   ret=0, write successful") ;
                return 0;
            }
            if( sw[0] == 0x67 && sw[1] == 0x00 ) {	//exceed the card space predefined
                Log.e("BLEReader","   exceed the card predefined space, ret=-66") ;
                return -66;
            }
            if( sw[0] == 0x69 && sw[1] == (byte)0x82 ) {	//Unsatisfactory security
                Log.e("BLEReader","   Unsatisfactory security, ret=-67") ;
                return -67;
            }
            if( sw[0] == 0x69 && sw[1] == (byte)0x85 ) {	//Bit Write Protection
                Log.e("BLEReader","   Bit Write Protection, ret=-68") ;
                return -68;
            }
            if( sw[0] == 0x6A && sw[1] == (byte)0x80 ) {
                Log.e("BLEReader","   unmatch of the data and protected_data , ret=-69") ;
                return -69;
            }
            if( sw[0] == 0x6A && sw[1] == (byte)0x86 ) {
                Log.e("BLEReader","   invalid P1P2, ret=-70") ;
                return -70;
            }
            if( sw[0] == 0x6F && sw[1] == (byte)0xF0 ) {
                Log.e("BLEReader","   comm timeout, ret=-65") ;
                return -65;
            }
            // 6D00, 82F0, 6200 and 6201 are mapped only for model 3. On other models they fall
            // through to -64.
            if( sw[0] == 0x6D && sw[1] == (byte)0x00 && device_model == 3) {
                Log.e("BLEReader","   err, sw=" + String.format("%02X%02X", sw[0], sw[1])+" ret=-102");
                return -102;
            }
            if( sw[0] == (byte)0x82 && sw[1] == (byte)0xF0 && device_model == 3) {
                Log.e("BLEReader","   err, sw=" + String.format("%02X%02X", sw[0], sw[1])+" ,ret=-103");
                return -103;
            }
            if( sw[0] == 0x62 && sw[1] == 0x00 && device_model == 3 ) {
                Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", sw[0], sw[1]) + " (Card not Found),ret=-101");
                return -101;
            }
            if( sw[0] == 0x62 && sw[1] == 0x01 && device_model == 3 ) {
                Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", sw[0], sw[1]) + " (Card not Found),ret=-101");
                return -101;
            }
            // -101 is shared by two cases: card not found, and every CQCT_ stub for model 2. -102
            // and -103 likewise each come from two different status words.
            if( sw[0] == (byte)0x9F && sw[1] == (byte)0xFF ) {
                Log.e("BLEReader","   err, sw="+String.format("%02X%02X", sw[0], sw[1])+" (Card not Found),ret=-101");
                if (device_model == 5 || device_model == 6) {
                    Log.e("BLEReader","!!! please check the BLECard changed to CardMode or not !!!");
                }
                return -101;
            }
            if( sw[0] == (byte)0xFF && sw[1] == (byte)0x01 ) {
                Log.e("BLEReader","   err, sw="+String.format("%02X%02X", sw[0], sw[1])+" (Card Ejected),ret=-102");
                return -102;        // Card Ejected
            }
            if( sw[0] == (byte)0xFF && sw[1] == (byte)0x02 ) {
                Log.e("BLEReader","   err, sw="+String.format("%02X%02X", sw[0], sw[1])+" (Memory Card Instruct Exception),ret=-103");
                return -103;    // Memory Card Instruct Exception
            }
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X", sw[0], sw[1])+" ,ret=-64");
            return -64;    // any other status word
        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e("BLEReader","   ret=-60");
            return -60;
        }

    }

    public int MC_VerifyPIN_AT88SC102(int zone, byte[] pin, int[] out_pin_retry_left) {
        Log.d("BLEReader", "MC_VerifyPIN_AT88SC102()");
        if (device_model == 2) {
            return CQCT_MC_VerifyPIN_AT88SC102(zone, pin, out_pin_retry_left);
        }
        else if( 3 == device_model ) {
            byte[] cmd_data = null;
            // The PIN is copied so that the caller's array is not passed to ConvertHelper.lsbmsb.
            // A null pin throws here and gives -7.
            try {
                cmd_data = new byte[pin.length];
                System.arraycopy(pin, 0, cmd_data, 0, pin.length);
                ConvertHelper.lsbmsb(cmd_data);
            } catch (Exception e) {
                e.printStackTrace();
                return -7;
            }
            // The second argument is 1 in every verify call and 2 in every update call. The first
            // argument is 4 for AT88SC102, 3 for AT88SC1608 and 1 for SLE4442.
            return MC_OperatePIN_Common(4, 1, 2, zone, cmd_data, out_pin_retry_left);
        }
        else
            return MC_OperatePIN_Common(4, 1, 2, zone, pin, out_pin_retry_left);
    }
    private int CQCT_MC_VerifyPIN_AT88SC102(int zone, byte[] pin, int[] out_pin_retry_left) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_VerifyPIN_AT88SC1608(int zone, int pin_read_write, byte[] pin, int[] out_pin_retry_left) {
        Log.d("BLEReader", "MC_VerifyPIN_AT88SC1608()");
        if (device_model == 2) {
            return CQCT_MC_VerifyPIN_AT88SC1608(zone, pin_read_write, pin, out_pin_retry_left);
        }
        else
            return MC_OperatePIN_Common(3, 1, pin_read_write, zone, pin, out_pin_retry_left);
    }
    private int CQCT_MC_VerifyPIN_AT88SC1608(int zone, int pin_read_write, byte[] pin, int[] out_pin_retry_left) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_VerifyPIN_SLE4442(byte[] pin, int[] out_pin_retry_left) {
        Log.d("BLEReader", "MC_VerifyPIN_SLE4442()");
        if (device_model == 2) {
            return CQCT_MC_VerifyPIN_SLE4442(pin, out_pin_retry_left);
        }
        else
            return MC_OperatePIN_Common(1, 1, 2, 2, pin, out_pin_retry_left);
    }
    private int CQCT_MC_VerifyPIN_SLE4442(byte[] pin, int[] out_pin_retry_left) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_UpdatePIN_AT88SC102(int zone, byte[] pin) {
        Log.d("BLEReader", "MC_UpdatePIN_AT88SC102()");
        if (device_model == 2) {
            return CQCT_MC_UpdatePIN_AT88SC102(zone, pin);
        }
        else if( 3 == device_model ) {
            byte[] cmd_data = null;
            try {
                cmd_data = new byte[pin.length];
                System.arraycopy(pin, 0, cmd_data, 0, pin.length);
                ConvertHelper.lsbmsb(cmd_data);
            } catch (Exception e) {
                e.printStackTrace();
                return -7;
            }
            // Update calls pass null for the retry-count array because they report no retries
            // left.
            return MC_OperatePIN_Common(4, 2, 2, zone, cmd_data, null);
        }
        else
            return MC_OperatePIN_Common(4, 2, 2, zone, pin, null);
    }
    private int CQCT_MC_UpdatePIN_AT88SC102(int zone, byte[] pin) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_UpdatePIN_AT88SC1608(int zone, int pin_read_write, byte[] pin) {
        Log.d("BLEReader", "MC_UpdatePIN_AT88SC1608()");
        if (device_model == 2) {
            return CQCT_MC_UpdatePIN_AT88SC1608(zone, pin_read_write, pin);
       }
        else
            return MC_OperatePIN_Common(3, 2, pin_read_write, zone, pin, null);
    }
    private int CQCT_MC_UpdatePIN_AT88SC1608(int zone, int pin_read_write, byte[] pin) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

    public int MC_UpdatePIN_SLE4442(byte[] pin) {
        Log.d("BLEReader", "MC_UpdatePIN_SLE4442()");
        if (device_model == 2) {
            return CQCT_MC_UpdatePIN_SLE4442(pin);
        }
        else
            return MC_OperatePIN_Common(1, 2, 2, 2, pin, null);
    }
    private int CQCT_MC_UpdatePIN_SLE4442(byte[] pin) {
        Log.e("SYD_OTA","   unsupported");
        return -101;
    }

}
