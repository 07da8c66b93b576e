/*
 * Shows the user's Dropbox folders and files, fetched from the server one folder at a time, and
 * attaches a chosen item as a document to the record given in the fragment arguments. onCreateView
 * reads those arguments and requests the root listing. The response fills a list whose folder rows
 * carry an arrow that opens the folder, and the back menu item steps up one level. Tapping a row
 * first asks the server whether that URL is already attached; a "no" answer sends the save
 * request, and the save reply marks the calling fragment for refresh and pops this one.
 * folderPath, subTitle and isBackVisible are shared by these handlers and updated together on each
 * navigation, while dropUploadObject holds the item that the save request describes.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.Activities;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropboxList extends Fragment implements OnHttpResponse, OnAlertResponse {

	private AppCommonUtil commonUtil = null;
	private ActionBar actionBar;
	private ListView lvDropBoxList;
	private TextView tvNoDataFound;
	private Context context;
	/**
	 * Ids of the record the document is attached to; each is 0 when its argument is absent.
	 */
	private long objectId, objectRefId;
	private String objectRefName = null, associationType = null;
	private String actionType = "New";
	private boolean isBackVisible = false;
	/**
	 * A folderId of "0" means there is no target folder: uploadDocument then omits the folderId
	 * parameter and sends isFromDocTab as true.
	 */
	private String subTitle, folderId;
	/**
	 * The list item last tapped or opened; uploadDocument reads its name, type, URL and size.
	 */
	private Activities dropUploadObject = null;
	/**
	 * Path of the Dropbox folder being shown, where "" is the root. The back item trims it, and a
	 * folder's arrow replaces it with that folder's URL.
	 */
	private String folderPath = "";
	private VelvizaHomePage velvizaHomePage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dropbox_items, container,
				false);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
        velvizaHomePage = (VelvizaHomePage) getActivity();
		actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		lvDropBoxList = (ListView) rootView.findViewById(R.id.lv_dropboxList);
		tvNoDataFound = (TextView) rootView.findViewById(R.id.no_data_found);
		objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
		objectRefId =getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") : 0;
		objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : "";
		associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : "";
		actionType = getArguments().containsKey("actionType") ? getArguments().getString("actionType") : "" ;
        folderId = getArguments().containsKey("folderId") ? getArguments().getString("folderId") : "0" ;
		String objName = getResources().getString(R.string.homepage);
		// The analytics label uses the app name for objectId, or the home page name when that
		// lookup returns "".
		AppAnalyticsUtil.setAnalytics((!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))
				? commonUtil.getObjectToApp(String
				.valueOf(objectId)) : objName)+": "+getResources().getString(R.string.documents_string)+": Add: Dropbox");
		// folderPath is "" on first creation, so the subtitle starts as "Drop Box"; a recreated
		// view keeps the folder it was showing.
		if("".equals(folderPath)){
			subTitle = "Drop Box";
		} else{
			subTitle = "Drop Box : "+folderPath;
		}
		getDropBoxItemByFolder(folderPath);
		setHasOptionsMenu(true);
        updateActionBar();
		// Any row, folder or file, starts the duplicate check for its URL; folders are opened only
		// through their arrow icon.
		lvDropBoxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
									long id) {
				Activities dropBoxList = (Activities) lvDropBoxList.getItemAtPosition(pos);
				dropUploadObject = dropBoxList;
				checkForUpload(dropBoxList.getDocUrl());
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.documents_menu, menu);
		MenuItem backItem = menu.findItem(R.id.action_file_back);
		// getDropBoxItemByFolder sets isBackVisible before calling invalidateOptionsMenu, so the
		// rebuilt menu shows the back item only inside a subfolder.
		if(isBackVisible){
			backItem.setVisible(true);
		} else {
			backItem.setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (item.getItemId() == R.id.action_file_back) {
            // Steps up one level by cutting at the last "/". For example, "/Photos/Trips" becomes
            // "/Photos", and then "" because the cut falls at index 0. A non-empty path with no
            // "/" goes straight to the root, and at the root the path stays "" and the root is
            // fetched again.
            if(folderPath.lastIndexOf("/") != -1 ){
                folderPath = folderPath.substring(0, folderPath.lastIndexOf("/"));
            } else if(!"".equals(folderPath)){
                folderPath = "";
            }
            if(!"".equals(folderPath)){
                subTitle = "Drop Box : "+folderPath;
            } else{
                subTitle = "Drop Box";
            }
            updateActionBar();
            getDropBoxItemByFolder(folderPath);
        }
		// The super call's result is returned for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Requests the listing of one folder path; the reply is handled under the tag "DropBoxList". A
	 * blank or whitespace-only path counts as the root for the back item, but the path is sent
	 * unchanged.
	 */
	private void getDropBoxItemByFolder(String component){

		if ("".equals(component.trim())){
			isBackVisible = false;
		} else{
			isBackVisible = true;
		}
		getActivity().invalidateOptionsMenu();
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("folderPath", component));
		commonUtil.executeHttpCall(context, "dao/document?a="+ "getDropBoxDocumentsByFolder", connectionList, this, "POST", "DropBoxList", false);
	}

	/**
	 * Sends the save request for dropUploadObject, which a row tap or a folder arrow must have set
	 * first. For an "Emails" association, the email object id is sent together with an empty
	 * reference name.
	 */
	private void uploadDocument(){
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("resourceId", ""));
		connectionList.add(new VelvizaNameValuePair("docId", ""));
		connectionList.add(new VelvizaNameValuePair("name", dropUploadObject.getSubject()));
		if("Emails".equals(associationType)){
			connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_EMAIL.toString()));
			connectionList.add(new VelvizaNameValuePair("objectRefName", ""));
		} else{
			connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
			connectionList.add(new VelvizaNameValuePair("objectRefName", objectRefName));
		}
		connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		if(!"0".equals(folderId)){
			connectionList.add(new VelvizaNameValuePair("folderId", folderId));
		}
		connectionList.add(new VelvizaNameValuePair("type", dropUploadObject.getDocRepoType()));
		connectionList.add(new VelvizaNameValuePair("url", dropUploadObject.getDocUrl()));
	    // For non-folders the extension is taken from the last "." onward, so "report.pdf" gives
	    // ".pdf"; a name without "." or a folder gives "".
	    String docExtension = "";
		if(!"folder".equals(dropUploadObject.getDocRepoType()) ){
			int startIndex = dropUploadObject.getSubject().lastIndexOf(".");
			if(startIndex != -1){
				 docExtension = dropUploadObject.getSubject().substring(startIndex);
			} 
		}
		connectionList.add(new VelvizaNameValuePair("docExtension", docExtension));
		boolean isFromDocTab = false;
		if ("0".equals(folderId)) {
			isFromDocTab = true;
		}
		// Sent as the text "true" or "false".
		connectionList.add(new VelvizaNameValuePair("isFromDocTab", ""
				+ isFromDocTab));
		connectionList.add(new VelvizaNameValuePair("fileSize", dropUploadObject.getFileSize()));
		commonUtil.executeHttpCall(context, "dao/document?a="+ "saveExternalDocument", connectionList, this, "post", "SaveDocument", false);
	}

	/**
	 * Asks the server whether the URL is already attached to this record, always with folder id
	 * "0"; the reply comes back tagged "CheckForUpload".
	 */
	private void checkForUpload(String fileUrl){
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		connectionList.add(new VelvizaNameValuePair("folderId", "0"));
		connectionList.add(new VelvizaNameValuePair("url", fileUrl));
		commonUtil.executeHttpCall(context, "dao/document?a="+ "isDropBoxDocAleadyAdded", connectionList, this, "post", "CheckForUpload", false);
	}

	@Override
	public void onHttpResponse(String jsonString, String requestTag) throws JSONException, ParseException {
		// Replies are processed only while the fragment is visible; otherwise, or on a null reply,
		// only the progress overlay is removed.
		if (jsonString != null && isVisible()) {
			if ("DropBoxList".equals(requestTag)) {
				JSONObject dropBoxObject = new JSONObject(jsonString);
				List<Activities> dropBoxList = new ArrayList<Activities>();
                // Without aaData the list is left as it was: a "No Access" message shows an error
                // dialog, and any other reply shows nothing.
                if(dropBoxObject.has("aaData")){
                    JSONArray jsonArray = dropBoxObject.getJSONArray("aaData");
                    if(jsonArray.length() == 0){
                        tvNoDataFound.setVisibility(View.VISIBLE);
                        lvDropBoxList.setVisibility(View.GONE);
                    } else{
                        tvNoDataFound.setVisibility(View.GONE);
                        lvDropBoxList.setVisibility(View.VISIBLE);
                    }
                    for (int index = 0; index < jsonArray.length(); index++) {
                        Activities dropBox = new Activities();
                        JSONObject jsonTemp = jsonArray.getJSONObject(index);
                        // Missing keys become empty strings.
                        dropBox.setSubject(jsonTemp.has("documentName") ? jsonTemp
                                .getString("documentName") : "");
                        dropBox.setDocUrl(jsonTemp.has("documentUrl") ? jsonTemp
                                .getString("documentUrl") : "");
                        dropBox.setDocRepoType(jsonTemp.has("documentType") ? jsonTemp
                                .getString("documentType") : "");

                        dropBox.setFileSize(jsonTemp.has("fileSize") ? jsonTemp
                                .getString("fileSize") : "");
                        dropBoxList.add(dropBox);

                    }
                    DropBoxListAdapter adapter = new DropBoxListAdapter(context,
                            R.layout.expandable_list_items, dropBoxList);
                    lvDropBoxList.setAdapter(adapter);
                } else if (dropBoxObject.has("message") && "No Access".equals(dropBoxObject.getString("message"))){
                    new AlertDialogUtil().alertDialogBuilder(context, "Error", "We could not connect to your Dropbox Account. Please Check Authentication Status in Documents App Configurations.", 1,
                            this, "NoAccess", 0, null);
                }
				ProgressOverlay.removeProgress();
			} else if ("CheckForUpload".equals(requestTag)) {
				if (!"".equals(jsonString)) {
					JSONObject resultObject = new JSONObject(jsonString);
					String result = resultObject.getString("result");
					// A result other than "yes" or "no" only removes the progress overlay.
					if ("yes".equals(result)) {
						ProgressOverlay.removeProgress();
						// The listener and tag are null, so closing this dialog triggers nothing.
						new AlertDialogUtil().alertDialogBuilder(context,
								"Alert", "Selected document already added.", 1,
								null, null, 0, null);
					} else if ("no".equals(result)) {
						// The overlay is left shown here; the SaveDocument branch removes it after
						// the save reply.
						uploadDocument();
					} else {
						ProgressOverlay.removeProgress();
					}
				} else {
					ProgressOverlay.removeProgress();
				}
			} else if("SaveDocument".equals(requestTag)){
                // The reply body is not inspected, so any visible non-null reply counts as a
                // successful save.
                velvizaHomePage.showToast(context.getResources().getString(R.string.document_toast)+" added "+getString(R.string.successfully)+".");
                String fragmentName =null;
                if(getArguments().containsKey("fragmentName")){
                    fragmentName = getArguments().getString("fragmentName");
                }
                // Sets isRefresh in the arguments of the calling fragment, found by the tag passed
                // as fragmentName, before popping back to it.
                if(fragmentName != null && !"".equals(fragmentName)) {
                    Fragment sourceFragment = getFragmentManager().findFragmentByTag(fragmentName);
                    if (sourceFragment != null) {
                        sourceFragment.getArguments().putBoolean("isRefresh", true);
                    }
                }
                getFragmentManager().popBackStackImmediate();
                ProgressOverlay.removeProgress();
            }
		}  else{
            ProgressOverlay.removeProgress();
        }
	}


	/**
	 * Renders each Activities item as its name with a type icon. Folder rows also get the arrow
	 * that navigates into them and updates the fragment's shared navigation fields.
	 */
	private class DropBoxListAdapter extends ArrayAdapter<Activities> {
		Context context;
		int resourceId;
		List<Activities> dropBoxList;

		public DropBoxListAdapter(Context context, int resource, List<Activities> objects) {
			super(context, resource, objects);
			this.context = context;
			this.resourceId = resource;
			this.dropBoxList = objects;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Rows are recycled. Every view is reset below, and the arrow is hidden on file rows,
			// so a listener left from an earlier folder row cannot be reached.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(resourceId, parent, false);
			}

			TextView tvDropBoxValue = (TextView) convertView
					.findViewById(R.id.tv_value);
			ImageView ivNext = (ImageView) convertView
					.findViewById(R.id.iv_next);
			final Activities dropBoxListData = dropBoxList
					.get(position);
			int resId;

			Resources res = getActivity().getResources();
			tvDropBoxValue.setText(dropBoxListData.getSubject());
			if (!"folder".equals(dropBoxListData.getDocRepoType())) {
				// Looks up a drawable named after the text after the last ".", so "report.pdf"
				// uses "pdf". With no "." lastIndexOf gives -1, so the whole name is used, and an
				// unmatched name falls back to R.drawable.unknown.
				resId = res.getIdentifier(dropBoxListData.getSubject().substring(dropBoxListData.getSubject().lastIndexOf(".")+1),"drawable", getActivity().getPackageName());
				if (resId == 0) {
					resId = R.drawable.unknown;
				}
				ivNext.setVisibility(View.GONE);
			} else{
				// Folder icons are looked up from the type itself, such as "folder"; with no match
				// resId stays 0 and no icon is drawn.
				resId = res.getIdentifier(dropBoxListData.getDocRepoType().substring(dropBoxListData.getDocRepoType().lastIndexOf(".")+1),"drawable", getActivity().getPackageName());
				ivNext.setVisibility(View.VISIBLE);
				ivNext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dropUploadObject = dropBoxListData;
						// A folder's URL serves as its path for the next listing request.
						folderPath = dropBoxListData.getDocUrl();
						if(!"".equals(folderPath)){
							subTitle = "Drop Box : "+folderPath;
						} else{
							subTitle = "Drop Box";
						}
						updateActionBar();
						getDropBoxItemByFolder(folderPath);
					}
				});
			}


			tvDropBoxValue.setCompoundDrawablesWithIntrinsicBounds(resId,0, 0, 0);

			return convertView;
		}

	}

	@Override
	public void onAlertResponse(int alertOption, String tag, View callerView) {

	}

    /**
     * The subtitle belongs to the activity's shared action bar, so it is reapplied whenever this
     * fragment becomes visible again.
     */
    private void updateActionBar(){
        actionBar.setSubtitle(subTitle);
    }

	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if(!hidden){
            updateActionBar();
		}
	}


}
