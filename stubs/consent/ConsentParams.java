// Stand-in for the consent SDK's ConsentRequestParameters: an options object that no server receives.
package consent;

public class ConsentParams {

    private ConsentParams() {
    }

    public static class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public ConsentParams build() {
            return new ConsentParams();
        }
    }
}
