/*
 * Carries the pricing details of one order: old, new and minimum prices, a discount amount, price
 * and point ranges, invite counts and a friend limit, an image URL, a title and a lesson total. It
 * has no list or nested type; callers fill it through setters and read it back through matching
 * getters.
 */
package com.example.qsd.edictionary.bean;

public class GetOrderPriceBean {

    /**
     * Every field here except total_lessons is a String, so any caller doing arithmetic on a price
     * or count must parse it first and decide how to treat null or non-numeric text.
     */
    private String friendLimited;
    private String priceArea;
    private String pointArea;
    private String inviteCount;
    private String oldPrice;
    private String minPrice;
    private String discountAmount;
    private String minInviteCount;
    private String imgUrl;
    private String newPrice;
    private String title;
    private int total_lessons;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getFriendLimited() {
        return friendLimited;
    }

    public void setFriendLimited(String friendLimited) {
        this.friendLimited = friendLimited;
    }

    public String getPriceArea() {
        return priceArea;
    }

    public void setPriceArea(String priceArea) {
        this.priceArea = priceArea;
    }

    public String getPointArea() {
        return pointArea;
    }

    public void setPointArea(String pointArea) {
        this.pointArea = pointArea;
    }

    public String getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(String inviteCount) {
        this.inviteCount = inviteCount;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getMinInviteCount() {
        return minInviteCount;
    }

    public void setMinInviteCount(String minInviteCount) {
        this.minInviteCount = minInviteCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Uses the lowercase spelling getnewPrice and setnewPrice, unlike the camel-case accessors
     * around it.
     */
    public String getnewPrice() {
        return newPrice;
    }

    public void setnewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    /**
     * The only numeric field, defaulting to 0 when never set.
     */
    public int getTotal_lessons() {
        return total_lessons;
    }

    public void setTotal_lessons(int total_lessons) {
        this.total_lessons = total_lessons;
    }
}
