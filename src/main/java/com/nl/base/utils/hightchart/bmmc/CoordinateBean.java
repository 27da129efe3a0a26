/*
 * Serializable pair of an x label and a numeric y value. A new point has a null label and a y of
 * 0.0.
 */
package com.nl.base.utils.hightchart.bmmc;

import java.io.Serializable;

/**
 * One chart point: the x label and the y value.
 */
public class CoordinateBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String xValue;
	private double yValue;

	public String getxValue() {
		return xValue;
	}

	public void setxValue(String xValue) {
		this.xValue = xValue;
	}

	public double getyValue() {
		return yValue;
	}

	public void setyValue(double yValue) {
		this.yValue = yValue;
	}
}
