/*
 * Stand-in for the Balloon library's OnBalloonDismissListener (com.skydoves:balloon is not
 * served).
 */
package com.skydoves.balloon;

public interface OnBalloonDismissListener {
	void onBalloonDismiss();
}
