package com.tormerix.pboc;

import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.tormerix.utils.GlobalTransData;

/**
 * Drives the contactless (qPBOC) flow on the terminal's kernel. The kernel holds no qPBOC
 * application unless one was loaded, so the flow ends with -1.
 */
public class QPbocActivity {

    private static final QPbocActivity INSTANCE = new QPbocActivity();

    private GlobalTransData app;
    private String amount;

    public static QPbocActivity getInstance() {
        return INSTANCE;
    }

    public void setPosApplication(GlobalTransData app) {
        this.app = app;
    }

    /** Sets the amount before the card is read. */
    public int DoPreProc(String amount) {
        this.amount = amount;
        return 0;
    }

    public int DoQPbocSimpleFlow() {
        return PosEmvCoreManager.getDefault().EmvReadEcBalance() < 0 ? -1 : 0;
    }

    public int DoQPbocFlowWithoutHandler() {
        return DoQPbocSimpleFlow();
    }
}
