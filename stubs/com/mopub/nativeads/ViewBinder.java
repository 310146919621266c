// Stand-in for MoPub's ViewBinder (an ad SDK no longer served): the ad layout's ids, which no ad ever uses.
package com.mopub.nativeads;

public class ViewBinder {

    public static class Builder {

        public Builder(int layoutId) {
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder addExtra(String key, int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
