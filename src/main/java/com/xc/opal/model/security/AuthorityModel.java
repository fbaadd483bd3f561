package com.xc.opal.model.security;

/**
 * An authority of a resource: its id and the URL pattern it grants.
 */
public class AuthorityModel {

	private String authId;

	/**
	 * Holds auth_url, such as '/report/view'. It also names the user's AUTH authority.
	 */
	private String authString;

	public AuthorityModel(String authId, String authString) {
		this.authId = authId;
		this.authString = authString;
	}

	public String getAuthId() {
		return authId;
	}

	public String getAuthString() {
		return authString;
	}

}
