/*
 * Stand-in for the Metaps offer-wall callback interface
 * com.metaps.ads.offerwall.AdSpotOfferwallReceiver (an outside ad service, not rebuilt). Only the
 * methods the project implements; the stand-in AdSpot never calls them, as it has no offers.
 */
package com.metaps.ads.offerwall;

public interface AdSpotOfferwallReceiver {

	boolean retrieve(int rewardAmount, Offer offer);

	boolean finalizeOnError(Offer offer);
}
