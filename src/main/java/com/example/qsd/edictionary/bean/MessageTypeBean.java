/*
 * Wraps a list of notice entries, each carrying a notice type and its name, a title, a creation
 * time string, an integer new type and an integer notice count. The outer class holds only the
 * list reference, and each entry is a mutable record filled through setters.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

public class MessageTypeBean {

    /**
     * Null until setNoticeList runs; the getter returns the stored reference itself.
     */
    private List<NoticeListBean> noticeList;

    public List<NoticeListBean> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<NoticeListBean> noticeList) {
        this.noticeList = noticeList;
    }

    public static class NoticeListBean {
        private int newType;
        private String create_time;
        private String noticeType;
        private String n_title;
        private String noticeTypeName;
        private int noticeCount;

        public int getNewType() {
            return newType;
        }

        public void setNewType(int newType) {
            this.newType = newType;
        }

        /**
         * The count accessors are spelled getnoticeCount and setnoticeCount with a lowercase n.
         */
        public int getnoticeCount() {
            return noticeCount;
        }

        public void setnoticeCount(int noticeCount) {
            this.noticeCount = noticeCount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(String noticeType) {
            this.noticeType = noticeType;
        }

        public String getN_title() {
            return n_title;
        }

        public void setN_title(String n_title) {
            this.n_title = n_title;
        }

        public String getNoticeTypeName() {
            return noticeTypeName;
        }

        public void setNoticeTypeName(String noticeTypeName) {
            this.noticeTypeName = noticeTypeName;
        }
    }
}
