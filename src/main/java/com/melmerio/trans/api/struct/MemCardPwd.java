package com.melmerio.trans.api.struct;

/**
 * A memory card's key operation: 0 checks OldPwd, 1 changes it to NewPwd.
 */
public class MemCardPwd {
    public int CheckOrModify;
    public byte[] OldPwd;
    public byte[] NewPwd;

    public int getCheckOrModify() {
        return CheckOrModify;
    }

    public byte[] getOldPwd() {
        return OldPwd;
    }

    public byte[] getNewPwd() {
        return NewPwd;
    }
}
