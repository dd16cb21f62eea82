/*
 * Receives the WeChat pay SDK's result for a payment, has the app's server confirm the order, then
 * tells the home screen to refresh. onCreate reads the user's stored phone, token, trade number
 * and pay type from SearchDB and then passes the launching intent to the SDK, which calls back
 * onResp or onReq. onNewIntent does the same for intents that reach the running activity. For a
 * pay response other than a cancel, postData sends the order to the server. A server code of "200"
 * sends a message to ShouyeFragment.refresh, picked by paytype, and shows a success toast.
 */
package com.example.qsd.edictionary.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.qsd.edictionary.fragment.ShouyeFragment;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.SearchDB;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "qsd";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These values are read before the SDK gets the intent because onResp and postData use
        // them.
        userID =SearchDB.createUserID(this,"userId");
        paytype = SearchDB. gettype(this,0);
        token = SearchDB.getToken(this,"token");
        phone = SearchDB.createPh(this,"phone");
        out_trade_no=SearchDB.out_trade_no(this,"out_trade_no");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This keeps getIntent returning the newest intent rather than the one that first started
        // the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    private String transaction_id = null;
    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are acted on, but every response reaches the finish below.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            // Both success (0) and any failure code other than -2 go to server verification, so
            // the server's answer, not the client code, decides the result shown.
            if(resp.errCode == 0){
                //充值成功
               postData( userID,out_trade_no);
            }else if(resp.errCode == -2){
                //用户取消
                Toast.makeText(WXPayEntryActivity.this,"取消付款",Toast.LENGTH_SHORT).show();

            }else {
                //充值失败
                postData( userID,out_trade_no);
            }
        }
        // The activity closes as soon as the request is queued, and the request carries on on
        // OkHttp's thread.
        finish();

    }

    @Override
    public void onReq(BaseReq baseReq) {

        // Requests from WeChat are only logged.
        int type = baseReq.getType();
        String transaction = baseReq.transaction;
        Log.i("qsd",transaction+"微信返回信息"+type);

    }

    private void postData(int userID, String out_trade_no) {
        final Gson gson = new Gson();
        // An example body is one form field, paramStr, holding JSON such as {"userPhone":…,
        // "token":…, "outTradeNo":…}.
        Map<String, Object> map1 = new HashMap<>();
        map1.put("userPhone", phone);
        map1.put("token", token);
        map1.put("outTradeNo", out_trade_no);
        final OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map1))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.Pay.wxyanqian)
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                final String res = response.body().string();
                Log.i("qsd", "经过服务器验证后是否成功" + res);
                try {
                    JSONObject jsob = new JSONObject(res);
                    // If "code" or "data" is missing, getString throws, and the catch below only
                    // prints the trace, so no toast appears.
                    String code = jsob.getString("code");
                    final String data = jsob.getString("data");
                    Log.i("qsd", code + "---" + data);
                    if (code.equals("200")) {
                        // The toast and the message to the fragment are posted to the main thread
                        // because this callback runs on an OkHttp worker thread.
                        WXPayEntryActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                //通知首页刷新

                                if (paytype == 0) {
                                    // A paytype of 0 sends what = 2, and any other value sends
                                    // what = 1, so the home screen can tell the two purchase kinds
                                    // apart.
                                    Message msg10011 = new Message();
                                    msg10011.what = 2;
                                    ShouyeFragment.refresh.sendMessage(msg10011);
                                } else {
                                    Message msg10010 = new Message();
                                    msg10010.what = 1;
                                    ShouyeFragment.refresh.sendMessage(msg10010);
                                }

                                Toast.makeText(WXPayEntryActivity.this,"订阅成功。",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        WXPayEntryActivity.this.runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(WXPayEntryActivity.this,"订阅失败，请重新订阅。",Toast.LENGTH_SHORT).show();
                            }
                        });
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * These are filled once in onCreate and are read later from the network callback.
     */
    private String phone,token,out_trade_no;
    private int userID;
    private int paytype;
}
