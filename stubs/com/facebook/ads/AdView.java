// Stand-in for the ad service's SDK (not served here): a blank banner view. loadAd reports a
// loaded ad at once, so the app's loaded branch runs.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener adListener;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    /** As wide as the container allows and as high as the size asked for. */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.round(adSize.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            // Reports loaded synchronously and never calls onError; the SDK loads over the network
            // and reports later.
            adListener.onAdLoaded(this);
        }
    }
}
