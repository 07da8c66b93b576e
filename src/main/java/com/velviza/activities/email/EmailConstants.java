package com.velviza.activities.email;

/**
 * EmailConstants holds the email signature of the email config. Single instance, created on the
 * first call.
 */
public class EmailConstants
{
	private static EmailConstants emailConstants = null;
	private String emailSignature;

	public static EmailConstants getEmailConstants()
	{
		if(emailConstants == null)
		{
			emailConstants = new EmailConstants();
		}
		return emailConstants;
	}

	public void setEmailSignature(String emailSignature) {
		this.emailSignature = emailSignature;
	}

	public String getEmailSignature() {
		return emailSignature;
	}
}
