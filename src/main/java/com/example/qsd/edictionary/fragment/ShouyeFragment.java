/*
 * Loads and shows the home tab. onViewCreated reads the stored phone and token and builds the
 * loading dialog, then initView creates a MemoryAdapter over empty lists before initData posts the
 * phone and token to the banner endpoint. A 200 reply's data is parsed into MemoryUpBean and
 * handed to the adapter on the UI thread, which also attaches it; 103 calls LoginActivity.expired,
 * other codes show the server message, and a network failure shows a toast. A course row opens
 * SureMoneyActivity with that course's id, and the message icon opens MessageActivityThree.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.MessageActivityThree;
import com.example.qsd.edictionary.activitys.SureMoneyActivity;
import com.example.qsd.edictionary.adapter.MemoryAdapter;
import com.example.qsd.edictionary.bean.MemoryUpBean;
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
 * The home tab: MemoryAdapter's header (banner, shortcuts, dynamic images) and the memory courses.
 * The static handler reloads the last created home tab after a payment.
 */
public class ShouyeFragment extends Fragment {
    /**
     * Set in onViewCreated and read only by refresh; the most recently created home tab replaces
     * any earlier one.
     */
    static ShouyeFragment shouyeFragment;
    private RecyclerView recyclerView;
    private ImageView message;
    private MemoryAdapter memoryAdapter;
    /**
     * Starts as the empty list given to the adapter and is replaced by each successful load, so a
     * row click indexes the list currently shown.
     */
    private List<MemoryUpBean.IndexMemoryBean> indexMemory;
    private Activity activity;
    private String phone, token;
    /**
     * A field rather than a local so the UI-thread Runnable can read the message set on the
     * network thread.
     */
    private String errorMessage;
    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shouye, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // From here on, refresh reloads this instance.
        shouyeFragment = this;
        // Built before initData, which shows it straight away.
        dialog = MyDialogUtil.getDialog(activity, View.inflate(activity, R.layout.progress_dialog, null), Gravity.CENTER);
        // Phone and token must be read before initData, which sends both with the request.
        phone = SearchDB.createPh(activity, "phone");
        token = SearchDB.getToken(activity, "token");
        initView(view);
        initData();
    }

    private void initView(View view) {
        indexMemory = new ArrayList<>();
        recyclerView = view.findViewById(R.id.shouye_recy);
        message = view.findViewById(R.id.shouye_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The header binds the first dynamic image, so the adapter is attached only once the home
        // data has arrived.
        memoryAdapter = new MemoryAdapter(activity, indexMemory, new ArrayList<MemoryUpBean.IndexDynamicBean>(),
                new ArrayList<MemoryUpBean.IndexImagesBean>());
        memoryAdapter.setOnItemClickListener(new MemoryAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // The tag is the row's index in indexMemory.
                Intent intent = new Intent(activity, SureMoneyActivity.class);
                // A tag of "2" opens the course at indexMemory.get(2).
                intent.putExtra("ID", indexMemory.get(Integer.parseInt(data)).getId());
                // payType is always 1 from this screen.
                intent.putExtra("payType", 1);
                startActivity(intent);
            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MessageActivityThree.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // onFailure and each code branch dismiss it on the UI thread.
        dialog.show();
        Gson gson = new Gson();
        // Gson turns the map into one JSON string, sent as the single form field paramStr and
        // shaped like {"userPhone":…,"token":…}; a HashMap does not fix the key order.
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", phone);
        map.put("token", token);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.memory.banner)
                .post(requestBody)
                .build();
        // OkHttp runs these callbacks off the main thread, so every view and toast change goes
        // through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(activity, "检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; the whole reply is kept as a string for logging
                // and parsing.
                String json = response.body().string();
                Log.i("qsd", "首页" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws JSONException when code or message is missing, which skips
                    // every branch below.
                    String code = jsonObject.getString("code");
                    errorMessage = jsonObject.getString("message");
                    // The code is compared as text: "200" loads the data, "103" goes to
                    // LoginActivity.expired, and anything else shows the server message.
                    if (code.equals("200")) {
                        Gson gson = new Gson();
                        // Final so the Runnable can capture it; the data value is taken as a
                        // string and parsed by Gson.
                        final MemoryUpBean memoryUpBean = gson.fromJson(jsonObject.getString("data"), MemoryUpBean.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // Reassigning the field keeps the row click handler in step with
                                // the rows now bound.
                                indexMemory = memoryUpBean.getIndexMemory();
                                memoryAdapter.setList(indexMemory, memoryUpBean.getIndexDynamic(), memoryUpBean.getIndexImages());
                                // Attached on the first success only; a later reload through
                                // refresh updates the already attached adapter through setList.
                                if (recyclerView.getAdapter() == null) {
                                    recyclerView.setAdapter(memoryAdapter);
                                }
                            }
                        });
                    } else if (code.equals("103")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                LoginActivity.expired(activity);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged here.
                    e.printStackTrace();
                }
            }
        });
    }

    //支付成功后刷新首页：what 1 记忆课程，what 2 课程
    public static Handler refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both codes run the same reload; any other what value is ignored.
            switch (msg.what) {
                case 1:
                case 2:
                    // Null until a home tab view has been created, in which case the message is
                    // dropped.
                    if (shouyeFragment != null) {
                        shouyeFragment.initData();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
