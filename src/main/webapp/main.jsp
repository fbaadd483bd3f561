<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.xc.opal.base.BaseConstans,com.xc.opal.model.base.WebBaseContext,org.springframework.web.util.HtmlUtils" %>
<% WebBaseContext context = (WebBaseContext) session.getAttribute(BaseConstans.LOGIN_INFO); %>
<!DOCTYPE html>
<html>
<head><title>首页</title></head>
<body>
<p>欢迎，<span id="userName"><%= HtmlUtils.htmlEscape(context.getSecurityUserDetails().getUserName()) %></span></p>
<p><a href="<%= request.getContextPath() %>/j_spring_security_logout">退出</a></p>
</body>
</html>
