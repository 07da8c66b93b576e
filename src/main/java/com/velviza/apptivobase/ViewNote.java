/*
 * Shows one note read-only inside a fragment. onViewCreated reads the note JSON and ids from the
 * fragment arguments, and renderNotesData fills the WebView, labels, associations and audit fields
 * from that JSON. The edit layout is hidden and the view layout is shown, so the shared layout
 * serves only for display here. An isFrom value of "incoming" or "dialler" removes the options
 * menu, makes home/up go back and keeps associations from getting ids. When a VIEWNOTE_LOG result
 * returns, the edited note goes to a parent ViewActivityObject and is rendered again, or the
 * parent is told of a deletion.
 */
package com.velviza.apptivobase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FlowLayout;
import com.velviza.apputil.OnHttpResponse;

import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This handles the view rendering of Note related to various apps. The Note contents 
 * will be rendered in the WebView and with that the associated objects(Account,Opportunity)
 * and labels will be rendered.
 */

public class ViewNote extends Fragment implements OnHttpResponse {

	AppCommonUtil commonUtil;
	Context context;
	VelvizaHomePage appCompatActivity;
	View creationView;
	/**
	 * Set from the "objectRefId" argument, 0 when absent; an association whose "objectRefId"
	 * equals it is shown without ids.
	 */
	long objectRefId;
	/**
	 * Note JSON last rendered; replaced when an edited note comes back in onActivityResult.
	 */
	JSONObject noteObjectJson;
	int indexPosition;
	/**
	 * Caller marker from the arguments; "incoming" and "dialler" change the menu, home/up handling
	 * and association ids.
	 */
	String isFrom;
	/**
	 * Stays null until onCreateView has a context; drawable lookups for associations are skipped
	 * while it is null, leaving the image id 0.
	 */
	private Resources activityResources = null;
	String packageName;
	/**
	 * Request code matched in onActivityResult; results for any other code are ignored.
	 */
	private static final int VIEWNOTE_LOG = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because renderNotesData finds all of its views through creationView
		// rather than through the view passed to onViewCreated.
		creationView = inflater.inflate(R.layout.activities_create_notes,
				container, false);
		
		context = getActivity();
		commonUtil = new AppCommonUtil(context);

		// Set only when the host is a VelvizaHomePage; under any other host it stays null.
		if (getActivity() != null && getActivity() instanceof VelvizaHomePage) {
			appCompatActivity = ((VelvizaHomePage) getActivity());
		}

		if (context != null) {
			activityResources = context.getResources();
			packageName = context.getPackageName();
		}

		return creationView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String activityObject = null;
		final LinearLayout viewNoteDetailsLayout = (LinearLayout) view
				.findViewById(R.id.ll_notes_view);
		final LinearLayout createEditNoteLayout = (LinearLayout) view
				.findViewById(R.id.ll_note_create_edit);

		createEditNoteLayout.setVisibility(View.GONE);
		viewNoteDetailsLayout.setVisibility(View.VISIBLE);

		// Arguments must be present; each key is optional, with 0 for the ids and index and null
		// for the note JSON and isFrom.
		if (getArguments().containsKey("activityObject")) {
			activityObject = getArguments().getString("activityObject");
		}
		objectId = getArguments().containsKey("objectId") ? getArguments()
				.getLong("objectId") : 0;
		objectRefId = getArguments().containsKey("objectRefId") ? getArguments()
				.getLong("objectRefId") : 0;
		indexPosition = getArguments().containsKey("indexPosition") ? getArguments()
				.getInt("indexPosition") : 0;
		isFrom = getArguments().containsKey("isFrom") ? getArguments()
				.getString("isFrom") : null;
		// Analytics label falls back to the homepage string unless the object id maps to a
		// non-empty app name, giving for example "<app>: <notes>: View".
		String appName = getResources().getString(R.string.homepage);
		if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
			appName = commonUtil.getObjectToApp(String.valueOf(objectId));
		}
		AppAnalyticsUtil.setAnalytics(appName
				+ ": "+ getResources().getString(R.string.notes_string) +": View");
		// With no note JSON nothing is rendered; a parse failure is only printed and the page
		// stays empty.
		if (activityObject != null) {
			try {
				noteObjectJson = new JSONObject(activityObject);
				renderNotesData(noteObjectJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		onHiddenChanged(false);
	}

	/**
	 * This method gets invoked when the menu item from the action bar is
	 * selected.
	 * 
	 * @param item
	 *            menu item that is selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home/up goes back when opened from an incoming call or the dialler
		if ("incoming".equals(isFrom) || "dialler".equals(isFrom)) {
			if (item.getItemId() == android.R.id.home) {
				((Activity) context).onBackPressed();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		// No menu items are shown when the note is opened from an incoming call
		// or the dialler; otherwise delete is hidden.
		if (!"incoming".equals(isFrom) && !"dialler".equals(isFrom)) {
			// Delete is hidden and print and edit are shown; no handlers for them appear in this
			// class.
			menuInflater.inflate(R.menu.activities_view_menu, menu);
			MenuItem menu_item_print = menu.findItem(R.id.action_print);
			MenuItem menu_item_edit = menu.findItem(R.id.action_edit);
			MenuItem menu_item_delete = menu.findItem(R.id.action_delete);
			menu_item_delete.setVisible(false);
			menu_item_print.setVisible(true);
			menu_item_edit.setVisible(true);
		}
	}

	/**
	 * This method will render the notes data in the webview, below the webview
	 * Created by,Updated by and created on,updated on will be displayed.
	 * 
	 */
	private void renderNotesData(final JSONObject json) throws JSONException {

		final TextView noteCreatedByTextView = (TextView) creationView
				.findViewById(R.id.createby_value);
		final TextView noteModifiedByTextView = (TextView) creationView
				.findViewById(R.id.modifiedby_value);
		final TextView noteCreatedOnTextView = (TextView) creationView
				.findViewById(R.id.createdon_value);
		final TextView noteModifiedOnTextView = (TextView) creationView
				.findViewById(R.id.modifiedon_value);
		final WebView noteData = (WebView) creationView
				.findViewById(R.id.note_data);
		final TextView templateView = (TextView) creationView
				.findViewById(R.id.template_view);
		final LinearLayout associatedWithFlayLayout = (LinearLayout) creationView
				.findViewById(R.id.ll_associated_with_layout);
		JSONObject jsonObject = null;
		JSONArray labelsJsonArray = null;
		String noteText = "";
		String modifiedByValue = "";
		String modifiedOnValue = "";
		String createByValue = "";
		String createOnDate = "";

		// A missing "noteText" loads an empty page, since noteText starts as an empty string and
		// is loaded as HTML.
		if (json != null) {
			jsonObject = json;
			if (jsonObject.has("noteText")) {
				noteText = jsonObject.getString("noteText");
			}
			noteData.loadDataWithBaseURL("", noteText, "text/html", "utf-8",
					"");

			if ((jsonObject != null) && jsonObject.has("labels")) {
				labelsJsonArray = jsonObject.getJSONArray("labels");
			}

			templateView.setText(jsonObject.optString("templateName"));

			// A non-empty "labels" array shows each entry's "labelName" in the flow layout; a
			// missing or empty array shows the empty view instead.
			if ((labelsJsonArray != null) && (labelsJsonArray.length() > 0)) {
				final FlowLayout labelsContainer = (FlowLayout) creationView
						.findViewById(R.id.flay_labels_container);
				labelsContainer.setVisibility(View.VISIBLE);
				creationView.findViewById(R.id.tv_emptyview).setVisibility(View.GONE);
				AppUtil.setFloatingObjectData(context, labelsContainer,
						labelsJsonArray, "labelName");
			} else {
				final TextView noDataView = (TextView) creationView
						.findViewById(R.id.tv_emptyview);
				noDataView.setVisibility(View.VISIBLE);
				creationView.findViewById(R.id.flay_labels_container).setVisibility(View.GONE);
			}

			JSONArray associationsArray = null;
			if (jsonObject.has("associations")) {
				associationsArray = jsonObject.getJSONArray("associations");
			}

			if (null != associationsArray && associationsArray.length() > 0) {
				if (null != associatedWithFlayLayout) {
					associatedWithFlayLayout.setVisibility(View.VISIBLE);
					// Cleared first so rendering again after an edit does not add the associations
					// a second time.
					associatedWithFlayLayout.removeAllViews();
					for (int i = 0; i < associationsArray.length(); i++) {
						final JSONObject viewJsonObject = associationsArray
								.getJSONObject(i);
						String appShortName = "";
						int appImageId = 0;

						DropDown dropDownObject = new DropDown();
						dropDownObject.setName(viewJsonObject.optString(
								"objectRefName").trim());
						// The association's "objectId" is read into the local objectRefId and its
						// "objectRefId" into the local objectId; the rest of the loop uses these
						// local names.
						String objectRefId = viewJsonObject.optString("objectId");
						String objectId = viewJsonObject.optString("objectRefId");
						// The DropDown keeps no ids when the association points at this fragment's
						// objectRefId or when opened from a call; otherwise both ids are set.
						if (objectId == null
								|| objectId
										.equals(String.valueOf(ViewNote.this.objectRefId))
								|| "dialler".equals(isFrom)
								|| "incoming".equals(isFrom)) {

						} else {
							dropDownObject.setDependentId(objectRefId);
							dropDownObject.setId(objectId);
						}

						String objectRefName = "";
						if (viewJsonObject.has("objectName"))
							objectRefName = viewJsonObject
									.getString("objectName");
						// Object "6" is split by object name into task, calendar or call_logs; any
						// other name leaves appShortName empty.
						if ("6".equals(objectRefId)) {

							if ("Task".equals(objectRefName)) {
								appShortName = "task";
							} else if ("Appointment".equals(objectRefName)) {
								appShortName = "calendar";
							} else if ("Call Log".equals(objectRefName)) {
								appShortName = "call_logs";
							}

						} else if ("177".equals(objectRefId)
								&& "email".equals(objectRefName)) {
							appShortName = "emails";
						} else {
							// Other objects use the app name mapped to the trimmed id;
							// "expensereports" and "workorders" get fixed names, anything else is
							// lowercased and passed to replaceOneCharacter with " " and "_".
							if (commonUtil.objectIdToAppNameMap.get(objectRefId
									.trim()) != null) {
								appShortName = commonUtil.objectIdToAppNameMap
										.get(objectRefId.trim());
							}

							if ("expensereports".equals(appShortName)) {
								appShortName = "expense_reports";
							} else if ("workorders".equals(appShortName)) {
								appShortName = "work_orders";
							} else {
								appShortName = commonUtil.replaceOneCharacter(
										appShortName.toLowerCase(Locale
												.getDefault()), " ", "_");		
							}
						}
						
						// The drawable for "case" is looked up as "cases"; getIdentifier returns 0
						// when no drawable of that name exists.
						if ("case".equals(appShortName)&&activityResources!=null) {
							appImageId = activityResources.getIdentifier(
									appShortName.concat("s"), "drawable",
									packageName);
						}else if (activityResources != null) {
							appImageId = activityResources.getIdentifier(
									appShortName, "drawable", packageName);
						}
						// Adds one association entry to the layout with the resolved image id,
						// which may be 0.
						commonUtil.updateAttendeesAndAssociations(context,
								dropDownObject, associatedWithFlayLayout,
								appImageId, false, null, "", null, false, true);
					}
				}
			} else {
				// No associations: the empty text is shown and the layout is emptied and hidden,
				// so stale entries from an earlier render vanish.
				final TextView associatedEmptyTextView = (TextView) creationView
						.findViewById(R.id.tv_associated_empty_view);
				associatedEmptyTextView.setVisibility(View.VISIBLE);
				if (null != associatedWithFlayLayout) {
					associatedWithFlayLayout.removeAllViews();
					associatedWithFlayLayout.setVisibility(View.GONE);
				}
			}

			// Audit values are shown as the raw strings from the JSON, each empty when its key is
			// absent.
			if (jsonObject.has("creationDate"))
				createOnDate = jsonObject.getString("creationDate");

			if (jsonObject.has("createdByName")) {
				createByValue = jsonObject.getString("createdByName");
			}

			if (jsonObject.has("lastUpdateDate"))
				modifiedOnValue = jsonObject.getString("lastUpdateDate");

			if (jsonObject.has("lastUpdatedByName")) {
				modifiedByValue = jsonObject.getString("lastUpdatedByName");
			}
			noteCreatedByTextView.setText(createByValue);
			noteCreatedOnTextView.setText(createOnDate);
			noteModifiedByTextView.setText(modifiedByValue);
			noteModifiedOnTextView.setText(modifiedOnValue);
		}

	}

	/**
	 * Left empty because this fragment issues no HTTP requests of its own.
	 */
	@Override
	public void onHttpResponse(String response, String requestId)
			throws JSONException, ParseException {

	}
	long activityId;
	/**
	 * Set from the "objectId" argument, 0 when absent, and used only to pick the analytics app
	 * name.
	 */
	long objectId;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case VIEWNOTE_LOG:
			if (resultCode == Activity.RESULT_OK) {
				Bundle result = data.getExtras();
				if (result != null) {
					String jsonString = result.getString("activityObject",
							null);
					boolean refreshPage = result.getBoolean("refresh_page",
							false);
					if (jsonString != null) {
						try {
							// The parent list is updated at the returned index, 0 when missing,
							// before this view is redrawn from the same JSON.
							Fragment parent = getParentFragment();
							if (parent != null
									&& parent instanceof ViewActivityObject) {
								int indexPosition = result.getInt(
										"indexPosition", 0);
								((ViewActivityObject) parent)
										.updateIndexObject(jsonString,
												indexPosition,
												true);
							}
							JSONObject activityObjectJsonObject = new JSONObject(
									jsonString);
							noteObjectJson = activityObjectJsonObject;
							renderNotesData(activityObjectJsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} 
					else if (refreshPage) {
						// for note deletion closes the detail page and update the main page .
						Fragment parent = getParentFragment();
						// A result with refresh_page but no note JSON means the note was deleted,
						// so only the parent is told.
						if (parent != null
								&& parent instanceof ViewActivityObject) {
							((ViewActivityObject) parent).updateDeletedObject();
						}

					}
				}
			}
			break;
		}
	}
}
