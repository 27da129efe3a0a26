/*
 * Builds a Highcharts-style chart configuration as one JSON object, held in retChartJson, which
 * every setter writes into. Each public setter turns one bean or list into one top-level key
 * (chart, colors, credits, exporting, legend, title, tooltip, xAxis, yAxis, series) and replaces
 * what an earlier call left under that key. creatChartJson and getChartJSONString serialize
 * whatever has been set so far. The private series and plotOptions parsers read keys that other
 * setters wrote earlier, so those setters have to run first, and data points pass through
 * makeLineBarPieData and makeEveryDataItem on their way into the series array.
 */
package com.nl.base.utils.hightchart;

import com.nl.base.utils.hightchart.bean.ChartCfgBean;
import com.nl.base.utils.hightchart.bean.CreditBean;
import com.nl.base.utils.hightchart.bean.ExportBean;
import com.nl.base.utils.hightchart.bean.LegendBean;
import com.nl.base.utils.hightchart.bean.TitleBean;
import com.nl.base.utils.hightchart.bean.ToolTipBean;
import com.nl.base.utils.hightchart.bean.XaxisBean;
import com.nl.base.utils.hightchart.bean.YaxisBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HightChartHelper {
	// Marker value for a missing data point
	public final static double SYS_NULL_VALUES = -99999999;
	/**
	 * Holds the configuration being built for the life of this helper; nothing clears it, so one
	 * instance describes one chart.
	 */
	private JSONObject retChartJson;

	public HightChartHelper() {
		retChartJson = new JSONObject();
	}

	/**
	 * Returns null for a null bean; otherwise returns the configuration as built by the setters
	 * called so far.
	 */
	public String getChartJSONString(ChartCfgBean chartBean) throws Exception {
		if (chartBean == null)
			return null;
		int[] chartTypes = null;
		Map chartProperty = null;
		if (chartProperty != null && chartProperty.containsKey("type")
				&& (Integer) chartProperty.get("type") == 12)
			if (chartProperty.containsKey("chartTypes"))
				chartTypes = (int[]) chartProperty.get("chartTypes");
		return retChartJson.toString();
	}

	/**
	 * The zoom and zero-spacing defaults are always written, even for a null bean; a null type
	 * leaves the chart type unset so the renderer's own default applies.
	 */
	public void setChartProperty(ChartCfgBean chartinfo) throws Exception {
		JSONObject chartAreaObj = new JSONObject();

		chartAreaObj.put("zoomType", "xy");
		chartAreaObj.put("spacingLeft", 0);
		chartAreaObj.put("spacingRight", 0);
		chartAreaObj.put("spacingTop", 0);
		chartAreaObj.put("spacingBottom", 0);
		
		if (chartinfo == null) {
			retChartJson.put("chart", chartAreaObj);
			return;
		}

		boolean shadow = chartinfo.isShadow();
		chartAreaObj.put("shadow", shadow);

		String type = chartinfo.getType();
		if (type != null)
			chartAreaObj.put("type", type);

		retChartJson.put("chart", chartAreaObj);
	}

	/**
	 * A null array leaves any existing colors untouched; otherwise the colors go into the array in
	 * the given order.
	 */
	public void setColors(String[] chartColors) throws Exception {
		if (chartColors != null) {
			JSONArray colorArry = new JSONArray();
			for (String cor : chartColors)
				colorArry.put(cor);
			retChartJson.put("colors", colorArry);
		}
		return;
	}

	/**
	 * A null bean writes credits with enabled false, which hides the credit text rather than
	 * leaving the key out.
	 */
	public void setCredits(CreditBean creditBean) throws Exception {
		JSONObject creditObj = new JSONObject();
		if (creditBean == null) {
			creditObj.put("enabled", false);
			retChartJson.put("credits", creditObj);
		} else {
			// These placeholder values are overwritten below by the bean's own text and href; with
			// org.json, putting a null value removes the key instead of storing null.
			creditObj.put("text", "示例公司");
			creditObj.put("href", "");
			if (creditBean == null) {
				retChartJson.put("credits", creditObj);
			} else {
				boolean enable = creditBean.isEnable();
				creditObj.put("enabled", enable);
				String href = creditBean.getHref();
				creditObj.put("href", href);
				String text = creditBean.getText();
				creditObj.put("text", text);
				retChartJson.put("credits", creditObj);
			}
		}
	}

	/**
	 * A null bean turns exporting off explicitly.
	 */
	public void setExportCfg(ExportBean exportMap) throws Exception {
		JSONObject exportObj = new JSONObject();
		if (exportMap == null) {
			exportObj.put("enabled", false);
		} else {
			boolean enabled = exportMap.isEnable();
			exportObj.put("enabled", Boolean.valueOf(enabled));
		}
		retChartJson.put("exporting", exportObj);
	}

	/**
	 * A null bean returns before anything is written, so an earlier legend stays in place.
	 */
	public void setLegendCfg(LegendBean legendBean) throws Exception {
		JSONObject legendObj = new JSONObject();
		if (legendBean == null)
			return;

		String align = legendBean.getAlign();
		legendObj.put("align", align);

		boolean enabled = legendBean.isEnable();
		legendObj.put("enabled", Boolean.valueOf(enabled));

		String valign = legendBean.getValign();
		legendObj.put("verticalAlign", valign);

		// The enabled flag is always present at this point, so the legend is always written.
		if (legendObj.length() > 0)
			retChartJson.put("legend", legendObj);
	}

	/**
	 * If the bean's text is null, org.json removes the key and titleObj stays empty, so no title
	 * is written and any earlier one is kept.
	 */
	public void setTitleCfg(TitleBean titleMap) throws Exception {
		if (titleMap == null)
			return;
		JSONObject titleObj = new JSONObject();

		String text = titleMap.getText();
		titleObj.put("text", text);

		if (titleObj.length() > 0)
			retChartJson.put("title", titleObj);
	}

	public void setTooltipCfg(ToolTipBean tooltipMap) throws Exception {
		JSONObject tooltipObj = new JSONObject();

		if (tooltipMap != null) {
			String valueSuffix = tooltipMap.getValueSuffix();
			tooltipObj.put("valueSuffix", valueSuffix);
			String valuePrefix = tooltipMap.getValuePrefix();
			tooltipObj.put("valuePrefix", valuePrefix);

		}
		// Skipped when the bean is null or both affixes are null, which keeps any earlier tooltip.
		if (tooltipObj.length() > 0)
			retChartJson.put("tooltip", tooltipObj);
	}

	/**
	 * Merges into the plotOptions already under rootObj. Of the given map it reads only the
	 * "series" key, then fills pie defaults only where pie has none of its own, so values set
	 * earlier win.
	 */
	private void prasePlotOptionsArea(JSONObject rootObj, Object plotOptions)
			throws Exception {
		if (rootObj == null)
			return;
		Object plotOptionsValue = plotOptions;
		if (plotOptionsValue == null)
			plotOptionsValue = new HashMap();
		// getTheJsonObj returns a detached object when the key is missing, which is why
		// plotOptions, series and pie are each put back explicitly below.
		JSONObject plotOptionsObj = getTheJsonObj(rootObj, "plotOptions");

		Map plotOptionsMap = (Map) plotOptionsValue;
		Set set = plotOptionsMap.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (!key.equals("series"))
				continue;
			Object seriesMap = plotOptionsMap.get(key);
			JSONObject plot_seriesObj = getTheJsonObj(plotOptionsObj, "series");
			prasePlot_seriesArea(plot_seriesObj, seriesMap);
			if (plot_seriesObj.length() > 0) {
				plotOptionsObj.put("series", plot_seriesObj);
			}
		}

		JSONObject plot_pieObj = getTheJsonObj(plotOptionsObj, "pie");
		if (!plot_pieObj.has("allowPointSelect"))
			plot_pieObj.put("allowPointSelect", true);

		if (!plot_pieObj.has("cursor"))
			plot_pieObj.put("cursor", "pointer");

		if (!plot_pieObj.has("showInLegend"))
			plot_pieObj.put("showInLegend", true);

		if (!plot_pieObj.has("dataLabels")) {
			JSONObject lableObj = getTheJsonObj(plot_pieObj, "dataLabels");
			if (!lableObj.has("format")) {
				// Pie labels show each slice's percentage with two decimals, e.g. a value of
				// 12.345 percent is shown as 12.35%.
				lableObj.put("format", "{point.percentage:.2f}%");
				plot_pieObj.put("dataLabels", lableObj);
			}

		}
		plotOptionsObj.put("pie", plot_pieObj);

		if (plotOptionsObj.length() > 0) {
			rootObj.put("plotOptions", plotOptionsObj);
		}
	}

	/**
	 * Categories keep the order of the bean's list, and each one labels one x position.
	 */
	public void setXAxisCfg(XaxisBean xAxisMap) throws Exception {
		if (xAxisMap == null) {
			return;
		}
		JSONObject xAxisObj = new JSONObject();
		JSONArray categoriesAry = new JSONArray();
		List<String> xValue = xAxisMap.getxValue();
		for (String obj : xValue) {
			categoriesAry.put(obj);
		}
		xAxisObj.put("categories", categoriesAry);

		JSONObject titObj = new JSONObject();
		xAxisObj.put("title", titObj);
		String text = xAxisMap.getTitle();
		titObj.put("text", text);
		retChartJson.put("xAxis", xAxisObj);
	}

	/**
	 * Produces one axis per bean in list order. Every axis gets the same min and the same label
	 * align. An empty list writes no yAxis key, so an earlier one is kept.
	 */
	public void setYAxisCfg(List<YaxisBean> yAxisList,
			String align, int min) throws Exception {
		
		if (yAxisList == null) {
			return;
		}
		JSONArray yAxisArray = new JSONArray();
		

		for (YaxisBean yAxisMap : yAxisList) {
			JSONObject yAxisObj = new JSONObject();

			yAxisObj.put("lineWidth", Integer.valueOf(1));
			List<String> categorieslist = yAxisMap.getyValue();
			// Categories are added only when there is at least one entry; otherwise the axis stays
			// numeric.
			if ((categorieslist != null) && (categorieslist.size() > 0)) {
				JSONArray categoriesAry = new JSONArray();
				for (String obj : categorieslist) {
					categoriesAry.put(obj);
				}
				yAxisObj.put("categories", categoriesAry);
			}

			yAxisObj.put("min", min);

			JSONObject alginObj = new JSONObject();
			alginObj.put("align", align);
			yAxisObj.put("labels", alginObj);

			JSONObject titObj = new JSONObject();
			String text = yAxisMap.getTitle();
			titObj.put("text", text);
			// The title is left out when the bean's text is null, because the null put leaves
			// titObj empty.
			if (titObj.length() > 0)
				yAxisObj.put("title", titObj);
			
			yAxisArray.put(yAxisObj);
		}
		if (yAxisArray.length() > 0)
			retChartJson.put("yAxis", yAxisArray);
	}

	/**
	 * Each map key becomes one series name with its list as data, in the order the map iterates
	 * its keys; this replaces any earlier series.
	 */
	public void setLineData(Map<String, List> line) throws JSONException{
		JSONArray seriesArray = new JSONArray();
		
		Set<String> set = line.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String key = it.next();
			JSONObject seriesObj = new JSONObject();
			seriesObj.put("name", key);
			
			List list = line.get(key);
			JSONArray value = new JSONArray();
			for(int i =0; i<list.size(); i++){
				value.put(list.get(i));
			}
			
			seriesObj.put("data", value);
			seriesArray.put(seriesObj);
		}
		retChartJson.put("series", seriesArray);
	}
	
	/**
	 * Builds series in list order. Series i takes its type from typeAry[i] through getChartType,
	 * and a type is written only in that case. When typeAry is shorter, later series fall back to
	 * the chart-level type for choosing how to parse data. Only the data, name, xAxis, yAxis,
	 * dataLabels and color keys are copied; any other key is ignored.
	 */
	private void praseSeriesArea(List<Map> chartSeries, int[] typeAry)
			throws Exception {
		if (chartSeries == null) {
			return;
		}
		String chartAreaType = null;
		if (retChartJson.has("chart")) {
			JSONObject chartAreaObj = (JSONObject) retChartJson.get("chart");
			if (chartAreaObj.has("type")) {
				Object typeObj = chartAreaObj.get("type");
				if (typeObj != null) {
					chartAreaType = (String) typeObj;
				}
			}
		}
		JSONArray xlables = null;
		// Pie points take their names from the first x axis's categories, read here as an array.
		if (retChartJson.has("xAxis")) {
			JSONArray xAxisAry = (JSONArray) retChartJson.get("xAxis");
			if (xAxisAry.length() > 0) {
				JSONObject xAxisItem = (JSONObject) xAxisAry
						.get(0);
				if (xAxisItem.has("categories")) {
					xlables = (JSONArray) xAxisItem
							.get("categories");
				}
			}
		}
		List<Map> seriesList = chartSeries;
		JSONArray seriesArray = new JSONArray();
		int i = 0;
		for (Map seriesMap : seriesList) {
			JSONObject seriesObj = new JSONObject();
			String seriesType = chartAreaType;
			if (typeAry != null && i < typeAry.length) {
				// A code outside 0 to 11 gives null, which writes no type and handles the data as
				// a line series.
				seriesType = getChartType(typeAry[i]);
				if (seriesType != null) {
					seriesObj.put("type", seriesType);
				}
			}
			if (seriesMap.containsKey("name")) {
				String s = (String) seriesMap.get("name");
			}
			Set set = seriesMap.keySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (key.equals("data")) {
					JSONArray dataArray = new JSONArray();
					Object datalist = seriesMap.get(key);
					// Line, spline, bar, column or no type get positional points without names;
					// pie points are also named from the x categories. Any other type, such as
					// area, gets no data.
					if ((seriesType == null)
							|| (seriesType.equals("line"))
							|| (seriesType.equals("spline"))
							|| (seriesType.equals("bar"))
							|| (seriesType.equals("column"))) {
						makeLineBarPieData(dataArray, datalist, null);
					} else if (seriesType.equals("pie")) {
						makeLineBarPieData(dataArray, datalist,
								xlables);
					}

					if (dataArray.length() > 0)
						seriesObj.put("data", dataArray);
					continue;
				}
				if (key.equals("name")) {
					String name = (String) seriesMap.get(key);
					seriesObj.put("name", name);
					continue;
				}
				if (key.equals("xAxis")) {
					Object xAxis = seriesMap.get(key);
					seriesObj.put("xAxis", xAxis);
					continue;
				}
				if (key.equals("yAxis")) {
					Object yAxis = seriesMap.get(key);
					seriesObj.put("yAxis", yAxis);
					continue;
				}
				if (key.equals("dataLabels")) {
					Object lablemap = seriesMap.get(key);
					JSONObject lableObj = new JSONObject();
					praseDataLables(lableObj, lablemap);

					if (lableObj.length() > 0)
						seriesObj.put("dataLabels", lableObj);
					continue;
				}
				if (!key.equals("color")) {
					continue;
				}
				String color = (String) seriesMap.get(key);
				seriesObj.put("color", color);
			}

			seriesArray.put(seriesObj);
			i++;
		}
		// An empty series list writes nothing, so an earlier series array stays in place.
		if (seriesArray.length() > 0)
			retChartJson.put("series", seriesArray);
	}

	/**
	 * Turns each item into a point whose x is its list index. The index still advances past
	 * skipped points, so gaps keep their positions: [1.0, SYS_NULL_VALUES, 3.0] gives {x:0,y:1}
	 * and {x:2,y:3}. Numeric items must be Double, and map items must carry a Double y.
	 */
	private void makeLineBarPieData(JSONArray parentObj, Object sourceObj,
			JSONArray xlables) throws Exception {
		if ((parentObj == null) || (sourceObj == null)) {
			return;
		}
		List<Object> dataList = (List) sourceObj;
		for (int i = 0; i < dataList.size(); i++) {
			Object item = dataList.get(i);
			// A null item ends the whole series here; the items after it are dropped, not just
			// skipped.
			if (item == null) {
				return;
			}
			Object xlabel = null;
			if ((xlables != null) && (i < xlables.length())) {
				xlabel = xlables.get(i);
			}
			JSONObject itemjsObj = new JSONObject();

			if ((item instanceof Map)) {
				Map tmpMap = (Map) item;

				if ((tmpMap.containsKey("y"))
						&& ((Double) tmpMap.get("y") != SYS_NULL_VALUES))
					makeEveryDataItem(itemjsObj, tmpMap, i, xlabel);
			} else {
				double yV;
				if ((item instanceof String)) {
					String bufTmp = (String) item;
					// The strings NaN and the infinity sign are skipped; any other string must
					// parse as a double.
					if (("NaN".equals(bufTmp)) || ("∞".equals(bufTmp))) {
						continue;
					}
					yV = Double.parseDouble((String) item);
				} else {
					yV = (Double) item;
				}
				if (yV != SYS_NULL_VALUES) {
					itemjsObj.put("x", Integer.valueOf(i));

					itemjsObj.put("y", Double.valueOf(yV));
					// With no label, the null put leaves name out of the point.
					itemjsObj.put("name", xlabel);
				}
			}
			if (itemjsObj.length() > 0)
				parentObj.put(itemjsObj);
		}
	}

	/**
	 * Fills in a missing x with the point's index and a missing name with the label. It writes
	 * these into the caller's map, then copies only color, dataLabels, x, y and name into
	 * parentObj.
	 */
	private void makeEveryDataItem(JSONObject parentObj, Object sourceObj,
			int inx, Object serName) throws Exception {
		if ((parentObj == null) || (sourceObj == null)) {
			return;
		}
		Map dataMap = (Map) sourceObj;
		if (!dataMap.containsKey("x")) {
			dataMap.put("x", Integer.valueOf(inx));
		}
		if ((!dataMap.containsKey("name")) && (serName != null)) {
			dataMap.put("name", serName);
		}
		Set set = dataMap.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (key.equals("color")) {
				Object color = dataMap.get(key);
				parentObj.put("color", color);
				continue;
			}
			if (key.equals("dataLabels")) {
				JSONObject lableObj = new JSONObject();
				Object lableMap = dataMap.get(key);
				praseDataLables(lableObj, lableMap);
				parentObj.put("dataLabels", lableObj);
				continue;
			}
			if (key.equals("x")) {
				Object x = dataMap.get("x");
				parentObj.put("x", x);
				continue;
			}
			if (key.equals("y")) {
				Object y = dataMap.get("y");
				parentObj.put("y", y);
				continue;
			}
			if (!key.equals("name")) {
				continue;
			}
			Object name = dataMap.get("name");
			parentObj.put("name", name);
		}
	}

	/**
	 * Reads only stacking and dataLabels from the map; other plotOptions.series keys are ignored.
	 */
	private void prasePlot_seriesArea(JSONObject parentObj,
			Object chartPlot_series) throws Exception {
		if ((parentObj == null) || (chartPlot_series == null)) {
			return;
		}
		Map plot_seriesMap = (Map) chartPlot_series;

		Set set = plot_seriesMap.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (key.equals("stacking")) {
				String stacking = (String) plot_seriesMap
						.get(key);
				parentObj.put("stacking", stacking);
				continue;
			}
			if (!key.equals("dataLabels")) {
				continue;
			}
			Object lablemap = plot_seriesMap.get("dataLabels");
			JSONObject lableObj = new JSONObject();
			praseDataLables(lableObj, lablemap);
			if (lableObj.length() > 0)
				parentObj.put("dataLabels", lableObj);
		}
	}

	/**
	 * Copies the known label keys, converting the numeric align codes into words. Each value must
	 * already have the type its cast expects, e.g. Integer for rotation and Boolean for enabled.
	 */
	private void praseDataLables(JSONObject parentObj, Object lableobj)
			throws Exception {
		if ((parentObj == null) || (lableobj == null)) {
			return;
		}
		Map lableMap = (Map) lableobj;
		Set set = lableMap.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (key.equals("align")) {
				int inx = (Integer) lableMap.get(key);
				String align = alignString(inx);
				parentObj.put("align", align);
				continue;
			}

			if (key.equals("verticalAlign")) {
				int inx = (Integer) lableMap.get(key);
				String align = verticalAlignString(inx);
				parentObj.put("verticalAlign", align);
				continue;
			}
			if (key.equals("color")) {
				String color = (String) lableMap.get(key);
				parentObj.put("color", color);
				continue;
			}
			if (key.equals("enabled")) {
				boolean enabled = (Boolean) lableMap.get(key);
				parentObj.put("enabled", Boolean.valueOf(enabled));

				continue;
			}
			if (key.equals("format")) {
				String format = (String) lableMap.get(key);
				parentObj.put("format", format);
				continue;
			}

			if (key.equals("inside")) {
				boolean inside = (Boolean) lableMap.get(key);
				parentObj.put("inside", Boolean.valueOf(inside));
				continue;
			}
			if (key.equals("rotation")) {
				int rotation = (Integer) lableMap.get(key);
				parentObj.put("rotation", Integer.valueOf(rotation));

				continue;
			}
			if (key.equals("style")) {
				String style = (String) lableMap.get(key);
				parentObj.put("style", style);

				continue;
			}
			if (key.equals("staggerLines")) {
				int staggerLines = (Integer) lableMap.get(key);
				parentObj.put("staggerLines", Integer.valueOf(staggerLines));

				continue;
			}
			if (!key.equals("step"))
				continue;
			int step = (Integer) lableMap.get(key);
			parentObj.put("step", Integer.valueOf(step));
		}
	}

	/**
	 * Maps 0, 1 and 2 to left, center and right; any other code gives an empty string.
	 */
	private String alignString(int inx) {
		String align = "";
		if (inx == 0) {
			align = "left";
		} else if (inx == 1) {
			align = "center";
		} else if (inx == 2) {
			align = "right";
		} else {
			align = "";
		}
		return align;
	}

	/**
	 * Maps 0, 1 and 2 to top, middle and bottom; any other code gives an empty string.
	 */
	private String verticalAlignString(int inx) {
		String align = "";
		if (inx == 0) {
			align = "top";
		} else if (inx == 1) {
			align = "middle";
		} else if (inx == 2) {
			align = "bottom";
		} else {
			align = "";
		}
		return align;
	}

	/**
	 * Several codes share a type: 2 and 3 give column, 4 and 5 give bar, and 7 and 11 give area.
	 * Codes outside 0 to 11 give null.
	 */
	private String getChartType(int Inx) {
		String chartType = null;
		switch (Inx) {
		case 0:
			chartType = "line";
			break;
		case 1:
			chartType = "spline";
			break;
		case 2:
			chartType = "column";
			break;
		case 3:
			chartType = "column";
			break;
		case 4:
			chartType = "bar";
			break;
		case 5:
			chartType = "bar";
			break;
		case 6:
			chartType = "pie";
			break;
		case 7:
			chartType = "area";
			break;
		case 8:
			chartType = "areaspline";
			break;
		case 9:
			chartType = "bubble";
			break;
		case 10:
			chartType = "gauge";
			break;
		case 11:
			chartType = "area";
		}

		return chartType;
	}

	/**
	 * Returns the existing JSONObject under key, or a new detached one when the key is missing
	 * (org.json's get throws and the trace is printed) or when the parent or key is null. Callers
	 * must put a new object back themselves.
	 */
	private JSONObject getTheJsonObj(JSONObject parentObj, String key) {
		JSONObject object;
		if ((parentObj == null) || (key == null)) {
			object = new JSONObject();
		} else {
			Object tmp = null;
			try {
				tmp = parentObj.get(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tmp == null) {
				tmp = new JSONObject();
			}
			object = (JSONObject) tmp;
		}
		return object;
	}

	/**
	 * Can be called any number of times; later setter calls change what the next call returns.
	 */
	public String creatChartJson() {
		return retChartJson.toString();
	}
}
