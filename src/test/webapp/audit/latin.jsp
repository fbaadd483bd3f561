<%@ page contentType="application/json;charset=ISO-8859-1" %><% out.print("{\"successful\":true,\"resultValue\":\"caf\u00e9\"}"); %>
