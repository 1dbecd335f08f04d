package com.tordavex.jeddamed.controls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Blocking HTTP calls to the web service; call them off the UI thread. The text calls give the
 * response body, or null when the server can't be reached or doesn't answer 200.
 */
public class ServerCall {

	public static String GetLinkFromServer(String link) {
		try {
			return text(getBytes(link));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The body of a GET as bytes, or null when the server doesn't answer 200; an unreachable
	 * server throws here.
	 */
	public static byte[] getBytes(String link) throws IOException {
		return readBody(open(link));
	}

	/**
	 * Posts the pairs as an URL-encoded form; a null value is sent as empty.
	 */
	public static String postData(String link, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = open(link);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return text(readBody(connection));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpURLConnection open(String link) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		return connection;
	}

	private static String text(byte[] body) throws IOException {
		return body == null ? null : new String(body, "UTF-8");
	}

	private static byte[] readBody(HttpURLConnection connection) throws IOException {
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			return body.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
