/*
 * Reads the whole reply of an HTTPS request into a UTF-8 string, taking the error stream for
 * status 400 and above, and always disconnecting afterwards, even when reading fails.
 */
package com.zendevo.foscamnvr.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtils {

	/** Sends the prepared request and returns the reply body as UTF-8 text. */
	public static String getHttpsURLConnectionReslut(HttpsURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// getResponseCode sends the request, and getInputStream would throw for a 4xx or 5xx
			// status, so the error body is read instead.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
