/*
 * Shows the files from a Google Drive listing as a list the user can pick one file from, and hands
 * the chosen entry back to the screen that opened it. On view creation it reads an access token
 * from the arguments and sends a GET request through a Volley queue that all instances share. The
 * request URL is a string resource with the token appended. The reply's "items" array is kept in
 * aaData and shown through MemosListAdapter, or a message is shown instead. A tap on a row passes
 * that item's JSON text to the OnObjectSelect callback and pops this fragment off the back stack,
 * so initCallBack must be called before any row can be tapped.
 */
package com.velviza.activities.documents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.github.mrengineer13.snackbar.SnackBar;

import java.text.ParseException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDocList extends Fragment implements
		OnHttpResponse, OnAlertResponse,
		MenuItemCompat.OnActionExpandListener, SnackBar.OnMessageClickListener {

	/**
	 * Set to the host activity in onCreateView; the adapters and the request code all use it.
	 */
	private Context context = null;
	private View view;
    /**
     * Receives the tapped item; set through initCallBack and used without a null check in
     * listAndGridClickAction.
     */
    private OnObjectSelect callBack;
	/**
	 * Items from the most recent listing; the row click listener reads it, so a reload also
	 * changes what a tap selects.
	 */
	private JSONArray aaData;
	private GridView gvDocumentGrid;
	private JSONArray gridViewData;
	private MemosListAdapter memosListAdapter;
	private TextView tv_no_data_found;
	private AppCommonUtil commonUtil;
	private ListView lvTask;
	private GridViewListAdapter gridViewListAdapter;
	/**
	 * Static, so it is kept across fragment instances; it is created on first use from the
	 * application context, so it holds no reference to a single activity.
	 */
	private static RequestQueue requestQueue;

	DefaultConstants defaultConstants;
    private String folderId;
	private String modifyFolderId;
    String authToken;
    boolean isFromRoot = true;

	private SwipeRefreshLayout srlDocumentListNoMessage;
    private VelvizaHomePage velvizaHomePage;

    /**
     * Empty public constructor, which the fragment manager needs to recreate the fragment.
     */
    public GoogleDocList() {
	}

    /**
     * Must be called before the user can tap a row, because listAndGridClickAction calls this
     * callback directly.
     */
    public void initCallBack(OnObjectSelect callBack) {
        this.callBack = callBack;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the layout, reads the arguments and starts loading the
	 * Google Drive documents.
	 * 
	 * @param inflater
	 *            - will be used to load a xml layout file to an other layout
	 *            file.
	 * @param container
	 *            - Main container of the view.
	 * @param savedInstanceState
	 *            - Previous saved state of the fragment.
	 * @return - view of the document list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activities_list, container, false);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		context = getActivity();
        // The host activity must be an VelvizaHomePage, or this cast throws ClassCastException; it
        // is used later to set the action bar title.
        velvizaHomePage = (VelvizaHomePage) context;
		commonUtil = new AppCommonUtil(context);
        final Bundle args = getArguments();
        if (null != args) {
            // Each missing key falls back to its default: an empty token, folder "-1", and true
            // for isFromRoot.
            authToken = args.getString("access_token", "");
            folderId = args.getString("folderId", "-1");
            isFromRoot = args.getBoolean("isFromRoot", true);
        }
        // The request is sent before onViewCreated binds lvTask and the other views, but Volley
        // delivers its reply later on the main thread, after those fields are set.
        getAccessToken(authToken);
		// Sets the action bar title when the view is first created, since onHiddenChanged is not
		// called for the first display.
		onHiddenChanged(false);
		setHasOptionsMenu(true);

		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView nameField = (TextView) view.findViewById(R.id.tv_no_data_found);
        lvTask = (ListView) view.findViewById(R.id.lv_activities);
        gvDocumentGrid = (GridView) view.findViewById(R.id.gv_documents);
        tv_no_data_found = (TextView) view.findViewById(R.id.tv_no_data_found);
        srlDocumentListNoMessage = (SwipeRefreshLayout) view
                .findViewById(R.id.srl_activities_no_message);

        // Only the list view gets a click listener; the grid view is looked up but gets no
        // listener or adapter here.
        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                listAndGridClickAction(position, aaData);
            }
        });

    }

    /**
     * Requests the Google Drive file list with the given access token and
     * shows it in the list view.
     *
     * @param accesToken the Google Drive access token.
     */
    public void getAccessToken(String accesToken) {
        // The token is appended as-is to the resource string, so that string must end just where
        // the token goes.
        String url = context.getString(R.string.url_drive_access_token) +accesToken;
        // One request queue is shared by all calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        RequestQueue queue = requestQueue;
        // getInstance is called before showProgress, and the success and error paths both call
        // removeProgress, so the overlay is taken down however the request ends.
        ProgressOverlay.getInstance(context);
        ProgressOverlay.showProgress("");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject documents = new JSONObject(response.toString());
                            // optJSONArray returns null when "items" is missing or is not an
                            // array, and that case shows the same empty message as a reply such as
                            // {"items":[]}, where the length is 0.
                            aaData = documents.optJSONArray("items");
                            if (aaData != null && aaData.length() > 0) {
                                memosListAdapter = new MemosListAdapter(context, aaData,"listView");
                                lvTask.setAdapter(memosListAdapter);
                                lvTask.setVisibility(View.VISIBLE);
                                // The swipe layout holds the no-data text, so it is hidden while
                                // the list is shown and shown again when the list is hidden.
                                srlDocumentListNoMessage.setVisibility(View.GONE);
                            }else{
                                tv_no_data_found.setText("No documents found.");
                                lvTask.setVisibility(View.GONE);
                                srlDocumentListNoMessage.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // Invalid JSON ends up here, and because removeProgress comes after
                            // the catch the overlay is still removed.
                            e.printStackTrace();
                            showLoadError();
                        }
                        ProgressOverlay.removeProgress();
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logged; the overlay is removed and an error message is shown.
                Log.d("Volley", "onErrorResponse: ");
                showLoadError();
                ProgressOverlay.removeProgress();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Used for both a parse failure and a network error: the list is hidden and the message area
     * is shown.
     */
    private void showLoadError() {
        tv_no_data_found.setText("Unable to load documents.");
        lvTask.setVisibility(View.GONE);
        srlDocumentListNoMessage.setVisibility(View.VISIBLE);
    }

    /**
	 * Method called on item click of Grid and List view.
	 *
	 * @param position
	 *            is the position of the selected item.
	 * @param jsonArray the json array of the data.
	 */
	private void listAndGridClickAction(int position, JSONArray jsonArray) {
	    if(jsonArray != null){
	        JSONObject selectedObject = jsonArray.optJSONObject(position);
	        String type = "";
	        if(selectedObject != null){
	            type = selectedObject.optString("type");
                // Only the label "Google Doc" and the item's full JSON text are sent; the other
                // arguments are null or false.
                callBack.onObjectSelect(null, null, "Google Doc", null, false, selectedObject.toString(), null);
                // Removes this list at once after the selection has been handed back, returning
                // the user to the screen that opened it.
                getFragmentManager().popBackStackImmediate();
	        }
        }
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The title is set only when the fragment becomes visible and has arguments; hiding it
		// leaves the title unchanged.
		if (!hidden && null != this.getArguments()) {
            velvizaHomePage.updateActionBarDetails("Google Drive", "");
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Called on every menu selection, before the item is checked.
		ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)context,
				0, this, "", false);
		switch (item.getItemId()) {
		// The up arrow acts like the back button.
		case android.R.id.home:
		    getActivity().onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * @see com.velviza.apputil.OnAlertResponse#onAlertResponse(int,
	 * java.lang.String, android.view.View)
	 */
	@Override
	public void onAlertResponse(int response, String tag, View view) {

    }

	/*
	 * @see
	 * com.velviza.apputil.OnHttpResponse#onHttpResponse(java.lang.String,
	 * java.lang.String)
	 */
    @Override
    public void onHttpResponse(String result, String methodName)
            throws JSONException, ParseException {
        // A null result or a call while the fragment is not visible is ignored, and only the
        // "getDocumentsList" method is handled.
        if (result != null && isVisible()) {
            if ("getDocumentsList".equals(methodName)) {
                // Parses the result only if the fragment is currently visible
                JSONObject documents = new JSONObject(result);
                aaData = documents.optJSONArray("items");
                // This path changes only the list and the text; unlike the Volley path it never
                // toggles the swipe layout.
                if (aaData != null && aaData.length() > 0) {
                    memosListAdapter = new MemosListAdapter(context, aaData,"listView");
                    lvTask.setAdapter(memosListAdapter);
                    lvTask.setVisibility(View.VISIBLE);
                } else {
                    tv_no_data_found.setText("No documents found.");
                    lvTask.setVisibility(View.GONE);
                }
                ProgressOverlay.removeProgress();
            }
        }
    }
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Returning true lets the action view collapse; the expand handler below does the same for
		// expanding.
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	@Override
	public void onMessageClick(Parcelable token, Bundle buttonPresses) {

	}

	/**
	 * Shows Drive entries as grid cells, using the fields "name", "createdByEmployeeName", "date",
	 * "size" and "extension".
	 */
	public class GridViewListAdapter extends BaseAdapter {

		private JSONArray objectList;
		/**
		 * One holder is shared by every row and its fields are replaced on each getView call, so
		 * it holds only the last row bound.
		 */
		private ViewHolder holder = new ViewHolder();
		private Context context;
		/**
		 * Grows by one on every getView call, so the tag put on the dots icon counts the rows
		 * bound so far and is not the row position.
		 */
		private int count = 0;
		private BottomSheetDialog bottomSheet = new BottomSheetDialog();
		private FragmentActivity fragmentActivity;
		private String viewAs;

		public class ViewHolder {
			private TextView tvTopLeft;
			private TextView tvBottomLeft;
			private ImageView ivThreeDots;
			private ImageView ivFolderImage;
		}

		public GridViewListAdapter(Context cxt, JSONArray objectList) {
			this.context = cxt;
			this.objectList = objectList;
		}

		@Override
		public int getCount() {
			// The array must not be null; the fragment builds its adapter only when the listing
			// returned a non-empty array.
			return objectList.length();
		}

		@Override
		public Object getItem(int position) {
			// opt returns null for an index outside the array, and getView skips filling in a row
			// when the item is null.
			return objectList.opt(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is inflated on every call and convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.documents_grid_view, parent, false);
			holder.tvTopLeft = (TextView) convertView
					.findViewById(R.id.tv_file);
			holder.tvBottomLeft = (TextView) convertView
					.findViewById(R.id.tv_bottom_left);
			holder.ivThreeDots = (ImageView) convertView
					.findViewById(R.id.menuDot);
			holder.ivFolderImage = (ImageView) convertView
					.findViewById(R.id.iv_folder_type);
			holder.ivThreeDots.setTag(count);
			count++;

			convertView.setTag(holder);

			JSONObject tempObject = (JSONObject) getItem(position);

			if (null != tempObject) {
				String title = tempObject.optString("name");
				String desc = tempObject.optString("createdByEmployeeName");
				holder.tvTopLeft.setText(title);
				String data = "";
				// With creator A, date D and size 12 KB the bottom text is "A-D (12 KB)"; with no
				// creator it is "D (12 KB)", and an empty size adds nothing.
				if (!"".equals(desc)) {
					data = desc + "-" + tempObject.optString("date");
				} else {
					data = tempObject.optString("date");
				}
				if (tempObject.has("size") && !"".equals(tempObject.optString("size"))) {
					data = data + " (" + tempObject.optString("size") + ")";
				}
				holder.tvBottomLeft.setText(data);
				String fileType = tempObject.optString("extension");
				// The extension is lowercased so that "PDF" and "pdf" look up the same drawable
				// name.
				if (!"".equals(fileType)) {
					fileType = fileType.toLowerCase(Locale.getDefault());
				}
				int id = -1;
				// "fdr" marks a folder and gets the folder icon; any other extension is looked up
				// as a drawable of the same name.
				if ("fdr".equals(fileType)) {
					holder.ivFolderImage
							.setImageResource(R.drawable.ic_folder_grid);
				} else {
					// Drawable named after the file extension, if one exists
					id = getResources().getIdentifier(fileType, "drawable",
							getActivity().getPackageName());
				// getIdentifier returns 0 when no drawable has that name, and then the generic
				// unknown icon is shown.
				if (id != 0 ) {
						holder.ivFolderImage.setImageResource(id);
					} else {
						holder.ivFolderImage.setImageResource(R.drawable.unknown);
					}
				}

			}
			// The dots menu is always hidden here, so its tag is not used for anything in these
			// rows.
			holder.ivThreeDots.setVisibility(View.GONE);
			return convertView;
		}

	}

	/**
	 * Adapter used for the Drive listing, showing each item's "title", "lastModifyingUserName" and
	 * the icon found at its "iconLink".
	 */
	public class MemosListAdapter extends BaseAdapter {

		private JSONArray objectList;
		/**
		 * Like the grid adapter, one holder instance is shared and overwritten by each getView
		 * call.
		 */
		private ViewHolder holder = new ViewHolder();
		private Context context;
		private int count = 0;
		private BottomSheetDialog bottomSheet = new BottomSheetDialog();
		private FragmentActivity fragmentActivity;
		private String viewAs;

		public class ViewHolder {
			private TextView tvTopLeft;
			private TextView tvBottomLeft;
			public TextView tvBottomRight;
			private ImageView ivThreeDots;
			private ImageView ivFolderImage;
		}

		public MemosListAdapter(Context cxt, JSONArray objectList,String viewAs) {
			this.context = cxt;
			this.objectList = objectList;
			this.viewAs = viewAs;
		}

		@Override
		public int getCount() {
			return objectList.length();
		}

		@Override
		public Object getItem(int position) {
			return objectList.opt(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // Any value other than "gridView" picks the list row layout; the fragment always
            // passes "listView".
            if ("gridView".equals(viewAs)) {
                convertView = LayoutInflater.from(context).inflate(
						R.layout.documents_grid_view, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(
						R.layout.document_list_item_row, parent, false);
                // Only the list row layout has a bottom-right text view, so this field is set only
                // in that branch.
                holder.tvBottomRight = (TextView) convertView
                        .findViewById(R.id.tv_bottom_right);
            }
			holder.tvTopLeft = (TextView) convertView
					.findViewById(R.id.tv_file);
			holder.tvBottomLeft = (TextView) convertView
					.findViewById(R.id.tv_bottom_left);
			holder.ivThreeDots = (ImageView) convertView
					.findViewById(R.id.menuDot);
			holder.ivFolderImage = (ImageView) convertView
					.findViewById(R.id.iv_folder_type);
			holder.ivThreeDots.setTag(count);
			count++;

			convertView.setTag(holder);

			JSONObject tempObject = (JSONObject) getItem(position);

			if (null != tempObject) {
				// optString returns an empty string for a missing key, so an item with no title or
				// modifier name shows blank text.
				String title = tempObject.optString("title");
				String desc = tempObject.optString("lastModifyingUserName");
				holder.tvTopLeft.setText(title);
				holder.tvBottomLeft.setText(desc);
				String fileType = tempObject.optString("extension");
				if (!"".equals(fileType)) {
					fileType = fileType.toLowerCase(Locale.getDefault());
				}
				String imageLink = tempObject.optString("iconLink");
				// The icon is fetched from the item's own iconLink instead of being picked by file
				// extension as in the grid adapter.
				new ImageLoader(context).displayImage(
						imageLink, holder.ivFolderImage,
						0);
			}
			// The dots menu stays hidden here too, so rows offer no per-file actions.
			holder.ivThreeDots.setVisibility(View.GONE);
			return convertView;
		}

	}
}
