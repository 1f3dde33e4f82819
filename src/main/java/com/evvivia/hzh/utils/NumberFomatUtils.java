/*
 * Formats a float with exactly two decimal digits, so 3.5f becomes "3.50".
 */
package com.evvivia.hzh.utils;

import java.text.DecimalFormat;

/**
 * 数字格式化工具类
 */
public class NumberFomatUtils {

    public static String formatFloat(float value) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(value);//返回的是String类型
    }
}
