/*
 * Lets the user view and edit a profile avatar, nickname and gender, starting from values cached
 * by SearchDB. The avatar comes from a cached local path when one exists, otherwise from a stored
 * remote URL through Picasso. Changing the avatar chains startActivityForResult steps: gallery or
 * camera, then a square crop, then onActivityResult displays the bitmap, saves it to external
 * storage, uploads it, records the path and posts it to MineFragment.handle with what=2. Each
 * nickname or gender change is posted to the server at once by Changename. The save button writes
 * both to the "useInfo" preferences and sends a what=3 message before finishing.
 */
package com.example.qsd.edictionary.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.fragment.MineFragment;
import com.example.qsd.edictionary.utils.BitmapUtils;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.utils.TouXiangCache;
import com.example.qsd.edictionary.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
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

import torvonor.iosdialog.widget.ActionSheetDialog;

public class UserinfoActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView name;
    private SharedPreferences sharedPreferences;
    private String pic_path;
    private ImageView head_photo;
    private RelativeLayout imageView;
    /**
     * File name under which the cropped avatar is saved on external storage.
     */
    private String image_name = "heartimage";
    /**
     * Path returned by BitmapUtils.savePhoto; upLoadBitmap reads it, so it must be set first.
     */
    private String filepath;
    private int userID;
    EditText editText;
    private String et_sex;
    private TextView save;
    private TextView sex;
    private CheckBox checkBox;
    private String nickName;
    /**
     * 1 means the checkbox is unchecked and 0 means it is checked; onCreate replaces it with the
     * stored "sex" value.
     */
    private int gender = 1;
    RelativeLayout info_name;
    private String device_id;
    private String phone;
    private FrameLayout frameLayout;
    /* 头像名称 */
    private static final String IMAGE_FILE_NAME = "image.jpg";
    /* 请求码 */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    /**
     * The request codes route each result in onActivityResult to the next step of the avatar
     * chain.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Static and reused: it holds the camera output file first, then the URI handed to the crop
     * step, which is later passed to toRoundBitmap.
     */
    protected static Uri tempUri;
    /**
     * Used only to check that the saved avatar file can be opened.
     */
    FileInputStream fStream;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取头像路径
        pic_path = SearchDB.TouXiangDb(this,IMAGE_FILE_NAME);
        //获取电话号码
        phone=SearchDB.createPh(this,"phone");
        //获取昵称、性别和用户ID
        nickName=SearchDB.createDb(this,"nickname");
        gender=SearchDB.getSex(this,"sex");
        userID=SearchDB.createUserID(this,"userID");

        setContentView(R.layout.activity_userinfo);
        initView();
        // A non-null cached path is decoded locally; otherwise the remote URL is loaded, with a
        // placeholder shown until it arrives.
        if (pic_path !=null) {
            Log.i("qsd","--------pic_path2"+pic_path);
            Bitmap getphoto = TouXiangCache.getphoto(pic_path);
            head_photo.setImageBitmap(getphoto);
        }else{
            // This local variable shadows the field, so the field pic_path stays null on this
            // path.
            String pic_path = SearchDB.headImageurl(this,"headImageurl");
            Picasso.with(this).load(pic_path).placeholder(R.mipmap.image).config(Bitmap.Config.RGB_565).into(head_photo);
        }
        initOnClick();
    }

    private void initOnClick() {
        info_name.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        imageView.setOnClickListener(this);
        save.setOnClickListener(this);
        // The initial state is set before the listener is attached, so restoring the stored gender
        // does not trigger a server update.
        if (gender == 1) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle sends the current nickname with the new gender; checked maps to 0
                // and unchecked to 1.
                if (isChecked) {
                    gender = 0;
                    Changename(phone, nickName,0);
                } else {
                    gender = 1;
                    Changename(phone, nickName,1);
                }
            }
        });

    }

    private void initView() {
        frameLayout = findViewById(R.id.fr_head);
        info_name = findViewById(R.id.info_name);
        checkBox = findViewById(R.id.sex_selector);
        imageView = findViewById(R.id.left_login);
        head_photo = findViewById(R.id.head_photo);
        save = findViewById(R.id.save_info);
        name = findViewById(R.id.name);
        name.setText(nickName);
    }

    /********************************以下为设置头像的程序 *******************************/

    /**
     * 从相册中取图片
     */
    public void choseHeadImageFromGallery() {
        Log.i("qsd","从相册选");
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }


    /**
     * 用相机来获取图片
     */
    public void choseHeadImageFromCapture() {
        Log.i("qsd","拍照");
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to image.jpg on external storage, so the result step
        // uses tempUri rather than the returned intent.
        tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
        // 指定照相机拍照后图片的存储路径
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancel at any step shows a toast and skips the rest, including the super call.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
        } else {
            switch (requestCode) {
                /* 从图库取图片*/
                case CODE_GALLERY_REQUEST:
                    if (intent != null) {
                        startPhotoZoom(intent.getData());
                    }
                    break;
                case CODE_CAMERA_REQUEST:
                    // tempUri points at external storage, so cropping is attempted only while that
                    // storage is mounted.
                    if (hasSDcard()) {
                        startPhotoZoom(tempUri);
                    } else {
                        Toast.makeText(UserinfoActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    // Because the crop request sets return-data, the cropped bitmap arrives in the
                    // result extras under "data".
                    if (intent != null) {
                        Log.i("qsd","进行保存");
                        setImageToHeadView(intent);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 设置图片到view中
     */
    private void setImageToHeadView(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Log.i("qsd", extras.getParcelable("data") + "1111222");
            Bitmap photo = extras.getParcelable("data");
            // The crop result is replaced by the bitmap that BitmapUtils.toRoundBitmap returns for
            // it and tempUri, and that bitmap is what is shown, saved, and posted.
            photo=BitmapUtils.toRoundBitmap(photo,tempUri);
            head_photo.setImageBitmap(photo);
            pic_path=image_name;
            filepath=BitmapUtils.savePhoto(photo, Environment.getExternalStorageDirectory().getAbsolutePath(), image_name);

            try {
                // Opening and closing the file confirms it was written; on IOException the method
                // returns before the upload, the preference write and the fragment message.
                fStream = new FileInputStream(filepath);
                fStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.i("qsd","图片名称"+filepath);
            // 传到服务器
            upLoadBitmap();

            // The path is written under "pic_path" in "useInfo" only when TouXiangDb returns null
            // for it; commit writes synchronously.
            String touxiang = SearchDB.TouXiangDb(this, filepath);
            if(touxiang==null) {
                Log.i("qsd","图片名称2"+filepath);
                SharedPreferences sharedPreferences = getSharedPreferences("useInfo", MODE_PRIVATE);
                sharedPreferences.edit().putString("pic_path", filepath).commit();
            }
            // The bitmap itself travels to MineFragment's static handler; what=2 marks an avatar
            // update, and what=3 is used for the nickname below.
            Message message = new Message();
            message.what = 2;
            message.obj = photo;
            MineFragment.handle.sendMessage(message);
        }
    }

    /*
     * 上传文件到服务器
     */
    private void upLoadBitmap() {
        Gson gson=new Gson();

        //上传文件，获取对象，上传文件
        File file=new File(filepath);
        Map<String,String> map=new ArrayMap<>();
        map.put("userPhone",phone);
        // Sent as a multipart post: paramStr carries the JSON with userPhone, and posterFile
        // carries the saved image.
        OkHttpUtils
                .post()//
                .url(UrlString.URL + UrlString.upImage.upImage)//
                .addParams("paramStr", gson.toJson(map))//
              .addFile("posterFile", file.getName(), file)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        Log.e("tag", request.toString());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("tag", e.toString());
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("qsd", s.toString());
                    }


                });

    }





    private boolean hasSDcard() {
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means the external storage is present with read and write access.
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    protected void startPhotoZoom(Uri uri) {

        // A null uri is only logged; the crop intent is still built and started with it.
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }

        tempUri = uri;
        // Asks a crop activity for a 1:1 region scaled to 250 by 250 pixels and returned inline as
        // a bitmap rather than as a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_login:
                finish();
                break;
            case R.id.fr_head:
                // The sheet offers gallery or camera, and either one starts the avatar chain
                // above.
                new ActionSheetDialog(UserinfoActivity.this)
                        .builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        choseHeadImageFromGallery();
                                    }
                                })
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        choseHeadImageFromCapture();
                                    }
                                }).show();
                break;
            case R.id.info_name:
                AlertDialog.Builder alb = new AlertDialog.Builder(this);
                alb.setTitle("请输入昵称");
                LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.input_edittext, null);
                alb.setView(inflate);
                editText = inflate.findViewById(R.id.nikename);
                // Input is capped at 8 characters.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                editText.setText(nickName);
                alb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        nickName = editText.getText().toString();
                        // If Utils.stringFilter changes the text at all, the input held characters
                        // it removes, and the name is rejected with no update.
                        String res = Utils.stringFilter(nickName);
                        if (!nickName.equals(res)) {
                            Toast.makeText(UserinfoActivity.this, "不能输入非法字符", Toast.LENGTH_SHORT).show();
                        } else {
                            name.setText(nickName);
                            Log.i("qsd","昵称"+nickName+et_sex+userID);
                            // The accepted nickname is sent with the current gender, but it is
                            // saved locally only when the save button is pressed.
                            Changename(phone,nickName,gender);
                        }

                    }
                });
                alb.setNegativeButton("取消", null);

                AlertDialog ad = alb.create();
                ad.show();

                break;
            case R.id.save_info:
                sharedPreferences = getSharedPreferences("useInfo", MODE_PRIVATE);
                // The gender is stored under the key "genter" in "useInfo", and the name under
                // "nickName".
                sharedPreferences.edit().putString("nickName", nickName).putInt("genter", gender).commit();
                Message message = new Message();
                message.what = 3;
                message.obj = nickName;
                MineFragment.handle.sendMessage(message);
                finish();
                break;

        }

    }

    //更改昵称和性别
    private void Changename(String phone,String newNickName,int sex) {
        // The same paramStr form format as the other requests; a network failure shows a toast on
        // the UI thread, and any server reply is only logged.
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", phone);
        map.put("newNickName", newNickName);
        map.put("sex",sex);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder().url(UrlString.URL + UrlString.upImage.upname).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UserinfoActivity.this, "登陆失败，请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.i("qsd", "qq登陆请求数据" + string);
            }
        });
    }



}
