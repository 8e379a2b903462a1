<%@ page contentType="text/html;charset=UTF-8"
    import="com.elvono.web.platform.sys.PlatformTools,com.elvono.web.platform.safe.verificationcode.Code" %>
<% PlatformTools.executeAction("code02", request, response);
   Code code = (Code) request.getAttribute("code");
   if (code == null) code = new Code(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Verification code</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<h1>Verification code</h1>
<form method="post" action="../action">
<input type="hidden" name="a" value="code01">
<p><label>Status <select name="status"><option value="0">off</option><option value="1"<%= code.getStatus() == 1 ? " selected" : "" %>>on</option></select></label></p>
<p><label>Failed logins before the code is asked <input type="text" name="max_failed_login" value="<%= code.getMax_failed_login() %>"></label></p>
<p><label>Length of the code <input type="text" name="level" value="<%= code.getLevel() %>"></label></p>
<p><button>Save</button></p>
</form>
</body>
</html>
