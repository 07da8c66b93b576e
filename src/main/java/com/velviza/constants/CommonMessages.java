/*
 * Holds the user-facing text shown when a single item download starts.
 */
package com.velviza.constants;

public class CommonMessages {
    public static final String DOWNLOAD_MESSAGE = "1 item will be downloaded. See notification for details";
}
