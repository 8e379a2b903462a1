<%@ page contentType="text/html;charset=UTF-8"
    import="com.elvono.web.platform.sys.PlatformTools,com.elvono.web.platform.sys.database.Database,com.elvono.web.platform.sys.database.FieldBean,com.elvono.web.platform.sys.database.TableBean" %>
<% PlatformTools.executeAction("database01", request, response);
   Database db = (Database) request.getAttribute("dbinfo");
   if (request.getParameter("backup") != null) {
       PlatformTools.executeAction("database02", request, response);
   } %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Database</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<h1>Database <%= PlatformTools.htmlTransform(db.getCatalog()) %></h1>
<p><%= PlatformTools.htmlTransform(db.getProductName()) %> <%= PlatformTools.htmlTransform(db.getProductVersion()) %>,
   driver <%= PlatformTools.htmlTransform(db.getDriverVersion()) %> | <a href="database.jsp?backup=1">Full backup</a></p>
<% if (request.getAttribute("dbsql") != null) { %>
<h2>Full backup</h2>
<pre><%= PlatformTools.htmlTransform((String) request.getAttribute("dbsql")).replace("&nbsp;", " ") %></pre>
<% } %>
<% if (db.getTables() != null) for (TableBean t : db.getTables()) { %>
<h2><%= t.getName() %></h2>
<table>
<tr><th>Field</th><th>Type</th><th>Size</th><th>Primary key</th><th>Not null</th></tr>
<% for (FieldBean f : t.getFields()) { %>
<tr><td><%= f.getName() %></td><td><%= f.getJdbcTypeName() %></td><td><%= f.getSize() %></td><td><%= f.isPrimaryKey() %></td><td><%= f.isNotNull() %></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
