/*
 * Lists points records in a RecyclerView, binding each entry's points, creation time and title
 * into one inflated row. The list given to the constructor or to setList is the one that
 * onBindViewHolder and getItemCount read by position.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.JifenBean;

import java.util.List;

public class JifenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontext;
    private List<JifenBean.PointsListBean> pointsList;

    public JifenAdapter(Context context, List<JifenBean.PointsListBean> pointsList) {
        mcontext = context;
        this.pointsList=pointsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_jifenlist, parent, false);
        return new FirstViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FirstViewHolder fholder= (FirstViewHolder) holder;
        // Prefixes a plus sign, and the cast to int keeps any fractional part out of the shown
        // points.
        fholder.jifen.setText("+"+(int)pointsList.get(position).getPoints()+"");
        // The empty-string concatenation hands setText text rather than a raw number, which
        // setText would treat as a resource id.
        fholder.time.setText(""+pointsList.get(position).getCreate_time());
        fholder.type.setText(pointsList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return pointsList.size();
    }

    public void setList(List<JifenBean.PointsListBean> pointsList)
    {
        // Swapping the reference and then calling notifyDataSetChanged rebinds all rows from the
        // new list.
        this.pointsList=pointsList;
        notifyDataSetChanged();
    }


    private class FirstViewHolder extends RecyclerView.ViewHolder {
        private TextView time,jifen,type;

        public FirstViewHolder(View itemView) {
            super(itemView);
            time=itemView.findViewById(R.id.jifen_time);
            jifen=itemView.findViewById(R.id.jifen);
            type=itemView.findViewById(R.id.jifen_type);
        }
    }




}
