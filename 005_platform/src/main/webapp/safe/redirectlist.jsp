<%@ page contentType="text/html;charset=UTF-8" import="com.elvono.web.platform.sys.PlatformTools" %>
<% String title = "Redirects";
   String[] codes = { "redirect01", "redirect02", "redirect04", "redirect05", "redirect06" };
   String ids = "redirects";
   String[] fields = { "source_url", "target_url" }; %>
<%@ include file="/WEB-INF/include/safelist.jspf" %>
<h2>Edit</h2>
<form method="post" action="../action">
<input type="hidden" name="a" value="redirect03">
<p><label>Id <input type="text" name="id"></label></p>
<p><label>source_url <input type="text" name="source_url"></label></p>
<p><label>target_url <input type="text" name="target_url"></label></p>
<p><label>Status <select name="status"><option value="0">closed</option><option value="1">open</option></select></label></p>
<p><button>Save</button></p>
</form>
</body>
</html>
