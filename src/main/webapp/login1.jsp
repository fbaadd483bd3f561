<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.springframework.web.util.HtmlUtils" %>
<%
	// 验证码：登录方式03时与j_random_code比对
	String validateCode = String.valueOf(1000 + new java.util.Random().nextInt(9000));
	session.setAttribute("j_validate_code", validateCode);
	Object error = request.getAttribute("SPRING_SECURITY_LAST_EXCEPTION");
%>
<!DOCTYPE html>
<html>
<head><title>登录</title></head>
<body>
<% if ("true".equals(request.getParameter("error")) && error instanceof Exception) { %>
<p id="message"><%= HtmlUtils.htmlEscape(((Exception) error).getMessage()) %></p>
<% } %>
<form action="<%= request.getContextPath() %>/j_spring_security_check" method="post">
	<p>账号 <input name="j_username"></p>
	<p>密码 <input type="password" name="j_password"></p>
	<p>登录方式 <select name="j_login_way">
		<option value="">账号密码</option>
		<option value="01">二维码</option>
		<option value="02">短信验证码</option>
		<option value="03">账号密码+验证码</option>
	</select></p>
	<p>验证码 <input name="j_random_code"> <span id="validateCode"><%= validateCode %></span></p>
	<input type="hidden" name="clientMacAddr">
	<p><button type="submit">登录</button></p>
</form>
</body>
</html>
