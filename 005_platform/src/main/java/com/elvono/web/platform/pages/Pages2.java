package com.elvono.web.platform.pages;

import com.elvono.log.Logger;
import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.define.IPojoAction;
import com.elvono.persistence2.sql.define.ISingleValueAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.ParameterEnum;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.sys.PlatformTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is used to show multiple rows data on JSP.
 * <br/>
 * a sample: <br/>
 * 
 * <pre>
 * 	public Pages2<T> getPager(HttpServletRequest request, Page2Condtion condition){
 * 		Pages2<T> pages = new Pages2<T>();
 * 		pages.setRequest(request);
 * 		pages.setUrl(&quot;list.jsp&quot;);
 * 		pages.setObjects(objects);
 * 		pages.setSize(5);
 * 		pages.setPrepared(false); //using jdbc statement.
 * 		pages.setpCondition(condition);
 * 		return pages.initAll();
 * 	}
 * </pre>
 */
public class Pages2<T> {
		public static final String PAGE="p";
		public static final String START_INDEX="start_index";
		public static final String PAGE_SIZE="page_size";

		private Integer size=10;//Number of per page.
		private Integer page=1;//current page.
		private Integer rows=0;//number of rows of results.
		private List<T> objects;

		private String url;//url of page.
		private HttpServletRequest request;

		private Map<String, Object> daoValuesMapping;

		private Page2Condtion pCondition;

		private String totalRowsDaoName;
		private String resultsDaoName;

		private boolean isPrepared=true;

		public Pages2<T> putValue(String key, Object value){
			if(daoValuesMapping==null)
				daoValuesMapping=new HashMap<String, Object>();
			daoValuesMapping.put(key, value);
			return this;
		}

		/**
		 * Init all information of page.
		 */
		public Pages2<T> initAll(){
			if(daoValuesMapping==null)
				daoValuesMapping=new HashMap<String, Object>();

			// The isPrepared flag picks which SQL form the condition builds. Condition values are
			// merged after putValue entries, so a condition key replaces an earlier value with the
			// same key.
			if(pCondition!=null){
				if(isPrepared)
					pCondition.createPreparedSqlCondition();
				else
					pCondition.createSqlCondition();
				Map<String, Object> conditionValues =  pCondition.getValuesMap();
				if(conditionValues!=null && !conditionValues.isEmpty())
					daoValuesMapping.putAll(pCondition.getValuesMap());
			}
			this.initPage().initRows();
			// Rows must be counted before this, because the start index comes from the current
			// page, which is clamped to the last page. For example, 23 rows at size 10 give 3
			// pages, so a request for page 7 starts at offset 20.
			daoValuesMapping.put(START_INDEX, this.getStartNumber());
			// START_INDEX and PAGE_SIZE are written last, so they always override any value stored
			// under the same key.
			daoValuesMapping.put(PAGE_SIZE, size);
			return this.initResults();
		}

		/**
		 * Init current page.
		 */
		public Pages2<T> initPage(){
			// Values below 1 become 1 here. Values past the last page are clamped later in
			// getCurrentPage.
			this.page=PlatformTools.getIntParameter(request, PAGE);
			page=page<1?1:page;
			return this;
		}

		/**
		 * Init total number of rows.
		 */
		public Pages2<T> initRows(){
			try {
				// On failure the error is logged and rows keeps its previous value, which is 0
				// unless set earlier.
				this.rows=getRowsAction().intAction(totalRowsDaoName, daoValuesMapping);
			} catch (ExecuteSQLException e) {
				Logger.getInstance().error("There is an error on init rows of pages object.", e);
			}
			return this;
		}

		public Pages2<T> initResults(){
			try {
				this.objects=getQueryAction().pojoListAction(resultsDaoName, daoValuesMapping);
			} catch (ExecuteSQLException e) {
				Logger.getInstance().error("There is an error on init result of pages object.", e);
			}
			return this;
		}

		public ISingleValueAction getRowsAction(){
			return PersistenceFactory.getInstance().getSingleValueAction();
		}

		public IPojoAction<T> getQueryAction(){
			return PersistenceFactory.getInstance().getPojoAction();
		}

		/**
		 * Show pages items on page.
		 *
		 * @return HTML of pages items.
		 */
		public String toHTML(){
			int cPage=getCurrentPage();
			int lPage=getLastPage();
			// This shows up to four pages before the current one and two after it. For example,
			// page 8 of 20 lists pages 4 to 10, then 19 and 20. When three or fewer pages remain,
			// the window runs to the last page.
			int minPage=cPage>5?cPage-4:1;
			int maxPage=(lPage-cPage)>3?cPage+2:((lPage-cPage)<1?cPage:lPage);

			StringBuilder sb = new StringBuilder();
			sb.append("<div class=\"manu\">");
			sb.append(this.getPageUrl(0));
			for(int page=minPage;page<=maxPage;page++){
				sb.append(this.getPageUrl(page));
			}
			if((lPage-cPage)>3){
				sb.append(this.getPageUrl(lPage-1));
				sb.append(this.getPageUrl(lPage));
			}
			sb.append(this.getPageUrl(-1));
			sb.append("</div>");

			return sb.toString();
		}

		/**
		 * Show url of single page.
		 *
		 * @param page number of the page to link, 0 for the previous page, negative for the next page.
		 * @return html.
		 */
		private String getPageUrl(int page){
			StringBuilder sb=new StringBuilder();
			if(page==0){//pre page
				if(this.getCurrentPage()==1)
					sb.append("<span class=\"disabled\"> <  ").append(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.Pages_info_1")).append("</span>");
				else
					sb.append("<a href=\"").append(url+"?"+ParameterEnum.PAGE.toString()+"=").append(this.getCurrentPage()-1).append(pCondition==null?"":pCondition.getUrlCondition()).append("\"> <  ").append(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.Pages_info_1")).append("</a>");
			}else if(page<0){//next page
				if(this.getCurrentPage().intValue()==this.getLastPage().intValue())
					sb.append("<span class=\"disabled\">").append(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.Pages_info_2")).append("  > </span>");
				else
					sb.append("<a href=\"").append(url+"?"+ParameterEnum.PAGE.toString()+"=").append(this.getCurrentPage()+1).append(pCondition==null?"":pCondition.getUrlCondition()).append("\">").append(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.Pages_info_2")).append("  > </a>");
			}else{//number page
				if(this.getCurrentPage()==page)
					sb.append("<span class=\"current\">").append( page).append("</span>");
				else
					sb.append("<a href=\"").append(url+"?"+ParameterEnum.PAGE.toString()+"=").append(page).append(pCondition==null?"":pCondition.getUrlCondition()).append("\">").append( page).append("</a>");
			}
			return sb.toString();
		}


		/**
		 * How many pages in general.
		 */
		public Integer getPages(){
			return rows%size==0?rows/size:(rows/size+1);
		}

		/**
		 * @return the size
		 */
		public Integer getPageSize() {
			return size;
		}

		/**
		 * @param size the size to set
		 */
		public Pages2<T> setPageSize(Integer size) {
			// A null or non-positive size falls back to 10.
			if(size==null || size<1)
				size=10;
			this.size = size;
			return this;
		}

		/**
		 * Get number of current page.
		 */
		public Integer getCurrentPage(){
			int pageNumber=(page<=1)?1:page;
			return pageNumber>=this.getLastPage()?this.getLastPage():pageNumber;
		}

		/**
		 * Set number of current page.
		 */
		public Pages2<T> setCurrentPage(Integer page){
			this.page=page;
			return this;
		}
		/**
		 * @return first page item number: 1
		 */
		public Integer getFirstPage(){
			return 1;
		}

		/**
		 * @return pre page item number.
		 */
		public Integer getPreviousPage(){
			// This uses the raw requested page, not the clamped current page.
			return (page<=1)?1:(page-1);
		}

		/**
		 * @return next page item number.
		 */
		public Integer getNextPage(){
			return (page>=this.getLastPage())?this.getLastPage():(page+1);
		}

		/**
		 * @return last page item number.
		 */
		public Integer getLastPage(){
			// This never returns less than 1. For example, 0 rows give 1, 20 rows give 2 and 21
			// rows give 3, all with size 10. getPages gives 0 for an empty result instead.
			int mod=rows%size;
			int result=rows/size;
			return (mod==0)?(result==0?1:result):(result+1);
		}

		/**
		 * @return page start number.
		 */
		public int getStartNumber(){
			return (this.getCurrentPage()-1)*size;
		}

		/**
		 * @return number of rows shown on this page.
		 */
		public int getNumberOfRows(){
			if(null==objects){
				return 0;
			}if(objects.isEmpty()){
				return 0;
			}else{
				// The count is capped at the page size even if the list is longer.
				if(objects.size()<this.getPageSize()){
					return objects.size();
				}else{
					return this.getPageSize();
				}
			}
		}

		/**
		 * @return the page
		 */
		public Integer getPage() {
			return page;
		}

		/**
		 * @return the rows
		 */
		public Integer getRows() {
			return rows;
		}

		/**
		 * @return the objects
		 */
		public List<T> getObjects() {
			return objects;
		}

		/**
		 * @param size the size to set
		 */
		public Pages2<T> setSize(Integer size) {
			// The size is stored unchecked. A size of 0 makes the page arithmetic divide by zero.
			this.size = size;
			return this;
		}

		/**
		 * @param url the url to set
		 */
		public Pages2<T> setUrl(String url) {
			this.url = url;
			return this;
		}

		/**
		 * @param request the request to set
		 */
		public Pages2<T> setRequest(HttpServletRequest request) {
			this.request = request;
			return this;
		}

		/**
		 * @param pCondition the pCondition to set
		 */
		public Pages2<T> setpCondition(Page2Condtion pCondition) {
			// The prepared flag is copied when this is called, so setPrepared must be called
			// before this. The condition must not be null.
			pCondition.setPrepared(isPrepared);
			this.pCondition = pCondition;
			return this;
		}

		/**
		 * @param totalRowsDaoName the totalRowsDaoName to set
		 */
		public Pages2<T> setTotalRowsDaoName(String totalRowsDaoName) {
			this.totalRowsDaoName = totalRowsDaoName;
			return this;
		}

		/**
		 * @param resultsDaoName the resultsDaoName to set
		 */
		public Pages2<T> setResultsDaoName(String resultsDaoName) {
			this.resultsDaoName = resultsDaoName;
			return this;
		}

		/**
		 * @return the isPrepared
		 */
		public boolean isPrepared() {
			return isPrepared;
		}

		/**
		 * It's used to decide using prepared statement or jdbc statement.
		 * Default is true, using prepared statement.
		 *
		 * @param isPrepared the isPrepared to set
		 */
		public Pages2<T> setPrepared(boolean isPrepared) {
			this.isPrepared = isPrepared;
			return this;
		}

		/**
		 * @param objects the objects to set
		 */
		public Pages2<T> setObjects(List<T> objects) {
			this.objects = objects;
			return this;
		}

	}
