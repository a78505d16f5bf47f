/*
 * Three-level region data for a picker: each province holds a list of CityBean, each city holds a
 * list of Area, and each Area holds a list of strings. The province implements the picker
 * library's IPickerViewData, so the picker shows the name returned by getPickerViewText.
 */
package com.brivinex.eke.activity.model.vo;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省份数据
 * 字段名 i/n/s 与JSON的短键一致
 */
public class ProvinceJsonBean implements IPickerViewData {

    /**
     * Accessors such as getId and getCityList map onto these short fields, so the fields, not the
     * method names, must keep their names.
     */
    private Long i;
    private String n;
    private List<CityBean> s;

    public Long getId() {
        return i;
    }

    public void setId(Long id) {
        i = id;
    }

    public String getName() {
        return n;
    }

    public void setName(String name) {
        n = name;
    }

    public List<CityBean> getCityList() {
        return s;
    }

    public void setCityList(List<CityBean> city) {
        s = city;
    }

    @Override
    public String getPickerViewText() {
        return n;
    }

    /**
     * Static nested, so it can be created without an enclosing ProvinceJsonBean; it does not
     * implement IPickerViewData.
     */
    public static class CityBean{
        private Long i;
        private String n;
        private List<Area> s;

        public Long getId() {
            return i;
        }

        public void setId(Long id) {
            i = id;
        }

        public String getName() {
            return n;
        }

        public void setName(String name) {
            n = name;
        }

        public List<Area> getArea() {
            return s;
        }

        public void setArea(List<Area> area) {
            s = area;
        }
    }

    public static class Area{
        private Long i;
        private String n;
        private List<String> s;

        /**
         * Unlike the other two levels, these accessors keep the short field names as they stand.
         */
        public Long getI() {
            return i;
        }

        public void setI(Long i) {
            this.i = i;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public List<String> getS() {
            return s;
        }

        public void setS(List<String> s) {
            this.s = s;
        }
    }

}
