/*
 * Serves admin requests for the IP/Mac white list. add, delete, open and close change stored rows
 * through BasicAction helpers, then call SafeWall.initIPWhiteList before redirecting to
 * safe/whitelist.jsp. query builds a pager filtered by the "ip" keyword and stores it as request
 * attribute "page2". findStartedWhiteList returns the enabled entries as a set of escaped strings.
 */
package com.elvono.web.platform.safe.ipwhitelist;

import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.define.IListValueAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.basic.BasicAction;
import com.elvono.web.platform.pages.Page2Condtion;
import com.elvono.web.platform.pages.Page2Parameter;
import com.elvono.web.platform.pages.Pages2;
import com.elvono.web.platform.safe.SafeWall;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 白名单IP和Mac访问资源管理
 * 
 */
public class WhiteListAction extends BasicAction implements IWhiteList {
	
	/**
	 * 保存白名单
	 */
	@Override
	public void add(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException {
		save(WhiteIP.class, request, response);
		SafeWall.initIPWhiteList();
		redirect(request, response, PAGE_WHITE_LIST);
	}
	
	/**
	 *  删除白名单
	 */
	@Override
	public void delete(HttpSession session, HttpServletRequest request,HttpServletResponse response) throws CoreException {
		String parameter = PARAM_WHITE_IPS;
		String url = PAGE_WHITE_LIST;
		deleteByIdArray(parameter, WhiteIP.class, request, response);
		SafeWall.initIPWhiteList();
		redirect( request,response, url);
	}
	
	/**
	 *  解锁白名单
	 */
	@Override
	public void open(HttpSession session, HttpServletRequest request,HttpServletResponse response) throws CoreException {
		// Ids from the "whiteips" parameter are matched on the "id" field and given status 1 under
		// the "status" key through the setStatusForWhiteIP DAO call; close does the same with 0.
		setStatus(PARAM_WHITE_IPS, FIELD_ID, MAP_KEY_CONDITION, MAP_KEY_STATUS, DAO_SET_STATUS, request, response, INTEGER_OPEN_WHITE_IP);
		SafeWall.initIPWhiteList();
		redirect(request, response, PAGE_WHITE_LIST);
	}
	
	/**
	 *  封锁白名单
	 */
	@Override
	public void close(HttpSession session, HttpServletRequest request,HttpServletResponse response) throws CoreException {
		setStatus(PARAM_WHITE_IPS, FIELD_ID, MAP_KEY_CONDITION, MAP_KEY_STATUS, DAO_SET_STATUS, request, response, INTEGER_CLOSE_WHITE_IP);
		SafeWall.initIPWhiteList();
		redirect(request, response, PAGE_WHITE_LIST);
	}
	
	/**
	 * 查询白名单列表
	 */
	@Override
	public void query(HttpSession session, HttpServletRequest request,HttpServletResponse response) throws CoreException {
		Page2Parameter ip =  createKeyWordParam(request, PARAM_QUERY_KEY_WORD);
		Page2Condtion condition = new Page2Condtion(){
			@Override
			public Page2Condtion createPreparedSqlCondition() {
				// Without a URL condition, or when the condition is not prepared, no where clause
				// is built and the condition is returned unchanged.
				if(PlatformTools.isNull(this.getUrlCondition()) || !this.isPrepared){
					return this;
				}
				StringBuilder sb = new StringBuilder();
				sb.append(" where ");
				int index = 1;
				for (Page2Parameter p : list) {
					sb.append(p.getComplexPreparedSqlCondition());
					// The index check puts " and " only between parameters: two parameters c1 and
					// c2 give " where c1 and c2", while the single ip parameter added below gives
					// " where c1".
					if(index < list.size()){
						sb.append(" and ");
					}
					index++;
				}
				this.daoConditionValue = sb.toString();
				return this;
			}
		};
		condition.setDaoConditionKey(MAP_KEY_CONDITION).add(ip);
		// The row total comes from the getWhiteIPAllRows DAO method and the page rows from
		// queryWhiteIP.
		Pages2<WhiteIP> page = new Pages2<WhiteIP>()
				.setpCondition(condition)
				.setRequest(request)
				.setUrl(PAGE_QUERY)
				.setTotalRowsDaoName(DAO_METHOD_GET_TOTAL_ROWS)
				.setResultsDaoName(DAO_METHOD_GET_RESULTS)
				.initAll();
		request.setAttribute("page2", page);
	}
	
	/**
	 * 返回有效的白名单IP列表
	 */
	@Override
	public Set<String> findStartedWhiteList() throws Exception{
		try{
			IListValueAction action = PersistenceFactory.getInstance().getListValueAction();
			List<String> l = action.stringListAction(DAO_FIND_STARTED_WHITE_LIST, null);
			// Null, not an empty set, is returned when nothing is enabled or the SQL fails, so
			// callers must check for null.
			if( l == null || l.isEmpty() ) return null;
			Set<String> set = new HashSet<String>();
			for (String lstr : l) {
				// Entries that are equal after escapeStar collapse into one set element.
				set.add(PlatformTools.escapeStar(lstr));
			}
			return set;
		}catch(ExecuteSQLException e){
			// Only ExecuteSQLException is caught and logged here; any other exception reaches the
			// caller through the throws clause.
			logger.error("[WhiteListAction:findStartedWhiteList]", e);
			return null;
		}
	}
}
