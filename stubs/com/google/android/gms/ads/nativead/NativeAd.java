/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It serves plain ads
 * at once on the calling thread; see README.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** A plain native ad: a headline and a call to action, no icon, rating or advertiser. */
public class NativeAd {

    private final String headline;
    private final String callToAction;

    public NativeAd(String headline, String callToAction) {
        this.headline = headline;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * Always null, as are rating and advertiser; the SDK returns those the ad has.
     */
    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
