/*
 * Holds the course list; each course carries its id, class and grade names, an ordering value, a
 * lesson total, a subscription flag and an image address.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * 课程列表。
 */
public class WordsBean {

    private List<VersionListBean> versionList;

    public List<VersionListBean> getVersionList() {
        return versionList;
    }

    /**
     * 一个课程。payType 1为已订阅，0为未订阅。
     */
    public static class VersionListBean {
        private String id;
        private String class_name;
        private String grade_name;
        /**
         * orders and total_lessons are plain ints, which read back as 0 when never set.
         */
        private int orders;
        private int total_lessons;
        private int payType;
        /**
         * Lowercase imgurl here, while MemoryUpBean and QuestionDetailBean use imgUrl.
         */
        private String imgurl;

        public String getId() {
            return id;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public int getOrders() {
            return orders;
        }

        public int getTotal_lessons() {
            return total_lessons;
        }

        public int getPayType() {
            return payType;
        }

        public String getImgurl() {
            return imgurl;
        }
    }
}
