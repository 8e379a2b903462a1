<%@ page contentType="text/html;charset=UTF-8"
    import="java.util.List,com.elvono.web.platform.access.AccessInfo,com.elvono.web.platform.pages.Pages,com.elvono.web.platform.sys.PlatformTools" %>
<% PlatformTools.executeAction("access07", request, response);
   Pages<List<AccessInfo>> visits = (Pages<List<AccessInfo>>) request.getAttribute("attr_access_detail");
   String[][] filters = { { "target_url", "Page" }, { "os", "OS" }, { "browser", "Browser" }, { "mobile", "Mobile (1/0)" }, { "search_engine", "Search engine" },
           { "user_agent", "User agent" }, { "ip", "Address" }, { "stime", "From (yyyy-MM-dd HH:mm)" }, { "etime", "To (yyyy-MM-dd HH:mm)" } }; %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Visits</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<h1>Visits</h1>
<form method="get" action="detail.jsp">
<% for (String[] f : filters) { %><label><%= f[1] %> <input type="text" name="<%= f[0] %>" value="<%= PlatformTools.htmlTransform(request.getParameter(f[0])).replace("&nbsp;", " ") %>"></label> <% } %>
<button>Filter</button></form>
<table>
<tr><th>Id</th><th>Time</th><th>Address</th><th>Page</th><th>Source</th><th>OS</th><th>Browser</th><th>Mobile</th><th>New</th><th>Left</th></tr>
<% if (visits != null && visits.getList() != null) for (AccessInfo v : visits.getList()) { %>
<tr><td><%= v.getId() %></td><td><%= PlatformTools.getFormatTime(v.getVtime(), "yyyy-MM-dd HH:mm:ss") %></td><td><%= v.getIp() %></td>
<td><%= PlatformTools.htmlTransform(v.getTarget_url()) %></td><td><%= PlatformTools.htmlTransform(v.getSourceName(request)) %></td>
<td><%= v.getOs() %></td><td><%= v.getBrowser() %></td><td><%= v.getMobile() %></td><td><%= v.getNew_visitor() %></td>
<td><%= v.getLtime() == null || v.getLtime() == 0 ? "" : PlatformTools.getFormatTime(v.getLtime(), "HH:mm:ss") %></td></tr>
<% } %>
</table>
<%= visits == null ? "" : visits.toHTML() %>
</body>
</html>
