// Stand-in for the AppsFlyer ad attribution service: records and prints the events it gets.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /**
     * Every event logged, as "name {values}".
     */
    public static final List<String> EVENTS = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        EVENTS.add(event);
        System.out.println("[AppsFlyer] " + event);
    }
}
