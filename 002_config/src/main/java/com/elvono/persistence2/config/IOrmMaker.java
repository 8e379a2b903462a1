/*
 * Builds SQL for an action from an object and parameter values; TYPES and VALUES are shared string
 * constants.
 */
package com.elvono.persistence2.config;

import com.elvono.persistence2.config.bean.Action;

import java.util.Map;

public interface IOrmMaker {
	String TYPES = "1_types";
	
	String VALUES = "2_values";
	String makeSQL(Object oc, Map<String,Object> pValues, Action action, boolean isPrepared) throws Exception;
}
