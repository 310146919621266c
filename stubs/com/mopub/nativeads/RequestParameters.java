// Stand-in for MoPub's RequestParameters (an ad SDK no longer served): a request with no settings.
package com.mopub.nativeads;

public class RequestParameters {

    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
