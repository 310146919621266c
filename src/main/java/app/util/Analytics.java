/*
 * Static wrapper around the Flurry analytics agent. startFlurry or initFlurry builds the agent,
 * and startSession and endSession bracket a session. The log methods send events; the count
 * methods first turn raw counts into fixed range labels, then pass them to logEvent.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class Analytics {

    public static void endSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    public static void endTimedEvent(String eventName) {
        FlurryAgent.endTimedEvent(eventName);
    }

    public static String activityEventName(String name) {
        // Produces "Activity_" followed by the name, so "Main" gives "Activity_Main".
        return String.format("%s_%s", "Activity", name);
    }

    public static void initFlurry(Context context) {
        // Same as startFlurry with agent logging turned off.
        startFlurry(context, false);
    }

    public static void logAlbumCount(int count) {
        HashMap hashMap = new HashMap();
        // Each bucket includes its lower bound and excludes its upper one: 4 maps to "1 ~ 5" and 5
        // to "5 ~ 10". A negative count is not 0 but is below 5, so it also lands in "1 ~ 5".
        if (count == 0) {
            hashMap.put("album_count", "0");
        } else if (count < 5) {
            hashMap.put("album_count", "1 ~ 5");
        } else if (count < 10) {
            hashMap.put("album_count", "5 ~ 10");
        } else if (count < 30) {
            hashMap.put("album_count", "10 ~ 30");
        } else if (count < 50) {
            hashMap.put("album_count", "30 ~ 50");
        } else if (count < 100) {
            hashMap.put("album_count", "50 ~ 100");
        } else if (count < 500) {
            hashMap.put("album_count", "100 ~ 500");
        } else if (count < 1000) {
            hashMap.put("album_count", "500 ~ 1000");
        } else {
            hashMap.put("album_count", " > 1000 ");
        }
        logEvent("Album_Info", hashMap, false);
    }

    public static void logError(String errorId, String message, Throwable throwable) {
        FlurryAgent.onError(errorId, message, throwable);
    }

    public static void logEvent(String eventName, Map parameters, boolean timed) {
        FlurryAgent.logEvent(eventName, parameters, timed);
    }

    public static void logEventFlag(String eventName, boolean timed) {
        FlurryAgent.logEvent(eventName, timed);
    }

    public static void logImagePicked(boolean internalPicker) {
        HashMap hashMap = new HashMap();
        // The flag is sent as the string "True" or "False".
        hashMap.put("internal_picker", internalPicker ? "True" : "False");
        logEvent("Image_Picked_Successfully", hashMap, false);
    }

    public static void logPhotoCountInAlbum(int count) {
        HashMap hashMap = new HashMap();
        // Same bucketing scheme as logAlbumCount with wider ranges: 20 maps to "20 ~ 50", 3000 to
        // " > 3000 ", and a negative count to "1 ~ 20".
        if (count == 0) {
            hashMap.put("photo_count", "0");
        } else if (count < 20) {
            hashMap.put("photo_count", "1 ~ 20");
        } else if (count < 50) {
            hashMap.put("photo_count", "20 ~ 50");
        } else if (count < 100) {
            hashMap.put("photo_count", "50 ~ 100");
        } else if (count < 500) {
            hashMap.put("photo_count", "100 ~ 500");
        } else if (count < 1000) {
            hashMap.put("photo_count", "500 ~ 1000");
        } else if (count < 2000) {
            hashMap.put("photo_count", "1000 ~ 2000");
        } else if (count < 3000) {
            hashMap.put("photo_count", "2000 ~ 3000");
        } else {
            hashMap.put("photo_count", " > 3000 ");
        }
        logEvent("Photo_Info_In_Album", hashMap, false);
    }

    public static void startSession(Context context) {
        FlurryAgent.onStartSession(context);
    }

    public static void startFlurry(Context context, boolean logEnabled) {
        FlurryAgent.setLogEnabled(logEnabled);
        // The verbose level is set only when logging is on; otherwise the agent keeps its default
        // level.
        if (logEnabled) {
            FlurryAgent.setLogLevel(Log.VERBOSE);
        }
        new FlurryAgent.Builder().build(context, "YOUR_FLURRY_API_KEY");
    }
}
