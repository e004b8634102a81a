/*
 * Holds a custom message permission name as a compile-time string constant.
 */
package com.solrirel.zhongfubao;

public final class Manifest { 
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.solrirel.zhongfubao.permission.JPUSH_MESSAGE";
    } 
}
