/*
 * Checks that Settings keeps its choices. The seek bar and a colour swatch write to the default
 * SharedPreferences, and a second Settings reads them back. The screen's notification entry opens
 * NotoficationSetting, whose rows flip a kind's value in the notification table of the app's
 * database, with a toast after each tap.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The reader's text size and background colour, and the notification kinds. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void keepsTheChosenTextSizeAndBackgroundColour() {
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		SeekBar bar = s.findViewById(R.id.seekBar1);
		// Setting progress alone is not what is checked: onStopTrackingTouch is called by hand, as
		// when a drag ends, and progress 10 is then found saved as font size 24.
		bar.setProgress(10);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// The seventh swatch saves #cbe3d3 under color_code.
		s.findViewById(R.id.tv_color7).performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
		assertEquals(24, prefs.getInt("detail_CA_font_size", 0));
		assertEquals("#cbe3d3", prefs.getString("color_code", ""));

		// The reopened screen rebuilds its label and seek bar from the saved values, so 24 shows
		// as "Text Size (24)" at progress 10.
		Settings again = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals("Text Size (24)", ((TextView) again.findViewById(R.id.tv_text_size_text)).getText().toString());
		assertEquals(10, ((SeekBar) again.findViewById(R.id.seekBar1)).getProgress());
	}

	@Test
	public void switchesANotificationKindOffAndOn() {
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		s.findViewById(R.id.tv_notification).performClick();
		Intent open = shadowOf(s).getNextStartedActivity();
		NotoficationSetting screen = Robolectric.buildActivity(NotoficationSetting.class, open).setup().get();
		ListView list = screen.findViewById(R.id.list);
		// Row 4 is the new_questions kind; the first tap turns its value from 1 to 0 and the
		// second turns it back.
		list.performItemClick(null, 4, 4);
		assertEquals("New Questions  Notification OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(0, value(screen, "new_questions"));
		list.performItemClick(null, 4, 4);
		assertEquals("New Questions Notification ON", ShadowToast.getTextOfLatestToast());
		assertEquals(1, value(screen, "new_questions"));
	}

	/**
	 * The type is passed as a bound argument; an unknown type leaves the cursor empty, and getInt
	 * then throws.
	 */
	private int value(NotoficationSetting screen, String type) {
		SQLiteDatabase db = new ExternalDbOpenHelper(screen, screen.getString(R.string.database_name)).openDataBase();
		Cursor c = db.rawQuery("SELECT value FROM notification WHERE type = ?", new String[] { type });
		c.moveToFirst();
		int v = c.getInt(0);
		c.close();
		return v;
	}
}
