/*
 * Holds a voucher card's number, password and credit as unchecked Strings; because it is
 * Serializable it can be put in an Intent extra or a Bundle as one object.
 */
package com.vellalor.driver.entity;

import java.io.Serializable;

/**
 * A voucher card checked by the server, with its credit in yuan.
 */
public class DaiJinKa implements Serializable {
    private String cardNo;
    private String cardPass;
    private String credits;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardPass() {
        return cardPass;
    }

    public void setCardPass(String cardPass) {
        this.cardPass = cardPass;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }
}
