package com.elvono.web.platform.sys;

import com.elvono.log.Logger;
import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.define.IListValueAction;
import com.elvono.persistence2.sql.define.IPojoAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.ActionControler;
import com.elvono.web.platform.ParameterEnum;
import com.elvono.web.platform.basic.IBasic;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.safe.SafeWall;
import com.elvono.web.platform.sys.rightset.RightSetEnum;
import com.elvono.web.platform.sys.user.User;
import com.elvono.web.platform.sys.user.UserEnum;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Login and access control filter
 */
public class AccessFilter implements Filter {
	//Cookie switch
	public static final String COOKIE_SWITCH = "cookie";
	public static final String COOKIE_OPEN = "1";
	//login time for cookie
	public static final String COOKIE_KEY_TIME = "logintime";
	public static final String COOKIE_KEY_USER_NAME = "username";
	public static final String COOKIE_KEY_MD5_CODE = "md5code";
	
	
	protected Logger logger = Logger.getInstance();
	public static Map<String,ServletRegistration> servletRegistrations = null;
	public static final String SERVLET_NAME_JSP = "jsp";
	public static final String SERVLET_NAME_DEFAULT = "default";
	
	
	public static final String LOGIN_URL = "/login.jsp";
	public static final String ACTION_URL = "/loginAction";
	public static final String LOGOUT_ACTION_URL = "/logoutAction";	
	
	@Override
	public void init(FilterConfig config) throws ServletException {
		//Fill cache
		ActionControler.getInstance();
		initServletCache(config);
		
	}

	public void initServletCache(FilterConfig config){
		if(servletRegistrations != null){
			return;
		}
		ServletContext sc = config.getServletContext();
		Map<String,? extends ServletRegistration> map = sc.getServletRegistrations();
		if(map != null){
			servletRegistrations = new HashMap<String,ServletRegistration>();
			for(Map.Entry<String,? extends ServletRegistration> sr : map.entrySet()){
				if(!SERVLET_NAME_JSP.equals(sr.getKey()) && !SERVLET_NAME_DEFAULT.equals(sr.getKey()))servletRegistrations.put(sr.getKey(), sr.getValue());
			}
		}
	}
	
	@Override
	public void destroy() {

	}

	/**
	 * Skip to the login page
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	public void toLoginPage(HttpServletRequest request,HttpServletResponse response) throws IOException{
		String url = request.getRequestURL().toString();
		String uri = request.getRequestURI();
		String contextPath = request.getContextPath();
		StringBuilder path = new StringBuilder();
		path.append(url.replace(uri, "")).append(contextPath).append("/").append(ParameterEnum.URL_LOGIN.toString());
		response.sendRedirect(path.toString());
	}
	
	/**
	 * Skip to the the specific page
	 * @param request
	 * @param response
	 * @param pageName
	 * @throws IOException
	 */
	public void toPage(HttpServletRequest request,HttpServletResponse response,String pageName) throws IOException{
		String url = request.getRequestURL().toString();
		String uri = request.getRequestURI();
		String contextPath = request.getContextPath();
		StringBuilder path = new StringBuilder();
		path.append(url.replace(uri, "")).append(contextPath).append("/").append(pageName);
		response.sendRedirect(path.toString());
	}
	
	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {	
		final String encoding = "utf-8";
		request.setCharacterEncoding(encoding);
		response.setContentType("text/html;charset="+encoding);
		HttpServletRequest httpRequest = (HttpServletRequest)request;
		HttpServletResponse httpResponse = (HttpServletResponse)response;
		if(isLogoutAction(httpRequest)){//Dealing with logout
			clearUserLoginSession(httpRequest);//clear session
			LoginCookies lc = new LoginCookies();
			lc.clearCookies(httpResponse);//clear cookies
			toLoginPage(httpRequest,httpResponse);//skip to the login page
			return;
		}
		//the use action to login 
		if(isLoginAction(httpRequest)){
			try{
				login(httpRequest,httpResponse);
			}catch(ExecuteSQLException e){
				//When an execute SQL exception occurs, jump to the login page
				toLoginPage(httpRequest,httpResponse);
			}
			return;
		}
		try{
			// false ends the checks: a refused request was already sent to the login page and
			// goes no further; any other goes on to its page.
			if(!jspFilter(httpRequest, httpResponse)){
				if(!httpResponse.isCommitted())chain.doFilter(request, response);
				return;
			}
			
			if(!actionFilter(httpRequest, httpResponse)){
				if(!httpResponse.isCommitted())chain.doFilter(request, response);
				return;
			}
		}catch(ExecuteSQLException e){
			//When an execute SQL exception occurs, jump to the login page
			toLoginPage(httpRequest,httpResponse);
			return;
		}
		chain.doFilter(request, response);
	}
	
	/**
	 * Control Action whether to allow access
	 * @param httpRequest
	 * @param httpResponse
	 * @return true:permitted access
	 * @throws IOException
	 * @throws ExecuteSQLException
	 */
	private boolean actionFilter(HttpServletRequest httpRequest,HttpServletResponse httpResponse) throws IOException, ExecuteSQLException{
		//Action permission control
        if(PlatformTools.isServlet(httpRequest)){
			User user = getUser(httpRequest,httpResponse);
			if(!validateUser(user)){
				toLoginPage(httpRequest,httpResponse);
				return false;
			}
			if(ActionControler.getInstance().isUserLocked(user.getId())){
				clearUserLoginSession(httpRequest);
				toLoginPage(httpRequest,httpResponse);
				return false;
			}
			if(ActionControler.actionParameter2RoleIdRelationMap == null){
				clearUserLoginSession(httpRequest);
				toLoginPage(httpRequest,httpResponse);
				return false;
			}
			List<Integer> roles = getRoles(httpRequest);
			if(roles == null){
				toLoginPage(httpRequest,httpResponse);
				return false;
			}
			
			if(!checkActionParameterForUser(httpRequest, roles)){
				clearUserLoginSession(httpRequest);
				toLoginPage(httpRequest,httpResponse);
				return false;
			}
		}
        return true;
	}
	
	/**
	 * Control front-end JSP page whether to allow access
	 * @param httpRequest
	 * @param httpResponse
	 * @return true:permitted access
	 * @throws IOException
	 * @throws ExecuteSQLException
	 */
	private boolean jspFilter(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws IOException, ExecuteSQLException{
        if(PlatformTools.isJSP(httpRequest)){
    		User user = getUser(httpRequest,httpResponse);
    		//requested page path
    		String path = httpRequest.getServletPath();
    		//Exclude login page and identification code page
    		if(LOGIN_URL.equals(path) || SafeWall.CODE_MAKER.equals(path)){
    			if(LOGIN_URL.equals(path) && validateUser(user)){
    				toPage(httpRequest,httpResponse,ParameterEnum.URL_BACK_INDEX.toString());
    			}
    			return false;
    		}
    		//Whether to user login information is correct
    		if(!validateUser(user)){
    			toLoginPage(httpRequest,httpResponse);
    			return false;
    		}
    		//Is the user locked
    		if(ActionControler.getInstance().isUserLocked(user.getId())){
    			clearUserLoginSession(httpRequest);
    			toLoginPage(httpRequest,httpResponse);
    			return false;
    		}
    		//Riding address intercept
    		List<Integer> roles = getRoles(httpRequest);
			if(roles == null){
				toLoginPage(httpRequest,httpResponse);
				return false;
			}
			//Exclude Background General page
    		if(ActionControler.commonBackPages.get(path) != null){
        		return false;
    		}
    		//Whether the user has access to the administrator, if you control whether to allow access to the page through the database
    		if(ActionControler.adminBackPages.get(path) != null){
    			if(isAdmin(roles)){
    	    		return false;
    			}
    			clearUserLoginSession(httpRequest);
    			toLoginPage(httpRequest,httpResponse);
    			return false;
    		}
    		if(ActionControler.url2RoleIdMap == null){
    			clearUserLoginSession(httpRequest);
    			toLoginPage(httpRequest,httpResponse);
    			return false;
    		}
    		
    		if(!checkUrlForUser(httpRequest)){
    			clearUserLoginSession(httpRequest); 
    			toLoginPage(httpRequest,httpResponse);
    			return false;
    		}
        }
        return true;
	}
	
	/**
	 * Is the user to log out of
	 * @param httpRequest
	 * @return
	 */
	private boolean isLogoutAction(HttpServletRequest httpRequest){
		String path = httpRequest.getServletPath();
		if(LOGOUT_ACTION_URL.equals(path)){
			return true;
		}
		return false;			
	}
	
	
	/**
	 * Is the user to log
	 * @param httpRequest
	 * @return
	 */
	private boolean isLoginAction(HttpServletRequest httpRequest){
		String path = httpRequest.getServletPath();
		if(ACTION_URL.equals(path)){	
			//Whether the page can be forwarded to this page, the purpose is to verify the reliability of the data
			if(SafeWall.REDIRECT_SOURCE_TARGET != null && SafeWall.REDIRECT_SOURCE_TARGET.get(LOGIN_URL) != null){
				String url = SafeWall.REDIRECT_SOURCE_TARGET.get(LOGIN_URL);
				if(!PlatformTools.isNull(url) && url.equals(getRefererPageUrl(httpRequest))){
					return true;
				}
			}else{
				if(LOGIN_URL.equals(getRefererPageUrl(httpRequest))){
					return true;
				}
			}
		}
		return false;		
	}
	
	/**
	 *  Get the user and password based on the submitted set information
	 * @param httpRequest
	 * @param httpResponse
	 * @throws IOException
	 */
	private void login(HttpServletRequest httpRequest,HttpServletResponse httpResponse) throws IOException, ExecuteSQLException{
		//Verify that the identification code is correct
		if(!SafeWall.checkCode(httpRequest)){
			PlatformTools.setCookieMessage(httpResponse,LocaleToolkit.getLocaleString(httpRequest,"com.elvono.web.platform.sys.AccessFilter_info_1"));
			toLoginPage(httpRequest,httpResponse);
			return;
		}
		//To verify login is not correct, based on user, mobile phone, e-mail three times to load, if there is a return true, otherwise the user name and password error
		Map<String,Object> c = new HashMap<String,Object>();
		String key = httpRequest.getParameter(UserEnum.PARAM_LOGIN_KEY.toString());
		c.put(UserEnum.PARAM_LOGIN_KEY.toString(),PlatformTools.md5(key));
		String actionName = null;
		String input = httpRequest.getParameter(UserEnum.PARAM_LOGIN_NAME.toString());
		if(PlatformTools.isEmail(input)){
			//Email
			actionName = UserEnum.DAO_GET_USER_BY_EMAIL.toString();
			c.put(UserEnum.PARAM_LOGIN_EMAIL.toString(), input);
		}else if(PlatformTools.isCellPhoneNumber(input)){
			//cell phone number (checked before the user name, whose pattern it also matches)
			actionName = UserEnum.DAO_GET_USER_BY_CELL_PHONE_NUMBER.toString();
			c.put(UserEnum.PARAM_LOGIN_CELL_PHONE_NUMBER.toString(), input);
		}else if(PlatformTools.validateUserName(input)){
			//User Name
			actionName = UserEnum.DAO_GET_USER_BY_USER_NAME.toString();
			c.put(UserEnum.PARAM_LOGIN_NAME.toString(), input);
		}else{
			//input the illegal
			SafeWall.countLoginError(httpRequest);//Number of login error + 1
			PlatformTools.setCookieMessage(httpResponse,LocaleToolkit.getLocaleString(httpRequest,"com.elvono.web.platform.sys.AccessFilter_info_2"));
			toLoginPage(httpRequest,httpResponse);
			return;
		}
		boolean validate = checkUser(httpRequest,httpResponse,actionName,c,null);
		if(!validate)return;
		SafeWall.cleanLoginErrorInfo(httpRequest);//Clear information
		httpResponse.sendRedirect(ParameterEnum.URL_BACK_INDEX.toString());//Jump to the management page
	}
	
	/**
	 * By password is returned by querying the database, user information, SessionID will be set
	 * @param httpRequest http request content
	 * @param httpResponse server response content
	 * @param actionName
	 * @param values The list of parameters
	 * @param lc By cookies way login to record information, if not login by COOKIES way, please set this object to null
	 * @return 
	 * @throws IOException
	 * @throws ExecuteSQLException 
	 */
	private boolean checkUser(HttpServletRequest httpRequest,HttpServletResponse httpResponse,String actionName,Map<String,Object> values,LoginCookies lc) throws IOException, ExecuteSQLException{
		//Query expression
		IPojoAction<User> acts = PersistenceFactory.getInstance().getPojoAction();
		User u = null;
		//Query the user information
		try {
			u = acts.pojoAction(actionName, values);
		}catch (ExecuteSQLException e) {
			logger.error("[AccessFilter:login]",e);
		}
		//Determine whether the query data
		if(u == null || u.getId() < 1){
			//Number of login error + 1
			SafeWall.countLoginError(httpRequest);
			PlatformTools.setCookieMessage(httpResponse,LocaleToolkit.getLocaleString(httpRequest,"com.elvono.web.platform.sys.AccessFilter_info_2"));
			//By cookies, the cookies are forgotten and the caller sends the login page
			if(lc != null)lc.clearCookies(httpResponse);else toLoginPage(httpRequest,httpResponse);
			return false;
		}
		
		//By cookies MD5 way, need to check the password matches
		if(lc != null){
			lc.setMd5password(PlatformTools.md5(u.getLogin_key()));
			if(!lc.validate()){
				PlatformTools.setCookieMessage(httpResponse,LocaleToolkit.getLocaleString(httpRequest,"com.elvono.web.platform.sys.AccessFilter_info_2"));
				lc.clearCookies(httpResponse);
				return false;
			}
			lc.setLoginTime(System.currentTimeMillis()).updateCookies(httpResponse);
		}
		//A new session id for the logged-in user
		httpRequest.getSession();
		httpRequest.changeSessionId();
		//Storage user information to SESSION
		httpRequest.getSession().setAttribute(UserEnum.ATTR_SESSION_USER.toString(), u);
		IListValueAction sAction = PersistenceFactory.getInstance().getListValueAction();
		Map<String,Object> cd = new HashMap<String,Object>();
		cd.put(RightSetEnum.PARAM_CONDITION_ID.toString(), "#uid#");
		cd.put("#uid#", String.valueOf(u.getId()));
		//Find the character storage
		List<Integer> rolesId = sAction.intListAction(RightSetEnum.DAO_FIND_ROLES_BY_USER_ID.toString(), cd);
		if(rolesId != null){
			httpRequest.getSession().setAttribute(UserEnum.ATTR_SESSION_USER_ROLES.toString(),rolesId);
		}
		//cookies record information
		if(u != null){
			Object me = httpRequest.getParameter(UserEnum.PARAM_REMEMBER_ME.toString());
			if(PlatformTools.isNull(me)){//If not selected (remember), do not set cookies
				return true;
			}
			if(UserEnum.PARAM_VALUE_REMEMBER_ME.toString().equals(me)){//If the selected (remember), then setting
				lc = new LoginCookies();
				lc.setLoginTime(System.currentTimeMillis()).setLoginName(u.getLogin_name()).setMd5password(PlatformTools.md5(u.getLogin_key())).updateCookies(httpResponse);
			}
		}
		return true;
	}
	
	/**
	 * Get request backpage address
	 * @param httpRequest http request object
	 * @return
	 */
	private String getReferer(HttpServletRequest httpRequest){
		Object referer = null;
		if(httpRequest.getHeader("Referer") != null && !"null".equals(httpRequest.getHeader("Referer"))){
			referer = httpRequest.getHeader("Referer");
		}else{
			//Internal navigation
			referer = httpRequest.getSession().getAttribute("from_index_referer");
		}
		referer = referer == null?"":(String)referer;
		return referer.toString();
	}
	
	/**
	 * Get the page link request page url
	 * @param httpRequest
	 * @return
	 */
	private String getRefererPageUrl(HttpServletRequest httpRequest){
		String referer = getReferer(httpRequest);
		int startIndex = referer.lastIndexOf("/");
		if(startIndex < 0)return "";
		referer = referer.substring(startIndex);
		return referer;
	}
	
	/**
	 * Check whether the user information is legal
	 * @param u
	 * @return
	 * @throws IOException
	 * @throws ExecuteSQLException 
	 */
	private boolean validateUser(User u) throws IOException,ExecuteSQLException{
		if(u != null){
			return u.validate(IBasic.DELETE);
		}
		return false;
	}
	
	/**
	 * Get the user object
	 * @param request: HTTP requests the contents
	 * @param response :
	 * @return
	 * @throws IOException
	 * @throws ExecuteSQLException 
	 */
	public User getUser(HttpServletRequest request,HttpServletResponse response) throws IOException, ExecuteSQLException{
		Object obj = request.getSession().getAttribute(UserEnum.ATTR_SESSION_USER.toString());
		if(obj != null){
			User u = (User) obj;
			return u;
		}
		//Read from the COOKIE
		LoginCookies lc = new LoginCookies();
		lc.readCookies(request);
		//Check the required cookie parameters
		if(lc.validateParameter()){
			Map<String,Object> c = new HashMap<String,Object>();
			String actionName = UserEnum.DAO_GET_USER_BY_COOKIES.toString();
			c.put(UserEnum.PARAM_LOGIN_NAME.toString(), lc.getLoginName());
			checkUser(request,response,actionName,c,lc);
			SafeWall.cleanLoginErrorInfo(request);//Clean information
			obj = request.getSession().getAttribute(UserEnum.ATTR_SESSION_USER.toString());
			if(obj != null){
				User u = (User) obj;
				return u;
			}
		}
		return null;
	}	
	
	/**
	 * Get the user role from SESSION
	 * @param httpRequest HTTP request history
	 * @return
	 */
	private List<Integer> getRoles(HttpServletRequest httpRequest){
		Object l = httpRequest.getSession().getAttribute(UserEnum.ATTR_SESSION_USER_ROLES.toString());
		if(l == null) return null;
		return (List<Integer>)l;
	}
	
	/**
	 * Clear use information
	 * @param httpRequest HTTP request history
	 */
	private void clearUserLoginSession(HttpServletRequest httpRequest){
		httpRequest.getSession().setAttribute(UserEnum.ATTR_SESSION_USER.toString(), null);
		httpRequest.getSession().setAttribute(UserEnum.ATTR_SESSION_USER_ROLES.toString(), null);
	}	
	
	/**
	 * To determine whether the user has the Administrator access
	 * @param request : : HTTP request history
	 * @return true：has the Administrator access
	 */
	public final static boolean isAdmin(HttpServletRequest request){
		Object l = request.getSession().getAttribute(UserEnum.ATTR_SESSION_USER_ROLES.toString());
		if(l == null)return false;
		List<Integer> roles = (List<Integer>)l;
		if(roles != null){
			for(int role : roles){
				if(role == ActionControler.ADMIN_ROLE_ID){
					return true;
				}
			}
		}		
		return false;
	}
	
	/**
	 * Determine whether the user has the Administrator access
	 * @param roles
	 * @return
	 */
	private boolean isAdmin(List<Integer> roles){
		if(roles != null){
			for(int role : roles){
				if(role == ActionControler.ADMIN_ROLE_ID){
					return true;
				}
			}
		}		
		return false;
	}
	
	/**
	 * Performing Actions permission control based on SESSION
	 * @param httpRequest HTTP request history
	 * @return true:permitted access
	 */
	private boolean checkUrlForUser(HttpServletRequest httpRequest){
		Object l = httpRequest.getSession().getAttribute(UserEnum.ATTR_SESSION_USER_ROLES.toString());
		if(l == null)return false;
		String path = httpRequest.getServletPath();
		Integer roleId = 0;
		List<Integer> roles = (List<Integer>)l;
		if(roles != null){
			for(int role : roles){
				//Note: skip the administrator role
				if(role > ActionControler.ADMIN_ROLE_ID){
					roleId = ActionControler.url2RoleIdMap.get(path+"_"+role);
					if(roleId !=null && roleId > 0){
						return true;
					}
				}
			}
		}		
		return false;
	}	
	
	/**
	 * Control for Actions specific role for accessing the event
	 * @param httpRequest HTTP request history
	 * @param userRoles
	 * @return 
	 */
	private boolean checkActionParameterForUser(HttpServletRequest httpRequest,List<Integer> userRoles){
		String actionName = httpRequest.getParameter(ParameterEnum.ACTION.toString());
		Integer roleId = ActionControler.actionParameter2RoleIdRelationMap.get(actionName);//Action access rights control of
		if(roleId == null){
			return false;//This action does not exist,according to the principle of safe priority, access is denied
		}
		for(int rId : userRoles){
			if(rId == roleId.intValue()){
				return true;
			}
		}

		return false;
	}
}
