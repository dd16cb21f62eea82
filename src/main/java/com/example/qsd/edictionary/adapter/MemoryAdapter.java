/*
 * Drives a home screen list whose row 0 is a header and whose other rows each show one memory
 * entry. The header holds an image carousel built from indexImages, four entry buttons, and a
 * single image that left and right arrows cycle through indexDynamic. The stored login values
 * (token and the qq, wx and wb links) are read whenever a holder is created. Every button and row
 * click checks them first: with none set it opens login and finishes all activities, with only a
 * link set it opens phone binding, and with a token it goes on. setList replaces all three lists
 * and redraws.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.activitys.BannerActivity;
import com.example.qsd.edictionary.activitys.BindingActivity;
import com.example.qsd.edictionary.activitys.CourseDetailActivity;
import com.example.qsd.edictionary.activitys.GameActivity;
import com.example.qsd.edictionary.activitys.InviteActivity;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.MemoryCourseActivity;
import com.example.qsd.edictionary.activitys.MoreActivity;
import com.example.qsd.edictionary.bean.MemoryUpBean;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.SearchDB;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MemoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontext;
    private static final int TYPE1 = 1; //这个是第一个条目
    private static final int TYPE2 = 2; //这个是后面的条目
    /**
     * Stays null until setOnItemClickListener is called; while it is null, memory row clicks do
     * nothing, not even the login check.
     */
    private onRecyclerViewItemClickListener itemClickListener = null;
    /**
     * These two lists are static, so every MemoryAdapter instance shares them, and the constructor
     * or setList of any instance replaces them for all.
     */
    static  List<MemoryUpBean.IndexMemoryBean> indexMemory;
    static List<MemoryUpBean.IndexDynamicBean> indexDynamic;
    private List<MemoryUpBean.IndexImagesBean> indexImages;
    /**
     * This is the carousel cursor. Each header bind shows the first dynamic image and puts the
     * cursor back on it.
     */
    int index=0;
    /**
     * This is the carousel length, set with the dynamic list in the constructor and in setList.
     */
    int size ;
    /**
     * Holds the indexImages URLs in the same order, so a carousel page position is also an index
     * into indexImages.
     */
    private List<String> list;
    /**
     * These five values are filled from SearchDB in onCreateViewHolder and read by the click
     * listeners when the click happens, so a click uses whatever was last read when any holder was
     * created.
     */
    private String phone;
    private String token;
    private String qq;
    private String wx;
    private String wb;

    public MemoryAdapter(Context context, List<MemoryUpBean.IndexMemoryBean> indexMemory,
                         List<MemoryUpBean.IndexDynamicBean> indexDynamic,List<MemoryUpBean.IndexImagesBean> indexImages) {
        mcontext = context;
        this.indexMemory = indexMemory;
        this.indexDynamic=indexDynamic;
        this.indexImages=indexImages;
        // size has to follow indexDynamic because the right arrow compares index against size-1.
        size=indexDynamic.size();
    }

    //复写此方法，根据位置返回不同的类型值
    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and every later position is a memory row, so there is exactly
        // one TYPE1 row.
        return position == 0 ? TYPE1: TYPE2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Reading the login values here rather than in the bind refreshes them only when
        // RecyclerView creates a new holder; recycled holders keep using the fields as last set.
        token= SearchDB.getToken(mcontext,"token");
        wx=SearchDB.getassociatedWx(mcontext,"wx");
        qq= SearchDB.getassociatedQq(mcontext,"qq");
        wb= SearchDB.getassociatedWb(mcontext,"wb");
        phone=SearchDB.createPh(mcontext,"phone");

        // An unknown viewType would leave holder null, but getItemViewType only returns these two
        // values.
        switch (viewType) {
            case TYPE1:
                view = LayoutInflater.from(mcontext).inflate(R.layout.item_memory_header, parent, false);
                holder = new FirstViewHolder(view);
                break;
            case TYPE2:
                view = LayoutInflater.from(mcontext).inflate(R.layout.item2_memory, parent, false);
                holder = new SecondViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE1:
                // The banner URL list is rebuilt on every header bind, so it always matches the
                // current indexImages.
                list=new ArrayList<>();
                final FirstViewHolder fholder= (FirstViewHolder) holder;
                // This loop's index is a local that shadows the carousel field of the same name,
                // so building the URL list leaves the cursor untouched.
                for (int index=0;index<indexImages.size();index++)
                {
                    list.add(indexImages.get(index).getUrl());
                }
                fholder.flashView.setImageUris(list);
                fholder.flashView.setOnPageClickListener(new FlashViewListener() {
                    @Override
                    public void onClick(int position) {
                        // A banner whose content is "#" has no target, so tapping it does nothing
                        // at all, not even the login check.
                        if(!indexImages.get(position).getcontent().equals("#"))
                        {
                            // No token and no linked account: go to login and finish every open
                            // activity.
                            if (TextUtils.isEmpty(token)&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb))
                            {
                                Intent intent = new Intent(mcontext, LoginActivity.class);
                                mcontext.startActivity(intent);
                                APPManager.finishAllActivity();
                            }
                            else if(TextUtils.isEmpty(token)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb)))
                            {
                                Intent intent = new Intent(mcontext, BindingActivity.class);
                                mcontext.startActivity(intent);
                            }
                            else
                                {
                                    // Only a user with a token gets here; the banner's content
                                    // goes to BannerActivity under the key "banner".
                                    String content = indexImages.get(position).getcontent();
                                    Intent intent = new Intent(mcontext, BannerActivity.class);
                                    intent.putExtra("banner", content);
                                    mcontext.startActivity(intent);
                                }
                        }
                    }
                });
                fholder.flashView.setEffect(2);

                // The four buttons below repeat the banner's three-way login gate and differ only
                // in the screen they open on success.
                fholder.wodedingyue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(token)&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb))
                        {
                            Intent intent = new Intent(mcontext, LoginActivity.class);
                            mcontext.startActivity(intent);
                            APPManager.finishAllActivity();
                        }
                        else
                        if(TextUtils.isEmpty(token)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb)))
                        {
                            Intent intent = new Intent(mcontext, BindingActivity.class);
                            mcontext.startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(mcontext, GameActivity.class);
                            mcontext.startActivity(intent);
                        }

                    }
                });
                fholder.jiyifa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(token)&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb))
                        {
                            Intent intent = new Intent(mcontext, LoginActivity.class);
                            mcontext.startActivity(intent);
                            APPManager.finishAllActivity();
                        }
                        else if(TextUtils.isEmpty(token)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb)))
                        {
                            Intent intent = new Intent(mcontext, BindingActivity.class);
                            mcontext.startActivity(intent);
                        }
                        else
                        {Intent intent = new Intent(mcontext, MemoryCourseActivity.class);
                        mcontext.startActivity(intent);}

                    }
                });
                fholder.kecheng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(token)&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb))
                        {
                            Intent intent = new Intent(mcontext, LoginActivity.class);
                            mcontext.startActivity(intent);
                            APPManager.finishAllActivity();
                        }
                        else if(TextUtils.isEmpty(token)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb)))
                        {
                            Intent intent = new Intent(mcontext, BindingActivity.class);
                            mcontext.startActivity(intent);
                        }
                        else
                        {
                            // The course screen gets type 1 plus the stored phone and token as
                            // extras.
                            Intent intent = new Intent(mcontext, CourseDetailActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("phone", phone);
                            intent.putExtra("token", token);
                            mcontext.startActivity(intent);
                        }

                    }
                });
                fholder.yaoqing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(token)&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb))
                        {
                            Intent intent = new Intent(mcontext, LoginActivity.class);
                            mcontext.startActivity(intent);
                            APPManager.finishAllActivity();
                        }
                        else if(TextUtils.isEmpty(token)&&(!TextUtils.isEmpty(qq)||!TextUtils.isEmpty(wx)||!TextUtils.isEmpty(wb)))
                        {
                            Intent intent = new Intent(mcontext, BindingActivity.class);
                            mcontext.startActivity(intent);
                        }
                        else
                        {
                            Intent intent=new Intent(mcontext, InviteActivity.class);
                            mcontext.startActivity(intent);
                        }

                    }
                });
                index=0;
                // get(0) needs indexDynamic to hold at least one entry and throws on an empty
                // list; RGB_565 stores each pixel in two bytes instead of four.
                Picasso.with(mcontext).load(indexDynamic.get(0).getUrl()).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.example2).into(fholder.memory_bg);
                // The three listeners below read and change the shared index field, not a captured
                // copy, so the arrows and the image click always agree on the current entry.
                fholder.left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // At the first entry the left arrow only shows a toast and leaves index at
                        // 0.
                        if(index==0)
                        {
                            Toast.makeText(mcontext,"已经是第一个了",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            index--;
                            Picasso.with(mcontext).load(indexDynamic.get(index).getUrl()).placeholder(R.mipmap.example2).config(Bitmap.Config.RGB_565).into(fholder.memory_bg);
                        }
                    }
                });
                fholder.memory_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the entry now shown: with index 2, the content of
                        // indexDynamic.get(2) goes to MoreActivity under "moreURL".
                        String content = indexDynamic.get(index).getContent();
                        Intent intent1 = new Intent(mcontext,MoreActivity.class);
                        intent1.putExtra("moreURL",content);
                        mcontext.startActivity(intent1);
                    }
                });
                fholder.right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With size 3 the cursor stops at 2: a right tap there only shows a toast,
                        // while from 1 it moves to 2 and loads that image.
                        if(index==size-1)
                        {
                            Toast.makeText(mcontext,"已经是最后一个了",Toast.LENGTH_SHORT).show();
                        }
                        else{
                            index++;
                            Picasso.with(mcontext).load(indexDynamic.get(index).getUrl()).placeholder(R.mipmap.example2).config(Bitmap.Config.RGB_565).into(fholder.memory_bg);
                        }
                    }
                });
                break;
            case TYPE2:
                SecondViewHolder secondViewHolder= (SecondViewHolder) holder;

                // Adapter positions are shifted by one for the header, so position 3 shows
                // indexMemory.get(2).
                secondViewHolder.textView1.setText(indexMemory.get(position-1).getTitle());

                Picasso.with(mcontext).load(indexMemory.get(position-1).getimgUrl()).placeholder(R.mipmap.example2).config(Bitmap.Config.RGB_565).into(secondViewHolder.imageView);
                // The itemView tag holds the list index as a string, for example "2" for position
                // 3.
                secondViewHolder.itemView.setTag(""+(position-1));
                secondViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener == null) {
                            return;
                        }
                        // The header buttons' gate: a guest logs in, a linked account binds a phone.
                        if (TextUtils.isEmpty(token)&&TextUtils.isEmpty(qq)&&TextUtils.isEmpty(wx)&&TextUtils.isEmpty(wb))
                        {
                            mcontext.startActivity(new Intent(mcontext, LoginActivity.class));
                            APPManager.finishAllActivity();
                        }
                        else if(TextUtils.isEmpty(token))
                        {
                            mcontext.startActivity(new Intent(mcontext, BindingActivity.class));
                        }
                        else
                        {
                            // With a token set, the click goes to the registered listener with the
                            // clicked view and that view's tag.
                            itemClickListener.onItemClick(v, (String) v.getTag());
                        }
                    }

                });
                break;
        }
    }



    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty indexMemory still shows the header on its own.
        return indexMemory.size()+1;
    }

    /**
     * Replaces all three lists and recomputes size before notifyDataSetChanged, so the next header
     * bind rebuilds the banner and restarts the carousel from the new data.
     */
    public void setList( List<MemoryUpBean.IndexMemoryBean> indexMemory, List<MemoryUpBean.IndexDynamicBean> indexDynamic,List<MemoryUpBean.IndexImagesBean> indexImages)
    {
        this.indexMemory=indexMemory;
        this.indexDynamic=indexDynamic;
        this.indexImages=indexImages;
        size=indexDynamic.size();
        Log.i("qsd",size+"参数大小"+indexMemory.size());
        notifyDataSetChanged();
    }

    private class FirstViewHolder extends RecyclerView.ViewHolder {
        private TextView newmore;
        private ImageView memory_bg,left,right,sub;
        private TextView mine_name,mine_content,mine_time;
        private RelativeLayout kecheng,wodedingyue,jiyifa,yaoqing;
        private TextView activitymore;
        private FlashView flashView;


        public FirstViewHolder(View itemView) {
            super(itemView);
            flashView = itemView.findViewById(R.id.flashview);
            wodedingyue = itemView.findViewById(R.id.wodedingyue);
            jiyifa = itemView.findViewById(R.id.jiyifa);
            kecheng = itemView.findViewById(R.id.kecheng);
            yaoqing = itemView.findViewById(R.id.yaoqing);
            memory_bg = itemView.findViewById(R.id.memory_bg);
            left = itemView.findViewById(R.id.memory_left);
            right = itemView.findViewById(R.id.memory_right);
        }

    }
    private class SecondViewHolder extends RecyclerView.ViewHolder {
        private TextView textView1,textView2;
        private ImageView imageView;
        private LinearLayout relativeLayout;

        public SecondViewHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.memory_item);
            imageView = itemView.findViewById(R.id.image);
            textView1 = itemView.findViewById(R.id.textView);
        }
    }

    //注册监听器的方法
    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    //自定义监听器
    public interface onRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

}
