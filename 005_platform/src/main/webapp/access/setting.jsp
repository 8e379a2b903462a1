<%@ page contentType="text/html;charset=UTF-8"
    import="java.util.List,java.util.Map,com.elvono.web.platform.access.AccessStatistics,com.elvono.web.platform.sys.PlatformTools" %>
<% if ("POST".equals(request.getMethod())) {
       PlatformTools.executeAction("access06", request, response);
   }
   Map<String, List<String>> setting = AccessStatistics.loadSetting();
   String[][] lists = { { "resource", "Resource kinds (page endings)" }, { "os", "Operating systems" }, { "browser", "Browsers" },
           { "mobile", "Mobile devices" }, { "search_engine", "Search engines" } }; %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Statistics settings</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<h1>Statistics settings</h1>
<form method="post" action="setting.jsp">
<p><label>Recording <select name="swithValue"><option value="close">closed</option>
<option value="open"<%= setting.get("[switch]") != null && setting.get("[switch]").contains("open") ? " selected" : "" %>>open</option></select></label></p>
<% for (String[] l : lists) {
       List<String> v = setting.get("[" + l[0] + "]"); %>
<p><label><%= l[1] %>, comma separated <input type="text" name="<%= l[0] %>" size="60" value="<%= PlatformTools.htmlTransform(v == null ? "" : String.join(",", v)).replace("&nbsp;", " ") %>"></label></p>
<% } %>
<p><button>Save</button></p>
</form>
</body>
</html>
