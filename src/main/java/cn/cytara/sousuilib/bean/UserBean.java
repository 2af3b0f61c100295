/*
 * Holds the logged-in user: id, two token strings, profile fields, a membership in UserVipBean and
 * profile text in UserinfoBean. It and both nested types are Serializable, as is VipBean, so the
 * whole graph can be written by Java serialization; mobile and uservip are the only writable
 * fields.
 */
package cn.cytara.sousuilib.bean;

import java.io.Serializable;

/**
 * The logged-in user, saved as JSON; timestamp is the login time in seconds.
 */
public class UserBean implements Serializable {
    private int id;
    private String token;
    private String accessToken;
    private String nickname;
    private String avatarUrl;
    private String mobile;
    private int sex;
    /**
     * In seconds, unlike System.currentTimeMillis(), so multiply by 1000 before comparing: 1700
     * seconds is 1700000 ms.
     */
    private long timestamp;
    private UserVipBean uservip;
    private UserinfoBean userinfo;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public UserVipBean getUservip() {
        return uservip;
    }

    /**
     * Replaces the whole membership object, for example with OrderStatusBean's userVip; other user
     * fields stay unchanged.
     */
    public void setUservip(UserVipBean uservip) {
        this.uservip = uservip;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    /**
     * Membership: vipEndTime in seconds and the plan.
     */
    public static class UserVipBean implements Serializable {
        /**
         * Compare it in seconds: an end time below System.currentTimeMillis() / 1000 lies in the
         * past.
         */
        private long vipEndTime;
        private VipBean vip;

        public long getVipEndTime() {
            return vipEndTime;
        }

        public VipBean getVip() {
            return vip;
        }
    }

    /**
     * Profile text.
     */
    public static class UserinfoBean implements Serializable {
        private String sign;

        public String getSign() {
            return sign;
        }
    }
}
