/*
 * Picker data item: a name plus a list of CityBean entries, each with a name and a list of area
 * strings. getPickerViewText supplies the name as the label that the IPickerViewData picker shows.
 */
package com.evvivia.hzh.entities;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class JsonBean implements IPickerViewData {

    private String name;
    /**
     * The field is named city but is exposed through getCityList and setCityList.
     */
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public void setCityList(List<CityBean> city) {
        this.city = city;
    }

    /**
     * Returns name as is, so an unset name gives null.
     */
    @Override
    public String getPickerViewText() {
        return this.name;
    }

    /**
     * Not Serializable; its no-argument constructor does nothing, and all fields start null.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public CityBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }



    }
}
