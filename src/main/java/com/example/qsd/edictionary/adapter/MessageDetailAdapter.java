/*
 * Lists notice types in item_notice_type rows, each showing its type name and notice count, and
 * reports row clicks through a UntilAdapter.onRecyclerViewItemClickListener with the row index as
 * a string tag. The list passed to the constructor or to setList is read on every bind and count,
 * so it must be non-null.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.MessageTypeBean;

import java.util.List;

/**
 * 通知类型列表的Adapter，显示类型名称和通知数；点击时把行的位置作为tag传出。
 */
public class MessageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontext;
    private List<MessageTypeBean.NoticeListBean> noticeList;
    /**
     * Checked at click time, so it can be set after binding; while null, clicks do nothing.
     */
    private UntilAdapter.onRecyclerViewItemClickListener itemClickListener = null;

    public MessageDetailAdapter(Context mcontext, List<MessageTypeBean.NoticeListBean> noticeList) {
        this.mcontext = mcontext;
        this.noticeList = noticeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_notice_type, parent, false);
        return new FirstViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FirstViewHolder fholder = (FirstViewHolder) holder;
        fholder.name.setText(noticeList.get(position).getNoticeTypeName());
        // The count is joined with the unit 条, so a count of 5 shows as 5条.
        fholder.count.setText(noticeList.get(position).getnoticeCount() + "条");
        // Position 0 gives the tag "0"; each bind replaces the tag and click listener left on a
        // reused view.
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
     * Stores the reference as given and rebinds all rows, so the tags follow the new positions.
     */
    public void setList(List<MessageTypeBean.NoticeListBean> noticeList) {
        this.noticeList = noticeList;
        notifyDataSetChanged();
    }

    private class FirstViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView count;

        public FirstViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.notice_type_name);
            count = itemView.findViewById(R.id.notice_type_count);
        }
    }

    public void setOnItemClickListener(UntilAdapter.onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
