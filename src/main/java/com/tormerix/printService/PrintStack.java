/*
 * Holds the prepared lines of the current print job as a list of beans and hands them out in
 * chunks of up to 20 lines of 48 bytes each. Adding a null closes input. getPrintData then reads
 * through the beans with a cursor and reports whether a chunk is not ready yet, a middle chunk, or
 * the last one. clear resets the list and the cursor for a new job.
 */
package com.tormerix.printService;

import com.tormerix.log.LogUtil;

import java.util.ArrayList;

public class PrintStack extends ArrayList<PrintStackBean> {
    private static PrintStack instance = null;


    public static PrintStack getInstance() {
        if (instance == null) {
            instance = new PrintStack();
        }
        return instance;

    }

    private PrintStack() {
    }

    @Override
    public void clear() {
        super.clear();

        nowIndex = 0;
        nowLine = 0;
        totalIndex = 0;
        usedLine = 0;
        totalLine = 0;
        TransmitFinish = false;
    }

    /**
     * nowIndex and nowLine form the read cursor; totalIndex and totalLine count non-null beans and
     * their lines; usedLine counts lines already copied out.
     */
    private int nowIndex = 0;
    private int nowLine = 0;
    private int totalIndex = 0;
    private int totalLine = 0;
    private int usedLine = 0;
    byte[] PrintReady = null;
    int ReadyLine = 0;
    boolean TransmitFinish = false;

    @Override
    public boolean add(PrintStackBean arg0) {
        // A null closes input; it is still appended but adds no lines.
        if (arg0 == null) {
            TransmitFinish = true;
        } else {
            totalIndex += 1;

            totalLine = totalLine + arg0.getLine();

        }
        return super.add(arg0);
    }

    /**
     * While input is open, it returns status 0 with null data until at least 20 lines wait. Once
     * input is closed, it returns 20-line chunks with status 1 and then the remaining 20 or fewer
     * lines with status 2; for example, 45 lines give 20, 20 and 5.
     */
    public PrintStatusBean getPrintData() {

        if (TransmitFinish) {
            if ((totalLine - usedLine) <= 20) {
                ReadyLine = totalLine - usedLine;
                CopyData(ReadyLine);
                return new PrintStatusBean(PrintReady, 2);
            } else {
                ReadyLine = 20;
                CopyData(ReadyLine);
                return new PrintStatusBean(PrintReady, 1);
            }

        } else {

            if ((totalLine - usedLine) >= 20 && size() >= 1) {
                ReadyLine = 20;
                CopyData(ReadyLine);
                return new PrintStatusBean(PrintReady, 1);
            } else {
                return new PrintStatusBean(null, 0);
            }

        }

    }

    private void CopyData(int copyLine) {
        PrintReady = new byte[copyLine * 48];
        int copyedLine = 0;
        while (true) {
            if (copyedLine == copyLine) {
                break;
            }
            LogUtil.si(this.getClass(), "nowIndex " + nowIndex);
            LogUtil.si(this.getClass(), "nowLine " + nowLine);
            PrintStackBean tmp = get(nowIndex);
            int leftLine = tmp.getLine() - nowLine;

            if (leftLine == 0) {
                LogUtil.si(this.getClass(), "leftLine == 0 ");
                nowIndex += 1;
                nowLine = 0;
                continue;

            }

            if (leftLine >= copyLine - copyedLine) {
                System.arraycopy(tmp.getData(), nowLine * 48, PrintReady, copyedLine * 48 + 0, (copyLine - copyedLine) * 48);
                usedLine = usedLine + (copyLine - copyedLine);
                nowLine += copyLine - copyedLine;
                break;
            } else if (leftLine < copyLine - copyedLine) {
                System.arraycopy(tmp.getData(), nowLine * 48, PrintReady, copyedLine * 48 + 0, leftLine * 48);
                usedLine = usedLine + leftLine;
                copyedLine = copyedLine + leftLine;
                // In this branch the cursor does not move past the last counted bean.
                if (nowIndex < totalIndex - 1) {
                    nowIndex = nowIndex + 1;
                }
                nowLine = 0;
                continue;
            }
        }
    }
}
