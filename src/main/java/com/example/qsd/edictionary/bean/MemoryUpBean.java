/*
 * Holds the home screen data that ShouyeFragment parses from the reply's data field with Gson and
 * passes, as three lists, to its MemoryAdapter: banner images, dynamic images and memory courses.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * 首页数据：轮播图、动态图片和记忆课程。
 */
public class MemoryUpBean {

    private List<IndexImagesBean> indexImages;
    private List<IndexDynamicBean> indexDynamic;
    private List<IndexMemoryBean> indexMemory;

    public List<IndexImagesBean> getIndexImages() {
        return indexImages;
    }

    public List<IndexDynamicBean> getIndexDynamic() {
        return indexDynamic;
    }

    public List<IndexMemoryBean> getIndexMemory() {
        return indexMemory;
    }

    /**
     * 轮播图：图片地址和点开的内容（"#"为不可点）。
     */
    public static class IndexImagesBean {
        private String url;
        private String content;

        public String getUrl() {
            return url;
        }

        /**
         * Spelled getcontent in lowercase, unlike getContent in IndexDynamicBean, so calls must
         * use this exact name.
         */
        public String getcontent() {
            return content;
        }
    }

    /**
     * 动态图片：图片地址和点开的内容地址。
     */
    public static class IndexDynamicBean {
        private String url;
        private String content;

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * 记忆课程：id、标题和图片。
     */
    public static class IndexMemoryBean {
        /**
         * ShouyeFragment sends this id to SureMoneyActivity as the ID extra when a course row is
         * tapped.
         */
        private String id;
        private String title;
        private String imgUrl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Lowercase getimgUrl, which keeps the field name imgUrl after the get prefix.
         */
        public String getimgUrl() {
            return imgUrl;
        }
    }
}
