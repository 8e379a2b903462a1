/*
 * Builds one piece of a SQL where clause from a single request parameter, with a "#name#"
 * placeholder in place of the value, then adds it to a caller's where builder and value maps. A
 * make*Condition call comes first: it reads the parameter named paramKey and sets condition and
 * clears empty only when the key, the request and the value are all present. The makePreparedSQL*
 * methods then do nothing while empty is set. Several Condition objects can feed one shared
 * StringBuilder and pair of maps.
 */
package com.elvono.web.platform.pages;

import com.elvono.web.platform.sys.PlatformTools;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 某个条件.
 */
public class Condition {
	/**
	 * Name of the request parameter and of the placeholder; also the column name, except in
	 * makeSelfDefinedCondition where conditionKey is used.
	 */
	private String paramKey;
	private String paramValue;
	
	private String condition;
	/**
	 * Each make*Condition call sets this back to true first, so a missing value on a later call
	 * cannot leave an older condition active.
	 */
	private boolean empty = true;
	
	public Condition makeCommonCondition(HttpServletRequest request){
		empty = true;
		condition = null;
		if (PlatformTools.isNull(paramKey) || request == null) return this;
		paramValue = PlatformTools.getRequestParameter(request, paramKey);
		if (PlatformTools.isNull(paramValue)) return this;
		StringBuilder sb = new StringBuilder();
		// Example: paramKey "age" gives " age= #age# ".
		sb.append(" ").append(paramKey).append("= #").append(paramKey).append("# ");
		condition = sb.toString();
		empty = false;
		return this;
	}
	
	public Condition makeSelfDefinedCondition(HttpServletRequest request, String conditionKey, String tag){
		empty = true;
		condition = null;
		if (PlatformTools.isNull(paramKey) || request == null) return this;
		paramValue = request.getParameter(paramKey);
		if (PlatformTools.isNull(paramValue)) return this;
		StringBuilder sb = new StringBuilder();
		// Example: conditionKey "price", tag ">=" and paramKey "minPrice" give " price >=
		// #minPrice# ".
		sb.append(" ").append(conditionKey).append(" ").append(tag).append(" #").append(paramKey).append("# ");
		condition = sb.toString();
		empty = false;
		return this;
	}
	
	public Condition makeLikeCondition(HttpServletRequest request){
		empty = true;
		condition = null;
		if (PlatformTools.isNull(paramKey) || request == null) return this;
		paramValue = request.getParameter(paramKey);
		if (PlatformTools.isNull(paramValue)) return this;
		StringBuilder sb = new StringBuilder();
		// The % wildcards are not written here; makePreparedSQLWithLike or
		// makePreparedSQLWithLeftLike add them to the bound value.
		sb.append(" ").append(paramKey).append(" like #").append(paramKey).append("# ");
		condition = sb.toString();
		empty = false;
		return this;
	}
	
	public Condition makePreparedSQL(StringBuilder where, Map<String, String> pagesParameter, Map<String,Object> preparedValues){
		if (!isEmpty()) {
			// pagesParameter gains one entry per added condition, so " and " goes in only when an
			// earlier condition already wrote to the same where builder.
			if (!pagesParameter.isEmpty()) where.append(" and ");
			where.append(getCondition(
					));
			pagesParameter.put(getParamKey(), getParamValue());
			// Numeric text is bound as Long when isLong holds, otherwise as Double; for example
			// "12" becomes 12L and "1.5" becomes 1.5, while any other text stays a String.
			if (PlatformTools.isNumber(getParamValue())) {
				if (PlatformTools.isLong(getParamValue()))
					preparedValues.put("#" + getParamKey() + "#", Long.valueOf(getParamValue()));
				else 
					preparedValues.put("#" + getParamKey() + "#", Double.valueOf(getParamValue()));
			}
			else {
				preparedValues.put("#" + getParamKey() + "#", getParamValue());
			}
		}
		return this;
	}
	
	public Condition makePreparedSQLWithLike(StringBuilder where, Map<String, String> pagesParameter, Map<String,Object> preparedValues){
		if (!isEmpty()) {
			if (!pagesParameter.isEmpty()) where.append(" and ");
			where.append(getCondition());
			pagesParameter.put(getParamKey(), getParamValue());
			// The typed text is kept as it is, numbers too.
			preparedValues.put("#" + getParamKey() + "#", "%" + getParamValue() + "%");
		}
		return this;
	}
	
	/**
	 * Only a leading % is added, so "ab" is bound as "%ab" and matches values that end with it.
	 */
	public Condition makePreparedSQLWithLeftLike(StringBuilder where, Map<String, String> pagesParameter, Map<String,Object> preparedValues){
		if (!isEmpty()) {
			if (!pagesParameter.isEmpty()) where.append(" and ");
			where.append(getCondition());
			pagesParameter.put(getParamKey(), getParamValue());
			// The typed text is kept as it is, numbers too.
			preparedValues.put("#" + getParamKey() + "#", "%" + getParamValue());
		}
		return this;
	}
	
	public String getParamKey() {
		return paramKey;
	}
	public Condition setParamKey(String paramKey) {
		this.paramKey = paramKey;
		return this;
	}
	public String getParamValue() {
		// Gives "" instead of null, so the maps never receive a null value from here.
		return paramValue == null ? "": paramValue;
	}
	public Condition setParamValue(String paramValue) {
		this.paramValue = paramValue;
		return this;
	}
	public String getCondition() {
		return condition == null ? "" : condition;
	}
	public Condition setCondition(String condition) {
		this.condition = condition;
		return this;
	}

	public boolean isEmpty() {
		return empty;
	}

	public Condition setEmpty(boolean empty) {
		this.empty = empty;
		return this;
	}
	
}
