package com.zenroto.shitoudianjing.constant;

/**
 * 时间格式常量
 */
public class DateFormatConstant {
    /**
     * 中文的时间格式
     */
    public static final String DATE_CHN_YYYY_MM_DD = "yyyy年MM月dd日";
    /**
     * 英文的时间格式
     */
    public static final String DATE_ENG_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    /**
     * 英文的时间格式
     */
    public static final String DATE_ENG_YYYY_MM_DD = "yyyy-MM-dd";
    /**
     * 中文的时间格式
     */
    public static final String DATE_CHN_MM_DD = "MM月dd日";
    /**
     * 英文的时间格式
     */
    public static final String DATE_ENG_MM_DD = "MM-dd";


}
