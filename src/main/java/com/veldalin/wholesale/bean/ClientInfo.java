/*
 * Holds one client or supplier record as a plain data object: registration and contact text, money
 * totals, coordinates, dates kept as strings, and flag strings. Each sits in a private field
 * behind a getter and setter that store and return the value as given. No method validates or
 * computes anything, so the allowed type values, key uniqueness and how the totals relate to one
 * another rest with the code that fills these objects. Unset strings read as null and unset
 * numbers as zero.
 */
package com.veldalin.wholesale.bean;

/**
 * @description 客户（供应商）信息
 */

public class ClientInfo {
    /**
     * Order and sale times are kept as strings and never parsed here, so their format is whatever
     * the filling code supplies.
     */
    private String orderTime;
    private String saleTime;
    /**
     * Coordinates default to 0.0 until set, which is itself a valid position, so an object whose
     * location was never set cannot be told apart from one at latitude 0, longitude 0.
     */
    private double longitude;
    private double latitude;
    /**
     * This int starts at 0, and its setter takes any int, negatives included.
     */
    private int adds;
    /**
     * These totals are independent doubles starting at 0.0, and the class never derives one from
     * another, so setting paidTotal to 30 and unpaidTotal to 20 leaves orderTotal and sendTotal
     * unchanged.
     */
    private double paidTotal;
    private double unpaidTotal;
    private double discountTotal;
    /**
     * The two arrears limits are stored separately and never compared, so nothing here stops
     * allowArrears from being set above maxArrears.
     */
    private double maxArrears;
    private double allowArrears;
    /**
     * typeAmount and typeTime are set independently, and no method keeps them in step.
     */
    private double typeAmount;
    private String typeTime;
    /**
     * The order number is a String rather than a number, so text such as leading zeros is held
     * exactly as given.
     */
    private String orderNum;
    //主键
    private String widno;
    /**
     * The setter stores any string, so values outside the three named in this comment are kept as
     * well.
     */
    private String wtype;                           // 类型 question or client or supplier
    private String wnameIt;                         // 厂商的意大利名称
    private String wnameCn;                         // 中文名称
    private String wregion;                         // 地区region
    private String wcity;                           // 城市city
    private String wzip;                            // 邮编zip
    private String waddress;                        // 地址address
    private String wtele;                           // 电话telephone
    private String wpiva;                           // 税号id number
    private String wcodiceFiscale;                  // 法律代码 legal code
    private String wemail;                          // 邮件email
    private String wweb;                            //website
    private String wbackName;                       // 银行名称 bank name
    private String wbackCode;                       // 银行代码 bank code
    private String wname;                           // 法律代表 legal name
    private String wfax;                            // 传真fax
    private String wnote;                           // 备注notes
    private String wcardNumber;                     // 卡号
    private String wsalesman;                       // 卖方
    private String wintDate;                        // 启动日期
    /**
     * This defaults to 0.0 and is not computed from the paid, unpaid or discount totals above; it
     * changes only through its setter.
     */
    private double wamountOwed;                     // 客户的债务
    private String wisQuiry;
    private String wLookDate;                       // 浏览日期
    /**
     * Opening and delivery amounts are plain doubles defaulting to 0.0 and are filled only through
     * their setters.
     */
    private double orderTotal;                      // 开单金额
    private double sendTotal;                       // 送货金额
    private String wUser;                           // 用户
    private String wAssociates;                     // 联合团队
    private String wAssociateDate;                  // 联合日期
    /**
     * These flags are Strings, not booleans, so callers test them by string comparison, and a flag
     * that was never set reads as null.
     */
    private String isColor;                         // 开启色彩
    private String isActivity;                      // 是否活动中

    public String getWidno() {
        return widno;
    }

    public void setWidno(String widno) {
        this.widno = widno;
    }

    public String getWtype() {
        return wtype;
    }

    public void setWtype(String wtype) {
        this.wtype = wtype;
    }

    public String getWnameIt() {
        return wnameIt;
    }

    public void setWnameIt(String wnameIt) {
        this.wnameIt = wnameIt;
    }

    public String getWnameCn() {
        return wnameCn;
    }

    public void setWnameCn(String wnameCn) {
        this.wnameCn = wnameCn;
    }

    public String getWregion() {
        return wregion;
    }

    public void setWregion(String wregion) {
        this.wregion = wregion;
    }

    public String getWcity() {
        return wcity;
    }

    public void setWcity(String wcity) {
        this.wcity = wcity;
    }

    public String getWzip() {
        return wzip;
    }

    public void setWzip(String wzip) {
        this.wzip = wzip;
    }

    public String getWaddress() {
        return waddress;
    }

    public void setWaddress(String waddress) {
        this.waddress = waddress;
    }

    public String getWtele() {
        return wtele;
    }

    public void setWtele(String wtele) {
        this.wtele = wtele;
    }

    public String getWpiva() {
        return wpiva;
    }

    public void setWpiva(String wpiva) {
        this.wpiva = wpiva;
    }

    public String getWcodiceFiscale() {
        return wcodiceFiscale;
    }

    public void setWcodiceFiscale(String wcodiceFiscale) {
        this.wcodiceFiscale = wcodiceFiscale;
    }

    public String getWemail() {
        return wemail;
    }

    public void setWemail(String wemail) {
        this.wemail = wemail;
    }

    public String getWweb() {
        return wweb;
    }

    public void setWweb(String wweb) {
        this.wweb = wweb;
    }

    public String getWbackName() {
        return wbackName;
    }

    public void setWbackName(String wbackName) {
        this.wbackName = wbackName;
    }

    public String getWbackCode() {
        return wbackCode;
    }

    public void setWbackCode(String wbackCode) {
        this.wbackCode = wbackCode;
    }

    public String getWname() {
        return wname;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    public String getWfax() {
        return wfax;
    }

    public void setWfax(String wfax) {
        this.wfax = wfax;
    }

    public String getWnote() {
        return wnote;
    }

    public void setWnote(String wnote) {
        this.wnote = wnote;
    }

    public String getWcardNumber() {
        return wcardNumber;
    }

    public void setWcardNumber(String wcardNumber) {
        this.wcardNumber = wcardNumber;
    }

    public String getWsalesman() {
        return wsalesman;
    }

    public void setWsalesman(String wsalesman) {
        this.wsalesman = wsalesman;
    }

    public String getWintDate() {
        return wintDate;
    }

    public void setWintDate(String wintDate) {
        this.wintDate = wintDate;
    }

    /**
     * This returns 0.0 for an object whose debt was never set, the same value as a client with no
     * debt.
     */
    public double getWamountOwed() {
        return wamountOwed;
    }

    public void setWamountOwed(double wamountOwed) {
        this.wamountOwed = wamountOwed;
    }

    public String getWisQuiry() {
        return wisQuiry;
    }

    public void setWisQuiry(String wisQuiry) {
        this.wisQuiry = wisQuiry;
    }

    /**
     * This accessor and the later w-prefixed ones keep the field's lowercase w, as in
     * getwLookDate, while the other fields use a capital, as in getWnameIt, so code that finds
     * accessors by name must match each spelling.
     */
    public String getwLookDate() {
        return wLookDate;
    }

    public void setwLookDate(String wLookDate) {
        this.wLookDate = wLookDate;
    }

    public double getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(double orderTotal) {
        this.orderTotal = orderTotal;
    }

    public double getSendTotal() {
        return sendTotal;
    }

    public void setSendTotal(double sendTotal) {
        this.sendTotal = sendTotal;
    }

    public String getwUser() {
        return wUser;
    }

    public void setwUser(String wUser) {
        this.wUser = wUser;
    }

    public String getwAssociates() {
        return wAssociates;
    }

    public void setwAssociates(String wAssociates) {
        this.wAssociates = wAssociates;
    }

    public String getwAssociateDate() {
        return wAssociateDate;
    }

    public void setwAssociateDate(String wAssociateDate) {
        this.wAssociateDate = wAssociateDate;
    }

    public String getIsColor() {
        return isColor;
    }

    public void setIsColor(String isColor) {
        this.isColor = isColor;
    }

    public String getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(String isActivity) {
        this.isActivity = isActivity;
    }

    /**
     * Accessors for the fields declared first in the class come last, and their order has no
     * effect on behaviour.
     */
    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getSaleTime() {
        return saleTime;
    }

    public void setSaleTime(String saleTime) {
        this.saleTime = saleTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getAdds() {
        return adds;
    }

    public void setAdds(int adds) {
        this.adds = adds;
    }

    public double getPaidTotal() {
        return paidTotal;
    }

    public void setPaidTotal(double paidTotal) {
        this.paidTotal = paidTotal;
    }

    public double getUnpaidTotal() {
        return unpaidTotal;
    }

    public void setUnpaidTotal(double unpaidTotal) {
        this.unpaidTotal = unpaidTotal;
    }

    public double getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(double discountTotal) {
        this.discountTotal = discountTotal;
    }

    public double getMaxArrears() {
        return maxArrears;
    }

    public void setMaxArrears(double maxArrears) {
        this.maxArrears = maxArrears;
    }

    public double getAllowArrears() {
        return allowArrears;
    }

    public void setAllowArrears(double allowArrears) {
        this.allowArrears = allowArrears;
    }

    public double getTypeAmount() {
        return typeAmount;
    }

    public void setTypeAmount(double typeAmount) {
        this.typeAmount = typeAmount;
    }

    public String getTypeTime() {
        return typeTime;
    }

    public void setTypeTime(String typeTime) {
        this.typeTime = typeTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
