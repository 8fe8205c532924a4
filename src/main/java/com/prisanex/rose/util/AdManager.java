/*
 * Keeps at most one preloaded interstitial for the app and hands it out once. init keeps the
 * application context and starts a load whose callback fills or clears the interstitialAd field.
 * showAd takes the ad from that field and clears it. It runs the caller's onDone after the ad
 * closes or fails to show, and it can start the next load. A reload needs the context that init
 * stored, so init must have run at least once before showAd can load again.
 */
package com.prisanex.rose.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.image.rose.wallpaper.R;

/**
 * One interstitial ad for the whole app, loaded by init and shown before an image opens.
 */
public class AdManager {

    private static AdManager instance;

    private Context context;
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so this static singleton
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        InterstitialAd.load(this.context, this.context.getString(R.string.interstitial_ad_unit_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Shows the loaded interstitial and runs onDone once it is closed or fails to show.
     *
     * @param loadNext        load the next interstitial after this one
     * @param proceedWithoutAd run onDone at once when no interstitial is loaded
     */
    public void showAd(Activity activity, Runnable onDone, boolean loadNext, boolean proceedWithoutAd) {
        // Read into a local because the field is cleared below before the show callbacks run.
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            // Reloads only if init has already supplied a context; with proceedWithoutAd false,
            // onDone is never run on this path.
            if (loadNext && context != null) {
                init(context);
            }
            if (proceedWithoutAd) {
                onDone.run();
            }
            return;
        }
        // Cleared before showing, so a second showAd during this one finds no ad instead of
        // showing the same ad again.
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                finish();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                finish();
            }

            // Shared by dismissal and show failure; the next load starts before onDone, whatever
            // onDone then does.
            private void finish() {
                if (loadNext) {
                    init(context);
                }
                onDone.run();
            }
        });
        ad.show(activity);
    }
}
