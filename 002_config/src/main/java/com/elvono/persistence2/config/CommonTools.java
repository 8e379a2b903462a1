/*
 * Static checks used when validating configured values: string length bounds, numeric ranges for
 * parsed numbers, regular-expression matches and null-or-empty tests, plus SQL text quoting. Every
 * numeric range check first rejects null or empty input and any text that is not only ASCII
 * digits, so negative and decimal numbers always fail.
 */
package com.elvono.persistence2.config;

public class CommonTools {
	
	public static final boolean checkLength(String str, int minLength,
			int maxLength) {
		if (isNull(str))
			return false;
		int length = str.length();
		// A minimum of 0 or below switches that bound off; the maximum is switched off for 0 or 1,
		// so checkLength("abcd", 2, 1) passes.
		if (minLength > 0 && length < minLength)
			return false;
		if (maxLength > 1 && length > maxLength)
			return false;
		return true;
	}
	
	public static final boolean checkDoubleValue(String str, Double minValue,
			Double maxValue) {
		if (isNull(str))
			return false;
		if(!isNumber(str))
			return false;
		double value = Double.valueOf(str);
		// A bound counts as crossed only by 0.01 or more: with maxValue 9.995, "10" differs by
		// 0.005 and still passes.
		if (maxValue != null&&(!(maxValue - value > 0.0) && !(Math
				.abs(maxValue - value) < 1e-2)))
			return false;
		if (minValue != null&&(!(value - minValue > 0.0) && !(Math
				.abs(value - minValue) < 1e-2)))
			return false;
		return true;
	}
	public static final boolean checkFloatValue(String str, Float minValue,
			Float maxValue) {
		if (isNull(str))
			return false;
		if(!isNumber(str))
			return false;
		float value = Float.valueOf(str);
		if (maxValue != null&&(!(maxValue - value > 0.0f) && !(Math
				.abs(maxValue - value) < 1e-2)))
			return false;
		if (minValue != null&&(!(value - minValue > 0.0f) && !(Math
				.abs(value - minValue) < 1e-2)))
			return false;
		return true;
	}
	
	public static final boolean checkLongValue(String str, Long minValue,
			Long maxValue) {
		if (isNull(str))
			return false;
		if(!isNumber(str))
			return false;
		long value;
		try {
			// Digits alone can still overflow; "99999999999999999999" passes isNumber but makes
			// Long.valueOf throw, which is reported as false.
			value = Long.valueOf(str);
		} catch (NumberFormatException e) {
			return false;
		}
		if (maxValue != null&&value>maxValue)
			return false;
		if (minValue != null&&value<minValue)
			return false;
		return true;
	}
	
	public static final boolean checkIntegerValue(String str, Integer minValue,
			Integer maxValue) {
		if (isNull(str))
			return false;
		if(!isNumber(str))
			return false;
		int value;
		try {
			value = Integer.valueOf(str);
		} catch (NumberFormatException e) {
			return false;
		}
		if (maxValue != null&&value>maxValue)
			return false;
		if (minValue != null&&value<minValue)
			return false;
		return true;
	}
	
	public static final boolean checkShortValue(String str, Short minValue,
			Short maxValue) {
		if (isNull(str))
			return false;
		if(!isNumber(str))
			return false;
		short value;
		try {
			value = Short.valueOf(str);
		} catch (NumberFormatException e) {
			return false;
		}
		if (maxValue != null&&value>maxValue)
			return false;
		if (minValue != null&&value<minValue)
			return false;
		return true;
	}
	
	public static final boolean matchValueRule(String str, String rule){
		if (isNull(str)||isNull(rule))
			return false;
		return str.matches(rule);
	}	
	
	public static final boolean isNull(Object obj){
		if(obj==null)
			return true;
		// Only null and the empty String count; " " and empty collections are not null here.
		if(obj.getClass()==String.class&&"".equals(obj.toString()))
			return true;
		return false;
	}
	
	/**
	 * The text as a quoted SQL string, its backslashes and single quotes escaped.
	 */
	public static final String toSqlText(String text){
		return "'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
	}

	public static final boolean isNumber(String obj){
		if(obj==null)
			return false;
		// matches needs the whole string to be digits, so "200o" and "" give false.
		if(obj.matches("\\d+"))
			return true;
		return false;
	}
	
	public static final boolean isIntegerNumber(Object obj){
		if(obj==null)
			return false;
		if(obj.getClass()!=Integer.class&&obj.getClass()!=int.class)
			return false;
		return true;
	}
	
	/**
	 * Prints sample results of isNumber and of number conversions to standard output.
	 */
	public static void main(String[] args){
		System.out.println(isNumber("200"));
		System.out.println(isNumber("200o"));
		Integer i = new Integer(500);
		System.out.println(Double.valueOf(i.toString()));
		int j = 10;
		System.out.println(Integer.valueOf(j));
	}
}
