/*
 * Holds one visitor access record for storage: the visitor's IP, visit and leave times, source and
 * target URLs and domains, and client details. Several string getters return a shortened copy when
 * the stored value is over a fixed length, so callers always read bounded values. validate accepts
 * only the IAccess.INSERT operation, and only when an IP and a positive visit time are present.
 * getSourceName turns the numeric source type into a localized label.
 */
package com.elvono.web.platform.access;

import com.elvono.web.platform.basic.IPojo;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.sys.PlatformTools;

import javax.servlet.http.HttpServletRequest;

/**
 * This bean stores the information of access.
 */
public class AccessInfo implements IPojo {

	private Integer id;

	// visitor's information
	private String ip;
	/**
	 * Visit time; validate requires it to be set and greater than zero.
	 */
	private Long vtime; // visit time

	// source information
	private String source_url;
	private String target_url;
	private String country;
	private String source_domain;
	private String target_domain;
	private String browser;
	private String language;
	private String os;
	private String session_id;
	private Integer user_id;
	private String user_agent;
	private Long ltime; // leave time
	private Integer new_visitor;
	private Integer mobile;
	private Integer source_type;
	private String search_engine;

	public Integer getSource_type() {
		return source_type;
	}

	/**
	 * Values 0, 1 and 2 each map to their own locale key, and any other value falls back to
	 * info_4. Type 2 appends the raw search_engine field in parentheses, not the shortened getter
	 * value. source_type must be non-null, because comparing it to 0 unboxes it.
	 */
	public String getSourceName(HttpServletRequest request) {
		if (source_type == 0)
			return LocaleToolkit.getLocaleString(request,
					"com.elvono.web.platform.access.AccessInfo_info_1");
		else if (source_type == 1)
			return LocaleToolkit.getLocaleString(request,
					"com.elvono.web.platform.access.AccessInfo_info_2");
		else if (source_type == 2)
			return LocaleToolkit
					.getLocaleString(request,
							"com.elvono.web.platform.access.AccessInfo_info_3")
					+ "(" + this.search_engine + ")";
		else
			return LocaleToolkit.getLocaleString(request,
					"com.elvono.web.platform.access.AccessInfo_info_4");
	}

	public void setSource_type(Integer source_type) {
		this.source_type = source_type;
	}

	/**
	 * A value over 20 characters is cut to its first 19, while one of exactly 20 is returned
	 * whole. For example, a 25-character name comes back as 19 characters, and null comes back as
	 * null.
	 */
	public String getSearch_engine() {
		if (search_engine == null)
			return search_engine;
		else if (search_engine.length() > 20)
			return this.search_engine.substring(0, 19);
		else
			return search_engine;
	}

	public void setSearch_engine(String engine) {
		this.search_engine = engine;
	}

	public Integer getNew_visitor() {
		return new_visitor;
	}

	public void setNew_visitor(Integer new_visitor) {
		this.new_visitor = new_visitor;
	}

	public Integer getMobile() {
		return mobile;
	}

	public void setMobile(Integer mobile) {
		this.mobile = mobile;
	}

	public Long getLtime() {
		return ltime;
	}

	public void setLtime(Long ltime) {
		this.ltime = ltime;
	}

	/**
	 * The same cut applies with a limit of 200, so a 250-character agent returns 199 characters.
	 */
	public String getUser_agent() {
		if (user_agent == null)
			return user_agent;
		else if (user_agent.length() > 200)
			return this.user_agent.substring(0, 199);
		else
			return user_agent;
	}

	public void setUser_agent(String user_agent) {
		this.user_agent = user_agent;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setVtime(Long vtime) {
		this.vtime = vtime;
	}

	@Override
	public String toString() {
		// The label is the current time from PlatformTools followed by the IP, or NoIP when the IP
		// fails the isNull check.
		return PlatformTools.getNow()
				+ " "
				+ (PlatformTools.isNull(this.ip) ? "NoIP" : this.ip);
	}

	@Override
	public boolean validate(int operate) {
		// Any operation other than INSERT is rejected. For INSERT, vtime must be non-null, because
		// the comparison unboxes it; a vtime of 0 or less fails.
		if (operate == IAccess.INSERT) {
			if (PlatformTools.isNull(this.ip) || vtime <= 0)
				return false;
			else
				return true;
		} else
			return false;
	}

	public Integer getId() {
		return id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Long getVtime() {
		return vtime;
	}

	/**
	 * URLs over 2000 characters are cut to 1999, and getTarget_url does the same.
	 */
	public String getSource_url() {
		if (source_url == null)
			return source_url;
		else if (source_url.length() > 2000)
			return this.source_url.substring(0, 1999);
		else
			return source_url;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}

	public String getTarget_url() {
		if (target_url == null)
			return target_url;
		else if (target_url.length() > 2000)
			return target_url.substring(0, 1999);
		else
			return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Both domain getters cut values over 100 characters down to 99.
	 */
	public String getSource_domain() {
		if (source_domain == null)
			return source_domain;
		else if (source_domain.length() > 100)
			return this.source_domain.substring(0, 99);
		else
			return source_domain;
	}

	public void setSource_domain(String source_domain) {
		this.source_domain = source_domain;
	}

	public String getTarget_domain() {
		if (target_domain == null)
			return target_domain;
		else if (target_domain.length() > 100)
			return this.target_domain.substring(0, 99);
		else
			return target_domain;
	}

	public void setTarget_domain(String target_domain) {
		this.target_domain = target_domain;
	}

	public String getBrowser() {
		if (browser == null)
			return browser;
		else if (browser.length() > 20)
			return this.browser.substring(0, 19);
		else
			return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getOs() {
		if (os == null)
			return os;
		else if (os.length() > 20)
			return this.os.substring(0, 19);
		else
			return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	@Override
	public int getObjectId() {
		// Unboxes id, so the id must have been set first.
		return this.id;
	}

}
