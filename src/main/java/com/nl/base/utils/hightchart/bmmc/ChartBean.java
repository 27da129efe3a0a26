/*
 * Serializable holder of a chart's configuration and data, read by
 * BmmcChartHelper.formatChartInfo. Series are stored as a list of CoordinateBean arrays. The
 * parallel arrays chartDesc, chartColor, maxValue, minValue, barLineFlag and is_show_data are
 * indexed per series. Two static helpers split the series into one shared label array and one
 * value array per series.
 */
package com.nl.base.utils.hightchart.bmmc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChartBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Compared by exact string against the CHART_TYPE_ constants. The empty default matches none
	 * of them, so formatChartInfo then emits an empty chart-type map.
	 */
	private String chartType = "";//图的类型，具体值在 BmmcChartHelper 里定义
	private String chartTitle = "";//图的标题

	private String unti = "";
	private String sUnit = "";//渠道营销活动指标项值的单位
	private String numberSuffix = "";
	/**
	 * Defaults to "%" and is passed to the tooltip as its valueSuffix.
	 */
	private String sNumberSuffix = "%";//渠道营销活动指标项值的后缀

	private String xDesc = "";// X轴标题
	private String yDesc = "";// Y轴标题
	private boolean xIsDate = false;//X轴是否为时间
	private String pageNo;//当前页面
	private String[] chartDesc = null;//项目的标题（除X之外说有的标题）项目标题所在的位置
	private int[] chartColor = null;//项目的颜色
	private double[] maxValue = null;//所有值中最大的
	private double[] minValue = null;//所有值中最小的
	/**
	 * In bar-line charts, 0 maps to type 2, 2 maps to type 6, and any other value maps to type 0.
	 * In the two-axis layout, 0 and 1 also pick which axis bound that series' max and min entries
	 * feed.
	 */
	private int[] barLineFlag = null;//分析柱状折线图中的是柱状还是折线
	/**
	 * Each array is one series of points, and getXLable and getYValue both read it.
	 */
	private List<CoordinateBean[]> chartData;
	private String[] is_show_data;//是否显示数据在坐标中的某点

	public String getSUnit() {
		return sUnit;
	}

	public void setSUnit(String unit) {
		sUnit = unit;
	}

	public String getSNumberSuffix() {
		return sNumberSuffix;
	}

	public void setSNumberSuffix(String numberSuffix) {
		sNumberSuffix = numberSuffix;
	}

	/**
	 * These accessors and getxDesc/setxDesc read and write the same field, as do the paired
	 * spellings for sUnit, sNumberSuffix and xIsDate.
	 */
	public String getXDesc() {
		return xDesc;
	}

	public void setXDesc(String desc) {
		xDesc = desc;
	}

	public String getYDesc() {
		return yDesc;
	}

	public void setYDesc(String desc) {
		yDesc = desc;
	}

	public boolean isXIsDate() {
		return xIsDate;
	}

	public void setXIsDate(boolean isDate) {
		xIsDate = isDate;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String[] getIs_show_data() {
		return is_show_data;
	}

	public void setIs_show_data(String[] is_show_data) {
		this.is_show_data = is_show_data;
	}

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public String getxDesc() {
		return xDesc;
	}

	public void setxDesc(String xDesc) {
		this.xDesc = xDesc;
	}

	public String getyDesc() {
		return yDesc;
	}

	public void setyDesc(String yDesc) {
		this.yDesc = yDesc;
	}

	public String[] getChartDesc() {
		return chartDesc;
	}

	public void setChartDesc(String[] chartDesc) {
		this.chartDesc = chartDesc;
	}

	public List<CoordinateBean[]> getChartData() {
		return chartData;
	}

	public void setChartData(List<CoordinateBean[]> chartData) {
		this.chartData = chartData;
	}

	public String getUnti() {
		return unti;
	}

	public void setUnti(String unti) {
		this.unti = unti;
	}

	public String getsUnit() {
		return sUnit;
	}

	public void setsUnit(String sUnit) {
		this.sUnit = sUnit;
	}

	public String getNumberSuffix() {
		return numberSuffix;
	}

	public void setNumberSuffix(String numberSuffix) {
		this.numberSuffix = numberSuffix;
	}

	public String getsNumberSuffix() {
		return sNumberSuffix;
	}

	public void setsNumberSuffix(String sNumberSuffix) {
		this.sNumberSuffix = sNumberSuffix;
	}

	public boolean isxIsDate() {
		return xIsDate;
	}

	public void setxIsDate(boolean xIsDate) {
		this.xIsDate = xIsDate;
	}

	public double[] getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double[] maxValue) {
		this.maxValue = maxValue;
	}

	public double[] getMinValue() {
		return minValue;
	}

	public void setMinValue(double[] minValue) {
		this.minValue = minValue;
	}

	public int[] getBarLineFlag() {
		return barLineFlag;
	}

	public void setBarLineFlag(int[] barLineFlag) {
		this.barLineFlag = barLineFlag;
	}

	/**
	 * @param chartData
	 * @function 功能说明： X轴的标签，取项目最多的一组数据；
	 * @return ：String[]：X轴的标签；
	 */
	public static String[] getXLable(List<CoordinateBean[]> chartData) {
		// Labels come from a single series: the first one with the most points, since a later
		// series of equal length does not replace it. For example, series lengths 3, 5, 5 take
		// labels from the second series. Null or empty input gives an empty array.
		String[] xLable = new String[0];
		if (chartData != null && chartData.size() > 0) {
			for (int i = 0; i < chartData.size(); i++) {
				CoordinateBean[] beanArray = chartData.get(i);
				if (xLable.length < beanArray.length) {
					xLable = new String[beanArray.length];
					for (int j = 0; j < beanArray.length; j++) {
						xLable[j] = beanArray[j].getxValue();
					}
				}
			}
		}
		return xLable;
	}

	/**
	 * @param chartData
	 * @function 功能说明： Y轴中对应的值；
	 * @return ：List<double[]>：每组数据的Y轴值；
	 */
	public static List<double[]> getYValue(List<CoordinateBean[]> chartData) {
		// Returns one double array per series in list order, each as long as its own series, so
		// series of different lengths keep different lengths. Null or empty input gives an empty
		// list.
		List dataList = new ArrayList();
		if (chartData != null && chartData.size() > 0) {
			for (int i = 0; i < chartData.size(); i++) {
				CoordinateBean[] beanArray = chartData.get(i);
				double[] yValue = new double[beanArray.length];
				for (int j = 0; j < beanArray.length; j++) {
					yValue[j] = beanArray[j].getyValue();
				}
				dataList.add(yValue);
			}
		}
		return dataList;
	}

	public int[] getChartColor() {
		return chartColor;
	}

	public void setChartColor(int[] chartColor) {
		this.chartColor = chartColor;
	}

}
