// Stand-in for the consent SDK's UserMessagingPlatform: no network; no form is needed, so the listener gets null at once.
package consent;

import android.app.Activity;
import android.content.Context;

public class ConsentPlatform {

    public interface FormDismissedListener {
        void onFormDismissed(ConsentFormError error);
    }

    private ConsentPlatform() {
    }

    public static ConsentInfo getConsentInformation(Context context) {
        return new ConsentInfo();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, FormDismissedListener listener) {
        listener.onFormDismissed(null);
    }
}
