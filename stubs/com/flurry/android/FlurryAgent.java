// Stand-in for the Flurry Analytics SDK's FlurryAgent: records nothing and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Empty bodies: unlike real Flurry, no session, event or error is recorded or sent.
 */
public class FlurryAgent {

    private FlurryAgent() {
    }

    public static class Builder {

        public void build(Context context, String apiKey) {
        }
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setLogLevel(int level) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventName, boolean timed) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
    }

    public static void endTimedEvent(String eventName) {
    }

    public static void onError(String errorId, String message, Throwable exception) {
    }
}
