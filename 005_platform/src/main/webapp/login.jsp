<%@ page contentType="text/html;charset=UTF-8" import="com.elvono.web.platform.safe.SafeWall" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Login</title></head>
<body>
<h1>Back office login</h1>
<%@ include file="/WEB-INF/include/message.jspf" %>
<%@ include file="/WEB-INF/include/leave.jspf" %>
<form method="post" action="loginAction">
    <p><label>User name, e-mail or cell phone number <input type="text" name="login_name"></label></p>
    <p><label>Password <input type="password" name="login_key"></label></p>
<% if (SafeWall.needCode(request)) { %>
    <p><label>Verification code <input type="text" name="<%= SafeWall.PARAM_CODE %>"></label>
       <img src="code.jsp" alt="verification code"></p>
<% } %>
    <p><label><input type="checkbox" name="remember_me" value="1"> Remember me</label></p>
    <p><button type="submit">Log in</button></p>
</form>
</body>
</html>
