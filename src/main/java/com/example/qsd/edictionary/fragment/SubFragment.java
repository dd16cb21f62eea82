/*
 * Shows the word list of one unit in a pull-to-refresh RecyclerView, fetched page by page from the
 * server's subWordList endpoint, and opens WordsActivity for a tapped word. newInstance stores the
 * unit, class, phone, token and paytype as arguments; onCreate builds the loading dialog;
 * onViewCreated binds the views, copies the arguments into static fields, shows the dialog and
 * fires the first request. Nearly all state, views included, sits in static fields so the static
 * initData and the static refresh handler can reach it, which means the most recently created
 * fragment's views and arguments replace any earlier ones. Network replies arrive on an OkHttp
 * worker thread and are handed to the UI thread through activity.runOnUiThread.
 */
package com.example.qsd.edictionary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.WordsActivity;
import com.example.qsd.edictionary.adapter.SubAdapter;
import com.example.qsd.edictionary.bean.SubwordsBean;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.MyDialogUtil;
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

public class SubFragment extends Fragment {

    //全局静态变量
    static Activity activity;
    /**
     * Shared by the adapter and the click handler. initView() creates it empty, initData()
     * replaces it with the server's list and loadNextPage() appends to it.
     */
    static List<SubwordsBean.SubWordListBean> subWordList;

    /**
     * Request parameters copied from the arguments in onViewCreated: untilid is sent as unitId,
     * classid as classId, phone as userPhone and token as token; message holds the message text of
     * the latest initData reply.
     */
    static String untilid,message, classid, phone, token;
    /**
     * Views and adapter set up by initView and setAdapter; they are static so the network
     * callbacks and the static handler can reach them.
     */
    static PullToRefreshLayout pullToRefreshLayout;
    static RecyclerView recyclerView;
    static SubAdapter subAdapter;
    static LinearLayoutManager linearLayoutManager;
    static AlertDialog dialog;
    /**
     * The label with id issub; only a 200 reply to initData hides it, and nothing in this class
     * shows it again.
     */
    static TextView textView;
    /**
     * Instance field, unlike the others; it is passed to WordsActivity under the allsub extra.
     */
    private int paytype;

    //给分页用
    private static int pageindex = 1;

    /**
     * Packs the values under KEY to KEY5, and onViewCreated reads them back by the same keys, so
     * any change here needs the same change there; id becomes the unit id sent as unitId.
     */
    public static SubFragment newInstance(String id, String classid, String phone, String token, int paytype) {
        SubFragment fragment = new SubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY", id);
        bundle.putString("KEY2", classid);
        bundle.putString("KEY3", phone);
        bundle.putString("KEY4", token);
        bundle.putInt("KEY5", paytype);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@NonNull Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Captured here, before onViewCreated, because the dialog below and every network
        // callback's runOnUiThread use it.
        activity = getActivity();
        // Loading dialog shown before the first load and dismissed by every initData() outcome
        // except code 103.
        dialog = MyDialogUtil.getDialog(activity, View.inflate(activity, R.layout.progress_dialog, null), Gravity.CENTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_sub, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);
        // initView must run first: it creates the empty list and the adapter that setAdapter
        // installs and that onClick attaches its listener to.
        initView(view);
        // The arguments are copied before initData, which builds its request from these static
        // fields; without arguments the fields keep whatever they held before, which is null on
        // first use.
        if (getArguments() != null) {
            untilid = getArguments().getString("KEY");
            classid = getArguments().getString("KEY2");
            phone = getArguments().getString("KEY3");
            token = getArguments().getString("KEY4");
            paytype = getArguments().getInt("KEY5");
            Log.i("qsd", untilid + "传递过来SubFragment" + classid);
        }
        // Shown before the request goes out; every initData() outcome but code 103 dismisses it.
        dialog.show();
        // Calling initData before setAdapter works because its reply is applied only in a runnable
        // posted to the UI thread, which runs after this method returns.
        initData();
        setAdapter();
        onClick();
    }
    /**
     * Static hook other screens can message; what == 1 clears the list and reloads page 1. Any
     * other value is ignored. It reaches the last created fragment's state; a message sent
     * before any view exists (NoSubFragment sends one after each free word) is ignored.
     */
    public static Handler refresh=new Handler() {
        @Override
        public void handleMessage (Message msg){
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1:
                    if (subWordList == null) break;
                    // The list is emptied at once, but the adapter hears of the change only when
                    // initData's reply calls notifyDataSetChanged.
                    subWordList.clear();
                    initData();
                    break;
            }
        }
   };

    private void onClick() {
        //下拉刷新
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // A refresh always restarts paging (initData resets the page), so the next
                // loadMore asks for page 2.
                initData();
            }

            @Override
            public void loadMore() {
                // Advanced before the request and rolled back only when the request fails, so an
                // empty page still moves the index on.
                pageindex++;
                loadNextPage();
            }
        });
        subAdapter.setOnItemClickListener(new SubAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, String tag) {
                Intent intent = new Intent(activity, WordsActivity.class);
                // The tag must be the item's position as a decimal string, since it indexes
                // subWordList directly; tag "0" is the first word.
                int id = Integer.parseInt(tag);
                String phonogram = subWordList.get(id).getPhonogram();
                String associate = subWordList.get(id).getAssociate();
                String split = subWordList.get(id).getSplit();
                String word = subWordList.get(id).getWord();
                String word_explain = subWordList.get(id).getWord_explain();
                String imgUrl = subWordList.get(id).getImgUrl();
                String wordId = subWordList.get(id).getWordId();
                String unit_id = subWordList.get(id).getUnit_id();
                String class_id = subWordList.get(id).getclass_id();
                int collectionType = subWordList.get(id).getcollectionType();
                intent.putExtra("phonogram", phonogram);
                intent.putExtra("word", word);
                intent.putExtra("word_explain", word_explain);
                intent.putExtra("img_id", imgUrl);
                intent.putExtra("split", split);
                intent.putExtra("associate", associate);
                intent.putExtra("wordId", wordId);
                intent.putExtra("unit_id", unit_id);
                intent.putExtra("class_id", class_id);
                intent.putExtra("collectionType", collectionType);
                intent.putExtra("allsub", paytype);
                // Index is 1-based: tag "4" reads position 4 and sends Index 5.
                intent.putExtra("Index", id + 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Always asks for page 1 and replaces the list rather than appending. Errors are reported
     * through toasts.
     */
    static void initData() {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("classId", classid);
        map.put("unitId", untilid);
        map.put("userPhone", phone);
        map.put("token", token);
        // Page 1 anew, so paging starts again: the next loadMore asks for page 2.
        pageindex = 1;
        map.put("pageIndex", 1);
        OkHttpClient okHttpClient = new OkHttpClient();
        // The server takes a single form field, paramStr, whose value is the whole map as JSON,
        // carrying classId, unitId, userPhone, token and pageIndex.
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.words.subWordList)
                .post(requestBody)
                .build();
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, so every
        // view change below is posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        // Stops both the pull spinner and the first-load dialog, because initData
                        // serves both the first load and pull-to-refresh.
                        pullToRefreshLayout.finishRefresh();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // getString throws JSONException when code, message or data is missing, which
                    // lands in the catch below as a server-error toast.
                    String code = jsonObject.getString("code");
                    message =jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    Log.i("qsd","数据Sub"+data);
                    if (code.equals("200")) {
                        SubwordsBean subwordsBean = new Gson().fromJson(data, SubwordsBean.class);
                        // The list is swapped here on the worker thread; the adapter receives it
                        // only inside the posted runnable.
                        subWordList = subwordsBean.getSubWordList();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                subAdapter.setList(subWordList);
                                subAdapter.notifyDataSetChanged();
                                textView.setVisibility(View.GONE);
                                dialog.dismiss();
                                pullToRefreshLayout.finishRefresh();
                            }
                        });
                    } else if (code.equals("106")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshLayout.finishRefresh();
                                dialog.dismiss();
                            }
                        });
                    } else if (code.equals("103")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "登陆已过期，请重新登陆", Toast.LENGTH_SHORT).show();
                                APPManager.finishAllActivity();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                            }
                        });

                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.finishRefresh();
                                dialog.dismiss();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                            pullToRefreshLayout.finishRefresh();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    private void setAdapter() {
        // Vertical and not reversed, so items appear top to bottom in list order.
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(subAdapter);
    }

    /**
     * Loads page pageindex and appends to the current list. A failed request stops the load-more
     * spinner and steps the page back, so the next try asks the same page.
     */
    private void loadNextPage() {
        Gson gson = new Gson();
        Log.i("qsd",pageindex+"页码");
        Map<String, Object> map = new HashMap<>();
        map.put("classId", classid);
        map.put("unitId", untilid);
        map.put("userPhone", phone);
        map.put("token", token);
        // Unlike initData, this sends the current pageindex, which loadMore has already raised.
        map.put("pageIndex", pageindex);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.words.subWordList)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        pullToRefreshLayout.finishLoadMore();
                        pageindex = pageindex - 1;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    String code = jsonObject.getString("code");
                    // Local and final so the runnable in the else branch can show the server's own
                    // text.
                    final String message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    if (code.equals("200")){
                        final SubwordsBean subwordsBean = new Gson().fromJson(data, SubwordsBean.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Parsing happens on the worker thread and the append on the UI
                                // thread; with 20 words shown and a page of 10, the list grows to
                                // 30 and the position tags run from 0 to 29.
                                subWordList.addAll(subwordsBean.getSubWordList());
                                subAdapter.setList(subWordList);
                                subAdapter.notifyDataSetChanged();
                                pullToRefreshLayout.finishLoadMore();
                            }
                        });
                    }else if (code.equals("106")){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "已加载全部", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.finishLoadMore();
                            }
                        });
                    }else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.finishLoadMore();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                            pullToRefreshLayout.finishLoadMore();
                            // Rolls back as onFailure does: if page 3 fails to parse, pageindex
                            // goes back to 2, so the next loadMore asks for page 3 again.
                            pageindex = pageindex - 1;
                        }
                    });
                }
            }
        });
    }

    private void initView(View view) {
        // subWordList gets a fresh empty list here, so a view rebuilt for a new fragment starts
        // empty and drops any earlier items.
        textView = view.findViewById(R.id.issub);
        subWordList = new ArrayList<>();
        pullToRefreshLayout = view.findViewById(R.id.words_pulltorefresh_view);
        recyclerView = view.findViewById(R.id.sub_recy);
        // The adapter starts with that empty list; initData and loadNextPage later hand it the
        // current list through setList.
        subAdapter = new SubAdapter(activity, subWordList);
    }
}
