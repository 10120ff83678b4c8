/*
 * Application class that adds nothing of its own and takes all its behaviour from
 * QUICKSDKApplication.
 */
package com.dravonia.sdk;

import com.ixtano.tsdk.quick.QUICKSDKApplication;

public class MyApplication extends QUICKSDKApplication {
}
