/*
 * Stand-in for the Facebook SDK 3.x interface com.facebook.model.GraphUser (an outside service,
 * not rebuilt): a Facebook user, with only the getters the project reads.
 */
package com.facebook.model;

public interface GraphUser {

	String getId();

	String getName();

	String getLink();
}
