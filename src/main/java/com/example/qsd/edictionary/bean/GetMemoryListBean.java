/*
 * Wraps a list of memory-course records. Each record carries text content, a memory identifier and
 * a record id, like, order and view counts, a creation time string, image and video URLs, a title,
 * a full price, a discounted price and an integer pay type. The outer class only stores and
 * returns the list reference. Every nested record is a mutable holder whose numeric fields start
 * at 0 and reference fields at null until set.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

public class GetMemoryListBean {

    /**
     * Null until setGetMemoryList runs; getGetMemoryList returns this exact reference rather than
     * a copy.
     */
    private List<GetMemoryList> getMemoryList;

    public List<GetMemoryList> getGetMemoryList() {
        return getMemoryList;
    }

    public void setGetMemoryList(List<GetMemoryList> getMemoryList) {
        this.getMemoryList = getMemoryList;
    }

    public static class GetMemoryList {
        private String content;
        private String memoryId;
        private int likes;
        private int orders;
        private String create_time;
        private String imgUrl;
        private String id;
        private String title;
        private double full_price;
        private int payType;
        /**
         * Read and written through getPreferential_price and setPreferential_price, whose
         * underscore spelling differs from this field name.
         */
        private double preferentialPrice;
        private String videoUrl;

        /**
         * The video URL and content accessors use lowercase names after get and set, so callers
         * must match getvideoUrl and getcontent exactly.
         */
        public String getvideoUrl() {
            return videoUrl;
        }

        public void setvideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getcontent() {
            return content;
        }

        public void setcontent(String content) {
            this.content = content;
        }
        /**
         * Declared among the methods but still an ordinary instance field, initialised to 0 like
         * the other ints.
         */
        private int views;

        public String getMemoryId() {
            return memoryId;
        }

        public void setMemoryId(String memoryId) {
            this.memoryId = memoryId;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getOrders() {
            return orders;
        }

        public void setOrders(int orders) {
            this.orders = orders;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public double getPreferential_price() {
            return preferentialPrice;
        }

        public void setPreferential_price(double preferentialPrice) {
            this.preferentialPrice = preferentialPrice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getFull_price() {
            return full_price;
        }

        public void setFull_price(double full_price) {
            this.full_price = full_price;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }
    }
}
