package config;

public abstract class AppLinks {

    /**
     * The app's store page.
     */
    public static final String STORE_URL = "market://details?id=com.galrono.kalosfilter";
}
