/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It serves plain ads
 * at once on the calling thread; see README.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Empty frame; the SDK's renders media.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
