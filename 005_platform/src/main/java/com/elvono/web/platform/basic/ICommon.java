package com.elvono.web.platform.basic;

import com.elvono.web.platform.sys.CoreException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public interface ICommon {

    String ATTR_PAGES = "page2";

    String DAO_PARAM_USER_ID = "user_id";

    String PAGE_QUERY = "./domi/pages.jsp";

    /**
     * entity中关键字
     */
    String PARAM_QUERY_KEY_WORD = "keyword";
    String PARAM_QUERY_IS_PRIVATE = "is_private";

    /**
     * 查询条件sql片段
     */
    String DAO_SQL_CONDITION = "#condition";

    String DAO_PARAM_STATUS = "status";

    /**
     * 查询字符串字段
     */
    String DAO_PARAM_NAME = "name";
    String DAO_PARAM_IS_PRIVATE = "is_private";

    String DAO_PARAM_ID = "id";

    String ATTR_OBJECT = "object";

    String DAO_METHOD_GET_RESULTS = "getResults";

    String DAO_METHOD_GET_TOTAL_ROWS = "getTotalRows";

    /**
     * 新增数据
     *
     * @param session  会话的session
     * @param request  请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    void save(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;

    /**
     * 编辑data
     *
     * @param session  会话的session
     * @param request  请求的request
     * @param response 请求的response
     * @throws CoreException
     */
    void update(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;

    /**
     * 删除数据
     *
     * @param session  session
     * @param request  request
     * @param response response
     * @throws CoreException
     */
    void delete(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;

    /**
     * 查询
     *
     * @param session  session
     * @param request  request
     * @param response response
     * @throws CoreException
     */
    void findObjectById(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;

}
