<%@ page contentType="text/html;charset=UTF-8" import="java.util.List,java.util.Map,com.elvono.web.platform.sys.PlatformTools" %>
<% PlatformTools.executeAction("access04", request, response);
   Map<String, Object> total = (Map<String, Object>) request.getAttribute("attr_target_total_data");
   List<Map<String, Object>> pages = (List<Map<String, Object>>) request.getAttribute("attr_links_detail"); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Targets</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<h1>Targets</h1>
<%@ include file="/WEB-INF/include/dates.jspf" %>
<form method="get" action="target.jsp"><label>Resource <input type="text" name="resname" value="<%= PlatformTools.htmlTransform(request.getParameter("resname")).replace("&nbsp;", " ") %>"></label>
<input type="hidden" name="dt" value="<%= PlatformTools.htmlTransform(request.getParameter("dt")).replace("&nbsp;", " ") %>"> <button>Show</button></form>
<% if (total != null) { %>
<p>Page views <%= total.get("pv") %>, sessions <%= total.get("uv") %>, addresses <%= total.get("ips") %>, seconds stayed <%= total.get("stay_time") %></p>
<% } %>
<table>
<tr><th>Page</th><th>Page views</th><th>Share</th><th>Sessions</th><th>Addresses</th><th>Single page</th><th>Seconds stayed</th></tr>
<% if (pages != null) for (Map<String, Object> m : pages) { %>
<tr><td><%= PlatformTools.htmlTransform(String.valueOf(m.get("target_url"))) %></td><td><%= m.get("pv") %></td><td><%= m.get("pv-percent") %></td><td><%= m.get("uv") %></td>
<td><%= m.get("ips") %></td><td><%= m.get("one-pv-percent") %></td><td><%= m.get("stay_time") %></td></tr>
<% } %>
</table>
</body>
</html>
