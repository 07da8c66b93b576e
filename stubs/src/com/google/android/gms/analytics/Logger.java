/*
 * Stand-in for Google Analytics for Android's Logger (play-services-analytics is not served).
 * Writes the hits to the Android log at or above the level set.
 */
package com.google.android.gms.analytics;

import android.util.Log;

public final class Logger {

	private int logLevel = LogLevel.WARNING;

	Logger() {
	}

	public void setLogLevel(int level) {
		logLevel = level;
	}

	void verbose(String message) {
		if (logLevel <= LogLevel.VERBOSE) {
			Log.v("GAv4", message);
		}
	}

	public static class LogLevel {
		public static final int VERBOSE = 0;
		public static final int WARNING = 2;
	}
}
