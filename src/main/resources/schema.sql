CREATE TABLE IF NOT EXISTS sp_base_org_unit (
	org_id VARCHAR(64) NOT NULL PRIMARY KEY,
	org_code VARCHAR(64),
	org_name VARCHAR(200)
) DEFAULT CHARSET=utf8mb4;

-- status: 01 normal, 02 locked; is_sys: 1 for a system user, who passes every URL check
CREATE TABLE IF NOT EXISTS sp_user (
	user_id VARCHAR(64) NOT NULL PRIMARY KEY,
	user_account VARCHAR(64) NOT NULL UNIQUE,
	user_name VARCHAR(100),
	user_password VARCHAR(64),
	salt VARCHAR(64),
	status CHAR(2) NOT NULL DEFAULT '01',
	lock_time DATETIME,
	pass_errors INT NOT NULL DEFAULT 0,
	is_sys CHAR(1) NOT NULL DEFAULT '0',
	base_dept_id VARCHAR(64),
	base_org_id VARCHAR(64)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sp_user_login (
	id VARCHAR(64) NOT NULL PRIMARY KEY,
	user_id VARCHAR(64),
	user_account VARCHAR(64),
	user_name VARCHAR(100),
	dept_id VARCHAR(64),
	dept_code VARCHAR(64),
	dept_name VARCHAR(200),
	org_id VARCHAR(64),
	org_code VARCHAR(64),
	org_name VARCHAR(200),
	login_time DATETIME,
	sessionid VARCHAR(128),
	remote_ip VARCHAR(64),
	server_ip VARCHAR(64),
	server_port VARCHAR(10),
	server_name VARCHAR(100)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sp_user_login_his LIKE sp_user_login;
ALTER TABLE sp_user_login_his ADD COLUMN IF NOT EXISTS logout_time DATETIME;

-- Login checks of an application; flags are 1 or 0, lists are comma separated
CREATE TABLE IF NOT EXISTS sp_security_cfg (
	app_id VARCHAR(64) NOT NULL PRIMARY KEY,
	ip_check CHAR(1) NOT NULL DEFAULT '0',
	allow_ips VARCHAR(1000),
	mac_check CHAR(1) NOT NULL DEFAULT '0',
	forbid_macs VARCHAR(1000),
	time_check CHAR(1) NOT NULL DEFAULT '0',
	allow_times VARCHAR(1000),
	date_check CHAR(1) NOT NULL DEFAULT '0',
	forbid_dates VARCHAR(1000),
	allow_weekend_login CHAR(1) NOT NULL DEFAULT '1',
	auto_locked_num INT NOT NULL DEFAULT 5,
	account_unfreeze_time INT NOT NULL DEFAULT 30
) DEFAULT CHARSET=utf8mb4;

-- URL access control: resources, their authorities, roles bound to authorities, roles of users
CREATE TABLE IF NOT EXISTS sp_resource (
	res_id VARCHAR(64) NOT NULL PRIMARY KEY,
	res_url VARCHAR(200) NOT NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sp_authority (
	auth_id VARCHAR(64) NOT NULL PRIMARY KEY,
	res_id VARCHAR(64) NOT NULL,
	auth_url VARCHAR(200) NOT NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sp_role_authority (
	role_name VARCHAR(64) NOT NULL,
	auth_id VARCHAR(64) NOT NULL,
	PRIMARY KEY (role_name, auth_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sp_user_role (
	user_id VARCHAR(64) NOT NULL,
	role_name VARCHAR(64) NOT NULL,
	PRIMARY KEY (user_id, role_name)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS SP_OPERATION_AUDIT_URLS (
	id VARCHAR(64) NOT NULL PRIMARY KEY,
	bundle_context VARCHAR(100),
	function_url VARCHAR(500) NOT NULL,
	function_name VARCHAR(200),
	remark VARCHAR(500),
	FUNCTION_TYPE VARCHAR(10),
	IS_AUDIT CHAR(1) NOT NULL DEFAULT '1'
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS SP_OPERATION_AUDIT_LOG (
	id VARCHAR(64) NOT NULL PRIMARY KEY,
	log_type VARCHAR(10),
	user_id VARCHAR(64),
	user_no VARCHAR(64),
	user_name VARCHAR(100),
	dept_id VARCHAR(64),
	dept_no VARCHAR(64),
	dept_name VARCHAR(200),
	org_id VARCHAR(64),
	org_no VARCHAR(64),
	org_name VARCHAR(200),
	user_ip VARCHAR(64),
	operation_result VARCHAR(10),
	operation_content VARCHAR(200),
	operation_data TEXT,
	operation_result_data TEXT,
	operation_exception TEXT,
	operation_url VARCHAR(500),
	audit_time DATETIME
) DEFAULT CHARSET=utf8mb4;
