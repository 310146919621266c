/*
 * Gives the process one shared analytics connector that sends events to an AppMeasurementSdk and
 * keeps at most one listener per origin. getInstance builds it once, under a class lock, from the
 * first FirebaseApp and Context it gets, and later calls ignore their arguments. Both listener
 * registration and logEvent check the origin with b_2 before they touch the SDK or the listener
 * map.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzee;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built object once
     * another thread has published it.
     */
    private static volatile AnalyticsConnector instance = null;

    final AppMeasurementSdk appMeasurement;

    final Map listeners;

    AnalyticsConnectorImpl(AppMeasurementSdk appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(FirebaseApp firebaseApp, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // Double-checked locking: the first caller that finds no instance creates it, and the
        // second check stops a thread that waited on the lock from building another.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    // Only the default app passes its data-collection default to the SDK; for
                    // other apps the bundle stays empty.
                    if (firebaseApp.isDefaultApp()) {
                        // the registered handler is only a stub that throws when invoked
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            throw null;
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsConnectorImpl(zzee.zzg(context, null, null, null, bundle).zzd());
                }
            }
        }
        return instance;
    }

    private final boolean hasListener(String origin) {
        // True only for a non-empty origin whose key maps to a non-null wrapper; an empty origin
        // never reaches the map.
        return (origin.isEmpty() || !this.listeners.containsKey(origin) || this.listeners.get(origin) == null) ? false : true;
    }

    @Override
    public AnalyticsConnector.AnalyticsConnectorHandle registerAnalyticsConnectorListener(final String origin, AnalyticsConnector.AnalyticsConnectorListener listener) {
        Object internalListener;
        Preconditions.checkNotNull(listener);
        // An origin rejected by b_2.f, or one already registered, yields null, so each origin
        // keeps its first listener.
        if (!com.google.firebase.analytics.connector.internal.b_2.f(origin) || hasListener(origin)) {
            return null;
        }
        AppMeasurementSdk appMeasurementSdk = this.appMeasurement;
        // Only "fiam", "crash" and "clx" get a wrapper; any other origin falls through to null and
        // is not stored.
        if ("fiam".equals(origin)) {
            internalListener = new com.google.firebase.analytics.connector.internal.d_2(appMeasurementSdk, listener);
        } else if ("crash".equals(origin) || "clx".equals(origin)) {
            internalListener = new com.google.firebase.analytics.connector.internal.f_2(appMeasurementSdk, listener);
        } else {
            internalListener = null;
        }
        if (internalListener == null) {
            return null;
        }
        this.listeners.put(origin, internalListener);
        return new AnalyticsConnector.AnalyticsConnectorHandle() {
        };
    }

    @Override
    public void logEvent(String origin, String name, Bundle params) {
        if (params == null) {
            params = new Bundle();
        }
        // The event reaches the SDK only when all three b_2 checks pass, and b_2.b runs on the
        // params first; otherwise it is dropped without notice.
        if (com.google.firebase.analytics.connector.internal.b_2.f(origin)
                && com.google.firebase.analytics.connector.internal.b_2.d(name, params)
                && com.google.firebase.analytics.connector.internal.b_2.c(origin, name, params)) {
            com.google.firebase.analytics.connector.internal.b_2.b(origin, name, params);
            this.appMeasurement.logEvent(origin, name, params);
        }
    }
}
