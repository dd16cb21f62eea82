/*
 * Wraps a list of sub-word records. Each record holds the word, its word, unit and class
 * identifiers, an explanation, split and phonogram forms, an associate text, an image URL and an
 * integer collection type. The outer class keeps only the list reference. Each nested record is
 * mutable, with Strings null and the int 0 until set.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

public class SubwordsBean {


    /**
     * Null until setSubWordList is called; getSubWordList hands back this same list rather than a
     * copy.
     */
    private List<SubWordListBean> subWordList;

    public List<SubWordListBean> getSubWordList() {
        return subWordList;
    }

    public void setSubWordList(List<SubWordListBean> subWordList) {
        this.subWordList = subWordList;
    }

    public static class SubWordListBean {

        private String associate;
        private String imgUrl;
        private String phonogram;
        private String split;
        private String word;
        private String wordId;
        private String unit_id;
        private String class_id;
        /**
         * The only numeric field, defaulting to 0; its accessors are spelled getcollectionType and
         * setcollectionType.
         */
        private int collectionType;
        private String word_explain;

        public int getcollectionType() {
            return collectionType;
        }

        public void setcollectionType(int collectionType) {
            this.collectionType = collectionType;
        }

        /**
         * class_id uses the lowercase getclass_id and setclass_id, while unit_id uses getUnit_id
         * and setUnit_id, so each must be called with its own spelling.
         */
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

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getUnit_id() {
            return unit_id;
        }
        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getSplit() {
            return split;
        }

        public void setSplit(String split) {
            this.split = split;
        }

        public String getPhonogram() {
            return phonogram;
        }

        public void setPhonogram(String phonogram) {
            this.phonogram = phonogram;
        }

        public String getAssociate() {
            return associate;
        }

        public void setAssociate(String associate) {
            this.associate = associate;
        }

        public String getWord_explain() {
            return word_explain;
        }

        public void setWord_explain(String word_explain) {
            this.word_explain = word_explain;
        }
    }
}
