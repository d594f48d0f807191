// Stand-in for the ad service's SDK (not served here): a blank interstitial. loadAd reports a
// loaded ad at once; show clears the loaded state and reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;
    private boolean adLoaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        adLoaded = true;
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Reports dismissed immediately; the SDK waits until the user closes the ad.
     */
    public void show() {
        adLoaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onInterstitialDismissed(this);
        }
    }
}
