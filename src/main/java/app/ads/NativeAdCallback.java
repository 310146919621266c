package app.ads;

public interface NativeAdCallback {

    /**
     * error is null when the request succeeded.
     */
    void onResult(String error);
}
