/*
 * Holds one phone-contact row tied to a referenced object: its ids and name, a phone number and
 * type, an SMS flag kept as a string, and a header flag. The accessors store and return values
 * with no checks or conversion.
 */
package com.velviza.apptivobase.data;

public class MapInformation {

	/**
	 * These two ids are package-private, so classes in this package can set them directly. Both
	 * are 0 until they are set.
	 */
	long		objectRefId;
	long		objectId;
	private String		objectRefName;
	private String		phoneNumber;
	private String		phoneType;
	private String isSmsEnabled;
	/**
	 * Defaults to false. Nothing in this class ties it to the phone fields.
	 */
	private boolean isHeader;

	
	public long getObjectRefId() {
		return objectRefId;
	}
	public void setObjectRefId(long objectRefId) {
		this.objectRefId = objectRefId;
	}
	public long getObjectId() {
		return objectId;
	}
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}
	public String getObjectRefName() {
		return objectRefName;
	}
	public void setObjectRefName(String objectRefName) {
		this.objectRefName = objectRefName;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getPhoneType() {
		return phoneType;
	}
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getIsSmsEnabled() {
		return isSmsEnabled;
	}
	public void setIsSmsEnabled(String isSmsEnabled) {
		this.isSmsEnabled = isSmsEnabled;
	}

	public boolean isHeader() {return isHeader;}

	public void setHeader(boolean header) {isHeader = header;}
}
