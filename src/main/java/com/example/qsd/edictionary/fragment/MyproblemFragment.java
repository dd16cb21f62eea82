/*
 * Shows the user's own questions as a paged list with pull-to-refresh and load-more, and routes
 * the ask button by login state. onViewCreated reads phone, token and the linked qq, wx and wb
 * values from SearchDB, builds the views and adapter, then fetches page 1. initData posts the page
 * number with phone and token, appends the returned questions to a list the adapter shares, and
 * switches between that list and an empty view on the UI thread. All state sits in static fields,
 * so the static initData and the public refresh Handler can reload from outside once a view
 * exists, and pageIndex is the paging cursor that refresh, loadMore, failures and onDestroy move.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.activitys.BindingActivity;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.QuestionDetailActivity;
import com.example.qsd.edictionary.activitys.QuestionsActivity;
import com.example.qsd.edictionary.adapter.ProblemAdapter;
import com.example.qsd.edictionary.adapter.QuesListBean;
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

public class MyproblemFragment extends Fragment {
    /**
     * These fields are static, so they are shared by every instance and outlive the fragment until
     * they are overwritten by the next onViewCreated.
     */
    static TextView textView;
    static ProblemAdapter problemAdapter;
    static RelativeLayout wuwenti;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    /**
     * Page sent by the next initData call. It is 1-based, set to 1 by refresh, by the Handler and
     * by onDestroy, and raised by loadMore.
     */
    static int pageIndex = 1;
    static ImageView imageView;
    static Activity activity;
    static String message;
    static String qq;
    static String wx;
    static String wb;
    static String phone;
    static String token;
    static PullToRefreshLayout pullToRefreshLayout;
    static AlertDialog dialog;
    /**
     * Backing list handed to ProblemAdapter. Each successful page is appended to it, and a refresh
     * clears it before page 1 is fetched again.
     */
    static List<QuesListBean.QuestionListBean> listBeen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myproblem, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept statically so the network callbacks and the static methods can post to the UI
        // thread and show toasts.
        activity = getActivity();
        dialog = MyDialogUtil.getDialog(getActivity(), View.inflate(getActivity(), R.layout.progress_dialog, null), Gravity.CENTER);
        phone = SearchDB.createPh(getActivity(), "phone");
        token = SearchDB.getToken(getActivity(), "token");
        wx = SearchDB.getassociatedWx(activity, "wx");
        qq = SearchDB.getassociatedQq(activity, "qq");
        wb = SearchDB.getassociatedWb(activity, "wb");
        // Order matters: initView creates the list and adapter, which setAdapter attaches and
        // initClick uses. initData's UI updates run later on the UI thread, after all three have
        // finished.
        initView(view);
        initData();
        setAdapter();
        initClick();
    }

    /**
     * Static so the refresh Handler can call it, and it assumes onViewCreated has already set
     * every field it touches. Every outcome dismisses the progress dialog shown here and stops
     * both pull indicators.
     */
    static void initData() {
        dialog.show();
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("phone_num", phone);
        map.put("token", token);
        map.put("pageIndex", pageIndex);
        OkHttpClient okHttpClient = new OkHttpClient();
        // The server takes a single form field, paramStr, holding the map as JSON, for example
        // phone_num, token and pageIndex 2 for the second page.
        RequestBody requestBody = new FormBody.Builder().add("paramStr", gson.toJson(map)).build();
        Request request = new Request.Builder().url(UrlString.URL + UrlString.V3Url.questionList).post(requestBody).build();
        // OkHttp runs these callbacks on a background thread, so each view change is posted with
        // runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed loadMore steps the counter it advanced back, so the next loadMore asks
                // for the same page again.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        dialog.dismiss();
                        pullToRefreshLayout.finishRefresh();
                        pullToRefreshLayout.finishLoadMore();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as text whatever the HTTP status is, and a body that is not
                // JSON ends in the JSONException branch.
                String s = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // code and message are read as strings; getString throws JSONException when a
                    // key is missing, and the catch below closes the dialog and indicators then.
                    String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    Log.i("qsd", "我的提问" + data + code);
                    // Codes are compared as strings: "200" carries a page, "106" means no
                    // questions, and any other code shows the server's message.
                    if (code.equals("200")) {
                        final QuesListBean questionListBean = gson.fromJson(data, QuesListBean.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list the adapter holds is changed here, on the UI thread.
                                listBeen.addAll(questionListBean.getQuestionList());
                                imageView.setVisibility(View.GONE);
                                wuwenti.setVisibility(View.GONE);
                                pullToRefreshLayout.setVisibility(View.VISIBLE);
                                problemAdapter.setList(listBeen);
                                problemAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                            }
                        });
                    } else if (code.equals("106")) {
                        // No (more) questions: on later pages everything is loaded, on the first page show the empty view
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On this path pageIndex is left as loadMore set it.
                                if (pageIndex > 1) {
                                    Toast.makeText(activity, "已加载全部", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    pullToRefreshLayout.finishRefresh();
                                    pullToRefreshLayout.finishLoadMore();
                                } else {
                                    imageView.setVisibility(View.VISIBLE);
                                    wuwenti.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                    pullToRefreshLayout.finishRefresh();
                                    pullToRefreshLayout.finishLoadMore();
                                }
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // message is the static field filled from this same response
                                // before the branch.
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
                            // This is the same step back as in onFailure. For example, a loadMore
                            // that raised pageIndex from 2 to 3 and got bad JSON returns it to 2,
                            // and page 1 is never lowered to 0.
                            if (pageIndex > 1) {
                                pageIndex--;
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
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                // The tag the adapter reports for the tapped row goes to the detail screen under
                // the HuidaId extra.
                intent.putExtra("HuidaId", tag);
                startActivity(intent);
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing uses the values read in onViewCreated. With no token and no linked qq,
                // wx or wb, it opens login and then calls APPManager.finishAllActivity. With no
                // phone but a linked account, for example wx set, it opens binding. Every other
                // case, including a token with neither a phone nor a linked account, opens the
                // question screen.
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(wb)) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    APPManager.finishAllActivity();
                } else if (TextUtils.isEmpty(phone) && (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(wx) || !TextUtils.isEmpty(wb))) {
                    Intent intent = new Intent(activity, BindingActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, QuestionsActivity.class);
                    startActivity(intent);
                }
            }
        });
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The list is cleared and the adapter notified before the fetch, so old rows
                // disappear while page 1 loads.
                pageIndex = 1;
                listBeen.clear();
                problemAdapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void loadMore() {
                // The counter is raised before the request, so after pages 1 and 2 a loadMore asks
                // for 3, and a failure puts it back to 2.
                pageIndex++;
                initData();
            }
        });
    }

    private void setAdapter() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(problemAdapter);
    }

    private void initView(View view) {
        textView = view.findViewById(R.id.text_wenti2);
        // Each view creation builds a fresh list, and the new adapter wraps that same list, so
        // appends in initData reach it directly.
        listBeen = new ArrayList<>();
        recyclerView = view.findViewById(R.id.MyproblemFragment_recy);
        imageView = view.findViewById(R.id.wuwenti);
        wuwenti = view.findViewById(R.id.wuwenti_text);
        pullToRefreshLayout = view.findViewById(R.id.MyproblemFragment_pull_view);
        problemAdapter = new ProblemAdapter(getActivity(), listBeen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pageIndex is static and would otherwise keep its last value, so the next instance would
        // start from a later page instead of page 1.
        pageIndex = 1;
    }

    // Message 1 reloads the list from the first page
    public static Handler refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what value other than 1 is ignored.
            int what = msg.what;
            switch (what) {
                case 1:
                    // These are the same steps as a pull refresh, and they need onViewCreated to
                    // have run so that listBeen and problemAdapter exist.
                    pageIndex = 1;
                    listBeen.clear();
                    problemAdapter.notifyDataSetChanged();
                    initData();
                    break;
            }
        }
    };
}
