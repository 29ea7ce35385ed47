/*
 * Holds one past transaction line for a client or supplier as a plain data object. Each getter and
 * setter stores and returns its value unchanged, and nothing is computed from the other fields.
 */
package com.veldalin.wholesale.bean;

public class HistoryInfo {
    private String client;                  //供应商或者客户
    private String operatingDate;                 // 交易产生的时间
    private double price;                     // 单价
    private int quantiy;                      // 数量
    /**
     * The total is stored, not derived: with price 2.5 and quantiy 4 it stays 0.0 until setTotal
     * is called, for example with 10.0.
     */
    private double total;                     // 合计
    /**
     * The four discounts are separate doubles defaulting to 0.0, and none is applied to price or
     * total inside this class.
     */
    private double sDiscount;                 // 折扣1
    private double sDiscount2;                // 折扣2
    private double sDiscount3;                //折扣3
    private double sDiscount4;                //折扣4

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getOperatingDate() {
        return operatingDate;
    }

    public void setOperatingDate(String operatingDate) {
        this.operatingDate = operatingDate;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantiy() {
        return quantiy;
    }

    public void setQuantiy(int quantiy) {
        this.quantiy = quantiy;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * The discount accessors keep the field's lowercase s, as in getsDiscount, so lookups by
     * accessor name need that spelling.
     */
    public double getsDiscount() {
        return sDiscount;
    }

    public void setsDiscount(double sDiscount) {
        this.sDiscount = sDiscount;
    }

    public double getsDiscount2() {
        return sDiscount2;
    }

    public void setsDiscount2(double sDiscount2) {
        this.sDiscount2 = sDiscount2;
    }

    public double getsDiscount3() {
        return sDiscount3;
    }

    public void setsDiscount3(double sDiscount3) {
        this.sDiscount3 = sDiscount3;
    }

    public double getsDiscount4() {
        return sDiscount4;
    }

    public void setsDiscount4(double sDiscount4) {
        this.sDiscount4 = sDiscount4;
    }
}
