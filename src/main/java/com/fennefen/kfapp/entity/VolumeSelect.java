/*
 * Pairs a CBCList with an isCheck flag, both set in the constructor and replaceable through
 * setters; the flag is a boxed Boolean, so it may be null, and unboxing it then throws
 * NullPointerException.
 */
package com.fennefen.kfapp.entity;

import my.bravito.greendao.CBCList;

public class VolumeSelect {
   private CBCList cbcList;
   private Boolean isCheck;

    public VolumeSelect(CBCList cbcList, Boolean isCheck) {
        this.cbcList = cbcList;
        this.isCheck = isCheck;
    }

    public CBCList getCbcList() {
        return cbcList;
    }

    public void setCbcList(CBCList cbcList) {
        this.cbcList = cbcList;
    }

    public Boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }
}
