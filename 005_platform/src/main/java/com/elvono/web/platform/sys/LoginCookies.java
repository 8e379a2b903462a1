/*
 * Holds a remembered login in three cookies: login time, user name and an MD5 code built from
 * time, name and password hash. updateCookies writes the cookies, and clearCookies expires them.
 * readCookies loads name, code and time but not the password hash. The expected order is
 * readCookies, then validateParameter, then setMd5password with the stored hash, then validate.
 */
package com.elvono.web.platform.sys;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginCookies {
	private String loginName;
	private String md5password;
	private String md5code;
	private long loginTime;
	
	public void updateCookies(HttpServletResponse response){
		// Missing name or password hash, or a time below 1, clears the cookies instead of writing
		// them.
		if(PlatformTools.isNull(loginName) || PlatformTools.isNull(md5password) || loginTime < 1){
			clearCookies(response);
			return;
		}
		
		// 30 days in seconds (2,592,000).
		int maxAge = 30 * 24 * 60 * 60;
		
		StringBuilder ck = new StringBuilder();
		// The order must match validate. For time 1000, name "bob" and hash "h", the MD5 input is
		// "1000bobh".
		ck.append(loginTime).append(loginName).append(md5password);
		
		md5code = PlatformTools.md5(ck.toString());
		
		PlatformTools.setCookie(response, "logintime", String.valueOf(loginTime), maxAge, true);
		PlatformTools.setCookie(response, "username", loginName, maxAge, true);
		PlatformTools.setCookie(response, "md5code", md5code, maxAge , true);
		
	}
	
	public void clearCookies(HttpServletResponse response){
		// Empty values with max age 0 expire the three cookies.
		PlatformTools.setCookie(response, "logintime", "", 0, true);
		PlatformTools.setCookie(response, "username", "", 0, true);
		PlatformTools.setCookie(response, "md5code", "", 0 , true);
	}
	
	public LoginCookies readCookies(HttpServletRequest request){
		this.loginName = PlatformTools.getCookie(request, "username");
		this.md5code = PlatformTools.getCookie(request, "md5code");
		
		String timeStr = PlatformTools.getCookie(request, "logintime");
		// A missing or non-numeric time becomes 0, which makes validateParameter return false.
		if(PlatformTools.isNull(timeStr) || !PlatformTools.isNumber(timeStr)){
			loginTime = 0;
		}else{
			loginTime = Long.valueOf(timeStr);
		}
		
		return this;
	}
	
	public boolean validateParameter(){
		if(PlatformTools.isNull(loginName) || PlatformTools.isNull(md5code) || loginTime < 1){
			return false;
		}
		// 2,592,000,000 ms is 30 days, the same span as the cookie max age. loginTime is therefore
		// compared as epoch milliseconds.
		long validateTime = loginTime + (2592000000l);
		if(System.currentTimeMillis() > validateTime){
			return false;
		}
		return true;
	}
	
	public boolean validate(){
		// md5password is never read from cookies, so the caller must set it before this call.
		if(PlatformTools.isNull(md5password)){
			return false;
		}
		
		StringBuilder ck = new StringBuilder();
		ck.append(loginTime).append(loginName).append(md5password);
		
		String code = PlatformTools.md5(ck.toString());
		
		// The code is recomputed from the fields and compared with the value taken from the
		// cookie. A null md5code gives false.
		return code.equals(md5code);
	}

	public String getLoginName() {
		return loginName;
	}

	public LoginCookies setLoginName(String loginName) {
		this.loginName = loginName;
		return this;
	}

	public String getMd5code() {
		return md5code;
	}

	public LoginCookies setMd5code(String md5code) {
		this.md5code = md5code;
		return this;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public LoginCookies setLoginTime(long loginTime) {
		this.loginTime = loginTime;
		return this;
	}

	public String getMd5password() {
		return md5password;
	}

	public LoginCookies setMd5password(String md5password) {
		this.md5password = md5password;
		return this;
	}
	
}
