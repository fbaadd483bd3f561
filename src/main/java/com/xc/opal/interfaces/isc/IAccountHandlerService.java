package com.xc.opal.interfaces.isc;

import java.util.Map;

/**
 * QR-code and SMS-code sign-in; each answer holds "success" as a Boolean.
 */
public interface IAccountHandlerService {

	/**
	 * Check the "success" Boolean before using any other key of the answer.
	 */
	Map<String, Object> verifyQrCodeToken(String token);

	Map<String, Object> verifySmsCodeToken(String userAccount, String token, String randomCode);

}
