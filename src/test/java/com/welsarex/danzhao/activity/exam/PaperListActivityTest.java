/*
 * Checks PaperListActivity, which lists the stored city's papers of one type (2 for 真题, 3 for
 * 模拟练习). The tests cover the first load, paging through a load-more footer, an empty later page
 * and a failed request. names renders each non-footer row and takes its first text, and
 * waitForRows polls on that count because rows arrive asynchronously.
 */
package com.welsarex.danzhao.activity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.danzhao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class PaperListActivityTest extends ExamTestCase {

	private static PaperListActivity open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperListActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(PaperListActivity.class, intent).setup().get();
	}

	private static ListView list(PaperListActivity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	/** The paper names the list shows (its load-more footer left out). */
	private static List<String> names(PaperListActivity a) {
		ListView list = list(a);
		List<String> out = new ArrayList<String>();
		// The footer is counted by the adapter, so it is subtracted: ten papers plus the footer
		// give a count of 11 and ten names.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		}
		return out;
	}

	private static void waitForRows(final PaperListActivity a, final int count) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(a).size() == count;
			}
		});
	}

	@Test
	public void pastPapersOfTheCityOpenAsTimedExam() {
		PaperListActivity a = open(2);
		waitForRows(a, 3);
		assertEquals("真题", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(Arrays.asList("2014年河南省高职单招语文真题", "2014年河南省高职单招数学真题", "2013年河南省高职单招英语真题"), names(a));

		// Tapping the second row starts TopicActivity as a timed exam: mode 4, the list's type 2
		// and the paper id 502. The list then finishes itself.
		list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.setting_list_item_text).performClick();
		Intent exam = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals(4, exam.getIntExtra("mode", 0));
		assertEquals(2, exam.getIntExtra("type", 0));
		assertEquals(502, exam.getIntExtra("id", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void loadMoreFetchesTheNextPage() {
		setCity("济南市%_%3701%_%37%_%3");
		PaperListActivity a = open(3);
		waitForRows(a, 10);
		assertEquals("模拟练习", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		ListView list = list(a);
		// The footer is the adapter's last position; clicking its view asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the load-more footer
		waitForRows(a, 12);
		assertEquals(Arrays.asList("山东春季高考模拟卷（10）", "山东春季高考模拟卷（11）", "山东春季高考模拟卷（12）"), names(a).subList(9, 12));
		// The second page brings only the two remaining papers, and the no-more toast follows.
		waitForToast("没有更多话题了。");
	}

	@Test
	public void emptyLaterPageSaysThereIsNoMore() throws Exception {
		// The pattern matches served entries with id 711 or 712, type 3 and areaId "3701", and
		// keeps the matched prefix through $1 while setting areaId to "3799". This leaves the
		// second page for this city empty.
		serveData("(\"id\": 71[12], \"type\": 3, \"areaId\": )\"3701\"", "$1\"3799\"");
		setCity("济南市%_%3701%_%37%_%3");
		PaperListActivity a = open(3);
		waitForRows(a, 10);
		ListView list = list(a);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the load-more footer
		waitForToast("没有更多话题了。");
		// The unopened-bank toast must not appear, so an empty later page is reported as the end
		// of the list, not as a city without a bank.
		assertFalse(ShadowToast.showedToast("当前地市未开放题库，请反馈我们。"));
	}

	@Test
	public void failedReplySaysSo() {
		// The failure reaches the user only as this toast.
		StubServer.stop(); // the request fails and HttpUtil answers "-99"; AppTestCase starts the server again
		open(2);
		waitForToast("话题加载异常，请稍后再试");
	}
}
