/*
 * Serializable so it can travel as an Intent extra. Only setters are present; the ids are ints and
 * the names strings.
 */
package com.rennolix.tjp.yunzhong.model.address;

import java.io.Serializable;

/**
 * A picked address: province, city and area ids and names.
 */
public class AddressModel implements Serializable {
    private int province;
    private String province_name;
    private int city;
    private String city_name;
    private int area;
    private String area_name;

    public void setProvince(int province) {
        this.province = province;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }
}
