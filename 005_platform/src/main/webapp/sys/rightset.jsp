<%@ page contentType="text/html;charset=UTF-8"
    import="java.util.regex.Matcher,java.util.regex.Pattern,com.elvono.web.platform.sys.PlatformTools,com.elvono.web.platform.sys.rightset.RightSetAction,com.elvono.web.platform.sys.rightset.RightSetView" %>
<% // a is the find code (rs01..rs06), id and name the object whose rights are set.
   RightSetView rsv = RightSetAction.getRightSetView(request);
   PlatformTools.executeAction(request.getParameter("a"), request, response);
   Matcher node = Pattern.compile("\\{id:(\\d+),pId:(\\d+),name:\"((?:[^\"\\\\]|\\\\.)*)\"(,open:true)?(,checked:true)?\\}")
           .matcher(rsv.getTreeNodes() == null ? "" : rsv.getTreeNodes()); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Rights</title></head>
<body>
<%@ include file="/WEB-INF/include/head.jspf" %>
<p><%= rsv.getSourceUrl() %><%= rsv.getTitle(request) %></p>
<h1><%= PlatformTools.htmlTransform(rsv.getFromObjectsName()) %></h1>
<form method="post" action="../action" onsubmit="var ids = []; var boxes = this.querySelectorAll('input[name=target]:checked'); for (var i = 0; i &lt; boxes.length; i++) ids.push(boxes[i].value); this.targetid.value = ids.join(',');">
<input type="hidden" name="a" value="<%= rsv.getActionName() %>">
<input type="hidden" name="fromid" value="<%= rsv.getFromObjectsId() %>">
<input type="hidden" name="targetid" value="">
<ul>
<% while (node.find()) { %>
<li><label><input type="checkbox" name="target" value="<%= node.group(1) %>"<%= node.group(5) != null ? " checked" : "" %>> <%= PlatformTools.htmlTransform(node.group(3).replaceAll("\\\\(.)", "$1")) %></label></li>
<% } %>
</ul>
<p><button>Save</button></p>
</form>
</body>
</html>
