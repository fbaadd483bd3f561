/*
 * A single shared factory looks up each service by type in the context held by ApplicationHelper,
 * anew on every call, so nothing is cached here. The getters work only once Spring has set that
 * context; before then getApplicationContext returns null and the call fails with a
 * NullPointerException. Each type needs exactly one bean, since getBean by type throws when there
 * is none or there are several.
 */
package com.xc.opal.interfaces.factory;

import com.xc.opal.base.common.ApplicationHelper;
import com.xc.opal.interfaces.isc.IAccountHandlerService;
import com.xc.opal.interfaces.isc.ISecurityCfgService;
import com.xc.opal.interfaces.isc.IUserService;
import com.xc.opal.interfaces.security.ISecurityService;

/**
 * Hands out the platform's services, as the running Spring context holds them.
 */
public class OpalInterfacesFactory {

	/**
	 * Created eagerly; it holds no state of its own.
	 */
	private static final OpalInterfacesFactory INSTANCE = new OpalInterfacesFactory();

	public static OpalInterfacesFactory instance() {
		return INSTANCE;
	}

	public ISecurityService getISecurityService() {
		return ApplicationHelper.getApplicationContext().getBean(ISecurityService.class);
	}

	public IUserService getIUserService() {
		return ApplicationHelper.getApplicationContext().getBean(IUserService.class);
	}

	public ISecurityCfgService getISecurityCfgService() {
		return ApplicationHelper.getApplicationContext().getBean(ISecurityCfgService.class);
	}

	public IAccountHandlerService getIAccountHandlerService() {
		return ApplicationHelper.getApplicationContext().getBean(IAccountHandlerService.class);
	}

}
