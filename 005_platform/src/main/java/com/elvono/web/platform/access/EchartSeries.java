package com.elvono.web.platform.access;

/**
 * One series of a chart: its name and its data as a script array text such as [1,2,3].
 */
public class EchartSeries {
	private String name;
	private String data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
