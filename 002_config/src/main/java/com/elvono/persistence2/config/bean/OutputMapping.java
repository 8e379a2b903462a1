package com.elvono.persistence2.config.bean;

/**
 * One output mapping: the result column (source name) copied to the target property of the
 * given class.
 */
public class OutputMapping {
	private String sourceName;
	private String targetName;
	private String targetClass;

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetClass() {
		return targetClass;
	}

	public void setTargetClass(String targetClass) {
		this.targetClass = targetClass;
	}
}
