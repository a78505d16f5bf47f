/*
 * Holds one APDU command: its four header bytes, request data, expected response length and, once
 * a reply arrives, the raw response and status word. Callers build a command through a constructor
 * or the setters, then call packReqBytes or packReqString to get the request frame. They then pass
 * the card's reply to setRspData, after which getRspData and getStatus split it into payload and
 * trailing status. Packing and unpacking both go through Convert for the two-byte fields.
 * setReqData and the array constructor keep the request length field in step with the data.
 */
package com.pax.commonlib.dataformat;

import com.pax.commonlib.convert.Convert;

import java.util.Arrays;

/**
 * APDU的数据块及编码解码.
 */
public class Apdu implements Cloneable {
    // region 成员变量
    // 命令头
    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;

    // 请求数据长度
    private short reqDataLength;

    // 请求数据
    private byte[] reqData;

    // 希望响应数据长度
    private short le;

    // 响应数据
    private byte[] rspData;

    // 状态字
    private short status;

    // endregion

    // region 构造方法

    public Apdu() {
        cla = 0x00;
        ins = 0x00;
        p1 = 0x00;
        p2 = 0x00;
        reqDataLength = 0;
        reqData = null;
        // le starts at -1, and packReqBytes writes whatever le holds into the Le field, so -1 is
        // packed unless setLe or the seven-argument constructor sets another value.
        le = -1;
        rspData = null;
        status = 0x0000;
    }

    /**
     * Leaves P1 and P2 at zero, no request data and le at -1, while rspData and status keep their
     * field defaults of null and zero.
     */
    public Apdu(byte cla, byte ins) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = 0x00;
        this.p2 = 0x00;
        this.reqDataLength = 0;
        this.reqData = null;
        this.le = -1;
    }

    /**
     * lc is stored as given and not checked against data, so packReqBytes copies lc bytes from
     * data and needs data to hold at least that many.
     */
    public Apdu(byte cla, byte ins, byte p1, byte p2, short lc, byte[] data) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.reqDataLength = lc;
        this.reqData = data;
        this.le = -1;
    }

    public Apdu(byte cla, byte ins, byte p1, byte p2, short lc, byte[] data, short le) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.le = le;
        this.reqDataLength = lc;
        this.reqData = data;
    }

    public Apdu(byte cla, byte ins, byte p1, byte p2, byte[] data) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        // Lc is derived from the array length, so a 3-byte array gives Lc 3, and with null data
        // reqData stays null and Lc is 0.
        if (data != null) {
            this.reqDataLength = (short) data.length;
            this.reqData = data;
        } else {
            this.reqDataLength = 0;
        }
        this.le = -1;
    }
    // endregion

    // region 重载
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares the reqData and rspData arrays
        // with this object.
        return super.clone();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, including response and status, so an Apdu's hash changes
        // after setRspData, and any new field must be added to both methods.
        final int prime = 31;
        int result = 1;
        result = prime * result + cla;
        result = prime * result + ins;
        result = prime * result + reqDataLength;
        result = prime * result + le;
        result = prime * result + p1;
        result = prime * result + p2;
        result = prime * result + Arrays.hashCode(reqData);
        result = prime * result + Arrays.hashCode(rspData);
        result = prime * result + status;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Apdu other = (Apdu) obj;
        if (cla != other.cla)
            return false;
        if (ins != other.ins)
            return false;
        if (reqDataLength != other.reqDataLength)
            return false;
        if (le != other.le)
            return false;
        if (p1 != other.p1)
            return false;
        if (p2 != other.p2)
            return false;
        if (!Arrays.equals(reqData, other.reqData))
            return false;
        if (!Arrays.equals(rspData, other.rspData))
            return false;
        if (status != other.status)
            return false;
        return true;
    }

    // endregion

    // region 设置与获取
    public void setP1(byte p1) {
        this.p1 = p1;
    }

    public byte getP1() {
        return p1;
    }

    public void setP2(byte p2) {
        this.p2 = p2;
    }

    public byte getP2() {
        return p2;
    }

    /**
     * Sets Lc alone without touching reqData, and packReqBytes packs data only when Lc is positive
     * and reqData is non-null.
     */
    public void setLc(short lc) {
        this.reqDataLength = lc;
    }

    public void setReqData(byte[] data) {
        // Keeps Lc equal to the array length, or 0 for null, so the packed Lc always matches the
        // data set here.
        if (data != null) {
            this.reqData = data;
            this.reqDataLength = (short) reqData.length;
        } else {
            this.reqData = null;
            this.reqDataLength = 0;
        }
    }

    public void setLe(short le) {
        this.le = le;
    }

    public byte getCla() {
        return cla;
    }

    public byte getIns() {
        return ins;
    }

    // endregion

    // region 打包
    // APDU请求帧数据 = 头(CLA+INS+P1+P2)+请求数据长度(Lc)+请求数据+希望响应数据长度(Le)
    public byte[] packReqBytes() {
        byte[] request;
        if (this.reqDataLength > 0 && this.reqData != null) {
            // The frame is 4 header bytes, 2 Lc bytes, the data and 2 Le bytes, so 3 data bytes
            // give 6 + 3 + 2 = 11 bytes.
            request = new byte[6 + reqDataLength + 2];
            // Header
            request[0] = this.cla;
            request[1] = this.ins;
            request[2] = this.p1;
            request[3] = this.p2;
            // LC
            Convert.short2ByteArray(reqDataLength, request, 4);
            // RequestData
            System.arraycopy(this.reqData, 0, request, 6, reqDataLength);
            // LE
            Convert.short2ByteArray(this.le, request, 6 + reqDataLength);
        } else {
            // Header
            request = new byte[8];
            // Without data the frame is always 8 bytes, and Lc is reset to 0 on the object itself,
            // so a positive Lc set without data is cleared by packing.
            request[0] = this.cla;
            request[1] = this.ins;
            request[2] = this.p1;
            request[3] = this.p2;
            // LC
            reqDataLength = 0;
            Convert.short2ByteArray(reqDataLength, request, 4);
            // LE
            Convert.short2ByteArray(this.le, request, 6);
        }
        return request;
    }

    public String packReqString() {
        byte[] data = this.packReqBytes();
        return Convert.bcd2Str(data);
    }
    // endregion

    // region 解包
    public void setRspData(byte[] dataAndStatus) {
        this.rspData = null;

        // Null or under two bytes leaves rspData null and status at its previous value.
        if (dataAndStatus == null || dataAndStatus.length < 2) {
            return;
        }

        rspData = new byte[dataAndStatus.length];
        System.arraycopy(dataAndStatus, 0, rspData, 0, dataAndStatus.length);
        // Status comes from the last two bytes, while the full copy including status stays in
        // rspData for getRspData to trim.
        this.status = Convert.byteArray2Short(dataAndStatus, dataAndStatus.length - 2);
    }

    public byte[] getRspData() {
        if (rspData == null || rspData.length < 2) {
            return null;
        }

        byte[] val = null;
        // Exactly two bytes means status only, so null is returned, while 5 bytes give a 3-byte
        // payload.
        if (rspData.length > 2) {
            val = new byte[rspData.length - 2];
            System.arraycopy(this.rspData, 0, val, 0, rspData.length - 2);
        }

        return val;
    }

    public short getStatus() {
        return status;
    }

    public String getStatusString() {
        byte[] statusCode = new byte[2];
        // Turns status back into two bytes and renders them with Convert.bcd2Str.
        Convert.short2ByteArray(this.status, statusCode, 0);
        return Convert.bcd2Str(statusCode);
    }
    // endregion
}
