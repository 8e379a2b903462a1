<%@ page contentType="text/html;charset=UTF-8" %>
<% String title = "IP blacklist";
   String[] codes = { "blackip01", "blackip02", "blackip03", "blackip04", "blackip05" };
   String ids = "blackips";
   String[] fields = { "ip" }; %>
<%@ include file="/WEB-INF/include/safelist.jspf" %>
</body>
</html>
