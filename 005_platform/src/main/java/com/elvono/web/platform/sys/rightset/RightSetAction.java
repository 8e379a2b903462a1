package com.elvono.web.platform.sys.rightset;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.define.IListValueAction;
import com.elvono.persistence2.sql.define.IMapAction;
import com.elvono.persistence2.sql.define.IOrmAction;
import com.elvono.persistence2.sql.define.IPojoAction;
import com.elvono.persistence2.sql.define.IVoidAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.ActionControler;
import com.elvono.web.platform.ParameterEnum;
import com.elvono.web.platform.ToolsAction;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;
import com.elvono.web.platform.sys.function.Function;
import com.elvono.web.platform.sys.function.FunctionEnum;
import com.elvono.web.platform.sys.menu.Menu;
import com.elvono.web.platform.sys.menu.MenuEnum;
import com.elvono.web.platform.sys.menu.MenuTree;
import com.elvono.web.platform.sys.role.Role;
import com.elvono.web.platform.sys.role.RoleEnum;
import com.elvono.web.platform.sys.user.User;
import com.elvono.web.platform.sys.user.UserEnum;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Assigns relations between users, roles, menus and functions. Each update replaces every relation
 * of the selected "from" ids with pairs built from the selected target ids. Each find prepares the
 * RightSetView that the selection page reads.
 */
public class RightSetAction extends ToolsAction implements IRightSet {

	/**
	 * Parses a comma-separated request parameter into integers. Tokens that fail
	 * CommonTools.isNumber are skipped, so "3,x,7" gives [3, 7]. Duplicates are kept. A missing or
	 * empty parameter gives an empty list, never null.
	 */
	protected List<Integer> getId(HttpServletRequest request,String parameter){
		List<Integer> l = new ArrayList<Integer>();
		String fromIdStr = request.getParameter(parameter);
		if(fromIdStr!=null&&!("".equals(fromIdStr))){
			String[] array = fromIdStr.split(",");
			for(String s : array){
				if(!(CommonTools.isNumber(s)))continue;
				l.add(Integer.valueOf(s));
			}
		}
		return l;
	}
	
	/**
	 * Builds one relation object for every pair of fromId and targetId, so 2 from ids and 3 target
	 * ids give 6 objects. The action name decides which column the from ids fill. An empty list on
	 * either side gives an empty list. An unknown action name returns null, and addRelation relies
	 * on that null to roll back.
	 */
	protected List<?> getInsertObjects(String actionName,List<Integer> fromId,List<Integer> targetId){
		if(RightSetEnum.METHOD_UPDATE_USER_ROLE_FOR_USER.toString().equals(actionName)){
			List<UserRole> list = new ArrayList<UserRole>();
			UserRole obj = null;
			for(Integer fId : fromId){
				for(Integer tId : targetId){
					obj = new UserRole();
					obj.setUser_id(fId);
					obj.setRole_id(tId);
					list.add(obj);
				}
			}
			return list;
		}else if(RightSetEnum.METHOD_UPDATE_USER_ROLE_FOR_ROLE.toString().equals(actionName)){
			List<UserRole> list = new ArrayList<UserRole>();
			UserRole obj = null;
			for(Integer fId : fromId){
				for(Integer tId : targetId){
					obj = new UserRole();
					obj.setUser_id(tId);
					obj.setRole_id(fId);
					list.add(obj);
				}
			}
			return list;
		}else if(RightSetEnum.METHOD_UPDATE_ROLE_MENU_FOR_ROLE.toString().equals(actionName)){
			List<RoleMenu> list = new ArrayList<RoleMenu>();
			RoleMenu obj = null;
			for(Integer fId : fromId){
				for(Integer tId : targetId){
					obj = new RoleMenu();
					obj.setRole_id(fId);
					obj.setMenu_id(tId);
					list.add(obj);
				}
			}
			return list;
		}else if(RightSetEnum.METHOD_UPDATE_ROLE_MENU_FOR_MENU.toString().equals(actionName)){
			List<RoleMenu> list = new ArrayList<RoleMenu>();
			RoleMenu obj = null;
			for(Integer fId : fromId){
				for(Integer tId : targetId){
					obj = new RoleMenu();
					obj.setRole_id(tId);
					obj.setMenu_id(fId);
					list.add(obj);
				}
			}
			return list;
		}else if(RightSetEnum.METHOD_UPDATE_MENU_FUNCTION_FOR_MENU.toString().equals(actionName)){
			List<MenuFunction> list = new ArrayList<MenuFunction>();
			MenuFunction obj = null;
			for(Integer fId : fromId){
				for(Integer tId : targetId){
					obj = new MenuFunction();
					obj.setMenu_id(fId);
					obj.setFunction_id(tId);
					list.add(obj);
				}
			}
			return list;
		}else if(RightSetEnum.METHOD_UPDATE_MENU_FUNCTION_FOR_FUNCTION.toString().equals(actionName)){
			List<MenuFunction> list = new ArrayList<MenuFunction>();
			MenuFunction obj = null;
			for(Integer fId : fromId){
				for(Integer tId : targetId){
					obj = new MenuFunction();
					obj.setMenu_id(tId);
					obj.setFunction_id(fId);
					list.add(obj);
				}
			}
			return list;
		}
		return null;
	}
	
	
	
	/**
	 * Replaces the relations of the from ids. All their existing rows are deleted, then the new
	 * pairs are inserted. With no valid from id nothing is touched and the page only redirects.
	 * With no target id the from ids are left with no relations at all, because only the delete
	 * runs and is committed. A step that fails rolls back and sends its own error page.
	 */
	protected void commonUpdate(
			HttpServletRequest request,             
			HttpServletResponse response,           
			String deleteActionName,                
			String updateActionName,                
			String url		                			
			                          ){
		logger.debug("RightSetAction:commonUpdate",null);
		List<Integer> fromId = getId(request, RightSetEnum.PARAM_FROM_ID.toString());
		List<Integer> targetId = getId(request, RightSetEnum.PARAM_TARGET_ID.toString());
		if(!(fromId.isEmpty())){
			// Without a connection nothing is written, and the error page has been sent.
			Connection conn = this.getDefaultConnection(request, response, url);
			if(conn!=null){
				deleteRelation(fromId, conn, deleteActionName, request, response, url);
				if(!response.isCommitted() && !(targetId.isEmpty())){
					addRelation(fromId, targetId, conn, updateActionName, request, response, url);
				}else if(!response.isCommitted()){
					try {
						DefaultBaseAction.commitConnection(conn, true);
					} catch (ExecuteSQLException e) {
						logger.error("There is an error on deleting object.",e);
						errorRedirect(request, response, url, LocaleToolkit.getLocaleString(request,
								"com.elvono.web.platform.sys.rightset.RightSetAction_info_1"));
					}
				}
				// Re-initialised only when a connection was obtained and the relation steps were
				// reached.
				ActionControler.getInstance().init();
			}
		}
		if(!response.isCommitted()) redirect(request, response, url);
	}
	
	/**
	 * Deletes every relation of the given ids through the void action, bound under PARAM_ID_ARRAY
	 * as one string. For example [4, 9] is bound as "4,9". An empty list is bound as "-1". That
	 * case can come from menuUpdate, when tree resolution leaves no ids.
	 */
	protected void deleteRelation(List<Integer> fromId,Connection conn,String deleteActionName,
			                      HttpServletRequest request,HttpServletResponse response,String url){
        StringBuilder sb = new StringBuilder();
        for(Integer fId : fromId){
        	sb.append(fId).append(",");
        }
        String idStr = sb.toString();
        if("".equals(idStr)){
        	idStr = "-1";
        }else{
        	// Drops the trailing comma, so "4,9," becomes "4,9".
        	idStr = idStr.substring(0,idStr.length()-1);
        }
		IVoidAction dAction = PersistenceFactory.getInstance().getVoidAction();
		Map<String,Object> c = new HashMap<String,Object>();
		c.put(RightSetEnum.PARAM_ID_ARRAY.toString(),idStr);
		try {
			// Called with false before the delete. addRelation commits with true only after the
			// insert, and its null branch rolls back, so the delete stays uncommitted until the
			// insert step finishes.
			DefaultBaseAction.commitConnection(conn, false);
			dAction.voidAction(deleteActionName, c, conn, false);
		} catch (ExecuteSQLException e) {
			logger.error("There is an error on deleting object.",e);
			rollbackAndRelease(conn);
			errorRedirect(request, 
					      response, 
					      url, 
					      LocaleToolkit.getLocaleString(request, 
					      "com.elvono.web.platform.sys.rightset.RightSetAction_info_1"));
			return;
		}		
	}
	
	/**
	 * Inserts the pairs for the from and target ids in one batch and commits. This must run after
	 * deleteRelation on the same connection, because that commit also covers the earlier delete.
	 */
	protected void addRelation(List<Integer> fromId,List<Integer> targetId,Connection conn,String updateActionName,
            HttpServletRequest request,HttpServletResponse response,String url
            ){
		List<?> list = getInsertObjects(updateActionName, fromId, targetId);
		if(list==null){
			try {
				// Rolls back the pending delete so an unknown action name leaves the relations
				// unchanged.
				conn.rollback();
				conn.close();
			} catch (SQLException e) {
				logger.error("The connection can not rollback.",e);
				errorRedirect(request, 
						      response, 
						      url, 
						      LocaleToolkit.getLocaleString(request,  
						      "com.elvono.web.platform.sys.rightset.RightSetAction_info_2"));
			}
			return;
		}
		IOrmAction iAction = PersistenceFactory.getInstance().getOrmAction();
		try {
			iAction.batchInsert(list, conn);
			DefaultBaseAction.commitConnection(conn, true);
		} catch (ExecuteSQLException e) {
			logger.error("There is an error on batch inserting objects.",e);
			rollbackAndRelease(conn);
			errorRedirect(request, 
					      response, 
					      url, 
					      LocaleToolkit.getLocaleString(request, 
					      "com.elvono.web.platform.sys.rightset.RightSetAction_info_3"));
			return;
		}
	}
	
	/**
	 * Rolls back what a failed step left pending and gives the connection back.
	 */
	private void rollbackAndRelease(Connection conn){
		try {
			DefaultBaseAction.connRollback(conn, null);
			DefaultBaseAction.connRelease(conn, null, null);
		} catch (ExecuteSQLException e) {
			logger.error("The connection can not rollback.",e);
		}
	}

	/**
	 * Sets the success message cookie before redirecting. If the redirect fails, the error goes to
	 * the welcome page instead of the given url.
	 */
	@Override
	protected void redirect(HttpServletRequest request,
			HttpServletResponse response, String url) {
		try {
			PlatformTools.setCookieMessage(response, 
					LocaleToolkit.getLocaleString(request, 
					"com.elvono.web.platform.sys.rightset.RightSetAction_info_4"));
			response.sendRedirect(url);
		} catch (IOException e) {
			logger.error("There is an error on redirecting url.",e);
			errorRedirect(request, 
					      response, 
					      ParameterEnum.URL_WELCOME.toString(), 
					      LocaleToolkit.getLocaleString(request, 
					      "com.elvono.web.platform.sys.rightset.RightSetAction_info_5"));
		}
	}
	
	/**
	 * Same replace flow as commonUpdate, but the menu-side ids are first resolved through a
	 * MenuTree built from ActionControler.allMenuList. menuIdisFromId picks which list is
	 * resolved, and onlyLeaf keeps only leaf nodes. When allMenuList is null the ids are used as
	 * sent. Unlike commonUpdate, the insert step also runs with an empty target list, which yields
	 * no pairs.
	 */
	protected void menuUpdate(
			HttpServletRequest request,             
			HttpServletResponse response,           
			String deleteActionName,                
			String updateActionName,                
			String url,			                   //The URL is redirected after update is finished.
			boolean menuIdisFromId,                //If it is true,the "from object's id" will be resolved by the menu's hierarchy.
			                                       //Else,the "target object's id" will be resolved.
			boolean onlyLeaf
			                          ){
		logger.debug("RightSetAction:treeUpdate",null);
		List<Integer> fromId = getId(request, RightSetEnum.PARAM_FROM_ID.toString());
		List<Integer> targetId = getId(request, RightSetEnum.PARAM_TARGET_ID.toString());
		// The check runs before tree resolution, so fromId can still end up empty after it.
		if(!(fromId.isEmpty())){
			Connection conn = this.getDefaultConnection(request, response, url);
			if(conn!=null){
				if(ActionControler.allMenuList!=null){
					MenuTree mt;
					try {
						mt = new MenuTree(ActionControler.allMenuList);
						if(menuIdisFromId){
							if(onlyLeaf){
								fromId = mt.getSelectedLeafNodesId(fromId);
							}else{
								fromId = mt.getSelectedNodesId(fromId);
							}
	    				}else{
							if(onlyLeaf){
								targetId = mt.getSelectedLeafNodesId(targetId);	
							}else{
								targetId = mt.getSelectedNodesId(targetId);
							}	    					
	    				}
					} catch (CoreException e) {
						// A tree error stops the update before anything is deleted.
						logger.error("MenuTree has an error.",e);
						errorRedirect(request, 
							 response, 
							 url, 
							 LocaleToolkit.getLocaleString(request, 
					    	 "com.elvono.web.platform.sys.rightset.RightSetAction_info_6"));
						return;
					}						
				}
				deleteRelation(fromId, conn, deleteActionName, request, response, url);
				if(!response.isCommitted()) addRelation(fromId, targetId, conn, updateActionName, request, response, url);
				ActionControler.getInstance().init();
			}
		}
		if(!response.isCommitted()) redirect(request, response, url);
	}	
	
    /**
     * Updates user-roles by user's id.
     * All user-roles of the given users are deleted,
     * then the selected roles are added to them.
     * Redirects to the user managing page.
     */	
	@Override
	public void updateUserRoleForUser(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {	
		logger.debug("RightSetAction:updateUserRoleForUser",null);
		commonUpdate(
                     request, 
		             response, 
		             RightSetEnum.DAO_DELETE_USER_ROLE_BY_USER_ID.toString(), 
		             RightSetEnum.METHOD_UPDATE_USER_ROLE_FOR_USER.toString(), 
		             UserEnum.URL_USERS.toString());
	}

	/**
     * Updates user-roles by role's id.
     * All user-roles of the given roles are deleted,
     * then the selected users are added to them.
     * Redirects to the role managing page.
     */	
	@Override
	public void updateUserRoleForRole(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		logger.debug("RightSetAction:updateUserRoleForRole",null);
		commonUpdate(
                request, 
	            response, 
	            RightSetEnum.DAO_DELETE_USER_ROLE_BY_ROLE_ID.toString(), 
	            RightSetEnum.METHOD_UPDATE_USER_ROLE_FOR_ROLE.toString(), 
	            RoleEnum.URL_ROLES.toString());	
	}

   /**
    * Updates role-menus by role's id.
    * The selected menu ids are resolved by the menu tree,
    * all role-menus of the given roles are deleted and the menus are added.
    * Redirects to the role managing page.
    */
	@Override
	public void updateRoleMenuForRole(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		logger.debug("RightSetAction:updateRoleMenuForRole",null);
	    // Roles are the from side, so the tree resolves the target menu ids, not limited to
	    // leaves.
	    menuUpdate(
	               request, 
						   response, 
						   RightSetEnum.DAO_DELETE_ROLE_MENU_BY_ROLE_ID.toString(), 
						   RightSetEnum.METHOD_UPDATE_ROLE_MENU_FOR_ROLE.toString(), 
						   RoleEnum.URL_ROLES.toString(),
						   false,
						   false
			);			
	}

   /**
    * Updates role-menus by menu's id.
    * Only the leaf nodes of the selected menus are used,
    * their role-menus are deleted and the selected roles are added.
    * Redirects to the menu managing page.
    */
	@Override
	public void updateRoleMenuForMenu(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		logger.debug("RightSetAction:updateRoleMenuForMenu",null);
	    menuUpdate(
	               request, 
						   response, 
						   RightSetEnum.DAO_DELETE_ROLE_MENU_BY_MENU_ID.toString(), 
						   RightSetEnum.METHOD_UPDATE_ROLE_MENU_FOR_MENU.toString(), 
						   MenuEnum.URL_MENUS.toString(),
						   true,
						   true
			);		
	}
	
   /**
    * Updates menu-functions by menu's id.
    * Only the leaf nodes of the selected menus are used,
    * their menu-functions are deleted and the selected functions are added.
    * Redirects to the menu managing page.
    */
	
	@Override
	public void updateMenuFunctionForMenu(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException{
		logger.debug("RightSetAction:updateRoleMenuForMenu",null);
	    menuUpdate(
	            request, 
						   response, 
						   RightSetEnum.DAO_DELETE_MENU_FUNCTION_BY_MENU_ID.toString(), 
						   RightSetEnum.METHOD_UPDATE_MENU_FUNCTION_FOR_MENU.toString(), 
						   MenuEnum.URL_MENUS.toString(),
						   true,
						   true
			);					
	}

   /**
    * Updates menu-functions by function's id.
    * The selected menu ids are resolved by the menu tree,
    * all menu-functions of the given functions are deleted and the menus are added.
    * Redirects to the function managing page.
    */
	@Override
	public void updateMenuFunctionForFunction(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		logger.debug("RightSetAction:updateMenuFunctionForFunction",null);
		// Functions are the from side, so the tree resolves the target menu ids, not limited to
		// leaves.
		menuUpdate(
	                         request, 
							 response, 
							 RightSetEnum.DAO_DELETE_MENU_FUNCTION_BY_FUNCTION_ID.toString(), 
							 RightSetEnum.METHOD_UPDATE_MENU_FUNCTION_FOR_FUNCTION.toString(), 
							 FunctionEnum.URL_FUNCTIONS.toString(),
							 false,
							 false
				);							
	}
	
	/**
	 * Requires the RightSetView that getRightSetView stored as a request attribute, and throws
	 * when it is missing. Fills it with the joined id parameter array and the name parameter.
	 */
	protected RightSetView initRightSetView(HttpServletRequest request) throws CoreException, IOException{
        String[] idArray = getArrayParameter(RightSetEnum.ATTR_ID.toString(), request);
		RightSetView rsv = (RightSetView)request.getAttribute(RightSetEnum.ATTR_RIGHT_SET_VIEW.toString());
		if(rsv==null){
			throw new CoreException("RightSetView object is null.");
		}
		rsv.setFromObjectsId(array2str(idArray));
		rsv.setFromObjectsName(request.getParameter(RightSetEnum.PARAM_NAME.toString()));
		logger.debug("id : "+rsv.getFromObjectsId(),null);
		logger.debug("name : "+rsv.getFromObjectsName(),null);
		return rsv;
	}

	/**
	 * Returns the ids already related to the from ids, used to pre-check tree nodes. For example
	 * "3,8" binds "#3#" to "3" and "#8#" to "8", with condition "#3#,#8#". A repeated id
	 * overwrites its own key with the same value.
	 */
	protected List<Integer> findTargetObjectsId(String fromObjectsId,String actionName) throws ExecuteSQLException{
		IListValueAction sAction = PersistenceFactory.getInstance().getListValueAction();
		Map<String,Object> c = new HashMap<String,Object>();
		String[] idArray = fromObjectsId.split(",");
		String[] idKeys = new String[idArray.length];
		StringBuilder conditionId = new StringBuilder();
		//Each id is bound under the key "#id#".
		for(int i=0;i<idArray.length;i++){
			idKeys[i] = "#"+idArray[i]+"#";
			conditionId.append(idKeys[i]);
			if(i<idArray.length-1){
				conditionId.append(",");
			}
			c.put(idKeys[i],idArray[i]);
		}
	    //Comma-separated list of the id keys used as the query condition.
		c.put(RightSetEnum.PARAM_CONDITION_ID.toString(), conditionId.toString());
		logger.debug("findTargetObject:actionName:"+actionName,null);
		return sAction.intListAction(actionName, c);
	}
	
	/**
	 * Request:
	 * The ids and the name of the users.
	 * 
	 * Attribute :
	 * The RightSetView object; 
	 * To find all roles by user's id.
	 */
	@Override
	public void findUserRoleByUserId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		logger.debug("RightSetAction:findUserRoleByUserId",null);
		try {
			RightSetView rsv = this.initRightSetView(request);
			rsv.setActionName(RightSetEnum.FUNC_UPDATE_USER_ROLE_FOR_USER.toString());
			List<Integer> selectedObject = this.findTargetObjectsId(rsv.getFromObjectsId(),RightSetEnum.DAO_FIND_ROLES_BY_USER_ID.toString());
			IPojoAction<Role> pAction = PersistenceFactory.getInstance().getPojoAction();
			List<Role> roles = pAction.pojoListAction(RightSetEnum.DAO_FIND_ALL_ROLES.toString(), null);
			// An empty or null list still gives the page a valid empty array.
			if(roles==null||roles.isEmpty()){
				rsv.setTreeNodes("[]");
			}else{
				rsv.setTreeNodes(this.getRolesJSON(roles,selectedObject));
			}
		} catch (IOException | ExecuteSQLException e) {
			logger.error("Finding roles by user's id has wrong.",e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.rightset.RightSetAction_info_7"));
		}
	}
	
	/**
	 * Request:
	 * The ids and the name of the roles.
	 * 
	 * Attribute :
	 * The RightSetView object; 
	 * To find all users by role's id.
	 */	
	@Override
	public void findUserRoleByRoleId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		logger.debug("RightSetAction:findUserRoleByRoleId",null);
		try {
			RightSetView rsv = this.initRightSetView(request);
			rsv.setActionName(RightSetEnum.FUNC_UPDATE_USER_ROLE_FOR_ROLE.toString());
			List<Integer> selectedObject = this.findTargetObjectsId(rsv.getFromObjectsId(),RightSetEnum.DAO_FIND_USERS_BY_ROLE_ID.toString());
			IPojoAction<User> pAction = PersistenceFactory.getInstance().getPojoAction();
			List<User> users = pAction.pojoListAction(RightSetEnum.DAO_FIND_ALL_USERS.toString(), null);
			if(users==null||users.isEmpty()){
				rsv.setTreeNodes("[]");
			}else{
				rsv.setTreeNodes(this.getUsersJSON(users,selectedObject));
			}
		} catch (IOException | ExecuteSQLException e) {
			logger.error("Finding users by role's id has wrong.",e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.rightset.RightSetAction_info_7"));			
		}
	}

	/**
	 * Request:
	 * The ids and the name of the roles.
	 * 
	 * Attribute :
	 * The RightSetView object; 
	 * To find all menus by role's id.
	 */		
	@Override
	public void findRoleMenuByRoleId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		logger.debug("RightSetAction:findRoleMenuByRoleId",null);
		try {
			RightSetView rsv = this.initRightSetView(request);
			rsv.setActionName(RightSetEnum.FUNC_UPDATE_ROLE_MENU_FOR_ROLE.toString());
			List<Integer> selectedObject = this.findTargetObjectsId(rsv.getFromObjectsId(),RightSetEnum.DAO_FIND_MENUS_BY_ROLE_ID.toString());
			IPojoAction<Menu> pAction = PersistenceFactory.getInstance().getPojoAction();
			List<Menu> objs = pAction.pojoListAction(RightSetEnum.DAO_FIND_ALL_MENUS.toString(), null);
			if(objs==null||objs.isEmpty()){
				rsv.setTreeNodes("[]");
			}else{
				// Menus are rendered as a tree, while users, roles and functions are flat lists.
				MenuTree mt = new MenuTree(objs);
				rsv.setTreeNodes(mt.getSelectedJSON(request.getLocale(),selectedObject));
			}
		} catch (IOException | ExecuteSQLException e) {
			logger.error("Finding menu by role's id has wrong.",e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.rightset.RightSetAction_info_7"));			
		}
	}

	/**
	 * Request:
	 * The ids and the name of the menus.
	 * 
	 * Attribute :
	 * The RightSetView object; 
	 * To find all roles by menu's id.
	 */			
	@Override
	public void findRoleMenuByMenuId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		logger.debug("RightSetAction:findRoleMenuByMenuId",null);
		try {
			RightSetView rsv = this.initRightSetView(request);
			rsv.setActionName(RightSetEnum.FUNC_UPDATE_ROLE_MENU_FOR_MENU.toString());
			List<Integer> selectedObject = this.findTargetObjectsId(rsv.getFromObjectsId(),RightSetEnum.DAO_FIND_ROLES_BY_MENU_ID.toString());
			IPojoAction<Role> pAction = PersistenceFactory.getInstance().getPojoAction();
			List<Role> objs = pAction.pojoListAction(RightSetEnum.DAO_FIND_ALL_ROLES.toString(), null);
			if(objs==null||objs.isEmpty()){
				rsv.setTreeNodes("[]");
			}else{
				rsv.setTreeNodes(this.getRolesJSON(objs,selectedObject));
			}
		} catch (IOException | ExecuteSQLException e) {
			logger.error("Finding roles by menu's id has wrong.",e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.rightset.RightSetAction_info_7"));			
		}		
	}
	
	/**
	 * Request:
	 * The ids and the name of the menus.
	 * 
	 * Attribute :
	 * The RightSetView object; 
	 * To find all functions by menu's id.
	 */		
	@Override
	public void findMenuFunctionByMenuId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		logger.debug("RightSetAction:findMenuFunctionByMenuId",null);
		try {
			RightSetView rsv = this.initRightSetView(request);
			rsv.setActionName(RightSetEnum.FUNC_UPDATE_MENU_FUNCTION_FOR_MENU.toString());
			List<Integer> selectedObject = this.findTargetObjectsId(rsv.getFromObjectsId(),RightSetEnum.DAO_FIND_FUNCTIONS_BY_MENU_ID.toString());
			IPojoAction<Function> pAction = PersistenceFactory.getInstance().getPojoAction();
			List<Function> objs = pAction.pojoListAction(RightSetEnum.DAO_FIND_ALL_FUNCTIONS.toString(), null);
			if(objs==null||objs.isEmpty()){
				rsv.setTreeNodes("[]");
			}else{
				rsv.setTreeNodes(this.getFunctionJSON(objs,selectedObject));
			}
		} catch (IOException | ExecuteSQLException e) {
			logger.error("Finding functions by menu's id has wrong.",e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.rightset.RightSetAction_info_7"));			
		}
	}

	/**
	 * Request:
	 * The ids and the name of the functions.
	 * 
	 * Attribute :
	 * The RightSetView object; 
	 * To find all menus by function's id.
	 */		
	@Override
	public void findMenuFunctionByFunctionId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		logger.debug("RightSetAction:findMenuFunctionByFunctionId",null);
		try {
			RightSetView rsv = this.initRightSetView(request);
			rsv.setActionName(RightSetEnum.FUNC_UPDATE_MENU_FUNCTION_FOR_FUNCTION.toString());
			List<Integer> selectedObject = this.findTargetObjectsId(rsv.getFromObjectsId(),RightSetEnum.DAO_FIND_MENUS_BY_FUNCTION_ID.toString());
			IPojoAction<Menu> pAction = PersistenceFactory.getInstance().getPojoAction();
			List<Menu> objs = pAction.pojoListAction(RightSetEnum.DAO_FIND_ALL_MENUS.toString(), null);
			if(objs==null||objs.isEmpty()){
				rsv.setTreeNodes("[]");
			}else{
				MenuTree mt = new MenuTree(objs);
				rsv.setTreeNodes(mt.getSelectedJSON(request.getLocale(),selectedObject));
			}
		} catch (IOException | ExecuteSQLException e) {
			logger.error("Finding functions by menu's id has wrong.",e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.rightset.RightSetAction_info_7"));			
		}
	}

	/**
	 * Prepares the RightSetView for the requested action and stores it,
	 * together with the action name, as request attributes.
	 * 
	 * sourceUrl:
	 * The navigation link to the source page.
	 * 
	 * fromObjectTypeName:
	 * The localized type name of the source objects.
	 * 
	 * targetObjectTypeName:
	 * The localized type name of the target objects.
	 */
	public static final RightSetView getRightSetView(HttpServletRequest request) throws CoreException{
		// Maps the action parameter to the source page link and the localized from and target type
		// names. A missing or unknown action throws, and then no request attribute is set. On
		// success both the action name and the view are stored for initRightSetView and the page.
		RightSetView rsv = new RightSetView();
		String actionName = request.getParameter(ParameterEnum.ACTION.toString());
		String usr = LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.rightset.RightSetEnum_info_1");
		String role = LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.rightset.RightSetEnum_info_2");
		String menu = LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.rightset.RightSetEnum_info_3");
		String func = LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.sys.rightset.RightSetEnum_info_4");
		if(RightSetEnum.FUNC_FIND_MENU_FUNCTION_BY_FUNCTION_ID.toString().equals(actionName)){
			rsv.setSourceUrl(getSourceUrl("functions.jsp","page_sys_functions_title",request));
			rsv.setFromObjectTypeName(func);
			rsv.setTargetObjectTypeName(menu);
        }else if (RightSetEnum.FUNC_FIND_MENU_FUNCTION_BY_MENU_ID.toString().equals(actionName)){
			rsv.setSourceUrl(getSourceUrl("menus.jsp","page_sys_menus_title",request));
			rsv.setFromObjectTypeName(menu);
			rsv.setTargetObjectTypeName(func);
		}else if (RightSetEnum.FUNC_FIND_ROLE_MENU_BY_MENU_ID.toString().equals(actionName)){
			rsv.setSourceUrl(getSourceUrl("menus.jsp","page_sys_menus_title",request));
			rsv.setFromObjectTypeName(menu);
			rsv.setTargetObjectTypeName(role);
		}else if (RightSetEnum.FUNC_FIND_ROLE_MENU_BY_ROLE_ID.toString().equals(actionName)){
			rsv.setSourceUrl(getSourceUrl("roles.jsp","page_sys_roles_label_1",request));
			rsv.setFromObjectTypeName(role);
			rsv.setTargetObjectTypeName(menu);
		}else if (RightSetEnum.FUNC_FIND_USER_ROLE_BY_ROLE_ID.toString().equals(actionName)){
			rsv.setSourceUrl(getSourceUrl("roles.jsp","page_sys_roles_label_1",request));
			rsv.setFromObjectTypeName(role);
			rsv.setTargetObjectTypeName(usr);
		}else if (RightSetEnum.FUNC_FIND_USER_ROLE_BY_USER_ID.toString().equals(actionName)){
			rsv.setSourceUrl(getSourceUrl("users_detail.jsp","page_sys_users_label_1",request));
			rsv.setFromObjectTypeName(usr);
			rsv.setTargetObjectTypeName(role);
		}else{
			throw new CoreException("The action "+actionName+" is not exist.");
		}
		request.setAttribute(ParameterEnum.ACTION.toString(), actionName);
		request.setAttribute(RightSetEnum.ATTR_RIGHT_SET_VIEW.toString(), rsv);
		return rsv;
	}

	/**
	 * Builds the navigation link to the source page.
	 * @param url The part URL of a replaceable JSP.
	 * @param name The locale key of the link text.
	 * @param request HttpServletRequest
	 * @return The HTML link followed by a separator.
	 */
	public static String getSourceUrl(String url,String name,HttpServletRequest request){
		// For example ("roles.jsp", key) gives an anchor to roles.jsp with the localized key text,
		// followed by "&nbsp;&nbsp;>&nbsp;&nbsp;" as the breadcrumb separator. The url and text
		// are appended as given.
		StringBuilder sb = new StringBuilder();
		sb.append("<a href=\"").append(url).append("\">").append(
			LocaleToolkit.getLocaleString(request,name)
		).append("</a>&nbsp;&nbsp;>&nbsp;&nbsp;");
		return sb.toString();
	}
	
	/**
	 * Builds a flat list of tree nodes as a JavaScript object literal with unquoted keys, each
	 * with pId 0. The name joins the non-empty parts, for example {id:5,pId:0,name:"Edit -> save
	 * -> edit.jsp",checked:true}. selectedObject must not be null when the list has items.
	 */
	protected String getFunctionJSON(List<Function> l,List<Integer> selectedObject) throws CoreException{
		if(l!=null&&!l.isEmpty()){
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			int lastIndex = l.size() -1;
			Function obj = null;
			for(int i=0;i<l.size();i++){
				obj = l.get(i);
				sb.append("{")
				  .append("id:").append(obj.getId()).append(",")
				  .append("pId:").append(0).append(",")
				  .append("name:\"").append(obj.getName());
				if(!PlatformTools.isNull(obj.getMethod_name())){
					sb.append(" -> ").append(obj.getMethod_name());
				}
				if(!PlatformTools.isNull(obj.getPage_url())){
					sb.append(" -> ").append(obj.getPage_url());
				}				
				sb.append("\"");
				if(selectedObject.contains(obj.getId())){		   
				    sb.append(",checked:true");
				}
				sb.append("}");
                // A comma goes only between items, never after the last one.
                if(i<lastIndex){
                	sb.append(",");
                }
			}
			sb.append("]");	
			return sb.toString();
		}else{
			return "[]";
		}	
	}
	
	/**
	 * Same node format as getFunctionJSON, with the role name as the node text.
	 */
	protected String getRolesJSON(List<Role> l,List<Integer> selectedObject) throws CoreException{
		if(l!=null&&!l.isEmpty()){
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			int lastIndex = l.size() -1;
			Role obj = null;
			for(int i=0;i<l.size();i++){
				obj = l.get(i);
				sb.append("{")
				  .append("id:").append(obj.getId()).append(",")
				  .append("pId:").append(0).append(",")
				  .append("name:\"").append(obj.getName()).append("\"");
				if(selectedObject.contains(obj.getId())){		   
				    sb.append(",checked:true");
				}
				sb.append("}");
                if(i<lastIndex){
                	sb.append(",");
                }
			}
			sb.append("]");	
			return sb.toString();
		}else{
			return "[]";
		}	
	}

	/**
	 * Same node format as getFunctionJSON, with the login name as the node text.
	 */
	protected String getUsersJSON(List<User> l,List<Integer> selectedObject) throws CoreException{
		if(l!=null&&!l.isEmpty()){
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			int lastIndex = l.size() -1;
			User obj = null;
			for(int i=0;i<l.size();i++){
				obj = l.get(i);
				sb.append("{")
				  .append("id:").append(obj.getId()).append(",")
				  .append("pId:").append(0).append(",")
				  .append("name:\"").append(obj.getLogin_name()).append("\"");
				if(selectedObject.contains(obj.getId())){		   
				    sb.append(",checked:true");
				}
				sb.append("}");
                if(i<lastIndex){
                	sb.append(",");
                }
			}
			sb.append("]");	
			return sb.toString();
		}else{
			return "[]";
		}	
	}	
	/**
	 * return a map,
	 * the key is composed by url and roleId, roleId is the map's value.
	 * the map values who has repeat key will be covered.
	 */
	@Override
	public Map<String, Integer> getUrl2RoleIdRelation() throws CoreException {
		// Returns null when the query fails or returns null. Rows with a missing url, a missing
		// role id or a non-integer role id are skipped. So are urls without a "/". The url is cut
		// from its first "/", so "app/admin/x.jsp" with role 3 becomes key "/admin/x.jsp_3" with
		// value 3.
		logger.debug("RightSetAction:getUrl2RoleIdRelation",null);
		try {
			IMapAction mAction = PersistenceFactory.getInstance().getMapAction();
			List<Map<String,Object>> list = mAction.mapListAction(RightSetEnum.DAO_GET_URL_2_ROLE_ID_RELATION.toString(), null);
			Map<String,Integer> iMap = new HashMap<String,Integer>();
			if(list==null){
				return null;
			}
			Object url = null;
			String urlStr=null;
			Object roleId = null;
			for(Map<String,Object> map : list){
				if(CommonTools.isNull(map)){
					continue;
				}
				url = map.get(RightSetEnum.PARAM_URL.toString());
				roleId = map.get(RightSetEnum.PARAM_ROLE_ID.toString());
				if(CommonTools.isNull(url)||CommonTools.isNull(roleId)||!(CommonTools.isIntegerNumber(roleId))){
					continue;
				}
				int index = url.toString().indexOf("/");
				if(index>-1){
					urlStr = url.toString().substring(index);
					logger.debug("Url2RoleId:url >> "+urlStr,null);
					//The key combines url and role id, so one url can map to several roles.
					iMap.put(urlStr+"_"+roleId, (Integer)roleId);
				}else{
					continue;
				}
			}
			logger.debug("Url2RoleId:"+iMap.size(),null);
			return iMap;
		} catch (ExecuteSQLException e) {
			logger.error("To get relation of url2RoleId has error.",e);
			return null;
		}		
	}
	
	/**
	 * return a map who is made up by actionParamter and roleId,
	 * the Integer type is a part of the map's value.
	 */
	@Override
	public Map<String, Integer> getActionParameter2RoleIdRelation()
			throws CoreException {
		// Reads a single map from the query and keeps only entries whose key is present and whose
		// value is an integer. Returns null when the query fails or returns null.
		logger.debug("RightSetAction:getActionParameter2RoleIdRelation",null);
		try {
			IMapAction mAction = PersistenceFactory.getInstance().getMapAction();
			Map<String,Object> map = mAction.mapAction(RightSetEnum.DAO_GET_ACTION_PARAMETER_2_ROLE_ID_RELATION.toString(), null);
			Map<String,Integer> iMap = new HashMap<String,Integer>();
			if(map==null){
				return null;
			}
			Set<Map.Entry<String,Object>> set = map.entrySet();
			for(Map.Entry<String,Object> en : set){
				if(CommonTools.isNull(en.getKey())
				   ||CommonTools.isNull(en.getValue())
				   ||!(CommonTools.isIntegerNumber(en.getValue()))
				  ){
					continue;
				}
				iMap.put(en.getKey(), (Integer)en.getValue());
			}
			logger.debug("ActionParameter2RoleId:"+iMap.size(),null);
			return iMap;
		} catch (ExecuteSQLException e) {
			logger.error("To get relation of actionParameter2RoleId has error.",e);
			return null;
		}		
	}

	/**
	 * Finds url of "function Page" for a menu_item by its id.
	 * Only set request attribute.
	 * Reads the menu id attribute and sets the list of function page urls,
	 * or null if there is none.
	 */
	@Override
	public void getFunctionPageUrlForMenuItem(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		// The attribute is set to null when the menu id attribute is missing or no url is found.
		// On an SQL error it is left unset and the error is only logged.
		logger.debug("RightSetAction:getFunctionPageUrlForMenuItem",null);
		try {
			Object obj = request.getAttribute(RightSetEnum.ATTR_MENU_ID.toString());
			if(PlatformTools.isNull(obj)){
		    	request.setAttribute(RightSetEnum.ATTR_FUNCTION_PAGE_URL.toString(), null);
		    	return;
			}
			Map<String,Object> c = new HashMap<String,Object>();
			c.put(RightSetEnum.ATTR_ID.toString(), PlatformTools.toInt(obj));
			IListValueAction action = PersistenceFactory.getInstance().getListValueAction();
			List<String> l = action.stringListAction(RightSetEnum.DAO_GET_FUNCTION_PAGE_URL_FOR_MENU_ITEM.toString(), c);
		    if(PlatformTools.isNull(l) || l.isEmpty()){
		    	request.setAttribute(RightSetEnum.ATTR_FUNCTION_PAGE_URL.toString(), null);
		    	return;			
		    }
		    request.setAttribute(RightSetEnum.ATTR_FUNCTION_PAGE_URL.toString(), l);
		} catch (ExecuteSQLException e) {
			logger.error("The method getFunctionPageUrlForMenuItem is error.",e);
		}	
	}
	
}
