/*
 * Holds one CBCLIST row as six nullable fields, which CBCListDao reads and writes through the
 * getters, setters and full constructor.
 */
package my.bravito.greendao;

/**
 * Entity mapped to table "CBCLIST".
 * A meter-reading volume taken by a reader.
 */
public class CBCList {

    /**
     * Null until the row is inserted; the DAO then stores the new row id here.
     */
    private Long id;
    private String volumeno;
    private String volumename;
    private String userid;
    private String cblb;
    private String ny;

    public CBCList() {
    }

    public CBCList(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the table's column order, which is how CBCListDao.readEntity
     * passes them.
     */
    public CBCList(Long id, String volumeno, String volumename, String userid, String cblb, String ny) {
        this.id = id;
        this.volumeno = volumeno;
        this.volumename = volumename;
        this.userid = userid;
        this.cblb = cblb;
        this.ny = ny;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVolumeno() {
        return volumeno;
    }

    public void setVolumeno(String volumeno) {
        this.volumeno = volumeno;
    }

    public String getVolumename() {
        return volumename;
    }

    public void setVolumename(String volumename) {
        this.volumename = volumename;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCblb() {
        return cblb;
    }

    public void setCblb(String cblb) {
        this.cblb = cblb;
    }

    public String getNy() {
        return ny;
    }

    public void setNy(String ny) {
        this.ny = ny;
    }

}
