package com.elvono.web.platform.safe.verificationcode;

/**
 * The verification code settings (row 1): status 1 asks for the code once a session has max_failed_login failed logins; level is the code's length.
 */
public class Code {
	private int id;
	private int level;
	private int max_failed_login;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMax_failed_login() {
		return max_failed_login;
	}

	public void setMax_failed_login(int max_failed_login) {
		this.max_failed_login = max_failed_login;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
