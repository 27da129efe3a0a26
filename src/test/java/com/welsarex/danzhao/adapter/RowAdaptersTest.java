/*
 * Builds each of five row adapters against a plain Activity and a bare ListView parent, feeds it
 * beans that Gson parses from JSON, and checks what getView binds: texts, rating bars, backgrounds
 * and colours. The evaluation adapter is also followed further: its nested picture grid loads a
 * picture, and tapping it starts AttractionsPicture with the evaluation's cover list. The
 * TypeToken subclasses keep the generic list type at run time, so Gson builds the beans rather
 * than maps.
 */
package com.welsarex.danzhao.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.life.AttractionsPicture;
import com.welsarex.danzhao.bean.AreaBean;
import com.welsarex.danzhao.bean.ChildAttractionsBean;
import com.welsarex.danzhao.bean.EvaluationBean;
import com.welsarex.danzhao.bean.ServiceChildInfoBean;
import com.welsarex.danzhao.bean.ServiceInfoBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The row adapters no screen uses yet, each fed as a caller would feed it (beans parsed from JSON). */
public class RowAdaptersTest extends AppTestCase {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own freshly set-up
	 * activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The parent is never laid out; it only gives getView a ViewGroup to inflate against.
	 */
	private final ListView parent = new ListView(activity);

	@Test
	public void eachAdapterBindsItsRow() {
		List<EvaluationBean> evaluations = parse("[{\"userid\":\"小明同学\",\"date_time\":\"2015-05-01\",\"star\":4,"
				+ "\"content\":\"老师很负责\",\"cover\":[\"http://203.0.113.10//upload/pic/e1.jpg\",\"http://203.0.113.10//upload/pic/e2.jpg\"]}]",
				new TypeToken<List<EvaluationBean>>() {});
		View row = new EvaluationAdapter(activity, evaluations).getView(0, null, parent);
		assertEquals(Arrays.asList("小明同学", "2015-05-01", "老师很负责"), texts(row));
		// star 4 in the JSON must reach the rating bar exactly, since the delta of 0 allows no
		// rounding.
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.evaluation_item_ratingbar)).getRating(), 0f);
		GridView pictures = (GridView) row.findViewById(R.id.evaluation_item_gridView);
		assertEquals(2, pictures.getAdapter().getCount());
		final ImageView picture = (ImageView) pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.evaluation_item_gridview_iv);
		// The picture starts as the default cover; the wait ends once the shadow reports a
		// drawable made from anything other than that resource.
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.img_default_cover);
		picture.performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(AttractionsPicture.class.getName(), gallery.getComponent().getClassName());
		// The extra must equal the bean's cover list, both URLs in the same order.
		assertEquals(evaluations.get(0).getCover(), gallery.getStringArrayListExtra("picPath_List"));

		List<ChildAttractionsBean> children = parse("[{\"name\":\"郑州博学\",\"level\":3.5,\"desc\":\"小班授课\"}]",
				new TypeToken<List<ChildAttractionsBean>>() {});
		row = new AttractionsChildAdapter(activity, children).getView(0, null, parent);
		assertEquals("郑州博学", text(row, R.id.tvAttractionsChildName));
		assertEquals("小班授课", text(row, R.id.tvAttractionsChildDesc));
		// The fractional level 3.5 must reach the rating bar unchanged.
		assertEquals(3.5f, ((RatingBar) row.findViewById(R.id.rbAttractionsChildLevel)).getRating(), 0f);

		List<AreaBean> conditions = parse("[{\"name\":\"郑州市\",\"state\":1},{\"name\":\"洛阳市\",\"state\":0}]",
				new TypeToken<List<AreaBean>>() {});
		ConditionAdapter conditionAdapter = new ConditionAdapter(activity, conditions);
		View chosen = conditionAdapter.getView(0, null, parent);
		View other = conditionAdapter.getView(1, null, parent);
		assertEquals("郑州市", text(chosen, R.id.tvConditionSelect));
		// state 1 is expected to give the selected background and blue text, and state 0 the
		// unselected background; only the chosen row's text colour is checked.
		assertEquals(R.drawable.condition_selected_bg, shadowOf(chosen.getBackground()).getCreatedFromResId());
		assertEquals(activity.getResources().getColor(R.color.blue_lighter),
				((TextView) chosen.findViewById(R.id.tvConditionSelect)).getCurrentTextColor());
		assertEquals("洛阳市", text(other, R.id.tvConditionSelect));
		assertEquals(R.drawable.condition_unselected_bg, shadowOf(other.getBackground()).getCreatedFromResId());

		List<ServiceInfoBean> infos = parse("[{\"type\":1,\"msg\":\"报名须知\"},{\"type\":2,\"msg\":\"考试时间\"}]",
				new TypeToken<List<ServiceInfoBean>>() {});
		GovmentServiceInfoLeftAdapter left = new GovmentServiceInfoLeftAdapter(activity, infos);
		View first = left.getView(0, null, parent);
		View second = left.getView(1, null, parent);
		assertEquals("报名须知", text(first, R.id.tvServiceInfo));
		// Row 0 is expected grey and row 1 white; the cast needs the background to be a plain
		// ColorDrawable, so a drawable resource would fail here.
		assertEquals(activity.getResources().getColor(R.color.grey_lighter), ((ColorDrawable) first.getBackground()).getColor());
		assertEquals("考试时间", text(second, R.id.tvServiceInfo));
		assertEquals(activity.getResources().getColor(R.color.white), ((ColorDrawable) second.getBackground()).getColor());

		List<ServiceChildInfoBean> childInfos = parse("[{\"msg\":\"携带身份证\"}]", new TypeToken<List<ServiceChildInfoBean>>() {});
		row = new GovmentServiceInfoRightAdapter(activity, childInfos).getView(0, null, parent);
		assertEquals("携带身份证", text(row, R.id.tvServiceInfo));
		assertEquals(R.drawable.item_service_info_listview_bg, shadowOf(row.getBackground()).getCreatedFromResId());
	}

	private static <T> T parse(String json, TypeToken<T> type) {
		// fromJson with the token's Type returns the declared generic type without a checked cast.
		return new Gson().fromJson(json, type.getType());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
