/*
 * Response wrapper holding imei, msg, rs and token strings plus a list of IncomeInfo records.
 */
package com.solrirel.jupinapp.model;

import java.util.ArrayList;

/**
 * 账户收支返回结果
 */
public class IncomeResult {
    public String imei;
    public String msg;
    public String rs;
    public String token;
    public ArrayList<IncomeInfo> content;


}
