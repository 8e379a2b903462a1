/*
 * Holds paging state for one request (page size, requested page, total row count and the fetched
 * page's data) and renders it as an HTML pager div. Callers set rows, page size, current page, url
 * and optional params, then call toHTML. Each link is url?PAGE=n plus the encoded condition that
 * setParams builds. The current page is clamped on read against a last page derived from rows and
 * pageSize, so rows should be set before page numbers are read. Link labels are locale strings
 * resolved through the request.
 */
package com.elvono.web.platform.pages;

import com.elvono.log.Logger;
import com.elvono.web.platform.ParameterEnum;
import com.elvono.web.platform.i18n.LocaleToolkit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class Pages <T> {

	private  Integer pageSize;//每页数量 
	private  Integer currentPage;//当前页 1 
	private  Integer rows;//总行数 
	private  T object;//对象
	private String url;
	private Map<String, String> params;
	private String condition;

	private HttpServletRequest request;
	/**
	 * Defaults are 0 rows, page 1 and 10 per page.
	 */
	public Pages(HttpServletRequest request) {
		super();
		this.request = request;
		this.rows = 0;
		this.currentPage = 1;
		this.pageSize = 10;
	}

	public void setList(T object) {
		this.object = object;
	}

	public T getList() {
		return object;
	}

	 
	public Integer getRows() {
		return rows;
	}

	 
	public void setRows(Integer rows) {
		if (rows==null) {
			rows = 0;
		}
		this.rows = rows;
	}

	 
	public Integer getPages() {
		// Ceiling division, so 25 rows at size 10 gives 3. Zero rows gives 0 here, while
		// getLastPage gives 1.
		return rows % pageSize == 0 ? rows / pageSize : rows / pageSize + 1;
	}

	 
	public Integer getPageSize() {
		return pageSize;
	}

	 
	public void setPageSize(Integer pageSize) {
		// A null or sub-1 size falls back to 10, which keeps the divisions in getPages and
		// getLastPage off zero.
		if (pageSize==null||pageSize<1) {
			pageSize = 10;
		}
		this.pageSize = pageSize;
	}

	 
	public Integer getCurrentPage() {
		// clamp the requested page to the range 1..last page
		return (currentPage <= 1 ? 1
				: ((currentPage >= getLastPage()) ? getLastPage() : currentPage));
	}

	 
	/**
	 * Stored raw and unclamped. It must not be null, because the getters unbox it in comparisons.
	 */
	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	 
	public Integer getFirstPage() {
		return 1;
	}

	 
	public Integer getPreviousPage() {
		return currentPage <= 1 ? 1 : currentPage - 1;
	}

	 
	public Integer getNextPage() {
		return currentPage >= getLastPage() ? getLastPage() : currentPage + 1;
	}

	 
	public Integer getLastPage() {
		int mod = rows % pageSize;
		int result = rows / pageSize;
		// For example, 0 rows gives 1, 20 rows gives 2, and 21 rows gives 3.
		return mod == 0 ? (result == 0 ? 1 : result) : result + 1;
	}

	 
	public int getStartNumber() {
		// Zero-based offset of the page's first row, for example page 3 at size 10 gives 20.
		return (getCurrentPage() - 1) * pageSize;
	}

	 
	public String getUrl() {
		return url;
	}

	 
	public void setUrl(String url) {
		this.url = url;
	}

	 
	public Map<String, String> getParams() {
		return params;
	}

	 
	public void setParams(Map<String, String> params) {
		this.params = params;
		// Builds "&k1=v1&k2=v2" with keys and values URL-encoded.
		StringBuilder sb = new StringBuilder();
		if(this.params != null){
			Set<Map.Entry<String, String>> ens = this.params.entrySet();
			for(Map.Entry<String, String> en : ens){
				sb.append("&");
				sb.append(encodeParam(en.getKey())).append("=").append(encodeParam(en.getValue()));
			}
		}
		condition = sb.toString();
		// Guarantees the leading & needed after "?PAGE=n", so a null or empty map yields "&".
		if (!condition.startsWith("&")) {
			condition = "&" + condition;
		}
		
	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null key or value into the text "null" before encoding.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public String toHTML() {
		if (condition == null)
			condition = "";
		int cPage = getCurrentPage();
		int lPage = getLastPage();
		
		// Shows up to four pages before the current one and two after. For current 7 of 20, the
		// window is 3..9, and then 19 and 20 are added. For 19 of 20, the window is 15..20.
		int minPage = cPage > 5 ? cPage - 4 : 1;
		int maxPage = lPage - cPage > 3 ? cPage + 2 : 
					  lPage - cPage < 1 ? cPage : lPage;
		StringBuilder sb = new StringBuilder();
		sb.append(
				"<div class=\"manu\">")
				.append(getPageUrl(0));
		for (int page = minPage; page <= maxPage; page++) {
			sb.append(getPageUrl(page));
		}
		// Far from the end, the last two pages are appended after the window.
		if(lPage - cPage > 3){
			sb.append(getPageUrl(lPage-1));
			sb.append(getPageUrl(lPage));
		}
		sb.append(getPageUrl(-1)).append("</div>");
		return sb.toString();
	}

	public String getCondition() {
		return condition;
	}

	private String getPageUrl(int page) {
		if (condition == null || "null".equals(condition)) {
			condition = "";
		}
		StringBuilder sb = new StringBuilder();
		if (page == 0) {
			// On the first page the previous control is a non-clickable span.
			if (getCurrentPage() == 1) {
				sb
						.append(
								"<span class=\"disabled\"> <  ")
						.append(
								LocaleToolkit.getLocaleString(request,"com.elvono.web.platform.Pages_info_1")).append(
								"</span>");
			} else {
				sb.append("<a href=\"").append(url).append("?").append(ParameterEnum.PAGE.toString()).append("=").append(
						getCurrentPage() - 1).append(getCondition()).append(
						"\"> <  ").append(LocaleToolkit.getLocaleString(request,"com.elvono.web.platform.Pages_info_1")).append(
						"</a>");
			}
		} else if (page < 0) {
			// intValue compares the numbers rather than two Integer objects.
			if (getCurrentPage().intValue() == getLastPage().intValue()) {
				sb
						.append(
								"<span class=\"disabled\">").append(LocaleToolkit.getLocaleString(request,"com.elvono.web.platform.Pages_info_2")).append(
								"  > </span>");
			} else {
				sb.append("<a href=\"").append(url).append("?").append(ParameterEnum.PAGE.toString()).append("=").append(
						getCurrentPage() + 1).append(getCondition()).append("\">").append(LocaleToolkit.getLocaleString(request,"com.elvono.web.platform.Pages_info_2")).append(
						"  > </a>");
			}
		} else {
			if (getCurrentPage() == page) {
				sb.append("<span class=\"current\">").append(page).append("</span>");
			} else {
				sb.append("<a href=\"").append(url).append("?").append(ParameterEnum.PAGE.toString()).append("=").append(
						page).append(getCondition()).append("\">").append(page).append(
						"</a>");
			}
		}
		Logger.getInstance().debug("Page = "+page+";  html :" + sb.toString(),null);
		return sb.toString();
	}

	public int getNumberOfRows() {
		if(null == this.getList()){
			return 0;
		}
		
		// Assumes the page data is a List, and any other type throws ClassCastException.
		List<?> l = (List<?>)this.getList();
		if(l.isEmpty()){
			return 0;
		}
		
		// Rows on this page, capped at the page size.
		if(l.size() < this.getPageSize()){
			return l.size();
		}
		
		return this.getPageSize();
	}

}
