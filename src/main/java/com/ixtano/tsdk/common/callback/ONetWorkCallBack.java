/*
 * Reports how a network call ended: success, or failure with a message to show.
 */
package com.ixtano.tsdk.common.callback;

public interface ONetWorkCallBack {

    void onSuccess();

    void onFailure(String msg);
}
