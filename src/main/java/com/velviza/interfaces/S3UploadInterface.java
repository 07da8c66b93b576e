/*
 * Callback asking the listener to upload the next file by its path.
 */
package com.velviza.interfaces;

public interface S3UploadInterface {
    public void uploadNextFiles(String nextFilePath);
}
