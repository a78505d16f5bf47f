/*
 * Holds one SECURITY_CHECK_COUNT row: a Long id, the string rwbh and six nullable Integer values
 * hg, bhg, jj, wrz, dfby and wj. SecurityCheckCountDao builds it with the eight-argument
 * constructor or the setters, and reads the getters when binding.
 */
package my.bravito.greendao;

/**
 * Entity mapped to table "SECURITY_CHECK_COUNT".
 * Result counts of one safety-check task.
 */
public class SecurityCheckCount {

    /**
     * Null before insert; SecurityCheckCountDao stores the assigned row id here afterwards.
     */
    private Long id;
    private String rwbh;
    /**
     * Integer rather than int, so a NULL column stays null instead of turning into 0.
     */
    private Integer hg;
    private Integer bhg;
    private Integer jj;
    private Integer wrz;
    private Integer dfby;
    private Integer wj;

    public SecurityCheckCount() {
    }

    public SecurityCheckCount(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the table's column order, which readEntity relies on when it passes
     * cursor values by position.
     */
    public SecurityCheckCount(Long id, String rwbh, Integer hg, Integer bhg, Integer jj, Integer wrz, Integer dfby, Integer wj) {
        this.id = id;
        this.rwbh = rwbh;
        this.hg = hg;
        this.bhg = bhg;
        this.jj = jj;
        this.wrz = wrz;
        this.dfby = dfby;
        this.wj = wj;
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

    public Integer getHg() {
        return hg;
    }

    public void setHg(Integer hg) {
        this.hg = hg;
    }

    public Integer getBhg() {
        return bhg;
    }

    public void setBhg(Integer bhg) {
        this.bhg = bhg;
    }

    public Integer getJj() {
        return jj;
    }

    public void setJj(Integer jj) {
        this.jj = jj;
    }

    public Integer getWrz() {
        return wrz;
    }

    public void setWrz(Integer wrz) {
        this.wrz = wrz;
    }

    public Integer getDfby() {
        return dfby;
    }

    public void setDfby(Integer dfby) {
        this.dfby = dfby;
    }

    public Integer getWj() {
        return wj;
    }

    public void setWj(Integer wj) {
        this.wj = wj;
    }

}
