/*
 * Holds one comment on a wall entry: the poster's id, name and picture link, the message, two
 * dates, the comment and entry ids, and like state. Every field is package-private, so code in
 * this package can read or set it without the accessors.
 */
package com.velviza.apptivobase.data;

/**
 * WallComments - The instances of the class contains the
 * information of a comment on a wall entry of any object
 */

public class WallComments { 
	
	/**
	 * currentDate and creationDate are separate strings. This class never fills or formats either
	 * one.
	 */
	String currentDate;
	String postingObjectRefId;
	String postingObjectRefName;
	String postingPictureLink;
	/**
	 * Whether the comment is liked. It is kept apart from likesCount, and setting one never
	 * updates the other.
	 */
	boolean  likes;
	String message;
	String creationDate;	
	String wallEntryCommentId;
	String wallEntryId;
	/**
	 * Stored as text and never parsed here, whereas WallContents keeps its like count as a long.
	 */
	String likesCount;
	
	 
	public String getLikesCount() {
		return likesCount;
	}
	public void setLikesCount(String likesCount) {
		this.likesCount = likesCount;
	}
	public boolean isLikes() {
		return likes;
	}
	public void setLikes(boolean likes) {
		this.likes = likes;
	}
	public String getWallEntryCommentId() {
		return wallEntryCommentId;
	}
	public void setWallEntryCommentId(String wallEntryCommentId) {
		this.wallEntryCommentId = wallEntryCommentId;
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
	public String getCurrentDate() {
		return currentDate;
	}
	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	public String getPostingObjectRefId() {
		return postingObjectRefId;
	}
	public void setPostingObjectRefId(String postingObjectRefId) {
		this.postingObjectRefId = postingObjectRefId;
	}
	
}
