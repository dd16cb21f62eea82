package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * 一个课程的单元列表。
 */
public class UntilBean {

    private List<UnitListBean> unitList;

    public List<UnitListBean> getUnitList() {
        return unitList;
    }

    /**
     * 一个单元：id、名称和生词数。
     */
    public static class UnitListBean {
        private String id;
        private String unitName;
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
