<%@ page contentType="text/html;charset=UTF-8" import="com.elvono.web.platform.access.EchartBean,com.elvono.web.platform.sys.PlatformTools" %>
<% PlatformTools.executeAction("access05", request, response); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Visitors</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<h1>Visitors</h1>
<%@ include file="/WEB-INF/include/dates.jspf" %>
<table>
<% for (String kind : new String[] { "browser", "os", "mobile", "country", "language" }) {
       EchartBean eb = (EchartBean) request.getAttribute(kind);
       if (eb == null) continue; %>
<tr><th><%= eb.getTitleText() %></th><td><%= PlatformTools.htmlTransform(eb.getKeyValue()) %></td></tr>
<% } %>
</table>
</body>
</html>
