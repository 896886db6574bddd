package com.dravaza.dailyGK;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app's AsyncTasks on the calling thread, so that a test sees their work done when idle() returns. */
final class TestSupport {
	private TestSupport() {
	}

	static void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
