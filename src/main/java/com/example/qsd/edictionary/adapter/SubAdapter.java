/*
 * Lists sub-words in a RecyclerView, one subitem row per entry showing the word, and reports a row
 * click with that row's position as a string. Creating a holder also reads the user's phone and
 * token through SearchDB into fields shared by the two private request helpers. Each helper puts
 * the class, word and unit ids with phone and token into a map and POSTs it as JSON in one
 * paramStr form field. It then logs or parses the reply on an OkHttp background thread.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.bean.SubwordsBean;
import com.example.qsd.edictionary.utils.SearchDB;
import com.google.gson.Gson;

import java.io.IOException;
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

public class SubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontext;
    List<SubwordsBean.SubWordListBean>subWordList;
    private String classid;
    private String unit_id;
    private String wordId;

    private String phone;
    private String token;


    /**
     * Neither lockState nor pos is read or written.
     */
    boolean lockState = false;


    int  pos ;


    private onRecyclerViewItemClickListener itemClickListener=null;

    public SubAdapter(Context mcontext, List<SubwordsBean.SubWordListBean>subWordList){
        this.mcontext=mcontext;
        this.subWordList=subWordList;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.subitem, parent, false);

        // These are read again for every new holder, so the fields carry the latest stored values
        // when a request helper runs.
        phone = SearchDB.createPh(mcontext, "phone");
        token = SearchDB.getToken(mcontext, "token");

        return new FirstViewHolder(view);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FirstViewHolder fholder= (FirstViewHolder) holder;

        // The tag holds the position as a string at bind time; notifyDataSetChanged in setList
        // rebinds every row so the tags follow the new list.
        fholder.relativeLayout.setTag(position+"");
        fholder.textView.setText(subWordList.get(position).getWord());


        ((FirstViewHolder)holder).relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that comes before setOnItemClickListener is called is dropped.
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(v,(String)v.getTag());
                }

            }
        });



    }


    // 取消收藏
    private void cancelCollectionWord() {

        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();

        // classid, wordId and unit_id are never assigned, so Gson's default settings leave
        // these null keys out of the JSON.
        map.put("classId",classid);
        map.put("wordId", wordId);
        map.put("unitId", unit_id);
        map.put("userPhone", phone);
        map.put("token", token);

        // A new client is built per call, and enqueue returns at once; the callback runs later off
        // the main thread, so it must not touch views directly.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("paramStr",gson.toJson(map))
                .build();

        Request request=new Request.Builder()
                .url(UrlString.URL + UrlString.words.cancelCollectionWord)
                .post(requestBody).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the text is kept in result for both the log
                // and the JSON parse.
                String result = response.body().string();

                Log.i("qsd","取消收藏"+result);

                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws JSONException when the reply has no code key, and the catch
                    // below prints it. The code is compared as text, and getString turns a numeric
                    // 200 into "200", so that also matches.
                    String code = json.getString("code");
                    if (code.equals("200")) {


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    // 收藏
    private void collectionWord() {
        // Builds the same payload as cancelCollectionWord and differs only in the endpoint path
        // and the log text.
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();

        map.put("classId",classid);
        map.put("wordId", wordId);
        map.put("unitId", unit_id);
        map.put("userPhone", phone);
        map.put("token", token);

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("paramStr",gson.toJson(map))
                .build();

        Request request=new Request.Builder()
                .url(UrlString.URL + UrlString.words.collectionWord)
                .post(requestBody).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result=response.body().string();

                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // The code is logged after parsing, so a reply that fails to parse logs
                    // nothing here.
                    Log.i("qsd","shoucang"+code+"=="+result);
                    if(code.equals("200")){

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        });

    }

    @Override
    public int getItemCount() {
        return subWordList.size();
    }


    public void setList(List<SubwordsBean.SubWordListBean>subWordList){
        this.subWordList=subWordList;
        notifyDataSetChanged();
    }


    private class FirstViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout relativeLayout;
        private TextView textView;
        private CheckBox like;

        public FirstViewHolder(View itemView){
            super(itemView);

            relativeLayout= itemView.findViewById(R.id.sub_item);
            textView= itemView.findViewById(R.id.sub_words);
            like= itemView.findViewById(R.id.like);

        }
    }



    public void setOnItemClickListener(onRecyclerViewItemClickListener listener){

        this.itemClickListener=listener;
    }

    public interface onRecyclerViewItemClickListener{

        void onItemClick(View v, String tag);

    }

}
