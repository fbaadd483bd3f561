/*
 * Holds string constants shared by the security code: the two granted-authority type markers ROLE
 * and AUTH, the two-digit resource type codes 01 to 03, a session key for the URL requested before
 * login, and keys and regular expressions for operation auditing. Names ending in _KEY are lookup
 * keys. The two _VALUE patterns are regular expressions over request paths: one matches
 * static-file extensions such as js, css or png, and the other matches the page extensions jsp,
 * html and htm.
 */
package com.xc.opal.security;

/**
 * Every member is a public static final string, so callers compare against these values directly;
 * BaseConfigAttribute uses the ROLE marker as its default type.
 */
public class SecurityConstants {

    /**
     * 权限-角色类型
     */
    public static final String SECURITY_GRANTED_AUTHORITY_TYPE_ROLE = "ROLE";
    /**
     * 权限-功能类型
     */
    public static final String SECURITY_GRANTED_AUTHORITY_TYPE_AUTH = "AUTH";

    /*
     * 资源类型-URL
     */
    public static final String SECURITY_RESOURCES_TYPE_URL = "01";
    /*
     * 资源类型-界面
     */
    public static final String SECURITY_RESOURCES_TYPE_INTERFACE = "02";
    /**
     * 资源类型-表
     */
    public static final String SECURITY_RESOURCES_TYPE_TABLE = "03";
    /**
     * 用户登录时由过滤器添加的用于保存登录时的URL对象，在登录成功后获取
     */
    public static final String SECURITY_FIRST_URF_KEY = "SECURITY_FIRST_URF_KEY";

    /**
     * 操作审计配置
     */
    public static final String SP_OPERATION_AUDIT = "SP_OPERATION_AUDIT";

    /**
     * 操作审计的不过滤的正则表示
     */
    public static final String SP_OPERATION_AUDIT_FREE_MACHE_PATTEN_VALUE_KEY = "SP_OPERATION_AUDIT_FREE_MACHE_PATTEN_VALUE";
    /**
     * 操作审计的不过滤的正则表示
     */
    public static final String SP_OPERATION_AUDIT_FREE_MACHE_PATTEN_VALUE = ".*\\.(js|css|gif|jpg|ico|png|eot|svg|swf|xsl|)$";

    /**
     * 操作审计的过滤的正则表示
     */
    public static final String SP_OPERATION_AUDIT_FUNCTION_MACHE_PATTEN_VALUE = ".*\\.(jsp|html|htm)$";

    /**
     * 操作审计增加成功的正则表示
     */
    public static final String SP_OPERATION_AUDIT_TYPE_MACHE_ADD_KEY = "SP_OPERATION_AUDIT_TYPE_MACHE_ADD";
    /**
     * 操作审计删除成功的正则表示
     */
    public static final String SP_OPERATION_AUDIT_TYPE_MACHE_DELETE_KEY = "SP_OPERATION_AUDIT_TYPE_MACHE_DELETE";

    /**
     * 操作审计修改成功的正则表示
     */
    public static final String SP_OPERATION_AUDIT_TYPE_MACHE_UPDATE_KEY = "SP_OPERATION_AUDIT_TYPE_MACHE_UPDATE";

    /**
     * 操作审计查询成功的正则表示
     */
    public static final String SP_OPERATION_AUDIT_TYPE_MACHE_QUERY_KEY = "SP_OPERATION_AUDIT_TYPE_MACHE_QUERY";

    /**
     * 哪些URL被审计
     */
    public static final String SP_OPERATION_AUDIT_LOG_TYPE_AUDIT_URL_KEY = "SP_OPERATION_AUDIT_LOG_TYPE_AUDIT_URL";

    public static void main(String[] args) {

    }

}
