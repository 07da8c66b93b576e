package com.velviza.apputil;

import android.util.Log;

/**
 * Shared logger: writes a class name, the place in it and a message to the debug log.
 */
public class MessageLogger {

	private static MessageLogger loggerInstance;

	public static MessageLogger getLoggerInstance() {
		if (loggerInstance == null) {
			loggerInstance = new MessageLogger();
		}
		return loggerInstance;
	}

	public void log(String className, String methodName, String message) {
		Log.d(className, methodName + " : " + message);
	}
}
