/*
 * Sends HTTPS requests and packs each outcome into an Android Bundle. execute picks a GET, POST,
 * multipart upload or order-lookup path from the request type. The three connection-based paths
 * update the security provider when a context is given, set headers, and pass the open connection
 * to getResponseString. That method stores the status under response_code and, only for a 200
 * reply, the body under data. execute turns network exceptions into an error_status message
 * instead of throwing them, so callers check Bundle keys rather than catching errors.
 */
package com.velviza.httpmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HTTPHandler {

	/**
	 * Timeouts in milliseconds, as HttpURLConnection expects: 120000 ms is two minutes and 360000
	 * ms is six.
	 */
	public static final int CONNECTION_TIMEOUT = 120000;
	public static final int CONNECTION_TIMEOUT_LARGE = 360000;

	/**
	 * Sends param as a form-encoded UTF-8 body. The cast to HttpsURLConnection means inputUrl must
	 * use https; a plain http URL fails at the cast with a ClassCastException, which execute does
	 * not catch.
	 */
	private static Bundle httpPost(Context context, String inputUrl, String param,
								   int timeOut) throws IOException {
		Log.d("HTTPHandler", "Url : " + inputUrl);
		Log.d("HTTPHandler", "Param : " + param);
		Log.d("HTTPHandler", "StartTime : " + System.currentTimeMillis());
		// Provider update failures are only logged, so the request still goes ahead with the
		// existing security provider.
		if (context != null) {
			try {
				ProviderInstaller.installIfNeeded(context);
			} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
				Log.d("HTTPHandler", ":HttpPost:" + e.getMessage());
			}
		}
		URL url = new URL(inputUrl);

		HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
		// Zero means the connection's default connect timeout is kept. Only connecting is limited,
		// not reading the reply.
		if (timeOut != 0) {
			urlConnection.setConnectTimeout(timeOut);
		}
		urlConnection.setRequestMethod("POST");
		// The User-Agent carries the installed versionName. Any lookup failure is logged and the
		// header is simply left out.
		if (context != null) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
				urlConnection.setRequestProperty("User-Agent", "Android_Velviza_"+packageInfo.versionName);
			} catch (Exception e) {
				Log.e("Exception ",e.getMessage());
			}
		}
		urlConnection.setRequestProperty("Accept-Encoding","gzip");
		urlConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
		urlConnection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");

		if(param != null) {
			urlConnection.setRequestProperty("Content-Length", ""
					+ param.length());
		}
		// Output must be enabled before getOutputStream, or the body cannot be written.
		urlConnection.setDoOutput(true);

		DataOutputStream wr = null;
		try {
			wr = new DataOutputStream(
					urlConnection.getOutputStream());
			if (param != null) {
				wr.write(param.getBytes());
			}
			wr.flush();
		} catch (IOException e) {
			if (wr != null) {
				try {
					wr.close();
				} catch (IOException io) {
					Log.d("HTTPHandler", ":HttpPost:" + io.getMessage());
				}
			}
			urlConnection.disconnect();
			throw e;
		}
		// The body is closed before reading the reply, and the reply read is what sends the
		// request and waits for the response.
		wr.close();
		return getResponseString(urlConnection);
	}

	private static Bundle httpGet(Context context, String inputUrl, String param,
								  int timeOut) throws IOException {
		Log.d("HTTPHandler", "Url : " + inputUrl);
		Log.d("HTTPHandler", "Param : " + param);
		Log.d("HTTPHandler", "StartTime : " + System.currentTimeMillis());
		if(param != null) {
			inputUrl += param;
		}
		URL url = new URL(inputUrl);

		if (context != null) {
			try {
				ProviderInstaller.installIfNeeded(context);
			} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
				Log.d("HTTPHandler", ":HttpPost:" + e.getMessage());
			}
		}
		HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

		if (timeOut != 0) {
			urlConnection.setConnectTimeout(timeOut);
		}
		urlConnection.setRequestMethod("GET");
		if (context != null) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
				urlConnection.setRequestProperty("User-Agent", "Android_Velviza_"+packageInfo.versionName);
			} catch (Exception e) {
				Log.e("Exception ",e.getMessage());
			}
		}
		urlConnection.setRequestProperty("Accept-Encoding","gzip");
		urlConnection.connect();
		return getResponseString(urlConnection);
	}

	/**
	 * Looks up one order: the id is appended to the URL path and the access token is sent as a
	 * Bearer Authorization header. No User-Agent is set here.
	 */
	private static Bundle httpRetrieveOrder(Context context, String inputUrl, String id,
								  String squarePosAccessToken) throws IOException {
		Log.d("HTTPHandler", "Url : " + inputUrl);
		Log.d("HTTPHandler", "Param : order_id : " + id);
		Log.d("HTTPHandler", "StartTime : " + System.currentTimeMillis());
		if (id != null) {
			inputUrl += id;
		}
		URL url = new URL(inputUrl);

		if (context != null) {
			try {
				ProviderInstaller.installIfNeeded(context);
			} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
				Log.d("HTTPHandler", ":HttpPost:" + e.getMessage());
			}
		}
		HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
		// This path uses a fixed 6000 ms connect timeout and ignores the request's own timeout
		// setting.
		urlConnection.setConnectTimeout(6000);
		urlConnection.setRequestMethod("GET");
		urlConnection.setRequestProperty("Square-Version", "2022-05-12");
		urlConnection.setRequestProperty("Authorization", "Bearer " + squarePosAccessToken);
		urlConnection.setRequestProperty("Content-Type", "application/json");
		urlConnection.connect();
		return getResponseString(urlConnection);
	}

	private static Bundle getResponseString(HttpsURLConnection urlConnection) throws IOException {
		// getResponseCode makes the request if it has not run yet. A non-200 status returns a
		// Bundle holding only response_code, with no data key.
		int responseCode = urlConnection.getResponseCode();
		Bundle bundle = new Bundle();
		bundle.putInt("response_code", responseCode);
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream inputStream;
			// Gzip decoding happens only when Content-Encoding is exactly "gzip". Any other value,
			// including a different letter case, is read as plain bytes.
			if (urlConnection.getContentEncoding() != null && "gzip".equals(urlConnection.getContentEncoding())) {
				inputStream = new GZIPInputStream(urlConnection.getInputStream());
			} else {
				inputStream = urlConnection.getInputStream();
			}
			InputStreamReader streamReader = null;
			BufferedReader reader = null;
			StringBuilder sb = new StringBuilder();
			try {
				try {
					streamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
					reader = new BufferedReader(streamReader);
					String inputStr;
					// readLine drops line breaks, so lines are joined with no separator: a body of
					// "a\nb" becomes "ab".
					while ((inputStr = reader.readLine()) != null){
						sb.append(inputStr);
					}
				} catch (OutOfMemoryError e) {
					// Line buffering ran out of memory; read the remaining stream in character chunks instead
					try {
						char[] inputStreamBuffer;
						int inputBufferBytes;
						inputStreamBuffer = new char[8192];
						while ((inputBufferBytes = reader.read(inputStreamBuffer)) != -1) {
							sb.append(inputStreamBuffer, 0, inputBufferBytes);
						}
					} catch (Exception e1) {
						Log.d("HTTPHandler", e1.getMessage());
						throw e1;
					}
				}
			} catch (IOException e) {
				Log.d("HTTPHandler", e.getMessage());
				throw e;
			} finally {
				// Each close is tried on its own, so a failure closing one reader is logged and
				// does not stop the others from closing.
				if(reader != null) {
					try {
						reader.close();
					} catch (IOException io) {
						Log.d("HTTPHandler", io.getMessage());
					}
				}
				if(streamReader != null) {
					try {
						streamReader.close();
					} catch (IOException io) {
						Log.d("HTTPHandler", io.getMessage());
					}
				}
				if(inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException io) {
						Log.d("HTTPHandler", io.getMessage());
					}
				}
			}
			bundle.putString("data", sb.toString());
		}
		Log.d("HTTPHandler", "EndTime : " + System.currentTimeMillis());
		return bundle;
	}

	/**
	 * Never throws an IOException. A timeout, a bad URL or another I/O failure each becomes a
	 * Bundle with an error_status message and no response_code.
	 */
	public static Bundle execute(HttpRequest httpRequest) {
		Bundle bundle;
		try {
			// The parameter list is turned into a string for GET and POST. Upload gets the list
			// itself.
			String urlParam = httpRequest.getParam() == null ? null : httpRequest.getParam().toString();
			switch (httpRequest.getHttpRequestType()) {
				case GET:
					bundle = httpGet(httpRequest.getContext(), httpRequest.getUrl(), urlParam,
							httpRequest.getConnectionTimeOut());
					break;
				case UPLOAD:
					bundle = imageUpload(httpRequest.getContext(), httpRequest.getUrl(),
							httpRequest.getParam(), httpRequest.getCallBackReferenceName());
					break;
				case SQUARE_POS_PAY_RETRIEVE_ORDER:
					bundle = httpRetrieveOrder(httpRequest.getContext(), httpRequest.getUrl(),
							httpRequest.getServerRealTransactionId(),
							httpRequest.getSquarePosPayAccessToken());
					break;
				// Any request type not named above, including POST, goes through httpPost.
				default:
					bundle = httpPost(httpRequest.getContext(), httpRequest.getUrl(), urlParam,
							httpRequest.getConnectionTimeOut());
					break;
			}
		} catch (SocketTimeoutException e) {
			bundle = new Bundle();
			bundle.putString("error_status", "Its taking too long while connecting to Velviza. Try again?");
		} catch(MalformedURLException e){
			bundle = new Bundle();
			bundle.putString("error_status", "Something went wrong on the server. Try again?");
		}
		catch (IOException e) {
			bundle = new Bundle();
			bundle.putString("error_status", "Unable to connect. Try again after enabling the network connection. ");
			// Only the general network failure sets data to "NetworkError", which lets callers
			// tell it apart from the other two errors.
			bundle.putString("data", "NetworkError");
		}
		return bundle;
	}

	/**
	 * Builds a multipart request chosen by callBackFrom. An unknown value, or an IOException,
	 * returns an empty Bundle.
	 */
	private static Bundle imageUpload(Context context, String url, ConnectionList paramList, String callBackFrom) {
		String filePath;
		Bundle bundle = new Bundle();
		try {
			if ("propertyUpload".equals(callBackFrom)) {
				MultipartUtility multipart = new MultipartUtility(url, "",
						"----WebKitFormBoundary6gPbT4Q3r41x6Nx0");
				// For this upload, entry 0 holds the file path and the value of entry 1 is passed
				// as the first argument of addFilePart.
				filePath = paramList.get(0).getValue();
				multipart.addFilePart(paramList.get(1).getValue(), new FileInputStream(filePath));
				bundle = multipart.finish();
			} else if ("docupload".equals(callBackFrom)) {
				MultipartUtility multipart = new MultipartUtility(url,
						"", "----WebKitFormBoundaryf1qh7A6n5YNA2Tkv");

				filePath = null;
				for (VelvizaNameValuePair nameValuePair : paramList) {
					// Entries named filePath or sessionKey are both taken as the file path, so a
					// later one overwrites an earlier one. All other entries become form fields.
					if ("filePath".equals(nameValuePair.getName()) || "sessionKey".equals(nameValuePair.getName())) {
						filePath = nameValuePair.getValue();
					} else {
						multipart.addFormField(nameValuePair.getName(), nameValuePair.getValue());
					}
				}
				// When no path entry is found, finish is never called and the empty Bundle is
				// returned.
				if (filePath != null) {
					File uploadFile = new File(filePath);
					FileInputStream fi = new FileInputStream(filePath);
					multipart.addFilePart(uploadFile.getName(), fi);
					bundle = multipart.finish();
				}
			}
		} catch (IOException e) {
			Log.d("ServerResponse::", "upload: " + e.getMessage());
		}
		Log.d("HTTPHandler", "Response : " + bundle);
		return bundle;
	}

}
