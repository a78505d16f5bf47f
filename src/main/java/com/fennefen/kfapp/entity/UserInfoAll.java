/*
 * Keeps one record's values in plain private fields and exposes each through a public getter and
 * setter, with no other behaviour. A caller builds an instance with the implicit no-argument
 * constructor, fills whichever fields it has through the setters in any order, and reads them back
 * through the getters; no method reads or changes any field but its own. Nothing is validated,
 * converted or copied on the way in or out, and there is no synchronization, so an instance shared
 * between threads needs outside coordination. Since equals and hashCode are not overridden, two
 * instances holding the same values still compare unequal.
 */
package com.fennefen.kfapp.entity;

/**
 * 用户信息
 */


public class UserInfoAll {


    /**
     * The fields run from here to METERSEQ, 146 in all, one per line, and the accessor pairs below
     * follow the same order, so keeping that order when adding a field keeps each field easy to
     * match with its pair. Reference-typed fields such as this String start as null, so the getter
     * of any field whose setter was never called hands back null.
     */
    private String CUSTCODE;
    private String DISTRICTNO;
    private String STREETNO;
    private String QUARTERNO;
    private String ADDR;
    private String CUSTTYPE;
    /**
     * CUSTCOMP and the other fields declared as Object accept a value of any type, so the compiler
     * checks nothing about what their setters receive; a caller that casts a getter's result to
     * the wrong type gets a ClassCastException at its own cast, never inside this class. The same
     * field can therefore hold, say, a String after one set call and an Integer after the next.
     */
    private Object CUSTCOMP;
    private String CUSTNAME;
    private Object CUSTID;
    private Object TEL1;
    private Object TEL2;
    private String MOBILE;
    private Object BANKCODE;
    private Object BANKACNT;
    private Object BANKNAME;
    private Object BANKPROTOCOL;
    private Object INSURERCODE;
    private Object INSURANCENO;
    /**
     * TIMEINSUREEND is one of four long fields, with TIMEFIRE, TIMECREATE and CONTRDATE. As
     * primitives they start at 0 rather than null and can never hold null, so a getter returning 0
     * cannot tell an unset field from one explicitly set to 0.
     */
    private long TIMEINSUREEND;
    private Object BWH;
    private String METERTYPE;
    private Object REMARK;
    private String CUSTSTATUS;
    private Object COOKERTYPE;
    private Object HEATERTYPE;
    private String METERLOC;
    private long TIMEFIRE;
    private String PAYTYPECODE;
    private Object BOOSTERNO;
    private Object BOOSTERORDER;
    private String COMPCODE;
    private Object VIPCODE;
    private String VOLUMENO;
    /**
     * VOLUMEORDER, METERNOID and METERCOUNT are the only int fields; like the long ones they start
     * at 0, cannot be null, and are limited to the int range of -2147483648 to 2147483647.
     */
    private int VOLUMEORDER;
    private String SALESDEPTCODE;
    private Object WEBPWD;
    private Object OLDCUSTCODE;
    private String PRICETYPECODE;
    private Object READTYPE;
    private String CREATEBY;
    /**
     * TIMECREATE and CREATEBY are set through separate setters, so an instance can carry either
     * one without the other.
     */
    private long TIMECREATE;
    private Object UPDATEBY;
    /**
     * TIMEUPDATE is declared as Object while TIMECREATE above is a long, so reading it as a number
     * takes a cast or conversion at the caller, and it can be null where TIMECREATE cannot.
     */
    private Object TIMEUPDATE;
    private String GASTYPE;
    private String APPID;
    private Object USEPROTOCOL;
    private Object GASPROTOCOL;
    private Object ICCARDNO;
    private Object ICVIPCODE;
    private Object CONTRNO;
    private long CONTRDATE;
    private Object APPRECEIVED;
    private Object APPRECEIVABLE;
    private Object REMOTERCONTACTL;
    private Object LASTRECORDMONTH;
    private int METERNOID;
    private Object BOILER;
    private Object CUSTNUM;
    private Object CREATORID;
    private Object CREATOR;
    private Object CREATEDATE;
    private Object DEPTID;
    private Object DEPTNAME;
    private Object DEPTFULLID;
    private Object DEPTFULLNAME;
    /**
     * PROC_ID and PROC_STATE keep the underscore in their accessor names, getPROC_ID and
     * setPROC_ID. Under the java.beans decapitalize rule the first two characters of PROC_ID are
     * both upper case, so a bean lookup keeps the property name PROC_ID unchanged.
     */
    private Object PROC_ID;
    private Object SERVICETYPE;
    private Object PROC_STATE;
    private Object ISCONDICTION;
    private Object STATUSCODE;
    private Object ALTERCODE;
    private Object ISUSEPROTOCOL;
    private Object BANKCREATOR;
    private Object GASUSE;
    private String FIREOPER;
    private Object SPECID;
    private Object INVOICETYPE;
    private Object VOLUMERATE;
    private Object USEGSENUM;
    private Object INVOICSTR;
    private Object BIGCONTRNO;
    private Object DEVELOPMENTTYPE;
    private Object CONNECTPIPE;
    /**
     * E_CUSTCODE starts a block of Object fields running through E_XTYZBH, all with the E_ prefix.
     * Under the java.beans decapitalize rule the second character here is an underscore, not an
     * upper-case letter, so a bean lookup derives the property name e_CUSTCODE from getE_CUSTCODE
     * by lower-casing only the first letter, while a lookup keyed on the field name sees
     * E_CUSTCODE.
     */
    private Object E_CUSTCODE;
    private Object E_ZFCQ;
    private Object E_GCLB;
    private Object E_QTLXR;
    private Object E_QQ;
    private Object E_EMAIL;
    private Object E_QTZJLX;
    private Object E_QTZJH;
    private Object E_SYRLX;
    private Object E_GWLX;
    private Object E_GSTYZ;
    private Object E_XXQDC;
    private Object E_NYT;
    private Object E_NZFMJ;
    private Object E_NZXQK;
    private Object E_NJTRS;
    private Object E_NZDKH;
    private Object E_NDWDH;
    private Object E_NQTLXR;
    private Object E_NQTLXRDH;
    private Object E_NWX;
    private Object E_NQTZJLX;
    private Object E_NQTZJH;
    private Object E_NSYLX;
    private Object E_HTDQSJ;
    private Object E_HTQDDD;
    private Object E_AQXZFFSJ;
    private Object E_DLR;
    private Object E_DLRJZH;
    private Object E_BLR;
    private Object E_CZR;
    private Object E_CZRJ;
    private Object E_NHTYQL;
    private Object E_QCGDYC;
    private Object E_GDYCZJE;
    private Object E_QMGDYCZE;
    private Object E_XBLR;
    private Object E_FPDZ;
    private Object E_NBXDQR;
    private Object E_NAQXZBM;
    private Object E_NTSXYBH;
    private Object E_AZWZ;
    private Object E_YQHJ;
    private Object E_YWBX;
    private Object E_CKFX;
    private Object E_NBWZ;
    private Object E_NRQWYBH;
    private Object E_AZSJ;
    private Object E_BXCZ;
    private Object E_BXWS;
    private Object E_SSGLZ;
    private Object E_NHWGX;
    private Object E_NHWFM;
    private Object E_NHWTYX;
    private Object E_XTYZBH;
    /**
     * METERNO through METERSEQ follow the E_ block and return to mostly String and int types;
     * METERCOUNT is the third int field.
     */
    private String METERNO;
    private int METERCOUNT;
    private String METERDIR;
    private Object BZJ;
    /**
     * QTYBALANCE and QTYMETERBALANCE are Strings, so whatever text a setter receives is kept as
     * is. Any numeric use needs the caller to parse the text first, and parsing null throws
     * NullPointerException with Double.parseDouble or NumberFormatException with Integer.parseInt.
     */
    private String QTYBALANCE;
    private String QTYMETERBALANCE;
    private String NOID;
    private String METERSEQ;

    /**
     * Each getter, starting with this one, returns the field's current value directly: for a
     * String or Object field that is the same reference the last setter stored. Changing a mutable
     * object obtained from an Object getter therefore also changes what this instance holds.
     */
    public String getCUSTCODE() {
        return CUSTCODE;
    }

    /**
     * Each setter, starting with this one, assigns its argument with no check, so null, an empty
     * string or a value of any length is stored unchanged and replaces the previous value; calling
     * it twice with different values keeps only the second. Because no setter depends on another,
     * they can be called in any order.
     */
    public void setCUSTCODE(String CUSTCODE) {
        this.CUSTCODE = CUSTCODE;
    }

    public String getDISTRICTNO() {
        return DISTRICTNO;
    }

    public void setDISTRICTNO(String DISTRICTNO) {
        this.DISTRICTNO = DISTRICTNO;
    }

    public String getSTREETNO() {
        return STREETNO;
    }

    public void setSTREETNO(String STREETNO) {
        this.STREETNO = STREETNO;
    }

    public String getQUARTERNO() {
        return QUARTERNO;
    }

    public void setQUARTERNO(String QUARTERNO) {
        this.QUARTERNO = QUARTERNO;
    }

    public String getADDR() {
        return ADDR;
    }

    public void setADDR(String ADDR) {
        this.ADDR = ADDR;
    }

    public String getCUSTTYPE() {
        return CUSTTYPE;
    }

    public void setCUSTTYPE(String CUSTTYPE) {
        this.CUSTTYPE = CUSTTYPE;
    }

    /**
     * Returns Object, so a caller needing a specific type must test with instanceof or cast; null
     * comes back when the setter was never called or was called with null.
     */
    public Object getCUSTCOMP() {
        return CUSTCOMP;
    }

    public void setCUSTCOMP(Object CUSTCOMP) {
        this.CUSTCOMP = CUSTCOMP;
    }

    public String getCUSTNAME() {
        return CUSTNAME;
    }

    public void setCUSTNAME(String CUSTNAME) {
        this.CUSTNAME = CUSTNAME;
    }

    public Object getCUSTID() {
        return CUSTID;
    }

    public void setCUSTID(Object CUSTID) {
        this.CUSTID = CUSTID;
    }

    public Object getTEL1() {
        return TEL1;
    }

    public void setTEL1(Object TEL1) {
        this.TEL1 = TEL1;
    }

    public Object getTEL2() {
        return TEL2;
    }

    public void setTEL2(Object TEL2) {
        this.TEL2 = TEL2;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public Object getBANKCODE() {
        return BANKCODE;
    }

    public void setBANKCODE(Object BANKCODE) {
        this.BANKCODE = BANKCODE;
    }

    public Object getBANKACNT() {
        return BANKACNT;
    }

    public void setBANKACNT(Object BANKACNT) {
        this.BANKACNT = BANKACNT;
    }

    public Object getBANKNAME() {
        return BANKNAME;
    }

    public void setBANKNAME(Object BANKNAME) {
        this.BANKNAME = BANKNAME;
    }

    public Object getBANKPROTOCOL() {
        return BANKPROTOCOL;
    }

    public void setBANKPROTOCOL(Object BANKPROTOCOL) {
        this.BANKPROTOCOL = BANKPROTOCOL;
    }

    public Object getINSURERCODE() {
        return INSURERCODE;
    }

    public void setINSURERCODE(Object INSURERCODE) {
        this.INSURERCODE = INSURERCODE;
    }

    public Object getINSURANCENO() {
        return INSURANCENO;
    }

    public void setINSURANCENO(Object INSURANCENO) {
        this.INSURANCENO = INSURANCENO;
    }

    /**
     * Returns the primitive long, so boxing it to Long at the caller always gives a non-null
     * value; an instance on which setTIMEINSUREEND was never called yields 0 here.
     */
    public long getTIMEINSUREEND() {
        return TIMEINSUREEND;
    }

    /**
     * Takes a primitive long, so an int argument widens without loss, while passing a null Long
     * fails with NullPointerException during unboxing before the assignment runs, leaving the old
     * value in place.
     */
    public void setTIMEINSUREEND(long TIMEINSUREEND) {
        this.TIMEINSUREEND = TIMEINSUREEND;
    }

    public Object getBWH() {
        return BWH;
    }

    public void setBWH(Object BWH) {
        this.BWH = BWH;
    }

    public String getMETERTYPE() {
        return METERTYPE;
    }

    public void setMETERTYPE(String METERTYPE) {
        this.METERTYPE = METERTYPE;
    }

    public Object getREMARK() {
        return REMARK;
    }

    public void setREMARK(Object REMARK) {
        this.REMARK = REMARK;
    }

    public String getCUSTSTATUS() {
        return CUSTSTATUS;
    }

    public void setCUSTSTATUS(String CUSTSTATUS) {
        this.CUSTSTATUS = CUSTSTATUS;
    }

    public Object getCOOKERTYPE() {
        return COOKERTYPE;
    }

    public void setCOOKERTYPE(Object COOKERTYPE) {
        this.COOKERTYPE = COOKERTYPE;
    }

    public Object getHEATERTYPE() {
        return HEATERTYPE;
    }

    public void setHEATERTYPE(Object HEATERTYPE) {
        this.HEATERTYPE = HEATERTYPE;
    }

    public String getMETERLOC() {
        return METERLOC;
    }

    public void setMETERLOC(String METERLOC) {
        this.METERLOC = METERLOC;
    }

    public long getTIMEFIRE() {
        return TIMEFIRE;
    }

    public void setTIMEFIRE(long TIMEFIRE) {
        this.TIMEFIRE = TIMEFIRE;
    }

    public String getPAYTYPECODE() {
        return PAYTYPECODE;
    }

    public void setPAYTYPECODE(String PAYTYPECODE) {
        this.PAYTYPECODE = PAYTYPECODE;
    }

    public Object getBOOSTERNO() {
        return BOOSTERNO;
    }

    public void setBOOSTERNO(Object BOOSTERNO) {
        this.BOOSTERNO = BOOSTERNO;
    }

    public Object getBOOSTERORDER() {
        return BOOSTERORDER;
    }

    public void setBOOSTERORDER(Object BOOSTERORDER) {
        this.BOOSTERORDER = BOOSTERORDER;
    }

    public String getCOMPCODE() {
        return COMPCODE;
    }

    public void setCOMPCODE(String COMPCODE) {
        this.COMPCODE = COMPCODE;
    }

    public Object getVIPCODE() {
        return VIPCODE;
    }

    public void setVIPCODE(Object VIPCODE) {
        this.VIPCODE = VIPCODE;
    }

    public String getVOLUMENO() {
        return VOLUMENO;
    }

    public void setVOLUMENO(String VOLUMENO) {
        this.VOLUMENO = VOLUMENO;
    }

    /**
     * Returns 0 until setVOLUMEORDER is called, the same result as after setVOLUMEORDER(0).
     */
    public int getVOLUMEORDER() {
        return VOLUMEORDER;
    }

    public void setVOLUMEORDER(int VOLUMEORDER) {
        this.VOLUMEORDER = VOLUMEORDER;
    }

    public String getSALESDEPTCODE() {
        return SALESDEPTCODE;
    }

    public void setSALESDEPTCODE(String SALESDEPTCODE) {
        this.SALESDEPTCODE = SALESDEPTCODE;
    }

    public Object getWEBPWD() {
        return WEBPWD;
    }

    public void setWEBPWD(Object WEBPWD) {
        this.WEBPWD = WEBPWD;
    }

    public Object getOLDCUSTCODE() {
        return OLDCUSTCODE;
    }

    public void setOLDCUSTCODE(Object OLDCUSTCODE) {
        this.OLDCUSTCODE = OLDCUSTCODE;
    }

    public String getPRICETYPECODE() {
        return PRICETYPECODE;
    }

    public void setPRICETYPECODE(String PRICETYPECODE) {
        this.PRICETYPECODE = PRICETYPECODE;
    }

    public Object getREADTYPE() {
        return READTYPE;
    }

    public void setREADTYPE(Object READTYPE) {
        this.READTYPE = READTYPE;
    }

    public String getCREATEBY() {
        return CREATEBY;
    }

    public void setCREATEBY(String CREATEBY) {
        this.CREATEBY = CREATEBY;
    }

    public long getTIMECREATE() {
        return TIMECREATE;
    }

    public void setTIMECREATE(long TIMECREATE) {
        this.TIMECREATE = TIMECREATE;
    }

    public Object getUPDATEBY() {
        return UPDATEBY;
    }

    public void setUPDATEBY(Object UPDATEBY) {
        this.UPDATEBY = UPDATEBY;
    }

    public Object getTIMEUPDATE() {
        return TIMEUPDATE;
    }

    public void setTIMEUPDATE(Object TIMEUPDATE) {
        this.TIMEUPDATE = TIMEUPDATE;
    }

    public String getGASTYPE() {
        return GASTYPE;
    }

    public void setGASTYPE(String GASTYPE) {
        this.GASTYPE = GASTYPE;
    }

    public String getAPPID() {
        return APPID;
    }

    public void setAPPID(String APPID) {
        this.APPID = APPID;
    }

    public Object getUSEPROTOCOL() {
        return USEPROTOCOL;
    }

    public void setUSEPROTOCOL(Object USEPROTOCOL) {
        this.USEPROTOCOL = USEPROTOCOL;
    }

    public Object getGASPROTOCOL() {
        return GASPROTOCOL;
    }

    public void setGASPROTOCOL(Object GASPROTOCOL) {
        this.GASPROTOCOL = GASPROTOCOL;
    }

    public Object getICCARDNO() {
        return ICCARDNO;
    }

    public void setICCARDNO(Object ICCARDNO) {
        this.ICCARDNO = ICCARDNO;
    }

    public Object getICVIPCODE() {
        return ICVIPCODE;
    }

    public void setICVIPCODE(Object ICVIPCODE) {
        this.ICVIPCODE = ICVIPCODE;
    }

    public Object getCONTRNO() {
        return CONTRNO;
    }

    public void setCONTRNO(Object CONTRNO) {
        this.CONTRNO = CONTRNO;
    }

    public long getCONTRDATE() {
        return CONTRDATE;
    }

    public void setCONTRDATE(long CONTRDATE) {
        this.CONTRDATE = CONTRDATE;
    }

    public Object getAPPRECEIVED() {
        return APPRECEIVED;
    }

    public void setAPPRECEIVED(Object APPRECEIVED) {
        this.APPRECEIVED = APPRECEIVED;
    }

    public Object getAPPRECEIVABLE() {
        return APPRECEIVABLE;
    }

    public void setAPPRECEIVABLE(Object APPRECEIVABLE) {
        this.APPRECEIVABLE = APPRECEIVABLE;
    }

    public Object getREMOTERCONTACTL() {
        return REMOTERCONTACTL;
    }

    public void setREMOTERCONTACTL(Object REMOTERCONTACTL) {
        this.REMOTERCONTACTL = REMOTERCONTACTL;
    }

    public Object getLASTRECORDMONTH() {
        return LASTRECORDMONTH;
    }

    public void setLASTRECORDMONTH(Object LASTRECORDMONTH) {
        this.LASTRECORDMONTH = LASTRECORDMONTH;
    }

    /**
     * Returns an int, so unlike the Object getters there is no null to test; an unset field reads
     * as 0.
     */
    public int getMETERNOID() {
        return METERNOID;
    }

    /**
     * Takes an int, so a caller holding a long must narrow it; the cast keeps only the low 32
     * bits, so (int) 3000000000L arrives here as -1294967296 and is stored without complaint.
     */
    public void setMETERNOID(int METERNOID) {
        this.METERNOID = METERNOID;
    }

    public Object getBOILER() {
        return BOILER;
    }

    public void setBOILER(Object BOILER) {
        this.BOILER = BOILER;
    }

    public Object getCUSTNUM() {
        return CUSTNUM;
    }

    public void setCUSTNUM(Object CUSTNUM) {
        this.CUSTNUM = CUSTNUM;
    }

    public Object getCREATORID() {
        return CREATORID;
    }

    public void setCREATORID(Object CREATORID) {
        this.CREATORID = CREATORID;
    }

    public Object getCREATOR() {
        return CREATOR;
    }

    public void setCREATOR(Object CREATOR) {
        this.CREATOR = CREATOR;
    }

    public Object getCREATEDATE() {
        return CREATEDATE;
    }

    public void setCREATEDATE(Object CREATEDATE) {
        this.CREATEDATE = CREATEDATE;
    }

    public Object getDEPTID() {
        return DEPTID;
    }

    public void setDEPTID(Object DEPTID) {
        this.DEPTID = DEPTID;
    }

    public Object getDEPTNAME() {
        return DEPTNAME;
    }

    public void setDEPTNAME(Object DEPTNAME) {
        this.DEPTNAME = DEPTNAME;
    }

    public Object getDEPTFULLID() {
        return DEPTFULLID;
    }

    public void setDEPTFULLID(Object DEPTFULLID) {
        this.DEPTFULLID = DEPTFULLID;
    }

    public Object getDEPTFULLNAME() {
        return DEPTFULLNAME;
    }

    public void setDEPTFULLNAME(Object DEPTFULLNAME) {
        this.DEPTFULLNAME = DEPTFULLNAME;
    }

    public Object getPROC_ID() {
        return PROC_ID;
    }

    public void setPROC_ID(Object PROC_ID) {
        this.PROC_ID = PROC_ID;
    }

    public Object getSERVICETYPE() {
        return SERVICETYPE;
    }

    public void setSERVICETYPE(Object SERVICETYPE) {
        this.SERVICETYPE = SERVICETYPE;
    }

    public Object getPROC_STATE() {
        return PROC_STATE;
    }

    public void setPROC_STATE(Object PROC_STATE) {
        this.PROC_STATE = PROC_STATE;
    }

    public Object getISCONDICTION() {
        return ISCONDICTION;
    }

    public void setISCONDICTION(Object ISCONDICTION) {
        this.ISCONDICTION = ISCONDICTION;
    }

    public Object getSTATUSCODE() {
        return STATUSCODE;
    }

    public void setSTATUSCODE(Object STATUSCODE) {
        this.STATUSCODE = STATUSCODE;
    }

    public Object getALTERCODE() {
        return ALTERCODE;
    }

    public void setALTERCODE(Object ALTERCODE) {
        this.ALTERCODE = ALTERCODE;
    }

    public Object getISUSEPROTOCOL() {
        return ISUSEPROTOCOL;
    }

    public void setISUSEPROTOCOL(Object ISUSEPROTOCOL) {
        this.ISUSEPROTOCOL = ISUSEPROTOCOL;
    }

    public Object getBANKCREATOR() {
        return BANKCREATOR;
    }

    public void setBANKCREATOR(Object BANKCREATOR) {
        this.BANKCREATOR = BANKCREATOR;
    }

    public Object getGASUSE() {
        return GASUSE;
    }

    public void setGASUSE(Object GASUSE) {
        this.GASUSE = GASUSE;
    }

    public String getFIREOPER() {
        return FIREOPER;
    }

    public void setFIREOPER(String FIREOPER) {
        this.FIREOPER = FIREOPER;
    }

    public Object getSPECID() {
        return SPECID;
    }

    public void setSPECID(Object SPECID) {
        this.SPECID = SPECID;
    }

    public Object getINVOICETYPE() {
        return INVOICETYPE;
    }

    public void setINVOICETYPE(Object INVOICETYPE) {
        this.INVOICETYPE = INVOICETYPE;
    }

    public Object getVOLUMERATE() {
        return VOLUMERATE;
    }

    public void setVOLUMERATE(Object VOLUMERATE) {
        this.VOLUMERATE = VOLUMERATE;
    }

    public Object getUSEGSENUM() {
        return USEGSENUM;
    }

    public void setUSEGSENUM(Object USEGSENUM) {
        this.USEGSENUM = USEGSENUM;
    }

    public Object getINVOICSTR() {
        return INVOICSTR;
    }

    public void setINVOICSTR(Object INVOICSTR) {
        this.INVOICSTR = INVOICSTR;
    }

    public Object getBIGCONTRNO() {
        return BIGCONTRNO;
    }

    public void setBIGCONTRNO(Object BIGCONTRNO) {
        this.BIGCONTRNO = BIGCONTRNO;
    }

    public Object getDEVELOPMENTTYPE() {
        return DEVELOPMENTTYPE;
    }

    public void setDEVELOPMENTTYPE(Object DEVELOPMENTTYPE) {
        this.DEVELOPMENTTYPE = DEVELOPMENTTYPE;
    }

    public Object getCONNECTPIPE() {
        return CONNECTPIPE;
    }

    public void setCONNECTPIPE(Object CONNECTPIPE) {
        this.CONNECTPIPE = CONNECTPIPE;
    }

    /**
     * The E_ accessors keep the underscore right after the get or set prefix, so a caller reaching
     * them by reflection must use these exact names, for example getE_CUSTCODE.
     */
    public Object getE_CUSTCODE() {
        return E_CUSTCODE;
    }

    public void setE_CUSTCODE(Object E_CUSTCODE) {
        this.E_CUSTCODE = E_CUSTCODE;
    }

    public Object getE_ZFCQ() {
        return E_ZFCQ;
    }

    public void setE_ZFCQ(Object E_ZFCQ) {
        this.E_ZFCQ = E_ZFCQ;
    }

    public Object getE_GCLB() {
        return E_GCLB;
    }

    public void setE_GCLB(Object E_GCLB) {
        this.E_GCLB = E_GCLB;
    }

    public Object getE_QTLXR() {
        return E_QTLXR;
    }

    public void setE_QTLXR(Object E_QTLXR) {
        this.E_QTLXR = E_QTLXR;
    }

    public Object getE_QQ() {
        return E_QQ;
    }

    public void setE_QQ(Object E_QQ) {
        this.E_QQ = E_QQ;
    }

    public Object getE_EMAIL() {
        return E_EMAIL;
    }

    public void setE_EMAIL(Object E_EMAIL) {
        this.E_EMAIL = E_EMAIL;
    }

    public Object getE_QTZJLX() {
        return E_QTZJLX;
    }

    public void setE_QTZJLX(Object E_QTZJLX) {
        this.E_QTZJLX = E_QTZJLX;
    }

    public Object getE_QTZJH() {
        return E_QTZJH;
    }

    public void setE_QTZJH(Object E_QTZJH) {
        this.E_QTZJH = E_QTZJH;
    }

    public Object getE_SYRLX() {
        return E_SYRLX;
    }

    public void setE_SYRLX(Object E_SYRLX) {
        this.E_SYRLX = E_SYRLX;
    }

    public Object getE_GWLX() {
        return E_GWLX;
    }

    public void setE_GWLX(Object E_GWLX) {
        this.E_GWLX = E_GWLX;
    }

    public Object getE_GSTYZ() {
        return E_GSTYZ;
    }

    public void setE_GSTYZ(Object E_GSTYZ) {
        this.E_GSTYZ = E_GSTYZ;
    }

    public Object getE_XXQDC() {
        return E_XXQDC;
    }

    public void setE_XXQDC(Object E_XXQDC) {
        this.E_XXQDC = E_XXQDC;
    }

    public Object getE_NYT() {
        return E_NYT;
    }

    public void setE_NYT(Object E_NYT) {
        this.E_NYT = E_NYT;
    }

    public Object getE_NZFMJ() {
        return E_NZFMJ;
    }

    public void setE_NZFMJ(Object E_NZFMJ) {
        this.E_NZFMJ = E_NZFMJ;
    }

    public Object getE_NZXQK() {
        return E_NZXQK;
    }

    public void setE_NZXQK(Object E_NZXQK) {
        this.E_NZXQK = E_NZXQK;
    }

    public Object getE_NJTRS() {
        return E_NJTRS;
    }

    public void setE_NJTRS(Object E_NJTRS) {
        this.E_NJTRS = E_NJTRS;
    }

    public Object getE_NZDKH() {
        return E_NZDKH;
    }

    public void setE_NZDKH(Object E_NZDKH) {
        this.E_NZDKH = E_NZDKH;
    }

    public Object getE_NDWDH() {
        return E_NDWDH;
    }

    public void setE_NDWDH(Object E_NDWDH) {
        this.E_NDWDH = E_NDWDH;
    }

    public Object getE_NQTLXR() {
        return E_NQTLXR;
    }

    public void setE_NQTLXR(Object E_NQTLXR) {
        this.E_NQTLXR = E_NQTLXR;
    }

    public Object getE_NQTLXRDH() {
        return E_NQTLXRDH;
    }

    public void setE_NQTLXRDH(Object E_NQTLXRDH) {
        this.E_NQTLXRDH = E_NQTLXRDH;
    }

    public Object getE_NWX() {
        return E_NWX;
    }

    public void setE_NWX(Object E_NWX) {
        this.E_NWX = E_NWX;
    }

    public Object getE_NQTZJLX() {
        return E_NQTZJLX;
    }

    public void setE_NQTZJLX(Object E_NQTZJLX) {
        this.E_NQTZJLX = E_NQTZJLX;
    }

    public Object getE_NQTZJH() {
        return E_NQTZJH;
    }

    public void setE_NQTZJH(Object E_NQTZJH) {
        this.E_NQTZJH = E_NQTZJH;
    }

    public Object getE_NSYLX() {
        return E_NSYLX;
    }

    public void setE_NSYLX(Object E_NSYLX) {
        this.E_NSYLX = E_NSYLX;
    }

    public Object getE_HTDQSJ() {
        return E_HTDQSJ;
    }

    public void setE_HTDQSJ(Object E_HTDQSJ) {
        this.E_HTDQSJ = E_HTDQSJ;
    }

    public Object getE_HTQDDD() {
        return E_HTQDDD;
    }

    public void setE_HTQDDD(Object E_HTQDDD) {
        this.E_HTQDDD = E_HTQDDD;
    }

    public Object getE_AQXZFFSJ() {
        return E_AQXZFFSJ;
    }

    public void setE_AQXZFFSJ(Object E_AQXZFFSJ) {
        this.E_AQXZFFSJ = E_AQXZFFSJ;
    }

    public Object getE_DLR() {
        return E_DLR;
    }

    public void setE_DLR(Object E_DLR) {
        this.E_DLR = E_DLR;
    }

    public Object getE_DLRJZH() {
        return E_DLRJZH;
    }

    public void setE_DLRJZH(Object E_DLRJZH) {
        this.E_DLRJZH = E_DLRJZH;
    }

    public Object getE_BLR() {
        return E_BLR;
    }

    public void setE_BLR(Object E_BLR) {
        this.E_BLR = E_BLR;
    }

    public Object getE_CZR() {
        return E_CZR;
    }

    public void setE_CZR(Object E_CZR) {
        this.E_CZR = E_CZR;
    }

    public Object getE_CZRJ() {
        return E_CZRJ;
    }

    public void setE_CZRJ(Object E_CZRJ) {
        this.E_CZRJ = E_CZRJ;
    }

    public Object getE_NHTYQL() {
        return E_NHTYQL;
    }

    public void setE_NHTYQL(Object E_NHTYQL) {
        this.E_NHTYQL = E_NHTYQL;
    }

    public Object getE_QCGDYC() {
        return E_QCGDYC;
    }

    public void setE_QCGDYC(Object E_QCGDYC) {
        this.E_QCGDYC = E_QCGDYC;
    }

    public Object getE_GDYCZJE() {
        return E_GDYCZJE;
    }

    public void setE_GDYCZJE(Object E_GDYCZJE) {
        this.E_GDYCZJE = E_GDYCZJE;
    }

    public Object getE_QMGDYCZE() {
        return E_QMGDYCZE;
    }

    public void setE_QMGDYCZE(Object E_QMGDYCZE) {
        this.E_QMGDYCZE = E_QMGDYCZE;
    }

    public Object getE_XBLR() {
        return E_XBLR;
    }

    public void setE_XBLR(Object E_XBLR) {
        this.E_XBLR = E_XBLR;
    }

    public Object getE_FPDZ() {
        return E_FPDZ;
    }

    public void setE_FPDZ(Object E_FPDZ) {
        this.E_FPDZ = E_FPDZ;
    }

    public Object getE_NBXDQR() {
        return E_NBXDQR;
    }

    public void setE_NBXDQR(Object E_NBXDQR) {
        this.E_NBXDQR = E_NBXDQR;
    }

    public Object getE_NAQXZBM() {
        return E_NAQXZBM;
    }

    public void setE_NAQXZBM(Object E_NAQXZBM) {
        this.E_NAQXZBM = E_NAQXZBM;
    }

    public Object getE_NTSXYBH() {
        return E_NTSXYBH;
    }

    public void setE_NTSXYBH(Object E_NTSXYBH) {
        this.E_NTSXYBH = E_NTSXYBH;
    }

    public Object getE_AZWZ() {
        return E_AZWZ;
    }

    public void setE_AZWZ(Object E_AZWZ) {
        this.E_AZWZ = E_AZWZ;
    }

    public Object getE_YQHJ() {
        return E_YQHJ;
    }

    public void setE_YQHJ(Object E_YQHJ) {
        this.E_YQHJ = E_YQHJ;
    }

    public Object getE_YWBX() {
        return E_YWBX;
    }

    public void setE_YWBX(Object E_YWBX) {
        this.E_YWBX = E_YWBX;
    }

    public Object getE_CKFX() {
        return E_CKFX;
    }

    public void setE_CKFX(Object E_CKFX) {
        this.E_CKFX = E_CKFX;
    }

    public Object getE_NBWZ() {
        return E_NBWZ;
    }

    public void setE_NBWZ(Object E_NBWZ) {
        this.E_NBWZ = E_NBWZ;
    }

    public Object getE_NRQWYBH() {
        return E_NRQWYBH;
    }

    public void setE_NRQWYBH(Object E_NRQWYBH) {
        this.E_NRQWYBH = E_NRQWYBH;
    }

    public Object getE_AZSJ() {
        return E_AZSJ;
    }

    public void setE_AZSJ(Object E_AZSJ) {
        this.E_AZSJ = E_AZSJ;
    }

    public Object getE_BXCZ() {
        return E_BXCZ;
    }

    public void setE_BXCZ(Object E_BXCZ) {
        this.E_BXCZ = E_BXCZ;
    }

    public Object getE_BXWS() {
        return E_BXWS;
    }

    public void setE_BXWS(Object E_BXWS) {
        this.E_BXWS = E_BXWS;
    }

    public Object getE_SSGLZ() {
        return E_SSGLZ;
    }

    public void setE_SSGLZ(Object E_SSGLZ) {
        this.E_SSGLZ = E_SSGLZ;
    }

    public Object getE_NHWGX() {
        return E_NHWGX;
    }

    public void setE_NHWGX(Object E_NHWGX) {
        this.E_NHWGX = E_NHWGX;
    }

    public Object getE_NHWFM() {
        return E_NHWFM;
    }

    public void setE_NHWFM(Object E_NHWFM) {
        this.E_NHWFM = E_NHWFM;
    }

    public Object getE_NHWTYX() {
        return E_NHWTYX;
    }

    public void setE_NHWTYX(Object E_NHWTYX) {
        this.E_NHWTYX = E_NHWTYX;
    }

    public Object getE_XTYZBH() {
        return E_XTYZBH;
    }

    public void setE_XTYZBH(Object E_XTYZBH) {
        this.E_XTYZBH = E_XTYZBH;
    }

    public String getMETERNO() {
        return METERNO;
    }

    public void setMETERNO(String METERNO) {
        this.METERNO = METERNO;
    }

    public int getMETERCOUNT() {
        return METERCOUNT;
    }

    /**
     * Stores any int, including negative values or 0; nothing here ties METERCOUNT to the other
     * meter fields, so keeping them consistent falls to the caller.
     */
    public void setMETERCOUNT(int METERCOUNT) {
        this.METERCOUNT = METERCOUNT;
    }

    public String getMETERDIR() {
        return METERDIR;
    }

    public void setMETERDIR(String METERDIR) {
        this.METERDIR = METERDIR;
    }

    public Object getBZJ() {
        return BZJ;
    }

    public void setBZJ(Object BZJ) {
        this.BZJ = BZJ;
    }

    public String getQTYBALANCE() {
        return QTYBALANCE;
    }

    /**
     * Keeps the text exactly, with no trimming or case change, so a value with leading or trailing
     * spaces comes back from getQTYBALANCE with them.
     */
    public void setQTYBALANCE(String QTYBALANCE) {
        this.QTYBALANCE = QTYBALANCE;
    }

    public String getQTYMETERBALANCE() {
        return QTYMETERBALANCE;
    }

    /**
     * Independent of QTYBALANCE: setting one never changes the other, so the two can hold
     * different or unrelated texts.
     */
    public void setQTYMETERBALANCE(String QTYMETERBALANCE) {
        this.QTYMETERBALANCE = QTYMETERBALANCE;
    }

    /**
     * NOID is a String while METERNOID above is an int, so comparing them needs a conversion:
     * Integer.toString(5) equals "5", but a stored "05" does not match it.
     */
    public String getNOID() {
        return NOID;
    }

    public void setNOID(String NOID) {
        this.NOID = NOID;
    }

    /**
     * METERSEQ, like NOID, is text rather than a number, so ordering records by it with
     * String.compareTo is lexicographic: "10" sorts before "9" because '1' precedes '9'.
     */
    public String getMETERSEQ() {
        return METERSEQ;
    }

    /**
     * This is the last accessor in the class; a field added after METERSEQ needs its own getter
     * and setter written next to it in the same pattern, as none are generated here.
     */
    public void setMETERSEQ(String METERSEQ) {
        this.METERSEQ = METERSEQ;
    }


}
