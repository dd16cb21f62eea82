/*
 * Plain stand-in for the iFlytek speech SDK's recogniser dialog (com.iflytek.cloud.ui), written for
 * this app. There is no speech service or microphone here: show() opens an AlertDialog with an
 * EditText, and 确定 answers the listener with the typed words in iFlytek's result JSON, first as a
 * partial result {"ws":[{"cw":[{"w":"<typed text>"}]}]} (isLast false), then as the last, empty
 * one {"ws":[]} (isLast true). The parameters are not used.
 */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog {

    private final Context context;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        this.context = context;
    }

    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        new AlertDialog.Builder(context)
                .setTitle("请输入读出的单词")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener == null) {
                            return;
                        }
                        listener.onResult(new RecognizerResult(result(input.getText().toString())), false);
                        listener.onResult(new RecognizerResult("{\"ws\":[]}"), true);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static String result(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
