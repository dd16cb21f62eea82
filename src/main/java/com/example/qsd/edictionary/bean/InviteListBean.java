/*
 * Holds the invited-friends list; each entry's phone number and points are both strings, read
 * through getters only.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * 邀请的好友列表。
 */
public class InviteListBean {

    private List<InvitationListBean> invitationList;

    public List<InvitationListBean> getInvitationList() {
        return invitationList;
    }

    /**
     * 一位受邀好友：手机号和得到的积分。
     */
    public static class InvitationListBean {
        private String phone_num;
        /**
         * Points are text here, unlike the double points in JifenBean, so any arithmetic needs
         * parsing first.
         */
        private String points;

        public String getPhone_num() {
            return phone_num;
        }

        public String getPoints() {
            return points;
        }
    }
}
