/*
 * Lists the notice types fetched from the server and lets the user open one. onCreate builds the
 * progress dialog, sets the layout, then runs initView, initData and initClick in that order.
 * initData posts an empty form in the background, and on success the parsed types go to the
 * adapter on the UI thread. A tap records the tapped position in the "useInfo" preferences. It
 * then starts MessageActivity with that row's notice type under the "noticeType" extra, the key
 * MessageActivity reads in onCreate.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.adapter.MessageDetailAdapter;
import com.example.qsd.edictionary.adapter.UntilAdapter;
import com.example.qsd.edictionary.bean.MessageTypeBean;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivityThree extends AppCompatActivity {

    private RecyclerView recyclerView;
    MessageDetailAdapter messageAdapter;
    /**
     * Empty at first. On success it is replaced by the server list, which is also handed to the
     * adapter, so a tap indexes the same list the adapter shows.
     */
    List<MessageTypeBean.NoticeListBean> noticeTypes;
    private LinearLayoutManager linearLayoutManager;
    private ImageView left;
    private AlertDialog dialog;
    /**
     * This and data are written on the OkHttp callback thread. message is read later by a
     * UI-thread Runnable.
     */
    private String message;
    private SharedPreferences sharedPreferences;
    private String data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        setContentView(R.layout.activity_message_three);
        initView();
        initData();
        initClick();


    }

    /**
     * Must run after initView, since messageAdapter and left are assigned there.
     */
    private void initClick() {

        messageAdapter.setOnItemClickListener(new UntilAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, String tag) {
                sharedPreferences = getSharedPreferences("useInfo", MODE_PRIVATE);
                // The tapped position string itself becomes the preference key, with value 1, so
                // tapping row 2 stores key "2" = 1. commit writes it before the next screen
                // starts.
                sharedPreferences.edit().putInt(tag,1).commit();
                // The tag must parse as an int inside the bounds of noticeTypes, or parseInt or
                // get throws.
                int id=Integer.parseInt(tag);
                String noticeType=noticeTypes.get(id).getNoticeType();
                Intent intent=new Intent(MessageActivityThree.this,MessageActivity.class);
                // MessageActivity reads this back with getStringExtra("noticeType") and posts it
                // as its request parameter.
                intent.putExtra("noticeType",noticeType);
                startActivity(intent);



            }
        });



        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        dialog.show();
        OkHttpClient okHttpClient=new OkHttpClient();
        // No parameters are sent, so the request body is an empty form.
        RequestBody requestBody=new FormBody.Builder()
                .build();
        Request request=new Request.Builder()
                .url(UrlString.URL + UrlString.memory.messagetype)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            // A network failure closes the progress dialog and asks the user to check the connection.
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MessageActivityThree.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body. A missing code, message or data key throws JSONException
                // and falls into the catch below.
                String jsondata=response.body().string();
                try {
                    JSONObject jsonObject=new JSONObject(jsondata);
                    String code=jsonObject.getString("code");
                    message=jsonObject.getString("message");
                    data=jsonObject.getString("data");

                    Log.i("qsd",jsondata+"message"+code+"=="+data);
                    if (code.equals("200")){
                        Gson gson=new Gson();
                        // data holds nested JSON, which is parsed again with Gson into
                        // MessageTypeBean.
                        MessageTypeBean messageTypeBean=gson.fromJson(data,MessageTypeBean.class);
                        noticeTypes=messageTypeBean.getNoticeList();

                        // Used only in the log line below.
                        int noticesize=messageTypeBean.getNoticeList().size();

                        Log.i("qsd",noticesize+"message"+code+"=="+data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog closes, then the list is swapped in, and
                                // notifyDataSetChanged redraws every row.
                                dialog.dismiss();
                                messageAdapter.setList(noticeTypes);
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                        
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // For any code other than "200", the server's own message field is
                                // shown as the toast text.
                                Toast.makeText(MessageActivityThree.this, message, Toast.LENGTH_SHORT).show();

                            }
                        });

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(MessageActivityThree.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        // Created before the adapter because the adapter is constructed with this list, and
        // initClick later indexes it.
        noticeTypes=new ArrayList<>();
        left=findViewById(R.id.left_im);
        messageAdapter=new MessageDetailAdapter(this,noticeTypes);
        recyclerView=findViewById(R.id.message_recycle);
        setadapter();
    }
    private void setadapter() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(messageAdapter);
    }

}
