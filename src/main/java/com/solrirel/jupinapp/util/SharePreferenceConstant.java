/*
 * Key names for SharedPreferences string entries; renaming a constant leaves data already stored
 * under the old key unreachable.
 */
package com.solrirel.jupinapp.util;

/**
 * SharedPreferences 键名
 */
public class SharePreferenceConstant {
    public static final String WELCOME = "welcome";// 欢迎界面

    public static final String PHONE = "phone";// 手机号
    public static final String PWD = "pwd";// 密码
    public static final String COOKIE = "cookie";
    public static final String SX = "xs";// 每页条目数
    public static final String GL = "gl";// 收益比例
    public static final String GGAO = "ggao";

    public static final String USERGARDENID = "gardenId";// 小区id
    public static final String USERGARDENNAME = "gardenName";// 小区名称
}
