/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It serves plain ads
 * at once on the calling thread; see README.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Hands the native ad listener one plain ad. */
    public void loadAd(AdRequest request) {
        // Hands over one fixed ad at once on the calling thread, unlike the SDK, which fetches it
        // later and can report failure to the AdListener ignored here.
        if (builder.nativeListener != null) {
            builder.nativeListener.onNativeAdLoaded(new NativeAd("Test Ad: Rose Wallpaper", "Open"));
        }
    }

    public static class Builder {

        private NativeAd.OnNativeAdLoadedListener nativeListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
