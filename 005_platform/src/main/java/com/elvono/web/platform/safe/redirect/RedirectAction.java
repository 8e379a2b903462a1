/*
 * Handles the admin operations on redirect records: adding, updating, deleting, switching status
 * on or off, paged searching by source and target URL, and loading the started redirects. Every
 * write method follows the same sequence. An inherited BasicAction helper writes the rows from the
 * request, SafeWall.initRedirect is called once the write is done, and the browser is sent to the
 * redirect list page. The query method builds a paging object and leaves it in the request for the
 * list page to render.
 */
package com.elvono.web.platform.safe.redirect;

import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.define.IPojoAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.basic.BasicAction;
import com.elvono.web.platform.pages.Page2Condtion;
import com.elvono.web.platform.pages.Page2Parameter;
import com.elvono.web.platform.pages.Pages2;
import com.elvono.web.platform.safe.SafeWall;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The Class RedirectAction.
 */
public class RedirectAction extends BasicAction implements IRedirect {

  
  /* (non-Javadoc)
   * @see com.elvono.web.platform.safe.redirect.IRedirect#add(javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void add(HttpSession session, HttpServletRequest request,
      HttpServletResponse response) throws CoreException {

    // Builds a Redirect from the request parameters and stores it through the inherited save
    // helper.
    save(Redirect.class, request, response);
    // As in every write method here, this runs only after the rows have changed, and the redirect
    // to the list comes last.
    SafeWall.initRedirect();
    redirect(request, response, PAGE_REDIRECT_LIST);
  }

  /* (non-Javadoc)
   * @see com.elvono.web.platform.safe.redirect.IRedirect#update(javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void update(HttpSession session, HttpServletRequest request,
      HttpServletResponse response) throws CoreException {

    // This calls the inherited update overload that takes a Class as its first argument, not this
    // method itself.
    update(Redirect.class, request, response);
    SafeWall.initRedirect();
    redirect(request, response, PAGE_REDIRECT_LIST);
  }

  /* (non-Javadoc)
   * @see com.elvono.web.platform.safe.redirect.IRedirect#delete(javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void delete(HttpSession session, HttpServletRequest request,
      HttpServletResponse response) throws CoreException {

    // Deletes the records whose ids are read from the request parameter named by PARAM_REDIRECTS.
    deleteByIdArray(PARAM_REDIRECTS, Redirect.class, request, response);
    SafeWall.initRedirect();
    redirect(request, response, PAGE_REDIRECT_LIST);
  }

  /* (non-Javadoc)
   * @see com.elvono.web.platform.safe.redirect.IRedirect#open(javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void open(HttpSession session, HttpServletRequest request,
      HttpServletResponse response) throws CoreException {

    // Passes status 1 (INTEGER_OPEN_REDIRECT) to the inherited setStatus helper, together with the
    // parameter name, id field, condition key, status field and DAO name it needs.
    // Redirect.getRedirectStatus shows every non-zero status with its second locale message.
    setStatus(PARAM_REDIRECTS, FIELD_ID, MAP_KEY_CONDITION, FIELD_STATUS,
        DAO_SET_STATUS, request, response, INTEGER_OPEN_REDIRECT);

    SafeWall.initRedirect();
    redirect(request, response, PAGE_REDIRECT_LIST);

  }

  /* (non-Javadoc)
   * @see com.elvono.web.platform.safe.redirect.IRedirect#close(javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void close(HttpSession session, HttpServletRequest request,
      HttpServletResponse response) throws CoreException {

    // Same call as open but with status 0, which Redirect.getRedirectStatus shows with its first
    // locale message.
    setStatus(PARAM_REDIRECTS, FIELD_ID, MAP_KEY_CONDITION, FIELD_STATUS,
        DAO_SET_STATUS, request, response, INTEGER_CLOSE_REDIRECT);
    SafeWall.initRedirect();
    redirect(request, response, PAGE_REDIRECT_LIST);
  }

  /* (non-Javadoc)
   * @see com.elvono.web.platform.safe.redirect.IRedirect#query(javax.servlet.http.HttpSession, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  public void query(HttpSession session, HttpServletRequest request,
      HttpServletResponse response) throws CoreException {

    // Builds one keyword search parameter from the request for each URL column.
    Page2Parameter sUrl = createKeyWordParam(request, FIELD_SOURCE_URL);
    Page2Parameter tUrl = createKeyWordParam(request, FIELD_TARGET_URL);

    // Overrides how the prepared WHERE clause is built from the parameters added below.
    Page2Condtion condition = new Page2Condtion() {

      @Override
      public Page2Condtion createPreparedSqlCondition() {

        // A clause is built only when a URL condition exists and the condition is in prepared
        // mode; otherwise daoConditionValue keeps whatever it already held.
        if (!PlatformTools.isNull(getUrlCondition()) && isPrepared) {
          StringBuilder sb = new StringBuilder();
          sb.append(" where ");
          int index = 1;
          // Joins each parameter's prepared fragment with " and ". With the two parameters added
          // below, index 1 is less than size 2, so " and " follows the first fragment. Index 2 is
          // not, which gives " where <source part> and <target part>" with no trailing "and".
          for (Page2Parameter pp : list) {
            sb.append(pp.getComplexPreparedSqlCondition());
            if (index < list.size())
              sb.append(" and ");
            index++;
          }
          this.daoConditionValue = sb.toString();
        }
        return this;
      }

    };

    // The order of the add calls fixes the order of the fragments in the WHERE clause.
    condition.setDaoConditionKey(MAP_KEY_CONDITION).add(sUrl).add(tUrl);

    // initAll comes last, once the condition, request, list page and the DAO names for the row
    // count and the results are all set.
    Pages2<Redirect> page = new Pages2<Redirect>()
        .setpCondition(condition)
        .setRequest(request)
        .setUrl(PAGE_QUERY)
        .setTotalRowsDaoName(DAO_GET_ALL_ROWS)
        .setResultsDaoName(DAO_QUERY_REDIRECT).initAll();

    // The list page reads the paging result from the page2 request attribute.
    request.setAttribute("page2", page);
  }

  /* (non-Javadoc)
   * @see com.elvono.web.platform.safe.redirect.IRedirect#findStartedRedirect()
   */
  @Override
  public List<Redirect> findStartedRedirect() throws Exception {

    IPojoAction<Redirect> action = PersistenceFactory.getInstance().getPojoAction();
    List<Redirect> l = null;
    try {
      // Runs the findStartedRedirect DAO statement with no parameters.
      l = action.pojoListAction(DAO_FIND_STARTED_REDIRECT,
          null);
    } catch (ExecuteSQLException e) {
      // A SQL failure is only logged, so the method then returns null rather than throwing;
      // callers must handle a null list.
      logger.error("[RedirectAction:findStartedRedirect]", e);
    }
    return l;
  }

}
