/*
 * Holds a list of question entries, which QuesListBean extends unchanged; every entry carries an
 * id, like and answer counts, time, content, author nickname and an image address.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * 问题列表；问题详情时为问题本身和它的回答。
 */
public class QuestionDetailBean {

    private List<QuestionListBean> questionList;

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    /**
     * 一个问题或回答。
     */
    public static class QuestionListBean {
        private String id;
        /**
         * Both counts are doubles, so a count of 3 reads back as 3.0 and needs converting before
         * it is shown as a whole number.
         */
        private double likesCount;
        private double answersCount;
        private String createTime;
        private String content;
        private String nickName;
        private String imgUrl;

        public String getId() {
            return id;
        }

        public double getLikesCount() {
            return likesCount;
        }

        public double getAnswersCount() {
            return answersCount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        /**
         * The lowercase getnickName and getimgUrl keep the field names after the get prefix.
         */
        public String getnickName() {
            return nickName;
        }

        public String getimgUrl() {
            return imgUrl;
        }
    }
}
