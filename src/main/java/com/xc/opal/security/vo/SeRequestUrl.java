/*
 * Parts of a request URL: project context, bundle context, controller, controller function and the
 * function URL. It also holds whether the call is a REST request and whether it succeeded. Each
 * part is set separately; nothing here splits a URL.
 */
package com.xc.opal.security.vo;

/**
 * A request URL taken apart for the operation audit.
 */
public class SeRequestUrl {

	private String proContext;
	private String bundleContext;
	private String controller;
	private String controllerFunc;
	private String functionUrl;
	/**
	 * false until it is set.
	 */
	private boolean restRequest;
	/**
	 * Starts true, so a request counts as successful until setSuccess(false) is called.
	 */
	private boolean success = true;

	public String getProContext() {
		return proContext;
	}

	public void setProContext(String proContext) {
		this.proContext = proContext;
	}

	public void setBundleContext(String bundleContext) {
		this.bundleContext = bundleContext;
	}

	public void setController(String controller) {
		this.controller = controller;
	}

	public String getControllerFunc() {
		return controllerFunc;
	}

	public void setControllerFunc(String controllerFunc) {
		this.controllerFunc = controllerFunc;
	}

	public String getFunctionUrl() {
		return functionUrl;
	}

	public void setFunctionUrl(String functionUrl) {
		this.functionUrl = functionUrl;
	}

	public boolean isRestRequest() {
		return restRequest;
	}

	public void setRestRequest(boolean restRequest) {
		this.restRequest = restRequest;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
