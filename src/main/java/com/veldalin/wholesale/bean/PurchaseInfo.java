/*
 * Holds the header of one document as plain mutable fields: its number and token, status and type,
 * the counterparty, who entered it and when, and four money values. Each field has a getter and
 * setter and nothing is validated. Status, type and date are free text, so their allowed values
 * are fixed only by the code that fills them.
 */
package com.veldalin.wholesale.bean;

/**
 * 单据
 */
public class PurchaseInfo {
    private String djidno;          // 单据编号
    /**
     * Separate from djidno; this class ties the two together only by holding both.
     */
    private String token;           // 单据 Token
    private String status;          // 状态
    private String docType;         // 单据类型
    private String suppliers;       // 客商
    private String pOperator;       // 操作员
    private String pOperatingDate;  // 操作日期
    /**
     * The accessor names follow this field name as spelled (getTaxAmout, setTaxAmout), so renaming
     * it means renaming them and every caller.
     */
    private double taxAmout;        // 不含税金额
    private double tax;             // 税额
    private double discount;        // 折扣
    /**
     * Stored as given; this class derives none of the money fields from the others, so nothing
     * here keeps amount consistent with taxAmout, tax and discount.
     */
    private double amount;          // 总金额

    public String getDjidno() {
        return djidno;
    }

    public void setDjidno(String djidno) {
        this.djidno = djidno;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(String suppliers) {
        this.suppliers = suppliers;
    }

    public String getpOperator() {
        return pOperator;
    }

    public void setpOperator(String pOperator) {
        this.pOperator = pOperator;
    }

    public String getpOperatingDate() {
        return pOperatingDate;
    }

    public void setpOperatingDate(String pOperatingDate) {
        this.pOperatingDate = pOperatingDate;
    }

    public double getTaxAmout() {
        return taxAmout;
    }

    public void setTaxAmout(double taxAmout) {
        this.taxAmout = taxAmout;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
