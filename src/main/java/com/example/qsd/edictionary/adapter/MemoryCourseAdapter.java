/*
 * Lists memory courses in a RecyclerView, each row showing a title, a lesson count, a cover image
 * and a subscription count. Counts above 10000 are shown in units of ten thousand with one
 * decimal, and smaller ones as they are. Row clicks go to an optional listener with the row
 * position as a string tag. setList swaps the list and redraws.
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
import com.example.qsd.edictionary.bean.MemoryCourseBean;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class MemoryCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontext;
    private onRecyclerViewItemClickListener itemClickListener = null;
    private List<MemoryCourseBean.IndexMemoryBean> indexMemory;


    public MemoryCourseAdapter(Context context, List<MemoryCourseBean.IndexMemoryBean> indexMemory) {
        mcontext = context;
        this.indexMemory = indexMemory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.memorycourse_item, parent, false);
        return new FirstViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FirstViewHolder fholder = (FirstViewHolder) holder;
        fholder.textView.setText(indexMemory.get(position).getTitle());
        // The lesson count is followed by a fixed suffix, and the concatenation makes it text
        // before setText.
        fholder.price.setText(indexMemory.get(position).gettotal_lessons()+"课程");
        Picasso.with(mcontext).load(indexMemory.get(position).getImgUrl()).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.memorycourse_bg).into(fholder.memory_bg);
        // The test is strictly above 10000, so exactly 10000 takes the plain branch and shows
        // 10000 with the plain suffix.
        if(indexMemory.get(position).getorders()>10000){
            // The pattern "#.0" always keeps one decimal, and DecimalFormat rounds half-even by
            // default. So 15000 gives "1.5", and 20000 gives "2.0". The point is a dot in every
            // locale, as parseDouble below reads it.
            DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
            // Dividing by 10000.0 keeps the fraction: 123456 gives 12.3456, which formats as
            // "12.3".
            String result = df.format(indexMemory.get(position).getorders()/10000.0);
            // Parsing back and printing the double uses Java's own number text, so "12.3" prints
            // as 12.3 and "2.0" as 2.0 before the ten-thousand suffix is added.
            double x1=Double.parseDouble(result);
            fholder.textView2.setText(x1+"万次订阅");
        }
        else {
            fholder.textView2.setText(indexMemory.get(position).getorders()+"次订阅");
        }

        // The tag set here, on the same view that gets the listener, is what onItemClick receives
        // as data, for example "4" for the fifth row.
        fholder.relativeLayout.setTag(""+position);
        ((FirstViewHolder) holder).relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener a click is ignored.
                if (itemClickListener == null) {
                    return;
                }
                itemClickListener.onItemClick(v, (String) v.getTag());
            }

        });

    }



    @Override
    public int getItemCount() {
        return indexMemory.size();
    }

    public void setList( List<MemoryCourseBean.IndexMemoryBean> indexMemory)
    {
        // The adapter keeps the caller's list, not a copy, and notifyDataSetChanged rebinds every
        // row from it.
        this.indexMemory=indexMemory;
        notifyDataSetChanged();
    }


    private class FirstViewHolder extends RecyclerView.ViewHolder {
        private TextView textView,textView2,price;
        private TextView textView3;
        private ImageView imageView,memory_bg;
        private RelativeLayout relativeLayout;

        public FirstViewHolder(View itemView) {
            super(itemView);
            relativeLayout=itemView.findViewById(R.id.memory_course_item);
            price=itemView.findViewById(R.id.memory_course_price);
            imageView=itemView.findViewById(R.id.memory_course_sub);
            memory_bg=itemView.findViewById(R.id.memory_bg);
            textView=itemView.findViewById(R.id.memory_course_title);
            textView2=itemView.findViewById(R.id.memory_course_title_bofang);
            textView3=itemView.findViewById(R.id.memory_course_issub);

        }

    }

    //注册监听器的方法
    public void setOnItemClickListener(MemoryCourseAdapter.onRecyclerViewItemClickListener listener) {
        // A later call replaces the listener, and null turns row clicks off.
        this.itemClickListener = listener;
    }

    //自定义监听器
    public interface onRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }


}
