/*
 * Stand-in for the Balloon library's BalloonAnimation (com.skydoves:balloon is not served).
 */
package com.skydoves.balloon;

/**
 * How the balloon appears.
 */
public enum BalloonAnimation {
	/** Grows from nothing and overshoots a little before settling. */
	ELASTIC
}
