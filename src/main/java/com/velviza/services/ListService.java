package com.velviza.services;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.APIResponseHandler;

/**
 * Runs one list download (ListAsync) for a screen and hands its result to the screen's
 * APIResponseHandler as RESULT_OK, with "isViewMore" telling whether the page was appended.
 */
public class ListService {

	private final Context context;
	private final APIResponseHandler handler;
	private final boolean isViewMore;

	public ListService(Context context, APIResponseHandler handler, boolean isViewMore) {
		this.context = context;
		this.handler = handler;
		this.isViewMore = isViewMore;
	}

	/**
	 * Starts the download of one page of the list into listUri.
	 */
	public void start(Uri listUri, Uri detailUri, String tableName, String url, ConnectionList params,
			int startIndex, String listIdentifier, long objectId, String actType) {
		new ListAsync(context, this, listUri, detailUri, tableName, url, params, startIndex,
				listIdentifier, objectId, actType).execute();
	}

	/**
	 * Called by ListAsync on the main thread with the answer.
	 */
	void onAPICompleted(Bundle result) {
		if (handler != null) {
			result.putBoolean("isViewMore", isViewMore);
			handler.onReceiveResult(Activity.RESULT_OK, result);
		}
	}
}
