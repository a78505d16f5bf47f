/*
 * Collects text and bitmap items into a print job, streams the job to the printer through the
 * accessory manager, and reports start, finish or error to an OnPrinterListener. Callers run
 * cleanCache, queue items with the add methods, and then call print. print calls doWork on the
 * prepare service and starts a thread that pulls chunks from PrintStack and transmits them.
 * PrintEventListener counts the printer's replies, and the sending thread, a watchdog thread and
 * the listener share volatile flags so that at most one onFinish or onError reaches the caller.
 * printText and printBmp skip the queue and send their data at once.
 */
package com.tormerix.printService;

import android.graphics.Bitmap;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.log.LogUtil;
import com.tormerix.print.DataCollecter;
import com.tormerix.utils.BCDHelper;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.printer.PosPrinterInfo;

public class PrintService {

    private static PrintService instance = null;

    private PosAccessoryManager mPosAccessoryManager = PosAccessoryManager.getDefault();

    /**
     * Registered in cleanCache and unregistered in setPrintGray; its monitor also guards the
     * watchdog's finish check in print.
     */
    private PrintEventListener printEventListener = new PrintEventListener();

    private PosPrinterInfo posPrinterInfo = new PosPrinterInfo();

    int position = 0;

    private PrintService() {

        service = new PrintPrepareService();

        // Default parameters for items added without their own PrintParams, until setPrintParams
        // replaces them.
        printParams = new PrintParams(1, 0, 10);


    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so all
     * callers share one job state.
     */
    public static PrintService getInstance() {
        if (instance == null) {

            instance = new PrintService();

        }

        return instance;


    }

    public class PrintEventListener implements PosAccessoryManager.EventListener {

        @Override
        public void onError(PosAccessoryManager posAccessoryManager, int i, int i1) {
            LogUtil.si(this.getClass(), "onError " + i + " " + i1);
            // An error event sets exit, which stops the sending loop before its next chunk; no
            // listener callback is made here.
            exit = true;

        }

        @Override
        public void onInfo(PosAccessoryManager posAccessoryManager, int i, int i1) {
            LogUtil.si(this.getClass(), "onInfo " + i + " " + i1);

        }

        /**
         * Synchronized on this listener, the same monitor the watchdog in print locks, so the test
         * and set of ifcallback cannot interleave between them.
         */
        @Override
        public synchronized void onTransmitRawCmdRet(PosAccessoryManager posAccessoryManager, byte[] bytes) {
            LogUtil.si(this.getClass(), "onTransmitRawCmdRet " + BCDHelper.hex2DebugHexString(bytes, bytes.length));
            // Only replies longer than one byte count toward callbacktime; shorter replies are
            // only logged.
            if (bytes.length > 1) {

                callbacktime += 1;

                LogUtil.si(this.getClass(), "printTime " + printTime);
                LogUtil.si(this.getClass(), "callbacktime " + callbacktime);

                // Bytes 5 and 6 both zero mark a successful chunk. Finish is reported only once
                // the reply count equals printTime and the last chunk has been taken: a 45-line
                // job sends 20, 20 and 5 lines, so printTime is 3 and the third successful reply
                // calls onFinish.
                if (bytes[5] == 0 && bytes[6] == 0) {


                    if (callbacktime == printTime && printFinish == true && ifcallback == false) {
                        ifcallback = true;
                        listener.onFinish();
                    }
                } else if (bytes[5] == 0xfffffffd && bytes[6] == 0xffffffa7) {
                    // Each error branch sets exit to stop sending and sets ifcallback, so neither
                    // a later reply nor the watchdog can report again.
                    if (ifcallback == false) {
                        LogUtil.si(this.getClass(), "缺纸");
                        exit = true;
                        ifcallback = true;
                        listener.onError(-40002, "打印机缺纸");
                    }
                } else if (bytes[5] == 0xfffffffd && bytes[6] == 0xffffffa6) {
                    if (ifcallback == false) {
                        LogUtil.si(this.getClass(), "过热");
                        exit = true;
                        ifcallback = true;
                        listener.onError(-40003, "打印机过热");
                    }
                } else {
                    // Any other status pair is reported as -40005.
                    if (ifcallback == false) {
                        exit = true;
                        ifcallback = true;
                        listener.onError(-40005, "其他错误");
                    }
                }

            }

        }


    }

    /**
     * Empties the prepare service and the shared PrintStack, zeroes the counters and flags, and
     * registers the event listener again. Call it before adding items for a new job, and after
     * setPrintGray, which leaves the listener unregistered.
     */
    public void cleanCache() {

        service.clean();
        PrintStack.getInstance().clear();
        printTime = 0;
        callbacktime = 0;
        exit = false;
        printFinish = false;
        ifcallback = false;
        mPosAccessoryManager.registerListener(printEventListener);

    }

    public void setPrintGray(int gray) {
        // The gray value becomes two big-endian bytes after the two leading bytes; for example,
        // 300 gives 0x01 and 0x2C.
        byte[] data = {0x41, 0x02, (byte) (gray / 256), (byte) (gray % 256)};
        mPosAccessoryManager.unregisterListener(printEventListener);
        mPosAccessoryManager.transmitRawCmd(true, PrintCmd.getCmdGray((byte) 0x31, data), null);
    }

    /**
     * Later one-argument adds use these parameters; items already added keep the object they were
     * given.
     */
    public void setPrintParams(PrintParams pp) {
        printParams = pp;
    }

    public void addTextToCurCache(String str) {

        service.addText(str, printParams.DeepClone());

    }

    public void addBmpToCurCache(Bitmap bmp) {

        service.addBitmap(bmp, printParams.DeepClone());

    }

    /**
     * The given parameters must not be null, since DeepClone is called on them.
     */
    public void addTextToCurCache(String str, PrintParams pp) {

        service.addText(str, pp.DeepClone());

    }

    public void addBmpToCurCache(Bitmap bmp, PrintParams pp) {

        service.addBitmap(bmp, pp.DeepClone());

    }

    private PrintPrepareService service = null;
    private PrintParams printParams = null;


    private OnPrinterListener listener = null;

    private int printIndex = 0;

    /**
     * These fields are volatile because the sending thread, the watchdog thread and the event
     * callbacks all read and write them; printTime counts chunks sent and callbacktime counts
     * replies that were counted.
     */
    volatile boolean exit = false;
    volatile boolean printFinish = false;
    volatile boolean ifcallback = false;
    volatile int printTime = 0;
    volatile int callbacktime = 0;

    /**
     * onStart runs on the caller's thread and doWork runs before the sender thread starts; the
     * method returns once that thread is running.
     */
    public void print(final OnPrinterListener listen) {

        listener = listen;

        listener.onStart();

        service.doWork();

        new Thread(new Runnable() {
            @Override
            public void run() {
                printIndex = 0;

                // Polls PrintStack without sleeping; status 0 means fewer than 20 lines are ready,
                // so the loop simply asks again.
                while (true) {
                    if (exit) {
                        break;
                    }
                    PrintStatusBean bean = PrintStack.getInstance().getPrintData();


                    // Status 1 is a full 20-line chunk with more to follow; printTime is counted
                    // before sending so that replies can be matched against it.
                    if (bean.getStatus() == 1) {
                        printTime += 1;
                        mPosAccessoryManager.transmitRawCmd(false, PrintCmd.getCmd((byte) 0x32, bean.getData()), null);

                    } else {
                        if (bean.getStatus() == 0) {

                        } else if (bean.getStatus() == 2) {

                            // Status 2 is the last chunk; printFinish is set before the chunk is
                            // sent, so the success branch can see it.
                            if (bean.getData() != null) {
                                printTime += 1;
                                printFinish = true;

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The watchdog checks every 100 ms. It stops once every
                                        // chunk has a reply or a final callback was made, and it
                                        // reports onFinish itself if a whole interval brings no
                                        // new reply; for example, if printTime is 3 and
                                        // callbacktime stays at 2 across one check, onFinish is
                                        // still called.
                                        int callbacktimeOld = callbacktime;

                                        while (true) {

                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            if (callbacktime == printTime || ifcallback) {
                                                break;
                                            }
                                            if (callbacktime == callbacktimeOld) {
                                                synchronized (printEventListener) {
                                                    if (ifcallback == false) {
                                                        ifcallback = true;
                                                        listener.onFinish();
                                                    }
                                                }
                                                break;
                                            } else {
                                                callbacktimeOld = callbacktime;
                                                continue;
                                            }

                                        }
                                    }
                                }).start();

                                mPosAccessoryManager.transmitRawCmd(false, PrintCmd.getCmd((byte) 0x32, bean.getData()), null);


                            }
                            // The loop ends after the last chunk.
                            break;
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Bypasses the cache, PrintStack and the reply counters.
     */
    public void printText(String str, PrintParams params) {
        byte[] mByte = DataCollecter.getTextPrintData(str, params);

        printRowData(mByte);
    }

    public void printBmp(Bitmap bmp, PrintParams params) {
        byte[] mByte = DataCollecter.getBmpPrintData(bmp, params);

        printRowData(mByte);
    }

    /**
     * Sends the data in order as 960-byte packets, using length/960+1 packets; for example, 2000
     * bytes give packets of 960, 960 and 80 bytes.
     */
    private void printRowData(byte[] whole){
     //按每包960字节分包发送
        int time = whole.length/960+1;

        for(int i =0;i<time;i++){
            byte[] b;
            if(i==time-1){
                b=new byte[whole.length-(time-1)*960];
            }else{
                b = new byte[960];
            }
            System.arraycopy(whole, i*960, b, 0, b.length);
            mPosAccessoryManager.transmitRawCmd(false, PrintCmd.getCmd((byte) 0x32, b),null);
        }
    }

}
