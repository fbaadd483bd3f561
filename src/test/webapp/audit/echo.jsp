<%@ page contentType="application/json;charset=UTF-8" pageEncoding="UTF-8" %><%
	String body = new java.util.Scanner(request.getReader()).useDelimiter("\\A").next();
	if (body.contains("fail")) {
		out.print("{\"successful\":false,\"resultHint\":\"rejected\"}");
	} else {
		out.print("{\"successful\":true,\"resultValue\":" + body + "}");
	}
%>
