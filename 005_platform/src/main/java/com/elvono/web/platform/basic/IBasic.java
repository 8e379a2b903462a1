package com.elvono.web.platform.basic;

import com.elvono.web.platform.sys.CoreException;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IBasic {

    int INSERT = 1;

    int UPDATE = 2;

    int DELETE = 3;

    int QUERY = 4;

    String SET_ID_METHOD_NAME = "setId";

    String ATTR_SQL_VALUES = "sql_values";

    /**
     * 通用新增
     *
     * @param pojo     对象
     * @param request  请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    Object save(Class<?> pojo, HttpServletRequest request, HttpServletResponse response) throws CoreException;

    /**
     * 通用修改
     *
     * @param pojo     对象
     * @param request  请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    Object update(Class<?> pojo, HttpServletRequest request, HttpServletResponse response) throws CoreException;

    /**
     * 通用删除
     *
     * @param pojo     对象
     * @param request  请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    void delete(Class<?> pojo, HttpServletRequest request, HttpServletResponse response) throws CoreException;

    /**
     * 删除，提交的是IDs数组
     *
     * @param arrayName id组字符串在request中的参数名称
     * @param pojo      对象
     * @param request   请求的request
     * @param response  请求的response
     * @throws CoreException
     */
    void deleteByIdArray(String arrayName, Class<?> pojo, HttpServletRequest request, HttpServletResponse response)
            throws CoreException;

    /**
     * 删除，提交的是IDs数组
     *
     * @param arrayName 删除的id组字符串在request中的参数名称
     * @param sql_id sql语句id
     * @param filedId idSqlPart 中的变量名
     * @param idSqlPart sql片段表达式名称
     * @param request 请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    void deleteByIdArray(String arrayName, String sql_id, String filedId, String idSqlPart, HttpServletRequest request,
                         HttpServletResponse response) throws CoreException;

    /**
     * 独立查询
     *
     * @param sql_id sql语句id
     * @param values 查询参数
     * @return 返回查询结果
     * @throws CoreException 异常时抛出CoreException
     */
    List<?> query(String sql_id, Map<String, Object> values) throws CoreException;

    /**
     * 查询用的SQL语句ID
     *
     * @param objectid 查询对象ID
     * @return 返回查询到的对象
     * @throws CoreException 异常时抛出CoreException
     */
    Object findObjectById(String sql_id, Integer objectid) throws CoreException;

    /**
     * 路由查询
     *
     * @param sql_id   路由地址
     * @param request  请求的request
     * @param response 请求的response
     * @return 返回结果集
     * @throws CoreException
     */
    Object findObjectById(String sql_id, HttpServletRequest request, HttpServletResponse response) throws CoreException;

    /**
     * 路由新增
     *
     * @param sql_id   路由地址
     * @param request  请求的request
     * @param response 请求的response
     * @return 返回结果集
     * @throws CoreException
     */
    Object save(String sql_id, HttpServletRequest request, HttpServletResponse response) throws CoreException;

    /**
     * 路由编辑
     *
     * @param sql_id   路由地址
     * @param request  请求的request
     * @param response 请求的response
     * @return 返回结果集
     * @throws CoreException
     */
    Object update(String sql_id, HttpServletRequest request, HttpServletResponse response) throws CoreException;

    /**
     * 路由单条删除
     *
     * @param sql_id   路由地址
     * @param request  请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    void logicDelete(String sql_id, HttpServletRequest request, HttpServletResponse response) throws CoreException;

}
