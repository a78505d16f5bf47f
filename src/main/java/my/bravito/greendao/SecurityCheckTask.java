/*
 * Holds one row of T_SECURITY_CHECK_TASK as a plain mutable object: a Long key plus six String
 * columns, read and written only through getters and setters that do no checking.
 * SecurityCheckTaskDao builds it with the full constructor or fills it through the setters.
 */
package my.bravito.greendao;

/**
 * Entity mapped to table "T_SECURITY_CHECK_TASK".
 * A safety-check task of a checker.
 */
public class SecurityCheckTask {

    /**
     * Null until the row is inserted; SecurityCheckTaskDao.updateKeyAfterInsert then sets it to
     * the SQLite row id.
     */
    private Long id;
    private String rwbh;
    private String rwms;
    private String jhqssj;
    private String jhzzsj;
    private String userid;
    private String isjiean;

    /**
     * Leaves every field null; SecurityCheckTaskDao.readEntity(cursor, entity, offset) can fill
     * such an instance through the setters.
     */
    public SecurityCheckTask() {
    }

    public SecurityCheckTask(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the column order 0 to 6 that SecurityCheckTaskDao.readEntity reads from the
     * cursor.
     */
    public SecurityCheckTask(Long id, String rwbh, String rwms, String jhqssj, String jhzzsj, String userid, String isjiean) {
        this.id = id;
        this.rwbh = rwbh;
        this.rwms = rwms;
        this.jhqssj = jhqssj;
        this.jhzzsj = jhzzsj;
        this.userid = userid;
        this.isjiean = isjiean;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRwbh() {
        return rwbh;
    }

    public void setRwbh(String rwbh) {
        this.rwbh = rwbh;
    }

    public String getRwms() {
        return rwms;
    }

    public void setRwms(String rwms) {
        this.rwms = rwms;
    }

    public String getJhqssj() {
        return jhqssj;
    }

    public void setJhqssj(String jhqssj) {
        this.jhqssj = jhqssj;
    }

    public String getJhzzsj() {
        return jhzzsj;
    }

    public void setJhzzsj(String jhzzsj) {
        this.jhzzsj = jhzzsj;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIsjiean() {
        return isjiean;
    }

    public void setIsjiean(String isjiean) {
        this.isjiean = isjiean;
    }

}
