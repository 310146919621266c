// Stand-in for the User Messaging Platform's ConsentForm: only its dismissed listener, which UserMessagingPlatform calls.
package com.google.android.ump;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
