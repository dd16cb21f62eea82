/*
 * Lists word-book versions in a RecyclerView, one item_words row per entry with class name, grade
 * name, learner count, total units and a cover image loaded by Picasso. Each bind tags the row
 * with its position as a string. A click hands that string to the registered listener, so the
 * caller looks the entry up by index. setList replaces the list and redraws every row.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.WordsBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontext;
   List<WordsBean.VersionListBean>versionList;


    private onRecyclerViewItemClickListener itemClickListener=null;

    public WordsAdapter(Context mcontext, List<WordsBean.VersionListBean>versionList){
        this.mcontext=mcontext;
        this.versionList=versionList;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_words, parent, false);
        return new FirstViewHolder(view);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FirstViewHolder fholder= (FirstViewHolder) holder;

        fholder.title.setText(versionList.get(position).getClass_name());
        fholder.wordsname.setText(versionList.get(position).getGrade_name());
        // An entry with 30 orders reads "30人学习", and one with 8 lessons reads "共8单元词汇".
        fholder.orders.setText(versionList.get(position).getOrders()+"人学习");
        fholder.full_price.setText("共"+versionList.get(position).getTotal_lessons()+"单元词汇");

        int  s=versionList.get(position).getPayType();

        // payType 0 and 1 both clear the text and set the primary colour; any other value leaves
        // words_type as the recycled view last showed it.
        if(s==0){

            fholder.words_type.setText("");
            fholder.words_type.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));

        }else if(s==1){

            fholder.words_type.setText("");
            fholder.words_type.setTextColor(mcontext.getResources().getColor(R.color.colorPrimary));

        }



        // The cover uses RGB_565, two bytes per pixel with no alpha, and words_bg shows until the
        // image has loaded.
        Picasso.with(mcontext)
                .load(versionList.get(position).getImgurl())
                .placeholder(R.mipmap.words_bg)
                .config(Bitmap.Config.RGB_565)
                .into(fholder.imageView);
        // The position tag is rewritten on every bind, so a recycled row reports its current
        // index.
        fholder.relativeLayout.setTag(""+position);
        ((FirstViewHolder)holder).relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setOnItemClickListener is called are ignored.
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(v,(String)v.getTag());
                }

            }
        });



    }

    @Override
    public int getItemCount() {
        return versionList.size();
    }


    public void setList(List<WordsBean.VersionListBean>versionList){
        this.versionList=versionList;
        notifyDataSetChanged();
    }



    private class FirstViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout relativeLayout;
        private TextView title,full_price,words_type,orders;
        private ImageView imageView;
        private TextView wordsname,total_words;

        /**
         * Views are found once per holder and reused on each bind.
         */
        public FirstViewHolder(View itemView){
            super(itemView);

            relativeLayout= itemView.findViewById(R.id.words_rela);
            title= itemView.findViewById(R.id.words_title);
            full_price=itemView.findViewById(R.id.full_price);
            words_type=itemView.findViewById(R.id.words_sub);
            orders=itemView.findViewById(R.id.orders);
            imageView=itemView.findViewById(R.id.words_image);
            wordsname=itemView.findViewById(R.id.words_name);

        }
    }



    public void setOnItemClickListener(onRecyclerViewItemClickListener listener){

        this.itemClickListener=listener;
    }

    public interface onRecyclerViewItemClickListener{

        void onItemClick(View v, String tag);

    }

}
