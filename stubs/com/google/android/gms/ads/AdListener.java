/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It serves plain ads
 * at once on the calling thread; see README.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
