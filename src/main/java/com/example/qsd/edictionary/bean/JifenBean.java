/*
 * Holds a points total plus one record per points change, each with an amount, creation time and
 * title, all read through getters.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * 积分总数和积分明细。
 */
public class JifenBean {

    private double countPoints;
    private List<PointsListBean> pointsList;

    public double getCountPoints() {
        return countPoints;
    }

    public List<PointsListBean> getPointsList() {
        return pointsList;
    }

    /**
     * 一条积分记录。
     */
    public static class PointsListBean {
        /**
         * A double, so a fractional amount such as 0.5 is kept rather than truncated.
         */
        private double points;
        private String create_time;
        private String title;

        public double getPoints() {
            return points;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTitle() {
            return title;
        }
    }
}
