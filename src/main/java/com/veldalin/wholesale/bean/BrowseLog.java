/*
 * Holds one browse record in seven private string fields. Each field is reached through a getter
 * and setter that store and return the value unchanged with no validation, so null or any text is
 * accepted.
 */
package com.veldalin.wholesale.bean;

public class BrowseLog {
    private String widno;                     // 客户的widno
    private String sdUserID;                  // 用户id（区别暂时不清楚）
    private String sdUserName;                // 用户名
    private String sdIP;                      // 浏览时的ip
    private String city;                      // 浏览时的城市
    /**
     * Both dates are plain strings that nothing here parses or checks, so their format is whatever
     * the caller supplies.
     */
    private String cInitDate;                 // 客户的初始日期
    private String browseDate;                // 浏览的时间

    public String getWidno() {
        return widno;
    }

    public void setWidno(String widno) {
        this.widno = widno;
    }

    public String getSdUserID() {
        return sdUserID;
    }

    public void setSdUserID(String sdUserID) {
        this.sdUserID = sdUserID;
    }

    public String getSdUserName() {
        return sdUserName;
    }

    public void setSdUserName(String sdUserName) {
        this.sdUserName = sdUserName;
    }

    public String getSdIP() {
        return sdIP;
    }

    public void setSdIP(String sdIP) {
        this.sdIP = sdIP;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The getter keeps the field's lowercase leading c, so it is named getcInitDate rather than
     * getCInitDate, and anything that looks up accessors by name needs this exact spelling.
     */
    public String getcInitDate() {
        return cInitDate;
    }

    public void setcInitDate(String cInitDate) {
        this.cInitDate = cInitDate;
    }

    public String getBrowseDate() {
        return browseDate;
    }

    public void setBrowseDate(String browseDate) {
        this.browseDate = browseDate;
    }
}
