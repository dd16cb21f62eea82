/*
 * Shows one vocabulary word and lets the user practise it. The word's image, spelling, phonetics,
 * meaning, split and association text come from Intent extras. The user can hear the word through
 * TextToSpeech, spell it in a bottom popup, say it into a speech-recognition dialog, toggle
 * whether it is collected on the server, and page through the unit's words. The current word lives
 * in plain fields: onCreate fills them from the Intent, initView binds the views and calls
 * setwords, and Search later overwrites them from a server response and calls setwords again.
 * OkHttp callbacks run off the main thread, so every UI change they cause goes through
 * runOnUiThread or the handler field.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.bean.WordFlipBean;
import com.example.qsd.edictionary.fragment.SubFragment;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.SearchDB;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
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
 * Every word field starts as an Intent extra and may be null if the caller leaves it out. word is
 * lower-cased during speech checking, so it must be set before a recognition result arrives.
 */
public class WordsActivity extends AppCompatActivity {

    private ImageView left;
    private ScrollView scrollView;
    private ImageView image_words;
    private TextView ex_chaifen;
    private TextView ex_lianxiang;
    private RelativeLayout voice;
    private TextView danci;
    private TextView yinbiao;
    private TextView yisi;
    private ImageView read;
    private ImageView write;
    private Button gendu;
    private String text = "";
    /**
     * Styled association text that setwords rebuilds on each call and puts into ex_lianxiang.
     */
    SpannableStringBuilder style;
    private RelativeLayout rw;
    private TextToSpeech mText2Speech;
    /**
     * True once the guide overlay has been shown; stored under key "Words" in the "ED"
     * preferences.
     */
    boolean main;
    private CheckBox like;
    PopupWindow window;
    private String phone;
    private String token;
    private AlertDialog rightDialog;//听音写词 说对了
    private AlertDialog wrongDialog;//听音写词 说错了
    private AlertDialog loadingDialog;//加载中
    private AlertDialog guideDialog;//引导蒙版
    private SharedPreferences sharedPreferences;
    private RelativeLayout next;
    private RelativeLayout up;
    /**
     * Position of the current word in the unit, sent as pageIndex. The up button treats 1 as the
     * first word, and the Intent default is 0.
     */
    private int index;
    private String wordId;
    private String phonogram;
    private String word;
    private String word_explain;
    private String img_id;
    private String split;
    private String associate;
    private String unit_id;
    private String class_id;
    /**
     * Drives the collect checkbox: 0 shows it unchecked, 1 and 3 show it checked, and any other
     * value hides it. The value 3 also routes refresh messages to LikeActivity instead of
     * SubFragment.
     */
    int collectionType;
    /**
     * Only the value 1 makes the previous and next buttons visible.
     */
    private int allsub;
    private String s;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // phone and token are read once here and sent with every request this activity makes.
        phone = SearchDB.createPh(this, "phone");
        token = SearchDB.getToken(this, "token");
        sharedPreferences = getSharedPreferences("ED", MODE_PRIVATE);
        main = sharedPreferences.getBoolean("Words", false);
        // The feedback dialogs are built before setContentView. rightDialog and wrongDialog are
        // each flashed for 1000 ms after a spelling or speaking check.
        rightDialog = MyDialogUtil.getDialog2(WordsActivity.this, View.inflate(WordsActivity.this, R.layout.success, null), Gravity.CENTER);
        wrongDialog = MyDialogUtil.getDialog2(WordsActivity.this, View.inflate(WordsActivity.this, R.layout.no_success, null), Gravity.CENTER);
        guideDialog = MyDialogUtil.getDialog2(WordsActivity.this, View.inflate(WordsActivity.this, R.layout.show_caozuo2, null), Gravity.CENTER);
        loadingDialog = MyDialogUtil.getDialog(WordsActivity.this, View.inflate(WordsActivity.this, R.layout.progress_dialog, null), Gravity.CENTER);
        setContentView(R.layout.activity_words);
        // The speech utility is initialised here, before any RecognizerDialog is created in
        // initSpeech.
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        Intent intent = getIntent();
        wordId = intent.getStringExtra("wordId");
        phonogram = intent.getStringExtra("phonogram");
        word = intent.getStringExtra("word");
        word_explain = intent.getStringExtra("word_explain");
        img_id = intent.getStringExtra("img_id");
        split = intent.getStringExtra("split");
        associate = intent.getStringExtra("associate");
        unit_id = intent.getStringExtra("unit_id");
        class_id = intent.getStringExtra("class_id");
        // A missing extra gives 2, which falls into initView's else branch and hides the collect
        // checkbox.
        collectionType = intent.getIntExtra("collectionType", 2);
        index = intent.getIntExtra("Index", 0);
        allsub = intent.getIntExtra("allsub", 0);

        // initView must come after the extras are read, because it reads allsub and collectionType
        // and its call to setwords displays the word fields.
        initView();

        //弹出引导蒙版
        if (main == false) {
            // The overlay shows only while the flag is false. commit writes the flag
            // synchronously, so later launches skip the overlay.
            guideDialog.show();
            sharedPreferences.edit().putBoolean("Words", true).commit();
        }
        //初始化监听
        initListeners();
        //听音写词音源
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QUEUE_FLUSH drops anything still being spoken. word is updated by Search before
                // the redraw, so this speaks whichever word is displayed.
                mText2Speech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
        //听音写词点击弹窗
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spelling popup is anchored to the clicked view's window and opens at the
                // bottom.
                showWindow(view);

            }

        });
//关闭此页面返回最后观看的那一个按钮
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whichever screen started this activity.
                finish();
            }
        });
//跟读
        gendu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The follow-along button and the read icon both open the same recognizer dialog.
                initSpeech(WordsActivity.this);
            }
        });
//跟读音源
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSpeech(WordsActivity.this);
            }
        });
//收藏某个单词
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time this listener runs, the CheckBox has already toggled, so isChecked
                // is the new state the user asked for.
                boolean checked = ((CheckBox) view).isChecked();
                if (checked == true) {
                    // If the request fails on the network, each call resets the box to its
                    // previous state.
                    collectionWord();
                } else {
                    cancelCollectionWord();
                }
            }
        });
//音标发音点击
        yinbiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mText2Speech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
//下一个
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is incremented before the request. When the server returns "106" at
                // the end, or the word is not loaded, it goes back.
                index++;
                // Step 1 tells Search how far to roll index back if the word does not load.
                Search(1);
            }
        });
        //上一个
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reaching 0 is treated as the start: the index goes back to the first word and no
                // request is sent.
                index--;
                // Example: on the first word index is 1, drops to 0 and is restored to 1 here, so
                // only the toast appears.
                if (index == 0) {
                    index++;
                    Toast.makeText(WordsActivity.this, "已经是第一个了", Toast.LENGTH_SHORT).show();
                } else {
                    // Step -1 lets Search add one back on failure, returning index to the word
                    // still displayed.
                    Search(-1);
                }
            }
        });
    }

    /**
     * Loads the word at position index of the unit from the server and replaces every displayed
     * field with it. The server signals past-the-end with code "106". The index has already been
     * moved by the caller by step; it is rolled back at the end and when the word is not loaded.
     */
    private void Search(final int step) {
        // Every branch of the callback below, including the JSON error branch, dismisses this
        // dialog on the UI thread.
        loadingDialog.show();
        //1 创建Gson对象
        Gson gson = new Gson();
        //2 创建Map集合,用来存放请求参数
        Map<String, Object> map = new HashMap<>();
        //3 给集合里面添加属性内容
        map.put("classId", class_id);
        map.put("unitId", unit_id);
        map.put("userPhone", phone);
        map.put("token", token);
        // pageIndex carries the already-moved index, so the server returns the neighbouring word.
        map.put("pageIndex",index);
        //4 创建okhttpclient 对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //5 创建RequestBody 对象
        RequestBody requestbody = new FormBody
                .Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        //6 拼接
        Request request = new Request
                .Builder()
                .url(UrlString.URL + UrlString.words.wordFlip)
                .post(requestbody)
                .build();
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, which is why
        // UI work is wrapped in runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //去主线程刷新ui跟使用handler是一样一样的
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Undoes the caller's move so index again matches the word on screen.
                        index -= step;
                        Toast.makeText(WordsActivity.this, "服务器错误！请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the string is kept for both logging and
                // parsing.
                String jsonData = response.body().string();
                Log.i("qsd", "单词翻页"+jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // getString throws JSONException if code or data is absent, and that lands in
                    // the catch block, which rolls back the index.
                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    Log.i("qsd", "单词翻页" + data);
                    if (code.equals("200")) {
                        Gson gson = new Gson();
                        // data arrives as a JSON string, separate from the outer object, and Gson
                        // maps it onto WordFlipBean.
                        final WordFlipBean wordFlipBean = gson.fromJson(data, WordFlipBean.class);
                        // These fields are assigned on the worker thread; setwords reads them
                        // later on the UI thread through the Runnable below.
                        WordsActivity.this.word = wordFlipBean.getWord();
                        WordsActivity.this.associate = wordFlipBean.getAssociate();
                        // collectionType 3 (opened from the collection list) is kept as the source
                        // marker; the checkbox follows the loaded word's own type.
                        final int type = wordFlipBean.getCollectionType();
                        if (collectionType != 3) {
                            WordsActivity.this.collectionType = type;
                        }
                        WordsActivity.this.img_id = wordFlipBean.getImgUrl();
                        WordsActivity.this.split = wordFlipBean.getSplit();
                        WordsActivity.this.wordId = wordFlipBean.getWordId();
                        WordsActivity.this.word_explain = wordFlipBean.getWord_explain();
                        WordsActivity.this.phonogram = wordFlipBean.getPhonogram();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // Redraws every field, including the association colouring, from
                                // the values just stored.
                                setwords();
                                // Only 0 and 1 change the checkbox while paging. Any other
                                // type leaves its state unchanged.
                                if (type == 0) {
                                    like.setChecked(false);
                                } else if (type == 1) {
                                    like.setChecked(true);
                                }

                            }
                        });
                    } else if (code.equals("106")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // For the next button, which passes step 1, this undoes its
                                // increment so index stays on the last word.
                                index--;
                                Toast.makeText(WordsActivity.this, "已经是最后一个了", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // Any code other than 200 or 106 is treated as a server error and
                                // the move is undone.
                                index -= step;
                                Toast.makeText(WordsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        });


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            // Malformed JSON gets the same rollback and message as an unknown
                            // code.
                            index -= step;
                            Toast.makeText(WordsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }

    /**
     * Removes the current wordId from the collection on the server. On a network failure the box
     * is re-checked. On code 200 the list screen is told to refresh. Any other code, or
     * unparseable JSON, changes nothing and shows no message.
     */
    private void cancelCollectionWord() {
        //进行网络请求解析
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("classId", class_id);
        map.put("wordId", wordId);
        map.put("unitId", unit_id);
        map.put("userPhone", phone);
        map.put("token", token);
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody
                .Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request
                .Builder()
                .url(UrlString.URL + UrlString.words.cancelCollectionWord)
                .post(requestBody)
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user's click already unchecked the box, so a failed request puts it
                        // back.
                        like.setChecked(true);
                        Toast.makeText(WordsActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i("qsd", "取消收藏"+jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A word opened from the collection list (type 3) refreshes
                                // LikeActivity; any other source refreshes SubFragment.
                                if (collectionType == 3) {
                                    Message message = new Message();
                                    message.what = 1;
                                    LikeActivity.refresh.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 1;
                                    SubFragment.refresh.sendMessage(message);
                                }

                                Toast.makeText(WordsActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so it runs on the main looper and
     * collectionWord's worker thread can post to it. 273 and 546 are the only codes it handles.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Posted by collectionWord when the server answers 200.
            if (msg.what == 273) {
                if (collectionType == 3) {
                    Message message = new Message();
                    message.what = 1;
                    LikeActivity.refresh.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    SubFragment.refresh.sendMessage(message);
                }
                Toast.makeText(WordsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
            // Posted when the server answers 105; the toast says the textbook has not been
            // subscribed.
            if (msg.what == 546) {
                Toast.makeText(WordsActivity.this, "课本尚未订阅", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Sends a request to add the current wordId to the user's collection. The outcome is delivered
     * through handler, not runOnUiThread. A network failure unchecks the checkbox again.
     */
    private void collectionWord() {
        //进行网络请求解析
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("classId", class_id);
        map.put("wordId", wordId);
        map.put("unitId", unit_id);
        map.put("userPhone", phone);
        map.put("token", token);
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody
                .Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request
                .Builder()
                .url(UrlString.URL + UrlString.words.collectionWord)
                .post(requestBody)
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The click had already checked the box, so a network failure unchecks it
                        // again.
                        like.setChecked(false);
                        Toast.makeText(WordsActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i("qsd", "收藏" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String code = jsonObject.getString("code");
                    Log.i("qsd", "shoucang" + code + "==" + jsonData);
                    // Codes other than 200 and 105, or unparseable JSON, post nothing, and the box
                    // stays checked.
                    if (code.equals("200")) {
                        handler.sendEmptyMessage(273);
                    } else if (code.equals("105")) {
                        handler.sendEmptyMessage(546);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化语音识别监听器
     */
    public void initSpeech(final Context context) {
        //1. 创建RecognizerDialog对象
        RecognizerDialog mDialog = new RecognizerDialog(context, null);
        //2. 设置accent、language等参数
        mDialog.setParameter(SpeechConstant.LANGUAGE, "en_us");
        // The language is English and the accent parameter is set alongside it, before the
        // listener is attached.
        mDialog.setParameter(SpeechConstant.ACCENT, "mandarin");
        //3.设置回调接口
        mDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // Only results delivered with the flag false are compared; results with the flag
                // true are ignored.
                if (!b) {
                    // parseVoice joins the first candidate of each segment into a single string.
                    String result = parseVoice(recognizerResult.getResultString());
                    String na = result.toLowerCase();
                    // Both sides are lower-cased before an exact comparison, so "Apple" matches
                    // the word "apple".
                    if (na.equals(word.toLowerCase())) {
                        rightDialog.show();
                        // Each feedback dialog is dismissed by a delayed post 1000 ms after it
                        // appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rightDialog.dismiss();
                            }
                        }, 1000);
                    } else {
                        wrongDialog.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wrongDialog.dismiss();
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onError(SpeechError speechError) {
            }

        });
        //4. 显示dialog，接收语音输入
        mDialog.show();
    }

    //听音写词点击弹窗
    private void showWindow(View parent) {
        // A new popup and views are inflated on every tap, so nothing typed earlier is carried
        // over.
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_genxie, null);

        final PopupWindow popupWindow = new PopupWindow(view);
        final EditText genxie = view.findViewById(R.id.et_genxie);
        final Button sure = view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a toast, and the popup stays open.
                if (TextUtils.isEmpty(genxie.getText().toString())) {
                    Toast.makeText(WordsActivity.this, "请拼写单词", Toast.LENGTH_SHORT).show();
                } else {
                    // The comparison ignores case but does not trim, so "apple " with a trailing
                    // space counts as wrong for "apple".
                    if (genxie.getText().toString().equalsIgnoreCase(word)) {
                    rightDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rightDialog.dismiss();
                        }
                    }, 1000);
                } else  {
                    wrongDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wrongDialog.dismiss();
                        }
                    }, 1000);
                }
                }

            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each call replaces the whole soft input mode, so the value from the second call is the
        // one in effect.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Focusable is needed so the EditText inside the popup can receive keyboard input.
        popupWindow.setFocusable(true);

        // Setting a background drawable gives the popup a solid white backing.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Touches outside the popup do not dismiss it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 解析返回json字符串
     *
     * @param resultString 返回的json字符串
     * @return 识别出来的字符
     */
    public String parseVoice(String resultString) {
        // The input must hold a ws array whose cw lists are non-empty. Example: ws
        // [{cw:[{w:"hel"}]},{cw:[{w:"lo"}]}] yields "hello".
        Gson gson = new Gson();
        Voice voiceBean = gson.fromJson(resultString, Voice.class);

        StringBuffer sb = new StringBuffer();
        ArrayList<Voice.WSBean> ws = voiceBean.ws;
        for (Voice.WSBean wsBean : ws) {
            // Only the first candidate in each cw list is used; any alternatives are ignored.
            String word = wsBean.cw.get(0).w;
            sb.append(word);
        }
        return sb.toString();
    }

    //初始化监听
    private void initListeners() {
        // Engine startup is asynchronous, so the language is set in onInit and only when the
        // status is SUCCESS.
        mText2Speech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // 语言就是英语，还有很多语言，中文就是：Locale.CHINESE
                    mText2Speech.setLanguage(Locale.ENGLISH);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine before the activity is torn down.
        mText2Speech.shutdown();
        super.onDestroy();
    }

    //初始化控件
    private void initView() {
        //关闭此页面返回最后观看的那一个按钮
        left = findViewById(R.id.left_im);
        scrollView = findViewById(R.id.words_scroll);
        image_words = findViewById(R.id.image_words);
        ex_chaifen = findViewById(R.id.ex_chaifen);
        ex_lianxiang = findViewById(R.id.ex_lianxiang);
        voice = findViewById(R.id.voice);
        danci = findViewById(R.id.danci);
        yinbiao = findViewById(R.id.yinbiao);
        yisi = findViewById(R.id.yisi);
        read = findViewById(R.id.read);
        write = findViewById(R.id.write);
        gendu = findViewById(R.id.gendu);
        rw = findViewById(R.id.re_rw);
        like = findViewById(R.id.like);
        next = findViewById(R.id.next);
        up = findViewById(R.id.up);
        //只有allsub为1时显示上一个、下一个
        if (allsub == 1) {
            next.setVisibility(View.VISIBLE);
            up.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.INVISIBLE);
            up.setVisibility(View.INVISIBLE);
        }
        //根据收藏状态设置收藏按钮，其他类型隐藏
        if (collectionType == 0) {
            like.setChecked(false);
        } else if (collectionType == 1) {
            like.setChecked(true);
        } else if (collectionType == 3) {
            // Words opened from the collection list start checked, the same as type 1.
            like.setChecked(true);
        } else {
            like.setVisibility(View.INVISIBLE);
        }
        Log.i("qsd", "获取单词详情" + wordId + "==" + phone);
        // Draws the word from the Intent extras; Search reuses setwords after paging.
        setwords();
        // A second popup is built from popwindowlayout, full width and wrap-content height.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindowlayout, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Not called anywhere. It shows the loading dialog, and nothing in this
     * method dismisses it.
     */
    private void initData(String wordId) {
        Log.i("qsd", "获取单词详情" + wordId + "==" + phone);
        loadingDialog.show();
    }

    //显示单词内容，联想按"~"分段，黑红交替着色
    private void setwords() {
        // Splits the association text on "~" and colours the pieces black, red, black in turn, so
        // a red piece must sit between two tildes. Example: "ab~cd~ef" gives black "ab" (0-2), red
        // "cd" (2-4) and black "ef" (4-6). Only three or five pieces are styled. Any other count,
        // or a null associate, shows the pieces joined and unstyled.
        String[] ss = (associate == null ? "" : associate).split("~");
        if (ss.length == 3) {
            String text1 = ss[0];
            String text2 = ss[1];
            String text3 = ss[2];
            text = text1 + text2 + text3;
            style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前黑
            style.setSpan(new ForegroundColorSpan(Color.RED), ss[0].length(), ss[0].length() + ss[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//中红
            style.setSpan(new ForegroundColorSpan(Color.BLACK), ss[0].length() + ss[1].length(), ss[0].length() + ss[1].length() + ss[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//尾黑
        } else if (ss.length == 5) {
            String text1 = ss[0];
            String text2 = ss[1];
            String text3 = ss[2];
            String text4 = ss[3];
            String text5 = ss[4];
            text = text1 + text2 + text3 + text4 + text5;
            style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前黑
            style.setSpan(new ForegroundColorSpan(Color.RED), ss[0].length(), ss[0].length() + ss[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//中红
            style.setSpan(new ForegroundColorSpan(Color.BLACK), ss[0].length() + ss[1].length(), ss[0].length() + ss[1].length() + ss[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//中黑
            style.setSpan(new ForegroundColorSpan(Color.RED), ss[0].length() + ss[1].length() + ss[2].length(), ss[0].length() + ss[1].length() + ss[2].length() + ss[3].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//尾红
            style.setSpan(new ForegroundColorSpan(Color.BLACK), ss[0].length() + ss[1].length() + ss[2].length() + ss[3].length(), ss[0].length() + ss[1].length() + ss[2].length() + ss[3].length() + ss[4].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//尾黑
        } else {
            // The pieces are joined without the tildes; a null or empty associate gives an empty
            // string.
            style = new SpannableStringBuilder(TextUtils.join("", ss));
        }
        // img_id is passed to Picasso as the image location, with a placeholder shown until it
        // loads. RGB_565 stores each pixel without alpha, using half the memory of ARGB_8888.
        Picasso.with(WordsActivity.this).load(img_id).placeholder(R.mipmap.example).config(Bitmap.Config.RGB_565).into(image_words);
        danci.setText(word);
        yinbiao.setText(phonogram);
        yisi.setText(word_explain);
        ex_chaifen.setText(split);
        // Set last so the association text reflects the style built above for the current
        // associate.
        ex_lianxiang.setText(style);
    }


    // 语音识别解析返回JSON数据
    public class Voice {
        /**
         * 结果数组
         */
        public ArrayList<WSBean> ws;

        /**
         * One entry per recognised segment; cw holds the candidate words for that segment.
         */
        public class WSBean {
            /**
             * 识别的词语数组
             */
            public ArrayList<CWBean> cw;
        }

        public class CWBean {
            /**
             * 词语
             */
            public String w;
        }
    }
}
