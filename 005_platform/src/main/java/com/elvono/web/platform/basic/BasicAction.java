/*
 * Implements generic request handling for create, read, update and delete in two styles. One style
 * builds an object of a given class from the request with the inherited getObject and hands it to
 * the action from getAction. The other runs a named SQL statement id against a map of values kept
 * as a request attribute by getSqlValues, so code earlier in the same request can fill that map
 * first. Most failures are rethrown as CoreException, but setStatus reports its outcome through
 * localized cookie messages instead.
 */
package com.elvono.web.platform.basic;

import com.elvono.log.Logger;
import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.define.IVoidAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.ToolsAction;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BasicAction extends ToolsAction implements IBasic {

    protected Logger logger = Logger.getInstance();

    /**
     * 通用新增
     *
     * @param pojo     对象
     * @param request  请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    @Override
    public Object save(Class<?> pojo, HttpServletRequest request, HttpServletResponse response) throws CoreException {
        Object obj = null;
        try {
            // getObject receives the INSERT mode constant with the class, and the same object that
            // is inserted is returned to the caller.
            obj = getObject(INSERT, pojo, request);
            this.getAction().insert(obj);
        } catch (Exception e) {
            throw new CoreException(e.fillInStackTrace());
        }
        // Reached only if building and inserting did not throw, so the success cookie is never set
        // on a failed insert.
        PlatformTools.setCookieMessage(response, "Success!");
        return obj;
    }

    /**
     * 通用修改
     *
     * @param pojo     对象
     * @param request  请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    @Override
    public Object update(Class<?> pojo, HttpServletRequest request, HttpServletResponse response) throws CoreException {
        Object obj = null;
        try {
            // Same flow as save, but with the UPDATE mode constant and an update call on the
            // action.
            obj = getObject(UPDATE, pojo, request);
            this.getAction().update(obj);
        } catch (Exception e) {
            throw new CoreException(e.fillInStackTrace());
        }
        PlatformTools.setCookieMessage(response, "Success!");
        return obj;
    }

    /**
     * 通用删除
     *
     * @param pojo     对象
     * @param request  请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    @Override
    public void delete(Class<?> pojo, HttpServletRequest request, HttpServletResponse response) throws CoreException {
        try {
            // Built with the DELETE mode constant; unlike save and update, the object is not
            // returned to the caller.
            Object o = getObject(DELETE, pojo, request);
            this.getAction().delete(o);
        } catch (Exception e) {
            throw new CoreException(e.fillInStackTrace());
        }
        PlatformTools.setCookieMessage(response, "Success!");
    }

    /**
     * 独立查询
     *
     * @param sql_id 查询用的SQL语句id
     * @param values 查询参数
     * @return 返回查询结果
     * @throws CoreException 异常时抛出CoreException
     */
    @Override
    public List<?> query(String sql_id, Map<String, Object> values) throws CoreException {
        try {
            // Passes the caller's map through unchanged; any exception, checked or not, is
            // rethrown as CoreException.
            return PersistenceFactory.getInstance().getPojoAction().pojoListAction(sql_id, values);
        } catch (Exception e) {
            throw new CoreException(e.fillInStackTrace());
        }
    }

    /**
     * 查询用的SQL语句ID
     *
     * @param objectid 查询对象ID
     * @return 返回查询到的对象
     * @throws CoreException 异常时抛出CoreException
     */
    @Override
    public Object findObjectById(String sql_id, Integer objectid) throws CoreException {
        Map<String, Object> map = new HashMap<>();
        // The SQL statement named by sql_id must use the parameter name "id"; a null objectid is
        // stored as null.
        map.put("id", objectid);
        // Only ExecuteSQLException is wrapped here, so runtime exceptions from the persistence
        // call reach the caller unwrapped.
        try {
            return PersistenceFactory.getInstance().getPojoAction().pojoAction(sql_id, map);
        } catch (ExecuteSQLException e) {
            throw new CoreException(e.fillInStackTrace());
        }
    }

    /**
     * 删除，提交的是IDs数组
     *
     * @param arrayName id组字符串在request中的参数名称
     * @param pojo      对象
     * @param request   请求的request
     * @param response  请求的response
     * @throws CoreException 删除异常时抛出CoreException
     */
    @Override
    public void deleteByIdArray(String arrayName, Class<?> pojo, HttpServletRequest request, HttpServletResponse response)
            throws CoreException {
        try {
            // ids2objects gets the request parameter name, the class and the "setId" method name;
            // the list it returns is removed in a single batchDelete call.
            List<Object> objs = ids2objects(arrayName, SET_ID_METHOD_NAME, pojo, request);
            this.getAction().batchDelete(objs);
        } catch (Exception e) {
            throw new CoreException(e.fillInStackTrace());
        }
        PlatformTools.setCookieMessage(response, "Success!");
    }

    /**
     * 删除，提交的是IDs数组
     *
     * @param arrayName 删除的id组字符串在request中的参数名称
     * @param actionName 删除方法在xml的SQL语句ID
     * @param filedId 存放ID的变量名
     * @param idSqlPart sql片段表达式名称
     * @param request 请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    @Override
    public void deleteByIdArray(String arrayName, String actionName, String filedId, String idSqlPart,
                                HttpServletRequest request, HttpServletResponse response) throws CoreException {
        try {
            Map<String, Object> c = new HashMap<>();
            // c is passed to ids2string before idSqlPart is added, so the statement receives
            // whatever ids2string puts into c along with the returned string.
            String ids = ids2string(arrayName, filedId, c, request);
            // The string is stored bare under idSqlPart, whereas setStatus prefixes it with "where
            // ".
            c.put(idSqlPart, ids);
            PersistenceFactory.getInstance().getVoidAction().voidAction(actionName, c);
        } catch (Exception e) {
            throw new CoreException(e.fillInStackTrace());
        }
        PlatformTools.setCookieMessage(response, "Success!");
    }

    /**
     * Updates a status for the ids in the request parameter arrayName by running the statement
     * actionName. It shares ids2string with deleteByIdArray but never throws for SQL or I/O
     * failures.
     */
    public void setStatus(String arrayName, String filedId, String idSqlPart, String statusSqlPart, String actionName, HttpServletRequest request,
                          HttpServletResponse response, int status) throws CoreException {
        try {
            Map<String, Object> c = new HashMap<>();
            String idsql = ids2string(arrayName, filedId, c, request);
            // If the id string counts as null under PlatformTools.isNull, the method returns
            // without running SQL and without setting any cookie message.
            if (PlatformTools.isNull(idsql)) {
                return;
            }
            if (idSqlPart != null) {
                // The "where " prefix makes the fragment a complete WHERE clause; when idSqlPart
                // is null, no id condition is passed to the statement at all.
                c.put(idSqlPart, "where " + idsql);
            }
            if (statusSqlPart != null) {
                // The int status is stored boxed under statusSqlPart; a null statusSqlPart leaves
                // it out of the values.
                c.put(statusSqlPart, status);
            }
            IVoidAction acts = PersistenceFactory.getInstance().getVoidAction();
            acts.voidAction(actionName, c);
            PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.safe.wordblacklist.WordBlackListAction_info_5"));
        } catch (ExecuteSQLException | IOException e) {
            PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.safe.wordblacklist.WordBlackListAction_info_6"));
        }
    }

    /**
     * 获取sqlID用的values
     *
     * @param request 请求的request
     * @return 返回Values
     */
    protected Map<String, Object> getSqlValues(HttpServletRequest request) {
        // The map is created lazily and stored under "sql_values", so every later call in the same
        // request returns the same map instance.
        Object map = request.getAttribute(ATTR_SQL_VALUES);
        if (map == null) {
            map = new HashMap<>();
            request.setAttribute(ATTR_SQL_VALUES, map);
        }
        // Unchecked cast: if the attribute holds something other than a Map, this line throws
        // ClassCastException.
        return (Map<String, Object>) map;
    }

    /**
     * 路由查询
     *
     * @param sql_id   路由地址
     * @param request  请求的request
     * @param response 请求的response
     * @return 返回结果集
     * @throws CoreException
     */
    @Override
    public Object findObjectById(String sql_id, HttpServletRequest request, HttpServletResponse response)
            throws CoreException {
        Map<String, Object> values = getSqlValues(request);
        // values is the request-wide map, so anything setObjectId writes into it stays in the
        // request attribute after this method returns.
        setObjectId(values, request);
        try {
            return PersistenceFactory.getInstance().getPojoAction().pojoAction(sql_id, values);
        } catch (ExecuteSQLException e) {
            throw new CoreException(e.fillInStackTrace());
        }
    }

    /**
     * 路由新增
     *
     * @param sql_id   路由地址
     * @param request  请求的request
     * @param response 请求的response
     * @return 返回结果集
     * @throws CoreException
     */
    @Override
    public Object save(String sql_id, HttpServletRequest request, HttpServletResponse response) throws CoreException {
        // Identical to the sql_id-based update; which kind of write happens depends only on the
        // statement named by sql_id.
        Map<String, Object> values = getSqlValues(request);
        try {
            return PersistenceFactory.getInstance().getPojoAction().pojoAction(sql_id, values);
        } catch (ExecuteSQLException e) {
            throw new CoreException(e.fillInStackTrace());
        }
    }

    /**
     * 路由编辑
     *
     * @param sql_id   路由地址
     * @param request  请求的request
     * @param response 请求的response
     * @return 返回结果集
     * @throws CoreException
     */
    @Override
    public Object update(String sql_id, HttpServletRequest request, HttpServletResponse response) throws CoreException {
        Map<String, Object> values = getSqlValues(request);
        try {
            return PersistenceFactory.getInstance().getPojoAction().pojoAction(sql_id, values);
        } catch (ExecuteSQLException e) {
            throw new CoreException(e.fillInStackTrace());
        }
    }

    /**
     * 路由单条删除
     *
     * @param sql_id   路由地址
     * @param request  请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    @Override
    public void logicDelete(String sql_id, HttpServletRequest request, HttpServletResponse response)
            throws CoreException {
        Map<String, Object> values = getSqlValues(request);
        try {
            // Runs through the void action, so nothing is returned, and unlike the class-based
            // delete, no success cookie is set.
            PersistenceFactory.getInstance().getVoidAction().voidAction(sql_id, values);
        } catch (ExecuteSQLException e) {
            throw new CoreException(e.fillInStackTrace());
        }
    }

}
