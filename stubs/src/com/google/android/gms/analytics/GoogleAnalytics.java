/*
 * Stand-in for Google Analytics for Android (play-services-analytics), whose implementation part
 * is not served. Hits are built and written to the log; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * The analytics singleton: makes trackers and holds the dry-run setting and the logger.
 */
public final class GoogleAnalytics {

	private static GoogleAnalytics instance;
	private final Logger logger = new Logger();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId, logger);
	}

	/**
	 * In dry-run mode hits are built but not sent. Here no hit is ever sent, so it changes nothing.
	 */
	public void setDryRun(boolean dryRun) {
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Hits are logged as they are sent, so none are ever queued.
	 */
	public void dispatchLocalHits() {
	}
}
