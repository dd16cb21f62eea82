/*
 * Builds AlertDialogs around a view the caller supplies and sets the window's Gravity before
 * returning; the two builders differ only in whether a touch outside closes the dialog.
 */
package com.example.qsd.edictionary.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * 显示一个自定义布局的对话框，由调用者show()。
 */
public class MyDialogUtil {

    //加载中对话框，点击外部不消失
    public static AlertDialog getDialog(Context context, View view, int gravity) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        // The window exists once create() has run, so gravity can be set before show().
        dialog.getWindow().setGravity(gravity);
        return dialog;
    }

    //结果提示和引导弹窗，点击外部消失
    public static AlertDialog getDialog2(Context context, View view, int gravity) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(gravity);
        return dialog;
    }
}
