/*
 * Collects Page2Parameter filters and turns them into a URL query string, a where clause and a map
 * of values for a data-access call. Filters are added with add. Then createPreparedSqlCondition or
 * createSqlCondition, whichever matches isPrepared, stores the clause in daoConditionValue.
 * getValuesMap puts each filter's daoKey and value, plus daoConditionKey mapped to the clause,
 * into one map. The filters set daoKey and value only while their fragments are built, so
 * getValuesMap gives full results only after a create call.
 */
package com.elvono.web.platform.pages;

import com.elvono.web.platform.sys.PlatformTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Page2Condtion {
	
	/** If prepared = true, then query use prepared select sql.*/
	protected boolean isPrepared;
	protected String daoConditionKey;
	protected String daoConditionValue;
	
	protected List<Page2Parameter> list = new ArrayList<Page2Parameter>();
	protected Map<String, Object> valuesMap;
	protected String urlCondition;
	
	public Page2Condtion add(Page2Parameter pp) {
		if (pp != null) {
			this.list.add(pp);
		}
		return this;
	}
	
	public String getUrlCondition() {
		// Computed once and cached; filters added after the first call are not included.
		if (urlCondition == null) {
			StringBuilder sb = new StringBuilder();
			String s = null;
			int index = 1;
			for (Page2Parameter pp : list) {
				s = pp.getUrlCondition();
				if (!PlatformTools.isNull(s)) {
					sb.append(s);
					// The "&" depends on list position, not on whether a later filter has URL
					// text.
					if (index < list.size()) {
						sb.append("&");
					}
				}
				index ++;
			}
			urlCondition = sb.toString();
		}
		return urlCondition;
	}

	public Map<String, Object> getValuesMap() {
		// Built fresh on each call. When no filter has URL text, the map comes back empty and has
		// no daoConditionKey entry.
		valuesMap = new HashMap<String, Object>();
		if (PlatformTools.isNull(getUrlCondition())) {
			return valuesMap;
		}
		for (Page2Parameter pp : list) {
			valuesMap.put(pp.getDaoKey(), pp.getValue());
		}
		valuesMap.put(daoConditionKey, daoConditionValue);
		return valuesMap;
	}
	
	public String getDaoConditionKey() {
		return daoConditionKey;
	}

	public Page2Condtion setDaoConditionKey(String daoConditionKey) {
		this.daoConditionKey = daoConditionKey;
		return this;
	}

	public String getDaoConditionValue() {
		return daoConditionValue;
	}

	public Page2Condtion setDaoConditionValue(String daoConditionValue) {
		this.daoConditionValue = daoConditionValue;
		return this;
	}

	public List<Page2Parameter> getList() {
		return list;
	}

	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}

	/**
	 * 构造条件.
	 * */
	public Page2Condtion createPreparedSqlCondition() {
		// When no filter has both key and value, or the mode does not match, daoConditionValue is
		// left as it was.
		if (!PlatformTools.isNull(getUrlCondition()) && isPrepared) {
			StringBuilder sb = new StringBuilder();
			sb.append(" where ");
			String s = null;
			for (Page2Parameter pp : list) {
				s = pp.getComplexPreparedSqlCondition();
				if (!PlatformTools.isNull(s)) {
					// " and " goes in only once text follows " where "; two filters give " where
					// a = #a#  and  b > #b# ".
					sb.append(sb.length() > " where ".length() ? " and " : "").append(s);
				}
			}
			this.daoConditionValue = sb.toString();
		}
		return this;
	}
	
	public Page2Condtion createSqlCondition() {
		if (!PlatformTools.isNull(getUrlCondition()) && !isPrepared) {
			StringBuilder sb = new StringBuilder();
			sb.append(" where ");
			String s = null;
			for (Page2Parameter pp : list) {
				s = pp.getSqlCondition();
				if (!PlatformTools.isNull(s)) {
					sb.append(sb.length() > " where ".length() ? " and " : "").append(s);
				}
			}
			this.daoConditionValue = sb.toString();
		}
		return this;
	}
	
}
