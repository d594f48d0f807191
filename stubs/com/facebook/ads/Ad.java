// Stand-in for the ad service's SDK (not served here): an ad that a listener is told about.
package com.facebook.ads;

/**
 * Empty here, unlike the SDK's Ad, which declares destroy.
 */
public interface Ad {
}
