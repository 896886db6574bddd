/*
 * Downloads the whole body at a URL as UTF-8 text, in chunks of 4096 characters, and parses it as
 * one JSON object. JSONException is thrown when the body is not a single object.
 */
package com.dravaza.dailyGK.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

// Reads a JSON object from a URL
public class JSONParser {

	public JSONObject readJsonFromUrl(String url) throws IOException, JSONException {
		InputStream is = new URL(url).openStream();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder body = new StringBuilder();
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				body.append(buffer, 0, n);
			}
			return new JSONObject(body.toString());
		} finally {
			// Closing in finally also runs when reading or parsing throws.
			is.close();
		}
	}
}
