package com.dravaza.dailyGK;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app's AsyncTasks on the calling thread, so that a test sees their work done when idle() returns. */
final class TestSupport {
	private TestSupport() {
	}

	static void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	// Robolectric's networks have no type name; the app's haveNetworkConnection() reads it ("WIFI", "MOBILE") as a phone gives it.
	static void nameNetworks() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
	}

	private static Logger routeLog;

	// the routes of the connections the app's DefaultHttpClient opens from now on, as httpclient logs them:
	// "Get connection for route {s}->https://host:443" (TLS) or "... {}->http://host:80"
	static List<String> httpRoutes() {
		List<String> routes = new ArrayList<>();
		routeLog = Logger.getLogger("org.apache.http.impl.conn.BasicClientConnectionManager");
		for (Handler h : routeLog.getHandlers())
			routeLog.removeHandler(h);
		routeLog.setLevel(Level.FINE);
		routeLog.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				routes.add(r.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return routes;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
