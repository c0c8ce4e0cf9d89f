/*
 * Holds the string fields of one action record, with setters that return the object so calls can
 * be chained, plus two static screen-size values that every instance shares. Nothing is validated
 * or converted, so each value comes back exactly as it was stored.
 */
package com.norterix.udistributestore.entity.model;

@SuppressWarnings("all")
public class EPlus {

    /**
     * ygm_action_type : 页面
     * ygm_action_page : 产品列表页
     * ygm_action_code : 翼果码
     * ygm_action_referrer : 上一页
     * ygm_action_referrer_tag : 上一页action标签
     * ygm_action_tag : 当前页action标签
     * ygm_action_commdity_id : 商品id
     * ygm_action_group : 参与活动
     */

    private static String screen_width = "";
    /**
     * Both screen fields are static, so a single setScreen_width or setScreen_height call changes
     * what every EPlus instance and every caller reads. Both start as empty strings.
     */
    private static String screen_height = "";
    /**
     * Every instance field starts as an empty string, so its getter returns "" rather than null
     * until a setter stores something else, and that includes null.
     */
    private String ygm_action_type = "";
    private String ygm_action_page = "";
    private String ygm_action_code = "";
    private String ygm_action_referrer = "";
    private String ygm_action_referrer_tag = "";
    private String ygm_action_tag ="";
    private String ygm_action_commdity_id = "";
    private String ygm_action_group ="";
    private String ygm_action_posttime = "";

    public String getYgm_action_type() {
        return ygm_action_type;
    }

    /**
     * Returning this lets setters chain, as in new
     * EPlus().setYgm_action_type(a).setYgm_action_page(b).setYgm_action_tag(c), with the same
     * object at every step.
     */
    public EPlus setYgm_action_type(String ygm_action_type) {
        this.ygm_action_type = ygm_action_type;
        return this;
    }

    public static String getScreen_width() {
        return screen_width;
    }

    /**
     * This setter is static and needs no instance. The value it writes is seen by all existing and
     * later EPlus objects.
     */
    public static void setScreen_width(String screen_width) {
        EPlus.screen_width = screen_width;
    }

    public static String getScreen_height() {
        return screen_height;
    }

    public static void setScreen_height(String screen_height) {
        EPlus.screen_height = screen_height;
    }

    public String getYgm_action_page() {
        return ygm_action_page;
    }

    public EPlus setYgm_action_page(String ygm_action_page) {
        this.ygm_action_page = ygm_action_page;
        return this;
    }

    public String getYgm_action_code() {
        return ygm_action_code;
    }

    public EPlus setYgm_action_code(String ygm_action_code) {
        this.ygm_action_code = ygm_action_code;
        return this;
    }

    public String getYgm_action_referrer() {
        return ygm_action_referrer;
    }

    public EPlus setYgm_action_referrer(String ygm_action_referrer) {
        this.ygm_action_referrer = ygm_action_referrer;
        return this;
    }

    public String getYgm_action_referrer_tag() {
        return ygm_action_referrer_tag;
    }

    public EPlus setYgm_action_referrer_tag(String ygm_action_referrer_tag) {
        this.ygm_action_referrer_tag = ygm_action_referrer_tag;
        return this;
    }

    public String getYgm_action_tag() {
        return ygm_action_tag;
    }

    public EPlus setYgm_action_tag(String ygm_action_tag) {
        this.ygm_action_tag = ygm_action_tag;
        return this;
    }

    public String getYgm_action_commdity_id() {
        return ygm_action_commdity_id;
    }

    public EPlus setYgm_action_commdity_id(String ygm_action_commdity_id) {
        this.ygm_action_commdity_id = ygm_action_commdity_id;
        return this;
    }

    public String getYgm_action_group() {
        return ygm_action_group;
    }

    public EPlus setYgm_action_group(String ygm_action_group) {
        this.ygm_action_group = ygm_action_group;
        return this;
    }

    public String getYgm_action_posttime() {
        return ygm_action_posttime;
    }

    /**
     * Unlike the other instance setters this one returns void, so it cannot sit inside a chain.
     * Call it as its own statement, or put it last in the chain.
     */
    public void setYgm_action_posttime(String ygm_action_posttime) {
        this.ygm_action_posttime = ygm_action_posttime;
    }
}
