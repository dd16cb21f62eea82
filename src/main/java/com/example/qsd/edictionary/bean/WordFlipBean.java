/*
 * Holds one word card as a flat record with no nested types. It carries the word, its word, unit
 * and class identifiers, an explanation, split and phonogram forms, an associate text, an image
 * URL, and three integer values for pay type, collection type and all-pay type. Every field is
 * read and written through a get/set pair that capitalizes the field's first letter.
 */
package com.example.qsd.edictionary.bean;

public class WordFlipBean {

    private String associate;
    private String imgUrl;
    private String phonogram;
    private String split;
    private String unit_id;
    private String word;
    private String wordId;
    private String class_id;
    /**
     * All String fields start as null, so readers get null until a setter has run.
     */
    private String word_explain;
    /**
     * These three ints default to 0 until set; the class does not combine them or check them
     * against each other.
     */
    private int payType;
    private int collectionType;
    private int allPayType;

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

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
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

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public int getAllPayType() {
        return allPayType;
    }

    public void setAllPayType(int allPayType) {
        this.allPayType = allPayType;
    }
}
