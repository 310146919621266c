// Stand-in for the consent SDK's ConsentInformation: no network; the update succeeds at once and ads may be requested.
package consent;

import android.app.Activity;

public class ConsentInfo {

    public interface SuccessListener {
        void onSuccess();
    }

    public interface FailureListener {
        void onFailure(ConsentFormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentParams params,
            SuccessListener onSuccess, FailureListener onFailure) {
        onSuccess.onSuccess();
    }

    public boolean canRequestAds() {
        return true;
    }

    public void reset() {
    }
}
