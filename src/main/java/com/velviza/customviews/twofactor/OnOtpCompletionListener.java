package com.velviza.customviews.twofactor;

/**
 * Listener for OTP completion.
 */
public interface OnOtpCompletionListener {

    /**
     * Called when the OTP has been completed.
     * @param otpString the entered OTP
     */
    void onOtpCompleted(String otpString);
}
