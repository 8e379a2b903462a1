/*
 * Handles the blacklist requests. add, delete, open and close change stored rows through
 * BasicAction helpers, then each calls SafeWall.initWordBlackList and redirects to the blacklist
 * page. query builds a paged list for the JSP from the keyword parameter. findStartedWordBlackList
 * reads the open words straight from persistence and returns them as a set.
 */
package com.elvono.web.platform.safe.wordblacklist;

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

public class WordBlackListAction extends BasicAction implements IWordBlackList{
	
	@Override
	public void add(HttpSession session,HttpServletRequest request, HttpServletResponse response) throws CoreException {
		save(BlackWord.class,request,response);
		// Runs only after save returns and before the redirect. The other three handlers that
		// change rows follow the same order.
		SafeWall.initWordBlackList();
		redirect(request,response,PAGE_BLACK_LIST);
	}
	@Override
	public void delete(HttpSession session,HttpServletRequest request, HttpServletResponse response) throws CoreException {
		deleteByIdArray(PARAM_BLACK_WORDS, BlackWord.class, request, response);
		SafeWall.initWordBlackList();
		redirect(request,response,PAGE_BLACK_LIST);
	}
	@Override
	public void open(HttpSession session,HttpServletRequest request, HttpServletResponse response) throws CoreException {
		// Same arguments as close, except for the status value 1. The affected ids come from the
		// request parameter named blackwords.
		setStatus(PARAM_BLACK_WORDS, FIELD_ID, MAP_KEY_CONDITION, MAP_KEY_STATUS, DAO_SET_STATUS, request, response, INTEGER_OPEN_BLACK_WORD);
		SafeWall.initWordBlackList();
		redirect(request,response,PAGE_BLACK_LIST);
	}
	@Override
	public void close(HttpSession session,HttpServletRequest request, HttpServletResponse response) throws CoreException {
		setStatus(PARAM_BLACK_WORDS, FIELD_ID, MAP_KEY_CONDITION, MAP_KEY_STATUS, DAO_SET_STATUS, request, response, INTEGER_CLOSE_BLACK_WORD);
		SafeWall.initWordBlackList();
		redirect(request,response,PAGE_BLACK_LIST);
	}
	
	@Override
	public void query(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException {
		Page2Parameter word = createKeyWordParam(request, DAO_PARAM_WORD);
		
		// Overrides how the prepared WHERE clause is built. Only when a URL condition exists and
		// isPrepared is set, each parameter's fragment is joined with " and " after " where ".
		// With fragments A and B the result is " where A and B": index starts at 1, so no " and "
		// follows the last one. Otherwise daoConditionValue is left unchanged.
		Page2Condtion condition = new Page2Condtion(){
			@Override
			public Page2Condtion createPreparedSqlCondition() {
				if(!PlatformTools.isNull(getUrlCondition()) && isPrepared){
					StringBuilder sb = new StringBuilder();
					sb.append(" where ");
					int index = 1;
					for (Page2Parameter pp : list) {
						sb.append(pp.getComplexPreparedSqlCondition());
						if(index < list.size()){
							sb.append(" and ");
						}
						index++;
					}
					daoConditionValue = sb.toString();
				}
				return this;
			}
		};
		condition.setDaoConditionKey(IWordBlackList.MAP_KEY_CONDITION).add(word);
		
		// All setters run before initAll, so the row count and result statements see the
		// condition, request and URL.
		Pages2<BlackWord> page = new Pages2<BlackWord>().setpCondition(condition).setRequest(request).
				setUrl(PAGE_QUERY).
				setTotalRowsDaoName(DAO_GET_ALL_ROWS).setResultsDaoName(DAO_QUERY_BLACK_WORD).initAll();
		
		// Exposed under "page2" for the JSP to render.
		request.setAttribute("page2", page);
	}
	@Override
	public Set<String> findStartedWordBlackList() throws Exception {
		try {
			IListValueAction action = PersistenceFactory.getInstance().getListValueAction();
			
			// Passes no parameters to the statement.
			List<String> words = action.stringListAction(DAO_FIND_STARTED_WORD_BLACK_LIST, null);
			
			if(words == null || words.isEmpty()){
				return null;
			}
			
			Set<String> set = new HashSet<String>();
			for (String word : words) {
				// Each word goes through escapeStar before it is stored. Words that are the same
				// after escaping collapse into one entry of the HashSet.
				set.add(PlatformTools.escapeStar(word));
			}
			
			return set;
		} catch (ExecuteSQLException e) {
			// Only ExecuteSQLException is caught and logged, and the method then falls through to
			// return null. Other exceptions propagate to the caller.
			logger.error("[WordBlackListAction:findStartedWordBlackList]",e);
		}
		return null;  
	}
}
