/*
 * Keeps the account's details in public static fields, so the whole program shares one copy that
 * any code can read or overwrite without creating an instance.
 */
package com.veldalin.wholesale.bean;

/**
 * @description 全局静态变量，记录个各种状态
 */

public class Account {
    public static String user;                        //用户名
    public static String token;
    public static String pass;                        //密码的MD5
    public static String regNameIt;                 //用户意大利公司名称
    public static String regEndDate;                 //到期日期
    public static String language;                   //语言
}
