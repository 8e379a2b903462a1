/*
 * Handles requests at /LeaveServlet. A GET only writes a debug log line. A POST stores the
 * set-leave-time function id as a request attribute under the ACTION key and passes the request to
 * the shared ActionControler's doAction.
 */
package com.elvono.web.platform.access;

import com.elvono.log.Logger;
import com.elvono.web.platform.ActionControler;
import com.elvono.web.platform.ParameterEnum;
import com.elvono.web.platform.sys.CoreException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class LeaveServlet
 */
@WebServlet("/LeaveServlet")
public class LeaveServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		Logger.getInstance().debug("LeaveServlet:doGet", null);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		Logger.getInstance().debug("LeaveServlet:doPost", null);
		ActionControler ac = ActionControler.getInstance();
		// The function id goes in as an attribute, not a parameter, under the string "a".
		request.setAttribute(ParameterEnum.ACTION.toString(),
				IAccess.FUNCTION_SET_LEAVE_TIME);
		try {
			ac.doAction(request, response);
		} catch (CoreException e) {
			Logger.getInstance().error("Setting leave time has error.", e);
		}
	}
}
