package com.galrono.kalosfilter.ui.list.nativead;

/**
 * The layout of a native-ad row and the ids of its views.
 */
public class NativeAdViewConfig {
    public int layoutId;
    public int mainImageId;
    public int iconId;
    public int titleId;
    public int bodyId;
    public int callToActionId;
    public int subInfoGroupId;
    public int socialContextId;
    public int starRatingId;
    public int imageLayoutId;
    public int imageProgressId;
    public int sponsoredId;
}
