/*
 * Holds one row of a period comparison: a period label, the quantity and amount for the compared
 * period and for the current one, and a growth figure. Each field has a getter and setter; no
 * value is computed or checked.
 */
package com.veldalin.wholesale.bean;

/**
 * 同比、环比
 */
public class RatioInfo {
    private String date;            // 时间
    private int sQuantity;          // 对比期数量
    private int quantity;           // 本期数量
    private double sAmount;         // 对比期金额
    private double amount;          // 本期金额
    /**
     * Stored as set; nothing here computes it from the two periods, so whether it is a fraction or
     * a percent is decided by the caller.
     */
    private double ratio;           // 增长率

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getsQuantity() {
        return sQuantity;
    }

    public void setsQuantity(int sQuantity) {
        this.sQuantity = sQuantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getsAmount() {
        return sAmount;
    }

    public void setsAmount(double sAmount) {
        this.sAmount = sAmount;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
