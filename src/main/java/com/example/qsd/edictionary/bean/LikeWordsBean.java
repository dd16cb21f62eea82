/*
 * Wraps a list of collected-word records. Each record gives the word, its word, unit and class
 * identifiers, an explanation, split and phonogram forms, an associate text, an image URL, a grade
 * name and a creation time string. The outer object only keeps the list reference. Every field of
 * the nested mutable holder is a String, so all identifiers arrive as text and start as null.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

public class LikeWordsBean {


    /**
     * Null until setCollectionList is called; the getter returns this same list, not a copy, so
     * edits by the caller change what this object holds.
     */
    private List<CollectionListBean> collectionList;

    public List<CollectionListBean> getCollectionList() {
        return collectionList;
    }

    public void setCollectionList(List<CollectionListBean> collectionList) {
        this.collectionList = collectionList;
    }

    public static class CollectionListBean {

        private String associate;
        private String imgUrl;
        private String phonogram;
        private String split;
        private String unit_id;
        private String word;
        private String wordId;
        private String class_id;
        private String word_explain;
        private String gradeName;
        /**
         * Kept as a String; no date parsing happens here.
         */
        private String create_time;


        /**
         * unit_id and class_id use the lowercase accessors getunit_id and getclass_id, while
         * wordId uses getWordId, so callers must match each spelling.
         */
        public String getunit_id() {
            return unit_id;
        }

        public void setunit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public String getclass_id() {
            return class_id;
        }

        public void setclass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getWordId() {
            return wordId;
        }

        public void setWordId(String wordId) {
            this.wordId = wordId;
        }

        public String getAssociate() {
            return associate;
        }

        public void setAssociate(String associate) {
            this.associate = associate;
        }

        public String getPhonogram() {
            return phonogram;
        }

        public void setPhonogram(String phonogram) {
            this.phonogram = phonogram;
        }

        public String getSplit() {
            return split;
        }

        public void setSplit(String split) {
            this.split = split;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getWord_explain() {
            return word_explain;
        }

        public void setWord_explain(String word_explain) {
            this.word_explain = word_explain;
        }
    }
}
