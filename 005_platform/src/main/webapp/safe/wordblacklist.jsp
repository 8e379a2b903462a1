<%@ page contentType="text/html;charset=UTF-8" %>
<% String title = "Word blacklist";
   String[] codes = { "blackword01", "blackword02", "blackword03", "blackword04", "blackword05" };
   String ids = "blackwords";
   String[] fields = { "word" }; %>
<%@ include file="/WEB-INF/include/safelist.jspf" %>
</body>
</html>
