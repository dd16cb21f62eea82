/*
 * Shows the list of notices for one notice type, which the starting intent supplies. onCreate
 * builds the progress dialog and sets the layout. It then runs initView, initData and initClick in
 * that order, and initClick needs the adapter that initView creates. initData posts the type to
 * the server in the background. Back on the UI thread, it hands the parsed list to the adapter,
 * records the list's size in the "useInfo" preferences and closes the dialog. Tapping a row opens
 * MessageDetailActivity with that row's n_content.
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
import com.example.qsd.edictionary.adapter.MessageAdapter;
import com.example.qsd.edictionary.adapter.UntilAdapter;
import com.example.qsd.edictionary.bean.MessageBean;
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

public class MessageActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    /**
     * Starts as the empty list the adapter is built with. A successful response replaces it with
     * the server's list and gives that same list to the adapter, so row taps and the adapter read
     * one list.
     */
    List<MessageBean.NoticeListBean> noticeList;
    private LinearLayoutManager linearLayoutManager;
    private ImageView left;
    private String noticeType;
    private String message;
    private AlertDialog dialog;
    private SharedPreferences sharedPreferences;
    private ImageView imageView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before initData runs, because initData shows it first and every response path
        // dismisses it.
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        setContentView(R.layout.activity_message);
        // MessageActivityThree puts the tapped type's getNoticeType() here. It is sent to the
        // server unchanged as the only request parameter.
        noticeType = getIntent().getStringExtra("noticeType");
        initView();
        initData();
        initClick();

    }

    private void initData() {
        dialog.show();
        Gson gson=new Gson();
        Map<String,Object> stringObjectHashMap=new HashMap<>();
        Log.i("qsd",noticeType);
        stringObjectHashMap.put("noticeType",noticeType);
        OkHttpClient okHttpClient=new OkHttpClient();
        // The server takes one form field, paramStr, whose value is the JSON of the map, so the
        // body is paramStr={"noticeType":...}.
        RequestBody requestBody=new FormBody.Builder()
                .add("paramStr",gson.toJson(stringObjectHashMap))
                .build();
        Request request=new Request.Builder()
                .url(UrlString.URL + UrlString.memory.message)
                .post(requestBody)
                .build();
        // enqueue runs the request off the main thread, so both callbacks arrive on a background
        // thread and post all view and dialog work through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            // A network error closes the progress dialog and asks the user to check the connection.
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MessageActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body once. getString throws JSONException if the code,
                // message or data key is missing, which sends control to the catch below.
                String jsondata=response.body().string();
                try {
                    JSONObject jsonObject=new JSONObject(jsondata);
                    String code=jsonObject.getString("code");
                    // Kept in a field so the Runnable below can read it when it later runs on the
                    // UI thread.
                    message=jsonObject.getString("message");
                    String data=jsonObject.getString("data");
                    Log.i("qsd","messageActivity"+code+"=="+data);
                    // Only code "200" fills the list. Any other code shows the server message as a
                    // toast. A JSONException (bad body or missing key) closes the dialog with a
                    // server-error toast.
                    if (code.equals("200")){
                          Gson gson=new Gson();
                          // data is itself a JSON string, so it is parsed a second time with Gson
                          // into MessageBean.
                          MessageBean messageBean=gson.fromJson(data,MessageBean.class);
                          noticeList=messageBean.getNoticeList();


                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  dialog.dismiss();
                                  // Stores how many notices this type returned under MessageSize,
                                  // overwriting any count from an earlier call. commit writes
                                  // synchronously.
                                  sharedPreferences = getSharedPreferences("useInfo", MODE_PRIVATE);
                                  SharedPreferences.Editor edit = sharedPreferences.edit();
                                  edit.putInt("MessageSize", noticeList.size()).commit();
                                  // setList swaps in the new list, and notifyDataSetChanged
                                  // redraws every row, since the whole list may differ.
                                  messageAdapter.setList(noticeList);
                                  messageAdapter.notifyDataSetChanged();
                              }
                          });


                    }else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(MessageActivity.this, message, Toast.LENGTH_SHORT).show();

                            }
                        });

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(MessageActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }
    /**
     * The adapter is attached while its list is still empty. initData fills it later.
     */
    private void setadapter() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(messageAdapter);
    }

    private void initClick() {
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageAdapter.setOnItemClickListener(new UntilAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, String tag) {

                  // The adapter passes the row position as a string tag. It indexes the current
                  // noticeList, so the tag must stay in range of the list last handed to the
                  // adapter.
                  int id=Integer.parseInt(tag);
                  String n_content=noticeList.get(id).getN_content();
                  Intent intent=new Intent(MessageActivity.this,MessageDetailActivity.class);
                  // The detail screen receives the row's n_content under the key message_url.
                  intent.putExtra("message_url",n_content);
                  startActivity(intent);


            }
        });






    }

    private void initView() {
        // Must exist before the adapter is built, because the adapter is constructed with this
        // list.
        noticeList = new ArrayList<>();

        left=findViewById(R.id.left_re);
        messageAdapter=new MessageAdapter(this,noticeList);
        recyclerView=findViewById(R.id.message_recy);
        setadapter();








    }
}
