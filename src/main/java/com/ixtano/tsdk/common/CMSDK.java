/*
 * Lazily created, unsynchronized singleton that exposes one public, mutable map of the signed-in
 * account; HC.logout clears it.
 */
package com.ixtano.tsdk.common;

import java.util.HashMap;

public class CMSDK {

    private static CMSDK instance;

    /**
     * The signed-in account (third_openid, third_type, ...), for the calls that need it.
     */
    public HashMap<String, String> mLoginMap = new HashMap<>();

    public static CMSDK getInstance() {
        if (instance == null) {
            instance = new CMSDK();
        }
        return instance;
    }
}
