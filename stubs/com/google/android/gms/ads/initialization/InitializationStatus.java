// Stand-in for the AdMob SDK's InitializationStatus: an empty status object passed to the init listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
