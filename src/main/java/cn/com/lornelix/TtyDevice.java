/*
 * Gives access to one named serial or USB serial device through PosManager, keeping the descriptor
 * from open in fd. Each call first tries the descriptor-taking method, and if the native library
 * lacks it (UnsatisfiedLinkError), falls back to the older call without a descriptor. Calls go
 * open, init, then read or write, then close, which resets fd to -1.
 */
package cn.com.lornelix;

/**
 * 串口及USB串口通过sdk操作
 *
 */
public class TtyDevice {
    /**
     * -1 means not open; open fills it and close resets it.
     */
    private int fd = -1;
    private String mDevName = null;
    private PosManager manager;

    /**
     * 创建usb串口对象，参数为串口名称
     *
     * @param devName		串口名称,如USB0 、USB1、UART0、UART1..
     */
    public TtyDevice(String devName) {
        // Names over 128 characters are refused; a null name throws NullPointerException here.
        if (devName.length() > 128) {
            throw new RuntimeException("pls keep devName.length() < 128");
        }
        this.mDevName = devName;
        manager = PosManager.create();
    }

    /**
     * 打开usb串口
     *
     * @return 0为成功，其它，失败
     */
    public int open() {
        // Opens only while fd is negative, so a repeated call returns the current descriptor and a
        // failed open is retried next time; the return value is the descriptor itself.
        if (fd < 0)
            fd = manager.usbSerialOpen(this.mDevName);
        return fd;
    }

    /**
     * 关闭usb串口
     */
    public void close() {
        try {
            manager.usbSerialClose1(fd);
        } catch(java.lang.UnsatisfiedLinkError e) {
            manager.usbSerialClose();
        }
        // Reset even if the close call failed, so the next open always opens again.
        fd = -1;
    }

    /**
     * 初始化usb串口
     *
     * @param baudRate 波特率
     * @return 0：成功；–1：失败；
     */
    public int init(int baudRate) {
        int result = 0;
        try {
            result = manager.usbSerialInit1(fd, baudRate);
        } catch(java.lang.UnsatisfiedLinkError e) {
            result = manager.usbSerialInit(baudRate);
        }
        return result;
    }

    /**
     * usb串口读数据
     *
     * @param buffer		保存的数据
     * @return 返回负数表示发生错误，返回正数表示实际读出的长度
     */
    public int read(byte[] buffer) {
        if (buffer == null) {
            throw new NullPointerException("buffer should not be null");
        }
        int result = 0;
        try {
            // The whole array length is requested as the maximum to read.
            result = manager.usbSerialRead1(fd, buffer, buffer.length);
        } catch(java.lang.UnsatisfiedLinkError e) {
            result = manager.usbSerialRead(buffer, buffer.length);
        }
        return result;
    }

    /**
     * usb串口写数据
     *
     * @param data		待写的数据
     * @return 返回负数表示发生错误，返回正数表示实际写入的长度
     */
    public int write(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data should not be null");
        }
        int result = 0;
        try {
            result = manager.usbSerialWrite1(fd, data, data.length);
        } catch(java.lang.UnsatisfiedLinkError e) {
            result = manager.usbSerialWrite(data, data.length);
        }
        return result;
    }

    /**
     * 返回可读或可写的字节长度
     * @param isRead
     * @return
     */
    public int getAvailableNum(boolean isRead) {
        // isRead true is sent as 0 and false as 1; unlike the other methods there is no fallback
        // if this native method is missing.
        return manager.usbSerialGetAvailNum(fd, isRead ? 0 : 1);
    }


}
