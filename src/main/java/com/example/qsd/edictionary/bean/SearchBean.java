/*
 * Holds a search result code as text and a free-use count as an int, both set and read through
 * plain accessors.
 */
package com.example.qsd.edictionary.bean;

public class SearchBean {

    private String code;
    private int freeCount;



    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

}
