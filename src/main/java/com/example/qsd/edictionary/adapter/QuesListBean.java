package com.example.qsd.edictionary.adapter;

import com.example.qsd.edictionary.bean.QuestionDetailBean;

/**
 * 问题列表的数据，与QuestionDetailBean相同。
 */
public class QuesListBean extends QuestionDetailBean {
}
