/*
 * Static helper with a single call. It encodes the JSON as UTF-8 and opens a connection with a 15
 * s connect timeout and a 30 s read timeout. It then streams the body with a fixed length and
 * checks the status. Last, it reads the whole reply into memory and decodes it.
 */
package com.lantalio.webservices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Blocking HTTP client for the distributor's server: posts a JSON request and hands back the reply.
 * Call it off the main thread (the callers use AsyncTask.doInBackground).
 */
public class WebServices {
	
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	
	
	/**
	 * Disallow instances
	 */
	private WebServices() {
	}
	
	
	
	/**
	 * POSTs json (application/json, UTF-8) to url and returns the reply's body exactly as sent,
	 * decoded as UTF-8. Throws IOException when the server cannot be reached, times out or answers
	 * with a status that is not 2xx.
	 */
	public static String callsettingws(String json, String url) throws IOException
	{
		// Encoding first gives the exact byte count that setFixedLengthStreamingMode needs; an é
		// takes two bytes, so json.length() would be too small.
		byte[] body = json.getBytes(UTF8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// Sending a fixed length sets Content-Length and streams the body without buffering it
			// a second time.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			
			// Waits for the server's status line once the body has been written.
			int code = connection.getResponseCode();
			// A 204 passes and yields an empty string; a 301 or a 500 throws.
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			// Reads in 4 KB chunks until the stream ends.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				reply.write(buffer, 0, read);
			}
			in.close();
			return new String(reply.toByteArray(), UTF8);
		} finally {
			// Also closes the streams when a write or read fails part way.
			connection.disconnect();
		}
	}
}
