/*
 * Lists units in a RecyclerView, one item_until row per entry with the unit's name and its
 * new-word count as "N个生词". Each bind tags the row with the unit's id, and a click passes that
 * tag, cast to String, to the listener set through setOnItemClickListener. setList swaps in a new
 * list and redraws every row.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.UntilBean;

import java.util.List;

public class UntilAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mcontext;
    private List<UntilBean.UnitListBean>unitList;

    private UntilAdapter.onRecyclerViewItemClickListener itemClickListener=null;

    public UntilAdapter(Context mcontext,List<UntilBean.UnitListBean>unitList){
        this.mcontext=mcontext;
        this.unitList=unitList;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_until, parent, false);
        return new FirstViewHolder(view);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FirstViewHolder fholder= (FirstViewHolder) holder;

        // The tag is stored exactly as getId returns it, so that value must be a String for the
        // cast in onClick to succeed.
        fholder.relativeLayout.setTag(unitList.get(position).getId());

        fholder.textView.setText(unitList.get(position).getUnitName());

        // A unit with 12 words shows "12个生词".
        fholder.textView2.setText(unitList.get(position).getwrodNum()+"个生词");

        fholder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(itemClickListener!=null){
                    // The value passed on is the unit id from the tag.
                    itemClickListener.onItemClick(v,(String)v.getTag());
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // unitList must be non-null; every count and bind reads it directly.
        return unitList.size();
    }


    public void setList(List<UntilBean.UnitListBean>unitList){

        this.unitList=unitList;
        notifyDataSetChanged();
    }


    private class FirstViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout relativeLayout;
        private TextView textView;
        private TextView textView2;

        public FirstViewHolder(View itemView) {

            super(itemView);

            // All three ids must exist in item_until, or the fields stay null and binding throws.
            relativeLayout= itemView.findViewById(R.id.until_rela);
            textView= itemView.findViewById(R.id.until);
            textView2= itemView.findViewById(R.id.until_words);
        }
    }

    public void setOnItemClickListener(UntilAdapter.onRecyclerViewItemClickListener listener){

        this.itemClickListener=listener;
    }

    public interface onRecyclerViewItemClickListener{

        void onItemClick(View v,String tag);

    }
}
