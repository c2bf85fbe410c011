/*
 * Performs a plain HTTP GET and returns the response body decoded as UTF-8. Nothing in it parses
 * JSON.
 */
package br.com.galrinix.mobile.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a webservice answer.
 */
public class JsonParser {

	/**
	 * GETs the url and returns the body as a String, or null when the request fails.
	 */
	public String getJSONFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 gives null, for example 304 or 404. A network failure
			// caught below also gives null, so callers cannot tell these cases apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			// The whole body is collected as bytes before decoding. A multi-byte character split
			// across two 1 KB reads therefore still decodes correctly.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			is.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e("JsonParser", "GET " + url + ": " + e);
			return null;
		}
	}
}
