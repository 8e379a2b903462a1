<%@ page contentType="text/html;charset=UTF-8" %>
<% String title = "IP whitelist";
   String[] codes = { "whiteip01", "whiteip02", "whiteip03", "whiteip04", "whiteip05" };
   String ids = "whiteips";
   String[] fields = { "ip" }; %>
<%@ include file="/WEB-INF/include/safelist.jspf" %>
</body>
</html>
