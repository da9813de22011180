/*
 * Holds a price table's seven values as Strings with plain accessors. Nothing here computes a
 * fare, so any parsing and arithmetic with these values belongs to the caller.
 */
package com.vellalor.driver.entity;

/**
 * An order's price table: start price, included km and price per further km, included minutes and price per further minute (time orders), free waiting minutes and price per waiting minute.
 */
public class Price {
    /**
     * The values are text, so "10" and "10.0" are unequal as strings; convert them, with
     * BigDecimal or Double for example, before comparing or adding.
     */
    private String start_price;
    private String start_distance;
    private String distance_price;
    private String start_time;
    private String time_price;
    /**
     * free_wait and wait_price are independent fields; a zero, an empty string or null in either
     * is stored as given.
     */
    private String free_wait;
    private String wait_price;

    /**
     * Each getter returns the stored String unchanged, or null if it was never set.
     */
    public String getStart_price() {
        return start_price;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public String getStart_distance() {
        return start_distance;
    }

    public void setStart_distance(String start_distance) {
        this.start_distance = start_distance;
    }

    public String getDistance_price() {
        return distance_price;
    }

    public void setDistance_price(String distance_price) {
        this.distance_price = distance_price;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTime_price() {
        return time_price;
    }

    public void setTime_price(String time_price) {
        this.time_price = time_price;
    }

    public String getFree_wait() {
        return free_wait;
    }

    public void setFree_wait(String free_wait) {
        this.free_wait = free_wait;
    }

    public String getWait_price() {
        return wait_price;
    }

    public void setWait_price(String wait_price) {
        this.wait_price = wait_price;
    }
}
