/*
 * Handles the user detail screens. update saves a submitted form and always redirects back to the
 * list page, query builds a paged search from keyword and status inputs, and findUserDetail loads
 * one record. Search parameters are gathered into the inner condition class, which turns them into
 * a prepared WHERE clause. That clause is handed to the paging object together with the count and
 * result statement names from UserDetailEnum.
 */
package com.elvono.web.platform.sys.userdetail;

import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.define.IVoidAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.basic.BasicAction;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.pages.Page2Condtion;
import com.elvono.web.platform.pages.Page2Parameter;
import com.elvono.web.platform.pages.Pages2;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;

import java.text.ParseException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UserDetailAction extends BasicAction implements  IUserDetail {


	public UserDetailAction() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.elvono.web.platform.IAction#add(javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void add(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		
	}

	/* (non-Javadoc)
	 * @see com.elvono.web.platform.IAction#update(javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void update(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		try {
			// Starts from the request parameters mapped for the update statement, then overrides
			// birthday with a parsed value, because the form sends the date as text under
			// "string_birthday".
			Map<String,Object> c=parameter2map(UserDetailEnum.DAO_UPDATE_USER.toString(),request);
			Object obj=request.getParameter(UserDetailEnum.PARAM_STRING_BIRTHDAY.toString());
			// A missing birthday field is passed on as an empty string. With the pattern
			// "yyyy-MM-dd HH:mm", a value such as "1990-05-01 08:30" matches, and a value that
			// fails to parse raises ParseException, which is handled below.
			long time=PlatformTools.string2time(
					obj==null?"":obj.toString(),
							UserDetailEnum.TIME_FORMAT.toString());
			c.put(UserDetailEnum.PARAM_BIRTHDAY.toString(),time);
			
			// The statement runs only after the birthday has been parsed, so a date that fails to
			// parse never reaches the update.
			IVoidAction acts=PersistenceFactory.getInstance().getVoidAction();
			acts.voidAction(UserDetailEnum.DAO_UPDATE_USER.toString(),c);
			
			
			// The outcome is reported through a cookie message because the response is a redirect,
			// not a rendered page.
			PlatformTools.setCookieMessage(response,
					LocaleToolkit.getLocaleString(request,"com.elvono.web.platform.sys.userdetail.UserDetailAction_info_1"));
		} catch (ExecuteSQLException | ParseException e) {
			// Only SQL and date parse failures are caught here; other exceptions propagate, though
			// the finally block still redirects.
			logger.fatal("[UserDetailAction:update]",e);
			PlatformTools.setCookieMessage(response,
					LocaleToolkit.getLocaleString(request,"com.elvono.web.platform.sys.userdetail.UserDetailAction_info_2"));
		}finally{
			// Runs on success and failure alike, sending the user back to the list page.
			redirect(request,response,UserDetailEnum.URL_USERS.toString());
		}
	}

	/* (non-Javadoc)
	 * @see com.elvono.web.platform.IAction#query(javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void query(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		// Each of the seven searchable columns gets its own parameter, and the inner condition
		// class later joins those keyword parameters with OR.
		Page2Parameter loginName=createKeyWordParam(request,IUserDetail.DAO_PARAM_LOGIN_NAME);
		Page2Parameter email=createKeyWordParam(request,IUserDetail.DAO_PARAM_EMAIL);
		Page2Parameter nickName=createKeyWordParam(request,IUserDetail.DAO_PARAM_NICK_NAME);
		Page2Parameter qq=createKeyWordParam(request,IUserDetail.DAO_PARAM_QQ);
		Page2Parameter address=createKeyWordParam(request,IUserDetail.DAO_PARAM_ADDRESS);
		Page2Parameter wechat=createKeyWordParam(request,IUserDetail.DAO_PARAM_WECHAT);
		Page2Parameter cellphone=createKeyWordParam(request,IUserDetail.DAO_PARAM_CELL_PHONE);
		// Status is added to the same condition, and the inner class joins each non-keyword
		// parameter with AND instead of OR.
		Page2Parameter status=createStatusParam(request);
		
		
		// The inner subclass replaces how the clause is assembled so that keyword and status
		// filters are grouped separately.
		Page2Condtion condition=new UserDetailPage2Condtion();
		condition
		.setDaoConditionKey(IUserDetail.PARAM_QUERY_KEY_WORD)
		.add(loginName)
		.add(email)
		.add(nickName)
		.add(qq)
		.add(address)
		.add(wechat)
		.add(cellphone)
		.add(status);
		
		// Uses the list page as its URL and the "getAllRowsOfUser" and "findUsersDetail"
		// statements for the row count and the results.
		Pages2<UserDetail> page=new Pages2<UserDetail>();
		page
		.setpCondition(condition)
		.setRequest(request)
		.setUrl(UserDetailEnum.URL_USERS.toString())
		.setTotalRowsDaoName(UserDetailEnum.DAO_GET_ALL_ROWS_OF_USER.toString())
		.setResultsDaoName(UserDetailEnum.DAO_FIND_USERS.toString())
		.initAll();
		
		// Exposed to the view under the attribute name "page2".
		request.setAttribute("page2",page);
	}

	/* (non-Javadoc)
	 * @see com.elvono.web.platform.IAction#delete(javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void delete(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		
	}
 
	/* (non-Javadoc)
	 * @see com.elvono.web.platform.sys.userdetail.IUserDetail#findUserDetail(javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void findUserDetail(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		// Fetched through the inherited lookup helper using the "findUserDetail" statement.
		Object object=super.findObjectById(IUserDetail.DAO_METHOD_FIND_OBJECT_BY_ID, request, response);
		request.setAttribute("object",object);
	}
	/**
	 * Builds the WHERE clause for the user search. Parameters whose key is "keyword" are ORed
	 * inside parentheses, and each other parameter is ANDed after them.
	 */
	class UserDetailPage2Condtion extends Page2Condtion{

		/**
		 * Example: keyword conditions A and B plus status condition S give " where  (A or B)  and
		 * S ". daoConditionValue is left unchanged when there is no URL condition or the condition
		 * is not prepared.
		 */
		@Override
		public Page2Condtion createPreparedSqlCondition() {
			if(!PlatformTools.isNull(super.getUrlCondition())&&super.isPrepared){
				StringBuilder sb=new StringBuilder();
				sb.append(" where ");
				String keyword=getKeyWordCondition();
				String status=getStatusCondition();
				if(!PlatformTools.isNull(keyword)){
					sb.append(" (").append(keyword).append(") ");
					// The " and " joiner is added only when a status part exists, so a
					// keyword-only search ends at the closing parenthesis.
					if(!PlatformTools.isNull(status.toString()))
						sb.append(" and ");
				}
				sb.append(status).append(" ");
				super.daoConditionValue=sb.toString();
			}
			return this;
		}
		/**
		 * index counts the conditions already appended, so " or " appears only between them.
		 * Parameters whose condition is empty are skipped and leave no dangling operator.
		 */
		private String getKeyWordCondition(){
			int index=1;
			StringBuilder keyword=new StringBuilder();
			String tmp=null;
			for(Page2Parameter pp:super.list){
				if("keyword".equals(pp.getKey())){
					tmp=pp.getComplexPreparedSqlCondition();
					if(!PlatformTools.isNull(tmp)){
						if(index>1){
							keyword.append(" or ");
						}
						keyword.append(pp.getComplexPreparedSqlCondition());
						index++;
					}
				}
			}
			return keyword.toString();
		}
		/**
		 * Mirrors the keyword builder for every parameter whose key is not "keyword", joining
		 * their conditions with " and ".
		 */
		private String getStatusCondition(){
			int index=1;
			String tmp=null;
			StringBuilder status=new StringBuilder();
			for(Page2Parameter pp:super.list){
				if(!"keyword".equals(pp.getKey())){
					tmp=pp.getComplexPreparedSqlCondition();
					if(!PlatformTools.isNull(tmp)){
						if(index>1){
							status.append(" and ");
						}
						status.append(pp.getComplexPreparedSqlCondition());
						index++;
					}
				}
			}
			return status.toString();
		}
		
	}
}
