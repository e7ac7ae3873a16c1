/*
 * Stand-in for the Metaps offer record com.metaps.ads.offerwall.Offer (an outside ad service, not
 * rebuilt). Only the getters the project reads.
 */
package com.metaps.ads.offerwall;

public interface Offer {

	String getAppId();

	String getAppName();

	String getPackageName();

	String getScenario();

	int getRewardForMedia();

	int getRewardForUser();

	int getStatus();

	String getErrorCode();
}
