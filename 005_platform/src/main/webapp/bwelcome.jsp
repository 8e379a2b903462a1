<%@ page contentType="text/html;charset=UTF-8" import="com.elvono.web.platform.sys.PlatformTools" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Welcome</title></head>
<body>
<h1>Welcome, <%= PlatformTools.htmlTransform(PlatformTools.getUser(request).getLogin_name()) %></h1>
<%@ include file="/WEB-INF/include/message.jspf" %>
<%@ include file="/WEB-INF/include/leave.jspf" %>
<p><a href="bindex.jsp">Back office</a> | <a href="logoutAction">Log out</a></p>
</body>
</html>
