package app.ads;

import com.galrono.kalosfilter.MainApp;
import com.galrono.kalosfilter.R;

public abstract class AdStrings {

    public static String titleText;
    public static String messageText;
    public static String buttonText;
    /**
     * Fixed device identifiers.
     */
    public static final String testDeviceIds[] = new String [] {"D1B7CD002B27354F4ABEEE839B86A354"
            , "9B23953FE27CF8AF28E61E8D2F1E613D"};

    /**
     * Needs MainApp's context. The three text fields stay null until this runs, and AdManager's
     * constructor calls it first.
     */
    static void loadStrings() {
        titleText = MainApp.getAppContext().getString(R.string.ad_title);
        messageText = MainApp.getAppContext().getString(R.string.ad_message);
        buttonText = MainApp.getAppContext().getString(R.string.ad_button);
    }
}
