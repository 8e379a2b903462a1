/*
 * Handles menu administration requests: creating, editing and deleting menus, a paged keyword
 * search, and loading the whole menu tree with or without one menu's detail. Results reach the
 * view as request attributes, and failures go back as a localized cookie message. Each successful
 * add, update or delete re-runs ActionControler.getInstance().init() and then redirects to the
 * menus page. Deletion goes ahead only when the function, role and child-node checks all return
 * true.
 */
package com.elvono.web.platform.sys.menu;

import com.elvono.log.Logger;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.define.IPojoAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.ActionControler;
import com.elvono.web.platform.basic.BasicAction;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.pages.Page2Condtion;
import com.elvono.web.platform.pages.Page2Parameter;
import com.elvono.web.platform.pages.Pages2;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;
import com.elvono.web.platform.sys.rightset.RightSetEnum;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MenuAction extends BasicAction implements IMenu{
	
	public void add (HttpSession session,HttpServletRequest request, HttpServletResponse response) throws CoreException{
		// Saves a Menu built from the request before the controller is re-initialised, so init()
		// runs after the change is written.
		save(Menu.class, request, response);
		ActionControler.getInstance().init();
		redirect(request, response, PAGE_QUERY_2);
	}
	
	public void update(HttpSession session,HttpServletRequest request, HttpServletResponse response) throws CoreException{
		// Calls the inherited update(Class, ...) overload, not this method.
		update(Menu.class, request, response);
		ActionControler.getInstance().init();
		redirect(request, response, PAGE_QUERY_2);
	}
	
	public void query(HttpSession session,HttpServletRequest request, HttpServletResponse response) throws CoreException {
		
		// Builds the keyword parameter from the request's "name" value.
		Page2Parameter name = createKeyWordParam(request, DAO_PARAM_NAME);
	
		// Custom condition that joins each parameter's prepared fragment with "and" after "where":
		// parameters A and B give " where A and B", and a single A gives " where A".
		Page2Condtion condition = new Page2Condtion(){
			
			@Override
			public Page2Condtion createPreparedSqlCondition() {
				
				// Nothing is built unless a URL condition exists and the condition is prepared;
				// daoConditionValue then keeps its earlier value.
				if(!PlatformTools.isNull(getUrlCondition()) && isPrepared){
					
					StringBuilder sb = new StringBuilder();

					sb.append(" ").append("where").append(" ");
					int index = 1;
					for(Page2Parameter pp : list){
						sb.append(pp.getComplexPreparedSqlCondition());
						// With three parameters, "and" is appended after indexes 1 and 2 only, so
						// no trailing "and" is left.
						if(index < list.size()){
							sb.append(" ").append("and").append(" ");
						}
						index++;
					}
					
					daoConditionValue = sb.toString() ;
				}
				return this;
			}
		};
		
		// The clause travels under the "#condition" key, with the name parameter as its only
		// entry.
		condition.setDaoConditionKey(DAO_PARAM_CONDITION).add(name);
		
		Pages2<Menu> page = new Pages2<Menu>();	
		page = page.setpCondition(condition).setRequest(request).
		setUrl(PAGE_QUERY).setTotalRowsDaoName(DAO_METHOD_GET_TOTAL_ROWS).
		setResultsDaoName(DAO_METHOD_GET_RESULTS).initAll();
		
		// Rows are wrapped in a MenuTree and replaced by its list for the request locale; when no
		// rows were loaded they are left as they are.
		if (page.getObjects()!=null){
			MenuTree mt = new MenuTree(page.getObjects());
			page.setObjects(mt.getObjects(request.getLocale()));
		}
		request.setAttribute("page2", page);
		
	}
	
	public void delete(HttpSession session,HttpServletRequest request, HttpServletResponse response) throws CoreException {
		
		// The "id" request parameter names the menus to delete; url is also the redirect target.
		String parameter = MenuEnum.PARAM_MENU_ID.toString() ;
		String sqlPart = RightSetEnum.PARAM_CONDITION_ID.toString();
		String url = MenuEnum.URL_MENUS.toString();
		// The && chain short-circuits, so once a check returns false the remaining checks are
		// skipped.
		boolean validate = true;
		try{
			validate = validate && checkRelation(RightSetEnum.DAO_FIND_FUNCTIONS_BY_MENU_ID.toString(),parameter, sqlPart, url, request, response) ;
			validate = validate && checkRelation(RightSetEnum.DAO_FIND_ROLES_BY_MENU_ID.toString(),parameter, sqlPart, url, request, response);
			// The child-node check runs the row-count statement under the "#condition" key.
			validate = validate && checkChildNode(MenuEnum.DAO_GET_ALL_ROWS.toString(),parameter, IMenu.DAO_PARAM_CONDITION, url, request, response);
		}catch(ExecuteSQLException e){
			Logger.getInstance().error("There is an error on deleting menu.", e);
			// An SQL failure blocks the delete, so nothing is removed and no redirect happens
			// here.
			validate = false;
		}
		// When validate is false this method writes no response itself.
		if(validate){
			deleteByIdArray(parameter, Menu.class, request, response);
			ActionControler.getInstance().init();
			redirect(request, response, url);
		}
		
	}
	
	public void getMenuDetail(HttpSession session,HttpServletRequest request, HttpServletResponse response) throws CoreException {
		IPojoAction<Menu> acts = PersistenceFactory.getInstance().getPojoAction();
		Map<String, Object> c = new HashMap<String, Object>();
		// The menu id is read from "id" and converted with PlatformTools.toInt before it goes into
		// the lookup map.
		c.put(MenuEnum.PARAM_MENU_ID.toString(), PlatformTools.toInt(request.getParameter(MenuEnum.PARAM_MENU_ID.toString())));		
		Menu r = null;
		
		Map<String, Object> emptyMap = new HashMap<String, Object>();
		MenuTree mt= null;
		List<Menu> l = null;
		try {
			
			Connection conn = null;
			
			try{
				// Uses the default data source; if no connection can be had, info_11 is set as a
				// cookie message and the method returns before any attribute is set.
				conn = MultiConnectionPool.getInstance().getConnection(MultiConnectionPool.getInstance().getDefaultDataSourceName());
			}catch(OperationsException e){
				PlatformTools.setCookieMessage(response, 
						LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.menu.MenuAction_info_11"));
				return;
			}
			
			// The detail uses the connection just taken, while the tree list is queried separately
			// with an empty condition map, meaning no filters.
			r = acts.pojoAction(MenuEnum.DAO_GET_MENU_DETAILS.toString(), c, conn, false);
			l = acts.pojoListAction(MenuEnum.DAO_FIND_MENUS.toString(), emptyMap);
		}catch(ExecuteSQLException e){
			logger.error("[MenuAction:getMenuDetail]", e);
			PlatformTools.setCookieMessage(response, 
					LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.menu.MenuAction_info_5"));
		}
		// The tree is built only when the list loaded, otherwise the attribute is null.
		if (l!=null){
			mt = new MenuTree(l);
		}
		request.setAttribute(MenuEnum.ATTR_MENU_TREE.toString(), mt);
		request.setAttribute(MenuEnum.ATTR_MENU_DETAIL.toString(), r);
	}

	public void getMenuTree(HttpSession session,HttpServletRequest request, HttpServletResponse response) throws CoreException {
		IPojoAction<Menu> acts = PersistenceFactory.getInstance().getPojoAction();		
		
		Map<String, Object> emptyMap = new HashMap<String, Object>();
		MenuTree mt= null;
		List<Menu> l = null;
		try {
			// Loads every menu with an empty condition map; on an SQL error the tree attribute is
			// set to null.
			l = acts.pojoListAction(MenuEnum.DAO_FIND_MENUS.toString(), emptyMap);
		}catch(ExecuteSQLException e){
			logger.error("[MenuAction:getMenuDetail]", e);
			PlatformTools.setCookieMessage(response, 
					LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.menu.MenuAction_info_5"));
		}
		if (l!=null){
			mt = new MenuTree(l);
		}
		request.setAttribute(MenuEnum.ATTR_MENU_TREE.toString(), mt);
	}
}
