/*
 * Shows one question with its answers. The id comes from the "HuidaId" extra and is the only
 * parameter posted; no phone or token is sent. initView sets up an empty list and adapter before
 * initData sends the request. A "200" reply's questionList replaces the rows, and any other code
 * only shows the server's message.
 */
package com.example.qsd.edictionary.activitys;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.adapter.QuestionDetailAdapter;
import com.example.qsd.edictionary.bean.QuestionDetailBean;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * Shows one question (id in the "HuidaId" extra) and its answers from questionDetail: the
 * question is the first row, its answers follow.
 */
public class QuestionDetailActivity extends AppCompatActivity {

    private ImageView left;
    private RecyclerView recyclerView;
    private QuestionDetailAdapter questionDetailAdapter;
    /**
     * Filled from the reply on the callback thread, then passed to the adapter on the UI thread.
     */
    private List<QuestionDetailBean.QuestionListBean> listBeen;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Read from the intent before the request is built; it is the only value in "paramStr".
     */
    private String questionId;
    private String message;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        questionId = getIntent().getStringExtra("HuidaId");
        setContentView(R.layout.activity_question_detail);
        initView();
        initData();
    }

    /**
     * Must run before initData, because the reply's runnable uses the adapter built here.
     */
    private void initView() {
        listBeen = new ArrayList<>();
        left = findViewById(R.id.left_re);
        recyclerView = findViewById(R.id.question_detail_recy);
        questionDetailAdapter = new QuestionDetailAdapter(this, listBeen);
        // Vertical and not reversed, so the first row, the question, is at the top.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(questionDetailAdapter);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        dialog.show();
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("questionId", questionId);
        // A new client is created for each request.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.V3Url.questionDetail)
                .post(requestBody)
                .build();
        // Both callbacks run on OkHttp's thread, so dialog and adapter changes go through
        // runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(QuestionDetailActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("qsd", "问题详情" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    if (code.equals("200")) {
                        String data = jsonObject.getString("data");
                        // Gson maps the "data" text onto the bean; its questionList holds the
                        // question first, then its answers.
                        QuestionDetailBean questionDetailBean = new Gson().fromJson(data, QuestionDetailBean.class);
                        listBeen = questionDetailBean.getQuestionList();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                questionDetailAdapter.setList(listBeen);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(QuestionDetailActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is only logged.
                    e.printStackTrace();
                }
            }
        });
    }
}
