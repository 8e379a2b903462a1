/*
 * Describes one filter: a request parameter key, a target column, a comparison sign and a value
 * type in clazz. It renders this as URL text, as a SQL fragment with a placeholder, or as a SQL
 * fragment with the value written inline. The fragment methods read value from the stored request
 * again on each call and set daoKey. getConditionSign adds like wildcards to value as a side
 * effect, so after a like fragment value is no longer the raw input. setRequest must come before
 * initValue or either fragment method.
 */
package com.elvono.web.platform.pages;

import com.elvono.web.platform.sys.PlatformTools;

import javax.servlet.http.HttpServletRequest;

public class Page2Parameter{
	private String key;
	private Class<?> clazz;
	private String value;
	private String column;
	private String daoKey;
	/**
	 * 0 means no SQL is produced, because both fragment methods return "" for any sign below
	 * EQUAL.
	 */
	private int sign = 0;
	private HttpServletRequest request;
	private String urlCondition;
	
	public static final int EQUAL = 1;	//	=
	public static final int GREATER = 2;	//	>
	public static final int LESS = 3;	//	<
	//	like '%value'
	public static final int LIKE_LEFT = 4;
	//	like 'value%'
	public static final int LIKE_RIGHT = 5;
	//	like '%value%'
	public static final int LIKE_ALL = 6;
	public static final int GREATER_EQUAL = 7;	//	>=
	public static final int LESS_EQUAL = 8;	//	<=
	
	public Page2Parameter initValue(){
		this.value = request.getParameter(key);
		// Also copies the value into a request attribute of the same name.
		request.setAttribute(key, this.value);
		return this;
	}
	
	public String getUrlCondition() {
		// Cached from the value present at the first call.
		if (urlCondition == null) {
			if (!PlatformTools.isNull(key) && !PlatformTools.isNull(value)) {
				urlCondition = key + "=" + value;
			} else {
				urlCondition = "";
			}
		}
		return urlCondition;
	}
	
	public String getComplexPreparedSqlCondition(){
		if (sign < Page2Parameter.EQUAL) {
			return "";
		}
		
		// Reading the value again drops wildcards added by an earlier getConditionSign call, so
		// they do not pile up.
		this.value = request.getParameter(key);
		
		if (PlatformTools.isNull(this.value)) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(" ").append(this.column).append(" ");
		sb.append(getConditionSign());
		// The placeholder comes from the column, e.g. column "name" gives "#name#", which
		// getValuesMap pairs with value.
		daoKey = "#" + this.column + "#";
		sb.append(" ").append(daoKey).append(" ");
		return sb.toString();
	}
	
	public String getSqlCondition(){
		if (sign < Page2Parameter.EQUAL) {
			return "";
		}
		
		this.value = request.getParameter(key);
		
		if (PlatformTools.isNull(this.value)) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(" ").append(this.column).append(" ");
		sb.append(getConditionSign());
		daoKey = this.column;
		// only real numbers go in unquoted; everything else is an escaped string literal
		if (PlatformTools.isNumber(clazz) && PlatformTools.isNumber(value)) {
			sb.append(" ").append(value).append(" ");
		} else {
			// Single quotes are doubled, so O'Brien is written as 'O''Brien'.
			sb.append(" '").append(value.replace("'", "''")).append("' ");
		}
		return sb.toString();
	}

	public String getConditionSign() {
		switch (sign) {
		case GREATER:
			return ">";
		case LESS:
			return "<";
		case GREATER_EQUAL:
			return ">=";
		case LESS_EQUAL:
			return "<=";
		case LIKE_LEFT:
			// Changing value here is how like patterns reach the fragment or the values map; for
			// example LIKE_RIGHT turns "ab" into "ab%".
			value = "%" + value;
			return " like ";
		case LIKE_RIGHT:
			value = value + "%";
			return " like ";
		case LIKE_ALL:
			value = "%" + value + "%";
			return " like ";
		case EQUAL:
			return "=";
		}
		// Any sign number not listed here falls back to "=".
		return "=";
	}
	
	public String getKey() {
		return key;
	}

	public Page2Parameter setKey(String key) {
		this.key = key;
		return this;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public Page2Parameter setClazz(Class<?> clazz) {
		this.clazz = clazz;
		return this;
	}

	public String getValue() {
		return value;
	}

	public Page2Parameter setValue(String value) {
		this.value = value;
		return this;
	}

	public String getColumn() {
		return column;
	}

	public Page2Parameter setColumn(String column) {
		this.column = column;
		return this;
	}

	public int getSign() {
		return sign;
	}

	public Page2Parameter setSign(int sign) {
		this.sign = sign;
		return this;
	}
	
	public Page2Parameter setRequest(HttpServletRequest request) {
		this.request = request;
		return this;
	}

	public String getDaoKey() {
		return daoKey;
	}
	
	@Override
	public String toString(){
		return key;
	}
}
