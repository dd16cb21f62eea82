/*
 * Lists the units of one course. classId, className and payType are read from the intent, and
 * initData posts classId with the stored phone and token. Each "200" reply replaces the units and
 * overwrites payType with the server's value, which sets the subscribe button and which fragment a
 * tap opens. onRestart reloads, so a purchase made elsewhere shows on return. A unit tap hides the
 * list and pushes a fragment onto the back stack, and the back-stack listener shows the list again
 * once the stack is empty.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.adapter.UntilAdapter;
import com.example.qsd.edictionary.bean.UntilBean;
import com.example.qsd.edictionary.fragment.NoSubFragment;
import com.example.qsd.edictionary.fragment.SubFragment;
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
 * The units of one course (extras "classId", "className", "payType"). A unit's words show in the
 * fragment container over the hidden unit list: SubFragment for a subscribed course (payType 1),
 * NoSubFragment otherwise; back returns to the units.
 */
public class UntilActivity extends AppCompatActivity {

    private ImageView left;
    private TextView title;
    private Button sub;
    private RecyclerView recyclerView;
    private UntilAdapter untilAdapter;
    /**
     * Replaced on each successful load and passed to the adapter with setList.
     */
    List<UntilBean.UnitListBean> unitList;
    private LinearLayoutManager linearLayoutManager;
    private String phone;
    private String token;
    private String classId;
    private String className;
    /**
     * Starts from the intent and is overwritten by each reply; the unit click reads it at tap
     * time, so after a reload a subscribed course opens SubFragment.
     */
    private int payType;
    private String message;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        phone= SearchDB.createPh(this,"phone");
        token=SearchDB.getToken(this,"token");
        Intent intent=getIntent();
        classId=intent.getStringExtra("classId");
        className=intent.getStringExtra("className");
        // Defaults to 0 when the extra is missing, so the course is treated as not subscribed
        // until the server says otherwise.
        payType=intent.getIntExtra("payType",0);
        setContentView(R.layout.activity_until);
        initView();
        initData();
        // Click listeners are attached after the request is queued; the reply is handled on the UI
        // thread only after onCreate has returned.
        initClick();
    }

    /** Back from a purchase, the course shows as the server now has it. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Each restart shows the dialog and reloads the units and payType from the server.
        initData();
    }

    private void initView() {
        unitList=new ArrayList<>();
        left=findViewById(R.id.left_re);
        title=findViewById(R.id.txt_title);
        sub=findViewById(R.id.until_sub);
        recyclerView=findViewById(R.id.until_recy);
        title.setText(className);
        // Only a course not yet subscribed offers the subscribe button.
        sub.setVisibility(payType==1?View.GONE:View.VISIBLE);
        untilAdapter=new UntilAdapter(this,unitList);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(untilAdapter);
    }

    private void initClick() {
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes a shown unit first, then the screen.
                onBackPressed();
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(UntilActivity.this,SureMoneyActivity.class);
                intent.putExtra("ID",classId);
                // Sends this course's classId as "ID" with payType 0; MemoryCourseActivity sends a
                // course id with payType 1.
                intent.putExtra("payType",0);
                startActivity(intent);
            }
        });
        untilAdapter.setOnItemClickListener(new UntilAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, String untilId) {
                // The fragment gets the unit id, class id, phone, token and current payType as its
                // arguments.
                Fragment fragment;
                if (payType==1){
                    fragment=SubFragment.newInstance(untilId,classId,phone,token,payType);
                }else {
                    fragment=NoSubFragment.newInstance(untilId,classId,phone,token,payType);
                }
                // The list is hidden so only the unit's fragment shows; the back-stack listener
                // shows it again.
                recyclerView.setVisibility(View.GONE);
                // addToBackStack makes back pop the fragment instead of closing the activity, and
                // replace keeps one fragment in the container.
                getSupportFragmentManager().beginTransaction().replace(R.id.until_fragment,fragment).addToBackStack(null).commit();
            }
        });
        // Registered once in onCreate; it fires on every push and pop of the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The list shows only when the stack is empty: one unit opened gives a count of 1,
                // back brings it to 0 and the list returns.
                if (getSupportFragmentManager().getBackStackEntryCount()==0){
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData() {
        dialog.show();
        Gson gson=new Gson();
        Map<String,Object> map=new HashMap<>();
        // classId plus the session pair; a rejected token comes back as "103".
        map.put("classId",classId);
        map.put("userPhone",phone);
        map.put("token",token);
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("paramStr",gson.toJson(map))
                .build();
        Request request=new Request.Builder()
                .url(UrlString.URL + UrlString.words.getUnitList)
                .post(requestBody)
                .build();
        // Callbacks arrive on OkHttp's thread, so all view and field updates happen inside
        // runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(UntilActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json=response.body().string();
                Log.i("qsd","单元"+json);
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String code=jsonObject.getString("code");
                    message=jsonObject.getString("message");
                    String data=jsonObject.getString("data");
                    if (code.equals("200")){
                        // Parsed off the UI thread and captured as final for the runnable.
                        final UntilBean untilBean=new Gson().fromJson(data,UntilBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                unitList=untilBean.getUnitList();
                                untilAdapter.setList(unitList);
                                // The server's payType overrides the intent's; for example, after
                                // a purchase the reload returns 1, the button hides and the next
                                // tap opens SubFragment.
                                payType=untilBean.getPayType();
                                sub.setVisibility(payType==1?View.GONE:View.VISIBLE);
                            }
                        });
                    }else if (code.equals("103")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // The store is cleared, every screen closes and login opens.
                                LoginActivity.expired(UntilActivity.this);
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(UntilActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is only logged.
                    e.printStackTrace();
                }
            }
        });
    }
}
