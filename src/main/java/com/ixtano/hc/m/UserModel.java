/*
 * Mutable bean for the signed-in user, held in HCUtils. The snake_case fields carry the server's
 * names, and the camelCase ones hold per-device additions. HC and the user centre read it
 * directly: openid, accesstoken and the guest credentials all feed requests or UI keys. Every
 * field starts null, false or 0 until a setter runs.
 */
package com.ixtano.hc.m;

/**
 * The signed-in user: the server's userentity, and what the SDK adds to it on this device.
 */
public class UserModel {

    /**
     * Sent as openid in the customer service query. It is also the prefix of the user centre's
     * red-dot keys: openid "u1" with event "msg" checks "u1msg".
     */
    private String openid;
    /**
     * Sent as accesstoken on every HC request; when no user model is held, an empty string is sent
     * instead.
     */
    private String accesstoken;
    /**
     * Kept as the server's string and never parsed to a boolean here.
     */
    private String is_newuser;
    private String account_type;
    /**
     * HC.login signs a saved guest back in with this username and the password below.
     */
    private String username;
    private String password;
    /**
     * An independent flag, false until set; nothing here derives it from account_type.
     */
    private boolean guest;
    private String platformEmail;
    private boolean bindThirdAccount;
    private String bind_account_type;
    /**
     * Nested objects that stay null when the answer lacks them.
     */
    private BindEmailConfig bind_email_config;
    private GuestConfig guest_config;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getIs_newuser() {
        return is_newuser;
    }

    public void setIs_newuser(String is_newuser) {
        this.is_newuser = is_newuser;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getPlatformEmail() {
        return platformEmail;
    }

    public void setPlatformEmail(String platformEmail) {
        this.platformEmail = platformEmail;
    }

    public boolean isBindThirdAccount() {
        return bindThirdAccount;
    }

    public void setBindThirdAccount(boolean bindThirdAccount) {
        this.bindThirdAccount = bindThirdAccount;
    }

    public String getBind_account_type() {
        return bind_account_type;
    }

    public void setBind_account_type(String bind_account_type) {
        this.bind_account_type = bind_account_type;
    }

    public BindEmailConfig getBind_email_config() {
        return bind_email_config;
    }

    public void setBind_email_config(BindEmailConfig bind_email_config) {
        this.bind_email_config = bind_email_config;
    }

    public GuestConfig getGuest_config() {
        return guest_config;
    }

    public void setGuest_config(GuestConfig guest_config) {
        this.guest_config = guest_config;
    }

    public static class BindEmailConfig {

        /**
         * An int flag taken as the server sends it; 0 until set.
         */
        private int has_bind;

        public int getHas_bind() {
            return has_bind;
        }

        public void setHas_bind(int has_bind) {
            this.has_bind = has_bind;
        }
    }

    public static class GuestConfig {

        /**
         * An int flag taken as the server sends it; 0 until set.
         */
        private int guest_has_upgrade;

        public int getGuest_has_upgrade() {
            return guest_has_upgrade;
        }

        public void setGuest_has_upgrade(int guest_has_upgrade) {
            this.guest_has_upgrade = guest_has_upgrade;
        }
    }
}
