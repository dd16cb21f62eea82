/*
 * Lists the words of an unsubscribed course in item_nosub_word rows, showing each word with a lock
 * label taken from its payType. Row clicks go to this adapter's own
 * onRecyclerViewItemClickListener with the row index as a string tag. The word list must be
 * non-null, since binding and counting read it directly.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.AllWordsBean;

import java.util.List;

/**
 * 未订阅课程的单词列表；payType为0的单词未解锁。点击时把行的位置作为tag传出。
 */
public class NoSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontext;
    private List<AllWordsBean.UnitWordListBean> unitWordList;
    /**
     * Read at click time; while null, clicks go unhandled.
     */
    private onRecyclerViewItemClickListener itemClickListener = null;

    public NoSubAdapter(Context mcontext, List<AllWordsBean.UnitWordListBean> unitWordList) {
        this.mcontext = mcontext;
        this.unitWordList = unitWordList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_nosub_word, parent, false);
        return new FirstViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FirstViewHolder fholder = (FirstViewHolder) holder;
        fholder.word.setText(unitWordList.get(position).getWord());
        // Only payType 0 shows 未解锁; any other value, such as 1 or 2, shows 已解锁.
        fholder.lock.setText(unitWordList.get(position).getpayType() == 0 ? "未解锁" : "已解锁");
        // Row 4 is tagged "4"; rebinding a recycled view replaces both its tag and its click
        // listener.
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
        return unitWordList.size();
    }

    /**
     * Uses the given list itself and rebinds every row, so the labels and tags follow it.
     */
    public void setList(List<AllWordsBean.UnitWordListBean> unitWordList) {
        this.unitWordList = unitWordList;
        notifyDataSetChanged();
    }

    private class FirstViewHolder extends RecyclerView.ViewHolder {
        private TextView word;
        private TextView lock;

        public FirstViewHolder(View itemView) {
            super(itemView);
            word = itemView.findViewById(R.id.nosub_word);
            lock = itemView.findViewById(R.id.nosub_lock);
        }
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Declared in this class rather than taken from UntilAdapter, so callers of this adapter
     * implement NoSubAdapter.onRecyclerViewItemClickListener; the tag argument is the row index as
     * a string.
     */
    public interface onRecyclerViewItemClickListener {
        void onItemClick(View v, String tag);
    }
}
