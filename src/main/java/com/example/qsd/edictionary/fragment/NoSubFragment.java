/*
 * Shows one unit's word list in a pull-to-refresh RecyclerView, loads it page by page from the
 * unit word list endpoint, and opens WordsActivity when a word is tapped. newInstance packs the
 * unit, class, phone, token and pay type into the arguments. onViewCreated reads them back, builds
 * the views and list, starts the first request, and then wires the listeners. pageindex and
 * isrefresh are shared between the pull listener and the async callbacks: a pull-down resets to
 * page 1 and replaces the list, a pull-up moves to the next page and appends, and a failed
 * load-more steps the page back. Words with payType 0 first go through a confirm dialog and a
 * free-word request, which on success opens the word and reloads this list from page 1.
 */
package com.example.qsd.edictionary.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.activitys.WordsActivity;
import com.example.qsd.edictionary.adapter.NoSubAdapter;
import com.example.qsd.edictionary.bean.AllWordsBean;
import com.example.qsd.edictionary.bean.SearchBean;
import com.example.qsd.edictionary.costomProgressDialog.CustomDialogSearch;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.utils.SharedpreferencesUtils;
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

public class NoSubFragment extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private NoSubAdapter noSubAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Last server message. Both initData and Searchword write it on the OkHttp thread, and it is
     * read later inside a UI-thread runnable, so a newer response can replace it before the toast
     * shows.
     */
    private String message;
    /**
     * This instance's progress dialog, shown and dismissed by its own callbacks.
     */
    private AlertDialog dialog;
    private Button button;
    /**
     * 1-based page sent as pageIndex. loadMore raises it before the request, refresh and a
     * successful free-word use reset it to 1, and a failed load-more lowers it again.
     */
    private int pageindex = 1;
    /**
     * Unit id from argument "KEY", sent as unitId.
     */
    private String untilid;
    private String classid;
    /**
     * Position in unitWordList of the last tapped item, parsed from the adapter tag. The dialog
     * button and Searchword read it later.
     */
    private int id;
    private String phone;
    private String token;
    /**
     * Starts from SearchDB and is replaced by the count in each successful free-word response. Its
     * current value is shown in the confirm dialog.
     */
    private int freeCount;
    private Activity activity;
    /**
     * The single list instance, created in initView and handed to the adapter. Item clicks index
     * it by position, so it must match what the adapter shows.
     */
    List<AllWordsBean.UnitWordListBean> unitWordList;
    /**
     * True means the next response replaces the list, false means it is appended. initData gets it
     * as a final parameter, so each callback uses the value from the time of its own request.
     */
    private boolean isrefresh = true;
    /**
     * Pay type from argument "KEY5", forwarded as the "allsub" extra when a paid word opens
     * directly.
     */
    private int paytype;
    String free;

    /**
     * The keys KEY to KEY5 must match the ones onViewCreated reads. Renaming one side silently
     * leaves that field null or 0.
     */
    public static NoSubFragment newInstance(String unitId, String classid, String phone, String token, int paytype) {
        NoSubFragment fragment = new NoSubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY", unitId);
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
        activity =  getActivity();
        dialog = MyDialogUtil.getDialog(activity, View.inflate(activity, R.layout.progress_dialog, null), Gravity.CENTER);
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_sub, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);
        //获取本地数据
        dialog.show();
        // freeCount has no argument counterpart, so it always comes from SearchDB. phone and token
        // read here are kept only when there are no arguments; otherwise getString replaces them,
        // with null if KEY3 or KEY4 is absent.
        freeCount = SearchDB.freeCount(activity, "freeCount");
        phone = SearchDB.createPh(activity, "phone");
        token = SearchDB.getToken(activity, "token");
        if (getArguments() != null) {
            untilid = getArguments().getString("KEY");
            classid = getArguments().getString("KEY2");
            phone = getArguments().getString("KEY3");
            token = getArguments().getString("KEY4");
            paytype = getArguments().getInt("KEY5");
            Log.i("qsd", untilid + "传递过来NoSubFragment" + classid);
        }

        // initView must come before initData, because the response callbacks use unitWordList,
        // noSubAdapter and pullToRefreshLayout. setAdapter and onClick also need the views and
        // adapter that initView creates.
        initView(view);
        initData(isrefresh);
        setAdapter();
        onClick();
    }

    /**
     * Serialises classId, unitId, pageIndex, userPhone and token into one JSON string sent as the
     * form field paramStr, and posts it asynchronously. Example: a pull-up from page 2 sends
     * pageIndex 3. If that call fails, pageindex goes back to 2, so the next pull-up asks for page
     * 3 again.
     */
    private void initData(final boolean isrefresh) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("classId", classid);
        map.put("unitId", untilid);
        map.put("pageIndex", pageindex);
        map.put("userPhone", phone);
        map.put("token", token);
        Log.i("qsd", classid + "=" + untilid);
        // A new OkHttpClient is built for every request.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder().url(UrlString.URL + UrlString.words.getUnitWordList)
                .post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        pullToRefreshLayout.finishRefresh();
                        pullToRefreshLayout.finishLoadMore();
                        dialog.dismiss();
                        // Only a load-more moved the page forward, so only a load-more is undone.
                        // A failed refresh leaves pageindex at 1.
                        if (!isrefresh) {
                            pageindex = pageindex - 1;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read and parsed on OkHttp's background thread. Only the list
                // and view updates are posted to the UI thread.
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // getString throws JSONException when code, message or data is absent. The
                    // catch then closes the dialog and the refresh indicators.
                    String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    Log.i("qsd", "数据NoSub" + data);
                    // Code "200" carries a page of words in data, "106" means there are no more
                    // pages, and any other code shows the server's message.
                    if (code.equals("200")) {
                        final AllWordsBean wordsBean = new Gson().fromJson(data, AllWordsBean.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is shared with the adapter by reference, so it is
                                // cleared and filled here on the UI thread, right before the
                                // notify. A refresh with no new data never empties it.
                                if (isrefresh){
                                    unitWordList.clear();
                                }
                                unitWordList.addAll(wordsBean.getUnitWordList());
                                noSubAdapter.setList(unitWordList);
                                noSubAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                            }
                        });

                    } else if (code.equals("106")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(activity, "已加载全部", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "服务器异常", Toast.LENGTH_SHORT).show();
                            pullToRefreshLayout.finishRefresh();
                            pullToRefreshLayout.finishLoadMore();
                            dialog.dismiss();
                            if (!isrefresh) {
                                pageindex = pageindex - 1;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Vertical, non-reversed list. It needs initView first, because recyclerView and noSubAdapter
     * are assigned there.
     */
    private void setAdapter() {
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(noSubAdapter);
    }

    private void onClick() {
        //上下拉监听
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                isrefresh = true;
                pageindex = 1;
                initData(isrefresh);
            }

            @Override
            public void loadMore() {
                pageindex = pageindex + 1;
                isrefresh = false;
                initData(isrefresh);
            }
        });
        //点击item进入详情
        noSubAdapter.setOnItemClickListener(new NoSubAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, String tag) {
                id = Integer.parseInt(tag);
                int payType = unitWordList.get(id).getpayType();
                // payType 0 goes through the free-use confirm dialog and the freeWord request. Any
                // other value opens WordsActivity at once with the word's fields.
                if (payType == 0) {
                    CustomDialogSearch.Builder builder = new CustomDialogSearch.Builder(activity)
                            .setTitle("确认学习")
                            .setMessage("您还有" + freeCount + "次免费学习机会");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The id field is read when the button is pressed, not when the dialog
                            // opened. Searchword keeps the word it points to for its callback.
                            String wordid = unitWordList.get(id).getId();
                            Searchword(classid, wordid, phone, token);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    // Builds the same extras that Searchword sends, except that "allsub" carries
                    // this fragment's int paytype and there are no unit, class, collection type or
                    // index extras.
                    Intent intent = new Intent(activity, WordsActivity.class);
                    String phonogram = unitWordList.get(id).getPhonogram();
                    String associate = unitWordList.get(id).getAssociate();
                    String split = unitWordList.get(id).getSplit();
                    String word = unitWordList.get(id).getWord();
                    String word_id = unitWordList.get(id).getId();
                    String word_explain = unitWordList.get(id).getWord_explain();
                    String img_id = unitWordList.get(id).getImg_id();
                    intent.putExtra("phonogram", phonogram);
                    intent.putExtra("word", word);
                    intent.putExtra("word_explain", word_explain);
                    intent.putExtra("img_id", img_id);
                    intent.putExtra("split", split);
                    intent.putExtra("associate", associate);
                    intent.putExtra("allsub", paytype);
                    Log.i("qsd", "点击单词" + id + phonogram + associate + split);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts classId, wordId, userPhone and token as the JSON paramStr to the freeWord endpoint.
     * Code "200" grants the use and returns a new free count, "105" means no free uses remain, and
     * any other code shows the server message.
     */
    private void Searchword(String classid, String wordid, String phone, String token) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("classId", classid);
        map.put("wordId", wordid);
        map.put("userPhone", phone);
        map.put("token", token);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder().url(UrlString.URL + UrlString.words.freeWord)
                .post(requestBody).build();
        final AllWordsBean.UnitWordListBean bean = unitWordList.get(id);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                Log.i("qsd", "chadanci" + responseText);
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    if (code.equals("200")) {
                        SearchBean searchBean = new Gson().fromJson(data, SearchBean.class);
                        // The new count is also saved through SharedpreferencesUtils before the
                        // activity starts, and the next confirm dialog shows it.
                        freeCount = searchBean.getFreeCount();
                        Intent intent = new Intent(activity, WordsActivity.class);
                        String phonogram = bean.getPhonogram();
                        String associate = bean.getAssociate();
                        String split = bean.getSplit();
                        String word = bean.getWord();
                        String word_explain = bean.getWord_explain();
                        String img_id = bean.getImg_id();
                        intent.putExtra("phonogram", phonogram);
                        intent.putExtra("word", word);
                        intent.putExtra("word_explain", word_explain);
                        intent.putExtra("img_id", img_id);
                        intent.putExtra("split", split);
                        intent.putExtra("associate", associate);
                        intent.putExtra("unit_id", "123");
                        intent.putExtra("class_id", "123");
                        //查单词点击类型2
                        intent.putExtra("collectionType", 2);
                        // Here "allsub" is the string "0", while the paid path puts an int, so the
                        // receiver sees different extra types from the two paths.
                        intent.putExtra("allsub", "0");
                        intent.putExtra("Index", 1);
                        SharedpreferencesUtils.Savefreecount(activity,freeCount);
                        Log.i("qsd", "点击单词" + id + phonogram + associate + split);
                        startActivity(intent);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Resets to a full reload of page 1 so the list reflects the used
                                // free word; isrefresh true makes the response replace the list.
                                isrefresh = true;
                                pageindex = 1;
                                initData(isrefresh);
                                Message message = new Message();
                                message.what = 1;
                                // Sends what=1 to SubFragment's static handler so that screen
                                // reloads too; with no SubFragment shown yet it is ignored.
                                SubFragment.refresh.sendMessage(message);
                            }
                        });
                    } else if (code.equals("105")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "免费次数已用完，请前去订阅本学期所有单词", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "错误信息" + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * A fresh list and adapter are made each time the view is created, and the adapter holds this
     * same list. setList in the callbacks passes the same instance again.
     */
    private void initView(View view) {
        unitWordList = new ArrayList<>();
        pullToRefreshLayout = view.findViewById(R.id.wordsdetail_pull_view);
        recyclerView = view.findViewById(R.id.nosub_recy);
        noSubAdapter = new NoSubAdapter(activity, unitWordList);
    }
}
