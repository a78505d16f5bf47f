/*
 * Holds one row of the COMM table as four nullable fields: a Long id and the strings codetype,
 * code and description. COMMDao builds it with the four-argument constructor or the setters when
 * reading, and reads the getters when binding an insert or update.
 */
package my.bravito.greendao;

/**
 * Entity mapped to table "COMM".
 * A code-table row (code type, code, description).
 */
public class COMM {

    /**
     * Null until the row is inserted; COMMDao then writes the SQLite row id here.
     */
    private Long id;
    private String codetype;
    private String code;
    private String description;

    public COMM() {
    }

    public COMM(Long id) {
        this.id = id;
    }

    public COMM(Long id, String codetype, String code, String description) {
        this.id = id;
        this.codetype = codetype;
        this.code = code;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCodetype() {
        return codetype;
    }

    public void setCodetype(String codetype) {
        this.codetype = codetype;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
