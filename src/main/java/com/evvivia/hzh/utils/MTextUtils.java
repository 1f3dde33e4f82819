package com.evvivia.hzh.utils;

import java.util.regex.Pattern;

public class MTextUtils {

    /**
     * @param str
     * @return 校验密码：必须包含数字和字母，长度为6-20
     */
    public static boolean isValidPassword(String str) {
        Pattern pattern = Pattern
                .compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
        return pattern.matcher(str).matches();
    }

    public static String uuid(String uuid) {
        return uuid.replace("-", "");
    }


    /**
     * @category 获取一个字符串的显示长度，中文等宽字符计为2
     */
    public static int wordsLength(String str) {

        int valueLength = 0;
        /* 中文字符长度为2，\u0000-\u00ff范围内的字符长度为1，其他字符长度为2 */
        for (int i = 0; i < str.length(); i++) { /* 获取一个字符 */
            char temp = str.charAt(i);/* 判断是否为中文字符 */
            if (temp >= '\u0391' && temp <= '\uFFE5'){ /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                if (temp <= '\u00FF'){ /* 英文字符长度为1 */
                    valueLength += 1;
                }else {
                    valueLength += 2; /* 其他字符长度为2 */
                }
            }
        }

        return valueLength;
    }
}
