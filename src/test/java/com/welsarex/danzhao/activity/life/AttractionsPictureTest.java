/*
 * Opens AttractionsPicture with three picture URLs in the picPath_List extra. It checks that the
 * ViewPager has one page per URL and that every page's ImageView ends up with a loaded bitmap. It
 * also checks that the "n/3" counter follows the current page in both directions.
 */
package com.welsarex.danzhao.activity.life;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AttractionsPictureTest extends AppTestCase {

	@Test
	public void pagesOverThePicturesCountingEachPage() {
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://203.0.113.10//upload/pic/a1.jpg",
				"http://203.0.113.10//upload/pic/a2.jpg", "http://203.0.113.10//upload/pic/a3.jpg"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttractionsPicture.class);
		intent.putStringArrayListExtra("picPath_List", urls);
		AttractionsPicture activity = Robolectric.buildActivity(AttractionsPicture.class, intent).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.picture_Gallery);
		final TextView count = (TextView) activity.findViewById(R.id.tvTitleReminder);
		assertEquals(3, pager.getAdapter().getCount());
		// The counter is one-based and shows 1/3 before any page change.
		assertEquals("1/3", count.getText().toString());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Every attached page must already hold a BitmapDrawable, and all three pages must
				// be attached, so the wait goes on while a picture is still loading.
				for (int i = 0; i < pager.getChildCount(); i++) {
					if (!(((ImageView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
						return false;
					}
				}
				return pager.getChildCount() == 3;
			}
		});
		// Index 2 is the third page, so the counter must read 3/3; moving back to index 1
		// afterwards must give 2/3.
		pager.setCurrentItem(2);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count.getText().toString().equals("3/3");
			}
		});
		pager.setCurrentItem(1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count.getText().toString().equals("2/3");
			}
		});
	}
}
