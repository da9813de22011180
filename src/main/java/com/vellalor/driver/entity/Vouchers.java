package com.vellalor.driver.entity;

/**
 * A customer's voucher and its credit in yuan.
 */
public class Vouchers {
    private String id;
    private String credit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
