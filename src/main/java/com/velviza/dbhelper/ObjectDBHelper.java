package com.velviza.dbhelper;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.contentproviders.ListHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to save the object data in DB.
 */
public class ObjectDBHelper {
	/**
	 * The context is used only to reach the content resolver for queries, batches and deletes.
	 */
	private final Context context;

	public ObjectDBHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Saves the object data to DB.
	 * 
	 * @param bundle Response data.
	 * @param totalCount Total records count of current helper.
	 * @param objectKey
	 * @param configId Config Id.
	 * @param uniqueFieldKey Unique column key.
	 * @param listIdentifier
	 * @param listViewTable Respective list view table.
	 * @param listAllMobileTableUri Uri for respective list_AllMobile table.
	 * @param listViewName Respective list view table name.
	 * @return void
	 */
	public void saveObjectData(Bundle bundle, int totalCount, String objectKey, 
			long configId, String uniqueFieldKey, String listIdentifier,
			Uri listViewTable, Uri listAllMobileTableUri, String listViewName) {
		// This overload reads the record count from the "countOfRecords" key of the response.
		saveObjectData(bundle, "countOfRecords", totalCount, objectKey, configId, 
				uniqueFieldKey, listIdentifier,
				listViewTable, listAllMobileTableUri, listViewName);
	}
	
	/**
	 * Saves the object data to DB.
	 * 
	 * @param bundle Response data.
	 * @param countKey 
	 * @param totalCount Total records count of current helper.
	 * @param objectKey
	 * @param configId Config Id.
	 * @param uniqueFieldKey Unique column key.
	 * @param listIdentifier
	 * @param listViewTable Respective list view table.
	 * @param listAllMobileTableUri Uri for respective list_AllMobile table.
	 * @param listViewName Respective list view table name.
	 * @return void
	 */
	public void saveObjectData(Bundle bundle, String countKey, int totalCount, String objectKey, 
			long configId, String uniqueFieldKey, String listIdentifier,
			Uri listViewTable, Uri listAllMobileTableUri, String listViewName) {
		JSONObject jsonData = null;
		// A bundle without "data" writes nothing.
		String data = bundle.getString("data", null);
		if (data != null) {
			try {
				// If parsing fails, jsonData stays null, so the check below is skipped and nothing
				// is written.
				jsonData = AppCommonUtil.getJSONObjectThrowJsonException(data);
			} catch (JSONException e) {
				Log.d("ObjectDBHelper", "InsertOrUpdate : " + e.getMessage());
			}
			/**
			 * Check whether the JSON Response is valid.
			 */
			if (jsonData != null && !jsonData.has("responseMessage")
					&& !jsonData.has("responseCode")) {
				// optInt returns 0 when countKey is missing. That value is copied into the bundle
				// and later used as maxCount for trimming.
				int count = jsonData.optInt(countKey);
				bundle.putInt("countOfRecords", count);
				/**
				 * If the response data is not null insert or update the values
				 * in DB based.
				 */
				JSONArray objectDataArray = jsonData.optJSONArray(objectKey);
				if (objectDataArray != null) {
					insertOrUpdateObjectData(objectDataArray, totalCount, configId,
							uniqueFieldKey, listIdentifier,
							listViewTable, listAllMobileTableUri, null);
					// Trimming runs after the batch, so rows just written beyond count are
					// removed. With count 25 and 30 stored rows, positions 26 to 30 are deleted.
					deleteRecordsByCount(count, listViewName,
							listIdentifier, listViewTable);
				}
			}
		}
	}

	/**
	 * Insert or update the object data to database.
	 * 
	 * @param objectDataArray
	 *            Contains object data to store in database.
	 * @param totalCount
	 *            Count of records retrieved.
	 * @param configId Object config id of current module.
	 * @param dataId Key of the unique id field of the object.
	 * @param identifier Current helper identifier.
	 * @param listViewTableUri Uri reference of the current module's list view table (this is used when loading list of records of each module).
	 * @param listAllMobileTableUri Uri reference of the current module's List_AllMobile table (this is used when displaying module under 'More' screen).
	 * @param view String value specifying the view type of the current request.
	 */
	public void insertOrUpdateObjectData(JSONArray objectDataArray, int totalCount,
			long configId, String dataId, String identifier,
			Uri listViewTableUri, Uri listAllMobileTableUri, String view) {
		// List view rows are matched by position (sort_field_value) within the list identifier. In
		// CalendarView they are matched by record id instead.
		int dataLength = objectDataArray.length();
		// The counter is incremented before use, so positions continue after totalCount. With
		// totalCount 20 and 10 items, the items get positions 21 to 30.
		int recordCounter = totalCount;
		// One timestamp is shared by every row in this batch.
		String queryDate = AppUtil.getTimeInISOFormat(System
				.currentTimeMillis());
		List<ContentProviderOperation> insertOperations = new ArrayList<ContentProviderOperation>();
		List<ContentProviderOperation> updateOperations = new ArrayList<ContentProviderOperation>();
		List<ContentProviderOperation> insertOpAllMobile = new ArrayList<ContentProviderOperation>();
		List<ContentProviderOperation> updateOpAllMobile = new ArrayList<ContentProviderOperation>();
		List<ContentProviderOperation> totalOperations = new ArrayList<ContentProviderOperation>();
		
		long startTime = System.currentTimeMillis();
		Log.d("ObjectDB", "Before Loop : " + startTime);
		
		/**
		 * Iterate each JSON objects and prepare a list to inserts records if
		 * new else update the records.
		 */
		for (int i = 0; i < dataLength; i++) {
			// The counter is incremented even when an element is not a JSON object, so a skipped
			// element still takes up a position.
			recordCounter++;
			JSONObject objectData = objectDataArray.optJSONObject(i);
			if (objectData != null) {
				// optString returns "" when the dataId key is missing.
				String id = objectData.optString(dataId);
				ContentValues values = new ContentValues();
				values.put("object_id", configId);
				values.put("_id", id);
				values.put("last_query_date", queryDate);
				values.put("list_identifier", identifier);
				/**
				 * Set the object column value.
				 * Calendar view does not have sort column.
				 */
				if (!"CalendarView".equals(view)) {
					values.put("sort_field_value", recordCounter);
				}
				/**
				 * Setting object data for only activities and emails.
				 */
				if (configId == AppConstants.OBJECT_ACTIVITIES
						|| configId == AppConstants.OBJECT_EMAIL) {
					// Activities and emails keep their JSON in the list view table. All other
					// objects keep it in the List_AllMobile table below.
					values.put("object_data", objectData.toString());
				}
				Cursor listViewCursor;
				
				if ("CalendarView".equals(view)) {
					listViewCursor = context.getContentResolver().query(listViewTableUri, null,
							"_id=? AND list_identifier=?", new String[] {
									String.valueOf(id), identifier }, null);
		
				} else {
					// Outside CalendarView, a row is found by position. A different record
					// arriving at an existing position therefore overwrites that row.
					listViewCursor = context.getContentResolver().query(listViewTableUri, null,
							"sort_field_value=? AND list_identifier=?", new String[] {
									String.valueOf(recordCounter), identifier }, null);					
				}
				/**
				 * If object data is already available update it into DB else
				 * insert the data in DB.
				 */
				if (listViewCursor != null && listViewCursor.getCount() > 0) {
					ContentProviderOperation.Builder builder = ContentProviderOperation
							.newUpdate(listViewTableUri);
					builder.withValues(values);
					if ("CalendarView".equals(view)) {
						builder.withSelection("_id=? AND list_identifier=?", new String[] {
										String.valueOf(id), identifier });
					} else {
						builder.withSelection("sort_field_value=? AND list_identifier=?", new String[] {
										String.valueOf(recordCounter), identifier });
					}
					// Yielding lets the provider release its transaction between operations during
					// a long batch.
					builder.withYieldAllowed(true);
					updateOperations.add(builder.build());
				} else {
					insertOperations.add(ContentProviderOperation
							.newInsert(listViewTableUri).withValues(values).withYieldAllowed(true).build());
				}
				listViewCursor.close();
				// Other objects are keyed by object id and record id, independent of list
				// position, so a record shown in several lists is stored once.
				if (configId != AppConstants.OBJECT_ACTIVITIES
						&& configId != AppConstants.OBJECT_EMAIL) {
					ContentValues valuesListAll = new ContentValues();
					valuesListAll.put("object_id", configId);
					valuesListAll.put("_id", id);
					valuesListAll.put("object_data", objectData.toString());
					Cursor listAllCursor = context
							.getContentResolver()
							.query(listAllMobileTableUri,
									null,
									"object_id=? AND _id=?",
									new String[] { String.valueOf(configId),
											String.valueOf(id) }, null);

					/**
					 * If object data is already available update it into DB
					 * else insert the data in DB.
					 */
					if (listAllCursor.getCount() > 0) {
						updateOpAllMobile.add(ContentProviderOperation
								.newUpdate(listAllMobileTableUri)
								.withValues(valuesListAll)
								.withSelection(
										"object_id=? AND _id=?",
										new String[] {
												String.valueOf(configId),
												String.valueOf(id) }).withYieldAllowed(true).build());
					} else {
						insertOpAllMobile.add(ContentProviderOperation
								.newInsert(listAllMobileTableUri).withValues(
										valuesListAll).withYieldAllowed(true).build());
					}
					listAllCursor.close();
				}
			}
		}
		// All list view inserts run first, then list view updates, then List_AllMobile inserts,
		// then List_AllMobile updates.
		totalOperations.addAll(insertOperations);
		totalOperations.addAll(updateOperations);
		totalOperations.addAll(insertOpAllMobile);
		totalOperations.addAll(updateOpAllMobile);
		/**
		 * If total operations list has records then do batch insert or update.
		 */
		if (totalOperations.size() != 0) {
			try {
				// Every operation is sent in one applyBatch call to the provider registered for
				// ListHelper.AUTHORITIES.
				context.getContentResolver().applyBatch(ListHelper.AUTHORITIES,
						(ArrayList<ContentProviderOperation>) totalOperations);
			} catch (OperationApplicationException | RemoteException e) {
				// Failures are logged and not rethrown, so callers cannot tell whether the batch
				// was applied.
				Log.d("ObjectDBHelper", "insertOrUpdateObjectData : " + e.getMessage());
			}
		}
	}
	
	/**
	 * Delete the records based on the maximum counts specified.
	 * 
	 * @param maxCount
	 * @param listViewName
	 * @param identifier 
	 * @param listViewTableUri 
	 * @return void
	 */
	public void deleteRecordsByCount(int maxCount, String listViewName, String identifier,
			Uri listViewTableUri) {
		// This cursor is used only to count the rows for the identifier.
		Cursor listViewCursor= context.getContentResolver().query(listViewTableUri, null,
				"list_identifier=?", new String[] { identifier }, "sort_field_value ASC");
		
		// Rows are trimmed only when more than maxCount exist and a table name is given. With
		// maxCount 50 and 60 rows, positions 51 to 60 are deleted.
		if (listViewCursor.getCount() > maxCount && listViewName != null) {
			// listViewName and maxCount are concatenated into the SQL. listViewName must be the
			// table behind listViewTableUri.
			String selection = "list_identifier=? AND sort_field_value"
					+ " IN (SELECT sort_field_value FROM "+ listViewName + " WHERE " 
					+ "sort_field_value > " + maxCount + ")";
			context.getContentResolver().delete(listViewTableUri,
					selection, new String[] { identifier });
		}
		listViewCursor.close();
	}
}
