/*
 * Loads the memory-course list once, in onCreate, by posting the stored phone and token. A "200"
 * reply replaces the list on the UI thread and hands it to the adapter. "103" sends the user to
 * login through LoginActivity.expired, and other codes show the message. indexMemory is shared by
 * the adapter and the click handler, which turns the adapter's tag into a position in it.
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
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.adapter.MemoryCourseAdapter;
import com.example.qsd.edictionary.bean.MemoryCourseBean;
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
 * The memory courses (memory.getMemoryList); a tap opens SureMoneyActivity to buy that course.
 */
public class MemoryCourseActivity extends AppCompatActivity {

    private ImageView left;
    private RecyclerView recyclerView;
    private MemoryCourseAdapter memoryCourseAdapter;
    /**
     * Starts empty and is replaced by the server's list on success; the click handler indexes this
     * field, so it must stay the list the adapter was last given.
     */
    List<MemoryCourseBean.IndexMemoryBean> indexMemory;
    private String phone;
    private String token;
    private String message;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        // Phone and token are read once from the "useInfo" store and sent with the request.
        phone= SearchDB.createPh(this,"phone");
        token=SearchDB.getToken(this,"token");
        setContentView(R.layout.activity_memory_course);
        indexMemory=new ArrayList<>();
        left=findViewById(R.id.left_re);
        recyclerView=findViewById(R.id.memory_course_recy);
        // The adapter starts on the empty list, so no rows show until the reply arrives.
        memoryCourseAdapter=new MemoryCourseAdapter(this,indexMemory);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(memoryCourseAdapter);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        memoryCourseAdapter.setOnItemClickListener(new MemoryCourseAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String tag) {
                Intent intent=new Intent(MemoryCourseActivity.this,SureMoneyActivity.class);
                // The tag is the row position as text: tag "2" picks the third course and sends
                // its id as "ID".
                intent.putExtra("ID",indexMemory.get(Integer.parseInt(tag)).getId());
                // The list sends payType 1 here, while UntilActivity's subscribe button sends 0
                // with a class id.
                intent.putExtra("payType",1);
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        dialog.show();
        Gson gson=new Gson();
        // The server checks the session with userPhone and token; a rejected token comes back as
        // code "103".
        Map<String,Object> map=new HashMap<>();
        map.put("userPhone",phone);
        map.put("token",token);
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("paramStr",gson.toJson(map))
                .build();
        Request request=new Request.Builder()
                .url(UrlString.URL + UrlString.memory.getMemoryList)
                .post(requestBody)
                .build();
        // The callbacks run on OkHttp's thread; each branch posts its UI work with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(MemoryCourseActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json=response.body().string();
                Log.i("qsd","记忆法"+json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String code=jsonObject.getString("code");
                    message=jsonObject.getString("message");
                    String data=jsonObject.getString("data");
                    if (code.equals("200")){
                        // Parsed off the UI thread and captured as final for the runnable.
                        final MemoryCourseBean memoryCourseBean=new Gson().fromJson(data,MemoryCourseBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // The field is reassigned on the UI thread, just before setList,
                                // so a tap always indexes the same list the adapter shows.
                                indexMemory=memoryCourseBean.getIndexMemory();
                                memoryCourseAdapter.setList(indexMemory);
                            }
                        });
                    }else if (code.equals("103")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // The store is cleared, every screen closes and login opens.
                                LoginActivity.expired(MemoryCourseActivity.this);
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(MemoryCourseActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
