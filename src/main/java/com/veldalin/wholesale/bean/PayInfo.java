/*
 * Holds one payment received from a customer as plain mutable fields, each with a getter and
 * setter; nothing is checked or converted, so values come back exactly as they were set.
 */
package com.veldalin.wholesale.bean;

/**
 * 客户收款记录
 */
public class PayInfo {
    private String payOperator;     // 收款人
    private String payType;         // 收款类型
    private String payMethod;       // 收款方式
    /**
     * A double, so amounts carry binary rounding; sums of many payments can drift by fractions of
     * a cent.
     */
    private double payMoney;        // 金额
    /**
     * Kept as text; no date format is parsed or checked here, so every writer and reader must
     * agree on one.
     */
    private String payDate;         // 日期

    public String getPayOperator() {
        return payOperator;
    }

    public void setPayOperator(String payOperator) {
        this.payOperator = payOperator;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }
}
