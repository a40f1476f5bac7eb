/*
 * Holds app-level page settings in one value object: int switches, bottom-menu colors and entries,
 * the floating icon settings, plus nested login-type, register-type and SMS configuration. Every
 * field has a plain getter and setter with no checks or defaults, so an unset int reads 0 and an
 * unset reference reads null.
 */
package com.rennolix.tjp.yunzhong.model.app;

import com.rennolix.tjp.decoration.model.menu.DecorateBottomMenuModel;

import java.util.List;

public class AppPageModel {

    /**
     * The ints are kept as given; YzSpImp stores is_search_coupon and is_withdraw as booleans, so
     * whoever copies them across must convert the int.
     */
    private int is_decorate;
    private int message_open_state;
    private int member_cancel_status;
    private int is_search_coupon;
    private int is_withdraw;
    private int search_div_type;
    /**
     * Null when absent; YzSpImp.setDecorateBottomMenu writes both a null and an empty list as an
     * empty string.
     */
    private List<DecorateBottomMenuModel> decorate_bottom_menu;
    private String decorate_bottom_default_color;
    private String decorate_bottom_select_color;
    private int decorate_icon_show;
    /**
     * Kept as a string here, and YzSpImp stores it unchanged under DECORATE_ICON_LOCATION.
     */
    private String decorate_icon_location;
    private int is_advertise;
    /**
     * 登录选择，为了展示平台登录方式
     */
    private AppLoginTypeModel login_type;
    /**
     * 注册类型
     */
    private int register_type;
    /**
     * 短信配置
     */
    private Sms sms;

    public int getMember_cancel_status() {
        return member_cancel_status;
    }

    public int getIs_decorate() {
        return is_decorate;
    }

    public void setIs_decorate(int is_decorate) {
        this.is_decorate = is_decorate;
    }

    public void setMember_cancel_status(int member_cancel_status) {
        this.member_cancel_status = member_cancel_status;
    }

    public int getMessage_open_state() {
        return message_open_state;
    }

    public void setMessage_open_state(int message_open_state) {
        this.message_open_state = message_open_state;
    }

    public int getIs_search_coupon() {
        return is_search_coupon;
    }

    public void setIs_search_coupon(int is_search_coupon) {
        this.is_search_coupon = is_search_coupon;
    }

    public int getIs_withdraw() {
        return is_withdraw;
    }

    public void setIs_withdraw(int is_withdraw) {
        this.is_withdraw = is_withdraw;
    }

    /**
     * Returns the list instance held in the field, so changes made through it show up in this
     * model.
     */
    public List<DecorateBottomMenuModel> getDecorate_bottom_menu() {
        return decorate_bottom_menu;
    }

    public void setDecorate_bottom_menu(List<DecorateBottomMenuModel> decorate_bottom_menu) {
        this.decorate_bottom_menu = decorate_bottom_menu;
    }

    public String getDecorate_bottom_default_color() {
        return decorate_bottom_default_color;
    }

    public void setDecorate_bottom_default_color(String decorate_bottom_default_color) {
        this.decorate_bottom_default_color = decorate_bottom_default_color;
    }

    public String getDecorate_bottom_select_color() {
        return decorate_bottom_select_color;
    }

    public void setDecorate_bottom_select_color(String decorate_bottom_select_color) {
        this.decorate_bottom_select_color = decorate_bottom_select_color;
    }

    public int getDecorate_icon_show() {
        return decorate_icon_show;
    }

    public void setDecorate_icon_show(int decorate_icon_show) {
        this.decorate_icon_show = decorate_icon_show;
    }

    public String getDecorate_icon_location() {
        return decorate_icon_location;
    }

    public void setDecorate_icon_location(String decorate_icon_location) {
        this.decorate_icon_location = decorate_icon_location;
    }

    public int getSearch_div_type() {
        return search_div_type;
    }

    public void setSearch_div_type(int search_div_type) {
        this.search_div_type = search_div_type;
    }

    public int getIs_advertise() {
        return is_advertise;
    }

    public void setIs_advertise(int is_advertise) {
        this.is_advertise = is_advertise;
    }

    /**
     * The nested login-type model is returned as held and may be null when it was never set.
     */
    public AppLoginTypeModel getLogin_type() {
        return login_type;
    }

    public void setLogin_type(AppLoginTypeModel login_type) {
        this.login_type = login_type;
    }

    public int getRegister_type() {
        return register_type;
    }

    public void setRegister_type(int register_type) {
        this.register_type = register_type;
    }

    /**
     * Returns null when no SMS configuration was set.
     */
    public Sms getSms() {
        return sms;
    }

    /**
     * Accepts null, which later getSms calls return as is.
     */
    public void setSms(Sms sms) {
        this.sms = sms;
    }

    /**
     * Lists every field except login_type, register_type and sms, so those three never appear in
     * logged output.
     */
    @Override
    public String toString() {
        return "AppPageModel{" +
                "is_decorate=" + is_decorate +
                ", message_open_state=" + message_open_state +
                ", member_cancel_status=" + member_cancel_status +
                ", is_search_coupon=" + is_search_coupon +
                ", is_withdraw=" + is_withdraw +
                ", search_div_type=" + search_div_type +
                ", decorate_bottom_menu=" + decorate_bottom_menu +
                ", decorate_bottom_default_color='" + decorate_bottom_default_color + '\'' +
                ", decorate_bottom_select_color='" + decorate_bottom_select_color + '\'' +
                ", decorate_icon_show=" + decorate_icon_show +
                ", decorate_icon_location='" + decorate_icon_location + '\'' +
                ", is_advertise=" + is_advertise +
                '}';
    }
}
