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

    public static void endTimedEvent(String str) {
        FlurryAgent.endTimedEvent(str);
    }

    public static String activityEventName(String str) {
        // For example, "Main" becomes "Activity_Main".
        return String.format("%s_%s", new Object[]{"Activity", str});
    }

    public static void initFlurry(Context context) {
        // Logging off.
        startFlurry(context, false);
    }

    public static void logAlbumCount(int i) {
        // Buckets include their lower bound and exclude their upper one: 5 maps to "5 ~ 10", 1000
        // to " > 1000 ". Labels, spaces included, are the reported values, so changing them splits
        // the data.
        HashMap hashMap = new HashMap();
        if (i == 0) {
            hashMap.put("album_count", "0");
        } else if (i < 5) {
            hashMap.put("album_count", "1 ~ 5");
        } else if (i < 10) {
            hashMap.put("album_count", "5 ~ 10");
        } else if (i < 30) {
            hashMap.put("album_count", "10 ~ 30");
        } else if (i < 50) {
            hashMap.put("album_count", "30 ~ 50");
        } else if (i < 100) {
            hashMap.put("album_count", "50 ~ 100");
        } else if (i < 500) {
            hashMap.put("album_count", "100 ~ 500");
        } else if (i < 1000) {
            hashMap.put("album_count", "500 ~ 1000");
        } else {
            hashMap.put("album_count", " > 1000 ");
        }
        logEvent("Album_Info", hashMap, false);
    }

    public static void logError(String str, String str2, Throwable th) {
        FlurryAgent.onError(str, str2, th);
    }

    public static void logEvent(String str, Map map, boolean z) {
        // The flag marks the event as timed. Such events are closed with endTimedEvent.
        FlurryAgent.logEvent(str, map, z);
    }

    public static void logEventFlag(String str, boolean z) {
        FlurryAgent.logEvent(str, z);
    }

    public static void logImagePicked(boolean z) {
        HashMap hashMap = new HashMap();
        hashMap.put("internal_picker", z ? "True" : "False");
        logEvent("Image_Picked_Successfully", hashMap, false);
    }

    public static void logPhotoCountInAlbum(int i) {
        HashMap hashMap = new HashMap();
        // Same bucket rule: 20 maps to "20 ~ 50", 3000 to " > 3000 ". Negative counts fall into "1
        // ~ 20".
        if (i == 0) {
            hashMap.put("photo_count", "0");
        } else if (i < 20) {
            hashMap.put("photo_count", "1 ~ 20");
        } else if (i < 50) {
            hashMap.put("photo_count", "20 ~ 50");
        } else if (i < 100) {
            hashMap.put("photo_count", "50 ~ 100");
        } else if (i < 500) {
            hashMap.put("photo_count", "100 ~ 500");
        } else if (i < 1000) {
            hashMap.put("photo_count", "500 ~ 1000");
        } else if (i < 2000) {
            hashMap.put("photo_count", "1000 ~ 2000");
        } else if (i < 3000) {
            hashMap.put("photo_count", "2000 ~ 3000");
        } else {
            hashMap.put("photo_count", " > 3000 ");
        }
        logEvent("Photo_Info_In_Album", hashMap, false);
    }

    public static void startSession(Context context) {
        FlurryAgent.onStartSession(context);
    }

    public static void startFlurry(Context context, boolean z) {
        FlurryAgent.setLogEnabled(z);
        // The log level is set only when logging is enabled.
        if (z) {
            FlurryAgent.setLogLevel(Log.VERBOSE);
        }
        new FlurryAgent.Builder().build(context, "YOUR_FLURRY_API_KEY");
    }
}
