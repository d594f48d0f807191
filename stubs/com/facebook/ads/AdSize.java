// Stand-in for the ad service's SDK (not served here): the banner size the app asks for.
package com.facebook.ads;

public enum AdSize {
    /**
     * Only this size; the SDK offers more, such as BANNER_HEIGHT_90.
     */
    BANNER_HEIGHT_50(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
