<%@ page contentType="text/html;charset=UTF-8"
    import="java.util.List,java.util.Map,com.elvono.web.platform.access.EchartBean,com.elvono.web.platform.access.EchartSeries,com.elvono.web.platform.sys.PlatformTools" %>
<%! static String row(String name, Map<String, Object> m) {
        if (m == null) return "<tr><td>" + name + "</td><td colspan=\"6\">0</td></tr>";
        // A value the action leaves out, as for a source without visits, shows as an empty cell.
        StringBuilder sb = new StringBuilder("<tr><td>" + PlatformTools.htmlTransform(name) + "</td>");
        for (String key : new String[] {"pv", "pv-percent", "uv", "ips", "one-pv-percent", "stay_time"})
            sb.append("<td>").append(java.util.Objects.toString(m.get(key), "")).append("</td>");
        return sb.append("</tr>").toString();
    } %>
<% PlatformTools.executeAction("access03", request, response);
   EchartBean chart = (EchartBean) request.getAttribute("attr_echart_bean"); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Sources</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<h1>Sources</h1>
<%@ include file="/WEB-INF/include/dates.jspf" %>
<table>
<tr><th>Source</th><th>Page views</th><th>Share</th><th>Sessions</th><th>Addresses</th><th>Single page</th><th>Seconds stayed</th></tr>
<%= row("Total", (Map<String, Object>) request.getAttribute("attr_total_data")) %>
<%= row("Links", (Map<String, Object>) request.getAttribute("attr_links_data")) %>
<%= row("Search engines", (Map<String, Object>) request.getAttribute("attr_engines_data")) %>
<%= row("Direct visits", (Map<String, Object>) request.getAttribute("attr_directs_data")) %>
</table>
<h2>Links</h2>
<table>
<% List<Map<String, Object>> links = (List<Map<String, Object>>) request.getAttribute("attr_links_detail");
   if (links != null) for (Map<String, Object> m : links) { %><%= row(String.valueOf(m.get("source_domain")), m) %><% } %>
</table>
<h2>Search engines</h2>
<table>
<% List<Map<String, Object>> engines = (List<Map<String, Object>>) request.getAttribute("attr_engines_detail");
   if (engines != null) for (Map<String, Object> m : engines) { %><%= row(String.valueOf(m.get("search_engine_name")), m) %><% } %>
</table>
<% if (chart != null) { %>
<h2><%= chart.getTitleText() %>: <%= chart.getTitleSubtext() %></h2>
<table>
<tr><th></th><td><%= chart.getxAxisData() %></td></tr>
<% if (chart.getSeries() != null) for (EchartSeries es : chart.getSeries()) { %>
<tr><th><%= es.getName() %></th><td><%= es.getData() %></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
