REPLACE INTO sp_security_cfg(app_id) VALUES ('opal');
REPLACE INTO SP_OPERATION_AUDIT_URLS(id, bundle_context, function_url, IS_AUDIT) VALUES ('it-1', 'audit', '/opal/audit/', '1');
REPLACE INTO SP_OPERATION_AUDIT_URLS(id, bundle_context, function_url, IS_AUDIT) VALUES ('it-2', 'opal', '/opal/main', '0');
