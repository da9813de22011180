/*
 * Holds one route line's id, destination address and price as Strings, read and written only
 * through plain accessors with no checks.
 */
package com.vellalor.driver.entity;

/**
 * A fixed-price route line of the driver.
 */
public class Routelines {
    private String id;
    private String end_address;
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
