<%@ page contentType="text/html;charset=UTF-8"
    import="com.elvono.web.platform.pages.Pages2,com.elvono.web.platform.sys.PlatformTools,com.elvono.web.platform.sys.function.Function" %>
<% PlatformTools.executeAction("f04", request, response);
   Pages2<Function> list = (Pages2<Function>) request.getAttribute("page2");
   Function edit = new Function();
   if (request.getParameter("id") != null) {
       PlatformTools.executeAction("f05", request, response);
       edit = (Function) request.getAttribute("object");
   } %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Functions</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<h1>Functions</h1>
<form method="get" action="functions.jsp"><input type="text" name="condition" value="<%= PlatformTools.htmlTransform(request.getParameter("condition")).replace("&nbsp;", " ") %>"> <button>Search</button></form>
<form method="post" action="../action">
<input type="hidden" name="a" value="f03">
<table>
<tr><th></th><th>Id</th><th>Name</th><th>Code</th><th>Class</th><th>Method</th><th>Page</th><th></th></tr>
<% if (list.getObjects() != null) for (Function f : list.getObjects()) { %>
<tr><td><input type="checkbox" name="id" value="<%= f.getId() %>"></td><td><%= f.getId() %></td><td><%= PlatformTools.htmlTransform(f.getName()) %></td>
<td><%= f.getParameter_name() %></td><td><%= f.getClass_name() %></td><td><%= f.getMethod_name() %></td><td><%= PlatformTools.htmlTransform(f.getPage_url()) %></td>
<td><a href="functions.jsp?id=<%= f.getId() %>">Edit</a>
 <a href="rightset.jsp?a=rs06&amp;id=<%= f.getId() %>&amp;name=<%= java.net.URLEncoder.encode(f.getName(), "UTF-8") %>">Menus</a></td></tr>
<% } %>
</table>
<p><button>Delete the checked functions</button></p>
</form>
<%= list.toHTML() %>
<h2><%= edit.getId() > 0 ? "Edit function " + edit.getId() : "Add a function" %></h2>
<form method="post" action="../action">
<input type="hidden" name="a" value="<%= edit.getId() > 0 ? "f02" : "f01" %>"><input type="hidden" name="id" value="<%= edit.getId() %>">
<p><label>Name <input type="text" name="name" value="<%= PlatformTools.htmlTransform(edit.getName()).replace("&nbsp;", " ") %>"></label></p>
<p><label>Code <input type="text" name="parameter_name" value="<%= PlatformTools.htmlTransform(edit.getParameter_name()).replace("&nbsp;", " ") %>"></label></p>
<p><label>Interface <input type="text" name="interface_name" size="60" value="<%= PlatformTools.htmlTransform(edit.getInterface_name()).replace("&nbsp;", " ") %>"></label></p>
<p><label>Class <input type="text" name="class_name" size="60" value="<%= PlatformTools.htmlTransform(edit.getClass_name()).replace("&nbsp;", " ") %>"></label></p>
<p><label>Method <input type="text" name="method_name" value="<%= PlatformTools.htmlTransform(edit.getMethod_name()).replace("&nbsp;", " ") %>"></label></p>
<p><label>Page <input type="text" name="page_url" value="<%= PlatformTools.htmlTransform(edit.getPage_url()).replace("&nbsp;", " ") %>"></label></p>
<p><button>Save</button></p>
</form>
</body>
</html>
