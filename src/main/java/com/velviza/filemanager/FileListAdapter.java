/*
 * Renders an array of FileItems as list rows, showing each item's name with its icon drawn on the
 * left of the text, and its size in a second text view. Row views are recycled through a
 * ViewHolder stored as the view's tag, so the child views are only looked up when a new row is
 * inflated.
 */
package com.velviza.filemanager;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velviza.apptivobase.R;

/**
 * This class is adapter for displaying different file types with different icon.
 */
class FileListAdapter extends ArrayAdapter<FileItems> {

    private Context context;
    private int resource;
    /**
     * getView reads items from this array by position; it is the same array handed to the
     * superclass, so positions stay within its bounds.
     */
    private FileItems[] fileList;

    FileListAdapter(Context context, int resource, FileItems[] fileList) {
        super(context, resource, fileList);
        this.context = context;
        this.fileList = fileList;
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder.fileName = convertView.findViewById(R.id.file_name);
            viewHolder.fileSize = convertView.findViewById(R.id.file_size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FileItems fileItems = fileList[position];

        viewHolder.fileName.setText(fileItems.getFileName());
        int icon = fileItems.getIcon();
        // Only the left drawable is set; a resource id of 0 would leave the left side empty.
        viewHolder.fileName.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        viewHolder.fileSize.setText(fileItems.getSize());

        return convertView;
    }

    /**
     * Caches the two text views of one row so a recycled row skips findViewById.
     */
    private class ViewHolder{
        TextView fileName, fileSize;
    }
}
