/*
 * Each method opens "useInfo" and stores one value with a blocking commit(), under the key the
 * matching SearchDB getter reads: "freeCount", "out_trade_no" and "type".
 */
package com.example.qsd.edictionary.utils;

import android.content.Context;

/**
 * 向"useInfo"写入SearchDB读取的值。
 */
public class SharedpreferencesUtils {

    public static void Savefreecount(Context context, int freeCount) {
        context.getSharedPreferences("useInfo", Context.MODE_PRIVATE).edit().putInt("freeCount", freeCount).commit();
    }

    public static void Saveout_trade_no(Context context, String out_trade_no) {
        context.getSharedPreferences("useInfo", Context.MODE_PRIVATE).edit().putString("out_trade_no", out_trade_no).commit();
    }

    public static void Saveout_trade_type(Context context, int type) {
        context.getSharedPreferences("useInfo", Context.MODE_PRIVATE).edit().putInt("type", type).commit();
    }
}
