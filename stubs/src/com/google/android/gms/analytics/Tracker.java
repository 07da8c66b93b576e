/*
 * Stand-in for Google Analytics for Android's Tracker (play-services-analytics is not served).
 * A hit is logged with the tracking id and the screen name; it is not sent anywhere.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends hits for one tracking id. The screen name set here goes with every later hit.
 */
public class Tracker {

	private final Map<String, String> fields = new HashMap<>();
	private final Logger logger;

	Tracker(String trackingId, Logger logger) {
		this.logger = logger;
		fields.put("&tid", trackingId);
	}

	public void setScreenName(String screenName) {
		fields.put("&cd", screenName);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(fields);
		hit.putAll(params);
		logger.verbose("Hit: " + hit);
	}
}
