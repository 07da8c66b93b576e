package com.velviza.activities.notes;

import java.util.List;

/**
 * NoteConstants holds the values of the note config: whether notes may be deleted and the home
 * page views. Single instance, created on the first call.
 */
public class NoteConstants
{
	private static NoteConstants noteConstants = null;
	private String deleteNotes;
	private List<String> homePageViews;

	public static NoteConstants getNoteConstantsInstance()
	{
		if(noteConstants == null)
		{
			noteConstants = new NoteConstants();
		}
		return noteConstants;
	}

	public void setDeleteNotes(String deleteNotes) {
		this.deleteNotes = deleteNotes;
	}

	public String getIsDeleteNotes() {
		return deleteNotes;
	}

	public void setHomePageViews(List<String> homePageViews) {
		this.homePageViews = homePageViews;
	}

	public List<String> getHomePageViews() {
		return homePageViews;
	}
}
