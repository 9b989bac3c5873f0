/* Stand-in for the Facebook Audience Network SDK (not served here): an ad, as passed to the listeners. */
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad interface declares members such as destroy() and getPlacementId().
 */
public interface Ad {
}
