<%@ page contentType="text/html;charset=UTF-8"
    import="java.util.List,com.elvono.web.platform.pages.Pages2,com.elvono.web.platform.sys.PlatformTools,com.elvono.web.platform.sys.menu.Menu,com.elvono.web.platform.sys.menu.MenuTree" %>
<% PlatformTools.executeAction("m04", request, response);
   Pages2<Menu> list = (Pages2<Menu>) request.getAttribute("page2");
   Menu edit = new Menu();
   List<String> pages = null;
   if (request.getParameter("id") != null) {
       PlatformTools.executeAction("m05", request, response);
       if (request.getAttribute("attrMenuDetail") != null) {
           edit = (Menu) request.getAttribute("attrMenuDetail");
       }
       request.setAttribute("attrMenuId", edit.getId());
       PlatformTools.executeAction("rs13", request, response);
       pages = (List<String>) request.getAttribute("attrFunctionPageUrl");
   } else {
       PlatformTools.executeAction("m06", request, response);
   }
   MenuTree tree = (MenuTree) request.getAttribute("attrMenuTree"); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Menus</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<h1>Menus</h1>
<form method="get" action="menus.jsp"><input type="text" name="keyword" value="<%= PlatformTools.htmlTransform(request.getParameter("keyword")).replace("&nbsp;", " ") %>"> <button>Search</button></form>
<form method="post" action="../action">
<input type="hidden" name="a" value="m03">
<table>
<tr><th></th><th>Id</th><th>Name</th><th>Url</th><th></th></tr>
<% if (list.getObjects() != null) for (Menu m : list.getObjects()) { %>
<tr><td><input type="checkbox" name="id" value="<%= m.getId() %>"></td><td><%= m.getId() %></td>
<td class="level<%= m.getLevel() %>"><%= "&nbsp;&nbsp;&nbsp;&nbsp;".repeat(Math.max(0, m.getLevel() - 1)) %><%= PlatformTools.htmlTransform(m.getName()) %></td><td><%= PlatformTools.htmlTransform(m.getUrl()) %></td>
<td><a href="menus.jsp?id=<%= m.getId() %>">Edit</a>
 <a href="rightset.jsp?a=rs04&amp;id=<%= m.getId() %>&amp;name=<%= java.net.URLEncoder.encode(m.getName(), "UTF-8") %>">Roles</a>
 <a href="rightset.jsp?a=rs05&amp;id=<%= m.getId() %>&amp;name=<%= java.net.URLEncoder.encode(m.getName(), "UTF-8") %>">Functions</a></td></tr>
<% } %>
</table>
<p><button>Delete the checked menus</button></p>
</form>
<% if (pages != null) { %>
<p>Function pages of this menu: <% for (String p : pages) { %><%= PlatformTools.htmlTransform(p) %> <% } %></p>
<% } %>
<h2><%= edit.getId() > 0 ? "Edit menu " + edit.getId() : "Add a menu" %></h2>
<form method="post" action="../action">
<input type="hidden" name="a" value="<%= edit.getId() > 0 ? "m02" : "m01" %>"><input type="hidden" name="id" value="<%= edit.getId() %>">
<p><label>Name <input type="text" name="name" value="<%= PlatformTools.htmlTransform(edit.getName()).replace("&nbsp;", " ") %>"></label></p>
<p><label>Parent <select name="pid"><option value="0">(top menu)</option>
<% if (tree != null) for (Menu m : tree.getObjects(request.getLocale())) { %>
<option value="<%= m.getId() %>"<%= m.getId() == edit.getPid() ? " selected" : "" %>><%= "- ".repeat(m.getLevel() - 1) %><%= PlatformTools.htmlTransform(m.getName()) %></option>
<% } %></select></label></p>
<p><label>Url <input type="text" name="url" value="<%= PlatformTools.htmlTransform(edit.getUrl()).replace("&nbsp;", " ") %>"></label></p>
<p><label>Icon <input type="text" name="ico" value="<%= PlatformTools.htmlTransform(edit.getIco()).replace("&nbsp;", " ") %>"></label></p>
<p><button>Save</button></p>
</form>
</body>
</html>
