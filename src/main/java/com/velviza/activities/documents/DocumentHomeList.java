/*
 * Browses a folder tree backed by HTTP calls. A stack of folder ids, whose last entry is the shown
 * folder, drives getDocuments. Every server answer comes back to onHttpResponse and is routed by
 * its tag: a listing replaces the shared documents array that the adapter reads, a download URL
 * goes to the home page, and any change (create, rename, delete) triggers a reload of the shown
 * folder. Opening a folder pushes onto the stack and the up button pops it. The name prompts and
 * the delete confirmation are dialogs that start the request only once confirmed.
 */
package com.velviza.activities.documents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The documents of the home page ("My Documents", "Shared Folders", "App Folders"): the folders
 * and files of one folder ("folderId"). A folder row opens it, back returns to its parent; a file
 * row, or a long press, opens the action sheet (BottomSheetDialog), whose actions come back to
 * bottomAction. Where uploads are allowed ("isUpload"), folders can be created.
 */
public class DocumentHomeList extends Fragment implements OnHttpResponse {

    private Context context;
    private VelvizaHomePage velvizaHomePage;
    private AppCommonUtil commonUtil;
    private ListView lvDocuments;
    private TextView tvNoDocuments;
    private String actionBarTitle;
    private boolean isUpload;
    /* The opened folders, the shown one last */
    private final List<String> folderIds = new ArrayList<>();
    /**
     * The shown folder's rows. Each listing answer replaces this array and the adapter reads it by
     * position. It starts empty so the list has no rows before the first answer.
     */
    private JSONArray documents = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The host activity must be VelvizaHomePage, otherwise this cast throws.
        velvizaHomePage = (VelvizaHomePage) getActivity();
        commonUtil = new AppCommonUtil(context);
        View view = inflater.inflate(R.layout.document_home_list, container, false);
        lvDocuments = (ListView) view.findViewById(R.id.lv_documents);
        tvNoDocuments = (TextView) view.findViewById(R.id.tv_no_documents);
        Bundle bundle = getArguments();
        // The arguments must be set, because getArguments is used without a null check.
        actionBarTitle = bundle.getString("actionBarTitle");
        isUpload = bundle.getBoolean("isUpload", false);
        // The starting folder is the bottom of the stack, and the up button never removes it.
        folderIds.add(bundle.getString("folderId"));
        lvDocuments.setAdapter(new DocumentAdapter());
        lvDocuments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject document = documents.optJSONObject(position);
                // Opening a folder pushes its id and reloads. For example, root R then folder A
                // gives [R, A], and up returns to [R].
                if ("FOLDER".equals(document.optString("type"))) {
                    folderIds.add(document.optString("id"));
                    getDocuments();
                } else {
                    // A click on a file opens the action sheet.
                    showActions(document);
                }
            }
        });
        lvDocuments.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens the sheet for folders too. Returning true consumes the press,
                // so the click listener does not also fire.
                showActions(documents.optJSONObject(position));
                return true;
            }
        });
        setHasOptionsMenu(true);
        // onHiddenChanged runs only on show and hide changes, so it is called once here to set the
        // title on the first display.
        onHiddenChanged(false);
        getDocuments();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails(actionBarTitle, "");
        }
    }

    private void showActions(JSONObject document) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog();
        // This fragment is passed to the sheet so that the picked action comes back to
        // bottomAction, and isUpload is passed along with it.
        bottomSheetDialog.sendPosition(context, document, this, isUpload);
        bottomSheetDialog.show(getFragmentManager(), "DocumentActions");
    }

    /**
     * Loads the contents of the shown folder.
     */
    private void getDocuments() {
        ConnectionList connectionList = new ConnectionList();
        // The last stack entry is the folder being shown.
        connectionList.add(new VelvizaNameValuePair("folderId", folderIds.get(folderIds.size() - 1)));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The "getDocuments" tag routes the answer to the listing branch of onHttpResponse.
        commonUtil.executeHttpCall(context, URLConstants.DOC_LIST, connectionList, this, "get", "getDocuments", false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Items left by other fragments are cleared before this fragment's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.home_page_menu, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_advanced_search).setVisible(false);
        MenuItem createItem = menu.findItem(R.id.action_create);
        // The create item is shown only where uploads are allowed, and it is relabelled for
        // folders.
        createItem.setVisible(isUpload);
        createItem.setTitle("Create Folder");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back goes up one folder first, then leaves the documents.
            if (folderIds.size() > 1) {
                // Pops the shown folder and reloads its parent.
                folderIds.remove(folderIds.size() - 1);
                getDocuments();
            } else {
                getActivity().onBackPressed();
            }
            return true;
        } else if (item.getItemId() == R.id.action_create) {
            // The menu item creates the folder inside the shown folder. The method then falls
            // through and returns the super result.
            createFolder(folderIds.get(folderIds.size() - 1));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the action picked in the action sheet for the document.
     *
     * @param position - The row of the action in the sheet.
     * @param title    - The action: Create Subfolder, Download, View, Rename, Delete, Share or
     *                 History.
     */
    public void bottomAction(Context context, int position, final JSONObject document, String title) throws JSONException {
        // isFolder picks both the parameter names and the URL for rename and delete.
        final boolean isFolder = "FOLDER".equals(document.optString("type"));
        final String documentId = document.optString("id");
        switch (title) {
            case "Create Subfolder":
                // Unlike the menu item, this creates the new folder inside the document the sheet
                // was opened for.
                createFolder(documentId);
                break;
            // Download and View both request the same download URL, and the answer is handed to
            // the home page in onHttpResponse.
            case "Download":
            case "View":
                ConnectionList downloadList = new ConnectionList();
                downloadList.add(new VelvizaNameValuePair("id", documentId));
                downloadList.add(new VelvizaNameValuePair("resType", "mobileApp"));
                downloadList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                commonUtil.executeHttpCall(context, "dao/document?a=getDocumentDownloadUrl", downloadList, this,
                        "post", "getDownloadFile", false);
                break;
            case "Rename":
                // The prompt starts with the current name, and the request is sent only for a
                // non-blank entry.
                askName("Rename", document.optString("name"), new OnNameEntered() {
                    @Override
                    public void onNameEntered(String name) {
                        ConnectionList renameList = new ConnectionList();
                        // Folders are keyed as "folderId" and files as "documentId".
                        renameList.add(new VelvizaNameValuePair(isFolder ? "folderId" : "documentId", documentId));
                        renameList.add(new VelvizaNameValuePair("name", name));
                        renameList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        commonUtil.executeHttpCall(DocumentHomeList.this.context,
                                isFolder ? URLConstants.RENAME_FOLDER : URLConstants.RENAME_DOCUMENT, renameList,
                                DocumentHomeList.this, "post", "renameDocument", false);
                    }
                });
                break;
            case "Delete":
                new AlertDialog.Builder(context).setMessage("Are you sure you want to delete "
                        + document.optString("name") + "?")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConnectionList deleteList = new ConnectionList();
                                // Deleting a file sends its id as "id", not "documentId".
                                deleteList.add(new VelvizaNameValuePair(isFolder ? "folderId" : "id", documentId));
                                deleteList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                                commonUtil.executeHttpCall(DocumentHomeList.this.context,
                                        isFolder ? URLConstants.DELETE_FOLDER : URLConstants.DELETE_DOC, deleteList,
                                        DocumentHomeList.this, "post", "deleteDocument", false);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).show();
                break;
            // Any other title does nothing here.
            default:
                break;
        }
    }

    /**
     * Asks for the folder name and creates the folder in parentFolderId.
     */
    private void createFolder(final String parentFolderId) {
        // A new folder's prompt starts empty.
        askName("Create Folder", "", new OnNameEntered() {
            @Override
            public void onNameEntered(String name) {
                ConnectionList connectionList = new ConnectionList();
                connectionList.add(new VelvizaNameValuePair("parentFolderId", parentFolderId));
                connectionList.add(new VelvizaNameValuePair("folderName", name));
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                commonUtil.executeHttpCall(context, URLConstants.ADD_FOLDER, connectionList,
                        DocumentHomeList.this, "post", "addFolder", false);
            }
        });
    }

    private interface OnNameEntered {
        void onNameEntered(String name);
    }

    /**
     * A dialog with one name field; an empty name is ignored.
     */
    private void askName(String title, String name, final OnNameEntered onNameEntered) {
        final EditText etName = new EditText(context);
        etName.setText(name);
        new AlertDialog.Builder(context).setTitle(title).setView(etName)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed, so a name made only of spaces counts as empty and
                        // the dialog closes without a call.
                        String enteredName = etName.getText().toString().trim();
                        if (!"".equals(enteredName)) {
                            onNameEntered.onNameEntered(enteredName);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onHttpResponse(String response, String tag) throws JSONException {
        // The progress overlay is removed before any check, so a failed call also clears it.
        ProgressOverlay.removeProgress();
        // A null answer leaves the current rows as they are.
        if (response == null) {
            return;
        }
        if ("getDocuments".equals(tag)) {
            JSONArray data = new JSONObject(response).optJSONArray("data");
            // An answer without "data" shows an empty list instead of keeping the old rows.
            documents = data != null ? data : new JSONArray();
            ((BaseAdapter) lvDocuments.getAdapter()).notifyDataSetChanged();
            // setNoValue gets the list, the empty-state text view and the message to show for this
            // folder.
            commonUtil.setNoValue(documents, tvNoDocuments, lvDocuments, "No documents found.");
        } else if ("getDownloadFile".equals(tag)) {
            // The answer holds the download details and is passed on unchanged.
            velvizaHomePage.downloadFile(response, context);
        } else {
            // A folder was created, or a document renamed or deleted.
            getDocuments();
        }
    }

    /**
     * Called with the result of the drive picker: on success the folder is loaded again.
     */
    public void getMetaDataByDriveId(int resultCode, Intent data) {
        if (resultCode == android.app.Activity.RESULT_OK) {
            // Any successful drive pick reloads the shown folder, not the starting one.
            getDocuments();
        }
    }

    /**
     * Called when the drive account was picked again: on success the folder is loaded again.
     */
    public void reConnectDrive(int resultCode) {
        if (resultCode == android.app.Activity.RESULT_OK) {
            getDocuments();
        }
    }

    private class DocumentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the current documents array, so notifyDataSetChanged after a
            // replacement shows the new rows.
            return documents.length();
        }

        @Override
        public Object getItem(int position) {
            return documents.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, because rows carry no stable numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused and only its content is set again.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.document_home_list_item, parent, false);
            }
            JSONObject document = documents.optJSONObject(position);
            ((TextView) view.findViewById(R.id.tv_document_name)).setText(document.optString("name"));
            ((TextView) view.findViewById(R.id.tv_document_size)).setText(document.optString("size"));
            // The icon is the drawable named like the extension, as in the action sheet.
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_document_icon);
            // The extension is lower-cased before lookup, for example "PDF" becomes "pdf".
            String extension = document.optString("extension").toLowerCase(Locale.getDefault());
            // Folders get the folder icon, whether marked by type or by the "fdr" extension.
            if ("FOLDER".equals(document.optString("type")) || "fdr".equals(extension)) {
                ivIcon.setImageResource(R.drawable.folder);
            } else {
                int iconId = getResources().getIdentifier(extension, "drawable", context.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, for example "xyz", and
                // then the unknown icon is shown.
                ivIcon.setImageResource(iconId != 0 ? iconId : R.drawable.unknown);
            }
            return view;
        }
    }
}
