<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>会话已结束</title></head>
<body>
<p>会话已结束，请重新登录。</p>
<p><a href="<%= request.getContextPath() %>/login1.jsp">登录</a></p>
</body>
</html>
