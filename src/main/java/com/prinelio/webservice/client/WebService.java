package com.prinelio.webservice.client;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

/**
 * Calls the account service with an HTTP GET and returns the reply body as text (null on failure).
 * The system property connectservice.url, when set, replaces the url every caller gives.
 */
public class WebService {

	private String webServiceUrl;

	public WebService(String url) {
		webServiceUrl = url;
	}

	public String webGet(String methodName, Map<String, String> params) {
		try {
			StringBuilder getUrl = new StringBuilder(System.getProperty("connectservice.url", webServiceUrl)).append(methodName);
			String separator = "?";
			for (Map.Entry<String, String> param : params.entrySet()) {
				getUrl.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				separator = "&";
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(getUrl.toString()).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8")) {
				return body.useDelimiter("\\A").hasNext() ? body.next() : "";
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
