/*
 * Wraps a single user record rather than a list. The outer class holds one nested user object
 * carrying a phone number, head image, nickname, genter text, the associatedQq and associatedWx
 * values, a free count, an invite number and a points balance. Callers reach the fields through
 * getUser and then the nested accessors.
 */
package com.example.qsd.edictionary.bean;

public class UserinfoBean {


    /**
     * Null until setUser is called, so chained calls such as getUser().getNickName() throw a
     * NullPointerException on an unfilled object.
     */
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class UserBean {

        private String associatedQq;
        private String phoneNum;
        private String headImg;
        private String associatedWx;
        private String nickName;
        private String genter;
        private int freeCount;
        private int inviteNum;
        /**
         * Points are a double while freeCount and inviteNum are ints; all three default to 0 when
         * never set.
         */
        private double points;

        public String getAssociatedQq() {
            return associatedQq;
        }

        public void setAssociatedQq(String associatedQq) {
            this.associatedQq = associatedQq;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getAssociatedWx() {
            return associatedWx;
        }

        public void setAssociatedWx(String associatedWx) {
            this.associatedWx = associatedWx;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getFreeCount() {
            return freeCount;
        }

        public void setFreeCount(int freeCount) {
            this.freeCount = freeCount;
        }

        public int getInviteNum() {
            return inviteNum;
        }

        public void setInviteNum(int inviteNum) {
            this.inviteNum = inviteNum;
        }

        public double getPoints() {
            return points;
        }

        public void setPoints(double points) {
            this.points = points;
        }

        public String getGenter() {
            return genter;
        }

        public void setGenter(String genter) {
            this.genter = genter;
        }
    }
}
