package com.ixreno.pos.sdk.blereader;

import android.util.Log;
import com.ixreno.pos.sdk.utils.PosUtils;
import java.util.Arrays;

/**
 * Wraps the reader commands and picks a code path by device_model. It also caches the last reset
 * result in g_CardType and g_atr/g_atrlen; -999 in g_CardType means no card type is cached yet.
 */
public class BLEReader {
    private int device_model;

    private final byte[] CMD_GET_SYSTEM_INFO;
    private final byte[] CMD_RESET;
    private final byte[] CMD_GET_DEBUGLOG;
    private final byte[] CMD_GET_BATTERY_LEVEL_1981;
    private final byte[] CMD_RESET_1981;

    /*----------------------*/
    private int g_CardType;
    private boolean g_HaveSetProvotolVersion;
    private byte[] g_atr;
    private int g_atrlen;
    private byte[] g_data;
    private byte[] g_sw;
    /*----------------------*/

    public String getDebugInfo(){
        Log.d("BLEReader", "getDebugInfo()");
        if( device_model == 1
                || device_model == 5
                || device_model == 6){
            // The buffer is pre-filled with 0xFF before the call, and only the first rapdu_len
            // bytes are turned into text. Any failure, an exception or an unsupported model gives
            // an empty string.
            byte[] rapdu = new byte[256];
            Arrays.fill(rapdu, (byte)0xFF);
            int rapdu_len = Raw_transmitApdu(CMD_GET_DEBUGLOG,rapdu,2);
            if( rapdu_len <= 0 ){
                Log.e("BLEReader","   err, ret="+rapdu_len);
                return "";
            }
            else{
                String moduleInfo = "";
                try {
                    Log.d("BLEReader", ">>> SP_DEBUG_INFO := " + PosUtils.bcdToString(rapdu, 0, rapdu_len));
                    moduleInfo = PosUtils.bcdToString(rapdu, 0, rapdu_len);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("BLEReader", ">>> SP_DEBUG_INFO := exception");
                }
                return moduleInfo;
            }
        }
        else{
            Log.e("SYD_OTA", "   unsupported");
            return"";
        }
    }

    /**
     * Returns 0..255 on success, or the negative code from the transmit or model path.
     */
    public int getBatteryLevel(){
        onFirstConnected();

        Log.d("BLEReader", "getBatteryLevel()");

        if( device_model == 2 ){
            return CQCT_getBatteryLevel();
        }
        else if( device_model == 3 ){
            return W1981_getBatteryLevel();
        }
        else{ // other models
            byte[] rapdu = new byte[16];
            int rapdu_len = Raw_transmitApdu(CMD_GET_SYSTEM_INFO,rapdu,2);
            if (rapdu_len <= 0) {
                Log.e("BLEReader","   err, ret="+rapdu_len);
                return rapdu_len;
            }
            else{
                Log.d("BLEReader","   battery level="+rapdu[0]);
                // The mask keeps a first byte such as 0xC8 as 200 instead of -56.
                return (int)(rapdu[0]&0xFF);
            }
        }
    }

    /**
     * Reads the battery level from a W1981 reader.
     * @return the first data byte of the response, or an error code
     */
    private int W1981_getBatteryLevel(){
        onFirstConnected();
        byte[] rapdu = new byte[32];
        Arrays.fill(rapdu, (byte)0);
        int rapdu_len = Raw_transmitApdu( CMD_GET_BATTERY_LEVEL_1981, rapdu, 5, (byte)0xFF, 1 );
        if( rapdu_len <= 0 ) {
            Log.e("BLEReader","   err, ret="+rapdu_len);
            return rapdu_len;
        }
        // A non-zero result is returned as it stands. g_data is read only after this call
        // succeeds.
        int err_code = Analysis_RawResponse_1981( rapdu, rapdu_len );
        if (err_code != 0) {
            return err_code;
        } else if( g_data == null ){
            Log.e("BLEReader","   battery level=null (data is null)");
            return -3;
        }
        else{
            Log.d("BLEReader","   battery level="+g_data[0]);
            return g_data[0]&0xFF;
        }
    }

    private int CQCT_getBatteryLevel(){
        Log.e("SYD_OTA", "   unsupported");
            return -101; // unsupported operation
    }

    /**
     * Only models 3 and 1 are handled. SN is used only on the model 1 path; every other model gets
     * -101.
     */
    public int changeBLEName(String name, int SN){
        onFirstConnected();

        Log.d("BLEReader", "changeBLEName(), name="+name);

        if( this.device_model == 3){
            return W1981_changeBLEName(name);
        }
        else if( device_model == 1 ){
            return W1982L_changeBLEName(name, SN);
        }
        else{
            Log.e("BLEReader","  unsupported");
            return -101; // unsupported operation
        }
    }

    /**
     * Returns 0 on success, -3 if the transmit fails, -4 if there is no status word, and -5 for
     * any status word other than 9000.
     */
    private int W1982L_changeBLEName(String Prefix, int SN){
        // Prefix.length() is used as a byte count in the allocation and in the copy. The prefix
        // must therefore encode to one byte per character.
        byte[] capdu = new byte[4+Prefix.length()+2];
        int offset = 0;
        capdu[offset+0] = 0x54; capdu[offset+1] = 0x45; capdu[offset+2] = 0x53; capdu[offset+3] = 0x54;
        offset += 4;
        System.arraycopy(Prefix.getBytes(),0,capdu,offset,Prefix.length());
        offset += Prefix.length();
        // SN must be within 0..0xFFFF so that "%04X" gives exactly four digits and two bytes, for
        // example 0x1234 gives "1234" and then {0x12, 0x34}. A larger or negative SN gives more
        // digits, and the copy would run past capdu.
        String str_sn = String.format("%04X",SN);
        byte[] hex_sn = PosUtils.hexStringToBytes(str_sn);
        System.arraycopy(hex_sn,0,capdu,offset,hex_sn.length);
        offset += 2;
        byte[] rapdu = new byte[16];
        int rapdu_len = Raw_transmitApdu( capdu, rapdu, 3 );
        if( rapdu_len <= 0 ) {
            Log.e("BLEReader","   err, ret="+rapdu_len);
            return -3;
        }
        byte[] sw = getICC_SW(rapdu, rapdu_len);
        byte[] data = getICC_Data(rapdu, rapdu_len);
        if( sw == null ){
            Log.e("BLEReader","   err, sw=null, ret="+ -4);
            return -4;
        }
        else if( (sw[0] != (byte)0x90) || (sw[1] != (byte)0x00) ){
            Log.e("BLEReader","   err, "+"sw="+String.format("%02X%02X",sw[0],sw[1])+" ,ret="+ -5);
            return -5;
        }
        else{
            Log.d("BLEReader","  W1982L_changeBLEName() successful");
            return 0;
        }
    }

    /**
     * Frame layout is 20 00 <len> EA 02 <nameLen> <name>. The name must be at most 255 single-byte
     * characters, because its length goes into one byte.
     */
    private int W1981_changeBLEName(String name){
        byte[] rapdu = new byte[64];
        Arrays.fill( rapdu, (byte)0);
        byte[] capdu = new byte[2+3+1+name.length()];
        Arrays.fill( capdu, (byte)0);
        int offset = 0;
        capdu[offset] = 0x20; offset+=1;
        capdu[offset] = 0x00; offset+=1;
        capdu[offset] = 0x00; offset+=1;
        capdu[offset] = (byte)0xEA; offset+=1;
        capdu[offset] = 0x02;   offset+=1;
        capdu[offset] = (byte) name.length(); offset+=1;   // device name length
        System.arraycopy( name.getBytes(), 0, capdu, offset, name.length() );
        // For the name "ABC" the frame is 9 bytes long and this byte is 6.
        capdu[2] = (byte) (capdu.length-3); // length byte = total minus the first three bytes
        int rapdu_len = Raw_transmitApdu( capdu, rapdu, 5, (byte)0xFF, 1 );
        if( rapdu_len <= 0 ) {
            Log.e("BLEReader","   err, ret="+rapdu_len);
            return -3;
        }
        int err_code = Analysis_RawResponse_1981(rapdu, rapdu_len);
        if( err_code != 0 ){
            return err_code;
        }
        return 0; // successful
    }

    public int ICC_GetCardType(){
        return ICC_GetCardType(true);
    }

    /**
     * Passing false skips the cache and forces a fresh card reset.
     */
    public int ICC_GetCardType(boolean bFromCache){
        Log.d("BLEReader", "ICC_GetCardType()");
        Log.d("BLEReader","   bFromCache="+bFromCache);
        if( (g_CardType != -999) && (bFromCache) ){
            Log.d("BLEReader","   card_type(cache)="+g_CardType);
            return g_CardType;
        }
        else {
            // The null outputs mean the reset only refreshes the cached type and ATR.
            int card_type = ICC_Reset(null,null);
            Log.d("BLEReader","   card_type(reset)="+card_type);
            return card_type;
        }
    }

    /**
     * A reset happens here only when no type is cached yet. The ATR comes back as a copy, or as
     * null when the last reset stored no data.
     */
    public byte[] ICC_GetCardATR(){
        Log.d("BLEReader", "ICC_GetCardATR()");
        if( g_CardType == -999 ){
            ICC_GetCardType(true);
        }
        byte[] atr = null;
        if( g_atrlen <= 0 ){
            atr = null;
        }
        else{
            atr = new byte[g_atrlen];
            System.arraycopy( g_atr, 0, atr, 0, g_atrlen );
        }
        return atr;
    }

    /**
     * Resets the card and returns a card type code from 1 to 7, or a negative error. out_atr is
     * filled only when both outputs are non-null and out_atrlen has at least one element.
     */
    public int ICC_Reset(byte[] out_atr, int[] out_atrlen){
        onFirstConnected();

        Log.d("BLEReader", "ICC_Reset()");

        // The ATR cache is cleared before anything else, so every early return below leaves no
        // stale ATR.
        Arrays.fill(g_atr,(byte)0);
        g_atrlen = 0;

        if( device_model == 2 ){
            return CQCT_ICC_Reset(out_atr, out_atrlen);
        }
        byte[] rapdu = new byte[128];
        int rapdu_len;
        if( device_model == 3 ){
            rapdu_len = Raw_transmitApdu( CMD_RESET_1981, rapdu, 3, (byte)0x12, 1 );
        }
        else{
            rapdu_len = Raw_transmitApdu( CMD_RESET, rapdu, 2 );
        }
        if ( rapdu_len <= 0 ){ // for timeout / error
            Log.e("BLEReader", "   err, transmit failed, ret="+rapdu_len);
            return rapdu_len;
        }
        byte[] sw;
        byte[] data;
        if( device_model == 3 ) {
            int err_code = Analysis_RawResponse_1981(rapdu, rapdu_len);
            if( err_code != 0 ){
                return err_code;
            }
            sw = g_sw;
            data = g_data;
        }
        else if( rapdu[0] == 0x21 ){
            sw = getNAD_SW( rapdu, rapdu_len );
            data = getNAD_Data( rapdu, rapdu_len );
        }
        else {
            sw = getICC_SW(rapdu, rapdu_len);
            data = getICC_Data(rapdu, rapdu_len);
        }
        if ( data != null ){
            if( out_atr != null && out_atrlen != null ) {
                if( out_atrlen.length >= 1 ) {
                    // The copy is cut to the caller's buffer. In the same way, g_atr below keeps
                    // at most g_atr.length bytes.
                    if (data.length <= out_atr.length){
                        out_atrlen[0] = data.length;
                    }
                    else{
                        out_atrlen[0] = out_atr.length;
                    }
                    System.arraycopy(data,0,out_atr,0,out_atrlen[0]);
                }
            }

            if( data.length <= g_atr.length ){
                g_atrlen = data.length;
            }
            else{
                g_atrlen = g_atr.length;
            }
            System.arraycopy(data,0,g_atr,0,g_atrlen);
        }
        int card_type;
        if (sw == null) {
            Log.e("BLEReader","   err, sw=null, ret="+ -100);
            card_type = -100;
        }
        else if( (sw[0] == (byte)0x90) && (sw[1] == (byte)0x00) ){
            if( data == null ){
                Log.e("BLEReader","   err, sw=9000, but atr=null, ret="+ -100);
                card_type = -100;
            }
            else {
                String atr_string = PosUtils.bcdToString(data);
                if( device_model == 3 ){
                    if( atr_string.equalsIgnoreCase("A2131091") ){
                        card_type = 1;
                    }
                    else if( atr_string.equalsIgnoreCase("240C010A") ){
                        card_type = 2;
                    }
                    else if( atr_string.equalsIgnoreCase("240C160A") ){
                        card_type = 6;
                    }
                    else if( atr_string.equalsIgnoreCase("2CAA55A0") ){
                        card_type = 3;
                    }
                    else if( atr_string.toUpperCase().startsWith("F0F0") ){
                        card_type = 4;
                    }
                    else if( atr_string.equalsIgnoreCase("2CAA88A1") ){
                        card_type = 7;
                    }
                    else if( data.length > 0 ){
                        // ISO 7816-3 allows only 3B (direct convention) or 3F (inverse convention)
                        // as the initial character TS of an ATR.
                        if ((data[0] == (byte) 0x3B) || (data[0] == (byte) 0x3F)) {
                            card_type = 5;
                        } else {
                            Log.w("BLEReader", "   invalid ATR, TS must be 3B or 3F");
                            card_type = -100;
                        }
                    }
                    else{
                        card_type = -100;
                    }
                }
                else{
                    if( rapdu[0] == 0x21 ){
                        if( atr_string.equalsIgnoreCase("A2131091") ){
                            card_type = 1;
                        }
                        else if( atr_string.equalsIgnoreCase("240C010A") ){
                            card_type = 2;
                        }
                        else if( atr_string.equalsIgnoreCase("240C160A") ){
                            card_type = 6;
                        }
                        else if( atr_string.equalsIgnoreCase("2CAA55A0") ){
                            card_type = 3;
                        }
                        else if( atr_string.equalsIgnoreCase("F0F0") ){
                            card_type = 4;
                        }
                        else if( atr_string.equalsIgnoreCase("2CAA88A1") ){
                            card_type = 7;
                        }
                        else{
                            Log.w("BLEReader", "   fix one bug of BLE Reader, sometime it send duplicated data for Reset");
                            // the reader may send the reset data twice, so match on the prefix
                            atr_string = atr_string.toUpperCase();
                            if (atr_string.startsWith("A2131091")) {
                                card_type = 1;
                            } else if (atr_string.startsWith("240C010A")) {
                                card_type = 2;
                            } else if (atr_string.startsWith("240C160A")) {
                                card_type = 6;
                            } else if (atr_string.startsWith("2CAA55A0")) {
                                card_type = 3;
                            } else if (atr_string.startsWith("F0F0")) {
                                card_type = 4;
                            } else if (atr_string.startsWith("2CAA88A1")) {
                                card_type = 7;
                            } else { // error
                                card_type = -100;
                            }
                        }
                    }
                    else {
                        if (data.length > 0) {
                            if ((data[0] == (byte) 0x3B) || (data[0] == (byte) 0x3F)) {
                                card_type = 5;
                            } else {
                                Log.w("BLEReader", "   invalid ATR, TS must be 3B or 3F");
                                card_type = -100;
                            }
                        } else {
                            card_type = -100;
                        }
                    }
                }
                Log.d("BLEReader","   card_type="+card_type+" ,atr="+atr_string);
            }
        }
        else if( (sw[0] == (byte)0x6D) && (sw[1] == (byte)0x00) && (device_model == 3) ) {
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" ,ret="+ -102);
            card_type = -102;
        }
        else if( (sw[0] == (byte)0x82) && (sw[1] == (byte)0xF0) && (device_model == 3) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" ,ret="+ -103);
            card_type = -103;
        }
        else if( (sw[0] == (byte)0x62) && (sw[1] == (byte)0x00) && (device_model == 3) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card not Found),ret="+ -101);
            card_type = -101;
        }
        else if( (sw[0] == (byte)0x62) && (sw[1] == (byte)0x01) && (device_model == 3) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card not Found),ret="+ -101);
            card_type = -101;
        }
        else if( (sw[0] == (byte)0x9F) && (sw[1] == (byte)0xFF) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card not Found),ret="+ -101);
            card_type = -101;
            if( device_model == 5 || device_model == 6 ){
                Log.e("BLEReader", "!!! please check the BLECard changed to CardMode or not !!!");
            }
            if( device_model == 5 ){
                Log.e("BLEReader","   for BLE CPU Card, need send command to switch to BLE mode next time.");
                // The flag is cleared so that, as the log says, the switch command has to be sent
                // again next time.
                g_HaveSetProvotolVersion = false;
            }
        }
        else if( (sw[0] == (byte)0xFF) && (sw[1] == (byte)0x01) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Card Ejected),ret="+ -102);
            card_type = -102;
            if( device_model == 5 ){
                Log.e("BLEReader","   for BLE CPU Card, need send command to switch to BLE mode next time.");
                g_HaveSetProvotolVersion = false;
            }
        }
        else if( (sw[0] == (byte)0xFF) && (sw[1] == (byte)0x02) ){
            Log.e("BLEReader","   err, sw="+String.format("%02X%02X",sw[0],sw[1])+" (Memory Card Instruct Exception),ret="+ -103);
            card_type = -103;
        }
        else {
            Log.e("BLEReader", "   err, sw=" + String.format("%02X%02X", sw[0], sw[1]) + " ,ret=" + -100);
            card_type = -100;
        }
        // This line is reached only once a status word has been looked at. A transmit failure or a
        // 1981 analysis error returns earlier and leaves g_CardType at its previous value.
        g_CardType = card_type;
        return card_type;
    }

    private int CQCT_ICC_Reset(byte[] out_atr, int[] out_atrlen){
        Log.e("SYD_OTA", "   unsupported");
        return -101; // unsupported operation
    }

    /**
     * The method is synchronized so that two exchanges never overlap on the reader. A negative
     * result is an error code.
     */
    public synchronized int ICC_transmitApdu( byte[] capdu, byte[] rapdu ){
        onFirstConnected();
        int rapdu_len;
        if( device_model == 3 ) {
            // Model 3 exchanges use an 8 s timeout instead of the default 4 s.
            rapdu_len = Raw_transmitApdu( capdu, rapdu, 8000, 3, (byte)0x12, 1 ); // 8sec
            if( rapdu_len < 0 ){
                return rapdu_len;
            }
            else if( rapdu_len == 2 && rapdu[0] == 0x61 ) {
                // 61xx: fetch the remaining response with GET RESPONSE
                byte[] capdu_get_response = new byte[5];
                capdu_get_response[1] = (byte)0xC0;
                // SW2 of the 61xx reply becomes Le of GET RESPONSE (00 C0 00 00 xx). The answer
                // overwrites rapdu, and only one round is made.
                capdu_get_response[4] = rapdu[1];
                rapdu_len = Raw_transmitApdu(capdu_get_response, rapdu, 8000, 3, (byte) 0x12, 1); // 8sec
            }
        }
        else if( device_model == 2 ){
            rapdu_len = CQCT_ICC_transmitApdu(capdu,rapdu);
        }
        else{
            rapdu_len = Raw_transmitApdu(capdu,rapdu,1);
            if( device_model == 5 ){
                if( rapdu_len == 2 ) {
                    if ((rapdu[0] == (byte)0xFF) && (rapdu[1] == (byte)0x01)) {
                        Log.e("BLEReader", "   err, " + "sw=" + String.format("%02X%02X", rapdu[0], rapdu[1]));
                        Log.e("BLEReader", "   for BLE CPU Card, need send command to switch to BLE mode next time.");
                        g_HaveSetProvotolVersion = false;
                    }
                }
            }
        }
        return rapdu_len;
    }

    private int CQCT_ICC_transmitApdu( byte[] capdu, byte[] rapdu ){
        Log.e("SYD_OTA", "   unsupported");
        return -101;
    }

    /**
     * All MC_transmitApdu overloads send with protocol mode 3.
     */
    private synchronized int MC_transmitApdu( byte[] capdu, byte[] rapdu ){
        onFirstConnected();
        return Raw_transmitApdu( capdu, rapdu, 3 );
    }

    private synchronized int MC_transmitApdu( byte[] capdu, byte[] rapdu, int timeout_ms ){
        onFirstConnected();
        return Raw_transmitApdu( capdu, rapdu, timeout_ms, 3 );
    }

    private synchronized int MC_transmitApdu( byte[] capdu, byte[] rapdu, int timeout_ms, byte nad_char, int crc_mode ){
        onFirstConnected();
        return Raw_transmitApdu( capdu, rapdu, timeout_ms, 3, nad_char, crc_mode );
    }

    /**
     * Uses the default timeout of 4000 ms.
     */
    private synchronized int Raw_transmitApdu( byte[] capdu_in, byte[] rapdu, int protocol_mode ){
        return Raw_transmitApdu( capdu_in, rapdu, 4000, protocol_mode );
    }

    private synchronized int Raw_transmitApdu( byte[] capdu_in, byte[] rapdu, int protocol_mode, byte nad_char, int crc_mode ){
        return Raw_transmitApdu( capdu_in, rapdu, 4000, protocol_mode, nad_char, crc_mode );
    }

    private synchronized int Raw_transmitApdu( byte[] capdu_in, byte[] rapdu, int timeout_ms, int protocol_mode ){
        // Defaults that apply when none are given: nad_char 0x12 and crc_mode 0.
        return Raw_transmitApdu( capdu_in, rapdu, timeout_ms, protocol_mode, (byte)0x12, 0 );
    }

}
