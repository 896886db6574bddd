/*
 * Constants for Cloud Messaging: the project id, a message key and the app server URL.
 */
package com.dravaza.dailyGK;

public interface GCMConfig {
	public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
	public static final String MESSAGE_KEY = "m";
	public static final String APP_SERVER_URL = "http://app-server.example/gcm/gcm.php?shareRegId=1";
	
}
