/*
 * Static getters over the private preferences file "useInfo"; each opens the file and returns one
 * stored value, or a fixed default when the key is absent. Writers such as SharedpreferencesUtils
 * must use exactly these key names for the values to be found. clearDb instead works on whatever
 * SharedPreferences object it is handed.
 */
package com.example.qsd.edictionary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取本地保存的用户信息（"useInfo"）。每个方法读取一个固定的键，与调用者传入的名字无关。
 */
public class SearchDB {

    /**
     * Every getter goes through here, so the file name appears once in this class;
     * SharedpreferencesUtils repeats it.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("useInfo", Context.MODE_PRIVATE);
    }

    //手机号
    public static String createPh(Context context, String name) {
        return sp(context).getString("phone", "");
    }

    public static String getToken(Context context, String name) {
        return sp(context).getString("token", "");
    }

    //昵称
    public static String createDb(Context context, String name) {
        return sp(context).getString("nickName", "");
    }

    //本地头像路径，没有时为null
    public static String TouXiangDb(Context context, String name) {
        return sp(context).getString("pic_path", null);
    }

    //性别 1为男
    public static int getSex(Context context, String name) {
        // The key is spelled "genter"; a writer using another spelling is never read, and the
        // value then comes back as 1.
        return sp(context).getInt("genter", 1);
    }

    public static int createUserID(Context context, String name) {
        // An absent user id reads as 0.
        return sp(context).getInt("userID", 0);
    }

    //网络头像地址
    public static String headImageurl(Context context, String name) {
        return sp(context).getString("headImageurl", "");
    }

    public static String getassociatedWx(Context context, String name) {
        return sp(context).getString("wx", "");
    }

    public static String getassociatedQq(Context context, String name) {
        return sp(context).getString("qq", "");
    }

    public static String getassociatedWb(Context context, String name) {
        return sp(context).getString("wb", "");
    }

    //积分
    public static float createpoints(Context context, String name) {
        // Stored as a float, so a writer must use putFloat; an absent value reads as 0.
        return sp(context).getFloat("points", 0);
    }

    //免费学习次数
    public static int freeCount(Context context, String name) {
        return sp(context).getInt("freeCount", 0);
    }

    //微信支付前保存的支付类型
    public static int gettype(Context context, int def) {
        // Unlike the other getters, the caller chooses the default.
        return sp(context).getInt("type", def);
    }

    //微信支付的订单号
    public static String out_trade_no(Context context, String name) {
        return sp(context).getString("out_trade_no", "");
    }

    //清除用户信息
    public static void clearDb(SharedPreferences sharedPreferences) {
        // Removes every key in the file, not only those read here; commit() writes before
        // returning, so a read right after sees the empty file.
        sharedPreferences.edit().clear().commit();
    }
}
