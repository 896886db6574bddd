package com.dravaza.dailyGK;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the launcher activity in Robolectric, as a phone would run it. Launches MaharastraTETSplash with no
 * extras, lets its background work and timers run, follows each activity it starts until one waits for the user, and prints
 * each screen's activity, title and visible texts, saving a PNG of it under target/screens/.
 * Run: stubs/server/with-server mvn -B test -Dtest=Start   (left out of the plain test run by the pom)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
	@Test
	public void start() throws Exception {
		TestSupport.nameNetworks();
		Activity screen = Robolectric.buildActivity(MaharastraTETSplash.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Each pass shows the screen and follows what it starts; a null intent ends the walk.
		for (int n = 1; screen != null; n++) {
			settle();
			show(screen, n);
			Intent next = waitForNext(screen);
			// Only explicit intents can be followed: an intent with no component throws here.
			screen = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		System.out.println("(waiting for the user)");
	}

	// lets the app run a while: 100 ms of its time (timers) for 50 ms of real time (background tasks), ten times
	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++)
			step();
	}

	// the activity the screen starts, or null once it has started none for 2 s of the app's time with no background task
	// running: it waits for the user
	static Intent waitForNext(Activity a) throws InterruptedException {
		ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// quiet counts steps in a row with no pool thread busy; 20 steps of 100 ms make the 2 s,
		// and 1000 steps cap the wait at 100 s of app time, about 50 s real.
		for (int i = 0, quiet = 0; quiet < 20 && i < 1000; i++, step()) {
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null)
				return next;
			// Any busy pool thread starts the quiet count over.
			quiet = background.getActiveCount() > 0 ? 0 : quiet + 1;
		}
		return null;
	}

	static void step() throws InterruptedException {
		// Looper time moves the app's timers; the sleep gives background threads real time, which
		// looper time does not.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	static void show(Activity a, int n) throws Exception {
		// The action bar's title when there is one, else the window's.
		CharSequence title = a.getActionBar() != null ? a.getActionBar().getTitle() : a.getTitle();
		List<String> texts = new ArrayList<String>();
		View decor = a.getWindow().getDecorView();
		texts(decor, texts);
		System.out.println("== " + n + ". " + a.getClass().getName() + "\n   title: " + title);
		for (String t : texts)
			System.out.println("   " + t.replace("\n", "\n   "));

		// Drawn at the decor's laid-out size, set by the w360dp-h640dp qualifiers; a zero size
		// would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screens/" + n + "-" + a.getClass().getSimpleName() + ".png");
		// Creates target/screens on the first screen.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + png);
	}

	// visible TextViews' texts (walked from the root, each level visible); for lists and grids, their adapter's rows as shown
	static void texts(View v, List<String> out) {
		// A hidden view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Adapter views are tested before ViewGroup so every row comes from the adapter, not only
		// the child views laid out.
		if (v instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				List<String> row = new ArrayList<String>();
				// Each row's texts are collected on their own and joined with " | ".
				texts(adapter.getView(i, null, (ViewGroup) v), row);
				out.add("[" + String.join(" | ", row) + "]");
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
