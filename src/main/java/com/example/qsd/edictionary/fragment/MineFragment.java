/*
 * Builds the user's profile page. onViewCreated reads the nickname, avatar path, phone, token,
 * qq/wx/wb values and points from SearchDB, then fills the views. Taps on the rows open other
 * screens, and most of these taps first pass a login and phone-binding check. The avatar comes
 * from a local cached photo when pic_path is set; otherwise Picasso loads a stored URL or a
 * default image. Views and credentials are static so the static handle can update the avatar and
 * nickname, and this works only after onViewCreated has assigned them.
 */
package com.example.qsd.edictionary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.activitys.AboutActivity;
import com.example.qsd.edictionary.activitys.BindingActivity;
import com.example.qsd.edictionary.activitys.FankuiActivity;
import com.example.qsd.edictionary.activitys.LikeActivity;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.MyjifenActivity;
import com.example.qsd.edictionary.activitys.SettingActivity;
import com.example.qsd.edictionary.activitys.UserinfoActivity;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.utils.TouXiangCache;
import com.squareup.picasso.Picasso;

public class MineFragment extends Fragment implements View.OnClickListener {
   /**
    * Static so that handle can reach them. Each assignment in initView replaces the previous view,
    * so they always point at the most recently created page.
    */
   static ImageView imageView,left, xiugai;
    RelativeLayout studybean ,like,about, advice,seeting,call;
    static TextView nicheng, userPhone, jifen, text_phone;
    /**
     * Holds the guest label until onViewCreated replaces it with the stored nickname.
     */
    static String nikename = "游客";
    static String pic_path;
    private String nkname,phoneNumber,headImg;
    static String phone;
    static Activity activity;
  static  String token,wx,qq,wb,device_id;
    private SharedPreferences sharedPreferences;
    private AlertDialog dialog;
    float floatPoints;
    int intPoints;
    private float points;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);
        activity = getActivity();
        // These reads must come before initView, which uses phone, nikename and intPoints to fill
        // the views.
        nikename = SearchDB.createDb(activity,"nickName");
        pic_path=SearchDB.TouXiangDb(activity,"pic_path");
        phone=SearchDB.createPh(activity,"phone");
        token=SearchDB.getToken(activity,"token");
        wx=SearchDB.getassociatedWx(activity,"wx");
        qq=SearchDB.getassociatedQq(activity,"qq");
        wb=SearchDB.getassociatedWb(activity,"wb");
        floatPoints=SearchDB.createpoints(activity,"points");
        // The cast truncates the stored float. For example, 12.9 points is shown as 12.
        intPoints = (int) floatPoints;
        initView(view);
        initOnClick();
        // A non-null pic_path selects the locally cached photo. Otherwise the stored head-image
        // URL is loaded, with a default address used when that URL is empty.
        if (pic_path!=null) {
            Log.i("aaa","--------pic_path"+pic_path);
            Bitmap bitmap= TouXiangCache.getphoto(pic_path);
            imageView.setImageBitmap(bitmap);
        }else {
            // This local variable shadows the static field, so the static pic_path stays null on
            // this path.
            String pic_path=SearchDB.headImageurl(activity,"headImageurl");
            if (pic_path.isEmpty()){
                pic_path="http://www.avatar-host.example/assets/image/avatar.jpg";
            }
            // The placeholder shows until the load finishes. RGB_565 uses 2 bytes per pixel
            // instead of 4 for ARGB_8888 by dropping alpha.
            Picasso.with(activity).load(pic_path).placeholder(R.mipmap.image).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }
    private void initOnClick() {
        studybean.setOnClickListener(this);
        like.setOnClickListener(this);
        about.setOnClickListener(this);
        advice.setOnClickListener(this);
        seeting.setOnClickListener(this);
        call.setOnClickListener(this);
        imageView.setOnClickListener(this);
        xiugai.setOnClickListener(this);
    }
    private void initView(View view) {
        studybean = view.findViewById(R.id.mine_studybean);
        like= view.findViewById(R.id.mine_like);
        jifen = view.findViewById(R.id.jifen);
        xiugai= view.findViewById(R.id.setting);
        about=view.findViewById(R.id.mine_about);
        advice= view.findViewById(R.id.mine_fankui);
        seeting= view.findViewById(R.id.mine_seeting);
        userPhone = view.findViewById(R.id.uerphone);
        call = view.findViewById(R.id.call);
        nicheng = view.findViewById(R.id.name);
        text_phone = view.findViewById(R.id.text_phone);
        imageView=view.findViewById(R.id.head_image);
        // The dial number comes from the layout's text_phone text, read once here; the call row
        // later dials it.
        phoneNumber = text_phone.getText().toString();
        //显示电话号码
        if (phone.equals("")) {
            userPhone.setText("未绑定手机");
        } else {
            userPhone.setText(phone);
        }
        nicheng.setText(nikename);
        // Concatenation turns the int into text, so 12 is shown as "12".
        jifen.setText(""+intPoints);

    }
    @Override
    public void onClick(View v) {
        // Every guarded case uses the same check. With no token and no qq, wx or wb value, the
        // login screen opens and all activities are finished. With a social value but no phone,
        // the binding screen opens. Otherwise the target opens. Example: token set, phone empty,
        // no social value skips both checks and opens the target. About, settings and call are not
        // guarded.
        switch (v.getId())
        {
            case R.id.head_image:
                if ((TextUtils.isEmpty(token))&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb)){
                    Intent intent=new Intent(activity,LoginActivity.class);
                    startActivity(intent);
                    APPManager.finishAllActivity();
                }else if (TextUtils.isEmpty(phone)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb))){
                    Intent intent=new Intent(activity,BindingActivity.class);
                    startActivity(intent);
                }else {
                    Intent userinfointent = new Intent(activity, UserinfoActivity.class);
                    startActivity(userinfointent);
                }
                break;
            // The edit button passes the same check and opens the same UserinfoActivity as the
            // head image.
            case R.id.setting:
                if ((TextUtils.isEmpty(token))&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb)){
                    Intent intent=new Intent(activity,LoginActivity.class);
                    startActivity(intent);
                    APPManager.finishAllActivity();
                }else if (TextUtils.isEmpty(phone)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb))){
                    Intent intent=new Intent(activity,BindingActivity.class);
                    startActivity(intent);
                }else {
                    Intent userinfointent = new Intent(activity, UserinfoActivity.class);
                    startActivity(userinfointent);
                }
                break;
            case R.id.mine_studybean:
                if ((TextUtils.isEmpty(token))&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb)){
                    Intent intent=new Intent(activity,LoginActivity.class);
                    startActivity(intent);
                    APPManager.finishAllActivity();
                }else if (TextUtils.isEmpty(phone)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb))){
                    Intent intent=new Intent(activity,BindingActivity.class);
                    startActivity(intent);
                }else {
                    Intent jifenintent = new Intent(activity, MyjifenActivity.class);
                    startActivity(jifenintent);
                }
                break;
            case R.id.mine_like:
                if ((TextUtils.isEmpty(token))&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb)){
                    Intent intent=new Intent(activity,LoginActivity.class);
                    startActivity(intent);
                    APPManager.finishAllActivity();
                }else if (TextUtils.isEmpty(phone)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb))){
                    Intent intent=new Intent(activity,BindingActivity.class);
                    startActivity(intent);
                }else {
                    Intent likeintent = new Intent(activity, LikeActivity.class);
                    startActivity(likeintent);
                }
                break;
            case R.id.mine_about:
                Intent aboutusintent = new Intent(activity, AboutActivity.class);
                startActivity(aboutusintent);
                break;
            case R.id.mine_fankui:
                if ((TextUtils.isEmpty(token))&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb)){
                    Intent intent=new Intent(activity,LoginActivity.class);
                    startActivity(intent);
                    APPManager.finishAllActivity();
                }else if (TextUtils.isEmpty(phone)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb))){
                    Intent intent=new Intent(activity,BindingActivity.class);
                    startActivity(intent);
                }else {
                    Intent fankuiintent = new Intent(activity, FankuiActivity.class);
                    startActivity(fankuiintent);
                }
                break;
            case R.id.mine_seeting:
                Intent settingintent = new Intent(activity, SettingActivity.class);
                startActivity(settingintent);
                break;
            case R.id.call:
                Intent callintent = new Intent();
                // ACTION_CALL places the call directly without showing the dialer, and Android
                // requires the CALL_PHONE permission for it.
                callintent.setAction(Intent.ACTION_CALL);
                callintent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callintent);
            break;
        }
    }

    //使用Handler在主线程更新头像和昵称
    public static Handler handle = new Handler() {
        // The no-argument constructor binds to the Looper of the thread that initialises this
        // class, and handleMessage runs on that thread. Cases 2 and 3 write to the static views,
        // so they need onViewCreated to have run first.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: //用来显示下载的图片
                    Bitmap bp = (Bitmap) msg.obj;//obj里面存图片
                    // A null obj is ignored, so the current avatar stays in place.
                    if (bp != null) {
                        imageView.setImageBitmap(bp);
                    }
                    break;
                case 3://读取昵称，更新UI
                    // createDb reads the fixed key "nickName", whatever name is passed.
                    nikename = SearchDB.createDb(activity,"nikename");
                    // The nickname is read from storage again instead of from the message, so a
                    // sender only needs to save it and then send what 3.
                    nicheng.setText(nikename);
                    break;
                default:
                    break;
            }
        }
    };
}
