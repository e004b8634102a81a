/*
 * Plain public-field holder for one account income or withdrawal record; every field is a String,
 * and there is no logic.
 */
package com.solrirel.jupinapp.model;

/**
 * 账户收支明细
 */
public class IncomeInfo {
    public String WTime;
    public String addTime;
    public String brandId;
    public String detail;
    public String shopkeeperId;
    public String wdStatus;
    public String wdSum;
    public String wdType;
    public String withdrawalId;

}
