/*
 * Shows the businesses passed in as a JSON array extra and signs the user in to the one tapped.
 * initPage parses the array into three index-aligned lists of names, ids and IP flags. The names
 * feed FirmListAdapter, and the click listener uses the row position to read the id and flag of
 * the same entry. A flag of "N" stops with an alert; otherwise SignIn.login is called with the
 * credentials carried in the launching intent and the chosen id. Analytics calls bracket the
 * activity's resume and pause.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.MessageLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user choose a business when the login belongs to several.
 */
public class SelectFirm extends AppCompatActivity {
	/**
	 * Read from the launching intent's "accessToken" extra in initPage and passed to SignIn.login
	 * on each tap.
	 */
	private String accessToken = null;
	AppCommonUtil commonUtil = null;
	private Context context;

	DefaultConstants defaultConstants;
	/**
	 * This method is called when the activity is first created. It is
	 * responsible to call the initPage() method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation integer resource picks the lock: 0 forces landscape, 1 forces portrait,
		// and any other value leaves the system default.
		int orientation = getResources().getInteger(
				R.integer.orientation);
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.select_firm);
		// initPage needs the layout set first, because each findViewById there looks up a view of
		// select_firm.
		initPage();
	}

    /**
     * Initialize views based on multiple business Ids.
     */
	private void initPage() {
		final TextView multifirmText = (TextView) findViewById(R.id.multifirm_text);
		final AbsListView firmListView = (AbsListView) findViewById(R.id.select_firm_listview);
		final Map<String, String> firmMap = new HashMap<String, String>();
        AppAnalyticsUtil.setAnalytics("Select Firm");
        String oldString = "You have multiple business associated with this Email-Id. Please choose a business to proceed.";

		multifirmText.setText(oldString);
		context = this;
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// The three lists must keep the same length and order, since row position n in the list
		// view is used as index n into firmIds and firmIsIPWEList.
		final List<String> firmNames = new ArrayList<String>();
		final List<String> firmIds = new LinkedList<String>();
		final List<String> firmIsIPWEList = new LinkedList<String>();
		Intent intent = getIntent();
		String firmList = intent.getStringExtra("FirmList");
		accessToken = intent.getStringExtra("accessToken");
		String isFromLogin = intent.getStringExtra("isFromLogin");
		commonUtil = new AppCommonUtil(context);
		multifirmText.setTypeface(null, Typeface.BOLD);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		// With no "FirmList" extra nothing is parsed and no adapter is set, so the list stays
		// empty and there is no row to tap.
		if (firmList != null) {
			try {

				JSONArray firmJSONArray = new JSONArray(firmList);
				for (int i = 0; i < firmJSONArray.length(); i++) {
					JSONObject firmObject = firmJSONArray.getJSONObject(i);
					// getString throws JSONException when "firmName" or "firmId" is missing, which
					// ends the loop at that entry; because setAdapter comes after the loop, one
					// bad entry leaves the whole list without an adapter.
					firmMap.put(firmObject.getString("firmName"),
							firmObject.getString("firmId"));
					firmNames.add(firmObject.has("firmName") ? firmObject
							.getString("firmName") : "");
					firmIds.add(firmObject.optString("firmId"));
					// A missing "isIPWE" is stored as an empty string, which the click listener
					// treats like any value other than "N" and lets the login go ahead.
					firmIsIPWEList.add(firmObject.has("isIPWE") ? firmObject
							.getString("isIPWE") : "");
				}

				firmListView.setAdapter(new FirmListAdapter(context,
						R.layout.firm_select_row, firmNames));
			} catch (JSONException jsonException) {
				MessageLogger.getLoggerInstance().log("SelectFirm",
						"onCreateView", jsonException.getMessage());
			}

		}

		firmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position comes from the adapter built over firmNames, so it indexes the entry
				// parsed at the same loop step.
				String firmId = firmIds.get(position);
				String isIPWEFirm = firmIsIPWEList.get(position);
				if ("N".equals(isIPWEFirm)) {
					new AlertDialogUtil().alertDialogBuilder(context, "Alert",
							"You're not permitted to login using this IP address. Please " +
									"contact your administrator to obtain access.", 1, null, null, 0, null);
				} else {
					SignIn signIn = new SignIn();
					// UserName, Password and verificationCode are reread from the intent on each
					// tap; only the token and the chosen firm id come from this activity's own
					// state.
					signIn.login(
							context,
							getIntent().getStringExtra("UserName"),
							getIntent().getStringExtra("Password"),
							accessToken,
							firmId,
							isFromLogin,
							getIntent().getStringExtra("verificationCode"));
				}
			}

		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow acts as back, and super still runs and supplies the returned
		// value.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adapter over the firm names that builds each row from the given row layout with a name and
	 * an icon.
	 */
	public class FirmListAdapter extends ArrayAdapter<String> {

		Context context;
		List<String> data;
		ImageLoader imageLoader;
		int resourceId;

		FirmListAdapter(Context context, int resourceId, List<String> data) {
			super(context, resourceId, data);
			this.context = context;
			this.resourceId = resourceId;
			this.data = data;

			this.imageLoader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
			// Counts the list handed to the constructor, which is the firmNames list that initPage
			// fills.
			return data.size();
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, matching the position-based lookup in the click
			// listener.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new holder is made on each call but is replaced by the tagged one when a recycled
			// view arrives, so the views are looked up only when a row is first inflated.
			ViewHolder viewHolder = new ViewHolder();
			View view = convertView;
			if (view == null) {

				view = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(resourceId, parent, false);
				viewHolder.tvFirmName = (TextView) view
						.findViewById(R.id.tv_firmname);
				viewHolder.ivFirmICon = (ImageView) view
						.findViewById(R.id.iv_firm_icon);

				// Storing the holder as the tag is what lets later calls that receive this view as
				// convertView skip findViewById.
				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.tvFirmName.setText(data.get(position));
			// Every row gets the same arguments, a null source and the business_logo drawable, so
			// the icon does not vary by firm.
			imageLoader.displayImage(null, viewHolder.ivFirmICon,
					R.drawable.business_logo);

			return view;
		}

		private class ViewHolder {
			TextView tvFirmName;
			ImageView ivFirmICon;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with activityPaused in onPause.
		AppAnalyticsUtil.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppAnalyticsUtil.activityPaused();
	}

}
