/*
 * Holds the driver's profile as String fields with plain getters and setters. Every value, counts,
 * ratings and flags included, stays text, so callers convert it and handle null themselves.
 * Nothing here keeps the fields in step with each other or with later changes on the server.
 */
package com.vellalor.driver.entity;

/**
 * The signed-in driver, as the login answer gives it.
 */
public class UserInfo {
    /**
     * OrderInfo has a driver_id field of the same name; matching the two is a string comparison.
     */
    private String driver_id;
    private String name;
    private String account;
    /**
     * The portrait URL is stored as given; nothing here checks that it is a valid URL.
     */
    private String driver_portrait_url;
    private String mobile;
    /**
     * saving is text: comparing amounts as strings gives wrong results, e.g. "9" sorts after "10",
     * so parse it first.
     */
    private String saving;
    private String branch_id;
    /**
     * is_crown and is_full_time are strings, not booleans; test them by comparing with the exact
     * text received.
     */
    private String is_crown;
    /**
     * stars, experience and completed_orders_number are text; Integer.parseInt throws on null, on
     * an empty string or on a decimal like "4.5".
     */
    private String stars;
    private String experience;
    private String completed_orders_number;
    private String is_full_time;
    private String customer_traffic_model;
    private String pay_cash;
    private String driver_city_model;

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDriver_portrait_url() {
        return driver_portrait_url;
    }

    public void setDriver_portrait_url(String driver_portrait_url) {
        this.driver_portrait_url = driver_portrait_url;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSaving() {
        return saving;
    }

    public void setSaving(String saving) {
        this.saving = saving;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public String getIs_crown() {
        return is_crown;
    }

    public void setIs_crown(String is_crown) {
        this.is_crown = is_crown;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getCompleted_orders_number() {
        return completed_orders_number;
    }

    public void setCompleted_orders_number(String completed_orders_number) {
        this.completed_orders_number = completed_orders_number;
    }

    public String getIs_full_time() {
        return is_full_time;
    }

    public void setIs_full_time(String is_full_time) {
        this.is_full_time = is_full_time;
    }

    public String getCustomer_traffic_model() {
        return customer_traffic_model;
    }

    public void setCustomer_traffic_model(String customer_traffic_model) {
        this.customer_traffic_model = customer_traffic_model;
    }

    public String getPay_cash() {
        return pay_cash;
    }

    public void setPay_cash(String pay_cash) {
        this.pay_cash = pay_cash;
    }

    public String getDriver_city_model() {
        return driver_city_model;
    }

    public void setDriver_city_model(String driver_city_model) {
        this.driver_city_model = driver_city_model;
    }
}
