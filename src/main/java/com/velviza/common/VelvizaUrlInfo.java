/*
 * Holds static, mutable flags and object ids that are shared across the whole process;
 * clearVelvizaUrlInfo resets all six fields to false or null.
 */
package com.velviza.common;

public class VelvizaUrlInfo {
	public static boolean isFromOnNewIntent = false;
	public static String objectIdFromUrl = null;
	public static String objectRefIdFromUrl = null;
	public static boolean isViewPageUrl = false;
	public static boolean isHomePageUrl = false;
	/**
	 * It has no initializer, so it starts false like the other flags.
	 */
	public static boolean isAppMenuPageLaunched;
	
	
	public static void clearVelvizaUrlInfo(){
		isFromOnNewIntent = false;
		objectIdFromUrl = null;
		objectRefIdFromUrl = null;
		isViewPageUrl = false;
		isHomePageUrl = false;
		isAppMenuPageLaunched=false;
		
	}

}
