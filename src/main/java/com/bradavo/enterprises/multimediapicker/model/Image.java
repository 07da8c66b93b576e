/*
 * Carries a picked item's file path and source URI across an Intent as a Parcelable. writeToParcel
 * and CREATOR must keep the same field order, path then uri, because the two strings are read back
 * by position.
 */
package com.bradavo.enterprises.multimediapicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked image: the readable file it was copied to and the content URI it came from.
 */
public class Image implements Parcelable {
    private final String path;
    private final String uri;

    public Image(String path, String uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(uri);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString is the path and the
            // second is the URI.
            return new Image(source.readString(), source.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
