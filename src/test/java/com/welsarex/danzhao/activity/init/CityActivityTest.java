/*
 * Tests CityActivity, which lists provinces, then a province's cities, and also offers a located
 * city on a button. Picking an open city saves it to the Data preferences under scity as a
 * %_%-joined string, finishes the picker and starts MainTabsActivity, whose header then shows the
 * city. With no saved city, MainTabsActivity finishes at once and sends the user to the picker
 * first. Cities that are not open are refused with a toast by either route, and a failed location
 * marks the button and toasts. Helpers read the names from fresh row views and click a row by
 * position.
 */
package com.welsarex.danzhao.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CityActivityTest extends AppTestCase {

	@Test
	public void pickedCityShowsOnTheTabs() {
		MainTabsActivity home = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		// On the home screen, R.id.imgUser opens the city picker.
		home.findViewById(R.id.imgUser).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), open.getComponent().getClassName());
		final CityActivity activity = Robolectric.buildActivity(CityActivity.class, open).setup().get();
		// Two levels: provinces first, then a tap on row 0 fills the same list with that
		// province's cities.
		waitFor(() -> rows(activity).equals(Arrays.asList("河南省", "山东省", "湖北省")));
		click(activity, 0);
		waitFor(() -> rows(activity).equals(Arrays.asList("郑州市", "开封市", "洛阳市", "新乡市")));
		click(activity, 0);

		// The first field of the saved value is the city name, which the tabs then show.
		assertEquals("郑州市%_%4101%_%41%_%3", data().getString("scity", null));
		assertTrue(activity.isFinishing());
		assertEquals(MainTabsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// This MainTabsActivity is built without an intent, so the city it shows comes from
		// preferences.
		final MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		waitFor(() -> tabs.findViewById(R.id.city) != null);
		assertEquals("郑州市", ((TextView) tabs.findViewById(R.id.city)).getText().toString());
	}

	@Test
	public void firstStartPicksACityBeforeTheTabs() {
		// Removing scity makes this a first start.
		data().edit().remove("scity").commit();
		MainTabsActivity start = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		// Without a saved city the tabs screen finishes itself and starts the picker.
		assertTrue(start.isFinishing());
		Intent open = shadowOf(start).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), open.getComponent().getClassName());
		final CityActivity activity = Robolectric.buildActivity(CityActivity.class, open).setup().get();
		waitFor(() -> rows(activity).size() == 3);
		click(activity, 0);
		waitFor(() -> rows(activity).size() == 4);
		click(activity, 0);

		final MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		tabs.tableHostChanged(2);
		// The newly saved city decides which forum modules load.
		waitFor(() -> texts(tabs.findViewById(R.id.forum_RG)).equals(Arrays.asList("单招交流", "院校点评", "备考互助")));
	}

	@Test
	public void locatedCityIsPickedByName() {
		final CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
		final Button located = (Button) activity.findViewById(R.id.ip);
		// The button shows the name without the 市 suffix, while the saved value has the full 郑州市;
		// the tap still picks it by name.
		waitFor(() -> "郑州".equals(located.getText().toString()));
		located.performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals("郑州市%_%4101%_%41%_%3", data().getString("scity", null));
		assertEquals(MainTabsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void placesNotOpenAreRefused() throws Exception {
		// The stand-in locates this machine in 开封市, a city that is not open (type 2).
		serveData("\"127.0.0.1\": \"郑州市\"", "\"127.0.0.1\": \"开封市\"");

		final CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
		final Button located = (Button) activity.findViewById(R.id.ip);
		waitFor(() -> rows(activity).size() == 3 && "开封".equals(located.getText().toString()));
		// Tapping the third province is refused, and the list stays on the provinces.
		click(activity, 2);
		waitForToast("当前地市未开放，敬请期待...");
		assertEquals(Arrays.asList("河南省", "山东省", "湖北省"), rows(activity));
		// The wait dialog shown during the request must be dismissed after a refusal too.
		assertFalse("the wait dialog is gone", waiting());

		located.performClick();
		waitForToast("当前地市未开放，请选择下述已开放地市");
		assertFalse(activity.isFinishing());
		// scity keeps its starting value, so a refused pick writes nothing.
		assertEquals("郑州市%_%4101%_%41%_%3", data().getString("scity", null));
	}

	@Test
	public void pageWithoutAnAddressFailsTheLocation() throws Exception {
		// The picker's requests run while the 404 answer is active; try-with-resources closes it
		// even if the wait fails.
		try (AutoCloseable notFound = answerAll(404, "")) {
			CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
			final Button located = (Button) activity.findViewById(R.id.ip);
			waitFor(() -> "定位失败".equals(located.getText().toString()));
		}
		assertTrue(ShadowToast.showedToast("定位失败，请选择下述已开放地市"));
	}

	/**
	 * True while any ProgressDialog is still on screen; ShadowDialog keeps the dialogs shown
	 * during the test.
	 */
	private static boolean waiting() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	private static SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0);
	}

	/**
	 * Each row is built with a null convertView and its R.id.city text is read, so the result
	 * shows the adapter's current data whether or not rows are on screen.
	 */
	private static List<String> rows(CityActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.city);
			names.add(row.getText().toString());
		}
		return names;
	}

	private static void click(CityActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The position is used as both the item position and the id; the row view passed in is
		// freshly built and not attached.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
