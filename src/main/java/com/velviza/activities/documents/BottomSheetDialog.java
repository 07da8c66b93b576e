/*
 * Shows a bottom sheet with the name, size, type icon and action menu of one document or folder.
 * The caller must first pass in the item's JSON, the owning DocumentHomeList and a received-memos
 * flag through sendPosition. onCreateView then uses that state to build the menu. The item's
 * "type", "docRepoType" and "scope" fields choose the entries, and the flag limits how many are
 * shown. A tap on an entry sends its position, the item and its trimmed title to
 * DocumentHomeList.bottomAction, then closes the sheet.
 */
package com.velviza.activities.documents;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomSheetDialog extends BottomSheetDialogFragment {

    private JSONObject docObject;
    private DocumentHomeList docList;
    private Context context;
    private boolean isReceivedMemos =false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Slots 0 and 4 start empty and are filled below from the item's fields, while slots 1 to
        // 3 keep these defaults unless changed.
        String[] fileNames = new String[]{"", "Rename", "Delete", "Share", ""};
        int[] fileImageId = new int[]{R.drawable.subfolder, R.drawable.rename, R.drawable.delete,
                R.drawable.send, R.drawable.history};
        View v = inflater.inflate(R.layout.bottom_sheet_layout, container, false);
        // Without a prior sendPosition call, docObject is null and the bare layout is returned
        // with no menu.
        if(docObject != null) {
            int limit = 5;
            if ("FOLDER".equals(docObject.optString("type"))) {
                fileNames[0] = "Create Subfolder";
                fileImageId[0] = R.drawable.subfolder;
            } else {
                fileNames[0] = "Download";
                fileImageId[0] = R.drawable.download;
                fileNames[1] = "Rename";
                fileImageId[1] = R.drawable.rename;
            }
            int repoLimit;
            // Any repository type other than "DMS" or "CDN" swaps the first two entries to View
            // and Delete and drops the default cut-off to two entries.
            if (docObject.has("docRepoType") && !"DMS".equals(docObject.optString("docRepoType")) && !"CDN".equals(docObject.optString("docRepoType"))) {
                fileNames[0] = "View";
                fileImageId[0] = R.drawable.view;
                fileNames[1] = "Delete";
                fileImageId[1] = R.drawable.delete;
                repoLimit = 2;
            } else {
                repoLimit = 4;
            }
            // With "scope" present, all five slots are kept and slot 4 becomes History. Otherwise
            // the repository cut-off applies: a file with docRepoType "DMS" and no scope shows
            // Download, Rename, Delete, Share.
            if (docObject.has("scope")) {
               fileNames[4]="History";
            } else {
               limit = repoLimit;
            }
            // Only received memos get the full action list
            if(!isReceivedMemos){
                limit=1;
            }
            List<Map<String, String>> data = new ArrayList<>();
            for (int index = 0; index < limit; index++) {
                Map<String, String> datum = new HashMap<>();
                datum.put("listview_title", fileNames[index]);
                // SimpleAdapter binds the image column by parsing this string as a drawable
                // resource id.
                datum.put("listview_image", Integer.toString(fileImageId[index]));
                data.add(datum);
            }

            String[] from = {"listview_image", "listview_title"};
            int[] to = {R.id.listview_image, R.id.listview_item_title};
            TextView textView = (TextView) v.findViewById(R.id.listview_item_title);
            TextView tv_size = (TextView) v.findViewById(R.id.tv_size);
            ImageView imageId = (ImageView) v.findViewById(R.id.listview_image);
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.bottomsheet_list_row, from, to);
            ListView listView = (ListView) v.findViewById(R.id.lv_bottom_sheet);
            listView.setAdapter(adapter);
            textView.setText(docObject.optString("name"));
            if(docObject.has("size")) {
                tv_size.setText("size :" + docObject.optString("size"));
                tv_size.setVisibility(View.VISIBLE);
            }
            String type = docObject.optString("extension");
            // The extension is used as a drawable name, so it is lowercased to match resource
            // naming. For example, "PDF" looks up a drawable named "pdf".
            if(!"".equals(type))
                type = type.toLowerCase(Locale.getDefault());
            if ("fdr".equals(type))
                imageId.setImageResource(R.drawable.folder);
            else {
                // Returns 0 when no drawable has that name, which selects the unknown icon.
                int id = getResources().getIdentifier(type, "drawable", getActivity().getPackageName());
                if(id !=0) {
                    imageId.setImageResource(id);
                }else{
                    imageId.setImageResource(R.drawable.unknown);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        TextView textViewTitle = (TextView) view.findViewById(R.id.listview_item_title);
                        // Both the position and the shown title are passed on, because the same
                        // position can hold different actions depending on the item.
                        docList.bottomAction(context, i, docObject, textViewTitle.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both success and a JSONException, so the sheet always closes
                    // after a tap.
                    dismiss();
                }
            });
        }
        return v;
    }
    /**
     * Must be called before the sheet is shown, because onCreateView reads these fields only once,
     * when the view is built.
     */
    public void sendPosition(Context context, JSONObject data, DocumentHomeList baseListActivityObject, boolean isReceivedMemos) {
        this.context = context;
        this.docObject = data;
        this.docList = baseListActivityObject;
        this.isReceivedMemos=isReceivedMemos;
    }

}
