/*
 * Shows a paged list of questions in a pull-to-refresh RecyclerView, loads it from the question
 * list endpoint, and opens QuestionDetailActivity on tap. All list state is kept in static fields,
 * so the static initdata and the static Handler refresh can reload the list from outside the
 * fragment. onViewCreated fills those statics (activity, dialog, views, list and adapter) before
 * the first request, so initdata and the Handler work only after a view has been created. A
 * pull-down clears the list and asks for page 1, a pull-up raises pageIndex and appends, and a
 * failure steps the page back but never below 1.
 */
package com.example.qsd.edictionary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.activitys.QuestionDetailActivity;
import com.example.qsd.edictionary.adapter.ProblemAdapter;
import com.example.qsd.edictionary.adapter.QuesListBean;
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

public class ProblemFragment extends Fragment {


    /**
     * The list shared by reference with problemAdapter. Each initView replaces it together with
     * the adapter.
     */
    static List<QuesListBean.QuestionListBean> listBeen;
    static ProblemAdapter problemAdapter;
    private LinearLayoutManager linearLayoutManager;
    static RecyclerView recyclerView;
    static PullToRefreshLayout pullToRefreshLayout;
    /**
     * 1-based page, static so its value outlives an instance; onDestroy and the Handler reset it
     * to 1.
     */
    static int pageIndex = 1;
    static String message;
    static String token;
    static String phone;
    /**
     * Rebuilt in each onViewCreated and shown at the start of every initdata call, including
     * pull-to-refresh and Handler reloads.
     */
    static AlertDialog dialog;
    /**
     * Used by the callbacks to post UI work to the main thread; set in onViewCreated.
     */
    static Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_problem, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Statics are assigned first, then initView creates the list and adapter that initdata's
        // callbacks, setAdapter and initClick all use.
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        dialog = MyDialogUtil.getDialog(getActivity(), View.inflate(getActivity(), R.layout.progress_dialog, null), Gravity.CENTER);
        phone = SearchDB.createPh(getActivity(), "phone");
        token = SearchDB.getToken(getActivity(), "token");
        initView(view);
        initdata();
        setAdapter();
        initClick();
    }

    /**
     * Posts only pageIndex as the JSON paramStr, asynchronously. Example: a failed load of page 3
     * sets pageIndex back to 2, and a failed load of page 1 leaves it at 1.
     */
    static void initdata() {
        dialog.show();
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder().url(UrlString.URL + UrlString.V3Url.questionList)
                .post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        // The guard keeps the page at 1 or more, so a failed first load does not
                        // drop it to 0.
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                        }
                        pullToRefreshLayout.finishLoadMore();
                        pullToRefreshLayout.finishRefresh();
                        dialog.dismiss();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // getString throws JSONException when code, message or data is missing. The catch
                // closes the dialog and indicators and steps a load-more's page back.
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    final String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    final String data = jsonObject.getString("data");
                    Log.i("qsd", "页数"+pageIndex + "热门回答" + data);
                    // "200" appends a page, "106" means there are no more pages, and any other
                    // code shows the server message.
                    if (code.equals("200")) {
                        final QuesListBean questionListBean = new Gson().fromJson(data, QuesListBean.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Appended on the UI thread, as the adapter holds the same list.
                                listBeen.addAll(questionListBean.getQuestionList());
                                problemAdapter.setList(listBeen);
                                problemAdapter.notifyDataSetChanged();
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
                                dialog.dismiss();
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "服务器异常", Toast.LENGTH_SHORT).show();
                            if (pageIndex > 1) {
                                pageIndex = pageIndex - 1;
                            }
                            dialog.dismiss();
                            pullToRefreshLayout.finishRefresh();
                            pullToRefreshLayout.finishLoadMore();
                        }
                    });
                }
            }
        });
    }

    private void initClick() {
        problemAdapter.setOnItemClickListener(new ProblemAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, String tag) {
                // The adapter tag is passed on unchanged as the "HuidaId" extra.
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("HuidaId", tag);
                startActivity(intent);
            }
        });
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The list is emptied and redrawn before page 1 is requested, so it stays blank
                // until the response arrives or fails.
                listBeen.clear();
                problemAdapter.notifyDataSetChanged();
                pageIndex = 1;
                initdata();
            }

            @Override
            public void loadMore() {
                // Raised before initdata so the request asks for the next page; a failure lowers
                // it again.
                pageIndex = pageIndex + 1;
                initdata();
            }
        });
    }

    /**
     * Needs initView first, because recyclerView and problemAdapter are assigned there.
     */
    private void setAdapter() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(problemAdapter);
    }

    /**
     * Each view creation replaces the static list and adapter, so the Handler and callbacks always
     * work on the newest ones.
     */
    private void initView(View view) {
        listBeen = new ArrayList<>();
        recyclerView = view.findViewById(R.id.ProblemFragment_recy);
        pullToRefreshLayout = view.findViewById(R.id.ProblemFragment_pull_view);
        problemAdapter = new ProblemAdapter(getActivity(), listBeen);
    }
    /**
     * Only what == 2 is handled; it does the same reset as a pull-down and then reloads. It uses
     * listBeen, problemAdapter and the other statics, so it depends on onViewCreated having run at
     * least once.
     */
    public static Handler refresh = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 2:
                    pageIndex = 1;
                    listBeen.clear();
                    problemAdapter.notifyDataSetChanged();
                    ProblemFragment.initdata();
                    break;
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        pageIndex = 1;
    }
}
