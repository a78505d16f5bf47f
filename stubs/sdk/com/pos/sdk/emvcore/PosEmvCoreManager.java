package com.pos.sdk.emvcore;

import com.fennefen.stubs.devices.StandInCard;
import com.fennefen.stubs.devices.StandInCard.Kind;

/**
 * Stand-in for the WQ/SMPOS terminal SDK (stubs/): the EMV/PBOC kernel. It keeps the terminal information and parameters it is given; card
 * detection reports a CPU card (1) when {@link StandInCard} holds one and no card (0) otherwise;
 * no magnetic card is ever swiped and no EMV application is loaded, so the kernel's data calls
 * answer empty.
 */
public class PosEmvCoreManager {

    public interface EventListener {
        void onCardDetected(PosEmvCoreManager manager, int what);

        void onError(PosEmvCoreManager manager, int what, int extra);

        void onInfo(PosEmvCoreManager manager, int what, int extra);
    }

    private static final PosEmvCoreManager INSTANCE = new PosEmvCoreManager();

    private EventListener listener;
    private PosTermInfo termInfo = new PosTermInfo();
    private PosEmvParam termPara = new PosEmvParam();
    private byte[] transAttr = new byte[4];
    private boolean gmSupport;

    public static PosEmvCoreManager getDefault() {
        return INSTANCE;
    }

    public void registerListener(EventListener l) {
        listener = l;
    }

    public void unregisterListener(EventListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    public int EmvEnvInit() {
        return 0;
    }

    public int EmvDevDetect(int mode, int timeout) {
        return EmvDevDetectExt(mode, timeout, "");
    }

    public int EmvDevDetectExt(int mode, int timeout, String param) {
        int found = StandInCard.present(Kind.CPU) ? 1 : 0;
        if (listener != null) {
            listener.onCardDetected(this, found);
        }
        return found == 1 ? 0 : -1;
    }

    public int EmvDevRelease() {
        return 0;
    }

    public int close() {
        return 0;
    }

    public byte[] EmvReadMagData(int track) {
        return null;
    }

    public byte[] QPbocGetTerminalTransAttr() {
        return transAttr.clone();
    }

    public int QPbocSetTerminalTransAttr(byte[] attr) {
        transAttr = attr.clone();
        return 0;
    }

    public PosTermInfo EmvGetTermInfo() {
        return termInfo;
    }

    public int EmvSetTermInfo(PosTermInfo info) {
        termInfo = info;
        return 0;
    }

    public PosEmvParam EmvGetTermPara() {
        return termPara;
    }

    public int EmvSetTermPara(PosEmvParam param) {
        termPara = param;
        return 0;
    }

    public int EmvDelAllCapk() {
        return 0;
    }

    public int EmvDelAllTermSptApp() {
        return 0;
    }

    public int EmvSetGmSupport(boolean support) {
        gmSupport = support;
        return 0;
    }

    public byte[] EmvGetTlvData(int tag) {
        return null;
    }

    public byte[] EmvGetScriptResult() {
        return null;
    }

    public int EmvReadEcBalance() {
        return -1;
    }

    public int EmvSetCertVerifyResult(int result) {
        return 0;
    }

    public int EmvSetOnlinePinResult(int result) {
        return 0;
    }

    public int EmvCompressToJbg(String src, String des) {
        return -1;
    }
}
