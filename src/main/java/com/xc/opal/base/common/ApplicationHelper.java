package com.xc.opal.base.common;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Holds the running Spring context for code that is not created by Spring.
 */
@Component
public class ApplicationHelper implements ApplicationContextAware {

	/**
	 * Static so that code outside Spring can reach the context. It stays null until Spring has
	 * created this bean.
	 */
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

}
