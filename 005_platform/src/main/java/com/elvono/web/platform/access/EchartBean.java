/*
 * Holds the texts and numbers of one chart as plain bean properties, with no logic of its own.
 * Most values are kept as ready-made strings; the series are a list of EchartSeries, each with its
 * own name and data text.
 */
package com.elvono.web.platform.access;

import java.util.List;

/**
 * The data of a chart: titles, axis, legend and series as the analyses build them.
 */
public class EchartBean {
	private String titleText;
	private String titleSubtext;
	private String xAxisData;
	private String yAxisFormatter;
	private String legendData;
	/**
	 * Stays null until setSeries is called. The setter keeps the caller's list itself, so later
	 * changes to that list show through this bean.
	 */
	private List<EchartSeries> series;
	private String seriesName;
	/**
	 * Stays 0 until it is set.
	 */
	private int maxValue;
	private String keys;
	private String keyValue;

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public String getTitleSubtext() {
		return titleSubtext;
	}

	public void setTitleSubtext(String titleSubtext) {
		this.titleSubtext = titleSubtext;
	}

	/**
	 * Under the JavaBeans naming rule, the lowercase x after "get" makes the property name
	 * xAxisData. A getter named getXAxisData would give the property name XAxisData instead.
	 */
	public String getxAxisData() {
		return xAxisData;
	}

	public void setxAxisData(String xAxisData) {
		this.xAxisData = xAxisData;
	}

	public String getyAxisFormatter() {
		return yAxisFormatter;
	}

	public void setyAxisFormatter(String yAxisFormatter) {
		this.yAxisFormatter = yAxisFormatter;
	}

	public String getLegendData() {
		return legendData;
	}

	public void setLegendData(String legendData) {
		this.legendData = legendData;
	}

	public List<EchartSeries> getSeries() {
		return series;
	}

	public void setSeries(List<EchartSeries> series) {
		this.series = series;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
}
