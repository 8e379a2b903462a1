/*
 * Reads and writes the verification code configuration, kept as the single row with id 1 in
 * safe_verification_code. The request-based getConfig puts that row in the request for the config
 * page, while the no-argument getConfig returns it directly. saveConfig fills a Code from the
 * request, then updates or inserts row 1 and commits. It then calls SafeWall.initCode and always
 * ends by redirecting back to the config page, with a success or failure message cookie.
 */
package com.elvono.web.platform.safe.verificationcode;

import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.define.IOrmAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.ToolsAction;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.safe.SafeWall;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;

import java.sql.Connection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <pre>action type</pre>
 */
public class CodeAction extends ToolsAction implements IVerificationCode {

  @Override
  public void getConfig(HttpSession session, HttpServletRequest request,
      HttpServletResponse response) throws CoreException {
    try {
      Code code = null;

      IOrmAction action = PersistenceFactory.getInstance().getOrmAction();

      // Only the first row is used; a null or empty result leaves code null, and the attribute is
      // still set, to null.
      List<?> l = action.query(SQL_GET_CONFIG, Code.class);
      if (l != null && !l.isEmpty() && l.get(0) != null)
        code = (Code) l.get(0);
      request.setAttribute(ATTR_CODE, code);

    } catch (ExecuteSQLException e) {
      // On a SQL error the attribute is never set, so the page finds no code attribute.
      logger.error("[CodeAction:getConfig]", e);
    }
  }

  @Override
  public void saveConfig(HttpSession session, HttpServletRequest request,
      HttpServletResponse response) throws CoreException {
    try {
      Code obj = new Code();
      this.parameter2orm(obj, request);

      // The id is forced to 1 whatever the request sent, so the write always targets the one row
      // read by SQL_GET_CONFIG.
      obj.setId(1);

      IOrmAction action = PersistenceFactory.getInstance().getOrmAction();
      // Checks whether row 1 exists to choose between update and insert; on an empty table the
      // list is empty and the row is inserted.
      List<?> l = action.query(SQL_GET_CONFIG, Code.class);
      // Both the update and the insert run on this connection from the default data source.
      Connection conn = MultiConnectionPool.getInstance().getConnection(
          MultiConnectionPool.getInstance().getDefaultDataSourceName());
      if (l != null && !l.isEmpty()) {
        action.update(obj, conn, true);
      } else {
        action.insert(obj, conn, true);
      }
      // The write is committed and the connection handed back to the pool.
      DefaultBaseAction.commitConnection(conn, true);
      PlatformTools
          .setCookieMessage(
              response,
              LocaleToolkit
                  .getLocaleString(
                      request,
                      "com.elvono.web.platform.safe.verificationcode_CodeAction_info_1"));
      // Runs only after the commit has succeeded.
      SafeWall.initCode();

    } catch (ExecuteSQLException | OperationsException
        | ClassNotFoundException e) {
      // On a caught failure the error message cookie is set and SafeWall.initCode is skipped.
      logger.error("[CodeAction:saveConfig]", e);
      PlatformTools
          .setCookieMessage(
              response,
              LocaleToolkit
                  .getLocaleString(
                      request,
                      "com.elvono.web.platform.safe.verificationcode_CodeAction_info_2"));
    } finally {
      // Because this is in finally, the browser returns to the config page after success, a caught
      // failure, or any other exception.
      redirect(request, response, PAGE_CODE_CONFIG);
    }
  }

  @Override
  public Code getConfig() throws CoreException {
    Code code = null;
    try {
      IOrmAction action = PersistenceFactory.getInstance().getOrmAction();

      // Same lookup as the request version; returns null when row 1 is absent or the query fails.
      List<?> l = action.query(SQL_GET_CONFIG, Code.class);
      if (l != null && !l.isEmpty() && l.get(0) != null)
        code = (Code) l.get(0);

    } catch (ExecuteSQLException e) {
      logger.error("[CodeAction:getConfig]", e);
    }
    return code;
  }

}
