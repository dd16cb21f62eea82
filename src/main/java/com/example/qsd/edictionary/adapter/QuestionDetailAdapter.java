/*
 * Shows a list of questions in a RecyclerView, one questiondetailitem2 row per entry with the
 * asker's name, avatar, time, content, like count and comment count. The list is held by reference
 * and replaced through setList, which redraws every row. Each bind tags the row layout with the
 * question's id as a string. A click hands that string to the listener registered through
 * setOnItemClickListener; until one is registered, clicks do nothing.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.QuestionDetailBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class QuestionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mcontext;
    private List<QuestionDetailBean.QuestionListBean>listBeen;
    private static final int TYPE1=1;
    private static final int TYPE2=2;


    private QuestionDetailAdapter.onRecyclerViewItemClickListener itemClickListener=null;

    public QuestionDetailAdapter(Context mcontext,List<QuestionDetailBean.QuestionListBean>listBeen){
        this.mcontext=mcontext;
        this.listBeen=listBeen;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout and holder, which is what lets onBindViewHolder
        // cast without checking.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.questiondetailitem2, parent, false);

        return new SecondViewHolder(view);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        SecondViewHolder fholder= (SecondViewHolder) holder;
        // The id is turned into a string here because the click handler casts the tag back to
        // String.
        fholder.linearLayout.setTag(""+listBeen.get(position).getId());
        // The cast to int prints the count as a whole number, so a count of 5 reads "5个点赞".
        fholder.ques_zan.setText((int)listBeen.get(position).getLikesCount()+"个点赞");
        fholder.ques_time.setText(listBeen.get(position).getCreateTime());
        fholder.ques_pinglun.setText((int)listBeen.get(position).getAnswersCount()+"个评论");
        fholder.ques_count.setText(listBeen.get(position).getContent());
        fholder.ques_title.setText(listBeen.get(position).getnickName());
        // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888, and the logo shows
        // until the avatar has loaded.
        Picasso.with(mcontext).load(listBeen.get(position).getimgUrl()).
                config(Bitmap.Config.RGB_565).
                placeholder(R.mipmap.logo)
                .into(fholder.ques_head);





        ((SecondViewHolder)holder).linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, not bind time, so a listener set after the
                // rows are drawn still receives clicks.
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(v,(String)v.getTag());
                }

            }
        });



    }

    @Override
    public int getItemCount() {
        // The list must be non-null; a null list passed to the constructor or setList throws here.
        return listBeen.size();
    }


    public void setList(List<QuestionDetailBean.QuestionListBean>listBeen){
        this.listBeen=listBeen;
        notifyDataSetChanged();
    }


    private class SecondViewHolder extends RecyclerView.ViewHolder{


        private TextView ques_zan;
        private TextView ques_pinglun;
        private TextView ques_count;
        private TextView ques_title;
        private TextView ques_time;
        private ImageView ques_head;


        private LinearLayout linearLayout;

        public SecondViewHolder(View view) {
            super(view);

            linearLayout= view.findViewById(R.id.question_Lin);
            ques_head= view.findViewById(R.id.head_image);
            ques_title= view.findViewById(R.id.ques_name);
            ques_count= view.findViewById(R.id.ques_conut);
            ques_pinglun= view.findViewById(R.id.ques_pinglun);
            ques_time= view.findViewById(R.id.ques_time);
            ques_zan= view.findViewById(R.id.ques_zan);



        }
    }


    public void setOnItemClickListener(QuestionDetailAdapter.onRecyclerViewItemClickListener listener){

        this.itemClickListener=listener;
    }

    public interface onRecyclerViewItemClickListener{

        void onItemClick(View v,String tag);

    }

}
