package com.norrolor.common;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request. GET sends the params in the query string; POST sends the JSON body when one
 * is set (the params then go in the query string), else the params as a form. Any status is
 * kept: the caller reads getResponseCode and getResponseBody (the error body for a failure).
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private String url;
	private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
	private JSONArray body;
	private int responseCode;
	private String responseBody;

	public HttpRequest(String url) {
		this.url = url;
	}

	public void addParam(String key, Object value) {
		params.put(key, value);
	}

	public void setBody(JSONArray body) {
		this.body = body;
	}

	/** The address asked for; after execute, with the query string that was sent. */
	public String getUrl() {
		return url;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseBody() {
		return responseBody;
	}

	/** Sends the request and waits for the whole response. Throws on a network failure. */
	public void execute(HttpMethod method) throws IOException {
		byte[] payload = null;
		String contentType = null;
		if (method == HttpMethod.GET || body != null) {
			String query = encodeParams();
			if (query.length() > 0)
				url += (url.contains("?") ? "&" : "?") + query;
			if (body != null) {
				payload = body.toString().getBytes("UTF-8");
				contentType = "application/json;charset=UTF-8";
			}
		} else {
			payload = encodeParams().getBytes("UTF-8");
			contentType = "application/x-www-form-urlencoded;charset=UTF-8";
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			conn.setRequestProperty("Accept", "application/json");
			if (payload != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(payload.length);
				OutputStream out = conn.getOutputStream();
				out.write(payload);
				out.close();
			}
			responseCode = conn.getResponseCode();
			InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			responseBody = in == null ? "" : read(in);
		} finally {
			conn.disconnect();
		}
	}

	private String encodeParams() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
			if (e.getValue() != null)
				sb.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
