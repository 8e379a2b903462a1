<%@ page contentType="text/html;charset=UTF-8"
    import="com.elvono.web.platform.ActionControler,com.elvono.web.platform.sys.PlatformTools,com.elvono.web.platform.sys.menu.MenuTree,com.elvono.web.platform.sys.user.User" %>
<% User user = PlatformTools.getUser(request);
   MenuTree menu = ActionControler.getInstance().getUserMenu(request); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Back office</title></head>
<body>
<p>Logged in as <strong><%= PlatformTools.htmlTransform(user.getLogin_name()) %></strong> |
   <a href="bwelcome.jsp">Welcome</a> | <a href="logoutAction">Log out</a></p>
<%@ include file="/WEB-INF/include/message.jspf" %>
<%@ include file="/WEB-INF/include/leave.jspf" %>
<% if (menu == null) { %>
<p>No menu is given to your roles.</p>
<% } else { %>
<ul id="top_menu"><%= menu.getTopMenu() %></ul>
<div id="left_menu">
<%= menu.getLeftMenu() %>
</div>
<% } %>
</body>
</html>
