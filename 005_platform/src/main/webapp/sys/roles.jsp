<%@ page contentType="text/html;charset=UTF-8"
    import="com.elvono.web.platform.pages.Pages2,com.elvono.web.platform.sys.PlatformTools,com.elvono.web.platform.sys.role.Role" %>
<% PlatformTools.executeAction("r04", request, response);
   Pages2<Role> list = (Pages2<Role>) request.getAttribute("page2");
   Role edit = null;
   if (request.getParameter("id") != null) {
       PlatformTools.executeAction("r05", request, response);
       edit = (Role) request.getAttribute("object");
   } %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Roles</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<h1>Roles</h1>
<form method="get" action="roles.jsp"><input type="text" name="keyword" value="<%= PlatformTools.htmlTransform(request.getParameter("keyword")).replace("&nbsp;", " ") %>"> <button>Search</button></form>
<form method="post" action="../action">
<input type="hidden" name="a" value="r03">
<table>
<tr><th></th><th>Id</th><th>Name</th><th></th></tr>
<% if (list.getObjects() != null) for (Role r : list.getObjects()) { %>
<tr><td><input type="checkbox" name="id" value="<%= r.getId() %>"></td><td><%= r.getId() %></td><td><%= PlatformTools.htmlTransform(r.getName()) %></td>
<td><a href="roles.jsp?id=<%= r.getId() %>">Edit</a>
 <a href="rightset.jsp?a=rs02&amp;id=<%= r.getId() %>&amp;name=<%= java.net.URLEncoder.encode(r.getName(), "UTF-8") %>">Users</a>
 <a href="rightset.jsp?a=rs03&amp;id=<%= r.getId() %>&amp;name=<%= java.net.URLEncoder.encode(r.getName(), "UTF-8") %>">Menus</a></td></tr>
<% } %>
</table>
<p><button>Delete the checked roles</button></p>
</form>
<%= list.toHTML() %>
<% if (edit != null) { %>
<h2>Edit role <%= edit.getId() %></h2>
<form method="post" action="../action">
<input type="hidden" name="a" value="r02"><input type="hidden" name="id" value="<%= edit.getId() %>">
<p><label>Name <input type="text" name="name" value="<%= PlatformTools.htmlTransform(edit.getName()).replace("&nbsp;", " ") %>"></label> <button>Save</button></p>
</form>
<% } %>
<h2>Add a role</h2>
<form method="post" action="../action">
<input type="hidden" name="a" value="r01">
<p><label>Name <input type="text" name="name"></label> <button>Add</button></p>
</form>
</body>
</html>
