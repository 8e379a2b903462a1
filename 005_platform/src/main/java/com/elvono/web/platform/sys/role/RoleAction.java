/*
 * Serves the role screens. Add, update and delete write through the generic BasicAction helpers,
 * rebuild ActionControler and redirect to the role list. Query and getRoleDetail only put results
 * on the request. Delete runs two relation checks first and goes ahead only when both pass, and a
 * SQL failure in either check counts as a failed check. Query builds a paged list filtered by the
 * name keyword.
 */
package com.elvono.web.platform.sys.role;

import com.elvono.log.Logger;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.ActionControler;
import com.elvono.web.platform.basic.BasicAction;
import com.elvono.web.platform.pages.Page2Condtion;
import com.elvono.web.platform.pages.Page2Parameter;
import com.elvono.web.platform.pages.Pages2;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;
import com.elvono.web.platform.sys.rightset.RightSetEnum;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 角色管理处理类
 * 
 */
public class RoleAction extends BasicAction implements IRole {

	@Override
	public void add(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {

		save(Role.class, request, response);  // 保存角色
		
		// 数据变化后重新初始化ActionControler
		ActionControler.getInstance().init();
		redirect(request, response, RoleEnum.URL_ROLES.toString());
	}

	@Override
	public void update(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		// Calls the inherited update(Class, request, response) overload rather than this method,
		// so it does not recurse.
		update(Role.class, request, response);
		// 数据变化后重新初始化ActionControler
		ActionControler.getInstance().init();
		redirect(request, response, RoleEnum.URL_ROLES.toString());

	}

	@Override
	public void query(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		Page2Parameter name = createKeyWordParam(request, DAO_PARAM_NAME);
		Page2Condtion condition = new Page2Condtion() {
			@Override
			public Page2Condtion createPreparedSqlCondition() {
				// Writes a WHERE clause only when the URL carries a condition and the condition is
				// prepared; otherwise daoConditionValue keeps whatever it held before.
				if (!PlatformTools.isNull(getUrlCondition())
						&& isPrepared) {
					StringBuilder sb = new StringBuilder();
					sb.append(" where ");
					int index = 1;
					for (Page2Parameter pp : list) {
						sb.append(pp.getComplexPreparedSqlCondition());
						// Puts " and " between items but not after the last one, e.g. two
						// parameters A and B give " where A and B", and a single one gives " where
						// A".
						if (index < list.size()) {
							sb.append(" and ");
						}
						index++;
					}
					daoConditionValue = sb.toString();
				}
				return this;
			}
		};
		condition.setDaoConditionKey(RoleEnum.DAO_PARAM_CONDITION.toString())
				.add(name);  // 创建增加查询条件
		Pages2<Role> page = new Pages2<Role>().setpCondition(condition)
				.setRequest(request).setUrl(PAGE_QUERY)
				.setTotalRowsDaoName(RoleEnum.DAO_GET_ALL_ROWS.toString())
				.setResultsDaoName(RoleEnum.DAO_FIND_ROLES.toString())
				.initAll();
		request.setAttribute("page2", page);
	}

	@Override
	public void delete(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		String parameter = RoleEnum.PARAM_ROLE_ID.toString();
		String sqlPart = RightSetEnum.PARAM_CONDITION_ID.toString();
		String url = RoleEnum.URL_ROLES.toString();

		boolean validate = true;
		try {
			// 角色已经被用户占用/分配菜单时，该角色不能被删除
			validate = validate
					&& checkRelation(
							RightSetEnum.DAO_FIND_USERS_BY_ROLE_ID.toString(),
							parameter, sqlPart, url, request, response);
			// The && short-circuits, so the menu check runs only if the user check passed.
			validate = validate
					&& checkRelation(
							RightSetEnum.DAO_FIND_MENUS_BY_ROLE_ID.toString(),
							parameter, sqlPart, url, request, response);
		} catch (ExecuteSQLException e) {
			Logger.getInstance().error("There is an error on deleting role.",
					e);
			validate = false;
		}

		// When a check fails, this method neither deletes nor redirects.
		if (validate) {
			// 删除角色
			deleteByIdArray(parameter, Role.class, request, response);

			// 数据变化后重新初始化ActionControler
			ActionControler.getInstance().init();
			redirect(request, response, url);
		}

	}

	@Override
	public void getRoleDetail(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		// The looked-up object is stored under "object" as returned, even when it is null.
		Object object = super.findObjectById(DAO_METHOD_FIND_OBJECT_BY_ID,
				request, response);

		request.setAttribute("object", object);
	}

}
