/*
 * Feeds BmmcChartHelper.formatChartInfo an ActivityBean built around one ChartBean and inspects
 * the nested maps it returns. The keys checked are highchart_chart, title, colors, tooltip, xAxis,
 * yAxis and series. barLine builds the shared input: two series with bar/line flags, data-label
 * switches and per-series max and min. Each test changes one input and checks its effect. The
 * result is an untyped Map<String, Object>, so the test casts to raw Map and List throughout.
 */
package com.nl.base.utils.hightchart.bmmc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welsarex.danzhao.AppTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

@SuppressWarnings({"unchecked", "rawtypes"})
public class BmmcChartHelperTest extends AppTestCase {

	// Takes alternating label and value arguments; integer division drops a trailing odd argument,
	// and values become doubles, which is why the data reads 10.0 and 20.0.
	private static CoordinateBean[] points(Object... labelAndValue) {
		CoordinateBean[] out = new CoordinateBean[labelAndValue.length / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = new CoordinateBean();
			out[i].setxValue((String) labelAndValue[2 * i]);
			out[i].setyValue(((Number) labelAndValue[2 * i + 1]).doubleValue());
		}
		return out;
	}

	/** A bar-and-line chart of two series: 报名 (bars) and 通过 (line). */
	private static ActivityBean barLine() {
		ChartBean chart = new ChartBean();
		chart.setChartType(BmmcChartHelper.CHART_TYPE_BARLINE);
		chart.setChartTitle("报名趋势");
		chart.setChartDesc(new String[] {"报名", "通过"});
		// One flag per series, 0 for the first and 1 for the second; the test expects these to
		// become chart types 2 and 0.
		chart.setBarLineFlag(new int[] {0, 1});
		// "1" turns data labels on for that series and "0" turns them off.
		chart.setIs_show_data(new String[] {"1", "0"});
		chart.setxDesc("月份");
		chart.setyDesc("人数");
		// Bounds are per series; with a single y axis only the first pair, max 100 and min 0, is
		// used.
		chart.setMaxValue(new double[] {100, 80});
		chart.setMinValue(new double[] {0, 10});
		chart.setChartData(Arrays.asList(points("一月", 10, "二月", 20), points("一月", 5, "二月", 15)));
		ActivityBean activity = new ActivityBean();
		activity.setChartBean(chart);
		return activity;
	}

	@Test
	public void formatsSeriesTypesColoursAndAxes() {
		Map<String, Object> map = BmmcChartHelper.formatChartInfo(barLine());
		Map chart = (Map) map.get("highchart_chart");
		// CHART_TYPE_BARLINE is expected to appear as type 12.
		assertEquals(12, chart.get("type"));
		assertArrayEquals(new int[] {2, 0}, (int[]) chart.get("chartTypes"));
		assertEquals("报名趋势", ((Map) map.get("title")).get("text"));
		// Without setChartColor the default pair of colours applies.
		assertArrayEquals(new String[] {"#4876ff", "#CD0000"}, (String[]) map.get("colors"));
		// The tooltip suffix is "%" here, independent of the y description 人数.
		assertEquals("%", ((Map) map.get("tooltip")).get("valueSuffix"));
		Map xAxis = ((List<Map>) map.get("xAxis")).get(0);
		// Categories come from the x labels of the series points, in order.
		assertEquals(Arrays.asList("一月", "二月"), xAxis.get("categories"));
		assertEquals("月份", ((Map) xAxis.get("title")).get("text"));
		List<Map> yAxis = (List<Map>) map.get("yAxis");
		assertEquals(1, yAxis.size());
		assertEquals(100.0, yAxis.get(0).get("max"));
		assertEquals(0.0, yAxis.get(0).get("min"));
		List<Map> series = (List<Map>) map.get("series");
		assertEquals("报名", series.get(0).get("name"));
		assertEquals(Arrays.asList(10.0, 20.0), series.get(0).get("data"));
		assertEquals(true, ((Map) series.get(0).get("dataLabels")).get("enabled"));
		// The second series has its labels off, matching its "0" switch.
		assertEquals(false, ((Map) series.get(1).get("dataLabels")).get("enabled"));
	}

	@Test
	public void chartWithoutDataHasNoCategoriesOrSeries() {
		ActivityBean activity = barLine();
		// An empty data list gives empty categories and series lists rather than an error.
		activity.getChartBean().setChartData(new ArrayList<CoordinateBean[]>());
		Map<String, Object> map = BmmcChartHelper.formatChartInfo(activity);
		assertEquals(new ArrayList<String>(), ((List<Map>) map.get("xAxis")).get(0).get("categories"));
		assertEquals(new ArrayList<Map>(), map.get("series"));
	}

	@Test
	public void provinceDataSplitsAxesByFlagAndOwnColoursApply() {
		ActivityBean activity = barLine();
		// With only province data, each series gets its own y axis carrying that series' bounds,
		// and the second axis sits on the opposite side.
		activity.setOnlyProvinceData(true);
		// Colour codes 1 and 7 are expected to map to #ff7f00 and #cd0000.
		activity.getChartBean().setChartColor(new int[] {1, 7});
		Map<String, Object> map = BmmcChartHelper.formatChartInfo(activity);
		List<Map> yAxis = (List<Map>) map.get("yAxis");
		assertEquals(2, yAxis.size());
		assertEquals(100.0, yAxis.get(0).get("max"));
		assertEquals(0.0, yAxis.get(0).get("min"));
		assertEquals(80.0, yAxis.get(1).get("max"));
		assertEquals(10.0, yAxis.get(1).get("min"));
		assertEquals(true, yAxis.get(1).get("opposite"));
		List<Map> series = (List<Map>) map.get("series");
		// The first series has no yAxis key at all, so it stays on axis 0; only the second names
		// axis 1.
		assertFalse(series.get(0).containsKey("yAxis"));
		assertEquals(1, series.get(1).get("yAxis"));
		assertArrayEquals(new String[] {"#ff7f00", "#cd0000"}, (String[]) map.get("colors"));

		// a 0 among the colours means they are unusable: the defaults apply
		activity.getChartBean().setChartColor(new int[] {1, 0});
		assertArrayEquals(new String[] {"#4876ff", "#CD0000"}, (String[]) BmmcChartHelper.formatChartInfo(activity).get("colors"));
	}
}
