/*
 * Streams a multipart/form-data POST without building the body in memory. The constructor opens
 * the connection and its output stream, and each addFormField or addFilePart call writes one part
 * straight to it, so parts go out in call order. The PrintWriter and the raw file bytes share one
 * output stream, so the writer is flushed before bytes are written directly. finish must come last
 * and only once: it writes the closing boundary, closes the stream, reads the status and body into
 * a Bundle, and disconnects.
 */
package com.velviza.httpmanager;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a multipart/form-data request: form fields and file parts, then reads the answer.
 */
public class MultipartUtility {

	private static final String LINE_FEED = "\r\n";
	private final String boundary;
	private final HttpURLConnection httpConn;
	private final OutputStream outputStream;
	private final PrintWriter writer;

	/**
	 * Opens the connection. An empty charset means UTF-8.
	 */
	public MultipartUtility(String requestURL, String charset, String boundary) throws IOException {
		this.boundary = boundary;
		httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		// The timeout is set before getOutputStream below, because that call opens the connection.
		httpConn.setConnectTimeout(HTTPHandler.CONNECTION_TIMEOUT_LARGE);
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		outputStream = httpConn.getOutputStream();
		// Auto-flush on a PrintWriter acts only on println, so every method that appends to it
		// flushes by hand.
		writer = new PrintWriter(new OutputStreamWriter(outputStream, "".equals(charset) ? "UTF-8" : charset), true);
	}

	public void addFormField(String name, String value) {
		writer.append("--").append(boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
		writer.append(LINE_FEED);
		writer.append(value).append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Adds the stream as a file part whose name and file name are fieldName, and closes it.
	 */
	public void addFilePart(String fieldName, InputStream inputStream) throws IOException {
		writer.append("--").append(boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
				.append("\"; filename=\"").append(fieldName).append("\"").append(LINE_FEED);
		writer.append("Content-Type: application/octet-stream").append(LINE_FEED);
		writer.append(LINE_FEED);
		// Flushing here puts the part headers on the stream before the raw file bytes are written
		// under them.
		writer.flush();
		byte[] buffer = new byte[4096];
		int bytesRead;
		try {
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
			outputStream.flush();
		} finally {
			inputStream.close();
		}
		// The CRLF after the file bytes ends the part, so the next boundary starts on its own
		// line.
		writer.append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Ends the request and returns the answer as HTTPHandler does: "response_code", and "data"
	 * with the body for status 200.
	 */
	public Bundle finish() throws IOException {
		// The last boundary carries a trailing "--". Closing the writer also closes the output
		// stream, which ends the request body before the status is read.
		writer.append("--").append(boundary).append("--").append(LINE_FEED);
		writer.close();
		Bundle bundle = new Bundle();
		try {
			int responseCode = httpConn.getResponseCode();
			bundle.putInt("response_code", responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				StringBuilder response = new StringBuilder();
				// readLine drops line breaks, so a body of several lines comes back joined into
				// one string. Any status other than 200 leaves "data" out of the Bundle.
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						response.append(line);
					}
				} finally {
					reader.close();
				}
				bundle.putString("data", response.toString());
			}
		} finally {
			// Disconnecting in finally releases the connection even when reading the answer
			// throws.
			httpConn.disconnect();
		}
		return bundle;
	}
}
