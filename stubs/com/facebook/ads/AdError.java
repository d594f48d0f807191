// Stand-in for the ad service's SDK (not served here): why an ad failed to load.
package com.facebook.ads;

/**
 * Empty; the SDK's AdError carries an error code and message.
 */
public class AdError {
}
