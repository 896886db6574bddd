package com.dravaza.dailyGK;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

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

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
