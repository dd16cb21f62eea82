/*
 * Binds each notice's title and creation time into an item_notice row and reports row clicks
 * through a UntilAdapter.onRecyclerViewItemClickListener, passing the row index as a string tag.
 * The list set in the constructor or in setList is read on every bind and count, so it must be
 * non-null.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.MessageBean;

import java.util.List;

/**
 * 通知列表的Adapter；点击时把行的位置作为tag传出。
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontext;
    private List<MessageBean.NoticeListBean> noticeList;
    /**
     * Read when a row is clicked, not when it is bound, so a listener set after the rows appear
     * still receives clicks; while null, clicks are ignored.
     */
    private UntilAdapter.onRecyclerViewItemClickListener itemClickListener = null;

    public MessageAdapter(Context mcontext, List<MessageBean.NoticeListBean> noticeList) {
        this.mcontext = mcontext;
        this.noticeList = noticeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_notice, parent, false);
        return new FirstViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FirstViewHolder fholder = (FirstViewHolder) holder;
        fholder.title.setText(noticeList.get(position).getN_title());
        fholder.time.setText(noticeList.get(position).getCreate_time());
        // Overwrites any tag left on a recycled row view; position 3 becomes the tag "3", which
        // the listener must parse back to an index.
        fholder.itemView.setTag("" + position);
        fholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, (String) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return noticeList.size();
    }

    /**
     * Keeps the given list itself, not a copy, and notifyDataSetChanged rebinds every row so the
     * tags match the new positions.
     */
    public void setList(List<MessageBean.NoticeListBean> noticeList) {
        this.noticeList = noticeList;
        notifyDataSetChanged();
    }

    private class FirstViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;

        public FirstViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.notice_title);
            time = itemView.findViewById(R.id.notice_time);
        }
    }

    public void setOnItemClickListener(UntilAdapter.onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
