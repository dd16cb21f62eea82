/*
 * Holds one notice type's notices; MessageAdapter binds each notice's title and creation time into
 * a row.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * 一类通知的列表。
 */
public class MessageBean {

    private List<NoticeListBean> noticeList;

    public List<NoticeListBean> getNoticeList() {
        return noticeList;
    }

    /**
     * 一条通知：标题、时间和点开后显示的内容地址。
     */
    public static class NoticeListBean {
        private String n_title;
        private String create_time;
        /**
         * MessageAdapter binds only the title and time, so this content is left to whatever
         * handles the row click.
         */
        private String n_content;

        public String getN_title() {
            return n_title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getN_content() {
            return n_content;
        }
    }
}
