/*
 * Answers each setting by querying the application's row of sp_security_cfg and reading one column
 * through a helper for flags, lists or numbers. Nothing is cached, so every call is a fresh query
 * and a change to the table applies at once. The two lockout numbers use APPLICATION_ID from
 * application.properties instead of an id from the caller.
 */
package com.xc.opal.interfaces.isc.imp;

import com.xc.opal.base.utils.BaseUtils;
import com.xc.opal.interfaces.isc.ISecurityCfgService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * The settings of sp_security_cfg, one row per application id; lists are comma separated.
 */
@Service
public class SecurityCfgServiceImp implements ISecurityCfgService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public boolean isIpCheck(String appId) {
		return getFlag(appId, "ip_check");
	}

	@Override
	public String[] getAllowIps(String appId) {
		return getList(appId, "allow_ips");
	}

	@Override
	public boolean isMacCheck(String appId) {
		return getFlag(appId, "mac_check");
	}

	@Override
	public String[] getForbidMacs(String appId) {
		return getList(appId, "forbid_macs");
	}

	@Override
	public boolean isTimeCheck(String appId) {
		return getFlag(appId, "time_check");
	}

	@Override
	public String[] getAllowTimes(String appId) {
		return getList(appId, "allow_times");
	}

	@Override
	public boolean isDateCheck(String appId) {
		return getFlag(appId, "date_check");
	}

	@Override
	public String[] getForbidDates(String appId) {
		return getList(appId, "forbid_dates");
	}

	@Override
	public boolean allowWeekendLogin(String appId) {
		return getFlag(appId, "allow_weekend_login");
	}

	@Override
	public int getAutoLockedNum() {
		return getNumber(BaseUtils.getApplicationId(), "auto_locked_num");
	}

	@Override
	public int getAccountUnfreezeTime() {
		return getNumber(BaseUtils.getApplicationId(), "account_unfreeze_time");
	}

	private Map<String, Object> getCfg(String appId) {
		List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from sp_security_cfg where app_id = ?", appId);
		// With no row for appId the map is empty, so flags read false, lists null and numbers 0.
		// If several rows share the app_id, only the first returned is used.
		return rows.isEmpty() ? new HashMap<String, Object>() : rows.get(0);
	}

	private boolean getFlag(String appId, String column) {
		// The column must hold a string, since any other type fails the cast. "1" or "true" in any
		// case gives true; anything else, null included, gives false.
		return BaseUtils.getStrBooleanValue((String) getCfg(appId).get(column));
	}

	private String[] getList(String appId, String column) {
		String value = (String) getCfg(appId).get(column);
		return StringUtils.isBlank(value) ? null : StringUtils.stripAll(StringUtils.split(value, ','));
	}

	private int getNumber(String appId, String column) {
		Number value = (Number) getCfg(appId).get(column);
		// The column must come back as a Number. intValue drops any fraction and wraps values
		// beyond the int range.
		return value == null ? 0 : value.intValue();
	}

}
