/*
 * Serializable carrier for one activity's display data: identifiers, a ChartBean, free text, table
 * rows, info lines and some flags. BmmcChartHelper.formatChartInfo reads its ChartBean and uses
 * onlyProvinceData to decide between one and two y axes.
 */
package com.nl.base.utils.hightchart.bmmc;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String actID = "";
	private String actTypeID = "";
	/**
	 * Starts null; formatChartInfo dereferences it directly, so it must be set before that call.
	 */
	private ChartBean chartBean = null;
	private String text = "";//大文本信息
	private int pageSize = 1;//默认都是只有一页 0:没有分页
	private boolean chartDataIsCreate = true;//默认都是要做租封装，如果前段已经返回信息，则提前设置为不做租封装
	//如果是多父从营销活动，除了二级地市，其他的全是省公司的数据
	private boolean onlyProvinceData = false;//是否只有二级地市
	/**
	 * Each element is one table row of cell strings; the field stays null until it is set.
	 */
	private ArrayList<String[]> tableList;
	private ArrayList<String> infoList;

	public ArrayList<String[]> getTableList() {
		return tableList;
	}

	public void setTableList(ArrayList<String[]> tableList) {
		this.tableList = tableList;
	}

	public String getActID() {
		return actID;
	}

	public void setActID(String actID) {
		this.actID = actID;
	}

	public String getActTypeID() {
		return actTypeID;
	}

	public void setActTypeID(String actTypeID) {
		this.actTypeID = actTypeID;
	}

	public ChartBean getChartBean() {
		return chartBean;
	}

	public void setChartBean(ChartBean chartBean) {
		this.chartBean = chartBean;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isChartDataIsCreate() {
		return chartDataIsCreate;
	}

	public void setChartDataIsCreate(boolean chartDataIsCreate) {
		this.chartDataIsCreate = chartDataIsCreate;
	}

	public boolean isOnlyProvinceData() {
		return onlyProvinceData;
	}

	public void setOnlyProvinceData(boolean onlyProvinceData) {
		this.onlyProvinceData = onlyProvinceData;
	}

	public ArrayList<String> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<String> infoList) {
		this.infoList = infoList;
	}
}
