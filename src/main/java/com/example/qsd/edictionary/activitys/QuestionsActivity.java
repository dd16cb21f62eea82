/*
 * Posts a new question with the stored phone and token. The button handler rejects empty text;
 * otherwise release sends userPhone, token and content as JSON in "paramStr". A "200" reply
 * messages both fragments' handlers and closes the screen. "103" goes through
 * LoginActivity.expired, and other codes show the message and keep the text for another try.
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
import com.example.qsd.edictionary.fragment.MyproblemFragment;
import com.example.qsd.edictionary.fragment.ProblemFragment;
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
 * Posts a question with the user's phone and token to questionRelease. On success both question
 * lists reload from their first page and the screen closes.
 */
public class QuestionsActivity extends AppCompatActivity {

    private ImageView left;
    private EditText editText;
    private Button fabu;
    /**
     * Read once in onCreate from the "useInfo" store; a token that changes while this screen is
     * open is not picked up.
     */
    private String phone;
    private String token;
    /**
     * Written on OkHttp's thread and shown by the UI-thread runnable.
     */
    private String message;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        phone = SearchDB.createPh(this, "phone");
        token = SearchDB.getToken(this, "token");
        setContentView(R.layout.activity_questions);
        initView();
        initClick();
    }

    private void initView() {
        left = findViewById(R.id.left_re);
        editText = findViewById(R.id.question_edit);
        fabu = findViewById(R.id.question_release);
    }

    private void initClick() {
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                // Checked after trimming, so text of only spaces counts as empty and nothing is
                // sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(QuestionsActivity.this, "请输入问题内容", Toast.LENGTH_SHORT).show();
                    // Returns before release, so the dialog never shows for empty input.
                    return;
                }
                release(content);
            }
        });
    }

    /**
     * Shows the progress dialog and enqueues the post; each branch of the reply dismisses it on
     * the UI thread.
     */
    private void release(String content) {
        dialog.show();
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", phone);
        map.put("token", token);
        map.put("content", content);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.V3Url.questionRelease)
                .post(requestBody)
                .build();
        // Callbacks arrive off the UI thread, so every view change is posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(QuestionsActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("qsd", "发布问题" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(QuestionsActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                // sendEmptyMessage only queues a message on each fragment's static
                                // handler; what 2 and 1 do is decided there.
                                ProblemFragment.refresh.sendEmptyMessage(2);
                                MyproblemFragment.refresh.sendEmptyMessage(1);
                                // The screen closes only on success; on any other code the typed
                                // question stays in the field.
                                finish();
                            }
                        });
                    } else if (code.equals("103")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // The store is cleared, every screen closes and login opens.
                                LoginActivity.expired(QuestionsActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(QuestionsActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is only logged, and the dialog stays up.
                    e.printStackTrace();
                }
            }
        });
    }
}
