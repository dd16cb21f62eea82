/*
 * Decodes the image file at a path into a Bitmap through BitmapFactory.
 */
package com.example.qsd.edictionary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读取本地保存的头像。
 */
public class TouXiangCache {

    //路径下的图片，没有时为null
    public static Bitmap getphoto(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
