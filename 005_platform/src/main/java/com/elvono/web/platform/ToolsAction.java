/*
 * Gives web action classes shared helpers for turning request parameters into maps, objects and id
 * lists, checking relations before deletes, running deletes, getting a connection and redirecting
 * with a cookie message. Request values are first filtered or converted using the action and
 * object-mapping configuration from ConfigLoader, then passed to persistence actions from
 * PersistenceFactory. The check methods query a count and, when it is positive, redirect through
 * errorRedirect, so callers stop on a false result. The redirect and connection helpers fall back
 * to URL_WELCOME when sending a redirect fails.
 */
package com.elvono.web.platform;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.OSMObject;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.sql.ConfigLoader;
import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.define.IOrmAction;
import com.elvono.persistence2.sql.define.ISingleValueAction;
import com.elvono.persistence2.sql.define.IVoidAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.basic.IPojo;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.pages.Page2Parameter;
import com.elvono.web.platform.sys.PlatformTools;
import com.elvono.web.platform.sys.rightset.RightSetEnum;
import com.elvono.web.platform.sys.user.User;
import com.elvono.web.platform.sys.user.UserEnum;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * @ClassName ToolsAction
 * @Description Provides easy-to-use methods for java web program. 
 */
public class ToolsAction {

	/**
	 * Logger shared with subclasses; getDefaultConnection calls Logger.getInstance() directly
	 * instead of using this field.
	 */
	protected Logger logger = Logger.getInstance();

	/**
	 * @param response
	 * @param actionName
	 * @param objectsId
	 * @return
	 * @throws ExecuteSQLException
	 * @Description Only uses to check whether the objects has relationships with other tables.
	 */
	protected boolean isExistRelation(HttpServletResponse response,
			String actionName, String objectsId) throws ExecuteSQLException {
		// Counts rows for the named action and returns true when the count is at least one; a null
		// count counts as no relation.
		ISingleValueAction sAction = PersistenceFactory.getInstance()
				.getSingleValueAction();
		Map<String, Object> c = new HashMap<String, Object>();
		// A null id list is treated as an empty string so split always has input.
		if(objectsId == null){
			objectsId ="";
		}
		// For "3,8" the map gets "#3#"→"3" and "#8#"→"8", and PARAM_CONDITION_ID gets "#3#,#8#".
		// Unlike checkRelation, ids are not checked with isNumber here.
		String[] idArray = objectsId.split(",");
		String[] idKeys = new String[idArray.length];
		//Each id is bound under its own "#id#" key; the joined keys form the condition.
		StringBuilder conditionId = new StringBuilder();
		for (int i = 0; i < idArray.length; i++) {
			idKeys[i] = "#" + idArray[i] + "#";
			conditionId.append(idKeys[i]);
			if (i < idArray.length - 1) {
				conditionId.append(",");
			}
			c.put(idKeys[i], idArray[i]);
		}
		c.put(RightSetEnum.PARAM_CONDITION_ID.toString(), conditionId
				.toString());
		Integer row = sAction.intAction(actionName, c);
		if (row != null && row >= 1) {
			return true;
		}
		return false;
	}

	/**
	 * @param conn
	 * @param objects
	 * @throws ExecuteSQLException
	 * @Description Batch deletes objects.
	 */
	protected void batchDelete(Connection conn, List<?> objects)
			throws ExecuteSQLException {
		IOrmAction action = PersistenceFactory.getInstance().getOrmAction();
		// commitConnection is called with false before the delete; unlike batchDeleteRelation, it
		// is never called with true here, so what follows the delete is left to the caller.
		DefaultBaseAction.commitConnection(conn, false);
		action.batchDelete(objects);
	}

	/**
	 * @param conn
	 * @param actionName
	 * @param objectsId
	 * @throws ExecuteSQLException
	 * @Description Batch deletes records by the given ids.
	 */
	protected void batchDeleteRelation(Connection conn, String actionName,
			String objectsId) throws ExecuteSQLException {
		// Binds the id list, reduced by numericIds, under PARAM_ID_ARRAY, runs the void action,
		// and only then calls commitConnection with true. If the action throws, the true call is
		// skipped.
		IVoidAction iAction = PersistenceFactory.getInstance().getVoidAction();
		DefaultBaseAction.commitConnection(conn, false);
		Map<String, Object> c = new HashMap<String, Object>();
		c.put(RightSetEnum.PARAM_ID_ARRAY.toString(), numericIds(objectsId));
		iAction.voidAction(actionName, c);
		DefaultBaseAction.commitConnection(conn, true);
	}

	/**
	 * Splits on commas, trims each piece and keeps only pieces that pass isNumber, joining them
	 * with single commas; for " 3 , 5" where both pass, the result is "3,5". A null input returns
	 * null.
	 */
	private String numericIds(String objectsId) {
		if (objectsId == null) {
			return null;
		}
		StringBuilder ids = new StringBuilder();
		for (String id : objectsId.split(",")) {
			id = id.trim();
			if (PlatformTools.isNumber(id)) {
				// The comma goes before every id except the first, so dropped pieces leave no
				// stray commas.
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(id);
			}
		}
		return ids.toString();
	}

	/**
	 * @param request
	 * @param response
	 * @param url
	 * @return
	 * @Description create a connection
	 */
	protected Connection getDefaultConnection(HttpServletRequest request,
			HttpServletResponse response, String url) {
		// On failure the error is logged and the browser is redirected to url with a localized
		// message, but null is still returned, so callers must check for null.
		Connection conn = null;
		try {
			conn = PersistenceFactory.getInstance().getDefaultConnection();
		} catch (OperationsException e) {
			Logger.getInstance().error("Connection is error.", e);
			errorRedirect(request, response, url, 
					LocaleToolkit.getLocaleString(request,
							"com.elvono.web.platform.CommonAction_info_1"));
		}
		return conn;
	}

	/**
	 * Writes the cookie message before redirecting.
	 */
	protected void errorRedirect(HttpServletRequest request, HttpServletResponse response,
			String url, String message) {
		// The message goes into a cookie so it survives the redirect. If the redirect itself
		// fails, the same steps are retried once toward URL_WELCOME with a generic message.
		PlatformTools.setCookieMessage(response, message);
		try {
			response.sendRedirect(url);
		} catch (IOException e) {
			// The url check stops recursion: a failed redirect to URL_WELCOME itself is not
			// retried, so there is at most one retry.
			if (!ParameterEnum.URL_WELCOME.toString().equals(url)) errorRedirect(request, response, ParameterEnum.URL_WELCOME.toString(),
					LocaleToolkit.getLocaleString(request,
							"com.elvono.web.platform.CommonAction_info_2"));
		}
	}

	/**
	 * @param request
	 * @param response
	 * @param url
	 * @Description Redirects the url. If the value of the url is wrong, it will redirect the URL_WELCOME.
	 */
	protected void redirect(HttpServletRequest request, HttpServletResponse response, String url) {
		// Plain redirect with no cookie; only a failed send falls back to errorRedirect toward
		// URL_WELCOME.
		try {
			response.sendRedirect(url);
		} catch (IOException e) {
			errorRedirect(request, response, ParameterEnum.URL_WELCOME.toString(),
					LocaleToolkit.getLocaleString(request,
							"com.elvono.web.platform.CommonAction_info_2"));
		}
	}

	/**
	 * Joins the entries that pass isNumber with commas; a null array gives null.
	 */
	protected String array2string(String[] array) {
		if (array != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < array.length; i++) {
				if (PlatformTools.isNumber(array[i])) {
					sb.append(array[i]);
					if (i < array.length - 1) {
						sb.append(",");
					}
				}
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Joins every entry unfiltered with commas and cuts the final comma; {"a","b"} gives "a,b". A
	 * null array gives "".
	 */
	protected String array2str(String[] array) {
		StringBuilder sb = new StringBuilder();
		if (array != null) {
			for (String id : array) {
				sb.append(id).append(",");
			}
			String str = sb.toString();
			str = str.substring(0, str.length() - 1);
			return str;
		}
		return "";
	}

	/**
	 * Returns null instead of an empty array when the parameter name, the request, or the
	 * submitted values are missing.
	 */
	protected String[] getArrayParameter(String parameter,
			HttpServletRequest request) throws IOException {
		if (parameter == null || request == null) {
			return null;
		}
		String[] array = request.getParameterValues(parameter);
		if (array == null || array.length < 1) {
			return null;
		}
		return array;
	}

	/**
	 * Builds a map from the parameters declared for the named action, typing each value by its
	 * configured class. Parameters with no configured class are skipped.
	 */
	protected Map<String, Object> parameter2map(String actionName,
			HttpServletRequest request) {
		if (request != null) {
			Action action = ConfigLoader.getInstance().getAction(actionName);
			if (action != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				List<String> params = action.getParameters();
				if (params != null) {
					String value = null;
					Class<?> clazz = null;
					for (String param : params) {
						value = request.getParameter(param);
						clazz = action.getParameterClass(param);
						if (clazz != null) {
							// For a number class, a missing, empty or non-numeric value becomes
							// "0", so an Integer parameter sent as "" maps to 0 rather than
							// failing. Only Double, Integer, Short, Float and Long (boxed or
							// primitive) are handled; another number class adds no entry.
							if (action.isNumberType(clazz)) {
								if (value == null || "".equals(value)
										|| !PlatformTools.isNumber(value)) {
									value = "0";
								}
								if (Double.class == clazz
										|| double.class == clazz) {
									map.put(param, Double.valueOf(value));
								} else if (Integer.class == clazz
										|| int.class == clazz) {
									map.put(param, Integer.valueOf(value));
								} else if (Short.class == clazz
										|| short.class == clazz) {
									map.put(param, Short.valueOf(value));
								}else if (Float.class == clazz
										|| float.class == clazz) {
									map.put(param, Float.valueOf(value));
								} else if (Long.class == clazz
										|| long.class == clazz) {
									map.put(param, Long.valueOf(value));
								}
							} else {
								// Non-number parameters are stored as the raw string, which may be
								// null.
								map.put(param, value);
							}
						}
					}
					return map;
				}
			}
		}
		// Null means no request, no action of that name, or an action with no parameter list.
		return null;
	}

	/**
	 * @param object
	 * @param request
	 * @return
	 * @Description Converts the parameters of HttpServletRequest to an object. 
	 * The object has be set the value by reflection.
	 * Notes: get the value from the sql's configuration file.
	 */
	protected Object parameter2orm(Object object, HttpServletRequest request)
			throws ClassNotFoundException, OperationsException {
		// Looks up the object-sql mapping by the object's runtime class name and then reflects
		// over the class named in that mapping.
		if (request != null && object != null) {
			OSMObject osm = ConfigLoader.getInstance().getObjectSqlMapping(
					object.getClass().getName());
			if (osm != null) {
				Class<?> objectClazz = Class.forName(osm.getClassName());
				Field[] fields = objectClazz.getDeclaredFields();
				if (fields != null) {
					String value = null;
					for (Field field : fields) {
						int  modifier = field.getModifiers();
						// Only private, non-static, non-final fields are filled, each from the
						// request parameter with the same name as the field. Fields of
						// superclasses are not visited because getDeclaredFields is used.
						if(!Modifier.isPrivate(modifier)||Modifier.isStatic(modifier)||Modifier.isFinal(modifier)){
							continue;
						}
						value = request.getParameter(field.getName());
						PlatformTools.setFieldValue(field.getName(), field
								.getType(), object, value);
					}
				}
				// The same object passed in is returned, now filled; null means no request, no
				// object, or no mapping for its class.
				return object;
			}
		}
		return null;
	}

	/**
	 * @param actionName
	 * @param object
	 * @param request
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws OperationsException
	 * @Description Converts the parameters of HttpServletRequest to an object. 
	 * The object has be set the value by reflection.
	 * Notes: get the parameters from the action configuration by the actionName.
	 */
	protected Object parameter2object(String actionName, Object object,
			HttpServletRequest request) throws InstantiationException, IllegalAccessException, OperationsException {
		// Unlike parameter2orm, the field list comes from the action's declared parameters, and
		// each parameter's configured class is passed as the field type.
		if (request != null && object != null && actionName != null
				&& !"".equals(actionName)) {
			Action action = ConfigLoader.getInstance().getAction(actionName);
			if (action != null) {
				List<String> params = action.getParameters();
				if (params != null) {
					String value = null;
					Class<?> clazz = null;
					for (String param : params) {
						value = request.getParameter(param);
						clazz = action.getParameterClass(param);
						if (clazz != null) {
							PlatformTools.setFieldValue(param, clazz, object,
									value);
						}
					}
				}
				return object;
			}
		}
		return null;
	}

	/**
	 * @param parameter
	 * @param fieldName
	 * @param values
	 * @param request
	 * @return
	 * @throws IOException
	 * @Description Gets all the "parameter" values of the request 
	 * and appends them to the parameter's values.
	 */
	protected String ids2string(String parameter, String fieldName,
			Map<String, Object> values, HttpServletRequest request)
			throws IOException {
		// Builds an SQL "in" fragment of placeholders and adds each placeholder's value to the
		// caller's map. With parameter "uid", field "user_id" and values 4 and 7, it returns "
		// user_id in (#uid4#,#uid7#) " and puts "#uid4#"→"4" and "#uid7#"→"7".
		String[] idArray = this.getArrayParameter(parameter, request);
		if (idArray == null) {
			// An absent parameter gives an empty fragment, so the caller can append the result
			// unconditionally.
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(" ").append(fieldName).append(" in (");
		String tempKey = null;
		for (int i = 0; i < idArray.length; i++) {
			if (PlatformTools.isNumber(idArray[i])) {
				// Prefixing the parameter name keeps keys distinct when several id lists share one
				// values map.
				tempKey = parameter + idArray[i];
				sb.append("#").append(tempKey).append("#");
				values.put("#" + tempKey + "#", idArray[i]);
				if (i < idArray.length - 1) {
					sb.append(",");
				}
			}
		}
		sb.append(") ");
		return sb.toString();
	}

	protected List<Object> ids2objects(String parameter,
			String setIdMethodName, Class<?> clazz, HttpServletRequest request)
			throws Exception {
		// Makes one new instance per numeric id and sets the id through the named setter, which
		// must take a primitive int. Returns null when the parameter is absent and an empty list
		// when no id passes isNumber.
		String[] idArray = request.getParameterValues(parameter);
		List<Object> objects = null;
		if (idArray != null) {
			objects = new ArrayList<Object>();
			Object obj = null;
			Method m = null;
			for (String id : idArray) {
				if (PlatformTools.isNumber(id)) {
					obj = clazz.newInstance();
					m = clazz.getMethod(setIdMethodName, int.class);
					m.invoke(obj, Integer.valueOf(id));
					objects.add(obj);
				}
			}
		}
		return objects;
	}

	/**
	 * Creates an instance with the no-arg constructor, fills it from the request by parameter2orm,
	 * then asks it to validate itself for the given action code. A class that is not an IPojo or
	 * fails validation raises an Exception.
	 */
	protected IPojo getObject(int action, Class<?> clazz, HttpServletRequest request) throws Exception{
		Object obj = clazz.newInstance();
		if(!(obj instanceof IPojo)){
			throw new Exception("The input object is wrong.");
		}
		IPojo pojo = (IPojo)obj;
		parameter2orm(obj, request);
		if(!pojo.validate(action)){
			throw new Exception(clazz.getSimpleName()+" object has wrong fields.Please check it.");
		}
		return pojo;
	}
	
	protected IOrmAction getAction(){
		return PersistenceFactory.getInstance().getOrmAction();
	}

	protected User getLoginUser(HttpServletRequest request) {
		// getSession creates a session if none exists, so this never sees a null session. Returns
		// null when the session holds no User under ATTR_SESSION_USER.
		HttpSession session = request.getSession();
		Object obj = session.getAttribute(UserEnum.ATTR_SESSION_USER
				.toString());
		if (obj != null && obj instanceof User) {
			return (User) obj;
		}
		return null;
	}

	protected Page2Parameter createKeyWordParam(HttpServletRequest request,
			String column) {
		// initValue comes last in each chain, after request, key, class, sign and column are set.
		// Keyword uses a LIKE_ALL match on the given column; the next two use EQUAL on fixed
		// columns.
		return new Page2Parameter().setRequest(request).setKey("keyword")
				.setClazz(String.class).setSign(Page2Parameter.LIKE_ALL).setColumn(column)
				.initValue();
	}

	protected Page2Parameter createIsPrivateParam(HttpServletRequest request) {
		return new Page2Parameter().setRequest(request).setKey("is_private")
				.setClazz(Integer.class).setSign(Page2Parameter.EQUAL).setColumn("is_private")
				.initValue();
	}

	protected Page2Parameter createStatusParam(HttpServletRequest request) {
		return new Page2Parameter().setRequest(request).setKey("status").setClazz(
				Integer.class).setSign(Page2Parameter.EQUAL).setColumn("status").initValue();
	}

	protected boolean checkRelation(String actionName, String parameter, String sqlPart, 
			String url, HttpServletRequest request,
			HttpServletResponse response) throws ExecuteSQLException {
		// Returns true when no ids are sent or the count is zero. Otherwise it redirects to url
		// with a fixed message and returns false, so the caller must not write another response.
		String[] idArray = request.getParameterValues(parameter);
		if (idArray != null) {
			Map<String,Object> values = new HashMap<String,Object>();
			String[] idKeys = new String[idArray.length];
			StringBuilder conditionId = new StringBuilder();
			for (int i = 0; i < idArray.length; i++) {
				// Non-numeric ids get no key, but the count query still runs with the numeric
				// ones.
				if (PlatformTools.isNumber(idArray[i])) {
					idKeys[i] = "#" + idArray[i] + "#";
					conditionId.append(idKeys[i]);
					if (i < idArray.length - 1) {
						conditionId.append(",");
					}
					values.put(idKeys[i], idArray[i]);
				}
			}
			// sqlPart is the map key under which the joined placeholders, such as "#3#,#8#", reach
			// the action.
			values.put(sqlPart, conditionId.toString());
			Integer row = PersistenceFactory.getInstance().getSingleValueAction().intAction(actionName, values);
			if (row != null && row > 0) {
				errorRedirect(request, response, url,
						"Can not delete because there are relations exist.");
				return false;
			}
		}
		return true;
	}

	protected boolean checkChildNode(String actionName, String parameter, String sqlPart,
			String url, HttpServletRequest request,
			HttpServletResponse response) throws ExecuteSQLException {
		// Unlike checkRelation, this returns false when the parameter is absent, so true means ids
		// were sent and none has children.
		String[] idArray = request.getParameterValues(parameter);
		if (idArray != null) {
			// Only numeric ids go into the SQL fragment.
			StringBuilder ids = new StringBuilder();
			for (String id : idArray) {
				if (PlatformTools.isNumber(id)) {
					if (ids.length() > 0) {
						ids.append(",");
					}
					ids.append(id);
				}
			}
			StringBuilder sbc = new StringBuilder();
			// The ids are written straight into the fragment, so ids 3 and 8 give " where pid
			// in(3,8)" under the sqlPart key.
			sbc.append(" where pid in(").append(ids)
			.append(")");
			Map<String,Object> values = new HashMap<String,Object>();
			values.put(sqlPart,sbc.toString() );
			Integer row = PersistenceFactory.getInstance().getSingleValueAction().intAction(actionName, values);
			// A positive count redirects with a fixed message and falls through to return false.
			if (row != null && row > 0) {
				errorRedirect(request, response, url,
						"There are child nodes exist, it can not be delete.");
			}else{
				return true;
			}
		}
		return false;
	}

	protected void setUserId(Map<String,Object> values, HttpServletRequest request){
		if(values == null){
			values = new HashMap<String,Object>();
		}
		// Puts the logged-in user's id under "user_id" and expects a User in the session. The map
		// must come from the caller, because a map made here is not returned.
		values.put("user_id", this.getLoginUser(request).getId());
	}
	
	protected void setObjectId(Map<String,Object> values, HttpServletRequest request){
		if(values == null){
			values = new HashMap<String,Object>();
		}
		// A missing id parameter is stored as 0 under "id", so later lookups always find an
		// Integer.
		Integer id = PlatformTools.getIntParameter(request, "id");
		values.put("id", id == null ? 0 : id);
	}
}
