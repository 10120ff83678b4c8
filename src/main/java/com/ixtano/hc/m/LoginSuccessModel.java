/*
 * Bean for the server's login or register answer: the user entity plus device id, sign and
 * timestamp. HCUtils keeps one instance, and HC.logout sets it to null.
 */
package com.ixtano.hc.m;

/**
 * The data of the server's login and register answers.
 */
public class LoginSuccessModel {

    /**
     * Nested object mapped onto UserModel's fields.
     */
    private UserModel userentity;
    private String device_id;
    private String sign;
    private String timestamp;

    public UserModel getUserentity() {
        return userentity;
    }

    public void setUserentity(UserModel userentity) {
        this.userentity = userentity;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
