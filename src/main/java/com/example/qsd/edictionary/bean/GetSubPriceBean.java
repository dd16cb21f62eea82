/*
 * Holds two prices as doubles, a discounted price and a full price, each 0.0 until its setter is
 * called.
 */
package com.example.qsd.edictionary.bean;

public class GetSubPriceBean {

    private double discountPrice;
    private double full_price;

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getFull_price() {
        return full_price;
    }

    public void setFull_price(double full_price) {
        this.full_price = full_price;
    }
}
