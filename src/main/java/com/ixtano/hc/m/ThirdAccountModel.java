/*
 * Holds a bound account's type, email and name. All three are final, set once by the constructor,
 * and HCUtils.setThirdAccountModel stores the instance.
 */
package com.ixtano.hc.m;

/**
 * The account that the signed-in user has bound.
 */
public class ThirdAccountModel {

    private final String type;
    private final String email;
    private final String name;

    public ThirdAccountModel(String type, String email, String name) {
        this.type = type;
        this.email = email;
        this.name = name;
    }
}
