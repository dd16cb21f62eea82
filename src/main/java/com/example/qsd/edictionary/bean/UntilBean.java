/*
 * Pairs a course's unit list with a single int payType that applies to the whole course rather
 * than to each unit.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * 一个课程的单元列表，和这门课程是否已订阅（payType 1）。
 */
public class UntilBean {

    private List<UnitListBean> unitList;
    private int payType;

    public List<UnitListBean> getUnitList() {
        return unitList;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * 一个单元：id、名称和生词数。
     */
    public static class UnitListBean {
        private String id;
        private String unitName;
        /**
         * Spelled wrodNum in the field and in its getter getwrodNum; an int count of new words.
         */
        private int wrodNum;

        public String getId() {
            return id;
        }

        public String getUnitName() {
            return unitName;
        }

        public int getwrodNum() {
            return wrodNum;
        }
    }
}
