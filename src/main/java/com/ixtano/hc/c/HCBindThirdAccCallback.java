/*
 * A single listener with no arguments, which HCUtils stores and hands back to whoever asks for it.
 */
package com.ixtano.hc.c;

/**
 * Told when the signed-in account has bound another account.
 */
public interface HCBindThirdAccCallback {

    void onBind();
}
