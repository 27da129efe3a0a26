/*
 * Turns a ChartBean's settings and coordinate series into a nested map of plain keys (chart,
 * title, colors, tooltip, xAxis, yAxis, series) for a front end to render. formatChartInfo is the
 * entry point. It pulls labels and values through ChartBean's static helpers, maps type codes and
 * colour indexes, and calls getYMax and getYMin to bound each y axis. The class keeps no state, so
 * separate calls do not affect each other.
 */
package com.nl.base.utils.hightchart.bmmc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BmmcChartHelper{

	/**
	 * Type codes are compared with equals against ChartBean.getChartType, so they must match
	 * exactly as strings.
	 */
	public final static String CHART_TYPE_PIE = "1";// 饼图
	public final static String CHART_TYPE_LINE1 = "2";// 折线图
	public final static String CHART_TYPE_LINE2 = "3";// 折线图
	public final static String CHART_TYPE_LINE3 = "6";// 折线图

	public final static String CHART_TYPE_BAR = "4";// 柱状图
	public final static String CHART_TYPE_STACKEDBAR = "7";// 堆积柱状图
	public final static String CHART_TYPE_BARLINE="5";//柱状折线图
	
	/**
	 * Returned by getYMax/getYMin when no bounds array is given, or no series is flagged for the
	 * axis. An axis whose bound equals this exact value gets no max/min key.
	 */
	public final static double SYS_NULL_VALUES = -99999999; //系统约定取值超出约束时，定义一个不可能的值，报表默认不展示。
	
	
	/**
	 * @过程摘要 将图表配置数据封装成Map，供前端生成图形
	 * @param activityBean
	 * @return
	 */
	public static Map<String, Object> formatChartInfo(ActivityBean activityBean) {
		// Builds the result in this order: chart type, title, colours, tooltip, x axis, y axes,
		// then series. Each series index i is also used to read chartDesc, is_show_data and
		// barLineFlag, so those arrays need at least one entry per series.
		Map<String, Object> chartMap = new HashMap<String, Object>();
		ChartBean chartBean = activityBean.getChartBean();

		String chartType = chartBean.getChartType();
		int[] flags = chartBean.getBarLineFlag();
		String[] chartDesc = chartBean.getChartDesc();
		String xDesc = chartBean.getxDesc();// X轴标题
		String yDesc = chartBean.getyDesc();// Y轴标题

		String chartTitle = chartBean.getChartTitle();// 图表标题
		double[] minValue = chartBean.getMinValue();//坐标系中最小值
		double[] maxValue = chartBean.getMaxValue();//坐标系中最大值
		
		String[] isShowDate = chartBean.getIs_show_data();//在图形中显示对应的数据		
		boolean xIsDate = chartBean.isxIsDate();//X轴是否为时间
		int[] color = chartBean.getChartColor();
		
		String sNumSuffix = chartBean.getsNumberSuffix();//数字单位
		
		List<CoordinateBean[]> coordinateBeans = chartBean.getChartData();//图表数据
		int chartSeries = coordinateBeans.size();

		
		
		String[] xLegen = ChartBean.getXLable(coordinateBeans);// X轴的值
		// For date axes each label keeps only its last two characters, so "abcd" becomes "cd". The
		// loop stops at the first label of two characters or fewer and leaves the labels after it
		// untouched.
		if(chartBean.isxIsDate()){
			for(int i = 1; i <= xLegen.length; i++){
				if(xLegen[i - 1].length() > 2 ){
					String date = xLegen[i - 1];
					xLegen[i - 1] = date.substring(date.length() - 2, date.length());
				}else{
					break;
				}
			}
		}
		List<double[]> yValue = ChartBean.getYValue(coordinateBeans);// 坐标内对应的值

		int degree = 1;//倾斜度
		int cXLegen = xLegen.length;
		// Runs after the date trimming, so only labels still longer than three characters trigger
		// the -45 degree label rotation added below.
		for (int i = 0; i < cXLegen; i++) {//当X轴有一个项目长度大于3时整个X轴就旋转45度
			if (xLegen[i].length() > 3) {
				degree = 2;
				break;
			}
		}

		Map<String, Object> chartinfo = new HashMap<String, Object>();
		
		// An unrecognised type code leaves chartinfo empty, and that empty map is still stored
		// under highchart_chart.
		if (chartType.equals(CHART_TYPE_PIE)) {
			chartinfo.put("type", 6);
		} else if (chartType.equals(CHART_TYPE_LINE1) || chartType.equals(CHART_TYPE_LINE2)||chartType.equals(CHART_TYPE_LINE3)) {
			chartinfo.put("type", 0);
		} else if (chartType.equals(CHART_TYPE_BAR)) {
			chartinfo.put("type", 2);
		} else if (chartType.equals(CHART_TYPE_STACKEDBAR)) {
			chartinfo.put("type", 3);
		}else if (chartType.equals(CHART_TYPE_BARLINE)) {
			chartinfo.put("type", 12);
			// Per-series types: flags {0, 1, 2} become chartTypes {2, 0, 6}. Null or empty flags
			// add no chartTypes key.
			if(flags!=null&&flags.length>0){
				// 每个项目的图形类型：标记0为柱状，2为第二种柱状，其余为折线
				int[] typeary=new int[flags.length];
				for(int i=0;i<flags.length;i++){
					if(flags[i]==0){
						typeary[i]=2;
					}else if(flags[i]==2){
						typeary[i]=6;
					}else{
						typeary[i]=0;
					}
				}
				chartinfo.put("chartTypes", typeary);
			}
		}
		chartMap.put("highchart_chart", chartinfo);

		Map<String, Object> titleMap = new HashMap<String, Object>();
		titleMap.put("text", chartTitle);
		chartMap.put("title", titleMap);
		// A colour index of 0 anywhere discards the whole list, so one unset entry switches every
		// series to the default palette.
		if(color!=null&&color.length>0){
			//对颜色进行校验，当里面有一个0时，表示值非正常值，就全部颜色作默认处理
			for(int i=0,cLength=color.length;i<cLength;i++){
				if(color[i]==0){
					color=null;
					break;
				}
			}
		}
		String[] chartCols=null;
		if(color==null||color.length==0){
			// The default palette size follows the series count. getDefaultColor returns null for
			// counts outside 1 to 8, and that null is stored as is.
			chartCols=getDefaultColor(yValue.size());
		}else{
			chartCols=new String[color.length];
			for(int i=0;i<color.length;i++){
				// Each configured index maps to one fixed colour, and the array length follows
				// chartColor rather than the series count.
				chartCols[i]=getSpecialColor(color[i]);
			}
		}
		chartMap.put("colors", chartCols);

		Map<String, Object> tipMap = new HashMap<String, Object>();
		tipMap.put("valueSuffix", sNumSuffix);
		chartMap.put("tooltip", tipMap);

		List<Map> xAxisItemList = new ArrayList<Map>();//X轴数据
		Map itemMap = new HashMap();
		Map xTitleMap = new HashMap();
		xTitleMap.put("text", xDesc);
		itemMap.put("title", xTitleMap);

		List<String> categorieslist = new ArrayList<String>();
		for (String tmp : xLegen) {
			categorieslist.add(tmp);
		}

		itemMap.put("categories", categorieslist);
		if (degree == 2) {
			Map labMap = new HashMap();
			labMap.put("rotation", -45);
			itemMap.put("labels", labMap);
		}
		xAxisItemList.add(itemMap);
		chartMap.put("xAxis", xAxisItemList);

		List<Map> yAxisItemList = new ArrayList<Map>();
		if (activityBean.isOnlyProvinceData()) {
			// The i < 2 bound caps this layout at two axes even when there are more series. Axis 0
			// carries yDesc on the left, and axis 1 has an empty title on the opposite side.
			for (int i = 0;i<2&& i < yValue.size(); i++) {
				Map itemMap1 = new HashMap();
				if (i == 0) {
					Map yTitleMap = new HashMap();
					yTitleMap.put("text", yDesc);
					itemMap1.put("title", yTitleMap);
				} else {
					Map yTitleMap = new HashMap();
					yTitleMap.put("text", "");
					itemMap1.put("title", yTitleMap);
				}
				if (i != 0) {
					itemMap1.put("opposite", true);
				}

				// Stacked bars never get max or min keys.
				if (!chartType.equals(CHART_TYPE_STACKEDBAR)) {
					int axisInx=0;
					if(i!=0)
						axisInx=1;
					// Axis 0 is bounded by the max and min entries whose flag is 0, and axis 1 by
					// the entries flagged 1.
					double yMax = getYMax(maxValue,true,flags,axisInx);
					double yMin = getYMin(minValue,true,flags,axisInx);

					if (yMax != SYS_NULL_VALUES) {
						itemMap1.put("max", yMax);
					}

					if (yMin != SYS_NULL_VALUES) {
						itemMap1.put("min", yMin);
					}

				}

				yAxisItemList.add(itemMap1);
			}

		} else {
			Map itemMap1 = new HashMap();
			Map yTitleMap = new HashMap();
			yTitleMap.put("text", yDesc);
			itemMap1.put("title", yTitleMap);

			if (!chartType.equals(CHART_TYPE_STACKEDBAR)) {
				// In the single-axis case the bounds are the largest of all maxValue entries and
				// the smallest of all minValue entries, and flags are ignored.
				double yMax = getYMax(maxValue, false,flags, 0);
				double yMin = getYMin(minValue, false,flags, 0);
				if (yMax != SYS_NULL_VALUES) {
					itemMap1.put("max", yMax);
				}
				if (yMin != SYS_NULL_VALUES) {
					itemMap1.put("min", yMin);
				}
			}
			yAxisItemList.add(itemMap1);
		}

		chartMap.put("yAxis", yAxisItemList);// Y轴的数据封装形式

		List<Map> seriesList = new ArrayList<Map>();
		for (int i = 0; i < yValue.size(); i++) {
			Map itemMap1 = new HashMap();

			List<Object> datas = new ArrayList<Object>();
			double[] ds = yValue.get(i);
			for (double tmp : ds) {
				datas.add(tmp);
			}
			itemMap1.put("data", datas);

			itemMap1.put("name", chartDesc[i]);
			// 标记为1的项目放到第二个Y轴
			if(activityBean.isOnlyProvinceData()&&flags!=null&&flags[i]==1&&flags.length>1){
				// Only in the two-axis layout, and only when more than one flag exists, are series
				// flagged 1 bound to the second axis. All other series use the default first axis.
				itemMap1.put("yAxis", 1);
			}
			Map<String, Object> lableMap = new HashMap<String, Object>();
			// Data labels are shown only for the exact string "1"; any other value hides them.
			if (isShowDate[i].equals("1")) {
				lableMap.put("enabled", true);
			} else {
				lableMap.put("enabled", false);
			}

			itemMap1.put("dataLabels", lableMap);

			seriesList.add(itemMap1);
		}
		chartMap.put("series", seriesList);
		return chartMap;
	}
	/** 
	* @过程摘要 获取最大值 
	* @param yMax 所有的最大值 
	* @param isMult 是否需要区分
	* @param flags每个项目属于哪一个分间
	* @param inx 哪一个坐标系
	* @return 所有最大值中的最大值
	*/
	private static double getYMax(double[] yMax,boolean isMult,int[] flags,int inx){
		// Example with yMax {10, 50, 30}: when not split, the result is 50. When split with flags
		// {0, 1, 0}, axis 0 gives 30 and axis 1 gives 50. If isMult is true but flags is null, the
		// first entry is returned unchanged.
		double cur;
		if (yMax != null && yMax.length > 0) {
			int length=yMax.length;
			cur = yMax[0];
			if(!isMult){
				for (int i = 1; i < length; i++) {
					if (cur < yMax[i]) {
						cur = yMax[i];
					}
				}
			}else if(flags!=null){
				boolean first=true;
				// no series on this axis: no bound
				cur=SYS_NULL_VALUES;
				for (int i = 0; i < length; i++) {
					if(flags[i]==inx){
						if (first) {
							first=false;
							cur = yMax[i];
						} else {
							if (cur < yMax[i]) {
								cur = yMax[i];
							}
						}
					}
				}
			}
		}else{
			cur=SYS_NULL_VALUES;
		}
		return cur;
	}
	/** 
	* @过程摘要 获取最小值 
	* @param yMin 所有的最小值 
	* @param isMult 是否需要区分
	* @param flags每个项目属于哪一个分间
	* @param inx 哪一个坐标系
	* @return 所有最小值中的最小值
	*/
	private static double getYMin(double[] yMin,boolean isMult,int[] flags,int inx){
		// Mirrors getYMax but keeps the smallest value: minValue {5, 2, 8} with flags {1, 0, 1}
		// gives 2 for axis 0 and 5 for axis 1.
		double cur;
		if (yMin != null && yMin.length > 0) {
			int length=yMin.length;
			cur = yMin[0];
			if(!isMult){
				for (int i = 1; i < length; i++) {
					if (cur > yMin[i]) {
						cur = yMin[i];
					}
				}
			}else if(flags!=null){
				boolean first=true;
				// no series on this axis: no bound
				cur=SYS_NULL_VALUES;
				for (int i = 0; i <length; i++) {
					if(flags[i]==inx){
						if (first) {
							first=false;
							cur = yMin[i];
						} else {
							if (cur > yMin[i]) {
								cur = yMin[i];
							}
						}
					}
				}
			}
		}else{
			cur=SYS_NULL_VALUES;
		}
		return cur;
	}
	public static String[] getDefaultColor(int size){
		// Each palette extends the previous one by one colour, so a series keeps its colour as the
		// count grows. A size of 0 or above 8 falls through the switch and returns null.
		String[] color = null;
		switch (size) {
		case 1:
			color=new String[] { "#4876ff" };
			break;
		case 2:
			color=new String[] { "#4876ff", "#CD0000" };
			break;
		case 3:
			color=new String[] { "#4876ff", "#CD0000", "#ffb90f" };
			break;
		case 4:
			color=new String[] { "#4876ff", "#CD0000", "#ffb90f", "#6b8e23" };
			break;
		case 5:
			color=new String[] { "#4876ff", "#CD0000", "#ffb90f", "#6b8e23", "#9932cc" };
			break;
		case 6:
			color=new String[] { "#4876ff", "#CD0000", "#ffb90f", "#6b8e23", "#9932cc", "#8b5a00" };
			break;
		case 7:
			color=new String[] { "#4876ff", "#CD0000", "#ffb90f", "#6b8e23", "#9932cc", "#8b5a00", "#778899" };
			break;
		case 8:
			color=new String[] { "#4876ff", "#CD0000", "#ffb90f", "#6b8e23", "#9932cc", "#8b5a00", "#778899",
					"#9acd32" };
			break;
		}
		return color;
	}
	/** 
	* @过程摘要 根据颜色索引，获取对应的颜色 
	* @return 
	*/
	public static String getSpecialColor(int Inx){
		// Black is the fallback for any index without a case, including 0 and negative values.
		String ret="#000000";
		switch (Inx) {
		case 1:
			ret="#ff7f00";
			break;
		case 2:
			ret="#4876ff";
			break;
		case 3:
			ret="#ffaec9";
			break;
		case 4:
			ret="#99d9ea";
			break;
		case 5:
			ret="#fff200";
			break;
		case 6:
			ret="#6b8e23";
			break;
		case 7:
			ret="#cd0000";
			break;
		case 8:
			ret="#a349a4";
			break;
		case 9:
			ret="#daa520";
			break;
		case 10:
			ret="#a0522d";
			break;
		case 11:
			ret="#9acd32";
			break;
		case 12:
			ret="#ffb90f";
			break;
		case 13:
			ret="#c8bfe7";
			break;
		case 14:
			ret="#7092be";
			break;
		}
		return ret;
	}
}
