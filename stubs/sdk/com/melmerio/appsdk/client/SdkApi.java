package com.melmerio.appsdk.client;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the melmerio app SDK client (stubs/): the bound terminal service that the
 * com.melmerio.trans.api wrappers forward to. It is a terminal whose handlers keep their state in
 * the process: the printer prints nowhere but keeps each started page.
 */
public class SdkApi {

    private static final SdkApi INSTANCE = new SdkApi();

    private final PrinterHandler printer = new PrinterHandler();

    public static SdkApi getInstance() {
        return INSTANCE;
    }

    public PrinterHandler getPrinterHandler() {
        return printer;
    }

    /** Thermal printer: lines go to a buffer; PrnStart moves the buffer to the printed pages. */
    public static class PrinterHandler {
        private final StringBuilder buffer = new StringBuilder();
        private final List<String> pages = new ArrayList<>();
        private int align;

        public synchronized int PrnStatus_Api() throws RemoteException {
            return 0;
        }

        public synchronized int PrnClrBuff_Api() throws RemoteException {
            buffer.setLength(0);
            return 0;
        }

        public synchronized int printSetAlign_Api(int align) throws RemoteException {
            this.align = align;
            return 0;
        }

        public synchronized int PrnStr_Api(String str) throws RemoteException {
            buffer.append(str);
            return 0;
        }

        public synchronized int printAddQrCode_Api(int align, int size, String content) throws RemoteException {
            this.align = align;
            buffer.append("[QR ").append(size).append("] ").append(content);
            return 0;
        }

        public synchronized int PrnStart_Api() throws RemoteException {
            pages.add(buffer.toString());
            buffer.setLength(0);
            return 0;
        }

        /** The pages printed so far, in order. */
        public synchronized List<String> getPrinted() {
            return new ArrayList<>(pages);
        }
    }
}
