/*
 * Holds one accounting entry as a plain data object whose getters and setters store and return
 * each value unchanged, with no validation or calculation.
 */
package com.veldalin.wholesale.bean;

public class CostInfo {
    private String buyProject;                          // 购买项目
    private String payment;                             // 支付方式
    private String purchaser;                           // 购买人
    private String entryDate;                           // 入帐时间
    /**
     * The type is free text, and the setter does not restrict it to the entry and exit kinds this
     * comment names.
     */
    private String type;                                // 入帐、出帐
    /**
     * Amount and balance are independent doubles starting at 0.0, so setting buyAmount to 50 does
     * not change balance, which moves only through its own setter.
     */
    private double buyAmount;                           // 购买金额
    private double balance;                             // 购买余额

    public String getBuyProject() {
        return buyProject;
    }

    public void setBuyProject(String buyProject) {
        this.buyProject = buyProject;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPurchaser() {
        return purchaser;
    }

    public void setPurchaser(String purchaser) {
        this.purchaser = purchaser;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getBuyAmount() {
        return buyAmount;
    }

    public void setBuyAmount(double buyAmount) {
        this.buyAmount = buyAmount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
