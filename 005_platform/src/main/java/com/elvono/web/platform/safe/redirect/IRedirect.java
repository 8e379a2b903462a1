package com.elvono.web.platform.safe.redirect;

import com.elvono.web.platform.safe.ISafe;
import com.elvono.web.platform.sys.CoreException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The Interface IRedirect.
 */
public interface IRedirect extends ISafe<Redirect> {

  /** The Constant DAO_PARAM_WORD. */
  public final static String DAO_PARAM_WORD = "redirects";
  
  /** The Constant PAGE_QUERY. */
  public final static String PAGE_QUERY = "redirectlist.jsp";
  
  /** The Constant PAGE_QUERY_2. */
  public final static String PAGE_QUERY_2 = "safe/redirectlist.jsp";
  
  /** The Constant DAO_METHOD_GET_RESULTS. */
  public final static String DAO_METHOD_GET_RESULTS = "queryRedirect";
  
  /** The Constant DAO_METHOD_GET_TOTAL_ROWS. */
  public final static String DAO_METHOD_GET_TOTAL_ROWS = "getRedirectAllRows";
  
  /** The Constant PAGE_REDIRECT_LIST. */
  public final static String PAGE_REDIRECT_LIST = "safe/redirectlist.jsp";

  /** The Constant PARAM_REDIRECTS. */
  public final static String PARAM_REDIRECTS = "redirects";

  /** The Constant PARAM_QUERY_KEY_WORD. */
  public final static String PARAM_QUERY_KEY_WORD = "keyword";

  /** The Constant PARAM_QUERY_REDIRECT. */
  public final static String PARAM_QUERY_REDIRECT = "redirect01";

  /** The Constant PARAM_ADD. */
  public final static String PARAM_ADD = "redirect02";

  /** The Constant PARAM_UPDATE. */
  public final static String PARAM_UPDATE = "redirect03";

  /** The Constant PARAM_DELETE. */
  public final static String PARAM_DELETE = "redirect04";

  /** The Constant PARAM_OPEN. */
  public final static String PARAM_OPEN = "redirect05";

  /** The Constant PARAM_CLOSE. */
  public final static String PARAM_CLOSE = "redirect06";

  /** The Constant INTEGER_OPEN_REDIRECT. */
  public final static int INTEGER_OPEN_REDIRECT = 1;

  /** The Constant INTEGER_CLOSE_REDIRECT. */
  public final static int INTEGER_CLOSE_REDIRECT = 0;

  /** The Constant FIELD_SOURCE_URL. */
  public final static String FIELD_SOURCE_URL = "source_url";

  /** The Constant FIELD_TARGET_URL. */
  public final static String FIELD_TARGET_URL = "target_url";

  /** The Constant FIELD_ID. */
  public final static String FIELD_ID = "id";
  
  /** The Constant FIELD_STATUS. */
  public final static String FIELD_STATUS = "status";

  /** The Constant MAP_KEY_KEY_WORD. */
  public final static String MAP_KEY_KEY_WORD = "#keyword#";

  /** The Constant MAP_KEY_URL. */
  public final static String MAP_KEY_URL = "url";

  /** The Constant MAP_KEY_STATUS. */
  public final static String MAP_KEY_STATUS = "status";

  // DAO layer
  /** The Constant MAP_KEY_CONDITION. */
  public final static String MAP_KEY_CONDITION = "#condition";

  /** The Constant DAO_SET_STATUS. */
  public final static String DAO_SET_STATUS = "setStatusForRedirect";

  /** The Constant DAO_QUERY_REDIRECT. */
  public final static String DAO_QUERY_REDIRECT = "queryRedirect";
  
  /** The Constant DAO_GET_ALL_ROWS. */
  public final static String DAO_GET_ALL_ROWS = "getRedirectAllRows";
  
  /** The Constant DAO_FIND_STARTED_REDIRECT. */
  public final static String DAO_FIND_STARTED_REDIRECT = "findStartedRedirect";
  

  /** The Constant ATTR_PAGES. */
  // attr
  public final static String ATTR_PAGES = "attr_pages";
  
  /**
   * Find started redirect.
   *
   * @return the list
   * @throws Exception the exception
   */
  public List<Redirect> findStartedRedirect() throws Exception;
  
  /**
   * Update.
   *
   * @param session the session
   * @param request the request
   * @param response the response
   * @throws CoreException the core exception
   */
  public void update(HttpSession session, HttpServletRequest request,
      HttpServletResponse response) throws CoreException;
  

}
