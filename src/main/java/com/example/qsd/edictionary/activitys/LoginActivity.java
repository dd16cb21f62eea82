/*
 * Logs in by posting phone and password as JSON in one "paramStr" form field to the path that
 * path() returns. The click handler checks both fields and saves the phone in a field, because the
 * network callback writes it to the store later. OkHttp's reply arrives on a background thread.
 * Code "200" yields token, userId and the user's JSON, and the UI thread then writes them and
 * hands over to loggedIn. Any other code shows the server's message. The path(), putParams and
 * loggedIn hooks let a subclass reuse the whole flow.
 */
package com.example.qsd.edictionary.activitys;

import android.app.Activity;
import android.content.Intent;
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

import com.example.qsd.edictionary.MainActivity;
import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.UserinfoBean;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.APPManager;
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
 * Logs in with phone and password. On success the user's fields go into the "useInfo" store,
 * under the keys SearchDB reads, and the home screen opens.
 */
public class LoginActivity extends AppCompatActivity {

    private ImageView left;
    private EditText phoneEdit, passwordEdit;
    private Button login;
    /**
     * Set on every login click and read again in the success callback, so the stored phone is the
     * one that was sent.
     */
    private String phone;
    /**
     * Written on OkHttp's thread and read inside the UI-thread runnable that shows it.
     */
    private String message;
    /**
     * Shown when the request starts and dismissed in each failure, success or error-code branch.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before setContentView from the progress layout, centred, so initData can show it
        // at once.
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        setContentView(R.layout.activity_login);
        left = findViewById(R.id.left_re);
        phoneEdit = findViewById(R.id.login_phone);
        passwordEdit = findViewById(R.id.login_password);
        login = findViewById(R.id.login_btn);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty: "  " becomes "" and the
                // phone prompt appears instead of a request.
                phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The password goes straight into the request and is never kept in a field.
                    initData(password);
                }
            }
        });
    }

    /**
     * Sends the login request and handles the reply; the caller has already checked that phone and
     * password are non-empty.
     */
    private void initData(String password) {
        dialog.show();
        Gson gson = new Gson();
        // Gson turns this map into the JSON text of "paramStr", e.g. {"phone":"…","password":"…"}
        // plus whatever putParams adds.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        // Called after phone and password are put, so a subclass can add keys, and HashMap.put
        // would replace either of those two if it reused the key.
        putParams(map);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + path())
                .post(requestBody)
                .build();
        // enqueue returns at once; both callbacks run off the UI thread, which is why every view
        // and dialog change is posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(LoginActivity.this, "检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body in one pass; the body can be read only once.
                String json = response.body().string();
                Log.i("qsd", "登录" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // With Android's org.json, getString also accepts a numeric code and turns 200
                    // into "200", so the equals check works for either form.
                    String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    if (code.equals("200")) {
                        // Reading "data" as a string and parsing it again works whether the server
                        // sends a nested object or a string that holds JSON.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        final String token = data.getString("token");
                        final int userId = data.getInt("userId");
                        Gson gson = new Gson();
                        // The user object is turned into a UserBean here, on the callback thread,
                        // and captured as final for the runnable.
                        final UserinfoBean.UserBean user = gson.fromJson(data.getString("user"), UserinfoBean.UserBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // The editor is not committed here; loggedIn must call commit, or
                                // the phone, token and userID writes are lost.
                                SharedPreferences.Editor edit = getSharedPreferences("useInfo", MODE_PRIVATE).edit();
                                edit.putString("phone", phone);
                                edit.putString("token", token);
                                edit.putInt("userID", userId);
                                loggedIn(edit, user);
                            }
                        });
                    } else {
                        // Every code other than "200", 103 included, only shows the server's
                        // message; the expired-login path is not taken on this screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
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

    /** A login that has expired (code 103): clears the store, closes every screen and opens login. */
    public static void expired(Activity activity) {
        // The store is cleared first, so the screens that are finished and the new login screen
        // find no stale token.
        SearchDB.clearDb(activity.getSharedPreferences("useInfo", MODE_PRIVATE));
        Toast.makeText(activity, "登陆已过期，请重新登陆", Toast.LENGTH_SHORT).show();
        APPManager.finishAllActivity();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /** The request's path; BindingActivity binds the phone instead. */
    protected String path() {
        // Appended to UrlString.URL to form the request address.
        return UrlString.login.login;
    }

    /** Parameters sent beside the phone and password. */
    protected void putParams(Map<String, Object> map) {
    }

    /** Stores the rest of the user's fields and opens the home screen. */
    protected void loggedIn(SharedPreferences.Editor edit, UserinfoBean.UserBean user) {
        edit.putString("nickName", user.getNickName());
        edit.putString("headImageurl", user.getHeadImg());
        // 1 is male, as UserinfoActivity writes it.
        edit.putInt("genter", "1".equals(user.getGenter()) ? 1 : 0);
        // The preferences editor has putFloat but no double, so the value from getPoints is
        // narrowed to a float.
        edit.putFloat("points", (float) user.getPoints());
        edit.putInt("freeCount", user.getFreeCount());
        // A missing WeChat or QQ link is stored as "" rather than null, so readers get an empty
        // string.
        edit.putString("wx", user.getAssociatedWx() == null ? "" : user.getAssociatedWx());
        edit.putString("qq", user.getAssociatedQq() == null ? "" : user.getAssociatedQq());
        // commit writes synchronously, so MainActivity, started next, reads the new values.
        edit.commit();
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes login from the back stack, so back from the home screen does not
        // return here.
        finish();
    }
}
