/*
 * Wraps the list of memory courses. Each course gives content text, a title, an image URL, a link
 * URL, an id, order, like and view counts, a lesson total, a full and a preferential price and an
 * integer pay type. The outer class stores only the list reference. The nested class is a mutable
 * record whose ints and doubles default to 0 and whose Strings default to null until set.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

public class MemoryCourseBean {


    /**
     * Null until setIndexMemory is called; getIndexMemory returns this reference directly.
     */
    private List<IndexMemoryBean> indexMemory;

    public List<IndexMemoryBean> getIndexMemory() {
        return indexMemory;
    }

    public void setIndexMemory(List<IndexMemoryBean> indexMemory) {
        this.indexMemory = indexMemory;
    }

    public static class IndexMemoryBean {
        private String content;
        private int orders;
        private String imgUrl;
        private String title;
        private int likes;
        private int views;
        private String id;
        private double full_price;
        private int payType;
        private int total_lessons;
        /**
         * Held next to full_price as a double; this class does not compare the two or compute any
         * discount.
         */
        private double preferentialPrice;
        private String url;




        /**
         * Several accessors here are lowercase after get or set (gettotal_lessons,
         * getpreferentialPrice, getorders, getlikes, getviews), while others are camel case, so
         * callers must use each exact spelling.
         */
        public int gettotal_lessons() {
            return total_lessons;
        }

        public void settotal_lessons(int total_lessons) {
            this.total_lessons = total_lessons;
        }


        public double getpreferentialPrice() {
            return preferentialPrice;
        }

        public void setpreferentialPrice(double preferentialPrice) {
            this.preferentialPrice = preferentialPrice;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getorders() {
            return orders;
        }

        public void setorders(int orders) {
            this.orders = orders;
        }

        public int getlikes() {
            return likes;
        }

        public void setlikes(int likes) {
            this.likes = likes;
        }

        public int getviews() {
            return views;
        }

        public void setviews(int views) {
            this.views = views;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }


        public double getFull_price() {
            return full_price;
        }

        public void setFull_price(double full_price) {
            this.full_price = full_price;
        }


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }
    }
}
