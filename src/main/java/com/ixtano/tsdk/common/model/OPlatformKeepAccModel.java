/*
 * A plain bean that Utils stores as JSON through fastjson, so its getter and setter names set the
 * field names in the stored text.
 */
package com.ixtano.tsdk.common.model;

/**
 * The email account saved on this device; paw is empty when the password is not kept.
 */
public class OPlatformKeepAccModel {

    private String email;
    private String paw;
    /**
     * When false, the password has to be asked for again at login, as OPawLoginDialog does.
     */
    private boolean keepPaw;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPaw() {
        return paw;
    }

    public void setPaw(String paw) {
        this.paw = paw;
    }

    public boolean isKeepPaw() {
        return keepPaw;
    }

    public void setKeepPaw(boolean keepPaw) {
        this.keepPaw = keepPaw;
    }
}
