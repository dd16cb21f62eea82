/*
 * Serves the problem list with QuestionDetailAdapter's behaviour unchanged; the constructor only
 * forwards the context and question list.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;

import com.example.qsd.edictionary.bean.QuestionDetailBean;

import java.util.List;

/**
 * 问题列表的Adapter，与QuestionDetailAdapter相同。
 */
public class ProblemAdapter extends QuestionDetailAdapter {

    public ProblemAdapter(Context mcontext, List<QuestionDetailBean.QuestionListBean> listBeen) {
        super(mcontext, listBeen);
    }
}
