package com.velviza.apptivobase.data;

/**
 * The contact a call or message number belongs to.
 */
public class ContactInformation {

	private String contactId;
	private String phoneNumber;

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
