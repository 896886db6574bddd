/*
 * Drives the useful-websites screen in Robolectric against the server. Each test builds
 * OnlineResourcesList, refreshes it through its update menu, and reads the rows back as "heading |
 * description" strings. The first test adds a site through the add-website dialog, finds it after
 * a refresh, taps it, and follows the started ReadActivity to the URL its WebView loaded. The
 * other tests check that a blank URL adds no row, and that a refresh whose connections all fail
 * leaves the rows as they were.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Useful websites, from the replacement server's imp_website_list.php / add_a_new_website.php. */
@RunWith(RobolectricTestRunner.class)
public class OnlineResourcesListTest {
	/**
	 * Built fresh in setUp for each test; update, rows and addWebsite all act on this instance.
	 */
	OnlineResourcesList screen;

	@Before
	public void setUp() {
		// Both support calls come before the activity is built, so they already apply to anything
		// the activity starts during setup.
		TestSupport.runTasksInline();
		TestSupport.nameNetworks();
		screen = Robolectric.buildActivity(OnlineResourcesList.class).setup().get();
	}

	/**
	 * Idles after the menu click so the refresh has finished before the list is read; the list is
	 * looked up again on each call.
	 */
	private ListView update() {
		shadowOf(screen).clickMenuItem(R.id.update_data);
		TestSupport.idle();
		return (ListView) screen.findViewById(R.id.list);
	}

	// the rows as shown: "name | url"
	private List<String> rows(ListView list) {
		// Passing a null convertView to getView inflates a new row for every position, so the
		// strings come from the adapter's data rather than from rows laid out on screen.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.cf_heading)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.cf_description)).getText());
		}
		return rows;
	}

	/**
	 * The thank-you toast is asserted for every input, including the blank one in
	 * anEmptyUrlIsNotListed, so the toast alone does not show that a row was added.
	 */
	private void addWebsite(String url) {
		shadowOf(screen).clickMenuItem(R.id.add_website);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialod_input_error_detail)).setText(url);
		dialog.findViewById(R.id.b_go_to_button).performClick();
		TestSupport.idle();
		assertEquals("Thanks for adding a website...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateListsTheServersSitesAnAddedOneAndOpensATappedSite() {
		// Nothing is listed before the first refresh.
		assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
		assertTrue(rows(update()).contains("Press Information Bureau | https://pib.gov.in"));

		// nanoTime makes the host unique to this run, so a site left on the server by an earlier
		// run cannot match the lookup below.
		String host = "news-" + System.nanoTime() + ".example";
		addWebsite("https://" + host + "/jobs");
		ListView list = update();
		List<String> rows = rows(list);
		int pos = rows.indexOf(host + " | https://" + host + "/jobs");
		assertTrue(rows.toString(), pos >= 0);

		// The row view, its position and id 0 reach the list's click listener as a real tap would.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), started.getComponent().getClassName());
		// Robolectric records started activities without launching them, so ReadActivity is built
		// from the captured intent.
		ReadActivity site = Robolectric.buildActivity(ReadActivity.class, started).setup().get();
		assertEquals(host, site.getActionBar().getTitle());
		// The WebView is read as the first child of the content view, so the site's title is set
		// on the action bar and the page fills the content.
		WebView web = (WebView) ((ViewGroup) site.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://" + host + "/jobs", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void anEmptyUrlIsNotListed() {
		List<String> before = rows(update());
		addWebsite("  ");
		assertEquals(before, rows(update()));
	}

	@Test
	public void anUpdateThatCannotReachTheServerKeepsTheList() {
		// The size check keeps the later comparison from passing trivially as empty equals empty.
		List<String> before = rows(update());
		assertTrue(before.size() > 0);
		// the server cannot be reached: every connection goes to a closed port
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		// The default selector is restored in finally, so a failed assertion cannot leave later
		// tests routed to the closed port.
		try {
			assertEquals(before, rows(update()));
		} finally {
			ProxySelector.setDefault(direct);
		}
	}
}
