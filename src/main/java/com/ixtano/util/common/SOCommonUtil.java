/*
 * Resolves resources by name through getIdentifier against the app's own package. Strings are read
 * through a context reconfigured to the SDK locale, a process-wide static that overrides the
 * device language when set.
 */
package com.ixtano.util.common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Resource ids by name, and strings in the SDK's language (the device's until setLocale is given
 * another).
 */
public class SOCommonUtil {

    private static Locale sLocale;

    public static int getRes4Sty(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getRes4Dra(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getRes4Mip(Context context, String name) {
        return getResId(context, name, "mipmap");
    }

    public static String getRes4LocaleStr(Context context, String name) {
        // The configuration is copied, so the context's own resources keep their locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale(context));
        // A new configuration context is built on every call. A missing name gives id 0, which
        // getString rejects with an exception.
        return context.createConfigurationContext(configuration).getResources().getString(getResId(context, name, "string"));
    }

    /**
     * @param locale null follows the device
     */
    public static void setLocale(Locale locale) {
        sLocale = locale;
    }

    public static Locale getLocale(Context context) {
        // Without an override, the first locale in the device's list is used.
        return sLocale != null ? sLocale : context.getResources().getConfiguration().getLocales().get(0);
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
