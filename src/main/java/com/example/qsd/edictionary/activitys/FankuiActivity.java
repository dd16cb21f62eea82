/*
 * Collects feedback text and posts it with the stored phone and token; the reply's code decides
 * the outcome. Input is trimmed and checked for emptiness before any request is made. The progress
 * dialog is dismissed on network failure and in each of the three code branches. A 200 reply
 * thanks the user and closes the screen, 103 defers to LoginActivity.expired, and other codes show
 * the server's message.
 */
package com.example.qsd.edictionary.activitys;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.SearchDB;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's feedback text with phone and token.
 */
public class FankuiActivity extends AppCompatActivity {

    private ImageView left;
    private EditText content;
    private Button submit;
    /**
     * Read once in onCreate, so every submit from this screen sends the same phone and token.
     */
    private String phone, token;
    private String message;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        phone = SearchDB.createPh(this, "phone");
        token = SearchDB.getToken(this, "token");
        setContentView(R.layout.activity_fankui);
        left = findViewById(R.id.left_re);
        content = findViewById(R.id.fankui_content);
        submit = findViewById(R.id.fankui_submit);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes whitespace-only input count as empty: "  " becomes "" and only the
                // toast is shown, with no request sent.
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(FankuiActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    initData(text);
                }
            }
        });
    }

    private void initData(String text) {
        dialog.show();
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", phone);
        map.put("token", token);
        // The three keys go out as one JSON string in the paramStr field, the same shape the list
        // screens send.
        map.put("content", text);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.upImage.fedBack)
                .post(requestBody)
                .build();
        // Callbacks arrive on an OkHttp worker thread, so the dialog and toasts are touched only
        // inside runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(FankuiActivity.this, "检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("qsd", "反馈" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only code and message are read here. Unlike the list screens, no data key is
                    // required.
                    String code = jsonObject.getString("code");
                    // Kept in a field so the UI-thread runnable in the last branch can read it.
                    message = jsonObject.getString("message");
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(FankuiActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                                // Once the feedback is accepted, finish returns the user to the
                                // previous screen.
                                finish();
                            }
                        });
                    } else if (code.equals("103")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                LoginActivity.expired(FankuiActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(FankuiActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks code or message, only prints the
                    // trace and the dialog stays up.
                    e.printStackTrace();
                }
            }
        });
    }
}
