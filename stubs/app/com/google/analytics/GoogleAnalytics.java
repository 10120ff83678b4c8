// Stand-in for the Google Analytics service: records and prints the events it gets.
package com.google.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    /**
     * Every event logged, as "name {params}".
     */
    public static final List<String> EVENTS = new ArrayList<>();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Map<String, String> params) {
        String event = name + " " + params;
        EVENTS.add(event);
        System.out.println("[GoogleAnalytics] " + event);
    }
}
