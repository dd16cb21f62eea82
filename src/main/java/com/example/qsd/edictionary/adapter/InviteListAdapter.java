/*
 * Shows invitation records in a RecyclerView, one row per list entry, each row putting a phone
 * number and a points value into two text views. The caller passes the list to the constructor and
 * can swap it through setList, which redraws every row. getItemCount and onBindViewHolder read the
 * same list, so each position indexes it directly.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.InviteListBean;

import java.util.List;

public class InviteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontext;
    private List<InviteListBean.InvitationListBean> invitationList;

    private UntilAdapter.onRecyclerViewItemClickListener itemClickListener = null;

    public InviteListAdapter(Context context, List<InviteListBean.InvitationListBean> invitationList) {
        mcontext = context;
        this.invitationList = invitationList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while the
        // parent still supplies layout params.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_invitelist, parent, false);
        return new FirstViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                FirstViewHolder fholder = (FirstViewHolder) holder;
                // Concatenating with an empty string turns the phone value into text, so setText
                // never takes a numeric value as a resource id.
                fholder.phone.setText(""+invitationList.get(position).getPhone_num());
                fholder.youhui.setText(invitationList.get(position).getPoints());
    }



    @Override
    public int getItemCount() {
        return  invitationList.size();
    }

    public void setList(List<InviteListBean.InvitationListBean> invitationList)
    {
        // The adapter keeps the caller's list object, not a copy, and notifyDataSetChanged makes
        // every visible row rebind from it.
        this.invitationList=invitationList;
        notifyDataSetChanged();
    }


    private class FirstViewHolder extends RecyclerView.ViewHolder {
        private TextView phone,youhui;


        public FirstViewHolder(View itemView) {
            super(itemView);
            phone = itemView.findViewById(R.id.invite_phone);
            youhui=itemView.findViewById(R.id.invite_youhui);
        }

    }


    //注册监听器的方法
    public void setOnItemClickListener(UntilAdapter.onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }
    //自定义监听器
    public interface onRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }
}
