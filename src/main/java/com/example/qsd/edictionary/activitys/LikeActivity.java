/*
 * Shows the user's collected words in an inner adapter that reads the collectionList field
 * directly. So a reload reaches the screen by replacing that field and calling
 * notifyDataSetChanged. onCreate stores the screen in a static field and then loads the list, and
 * the static refresh handler is the route back from WordsActivity. A tap builds a WordsActivity
 * intent from the collected word's fields. Request and reply handling match the other list
 * screens: 200 loads, 103 defers to LoginActivity.expired, and other codes toast the message.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.LikeWordsBean;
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
 * The collected words (Banding.getCollectionList). A tap opens the word in WordsActivity with
 * collectionType 3, which sends what 1 to refresh after collecting or removing.
 */
public class LikeActivity extends AppCompatActivity {

    /**
     * The last created screen, reached by the static refresh handler.
     */
    static LikeActivity likeActivity;
    private ImageView left;
    private RecyclerView recyclerView;
    private LikeAdapter likeAdapter;
    /**
     * The adapter keeps no copy of its own; every bind and count reads this field, so it must be
     * replaced on the UI thread.
     */
    List<LikeWordsBean.CollectionListBean> collectionList;
    private String phone;
    private String token;
    private String message;
    private AlertDialog dialog;

    /**
     * what 1 reloads the list of the last created screen.
     */
    public static Handler refresh=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what is ignored, and nothing happens before a LikeActivity has been
            // created.
            if (msg.what==1&&likeActivity!=null){
                likeActivity.initData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first so that a refresh arriving from now on reaches this screen's initData.
        likeActivity=this;
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        phone= SearchDB.createPh(this,"phone");
        token=SearchDB.getToken(this,"token");
        setContentView(R.layout.activity_like);
        collectionList=new ArrayList<>();
        left=findViewById(R.id.left_re);
        recyclerView=findViewById(R.id.like_recy);
        // Created before any data arrives, so it shows zero rows while collectionList is the empty
        // list.
        likeAdapter=new LikeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(likeAdapter);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    /**
     * Opens the word at this position with its fields, as SubFragment opens a unit's word.
     */
    private void openWord(int id) {
        // id is the adapter position taken at bind time, an index into the current collectionList.
        LikeWordsBean.CollectionListBean bean=collectionList.get(id);
        Intent intent=new Intent(LikeActivity.this,WordsActivity.class);
        intent.putExtra("phonogram", bean.getPhonogram());
        intent.putExtra("word", bean.getWord());
        intent.putExtra("word_explain", bean.getWord_explain());
        intent.putExtra("img_id", bean.getImgUrl());
        intent.putExtra("split", bean.getSplit());
        intent.putExtra("associate", bean.getAssociate());
        intent.putExtra("wordId", bean.getWordId());
        intent.putExtra("unit_id", bean.getunit_id());
        intent.putExtra("class_id", bean.getclass_id());
        intent.putExtra("collectionType", 3);
        // Index is 1-based: the first row, at position 0, opens with Index 1.
        intent.putExtra("Index", id + 1);
        startActivity(intent);
    }

    /**
     * Package-private rather than private so the static handler can call it on the stored screen.
     * Each call shows the dialog and posts a fresh request.
     */
    void initData() {
        dialog.show();
        Gson gson=new Gson();
        Map<String,Object> map=new HashMap<>();
        map.put("userPhone",phone);
        map.put("token",token);
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("paramStr",gson.toJson(map))
                .build();
        Request request=new Request.Builder()
                .url(UrlString.URL + UrlString.Banding.getCollectionList)
                .post(requestBody)
                .build();
        // Callbacks run on an OkHttp worker thread, so every view and list change below is posted
        // with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(LikeActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json=response.body().string();
                Log.i("qsd","收藏"+json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String code=jsonObject.getString("code");
                    message=jsonObject.getString("message");
                    // data is read for every reply, so a reply without it throws before the code
                    // is checked.
                    String data=jsonObject.getString("data");
                    if (code.equals("200")){
                        // Parsed on the worker thread and captured as final by the runnable.
                        final LikeWordsBean likeWordsBean=new Gson().fromJson(data,LikeWordsBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // Replacing the field is enough because LikeAdapter reads it at
                                // each bind. notifyDataSetChanged then rebinds every row.
                                collectionList=likeWordsBean.getCollectionList();
                                likeAdapter.notifyDataSetChanged();
                            }
                        });
                    }else if (code.equals("103")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                LoginActivity.expired(LikeActivity.this);
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(LikeActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key only prints the trace, and the dialog shown
                    // by initData stays up.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One row per collected word: the word and its meaning; a tap opens it.
     */
    private class LikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LikeActivity.this).inflate(R.layout.item_like, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The row
            // views are looked up again on each bind.
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((TextView) holder.itemView.findViewById(R.id.like_word)).setText(collectionList.get(position).getWord());
            ((TextView) holder.itemView.findViewById(R.id.like_explain)).setText(collectionList.get(position).getWord_explain());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final copy taken at bind time. The rebind after a reload
                    // gives each row's listener its new position.
                    openWord(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Before the first reply the field is the empty list set in onCreate, so no rows show.
            return collectionList.size();
        }
    }
}
