package com.elvono.web.platform.safe.verificationcode;

import com.elvono.web.platform.sys.CoreException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <pre>IVerificationCode</pre>
 */
public interface IVerificationCode {

  /**
   * saveConfig redirects here on success and on failure alike. The request-based getConfig stores
   * the Code under ATTR_CODE.
   */
  public final static String PAGE_CODE_CONFIG = "safe/code.jsp";
  public final static String ATTR_CODE = "code";

  // param
  public final static String PARAM_SAVE = "code01";
  public final static String PARAM_GET = "code02";

  // params
  public final static String PARAM_ID = "id";
  public final static String PARAM_LEVEL = "level";
  public final static String PARAM_MAX_FAILED_LOGIN = "max_failed_login";
  public final static String PARAM_STATUS = "status";

  /**
   * The config is a single row with id 1. saveConfig forces that id so its reads and writes hit
   * the same row.
   */
  public final static String SQL_GET_CONFIG = "select * from safe_verification_code where id=1";

  // method
  /**
   * <pre>get config</pre>
   * @param session
   * @param request
   * @param response
   * @throws CoreException
   */
  public void getConfig(HttpSession session, HttpServletRequest request,
      HttpServletResponse response) throws CoreException;

  
  /**
   * <pre>get Code instance</pre>
   * @return
   * @throws CoreException
   */
  public Code getConfig() throws CoreException;
  
  /**
   * <pre>save config</pre>
   * @param session
   * @param request
   * @param response
   * @throws CoreException
   */
  public void saveConfig(HttpSession session, HttpServletRequest request,
      HttpServletResponse response) throws CoreException;

}
