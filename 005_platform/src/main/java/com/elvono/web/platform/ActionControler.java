/*
 * Routes a function ID sent with a request to a method on an action class, and caches the
 * function, permission, menu and locked-user data this needs in static maps shared by every
 * instance and thread. The constructor runs init() when any routing map is still null; init()
 * loads the function definitions from the database, then the XML configuration, then the access
 * rules and finally the menus, logging each failure and going on. doAction and doPost resolve the
 * function ID through function2ObjectMap and function2MethodMap, get one action instance per
 * thread from a ThreadLocal, and invoke the method by reflection. Menu trees for a user are built
 * by filtering the cached menus by the session's role IDs.
 */
package com.elvono.web.platform;

import com.elvono.log.Logger;
import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.define.IPojoAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.basic.IBasic;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;
import com.elvono.web.platform.sys.PlatformXMLParser;
import com.elvono.web.platform.sys.function.Function;
import com.elvono.web.platform.sys.menu.Menu;
import com.elvono.web.platform.sys.menu.MenuTree;
import com.elvono.web.platform.sys.rightset.IRightSet;
import com.elvono.web.platform.sys.rightset.RightSetAction;
import com.elvono.web.platform.sys.rightset.RightSetEnum;
import com.elvono.web.platform.sys.rightset.RoleMenu;
import com.elvono.web.platform.sys.user.UserEnum;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 系统功能调度Servlet<br>
 * 根据功能ID通过反射调用对应Action的处理方法，并缓存功能定义、权限、菜单和锁定用户的信息。
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
@WebServlet(name="action", urlPatterns={"/action"})
public class ActionControler extends HttpServlet {

	public static final long serialVersionUID = 1L;
	
	//管理员角色ID
	public static final int ADMIN_ROLE_ID = 1;
	
	/**
	 * interface -> Action类名的对应
	 */
	public static Map<Class<?>, String> interface2function;

	/**
	 * Action类名 -> interface的对应。
	 */
	public static Map<String, Class<?>> interfaceMap;

	/**
	 * Action类名 -> 实现类的对应。
	 */
	public static Map<String, Class<?>> instanceMap;

	/**
	 * Action类名 -> threadLocal的对应。在第一次访问的时候初始化。
	 */
	public static Map<String, ThreadLocal<Object>> threadlocalMap;

	/**
	 * functoin<br>
	 * -> Action类名<br>
	 * 的关系设定，在该设定中定义了通过传送的功能标示获得Action类名。
	 */
	public static Map<String, String> function2ObjectMap;

	/**
	 * functoin<br>
	 * -> method<br>
	 * 的关系设定，在该设定中定义了通过传送的功能标示获得处理函数名称。
	 */
	public static Map<String, String> function2MethodMap;

	/**
	 * 每个线程的ActionControler实例
	 */
	public static ThreadLocal<ActionControler> controlerThread;

	/**
	 * 日志接口
	 */
	private Logger logger = Logger.getInstance();

	/**
	 * 访问权限控制容器<br>
	 * 以功能URL为key
	 * type:<string,int>
	 */
	public static Map<String, Integer> url2RoleIdMap;

	/**
	 * 菜单和权限对应关系<b>action的parameter为key</b> 该表用于建立动作和权限之间的关系，实现基于动作的权限控制
	 */
	public static Map<String, Integer> actionParameter2RoleIdRelationMap;

	/**
	 * 菜单容器，以菜单ID为key保存所有的菜单项目(全部)
	 */
	public static Map<Integer, Menu> allMenuMap = null;

	/**
	 * 菜单容器，保存所有的菜单项目(全部)，每个用户所得到的菜单项目在此容器上筛选
	 */
	public static List<Menu> allMenuList = null;
	
	/**
	 * 角色和菜单对应关系map
	 */
	public static Map<Integer,List<Integer>> allRoleMenuMap = null;

	/**
	 * 基础维护功能的页面URL
	 */
	public static Map<String, String> commonBackPages = null;

	/**
	 * 管理员维护区域的页面URL
	 */
	public static Map<String, String> adminBackPages = null;
	
	/**
	 * 被锁定的账户的ID</BR>
	 */
	private static Map<Integer, Integer> lockedUserMap = null;
	
	/**
	 * menu info string for front office.<BR>
	 */
	public static String rightsetMenuString = null;

	// Any routing map still null triggers a full reload; after that, new instances reuse the
	// static caches without touching the database.
	public ActionControler() {
		if (interfaceMap == null || instanceMap == null || threadlocalMap == null
				|| function2ObjectMap == null || interface2function == null) {
			init();
		}
	}

	// Every call replaces all static maps with fresh empty ones, so data loaded earlier is
	// dropped. initAllDefinedCache must run before initAccessControlCache, which looks up the
	// right-set action through instanceMap and threadlocalMap and walks the keys of
	// function2ObjectMap.
	public void init() {
		// 功能和Action的对应表
		interfaceMap = new HashMap<String, Class<?>>();
		instanceMap = new HashMap<String, Class<?>>();
		threadlocalMap = new HashMap<String, ThreadLocal<Object>>();
		function2ObjectMap = new HashMap<String, String>();
		function2MethodMap = new HashMap<String, String>();
		commonBackPages = new HashMap<String, String>();
		adminBackPages = new HashMap<String, String>();
		lockedUserMap = new HashMap<Integer, Integer>();
		interface2function = new HashMap<Class<?>, String>();
		// 初始化所设定义的功能id和method的对应关系
		try {
			initAllDefinedCache();
		} catch (ExecuteSQLException e) {
			logger.error("Definded function config has an error.", e);
		}

		// 初始化xml格式的配置文件
		try {
			PlatformXMLParser pxp = new PlatformXMLParser();
			pxp.init();
		} catch (Exception e) {
			logger.error("There is an error on parsing roya.xml.", e);
		}

		// 初始化权限设定
		try {
			initAccessControlCache();
		} catch (CoreException | InstantiationException
				| IllegalAccessException e) {
			logger.error("Access control setting has an error.", e);
		}
		// 初始化菜单设定
		try {
			initMenuCache();
		} catch (CoreException e) {
			logger.error("To initial menu cache has an error.", e);
		}
	}

	/**
	 * 设定基础维护区域的访问地址
	 * 
	 * @param pageName
	 */
	public void setCommonPageUrl(String pageName) {
		// The key is the path PlatformTools derives from the page name and the value is the name
		// as given, so a second page with the same derived path replaces the first.
		commonBackPages.put(PlatformTools.getPathForRoot(pageName), pageName);
	}

	/**
	 * 设定管理员维护的区域
	 * 
	 * @param pageName
	 */
	public void setAdminBackPageUrl(String pageName) {
		adminBackPages.put(PlatformTools.getPathForRoot(pageName), pageName);
	}

	/**
	 * 返回当前线程的ActionControler实例，不存在时创建。
	 * 
	 * @return
	 */
	public static ActionControler getInstance() {
		// The ThreadLocal holder is created on first use; each thread then gets its own
		// controller, built on the first call from that thread.
		if (controlerThread == null) {
			controlerThread = new ThreadLocal<ActionControler>();
		}
		ActionControler ctrl = controlerThread.get();
		if (null == ctrl) {
			ctrl = new ActionControler();
			controlerThread.set(ctrl);
		}
		return controlerThread.get();
	}

	/**
	 * 根据请求属性中的功能ID，通过反射调用对应Action的处理方法。
	 * 
	 * @param request
	 *          fixed request object has to be fixed
	 * @param response
	 *          this object will be response of this request.
	 * @throws CoreException
	 *           throw an exception by this class itself.
	 */
	public void doAction(HttpServletRequest request, HttpServletResponse response) throws CoreException{
		// The function ID comes from a request attribute, not a parameter, so callers must set
		// ParameterEnum.ACTION as an attribute before dispatching here.
		Logger.getInstance().debug("doAction", null);
		try {
			// initialize the character encoding of the request.
			request.setCharacterEncoding("utf-8");
		} catch (UnsupportedEncodingException e1) {
			throw new CoreException("Can not set character.",e1.fillInStackTrace());
		}
		// 不在此处作任何安全检查
		Object actionAttr = request.getAttribute(ParameterEnum.ACTION.toString());
		String functionId = "";
		// isNull treats both null and "" as missing, so an empty attribute also ends in
		// CoreException.
		if (!isNull(actionAttr)) {
			functionId = actionAttr.toString();
		}else{
			throw new CoreException("Function id is null.");
		}
		try {
			Object actionObject = getActionByFunction(functionId);
			// Call method by reflection
			if (actionObject != null) {
				String methodName = function2MethodMap.get(functionId);
				// call Action Method
				if (!isNull(methodName)) {
					Class<?> clazz = instanceMap.get(function2ObjectMap.get(functionId));
					// getMethod only finds public methods, including inherited ones, so the target
					// method must be public and take exactly (HttpSession, HttpServletRequest,
					// HttpServletResponse).
					Method m = clazz.getMethod(methodName, HttpSession.class,HttpServletRequest.class, HttpServletResponse.class);
					m.invoke(actionObject, request.getSession(), request, response);
				}
			}
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | 
				SecurityException | IllegalArgumentException | InvocationTargetException e) {
			logger.error("ActionControler:doAction", e);
			// Every reflection failure, including an exception thrown inside the action method and
			// wrapped in InvocationTargetException, reaches the caller as a CoreException naming
			// the function ID.
			throw new CoreException("The action of " + functionId + " has failed.", e);
		}
	}
	
	public void init(ServletConfig config) throws ServletException {
		System.out.println("factory init");
	}
	/**
	 * 容器结束时，servlet要做的事情
	 * 
	 */
	public void destroy() {
		
	}
	
	protected void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException{
		request.setCharacterEncoding("utf-8");
	}
	
	protected void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException{
		System.out.println("doPost");
		request.setCharacterEncoding("utf-8");
		// Unlike doAction, this path reads the function ID from the request parameter, and
		// reflection failures are only logged, so the client gets no error signal from here.
		String functionId = request.getParameter(ParameterEnum.ACTION.toString());
		try {
			Object actionObject = getActionByFunction(functionId);
			HttpSession session = request.getSession();
			// Call method by reflection
			if (actionObject != null) {
				String methodName = function2MethodMap.get(functionId);
				// call Action Method
				if (!isNull(methodName)) {
					Class<?> clazz = instanceMap.get(function2ObjectMap.get(functionId));
					Method m = clazz.getMethod(methodName, HttpSession.class,
							HttpServletRequest.class, HttpServletResponse.class);
					m.invoke(actionObject, session, request, response);
				}
			}
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException 
				| SecurityException | IllegalArgumentException | InvocationTargetException e) {
			logger.error("ActionControler:doPost", e);
		}
	}

	/**
	 * 根据功能ID获取Action对象
	 * @param functionId
	 * @return action
	 * @throws InstantiationException
	 * 		throws reason: can not get instance
	 * @throws IllegalAccessException
	 * 		throws reason: not allowed to access this object.
	 */
	protected Object getActionByFunction(String functionId)
			throws InstantiationException, IllegalAccessException {
		// 取得类名
		String actionName = function2ObjectMap.get(functionId);
		Logger.getInstance().debug("function : " + functionId + " , actionName : " + actionName, null);
		// Each lookup step returns null instead of throwing when its map has no entry for the key.
		if (isNull(actionName)) return null;
		// 获取ThreadLocal
		ThreadLocal<Object> tl = threadlocalMap.get(actionName);
		if (isNull(tl)) return null;
		// 判断ThreadLocal的Get方法是否为空，为空则创建Action并set
		if (null == tl.get()) {
			Class<?> clazz = instanceMap.get(actionName);
			if (isNull(clazz)) return null;
			tl.set(clazz.newInstance());
		}
		return tl.get();
	}
	
	/**
	 * 根据ActionName获取Action对象
	 * @param actionName
	 * @return action
	 * @throws InstantiationException
	 *           throws reason: can not get instance
	 * @throws IllegalAccessException
	 *           throws reason: not allowed to access this object.
	 */
	protected Object getAction(String actionName)
			throws InstantiationException, IllegalAccessException {
		logger.debug("actionName : " + actionName, null);
		// Same lookup as getActionByFunction, but keyed directly by action class name instead of
		// function ID.
		if (isNull(actionName)) return null;
		// 获取ThreadLocal
		ThreadLocal<Object> tl = threadlocalMap.get(actionName);
		if (isNull(tl)) return null;
		// 判断ThreadLocal的Get方法是否为空，为空则创建Action并set
		if (null == tl.get()) {
			Class<?> clazz = instanceMap.get(actionName);
			if (isNull(clazz)) return null;
			tl.set(clazz.newInstance());
		}
		return tl.get();
	}

	/**
	 * 系统调用获得action实例
	 * @param theCaller
	 * @param interfaceClass
	 * @return
	 * @throws Exception
	 */
	public Object getRegistrationAction(String theCaller, Class<?> interfaceClass) throws Exception{
		// theCaller is only checked for null or "" and used in the log line; the instance is found
		// through interface2function, so each interface resolves to the last action registered for
		// it.
		if (isNull(theCaller) || isNull(interfaceClass)) return null;
		String actionName = interface2function.get(interfaceClass);
		logger.info("System action " + actionName +" will be called by " + theCaller + ".", null);
		if (isNull(actionName)) return null;
		return getAction(actionName);
	}
	
	/**
	 * 对象是否为空判断 <br>
	 * null或空字符串视为空<br>
	 * 
	 * @param value
	 * @return
	 */
	protected boolean isNull(Object value) {
		// Only null and the empty string count as empty; a string of spaces or any other object
		// counts as present.
		if (null == value)
			return true;
		if (value instanceof String) {
			if ("".equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 初始化function的定义
	 * 该类记录了页面功能和调用类，方法的关系。
	 * function2Object为定义的功能和Action类名的映射。<br>
	 * 传送的action为function_id;<br>
	 */
	public void initAllDefinedCache() throws ExecuteSQLException{
		IPojoAction<Function> pAction = PersistenceFactory.getInstance()
				.getPojoAction();
		List<Function> objs = pAction.pojoListAction(
				RightSetEnum.DAO_FIND_ALL_FUNCTIONS.toString(), null);
		if (objs != null && !objs.isEmpty()) {
			String actionName = null;
			for (Function obj : objs) {
				// Functions failing validate(IBasic.QUERY) are skipped with no log entry.
				if (obj.validate(IBasic.QUERY)) {
					actionName = obj.getClass_name();
					try {
						// Class.forName on the interface runs before any put, so a missing
						// interface leaves no entries. A missing implementation class fails after
						// the interfaceMap entry is stored, so that row leaves only an
						// interfaceMap entry.
						interfaceMap.put(actionName,
								Class.forName(obj.getInterface_name()));
						instanceMap.put(actionName,Class.forName(obj.getClass_name()));
						threadlocalMap.put(actionName, new ThreadLocal<Object>());
						interface2function.put(Class.forName(obj.getInterface_name()), actionName);
						// Routing is keyed by the function's parameter name, so a later row with
						// the same parameter name replaces an earlier one's action and method.
						function2ObjectMap.put(obj.getParameter_name(),actionName);
						function2MethodMap.put(obj.getParameter_name(),obj.getMethod_name());
					} catch (ClassNotFoundException e) {
						Logger.getInstance().error("Definded function config has an error.",e);
						continue;
					}
				}
			}
		}
	}

	/**
	 * 初始化权限设定<BR>
	 * 从数据库中将权限信息读取出来<BR>
	 * 
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public void initAccessControlCache() throws CoreException, InstantiationException, IllegalAccessException {
		// The right-set action is fetched by using the enum's string as an action class name, so
		// that class must have been registered by initAllDefinedCache.
		IRightSet action = (RightSetAction)getAction(RightSetEnum.ACTION_RIGHT_SET.toString());
		url2RoleIdMap = action.getUrl2RoleIdRelation();
		actionParameter2RoleIdRelationMap = action.getActionParameter2RoleIdRelation();
		if (url2RoleIdMap == null) {
			url2RoleIdMap = new HashMap<String, Integer>();
		}
		if (actionParameter2RoleIdRelationMap == null) {
			actionParameter2RoleIdRelationMap = new HashMap<String, Integer>();
		}
		// Every registered function parameter is then mapped to the admin role, replacing any role
		// loaded from the database for that key. For example, if the database gives "p" role 3 and
		// "p" is a function parameter, "p" ends up with role 1.
		if (function2ObjectMap != null) {
			Set<String> set = function2ObjectMap.keySet();
			for (String key : set) {
				setActionParameter2RoleIdRelation(key);
			}
		}
	}

	/**
	 * 将parameter设定为超级管理员角色可执行
	 * 
	 * @param parameter
	 */
	protected void setActionParameter2RoleIdRelation(String parameter) {
		actionParameter2RoleIdRelationMap.put(parameter,ADMIN_ROLE_ID);
	}

	/**
	 * 初始化菜单和相关表<br>
	 * 
	 * 读取所有菜单及角色和菜单的对应关系并缓存。
	 * 
	 * @throws CoreException
	 */
	public void initMenuCache() throws CoreException{
		logger.debug("ActionControler:initMenuCache", null);
		try{
			IPojoAction<Menu> pAction = PersistenceFactory.getInstance()
					.getPojoAction();
			List<Menu> objs = pAction.pojoListAction(
					RightSetEnum.DAO_FIND_ALL_MENUS.toString(), null);
			// allMenuList always takes the query result, even null, while allMenuMap and
			// allRoleMenuMap are only rebuilt when their query returns rows, so an empty result
			// keeps the previous maps.
			allMenuList = objs;
			if (objs != null && !objs.isEmpty()) {
				allMenuMap = new HashMap<Integer, Menu>();
				for (Menu obj : objs) {
					allMenuMap.put(obj.getId(), obj);
				}
			}
			IPojoAction<RoleMenu> rmAction = PersistenceFactory.getInstance().getPojoAction();
			List<RoleMenu> rms = rmAction.pojoListAction(RightSetEnum.DAO_GET_ALL_ROLE_MENU.toString(), null);
			if (rms != null && !rms.isEmpty()) {
				allRoleMenuMap = new HashMap<Integer,List<Integer>>();
				List<Integer> menuId = null;
				// Rows are grouped by role: (2,10), (2,11), (3,10) become {2:[10,11], 3:[10]}.
				// Duplicate rows add duplicate menu IDs to a role's list.
				for (RoleMenu obj : rms) {
					menuId = allRoleMenuMap.get(obj.getRole_id());
					if (menuId == null) {
						menuId = new ArrayList<Integer>();
						allRoleMenuMap.put(obj.getRole_id(), menuId);
					}
					menuId.add(Integer.valueOf(obj.getMenu_id()));
				}
			}
		}catch(ExecuteSQLException e){
			// A database failure here is logged and swallowed, so initMenuCache does not throw
			// CoreException from this query.
			logger.error("To get relation of url2RoleId has error.", e);
		}
	}

	/**
	 * 根据角色ID返回该ID对应的菜单执行选择操作
	 * 
	 * @param request
	 * @return
	 */
	public MenuTree getUserMenu(HttpServletRequest request) {
		Object rolesAttr = request.getSession().getAttribute(UserEnum.ATTR_SESSION_USER_ROLES.toString());
		if (rolesAttr == null) return null;
		// The session attribute is expected to hold a List of Integer role IDs; any other type
		// fails the cast when the loop unboxes its elements.
		List<Integer> roles = (List<Integer>) rolesAttr;
		if (roles.isEmpty())	return null;
		Set<Integer> menuSet = new HashSet<Integer>();
		List<Integer> r = null;
		if (roles != null && allRoleMenuMap != null && allMenuMap != null) {
			for (int role : roles) {
				// Role IDs at or below ADMIN_ROLE_ID add no menus. With roles [1,2,3] and the
				// grouping above, the set becomes {10,11}; with only role 1 the tree is built from
				// an empty list.
				if (role <= ADMIN_ROLE_ID) continue;
				r = allRoleMenuMap.get(role);
				if (r != null) {
					menuSet.addAll(r);
				}
			}
			// The set removes menu IDs shared by several roles; the list handed to MenuTree
			// follows HashSet iteration order, not role or menu order.
			r = new ArrayList<Integer>();
			r.addAll(menuSet);
			try {
				MenuTree mt = new MenuTree(allMenuList,r);
				return mt;
			} catch (CoreException e) {
				Logger.getInstance().error("To create menu tree has error.", e);
				return null;
			}
		}
		// null is also returned when the menu caches were never loaded, for example when the menu
		// queries returned no rows.
		return null;
	}
	
	/**
	 * 添加锁定的用户到list
	 * @param id
	 * 		ID of the user 
	 */
	public void addLockedUser(int id){
		// IDs of zero or below are ignored. The map serves as a set (key and value are the same
		// ID) and is static, so a lock is seen by every controller and thread.
		if(id<=0) return;
		if(lockedUserMap == null){
			lockedUserMap = new HashMap<Integer, Integer>();
		}
		lockedUserMap.put(id, id);
	}
	
	/**
	 * 删除锁定的用户
	 * @param id
	 */
	public void removeLockedUser(int id){
		if(id<=0) return;
		// The map is created here only so that the remove below never meets null; removing an ID
		// that is not locked changes nothing.
		if(lockedUserMap == null){
			lockedUserMap = new HashMap<Integer, Integer>();
		}
		lockedUserMap.remove(id);
	}
	
	/**
	 * 判断当前的用户是否被锁定
	 * @param id ID of the user
	 * @return true if lock, otherwise return false
	 */
	public boolean isUserLocked(int id){
		// A null map or an ID of zero or below always reads as unlocked.
		if(id<=0 || lockedUserMap == null) return false;
		return lockedUserMap.get(id) != null;
	}
}
