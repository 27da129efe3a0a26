/*
 * Opens NewsDatilsActivity with a NewsBean in the News extra. It checks the headline, the date,
 * the loaded cover picture and the URL loaded into the article WebView. It also checks that the
 * picture is hidden when the bean has no cover. open() builds the bean through GsonParse from a
 * one-item JSON array, the same way a bean parsed from a server list is made.
 */
package com.welsarex.danzhao.activity.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.bean.NewsBean;
import com.welsarex.danzhao.util.GsonParse;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsDatilsActivityTest extends AppTestCase {

	@Test
	public void showsHeadlineDateCoverAndArticlePage() {
		NewsDatilsActivity activity = open("{\"id\":\"3\",\"text\":\"单招语文复习的五个要点\",\"cover\":\"../upload/news/n3.jpg\",\"date\":\"2015-01-20\"}");
		assertEquals("单招语文复习的五个要点", text(activity, R.id.news_head));
		assertEquals("2015-01-20", text(activity, R.id.news_time));
		final ImageView cover = (ImageView) activity.findViewById(R.id.news_image);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Requires a bitmap exactly 96 pixels wide, not just any drawable.
				return cover.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 96;
			}
		});
		WebView page = (WebView) activity.findViewById(R.id.wvContent);
		// The article URL is built from the bean's id, which is 3 here.
		assertEquals("http://203.0.113.10//mobile/news/content?id=3", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void newsWithoutCoverHidesThePicture() {
		NewsDatilsActivity activity = open("{\"id\":\"5\",\"text\":\"嵩岳交通职业学院举行校园开放日\",\"cover\":\"\",\"date\":\"2015-02-10\"}");
		// With an empty cover the picture view is GONE, while the headline still shows.
		assertEquals(View.GONE, activity.findViewById(R.id.news_image).getVisibility());
		assertEquals("嵩岳交通职业学院举行校园开放日", text(activity, R.id.news_head));
	}

	private static NewsDatilsActivity open(String json) {
		// getJsonToList parses a JSON array, so the object is wrapped in brackets and the single
		// element is taken.
		NewsBean bean = (NewsBean) GsonParse.getJsonToList("[" + json + "]", NewsBean.class).get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDatilsActivity.class);
		intent.putExtra("News", bean);
		return Robolectric.buildActivity(NewsDatilsActivity.class, intent).setup().get();
	}

	private static String text(NewsDatilsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
