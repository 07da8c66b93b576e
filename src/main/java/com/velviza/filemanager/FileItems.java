package com.velviza.filemanager;

/**
 * One entry of the file manager's list: its name, its icon and, for a file, its size.
 */
class FileItems {

    private String fileName;
    private int icon;
    private String size;

    String getFileName() {
        return fileName;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    int getIcon() {
        return icon;
    }

    void setIcon(int icon) {
        this.icon = icon;
    }

    String getSize() {
        return size;
    }

    void setSize(String size) {
        this.size = size;
    }
}
