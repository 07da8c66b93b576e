/*
 * Stand-in for the Balloon library's ArrowPositionRules (com.skydoves:balloon is not served).
 */
package com.skydoves.balloon;

/**
 * What the arrow position is measured along.
 */
public enum ArrowPositionRules {
	/** The arrow points at the given ratio of the anchor's width. */
	ALIGN_ANCHOR
}
