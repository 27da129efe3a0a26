/*
 * Builds a column chart through every HightChartHelper setter, then parses creatChartJson's output
 * with org.json and checks the options tree key by key. Each bean becomes one top-level key:
 * chart, colors, credits, exporting, legend, title and tooltip are objects or arrays of values.
 * xAxis holds categories and a title. yAxis and series are arrays whose entries carry their own
 * title, bounds, labels, name and data. Renaming a bean property or key changes this JSON and
 * fails the test.
 */
package com.nl.base.utils.hightchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nl.base.utils.hightchart.bean.ChartCfgBean;
import com.nl.base.utils.hightchart.bean.CreditBean;
import com.nl.base.utils.hightchart.bean.LegendBean;
import com.nl.base.utils.hightchart.bean.TitleBean;
import com.nl.base.utils.hightchart.bean.ToolTipBean;
import com.nl.base.utils.hightchart.bean.XaxisBean;
import com.nl.base.utils.hightchart.bean.YaxisBean;
import com.welsarex.danzhao.AppTestCase;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class HightChartHelperTest extends AppTestCase {

	@Test
	public void settersBuildTheHighchartsOptions() throws Exception {
		HightChartHelper helper = new HightChartHelper();
		ChartCfgBean chart = new ChartCfgBean();
		chart.setType("column");
		chart.setShadow(true);
		helper.setChartProperty(chart);
		helper.setColors(new String[] {"#4876ff", "#cd0000"});
		CreditBean credit = new CreditBean();
		credit.setText("单招");
		credit.setHref("http://203.0.113.10/");
		helper.setCredits(credit);
		// A null export config still yields an exporting object, with enabled false.
		helper.setExportCfg(null);
		LegendBean legend = new LegendBean();
		// setAlignRight is expected to set both align right and verticalAlign bottom.
		legend.setAlignRight();
		helper.setLegendCfg(legend);
		TitleBean title = new TitleBean();
		title.setText("报名人数");
		helper.setTitleCfg(title);
		ToolTipBean tooltip = new ToolTipBean();
		tooltip.setValueSuffix("人");
		helper.setTooltipCfg(tooltip);
		XaxisBean x = new XaxisBean();
		x.setxValue(Arrays.asList("一月", "二月"));
		x.setTitle("月份");
		helper.setXAxisCfg(x);
		YaxisBean y = new YaxisBean();
		y.setTitle("人数");
		// The "left" argument becomes labels.align and 0 becomes min on each axis in the list.
		helper.setYAxisCfg(Arrays.asList(y), "left", 0);
		// A LinkedHashMap keeps the series in insertion order, so index 1 is 洛阳; the raw List type
		// lets Integer data through.
		Map<String, List> series = new LinkedHashMap<String, List>();
		series.put("郑州", Arrays.asList(3, 5));
		series.put("洛阳", Arrays.asList(2, 4));
		helper.setLineData(series);

		JSONObject options = new JSONObject(helper.creatChartJson());
		assertEquals("column", options.getJSONObject("chart").getString("type"));
		assertTrue(options.getJSONObject("chart").getBoolean("shadow"));
		assertEquals("#cd0000", options.getJSONArray("colors").getString(1));
		JSONObject credits = options.getJSONObject("credits");
		assertEquals("单招", credits.getString("text"));
		// Setting credits is expected to also set enabled to true.
		assertTrue(credits.getBoolean("enabled"));
		assertFalse(options.getJSONObject("exporting").getBoolean("enabled"));
		assertEquals("right", options.getJSONObject("legend").getString("align"));
		assertEquals("bottom", options.getJSONObject("legend").getString("verticalAlign"));
		assertEquals("报名人数", options.getJSONObject("title").getString("text"));
		assertEquals("人", options.getJSONObject("tooltip").getString("valueSuffix"));
		assertEquals("二月", options.getJSONObject("xAxis").getJSONArray("categories").getString(1));
		assertEquals("月份", options.getJSONObject("xAxis").getJSONObject("title").getString("text"));
		JSONObject yAxis = options.getJSONArray("yAxis").getJSONObject(0);
		assertEquals("人数", yAxis.getJSONObject("title").getString("text"));
		assertEquals(0, yAxis.getInt("min"));
		assertEquals("left", yAxis.getJSONObject("labels").getString("align"));
		JSONObject second = options.getJSONArray("series").getJSONObject(1);
		assertEquals("洛阳", second.getString("name"));
		// The second value of the second series is 4, from Arrays.asList(2, 4).
		assertEquals(4, second.getJSONArray("data").getInt(1));
	}
}
