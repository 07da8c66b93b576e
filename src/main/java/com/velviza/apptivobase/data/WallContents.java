/*
 * Holds one wall entry of any object. It covers the poster's ids, names and picture, the message
 * with its dates and comment count, like state, app and communication details, and up to five
 * numbered slots of related object id, ref id and ref name. Every value is a string except the
 * likes flag and the like count. Every field is package-private, so code in this package can set
 * them without the setters. Nothing here checks, parses or links the fields.
 */
package com.velviza.apptivobase.data;

/**
 * WallContents - The instances of the class contains the
 * information of a wall entry of any object
 */

public class WallContents { 
	
	String lastUpdateDate;
	String postingObjectRefId;
	String postingObjectRefName;
	String postingObjectName;
	String postingPictureLink;
	/**
	 * The numbered slots run from objectId to objectId5. They are independent fields, not an
	 * array, so a sixth slot would need a new field plus its getter and setter.
	 */
	String objectId;
	String objectId2;
	String objectId3;
	String objectId4;
	String objectId5;
	/**
	 * Uses the same five-slot layout as the object ids. Slot n is read by the getter with the same
	 * suffix, and slot 1 has no suffix.
	 */
	String objectRefId;
	String objectRefId2;
	String objectRefId3;
	String objectRefId4;
	String objectRefId5;
	/**
	 * The names follow the same suffix scheme, so getObjectRefName3 returns objectRefName3.
	 */
	String objectRefName;
	String objectRefName2;
	String objectRefName3;
	String objectRefName4;
	String objectRefName5;	
	String appIcon;
	/**
	 * Only objectName and objectName3 exist. There is no second, fourth or fifth name slot, so the
	 * five-slot pattern does not hold here.
	 */
	String objectName;
	/**
	 * The three validity values, isValid to isValid3, are held as strings, not booleans. Nothing
	 * in this class converts them.
	 */
	String isValid;
	String isValid2;
	String objectName3;
	boolean  likes;
	/**
	 * This is a long, while numComments stays a String, and WallComments keeps its like count as a
	 * String. Each needs its own handling.
	 */
	long likesCount;
	String isValid3;
	String message;
	String datePosted;
	String numComments;
	String creationDate;
	String appCode;
	String commDirectory;
	String commType;
	String postingObjectId;
	String activityType;
	String newObjectJSON;
    String actionType;
	String wallEntryId;
	
	
	/**
	 * Returns 0 until setLikesCount is called, since a long field defaults to zero.
	 */
	public long getLikesCount() {
		return likesCount;
	}
	public void setLikesCount(long likesCount) {
		this.likesCount = likesCount;
	}
	public String getIsValid2() {
		return isValid2;
	}
	public void setIsValid2(String isValid2) {
		this.isValid2 = isValid2;
	}
	public String getIsValid() {
		return isValid;
	}
	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}
	/**
	 * Defaults to false. setLikes does not touch likesCount, so the two can disagree unless both
	 * are set.
	 */
	public boolean isLikes() {
		return likes;
	}
	public void setLikes(boolean likes) {
		this.likes = likes;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getWallEntryId() {
		return wallEntryId;
	}
	public void setWallEntryId(String wallEntryId) {
		this.wallEntryId = wallEntryId;
	}
	public String getPostingObjectRefName() {
		return postingObjectRefName;
	}
	public void setPostingObjectRefName(String postingObjectRefName) {
		this.postingObjectRefName = postingObjectRefName;
	}
	public String getPostingPictureLink() {
		return postingPictureLink;
	}
	public void setPostingPictureLink(String postingPictureLink) {
		this.postingPictureLink = postingPictureLink;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getDatePosted() {
		return datePosted;
	}
	public void setDatePosted(String datePosted) {
		this.datePosted = datePosted;
	}
	/**
	 * Returned exactly as stored, with no numeric check, so any text or null can come back.
	 */
	public String getNumComments() {
		return numComments;
	}
	public void setNumComments(String numComments) {
		this.numComments = numComments;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public String getAppIcon() {
		return appIcon;
	}
	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
	public String getPostingObjectRefId() {
		return postingObjectRefId;
	}
	public void setPostingObjectRefId(String postingObjectRefId) {
		this.postingObjectRefId = postingObjectRefId;
	}
	public String getPostingObjectName() {
		return postingObjectName;
	}
	public void setPostingObjectName(String postingObjectName) {
		this.postingObjectName = postingObjectName;
	}
	
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getObjectId2() {
		return objectId2;
	}
	public void setObjectId2(String objectId2) {
		this.objectId2 = objectId2;
	}
	/**
	 * Pairs by suffix with getObjectRefId3 and getObjectRefName3, and with getObjectName3, the
	 * only numbered name slot.
	 */
	public String getObjectId3() {
		return objectId3;
	}
	public void setObjectId3(String objectId3) {
		this.objectId3 = objectId3;
	}
	public String getObjectId4() {
		return objectId4;
	}
	public void setObjectId4(String objectId4) {
		this.objectId4 = objectId4;
	}
	public String getObjectId5() {
		return objectId5;
	}
	public void setObjectId5(String objectId5) {
		this.objectId5 = objectId5;
	}
	public String getObjectRefId() {
		return objectRefId;
	}
	public void setObjectRefId(String objectRefId) {
		this.objectRefId = objectRefId;
	}
	public String getObjectRefId2() {
		return objectRefId2;
	}
	public void setObjectRefId2(String objectRefId2) {
		this.objectRefId2 = objectRefId2;
	}
	public String getObjectRefId3() {
		return objectRefId3;
	}
	public void setObjectRefId3(String objectRefId3) {
		this.objectRefId3 = objectRefId3;
	}
	public String getObjectRefId4() {
		return objectRefId4;
	}
	public void setObjectRefId4(String objectRefId4) {
		this.objectRefId4 = objectRefId4;
	}
	public String getObjectRefId5() {
		return objectRefId5;
	}
	public void setObjectRefId5(String objectRefId5) {
		this.objectRefId5 = objectRefId5;
	}
	public String getObjectRefName() {
		return objectRefName;
	}
	public void setObjectRefName(String objectRefName) {
		this.objectRefName = objectRefName;
	}
	public String getObjectRefName2() {
		return objectRefName2;
	}
	public void setObjectRefName2(String objectRefName2) {
		this.objectRefName2 = objectRefName2;
	}
	public String getObjectRefName3() {
		return objectRefName3;
	}
	public void setObjectRefName3(String objectRefName3) {
		this.objectRefName3 = objectRefName3;
	}
	public String getObjectRefName4() {
		return objectRefName4;
	}
	public void setObjectRefName4(String objectRefName4) {
		this.objectRefName4 = objectRefName4;
	}
	public String getObjectRefName5() {
		return objectRefName5;
	}
	public void setObjectRefName5(String objectRefName5) {
		this.objectRefName5 = objectRefName5;
	}
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public String getObjectName3() {
		return objectName3;
	}
	public void setObjectName3(String objectName3) {
		this.objectName3 = objectName3;
	}
	public String getIsValid3() {
		return isValid3;
	}
	public void setIsValid3(String isValid3) {
		this.isValid3 = isValid3;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getCommDirectory() {
		return commDirectory;
	}
	public void setCommDirectory(String commDirectory) {
		this.commDirectory = commDirectory;
	}
	public String getCommType() {
		return commType;
	}
	public void setCommType(String commType) {
		this.commType = commType;
	}	
	public String getPostingObjectId() {
		return postingObjectId;
	}
	public void setPostingObjectId(String postingObjectId) {
		this.postingObjectId = postingObjectId;
	}
	/**
	 * activityType, actionType and commType are separate strings, and none is derived from another
	 * here.
	 */
	public String getActivityType() {
		return activityType;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
    /**
     * Returns the JSON text unparsed, so parsing falls to the caller. A null means it was never
     * set.
     */
    public String getNewObjectJSON() {
        return newObjectJSON;
    }

    /**
     * Stores the string as given. Malformed JSON is not detected here, since nothing in this class
     * parses it.
     */
    public void setNewObjectJSON(String newObjectJSON) {
        this.newObjectJSON = newObjectJSON;
    }
}
