// Stand-in for Facebook's Audience Network SDK (see README): an ad.
package com.facebook.ads;

/**
 * The SDK's Ad declares destroy and getPlacementId; this one declares nothing.
 */
public interface Ad {
}
