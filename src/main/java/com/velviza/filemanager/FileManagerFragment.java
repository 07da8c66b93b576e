/*
 * Lists the visible entries of one directory and handles taps on them: a folder opens a new level
 * through the host FileManager, and a file is returned to the caller. onViewCreated reads the path
 * and the caller's pass-through values from the arguments. It builds one FileItems per entry: a
 * folder icon for a directory, or a size and an icon chosen by extension for a file. The array
 * goes to a FileListAdapter, or an empty-text view is shown instead. onItemClick indexes the same
 * array by position, so the adapter and the click handler must share that array.
 */
package com.velviza.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AlertDialogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class FileManagerFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * The external storage root, kept when the path argument is empty.
     */
    private File path = new File(Environment.getExternalStorageDirectory() + "");
    /**
     * Stays null until onViewCreated builds it; a tap handled before then could not be indexed.
     */
    FileItems[] fileList = null;
    FileItems fileItem = null;
    String rowId, uploadTagName, isFromTag, isFrom;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_manager_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView fileManager = (ListView) view.findViewById(R.id.file_manager);
        TextView emptyText = (TextView) view.findViewById(R.id.no_files_found);

        String pathS = getArguments().getString("path");
        rowId = getArguments().getString("rowId");
        uploadTagName = getArguments().getString("tagName");
        isFrom = getArguments().getString("isFrom");
        isFromTag = getArguments().getString("isFromTag");

        // An empty path means the root, so the default above is kept.
        if(!"".equals(pathS)) {
            path = new File(pathS);
        }
        // Creates the directory and any missing parents when they are absent; the result is
        // ignored, and exists() below decides whether anything is listed.
        path.mkdirs();

        if (path.exists()) {
            FilenameFilter filter = new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    File file = new File(dir, filename);
                    // Hidden entries, and entries that are neither a file nor a directory, are
                    // left out.
                    return (file.isFile() || file.isDirectory())
                            && !file.isHidden();
                }
            };

            String[] fileName = path.list(filter);
            // File.list returns null on an I/O error or when the path is not a directory; the
            // empty array then leads to the empty-text view.
            if (fileName == null) {
                fileName = new String[0];
            }
            fileList = new FileItems[fileName.length];
            String ext = "";
            for (int i = 0; i < fileName.length; i++) {
                fileItem = new FileItems();
                fileItem.setFileName(fileName[i]);
                File sel = new File(path, fileName[i]);

                if (sel.isDirectory()) {
                    fileItem.setIcon(R.drawable.folder);
                } else {
                    fileItem.setSize(convertFileSize(sel.length()));
                    //Setting the icon based on the file type.
                    ext = "";
                    // The extension is the text after the last dot, lowercased: "report.PDF" gives
                    // "pdf". A name with no dot, or one ending in a dot, gives "".
                    if (sel.getName().lastIndexOf(".") != -1) {
                        ext = sel.getName().substring((sel.getName().lastIndexOf(".") + 1));
                    }
                    if(!"".equals(ext)){
                        ext = ext.toLowerCase(Locale.getDefault());
                    }
                    // The extension is looked up as a drawable name in the app's package;
                    // getIdentifier returns 0 when no drawable has that name, and the unknown icon
                    // is used instead.
                    int resID = getResources().getIdentifier(ext, "drawable", getActivity().getPackageName());
                    if (resID != 0) {
                        fileItem.setIcon(resID);
                    } else {
                        fileItem.setIcon(R.drawable.unknown);
                    }
                }
                fileList[i] = fileItem;
            }

            fileManager.setOnItemClickListener(this);
            if (fileList.length != 0){
                fileManager.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                fileManager.setAdapter(new FileListAdapter(getActivity(), R.layout.fileitems_row, fileList));
            } else {
                fileManager.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    private String convertFileSize(long size) {
        long divider = 1024;
        if (size <= 0)
            return "0 B";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // digitGroups counts whole steps of 1024 through the base-1024 logarithm. For 1536 the
        // ratio is about 1.06, giving 1 and "1.5 KB"; for 500 it gives 0 and "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(divider));
        // Locale.ENGLISH fixes "." as the decimal mark and "," for grouping whatever the device
        // locale, and the pattern keeps at most one decimal, as in "1,234.5".
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        decimalFormat.applyPattern("#,##0.#");
        return decimalFormat.format(size / Math.pow(divider, digitGroups)) + " "+ units[digitGroups];
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String fileName = fileList[position].getFileName();
        File file = new File(path + "/" + fileName);
        FileManager activity = (FileManager) getActivity();
        if(file.isDirectory()){
            // The folder name is pushed before switchView so that the toolbar back action has a
            // matching entry to pop.
            activity.pathStack.add(fileName);
            activity.switchView(path + "/" + fileName);

        }else{
            File selectedFile = new File(path + "/" + fileName);
            // A file whose name has no dot is rejected with an alert and nothing is returned.
            if (selectedFile.getName().lastIndexOf(".") == -1){
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(getActivity(), "Info", "Please upload valid file format.", 1,
                        null, null, 0, null);
            }else {
                //Return the selected file to the caller
                long fileUploadMaxSize = 20000000; //20 MB
                // The limit is 20,000,000 bytes with a strict comparison, so a file of exactly
                // that size is rejected.
                if (selectedFile.length() < fileUploadMaxSize) {
                    Intent intent = new Intent();
                    // The result carries the chosen path together with the caller's own values, so
                    // the caller can match it to the row and tag that started the pick.
                    intent.putExtra("filePath", path + "/" + fileName);
                    intent.putExtra("rowId", rowId);
                    intent.putExtra("tagName", uploadTagName);
                    intent.putExtra("isFromTag", isFromTag);
                    intent.putExtra("isFrom", isFrom);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(getActivity(), "Info",
                            "You can only upload files that are less than 20 MB. This file is " + convertFileSize(selectedFile.length()) + ".", 1,
                            null, null, 0, null);
                }

            }
        }
    }
}
