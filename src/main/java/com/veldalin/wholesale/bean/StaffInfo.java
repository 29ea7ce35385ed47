/*
 * Holds one staff member's record as a plain data object: identity, job, contact, document and pay
 * details. Each sits in a private field behind a getter and setter that store and return the value
 * as given. No method validates input or derives one field from another, and unset fields read as
 * null, or 0.0 for the salary.
 */
package com.veldalin.wholesale.bean;

public class StaffInfo {
    /**
     * The setter accepts null or any string, so nothing here keeps this id unique across records.
     */
    private String yidno;                       //当前员工的idno
    private String yUser;                       //用户名
    private String yName;                       //员工姓名
    private String yStatus;                     // 状态
    private String yPost;                       // 岗位
    private String yDepartment;                 // 部门
    private String ySex;                        // 性别
    private String yTel;                        // 电话
    /**
     * Entry date and birthday are strings that are never parsed here, so their format is set by
     * the caller.
     */
    private String yEntryDate;                  // 入职日期
    /**
     * The salary is the only numeric field and starts at 0.0, so a salary that was never set reads
     * the same as a salary of zero.
     */
    private double yMonthlySalary;              // 月薪
    private String yHometown;                   // 祖籍
    private String yEducational;                // 学历
    private String yEmial;                      // 邮箱
    private String yDocTypes;                   // 证件类型
    /**
     * The document number is kept as a string, so values with letters or leading zeros are stored
     * exactly.
     */
    private String yDocNumber;                  // 证件号码
    private String yAddress;                    // 住址
    private String yBirthday;                   // 出生年月
    private String yQQ;                         // QQ 号码
    /**
     * Though described as an amount, the commission is a String, so any arithmetic needs the
     * caller to parse it first.
     */
    private String yCommission;                 // 公司的抽成、提成amount
    private String yNote;                       // 备注
    /**
     * These two settings are Strings rather than booleans, so callers compare text, and a value
     * that was never set reads as null.
     */
    private String yCustManage;                 //客户管理
    private String yIsInventory;                //库存管理

    /**
     * This getter and setter pair capitalises the prefix, as getYidno, while the rest keep the
     * lowercase y, as getyUser, so code that finds accessors by name must handle both forms.
     */
    public String getYidno() {
        return yidno;
    }

    public void setYidno(String yidno) {
        this.yidno = yidno;
    }

    public String getyUser() {
        return yUser;
    }

    public void setyUser(String yUser) {
        this.yUser = yUser;
    }

    public String getyName() {
        return yName;
    }

    public void setyName(String yName) {
        this.yName = yName;
    }

    public String getyStatus() {
        return yStatus;
    }

    public void setyStatus(String yStatus) {
        this.yStatus = yStatus;
    }

    public String getyPost() {
        return yPost;
    }

    public void setyPost(String yPost) {
        this.yPost = yPost;
    }

    public String getyDepartment() {
        return yDepartment;
    }

    public void setyDepartment(String yDepartment) {
        this.yDepartment = yDepartment;
    }

    public String getySex() {
        return ySex;
    }

    public void setySex(String ySex) {
        this.ySex = ySex;
    }

    public String getyTel() {
        return yTel;
    }

    public void setyTel(String yTel) {
        this.yTel = yTel;
    }

    public String getyEntryDate() {
        return yEntryDate;
    }

    public void setyEntryDate(String yEntryDate) {
        this.yEntryDate = yEntryDate;
    }

    public double getyMonthlySalary() {
        return yMonthlySalary;
    }

    public void setyMonthlySalary(double yMonthlySalary) {
        this.yMonthlySalary = yMonthlySalary;
    }

    public String getyHometown() {
        return yHometown;
    }

    public void setyHometown(String yHometown) {
        this.yHometown = yHometown;
    }

    public String getyEducational() {
        return yEducational;
    }

    public void setyEducational(String yEducational) {
        this.yEducational = yEducational;
    }

    public String getyEmial() {
        return yEmial;
    }

    public void setyEmial(String yEmial) {
        this.yEmial = yEmial;
    }

    public String getyDocTypes() {
        return yDocTypes;
    }

    public void setyDocTypes(String yDocTypes) {
        this.yDocTypes = yDocTypes;
    }

    public String getyDocNumber() {
        return yDocNumber;
    }

    public void setyDocNumber(String yDocNumber) {
        this.yDocNumber = yDocNumber;
    }

    public String getyAddress() {
        return yAddress;
    }

    public void setyAddress(String yAddress) {
        this.yAddress = yAddress;
    }

    public String getyBirthday() {
        return yBirthday;
    }

    public void setyBirthday(String yBirthday) {
        this.yBirthday = yBirthday;
    }

    public String getyQQ() {
        return yQQ;
    }

    public void setyQQ(String yQQ) {
        this.yQQ = yQQ;
    }

    public String getyCommission() {
        return yCommission;
    }

    public void setyCommission(String yCommission) {
        this.yCommission = yCommission;
    }

    public String getyNote() {
        return yNote;
    }

    public void setyNote(String yNote) {
        this.yNote = yNote;
    }

    public String getyCustManage() {
        return yCustManage;
    }

    public void setyCustManage(String yCustManage) {
        this.yCustManage = yCustManage;
    }

    public String getyIsInventory() {
        return yIsInventory;
    }

    public void setyIsInventory(String yIsInventory) {
        this.yIsInventory = yIsInventory;
    }
}
