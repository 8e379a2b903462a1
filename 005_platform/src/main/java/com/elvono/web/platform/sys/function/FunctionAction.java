/*
 * Serves add, update, query, delete and detail requests for Function records and hands storage to
 * the BasicAction helpers. Each path that changes records calls init on the ActionControler
 * singleton after the change and before redirecting to the function list page. Query builds a
 * paged listing filtered by name and leaves it in the request as page2. Delete runs a relation
 * check first and goes ahead only if that check passes.
 */
package com.elvono.web.platform.sys.function;

import com.elvono.log.Logger;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.ActionControler;
import com.elvono.web.platform.basic.BasicAction;
import com.elvono.web.platform.pages.Page2Condtion;
import com.elvono.web.platform.pages.Page2Parameter;
import com.elvono.web.platform.pages.Pages2;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;
import com.elvono.web.platform.sys.rightset.RightSetEnum;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FunctionAction extends BasicAction implements IFunction{
	public void add(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		super.save(Function.class, request, response);
		// Runs between the save and the redirect; update and delete keep the same order.
		ActionControler.getInstance().init();
		super.redirect(request, response, PAGE_QUERY_2);
	}

	public void update(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		super.update(Function.class, request, response);
		ActionControler.getInstance().init();
		super.redirect(request, response, PAGE_QUERY_2);
	}

	public void query(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		// The only filter: the request parameter condition, matched against column name with the
		// LIKE_ALL sign.
		Page2Parameter paramCondition = new Page2Parameter().setRequest(request)
		.setKey(FunctionEnum.PARAM_CONDITION.toString())
		.setClazz(String.class)
		.setSign(Page2Parameter.LIKE_ALL)
		.setColumn(FunctionEnum.PARAM_FUNCTION_NAME.toString())
		.initValue();
		Page2Condtion condition = new Page2Condtion(){
			@Override
			public Page2Condtion createPreparedSqlCondition() {
				// A clause is built only when a URL condition exists and the condition is
				// prepared; otherwise the object comes back unchanged and daoConditionValue keeps
				// its earlier value.
				if(!PlatformTools.isNull(this.getUrlCondition()) && this.isPrepared){
					StringBuilder sb = new StringBuilder();
					sb.append(" where ");
					// Starting at 1 makes index equal the list size exactly at the last parameter,
					// so parameters a and b give " where a and b".
					int index = 1;
					for(Page2Parameter pp : this.list){
						sb.append(pp.getComplexPreparedSqlCondition());
						if(index < this.list.size()){//如果是最后一个参数，则不用添加下面的后缀字符串  
							sb.append(" and ");//准备SQL中的条件字符串，条件之间使用and操作符隔开							
						}
						index++;
					}
					this.daoConditionValue = sb.toString();
					return this;
				}else{
					return this;
				}
			}
		};
		// The built clause is bound to the DAO key #condition.
		condition.setDaoConditionKey(FunctionEnum.DAO_PARAM_CONDITION.toString()).add(paramCondition);
		// The total count comes from getFunctionAllRows and the rows come from findFunctions.
		Pages2<Function> page = new Pages2<Function>()
		.setpCondition(condition)
		.setRequest(request)
		.setUrl(FunctionEnum.URL_SYS_FUNCTIONS.toString())
		.setTotalRowsDaoName(FunctionEnum.DAO_GET_ALL_ROWS.toString())
		.setResultsDaoName(FunctionEnum.DAO_FIND_FUNCTIONS.toString())
		.initAll();
		request.setAttribute("page2", page);
	}

	public void delete(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		String parameter = FunctionEnum.PARAM_FUNCTION_ID.toString();
		String sqlPart = RightSetEnum.PARAM_CONDITION_ID.toString();
		String url = FunctionEnum.URL_FUNCTIONS.toString();
		boolean validate = true;
		try {
			// If the check throws ExecuteSQLException, the error is logged and validate becomes
			// false, so nothing is deleted, init is not called and this method sends no redirect.
			validate = validate && super.checkRelation(RightSetEnum.DAO_FIND_MENUS_BY_FUNCTION_ID.toString(), parameter, sqlPart, url,request, response);
		} catch (ExecuteSQLException e) {
			Logger.getInstance().error("There is an error on deleting function.",e);
			validate = false;
		}
		if(validate){
			super.deleteByIdArray(parameter, Function.class, request, response);
			ActionControler.getInstance().init();
			super.redirect(request, response, url);
		}
	}
	public void getFunctionDetail(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		Object object = super.findObjectById(FunctionEnum.DAO_GET_FUNCTION_DETAILS.toString(), request, response);
		request.setAttribute("object", object);
	}
}
