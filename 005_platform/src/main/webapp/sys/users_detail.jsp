<%@ page contentType="text/html;charset=UTF-8"
    import="com.elvono.web.platform.pages.Pages2,com.elvono.web.platform.sys.PlatformTools,com.elvono.web.platform.sys.userdetail.UserDetail" %>
<% PlatformTools.executeAction("ud02", request, response);
   Pages2<UserDetail> list = (Pages2<UserDetail>) request.getAttribute("page2");
   UserDetail edit = null;
   if (request.getParameter("id") != null) {
       PlatformTools.executeAction("ud03", request, response);
       edit = (UserDetail) request.getAttribute("object");
   }
   String[][] fields = { { "nick_name", "Nick name" }, { "age", "Age" }, { "email", "E-mail" }, { "cell_phone_number", "Cell phone" },
           { "address", "Address" }, { "tel", "Telephone" }, { "tax", "Fax" }, { "qq_number", "QQ" }, { "wechat_name", "WeChat" }, { "weibo_url", "Weibo" } }; %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Users</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<h1>Users</h1>
<form method="get" action="users_detail.jsp"><input type="text" name="keyword" value="<%= PlatformTools.htmlTransform(request.getParameter("keyword")).replace("&nbsp;", " ") %>"> <button>Search</button></form>
<table>
<tr><th>Id</th><th>Login name</th><th>Nick name</th><th>E-mail</th><th>Cell phone</th><th></th></tr>
<% if (list.getObjects() != null) for (UserDetail u : list.getObjects()) { %>
<tr><td><%= u.getId() %></td><td><%= PlatformTools.htmlTransform(u.getLogin_name()) %></td><td><%= PlatformTools.htmlTransform(u.getNick_name()) %></td>
<td><%= PlatformTools.htmlTransform(u.getEmail()) %></td><td><%= PlatformTools.htmlTransform(u.getCell_phone_number()) %></td>
<td><a href="users_detail.jsp?id=<%= u.getId() %>">Edit</a>
 <a href="rightset.jsp?a=rs01&amp;id=<%= u.getId() %>&amp;name=<%= java.net.URLEncoder.encode(u.getLogin_name(), "UTF-8") %>">Roles</a></td></tr>
<% } %>
</table>
<%= list.toHTML() %>
<% if (edit != null) { %>
<h2>Details of <%= PlatformTools.htmlTransform(edit.getLogin_name()) %></h2>
<form method="post" action="../action">
<input type="hidden" name="a" value="ud01"><input type="hidden" name="id" value="<%= edit.getId() %>">
<p><label>Birthday (yyyy-MM-dd HH:mm) <input type="text" name="string_birthday"
   value="<%= edit.getBirthday() > 0 ? PlatformTools.getFormatTime(edit.getBirthday(), "yyyy-MM-dd HH:mm") : "" %>"></label></p>
<% for (String[] f : fields) {
       Object v = UserDetail.class.getMethod("get" + Character.toUpperCase(f[0].charAt(0)) + f[0].substring(1)).invoke(edit); %>
<p><label><%= f[1] %> <input type="text" name="<%= f[0] %>" value="<%= PlatformTools.htmlTransform(v == null ? "" : v.toString()).replace("&nbsp;", " ") %>"></label></p>
<% } %>
<p><button>Save</button></p>
</form>
<% } %>
</body>
</html>
