/*
 * Walks the training-school flow under Robolectric: the school list for the city saved in
 * preferences, its paging, the details screen with its web page, the call button behind a
 * confirmation dialog, and the enrolment form that posts to StubServer. Each next screen is built
 * from the intent the previous one started, so the News extra is what carries the school between
 * them. Separate tests cover a city with no schools, a school without a phone number and the
 * form's check of each field. chooseCity must run before the list activity is built.
 */
package com.welsarex.danzhao.activity.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.NewsBean;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class PeiXunActivityTest extends AppTestCase {

	@Test
	public void schoolsOfTheCityThenDetailsCallAndEnrolment() throws Exception {
		chooseCity("郑州市%_%4101%_%41%_%3");
		// a school without a picture shows the default cover
		serveData("\\.\\./upload/peixun/p102\\.jpg", "");
		PeiXunActivity list = Robolectric.buildActivity(PeiXunActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.new_list);
		// Ten rows are the first page; one loadMore brings the list to twelve, so the second page
		// holds two schools and row 11 is the last of them.
		NewsActivityTest.waitForRows(rows, 10);
		NewsActivityTest.reboundRowDropsItsPicture(rows);
		NewsActivityTest.loadMore(rows);
		NewsActivityTest.waitForRows(rows, 12);
		assertEquals("郑州弘文单招补习学校", ((NewsBean) rows.getAdapter().getItem(11)).getText());

		// details of the tapped school, with its page
		rows.performItemClick(null, 1, 1);
		// Building the details screen from the intent the list just started gives it the same
		// extras a real start would pass.
		PeixunDatilsActivity details = Robolectric.buildActivity(PeixunDatilsActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("郑州启航职业教育培训中心", ((TextView) details.findViewById(R.id.news_head)).getText().toString());
		assertEquals("http://203.0.113.1//mobile/peixunjigou/content?id=102",
				shadowOf((WebView) details.findViewById(R.id.wvContent)).getLastLoadedUrl());

		// 电话 asks, then dials the school
		button(details, "电话咨询").performClick();
		// The latest dialog is the confirmation the call button just showed; idling the main
		// looper after its positive button lets posted work run before the started intent is read.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0371-66001102", call.getDataString());

		// 报名 opens the form, whose sent form is stored and closes it
		button(details, "立即报名").performClick();
		PeixunBaomingActivity form = Robolectric.buildActivity(PeixunBaomingActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		((EditText) form.findViewById(R.id.etUserName)).setText("张同学");
		((EditText) form.findViewById(R.id.etTel)).setText("13800000001");
		((EditText) form.findViewById(R.id.etAddr)).setText("郑州市金水区");
		form.findViewById(R.id.btnLogin).performClick();
		// The success toast only appears once the asynchronous post has finished, so the test
		// waits for it before checking that the form is finishing and what was stored.
		waitForToast("报名成功！");
		assertTrue(form.isFinishing());
		String stored = StubServer.enrolmentJson();
		// Passing stored as the message prints the posted JSON if the check fails; both the
		// entered name and the opened school's id 102 must be in it.
		assertTrue(stored, stored.contains("张同学") && stored.contains("102"));
	}

	@Test
	public void cityWithoutSchoolsSaysSo() {
		chooseCity("开封市%_%4102%_%41%_%2");
		// Nothing on the built activity is inspected; only the toast for a city with no schools
		// matters.
		Robolectric.buildActivity(PeiXunActivity.class).setup();
		waitForToast("当前地市暂无培训机构，请向我们反馈！");
	}

	@Test
	public void schoolWithoutNumberIsNotCalled() {
		// a school opened from a home banner carries no number
		NewsBean school = new NewsBean();
		school.setId("101");
		school.setText("郑州博学单招培训学校");
		// The bean gets no phone number at all, the same as a school opened from a home banner.
		school.setCover("");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeixunDatilsActivity.class);
		intent.putExtra("News", school);
		PeixunDatilsActivity details = Robolectric.buildActivity(PeixunDatilsActivity.class, intent).setup().get();
		button(details, "电话咨询").performClick();
		assertEquals("当前机构未配置联系方式，请给我们反馈，谢谢！", ShadowToast.getTextOfLatestToast());
		// No dialog at all means the screen refuses before asking, so no call intent can follow.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void enrolmentFormChecksEachField() {
		NewsBean school = new NewsBean();
		school.setId("101");
		school.setText("郑州博学单招培训学校");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeixunBaomingActivity.class);
		intent.putExtra("News", school);
		PeixunBaomingActivity form = Robolectric.buildActivity(PeixunBaomingActivity.class, intent).setup().get();
		assertEquals("郑州博学单招培训学校", ((TextView) form.findViewById(R.id.tvTitle)).getText().toString());
		form.findViewById(R.id.btnLogin).performClick();
		assertEquals("用户名不可为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.etUserName)).setText("张同学");
		form.findViewById(R.id.btnLogin).performClick();
		assertEquals("联系方式不可为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.etTel)).setText("13800000001");
		((EditText) form.findViewById(R.id.etAddr)).setText("  ");
		form.findViewById(R.id.btnLogin).performClick();
		assertEquals("联系地址不可为空", ShadowToast.getTextOfLatestToast());
		// After three refused sends the form must still be open.
		assertFalse(form.isFinishing());
	}

	/** The button of the details screen's bar that shows this text. */
	private static View button(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose shown text contains the given text, ignoring
		// case; the assertion of exactly one match fails the test if the label is missing or shown
		// twice.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		return found.get(0);
	}

	private static void chooseCity(String scity) {
		// commit writes synchronously, so the city is in place before the next activity is built;
		// the file name Data and mode 0 must match the ones the app reads.
		RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit().putString("scity", scity).commit();
	}
}
