/*
 * Holds five radio-frequency card parameter strings as a mutable bean; the no-argument constructor
 * leaves all of them null.
 */
package cn.com.lornelix;

public class RfCardConfig {
    private String RF_PARA_1; //射频全局参数
    private String RF_PARA_2; //TypeA卡参数
    private String RF_PARA_3; //TypeB卡参数
    private String RF_TYPEB_X;//新增支持快速寻卡字段;范围0x00-0xff，默认为0x00
    private String RF_TYPEB_Y;//新增支持快速寻卡字段;范围0x00-0xff，默认为0x00

    public RfCardConfig(String RF_PARA_1, String RF_PARA_2, String RF_PARA_3, String RF_TYPEB_X, String RF_TYPEB_Y) {
        this.RF_PARA_1 = RF_PARA_1;
        this.RF_PARA_2 = RF_PARA_2;
        this.RF_PARA_3 = RF_PARA_3;
        this.RF_TYPEB_X = RF_TYPEB_X;
        this.RF_TYPEB_Y = RF_TYPEB_Y;
    }

    public RfCardConfig() {
        super();
    }

    public String getRF_PARA_1() {
        return RF_PARA_1;
    }

    public void setRF_PARA_1(String RF_PARA_1) {
        this.RF_PARA_1 = RF_PARA_1;
    }

    public String getRF_PARA_2() {
        return RF_PARA_2;
    }

    public void setRF_PARA_2(String RF_PARA_2) {
        this.RF_PARA_2 = RF_PARA_2;
    }

    public String getRF_PARA_3() {
        return RF_PARA_3;
    }

    public void setRF_PARA_3(String RF_PARA_3) {
        this.RF_PARA_3 = RF_PARA_3;
    }

    public String getRF_TYPEB_X() {
        return RF_TYPEB_X;
    }

    public void setRF_TYPEB_X(String RF_TYPEB_X) {
        this.RF_TYPEB_X = RF_TYPEB_X;
    }

    public String getRF_TYPEB_Y() {
        return RF_TYPEB_Y;
    }

    public void setRF_TYPEB_Y(String RF_TYPEB_Y) {
        this.RF_TYPEB_Y = RF_TYPEB_Y;
    }

    @Override
    public String toString() {
        // Joins the pairs with no separator. Example: values a to e give
        // RF_PARA_1="a"RF_PARA_2="b" and so on, and a null value prints as null.
        return "RF_PARA_1=\"" + RF_PARA_1 + "\"" +
                "RF_PARA_2=\"" + RF_PARA_2 + "\"" +
                "RF_PARA_3=\"" + RF_PARA_3 + "\"" +
                "RF_TYPEB_X=\"" + RF_TYPEB_X + "\"" +
                "RF_TYPEB_Y=\"" + RF_TYPEB_Y + "\"";
    }
}
