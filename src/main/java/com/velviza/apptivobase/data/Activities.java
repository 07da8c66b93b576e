/*
 * Mutable holder with no logic: each getter returns what its setter last stored, null before that.
 * No field is checked, trimmed or converted on the way in or out.
 */
package com.velviza.apptivobase.data;

/**
 * A document activity: the file with its repository type, URL, size and who last changed it.
 */
public class Activities {

	/**
	 * Being a primitive long, the id is 0 until setActivityId runs, while the String fields start
	 * as null.
	 */
	private long activityId;
	private String subject;
	private String description;
	private String docRepoType;
	private String docUrl;
	/**
	 * The extension is stored as given; nothing here derives it from docUrl or checks it against
	 * the URL.
	 */
	private String docExtension;
	/**
	 * Size and update date are kept as text; nothing here parses them into a number or a date.
	 */
	private String fileSize;
	private String createdByName;
	private String updateDate;

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDocRepoType() {
		return docRepoType;
	}

	public void setDocRepoType(String docRepoType) {
		this.docRepoType = docRepoType;
	}

	public String getDocUrl() {
		return docUrl;
	}

	public void setDocUrl(String docUrl) {
		this.docUrl = docUrl;
	}

	public String getDocExtension() {
		return docExtension;
	}

	public void setDocExtension(String docExtension) {
		this.docExtension = docExtension;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
