package com.example.qsd.edictionary.activitys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.SearchDB;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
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
 * Binds a phone and password to the QQ, WeChat or Weibo account held in the "useInfo" store.
 * On success the phone, token and user id are stored and the screen closes.
 */
public class BindingActivity extends AppCompatActivity {

    private ImageView left;
    private EditText phoneEdit, passwordEdit;
    private Button binding;
    private String phone;
    private String message;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        setContentView(R.layout.activity_binding);
        left = findViewById(R.id.left_re);
        phoneEdit = findViewById(R.id.binding_phone);
        passwordEdit = findViewById(R.id.binding_password);
        binding = findViewById(R.id.binding_btn);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(BindingActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(BindingActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    initData(password);
                }
            }
        });
    }

    private void initData(String password) {
        dialog.show();
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("associatedWx", SearchDB.getassociatedWx(this, "wx"));
        map.put("associatedQq", SearchDB.getassociatedQq(this, "qq"));
        map.put("associatedWb", SearchDB.getassociatedWb(this, "wb"));
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.login.sjbinding)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(BindingActivity.this, "检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("qsd", "绑定" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    if (code.equals("200")) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        final String token = data.getString("token");
                        final int userId = data.getInt("userId");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                SharedPreferences.Editor edit = getSharedPreferences("useInfo", MODE_PRIVATE).edit();
                                edit.putString("phone", phone);
                                edit.putString("token", token);
                                edit.putInt("userID", userId);
                                edit.commit();
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(BindingActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
