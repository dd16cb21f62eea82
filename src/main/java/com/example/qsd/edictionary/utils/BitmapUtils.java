/*
 * Makes round avatars by masking the centred square of a bitmap with a circle, and writes bitmaps
 * to PNG files, returning the absolute path of the file.
 */
package com.example.qsd.edictionary.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片的处理：裁成圆形、保存到文件。
 */
public class BitmapUtils {

    //把图片中间的正方形裁成圆形
    public static Bitmap toRoundBitmap(Bitmap bitmap, Uri uri) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The crop is the largest centred square: a 300x200 image gives side 200, left 50 and top
        // 0.
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so the corners outside the circle stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        // SRC_IN keeps source pixels only where the circle was already drawn, which clips the
        // picture to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Maps the centred square of the source onto the whole side-by-side output.
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
        return output;
    }

    //保存为PNG，返回文件路径
    public static String savePhoto(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        // The result is ignored; mkdirs also returns false when the folder already exists.
        folder.mkdirs();
        File file = new File(folder, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After an IOException the trace is printed and this path is still returned.
        return file.getAbsolutePath();
    }
}
