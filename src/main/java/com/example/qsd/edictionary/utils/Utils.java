/*
 * Strips characters outside ASCII letters, digits and U+4E00 to U+9FA5: "Tom_李 1!" becomes
 * "Tom李1".
 */
package com.example.qsd.edictionary.utils;

/**
 * 昵称只能含字母、数字和汉字。
 */
public class Utils {

    //去掉字母、数字、汉字以外的字符
    public static String stringFilter(String str) {
        return str.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
    }
}
