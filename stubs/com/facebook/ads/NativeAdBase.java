// Stand-in for the Audience Network SDK's NativeAdBase: no ad is ever served, so it has no content.
package com.facebook.ads;

public abstract class NativeAdBase {

    public static class Image {

        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public String getAdvertiserName() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }
}
