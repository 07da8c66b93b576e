/*
 * Stand-in for Duktape-Android's com.squareup.duktape.DuktapeException (the real library runs
 * JavaScript in native code, which cannot load on the JVM).
 */
package com.squareup.duktape;

/**
 * Thrown when a script fails to compile or run; the script engine's error is kept as the cause.
 */
public final class DuktapeException extends RuntimeException {

	public DuktapeException(String message, Throwable cause) {
		super(message, cause);
	}
}
