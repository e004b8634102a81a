/*
 * Checks two helpers with fixed values: Application.getNextDay moving a date back, and Md5Util
 * hashing a string.
 */
package com.solrirel.jupinapp;

import static org.junit.Assert.assertEquals;

import com.solrirel.jupinapp.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void getNextDayGoesBackAcrossMonthAndYear() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Going back 7 days from 2027-01-03 crosses both a month and a year boundary, landing on
        // 2026-12-27.
        assertEquals("2026-12-27", f.format(Application.getNextDay(f.parse("2027-01-03"), 7)));
    }

    @Test
    public void md5IsLowercaseHexOfUtf8() {
        // The well-known MD5 of "123456", in lowercase hex.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.getMD5Str("123456"));
    }
}
