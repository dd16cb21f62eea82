/*
 * Shows a purchase screen for a course or memory-palace subscription and lets the user pay with
 * Alipay or WeChat Pay. onCreate reads the item's ids and prices from the launching Intent and the
 * user's phone, id and token from SearchDB; initView then fills the views and wires two checkboxes
 * whose state is kept in the is and wx flags. The confirm button posts an order request. The
 * WeChat path hands a signed PayReq to the WeChat SDK, saves the order number and closes. The
 * Alipay path builds a URL-encoded order string, runs PayTask on a worker thread and routes the
 * result through mHandler to postData, which asks the server to verify the order before closing.
 */
package com.example.qsd.edictionary.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.bean.PayBean;
import com.example.qsd.edictionary.bean.WXbean;
import com.example.qsd.edictionary.costomProgressDialog.CustomDialogBack;
import com.example.qsd.edictionary.fragment.ShouyeFragment;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.PayResult;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.utils.SharedpreferencesUtils;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLEncoder;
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

public class RechargeMoneyActivity extends Activity {
    CheckBox zhifubao_check, weixin_check;
    /**
     * True while the Alipay box is checked; set only by that box's listener and cleared when the
     * WeChat box is checked.
     */
    boolean is = false;
    /**
     * True while the WeChat box is checked; the confirm button tests this flag before is, so
     * WeChat wins if both were ever true.
     */
    boolean wx = false;
    private ImageView left;
    private TextView title, count;
    private ImageView image;
    private TextView money, money2;
    PullToRefreshLayout p;
    private TextView invitenum; //已紧邀请几个人
    private TextView youhui;     //超惠以后差多少钱
    private TextView real_money;      //原价多少钱
    private Button sure;
    private RelativeLayout zhifubao, weixin;
    private int userID, inviteNum;     //userID:当前用户id  inviteNum:邀请人数
    String classId;          //课程id
    String memoryId;         //专项id
    WXbean wXbean;
    /**
     * Order number from the WeChat order response, also saved to shared preferences before the
     * WeChat request is sent.
     */
    String out_trade_no;     //微信支付本系统订单号
    PayBean payBean;
    /**
     * Filled by DownData2 with the raw Alipay order fields, then overwritten with their
     * URL-encoded forms; encode holds the joined order string passed to PayTask.
     */
    String app_id, biz_content, charset, method, notify_url, sign_type, timestamp, version, sign, encode, Out_trade_no;
    /**
     * Read from the Intent with default 0; 0 selects a course subscription, 1 a memory-palace one,
     * and it also picks the refresh message and the count label.
     */
    private int payType;
    private String discountAmount, inviteCount, imgUrl, oldPrice, newPrice, titlename;
    private int total_lessons;
    /**
     * Alipay order number returned by the order request in DownData2 and later sent by postData
     * for server verification.
     */
    String m, s, aliout_trade_no;
    /**
     * The what value of messages carrying an Alipay result map from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Progress dialog built in onCreate, shown by postData and dismissed in each of its outcomes.
     */
    private AlertDialog dialog;
    String phone;
    /**
     * Set in onCreate to classId or memoryId depending on payType; stays null for any other
     * payType.
     */
    String objectId;
    String token;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.i("qsd", msg.toString());
                    String resultInfo = payResult.getResult();//同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();//判断resultStatus 为“9000”则代表支付成功
                    Log.i("qsd", resultInfo + "---" + resultStatus + "---" + payResult.getResult() + "---" + payResult.getMemo());
                    // Both branches call postData with the same arguments and differ only in their
                    // log line, so the outcome the user sees depends on the server's verification
                    // rather than on the local status code.
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Log.i("qsd", "阿里支付" + aliout_trade_no + "==" + out_trade_no + "resultStatus" + resultStatus);
                        postData(phone, resultInfo, resultStatus, aliout_trade_no);
                    } else {
                        Log.i("qsd", "阿里支付" + aliout_trade_no + "==" + out_trade_no + "resultStatus" + resultStatus);
                        //判断resultStatus 为非“9000”则代表可能支付失败
                        postData(phone, resultInfo, resultStatus, aliout_trade_no);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sends userPhone, token and outTradeNo as JSON in the form field paramStr to the Alipay
     * verification endpoint. outTradeNo is read from the aliout_trade_no field, which mHandler
     * also passes as the last argument. resultInfo and resultStatus are not put into the request.
     * Every outcome dismisses the dialog and finishes the activity.
     */
    private void postData(final String phone, final String resultInfo, final String resultStatus, final String out_trade_no) {
        // The progress dialog stays up until the response arrives or the request fails.
        dialog.show();
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", phone);
        map.put("token", token);
        map.put("outTradeNo", aliout_trade_no);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder().add("paramStr", gson.toJson(map)).build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.Pay.aliyanqian)
                .post(requestBody)
                .build();
        // OkHttp delivers both callbacks on a background thread, so each UI step is wrapped in
        // runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(RechargeMoneyActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        // A network failure ends the screen rather than leaving the user on a page
                        // whose payment state is unknown.
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is held in a local string for logging and
                // parsing.
                final String string = response.body().string();
                Log.i("qsd", "经过服务器验证后是否成功" + phone + "===" + aliout_trade_no + string);
                final Gson gson = new Gson();
                // Unlike the order requests, this response is parsed as a whole into PayBean, and
                // its code is compared with "200" directly.
                final PayBean payBean = gson.fromJson(string, PayBean.class);
                String getcode = payBean.getcode();
                payBean.getmsg();
                String s = payBean.getpayType();
                Log.i("qsd", getcode + "---" + s);
                if (getcode.equals("200")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Tells the home fragment to refresh through its static refresh
                            // handler: what is 2 after a course purchase (payType 0) and 1 for any
                            // other payType.
                            if (payType == 0) {
                                Message message = new Message();
                                message.what = 2;
                                ShouyeFragment.refresh.sendMessage(message);
                            } else  {
                                Message message = new Message();
                                message.what = 1;
                                ShouyeFragment.refresh.sendMessage(message);
                            }
                            dialog.dismiss();
                            Toast.makeText(RechargeMoneyActivity.this, "订阅成功。", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(RechargeMoneyActivity.this, "订阅失败，请重新订阅。", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built first so it already exists when postData is triggered by a pay
        // result.
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        classId = getIntent().getStringExtra("classId");
        // A missing extra yields 0, so the screen falls back to the course branch and the unit
        // label.
        payType = getIntent().getIntExtra("payType", 0);
        memoryId = getIntent().getStringExtra("memoryId");
        discountAmount = getIntent().getStringExtra("discountAmount");
        inviteCount = getIntent().getStringExtra("inviteCount");
        titlename = getIntent().getStringExtra("titlename");
        imgUrl = getIntent().getStringExtra("imgUrl");
        oldPrice = getIntent().getStringExtra("oldPrice");
        newPrice = getIntent().getStringExtra("newPrice");
        // Defaults to 1 when the extra is absent, so the count line never shows an empty number.
        total_lessons = getIntent().getIntExtra("total_lessons", 1);
        userID = SearchDB.createUserID(this, "userId");
        phone = SearchDB.createPh(this, "phone");
        token = SearchDB.getToken(this, "token");
        //payType==0 课程订阅
        //payType==1 记忆宫殿订阅
        if (payType == 0) {
            objectId = classId;
        } else if (payType == 1) {
            objectId = memoryId;
        }
        Log.i("qsd", payType + "===" + objectId);
        // The layout must be set before initView, because its findViewById calls look up views in
        // this layout.
        setContentView(R.layout.activity_recharge_money);
        initView();
    }

    /**
     * Requests an Alipay order from the server, sending both ids and letting type tell the server
     * which one applies. On success it assembles the signed order string and starts the Alipay
     * SDK. On any error it only shows a toast and keeps the screen open for another try.
     */
    private void DownData2(final String phone, final int payType, final String classId, final String memoryId, String token) {
        Log.i("qsd", "memoryId" + memoryId + "classId" + classId + "payType" + payType);
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", phone);
        map.put("type", payType);
        map.put("classId", classId);
        map.put("memoryId", memoryId);
        map.put("token", token);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder().add("paramStr", gson.toJson(map)).build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.Pay.aliPay)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RechargeMoneyActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String s = response.body().string();
                Log.i("qsd", "zhifubao" + s);
                try {
                    // getString throws JSONException when code or data is missing, which lands in
                    // the catch block below.
                    JSONObject jsonObject = new JSONObject(s);
                    final String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    // Only code "200" parses data into payBean; the other paths return, so the
                    // order-string build below never runs on a failed response.
                    if (code.equals("200")) {
                        payBean = new Gson().fromJson(data, PayBean.class);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RechargeMoneyActivity.this, "系统错误请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RechargeMoneyActivity.this, "系统错误请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // Copies the server-signed order fields; the client adds no signature of its own
                // and only re-encodes what the server returned.
                app_id = payBean.getApp_id();
                biz_content = payBean.getBiz_content();
                charset = payBean.getCharset();
                method = payBean.getMethod();
                notify_url = payBean.getNotify_url();
                sign_type = payBean.getSign_type();
                timestamp = payBean.getTimestamp();
                version = payBean.getVersion();
                sign = payBean.getSign();
                aliout_trade_no = payBean.getOut_trade_no();
                Log.i("qsd", "订单信息" + sign + "=" + aliout_trade_no);
                // Each value is encoded in UTF-8 so that characters such as '&', '=' or the braces
                // in the biz_content JSON cannot split the key=value pairs.
                // UnsupportedEncodingException is an IOException, which the onResponse signature
                // allows.
                app_id = URLEncoder.encode(app_id, "UTF-8");
                biz_content = URLEncoder.encode(biz_content, "UTF-8");
                charset = URLEncoder.encode(charset, "UTF-8");
                method = URLEncoder.encode(method, "UTF-8");
                notify_url = URLEncoder.encode(notify_url, "UTF-8");
                sign_type = URLEncoder.encode(sign_type, "UTF-8");
                timestamp = URLEncoder.encode(timestamp, "UTF-8");
                version = URLEncoder.encode(version, "UTF-8");
                sign = URLEncoder.encode(sign, "UTF-8");
                // The keys go in a fixed order with sign last, for example
                // app_id=A&biz_content=B&...&version=V&sign=S, where each letter is an encoded
                // value.
                encode = "app_id=" + app_id + "&biz_content=" + biz_content + "&charset=" + charset + "&method=" + method + "&notify_url=" + notify_url
                        + "&sign_type=" + sign_type + "&timestamp=" + timestamp + "&version=" + version + "&sign=" + sign;
                Log.i("qsd", s);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks until the Alipay flow returns, so it runs on a new thread
                        // and posts its result map to mHandler instead of touching views directly.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(RechargeMoneyActivity.this);
                                // The second argument asks the SDK to show its own loading
                                // indicator while the payment is processed.
                                Map<String, String> result = alipay.payV2(encode, true);
                                Log.i("msp", result.toString());
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
            }
        });
    }

    /**
     * Requests a WeChat prepay order with the same paramStr payload as DownData2. It then builds
     * and sends a PayReq from the returned fields. This callback never receives the payment
     * result, so the screen closes right after the request is handed over.
     */
    private void DownData(final String phone, final int payType, final String classId, final String memoryId, String token) {
        Log.i("qsd", "memoryId" + memoryId);
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", phone);
        map.put("type", payType);
        map.put("classId", classId);
        map.put("memoryId", memoryId);
        map.put("token", token);

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder().add("paramStr", gson.toJson(map)).build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.Pay.wxPay)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("qsd", "是否请求2LoginActivity请求数据");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RechargeMoneyActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String s = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    Log.i("qsd", data);
                    if (code.equals("200")) {
                        wXbean = new Gson().fromJson(data, WXbean.class);
                        // The API object is registered with the app id before sendReq; the same id
                        // is set on req.appId below.
                        IWXAPI api = WXAPIFactory.createWXAPI(RechargeMoneyActivity.this, "YOUR_WECHAT_APP_ID");
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        Log.i("qsd", "商户号-" + wXbean.getPartnerId() + "预付订单" + wXbean.getPrepayId() + "字符穿" + wXbean.getNonceStr() + "支付签名" + wXbean.getSign());
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = wXbean.getPartnerId();
                        req.prepayId = wXbean.getPrepayId();
                        // A fixed package value that the WeChat SDK expects for app payments,
                        // unlike the other fields, which come from the server.
                        req.packageValue = "Sign=WXPay";//默认
                        req.nonceStr = wXbean.getNonceStr();
                        req.timeStamp = wXbean.getTimestamp();
                        req.sign = wXbean.getSign();
                        out_trade_no = wXbean.getout_trade_no();
                        // The order number and payType are written to shared preferences so they
                        // outlive this activity, which finishes immediately after sendReq.
                        SharedpreferencesUtils.Saveout_trade_no(RechargeMoneyActivity.this, out_trade_no);
                        SharedpreferencesUtils.Saveout_trade_type(RechargeMoneyActivity.this, payType);
                        api.sendReq(req);

                        // Only the success path finishes; on a bad code or unparsable JSON the
                        // screen stays open so the user can choose again.
                        finish();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RechargeMoneyActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RechargeMoneyActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds the views, fills them from the Intent extras, and wires the back icon, the two payment
     * checkboxes and the confirm button.
     */
    private void initView() {
        left = findViewById(R.id.left_re);
        image = findViewById(R.id.image_charge);
        invitenum = findViewById(R.id.study);
        money = findViewById(R.id.pay);
        money2 = findViewById(R.id.pay2);
        youhui = findViewById(R.id.discountPrice);
        real_money = findViewById(R.id.real_money);
        title = findViewById(R.id.title);
        sure = findViewById(R.id.sure_button);
        count = findViewById(R.id.count);
        zhifubao_check = findViewById(R.id.zhifubao_check);
        weixin_check = findViewById(R.id.weixin_check);
        zhifubao = findViewById(R.id.zhifubao);
        weixin = findViewById(R.id.wexin);
        // RGB_565 stores 2 bytes per pixel instead of the 4 bytes of ARGB_8888, halving the memory
        // used for the cover image.
        Picasso.with(this).load(imgUrl).config(Bitmap.Config.RGB_565).into(image);

        invitenum.setText("已成功邀请" + inviteCount + "位好友注册");
        real_money.setText("￥" + oldPrice);
        youhui.setText("-￥" + discountAmount);
        money.setText(newPrice + "元");
        money2.setText("￥" + newPrice);
        title.setText(titlename);
        // payType 1 counts videos; any other value counts units, using total_lessons in both
        // cases.
        if (payType == 1) {
            count.setText("共" + total_lessons + "个视频");
        } else {
            count.setText("共" + total_lessons + "个单元");
        }
        // Neither method is preselected, which matches the initial false values of is and wx, so
        // confirming without a choice shows a toast.
        weixin_check.setChecked(false);
        zhifubao_check.setChecked(false);
        // The back icon asks for confirmation before leaving, like the back key in onKeyDown.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogBack.Builder builder = new CustomDialogBack.Builder(RechargeMoneyActivity.this).setTitle("提示").setMessage("确认取消支付订单吗？");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

            }
        });


        // Each flag follows its box; checking one box unchecks the other.
        zhifubao_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                is = b;
                // Unchecking the other box fires its listener with false, which also clears its
                // flag. For example, tapping WeChat while Alipay is checked sets wx true and is
                // false, then unchecks Alipay, whose listener sets is false and stops there
                // because b is false.
                if (b == true) {
                    wx = false;
                    weixin_check.setChecked(false);
                }
            }
        });

        weixin_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                wx = b;
                if (b == true) {
                    is = false;
                    zhifubao_check.setChecked(false);
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flags are tested in order: WeChat first, then Alipay, else a toast asking
                // the user to pick a payment type.
                if (wx) {
                    DownData(phone, payType, classId, memoryId, token);
                } else {
                    if (is) {
                        DownData2(phone, payType, classId, memoryId, token);
                    } else {
                        Toast.makeText(RechargeMoneyActivity.this, "请选择支付种类", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Returns true only when the WeChat app is installed and its supported API level reaches
     * PAY_SUPPORTED_SDK_INT.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean isPaySupported = msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        return isPaySupported;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check keeps a held back key from stacking dialogs. Returning true
        // consumes the event, so the activity closes only through the dialog's confirm button,
        // while other keys fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            CustomDialogBack.Builder builder = new CustomDialogBack.Builder(RechargeMoneyActivity.this).setTitle("提示").setMessage("确认取消支付订单吗？");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
