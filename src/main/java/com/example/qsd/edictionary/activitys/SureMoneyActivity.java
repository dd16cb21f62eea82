/*
 * Shows a purchase confirmation screen for a lesson or video set, using an ID and pay type taken
 * from the launching intent. It posts those values, with the phone and token stored on the device,
 * to the order-info endpoint and copies the returned fields into this activity. Once they are
 * copied, it renders them on the UI thread. onCreate builds the progress dialog and reads the
 * credentials first, then calls initView (which reads the intent), then initData (which needs id
 * and pay), then initClick. The invite button forwards the fetched fields to RechargeMoneyActivity
 * and closes this screen.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.bean.GetOrderPriceBean;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.wxapi.RechargeMoneyActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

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

public class SureMoneyActivity extends AppCompatActivity {


    private ImageView imageView;
    private ImageView left;
    private TextView title;
    private TextView title_name;
    private TextView count;
    private TextView price;
    private TextView jifen;
    private TextView guize1;
    private TextView guize2;
    private TextView guize3;
    private Button jixu;
    private Button yaoqing;
    /**
     * Taken from the "ID" extra in initView and sent as both lessonId and classId.
     */
    private String id;
    private String titlename;
    private String imgUrl;
    /**
     * Pay type from the launching intent, 0 when the extra is absent; 1 selects video wording, and
     * any other value selects course and unit wording.
     */
    private int pay;
    private int total_lessons;
    /**
     * These order fields are written in onResponse on an OkHttp worker thread and read by
     * updataView and the invite click; until a successful response arrives they keep their
     * defaults (null, or 0 for total_lessons).
     */
    private String priceArea;
    private String pointArea;
    private String inviteCount;
    private String oldPrice;
    private String discountAmount;
    private String friendLimited;
    private String token;
    private String minInviteCount;
    private String minPrice;
    private String newPrice;
    private String phone;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built before initData runs, because initData shows it as soon as the
        // request starts.
        dialog= MyDialogUtil.getDialog(this, View.inflate(this,R.layout.progress_dialog,null), Gravity.CENTER);
        phone= SearchDB.createPh(this,"phone");
        token=SearchDB.getToken(this,"token");
        setContentView(R.layout.activity_sure_money);
        // Order matters: initView fills id and pay from the intent, and initData reads both to
        // build the request.
        initView();
        initData();
        initClick();

    }

    private void initClick() {
        yaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards whatever order fields are set at click time; id goes out under both
                // "memoryId" and "classId", and finish() drops this screen so Back does not return
                // to it.
                Intent intent=new Intent(SureMoneyActivity.this, RechargeMoneyActivity.class);
                intent.putExtra("discountAmount",discountAmount);
                intent.putExtra("inviteCount",inviteCount);
                intent.putExtra("oldPrice",oldPrice);
                intent.putExtra("total_lessons",total_lessons);
                intent.putExtra("titlename",titlename);
                intent.putExtra("imgUrl",imgUrl);
                intent.putExtra("payType", pay);
                intent.putExtra("memoryId",id);
                intent.putExtra("classId",id);
                intent.putExtra("newPrice",newPrice);
                startActivity(intent);
                finish();
            }
        });
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        dialog.show();
        Gson gson=new Gson();
        Log.i("qsd",id+"=="+pay);
        Map<String,Object> map=new HashMap<>();
        // Double quotes are stripped from the id, so an extra of "\"12\"" is sent as 12.
        map.put("lessonId",id.replace("\"",""));
        map.put("classId",id.replace("\"",""));
        map.put("payType", pay);
        map.put("userPhone",phone);
        map.put("token",token);

        OkHttpClient okHttpClient=new OkHttpClient();
        // The server takes one form field, paramStr, whose value is the JSON of the whole map.
        RequestBody requestBody=
                new FormBody.Builder().add("paramStr",gson.toJson(map)).build();
        Request request=
                new Request.Builder().url(UrlString.URL + UrlString.V3Url.getOrderInfo).post(requestBody).build();
        // enqueue is asynchronous and its callbacks run off the main thread, which is why each
        // view update below is posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(SureMoneyActivity.this,"服务器错误！请稍后再试",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.i("qsd",  "订单详情" + string);
                try {
                    JSONObject jsonObject=new JSONObject(string);
                    // getString throws JSONException when "code" or "data" is missing, which lands
                    // in the catch below with the same toast as a non-200 code.
                    String code=jsonObject.getString("code");
                    String data=jsonObject.getString("data");
                    Log.i("qsd", "订单详情2=" + data);
                    // The code is compared as text; a numeric 200 in the JSON also matches,
                    // because org.json's getString converts numbers to strings.
                    if(code.equals("200")) {
                        // The "data" value, read back as a string, is parsed a second time by Gson
                        // into the order bean.
                        GetOrderPriceBean bean = gson.fromJson(data, GetOrderPriceBean.class);
                        discountAmount = bean.getDiscountAmount();
                        friendLimited = bean.getFriendLimited();
                        imgUrl = bean.getImgUrl();
                        inviteCount = bean.getInviteCount();
                        minInviteCount = bean.getMinInviteCount();
                        minPrice = bean.getMinPrice();
                        oldPrice = bean.getOldPrice();
                        pointArea = bean.getPointArea();
                        priceArea = bean.getPriceArea();
                        titlename = bean.getTitle();
                        total_lessons = bean.getTotal_lessons();
                        newPrice=bean.getnewPrice();
                        dialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updataView();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(SureMoneyActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(SureMoneyActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void updataView(){
        title.setText(titlename);
        // Same pay-type rule as the header: 1 counts videos, anything else counts units.
        if(pay==1){
            count.setText("共"+total_lessons+"个视频");
        }else{
            count.setText("共"+total_lessons+"个单元");
        }
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory for the
        // cover image.
        Picasso.with(this).load(imgUrl).config(Bitmap.Config.RGB_565).into(imageView);
        price.setText(priceArea+"元");
        jifen.setText(pointArea+"分");
        // The rule lines are built from the fetched values, for example friendLimited 3 and
        // minPrice 9.9 give "1.邀请3个好友登录体验APP,价格低至9.9元".
        guize1.setText("1.邀请"+friendLimited+"个好友登录体验APP,价格低至"+minPrice+"元");
        guize2.setText("2.邀请"+minInviteCount+"个及以上可获得其他优惠，详见邀请好友页面");
        guize3.setText("3.一次性订阅陈远记忆法系列视频，赠送古文记忆视频");
    }

    private void initView() {
        imageView=findViewById(R.id.sure_im);
        left = findViewById(R.id.left_re);
        title = findViewById(R.id.sure_title);
        title_name = findViewById(R.id.txt_title);
        count = findViewById(R.id.count);
        price = findViewById(R.id.dingyue);
        jifen = findViewById(R.id.jifen);
        guize1 = findViewById(R.id.guize1);
        guize2 = findViewById(R.id.guize2);
        guize3 = findViewById(R.id.guize3);
        jixu = findViewById(R.id.jixu);
        yaoqing = findViewById(R.id.invite);

        // Reading the intent here means id and pay are set before initData builds the request.
        Intent intent=getIntent();
        id=intent.getStringExtra("ID");
        pay=intent.getIntExtra("payType",0);
        Log.i("qsd",id+"=="+pay);
        if(pay==1){
            title_name.setText("购买视频");
        }else{
            title_name.setText("购买课程");
        }
    }
}
