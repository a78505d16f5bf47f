/*
 * Forwards AT24C memory-card open, close, read, write and type check to PosManager.create(),
 * returning its int status unchanged with no argument checks.
 */
package cn.com.lornelix;

public class At24c {

    /**
     * Type codes run from 1 to 6 in order of chip size.
     */
    public static int AT24C01 = 1;
    public static int AT24C02 = 2;
    public static int AT24C04 = 3;
    public static int AT24C08 = 4;
    public static int AT24C16 = 5;
    public static int AT24C64 = 6;

    public int open() {
        return PosManager.create().iccAt24cOpen();
    }

    public int close() {
        return PosManager.create().iccAt24cClose();
    }

    public int read(int start_addr, byte[] rbuf, int len) {
        return PosManager.create().iccAt24cRead(start_addr, rbuf, len);
    }

    public int write(int start_addr, byte[] wbuf, int len) {
        return PosManager.create().iccAt24cWrite(start_addr, wbuf, len);
    }

    public int checkType() {
        return PosManager.create().iccAt24cCheckType();
    }

}
