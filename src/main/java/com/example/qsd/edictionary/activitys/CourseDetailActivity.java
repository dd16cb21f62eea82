/*
 * Loads the course list once in onCreate. It reads phone and token through SearchDB and posts them
 * as JSON in the paramStr form field. On code 200 it parses data into WordsBean, passes the
 * versionList through the filter hook and hands the result to WordsAdapter on the UI thread. Code
 * 103 goes to LoginActivity.expired, and any other code shows the server's message. A row tap maps
 * its tag back to versionList to pick the course to open.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.adapter.WordsAdapter;
import com.example.qsd.edictionary.bean.WordsBean;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.SearchDB;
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
 * Lists the textbook courses (words.getVersionList) through WordsAdapter; a tap opens the course's
 * units in UntilActivity. GameActivity is this screen limited by filter() to the subscribed ones.
 */
public class CourseDetailActivity extends AppCompatActivity {

    private ImageView left;
    /**
     * Protected so a subclass can retitle the screen after super.onCreate has looked the view up.
     */
    protected TextView title;
    private RecyclerView recyclerView;
    private WordsAdapter wordsAdapter;
    /**
     * Starts empty and is replaced by the filtered list on success. The click handler indexes into
     * it, so it must stay the same list the adapter shows.
     */
    List<WordsBean.VersionListBean> versionList;
    private LinearLayoutManager linearLayoutManager;
    private String phone;
    private String token;
    private String message;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        phone= SearchDB.createPh(this,"phone");
        token=SearchDB.getToken(this,"token");
        setContentView(R.layout.activity_course_detail);
        initView();
        // initView must come first: the request callback writes to wordsAdapter and dismisses the
        // dialog created above.
        initData();
    }

    /**
     * The courses shown out of the server's list: all of them here.
     */
    protected List<WordsBean.VersionListBean> filter(List<WordsBean.VersionListBean> list) {
        // Called on OkHttp's background thread before the result is posted to the UI thread, so an
        // override must not touch views. The returned list becomes versionList unchanged.
        return list;
    }

    private void initView() {
        versionList=new ArrayList<>();
        left=findViewById(R.id.left_re);
        title=findViewById(R.id.txt_title);
        recyclerView=findViewById(R.id.course_recy);
        wordsAdapter=new WordsAdapter(this,versionList);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(wordsAdapter);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wordsAdapter.setOnItemClickListener(new WordsAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, String tag) {
                // The tag is the row position in the list last handed to the adapter.
                WordsBean.VersionListBean bean=versionList.get(Integer.parseInt(tag));
                Intent intent=new Intent(CourseDetailActivity.this,UntilActivity.class);
                intent.putExtra("classId",bean.getId());
                intent.putExtra("className",bean.getClass_name());
                intent.putExtra("payType",bean.getPayType());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        dialog.show();
        Gson gson=new Gson();
        Map<String,Object> map=new HashMap<>();
        map.put("userPhone",phone);
        // The server takes a single form field, paramStr, holding this map as JSON text such as
        // {"userPhone":…,"token":…}.
        map.put("token",token);
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("paramStr",gson.toJson(map))
                .build();
        Request request=new Request.Builder()
                .url(UrlString.URL + UrlString.words.getVersionList)
                .post(requestBody)
                .build();
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, which is why
        // each branch posts its UI work with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(CourseDetailActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, and it is read here on the worker thread.
                String json=response.body().string();
                Log.i("qsd","课程"+json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    // getString throws JSONException when code, message or data is missing, so a
                    // reply without data fails even for non-200 codes.
                    String code=jsonObject.getString("code");
                    message=jsonObject.getString("message");
                    String data=jsonObject.getString("data");
                    // code is compared as a string: 200 is success, 103 means the login has
                    // expired, and anything else shows message.
                    if (code.equals("200")){
                        WordsBean wordsBean=new Gson().fromJson(data,WordsBean.class);
                        final List<WordsBean.VersionListBean> list=filter(wordsBean.getVersionList());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // The field is replaced before setList, which keeps the click
                                // handler's index lookup in step with what the adapter shows.
                                versionList=list;
                                wordsAdapter.setList(versionList);
                            }
                        });
                    }else if (code.equals("103")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                LoginActivity.expired(CourseDetailActivity.this);
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(CourseDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // On malformed JSON or a missing key, only the stack trace is printed. No
                    // branch runs, so the progress dialog is not dismissed.
                    e.printStackTrace();
                }
            }
        });
    }
}
