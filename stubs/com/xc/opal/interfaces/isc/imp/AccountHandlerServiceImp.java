/*
 * Stand-in for the platform's QR-code and SMS-code sign-in service, which is not part of this
 * module. It checks nothing against a real sign-in server: a QR token passes when it is not blank,
 * an SMS code when the account, the code and the random code are all given.
 */
package com.xc.opal.interfaces.isc.imp;

import com.xc.opal.interfaces.isc.IAccountHandlerService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class AccountHandlerServiceImp implements IAccountHandlerService {

	@Override
	public Map<String, Object> verifyQrCodeToken(String token) {
		return result(StringUtils.isNotBlank(token));
	}

	@Override
	public Map<String, Object> verifySmsCodeToken(String userAccount, String token, String randomCode) {
		return result(StringUtils.isNotBlank(userAccount) && StringUtils.isNotBlank(token) && StringUtils.isNotBlank(randomCode));
	}

	private Map<String, Object> result(boolean success) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", Boolean.valueOf(success));
		return result;
	}

}
