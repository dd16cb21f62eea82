/*
 * Holds a list of word entries under one container; each entry carries the word text, its
 * identifier, an image identifier, a split form, a phonogram, an associate text, an explanation
 * and an integer pay type. The outer object owns only the list reference. Each nested entry is a
 * plain mutable record whose fields stay null or 0 until a setter assigns them.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

public class AllWordsBean{

    /**
     * Null until setUnitWordList is called; the getter hands back this same list reference, so
     * changes made through it show up here.
     */
    private List<UnitWordListBean> unitWordList;

    public List<UnitWordListBean> getUnitWordList() {
        return unitWordList;
    }

    public void setUnitWordList(List<UnitWordListBean> unitWordList) {
        this.unitWordList = unitWordList;
    }

    public static class UnitWordListBean {
        private int payType;
        private String id;
        private String word;
        private String img_id;
        private String split;
        private String phonogram;
        private String associate;
        private String word_explain;

        /**
         * Spelled with a lowercase p after get and set, so callers must use getpayType and
         * setpayType exactly.
         */
        public int getpayType() {
            return payType;
        }

        public void setpayType(int payType) {
            this.payType = payType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getImg_id() {
            return img_id;
        }

        public void setImg_id(String img_id) {
            this.img_id = img_id;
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
