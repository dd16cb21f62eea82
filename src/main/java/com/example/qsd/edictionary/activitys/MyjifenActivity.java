/*
 * Shows the user's paged points history and total, with pull-to-refresh and load-more. onCreate
 * reads the phone and token through SearchDB, shows the progress dialog and fetches page 1. index
 * is the only paging state. Refresh resets it to 1 and clears pointsList, load-more raises it, and
 * the failure and parse-error paths lower it again when it is above 1. Each response is handled on
 * the UI thread, where success appends the page to pointsList, which is also the adapter's list.
 * Every path except code "103" stops both refresh indicators and the dialog, while "103" clears
 * stored login data, calls APPManager.finishAllActivity and opens LoginActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.adapter.JifenAdapter;
import com.example.qsd.edictionary.bean.JifenBean;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.SearchDB;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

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

public class MyjifenActivity extends AppCompatActivity {

    private ImageView left;
    private TextView jifen,textView;
    private RecyclerView recyclerView;
    private JifenAdapter jifenAdapter;
    /**
     * Shared by reference with jifenAdapter from initView onward. Pages are appended to it, and
     * refresh empties it before the next fetch.
     */
    List<JifenBean.PointsListBean> pointsList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Total from the latest successful response. It is written on the callback thread and shown in
     * the jifen view.
     */
    int countPoints=0;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * 1-based page number sent as pageIndex. Refresh sets 1, two load-mores make 3, and a failed
     * third page steps it back to 2.
     */
    private int index=1;
    private SharedPreferences sharedPreferences;
    private String phone;
    private String token;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the "103" path, which passes it to SearchDB.clearDb.
        sharedPreferences=getSharedPreferences("useInfo",MODE_PRIVATE);
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        dialog.show(); //创建等待框
        phone= SearchDB.createPh(this,"phone");  //获取手机号
        token=SearchDB.getToken(this,"token");
        setContentView(R.layout.activity_myjifen);
        initView();
        initData();

    }

    private void initView() {
        pointsList=new ArrayList<>();
        jifenAdapter=new JifenAdapter(this,pointsList);
        left=findViewById(R.id.left_re);
        textView=findViewById(R.id.nojifen);
        pullToRefreshLayout=findViewById(R.id.myjifen_pullRefresh);
        jifen=findViewById(R.id.jifen);
        recyclerView=findViewById(R.id.recyview_jifen);
        setadapter();
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //刷新，加载事件
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Clears the shared list before the request, so page 1 refills it instead of
                // adding to the old rows.
                pointsList.clear();
                index=1;
                initData();
            }

            @Override
            public void loadMore() {
                // Moves to the next page. A failed request steps it back, so a retry asks the
                // same page.
                index++;
                initData();
            }
        });

    }
    private void setadapter() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(jifenAdapter);
    }
    /**
     * Runs on the first load, on refresh and on load-more. pageIndex starts at 1. The response
     * appends to pointsList, the list the adapter shares, on the UI thread.
     */
    private void initData() {

        // Each call sends the same form shape: one paramStr field holding the JSON of pageIndex,
        // userPhone and token.
        Gson gson=new Gson();
        Map<String,Object> usestringM=new HashMap<>();
        usestringM.put("pageIndex",index);   //页数显示
        usestringM.put("userPhone",phone);   //用户手机号
        usestringM.put("token",token);   //用户登录凭证
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("paramStr",gson.toJson(usestringM))
                .build();
        Request request=new Request.Builder()
                .url(UrlString.URL + UrlString.upImage.pointsList)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyjifenActivity.this, "检查网络是否连接", Toast.LENGTH_SHORT).show();
                        // Only a page above 1 is stepped back, so a failed first load or refresh
                        // stays at 1.
                        if (index > 1) {
                            index--;
                        }
                        // Both indicators are stopped because the same callback serves refresh and
                        // load-more.
                        pullToRefreshLayout.finishRefresh();
                        pullToRefreshLayout.finishLoadMore();
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json=response.body().string();
                Log.i("qsd","数据"+json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String code=jsonObject.getString("code");
                    String data=jsonObject.getString("data");
                    Log.i("qsd","数据"+data);
                    if (code.equals("200")){
                        Gson gson=new Gson();
                        final JifenBean jifenBean=gson.fromJson(data,JifenBean.class);
                        // Cast to int and stored in the field before switching threads, so the
                        // Runnable can show it.
                        countPoints= (int) jifenBean.getCountPoints();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Appends rather than replaces. After a refresh the list was
                                // cleared, so page 1 fills it; after a load-more, the next page
                                // follows the earlier ones.
                                pointsList.addAll(jifenBean.getPointsList());
                                // Concatenating with "" passes a String. setText with a bare int
                                // would be taken as a string resource id.
                                jifen.setText(""+countPoints);
                                // pointsList is already the adapter's list, so this hands the
                                // adapter the same list again.
                                jifenAdapter.setList(pointsList);
                                // Hides the nojifen text after any successful page, including one
                                // whose list is empty.
                                textView.setVisibility(View.GONE);
                                jifenAdapter.notifyDataSetChanged();
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                                dialog.dismiss();

                            }
                        });


                    } else if(code.equals("106")){

                        // Code "106" only stops the indicators and the dialog. The list, the total
                        // and index keep their values.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                                dialog.dismiss();
                            }
                        });

                    }else if (code.equals("103")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the stored user data, then calls
                                // APPManager.finishAllActivity before starting the login screen.
                                // The indicators and dialog are not touched on this path.
                                SearchDB.clearDb(sharedPreferences);
                                Toast.makeText(MyjifenActivity.this, "登陆已过期，请重新登陆", Toast.LENGTH_SHORT).show();
                                APPManager.finishAllActivity();//销毁所有的活动
                                Intent intent=new Intent(MyjifenActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    }else {
                        // Any other code shows a server-error toast and stops the indicators, and
                        // index is left as it is.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyjifenActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                                dialog.dismiss();

                            }
                        });

                    }


                } catch (JSONException e) {
                    // A malformed body or a missing code or data key lands here. It steps the page
                    // back the same way a network failure does.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyjifenActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                            if (index > 1) {
                                index--;
                            }
                            pullToRefreshLayout.finishRefresh();
                            pullToRefreshLayout.finishLoadMore();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });



    }
}
