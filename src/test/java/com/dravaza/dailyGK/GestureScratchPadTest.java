/*
 * Checks the gesture navigation and the scratch pad of a daily current-affairs quiz. The
 * openDailyQuiz helper refreshes the daily list, taps its last row and returns the intent that
 * starts the quiz. Synthetic touch sequences then play a horizontal fling and a double tap on the
 * quiz activity. After each gesture the main looper idles for half a second so the slide has
 * finished before the question text is read. NATIVE graphics mode makes views draw real pixels, so
 * a stroke on the pad's canvas can be checked by rendering the view to a bitmap and reading one
 * pixel.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.dravaza.helper.CanvasView;

/** Gestures move between the questions of a daily current-affairs list; the scratch pad draws and clears. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureScratchPadTest {

	@Before
	public void setUp() {
		// Runs before every test, so the list refresh and question download inside openDailyQuiz
		// complete before its rows are read.
		TestSupport.runTasksInline();
	}

	/** Updates the daily list as the Daily tab does, opens its oldest list (its questions download) and returns the quiz it starts. */
	static Intent openDailyQuiz() {
		Intent tab = new Intent().putExtra("list_type", "daily").putExtra("type", "current_affair");
		// setup() takes the activity through create, start and resume, so its views exist and take
		// clicks.
		DailyCurrentAffairsList list = Robolectric.buildActivity(DailyCurrentAffairsList.class, tab).setup().get();
		list.findViewById(R.id.ib_update_affairs_list).performClick();
		// Idled after the refresh so the new rows reach the ListView before its count is read.
		TestSupport.idle();
		ListView rows = (ListView) list.findViewById(R.id.list);
		// The last position is the oldest list; opening it is what downloads that list's
		// questions.
		shadowOf(rows).performItemClick(rows.getCount() - 1);
		TestSupport.idle();
		// Reading the next started activity also removes it from the recorded queue, so a later
		// call sees only newer starts.
		Intent quiz = shadowOf(list).getNextStartedActivity();
		assertEquals(DailyCurrentAffairsQuestions.class.getName(), quiz.getComponent().getClassName());
		return quiz;
	}

	@Test
	public void swipesAndDoubleTapMoveBetweenQuestionsAndThePadDrawsAndClears() {
		DailyCurrentAffairsQuestions quiz = Robolectric.buildActivity(DailyCurrentAffairsQuestions.class, openDailyQuiz()).setup().get();
		TextView question = (TextView) quiz.findViewById(R.id.question);
		assertTrue(question.getText().toString().startsWith("1. International Anti-Corruption Day"));

		// A leftward fling (x from 280 down to 40) moves forward one question.
		swipe(quiz, 280, 40);
		assertTrue(question.getText().toString().startsWith("2. "));
		// A double tap also moves forward.
		doubleTap(quiz);
		assertTrue(question.getText().toString().startsWith("3. "));
		// A rightward fling (x from 40 up to 280) moves back one question, from 3 to 2.
		swipe(quiz, 40, 280);
		assertTrue(question.getText().toString().startsWith("2. "));

		quiz.findViewById(R.id.b_notepad).performClick();
		TestSupport.idle();
		Dialog pad = ShadowDialog.getLatestDialog();
		CanvasView canvas = (CanvasView) pad.findViewById(R.id.signature_canvas);
		// The third colour swatch is picked before drawing; the stroke is expected in the green
		// checked below.
		pad.findViewById(R.id.tv_color3).performClick();
		long t = SystemClock.uptimeMillis();
		// The stroke runs along y = 50 from x = 20 to x = 200, so the sampled pixel at (60, 50)
		// lies under it.
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 50, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 50, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 50, 0));
		assertEquals(Color.parseColor("#009900"), render(canvas).getPixel(60, 50));
		pad.findViewById(R.id.clear_canvas).performClick();
		// After clear the same pixel is back to white, so clearing removes the stroke and leaves a
		// white page.
		assertEquals(Color.WHITE, render(canvas).getPixel(60, 50));
	}

	private static Bitmap render(View v) {
		// The bitmap takes the view's laid-out size; a view that has not been measured has zero
		// width or height, and createBitmap rejects that.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** A fling across the screen from x0 to x1, then the question slide animation. */
	private static void swipe(DailyCurrentAffairsQuestions quiz, float x0, float x1) {
		// All events share this down time, as the parts of one gesture must.
		long t = SystemClock.uptimeMillis();
		quiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 200, 0));
		for (int i = 1; i <= 4; i++) {
			// Four evenly spaced moves 10 ms apart; for 280 to 40 they land at 220, 160, 100 and
			// 40.
			quiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, 200, 0));
		}
		// Lifting 50 ms after the down gives the gesture detector the speed of a fling rather than
		// a slow drag.
		quiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, 200, 0));
		// Advances the main looper 500 ms so the slide animation and the question change finish
		// before the caller reads the text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void doubleTap(DailyCurrentAffairsQuestions quiz) {
		long t = SystemClock.uptimeMillis();
		// Two taps at one spot, the second 150 ms after the first, each with its own down time;
		// the short gap is what makes them count as a double tap.
		quiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
		quiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
		quiz.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 160, 200, 0));
		quiz.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 160, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
