package com.elvono.web.platform.access;

import com.elvono.log.Logger;
import com.elvono.web.platform.sys.PlatformTools;
import com.elvono.web.platform.sys.user.User;
import com.elvono.web.platform.sys.user.UserEnum;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Records visits. It owns the settings file that AccessAction.saveSetting writes: a "[section]"
 * line, then the section's value on the next line, for the switch (open or close), the resource
 * kinds (page endings such as jsp), and the names looked for in the user agent (os, browser,
 * mobile) and in the referring domain (search_engine), each list comma separated. While the switch
 * is open, each visited page of a listed kind is handed to access01 as an AccessInfo.
 */
public class AccessStatistics implements Filter {
	/** The settings file, under the working directory. */
	public static final String SET_FILE = "access.ini";
	/** The session attribute that marks a session whose visitor was already counted. */
	public static final String ATTR_VISITED = "access_visited";

	public static URI getSetURI() {
		return new File(System.getProperty("user.dir"), SET_FILE).toURI();
	}

	/**
	 * The sections of the settings file, each value split at commas; empty when there is no file.
	 */
	public static Map<String, List<String>> loadSetting() {
		Map<String, List<String>> setting = new HashMap<String, List<String>>();
		File f = new File(getSetURI());
		if (!f.isFile()) {
			return setting;
		}
		try {
			String section = null;
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line;
					setting.put(section, new ArrayList<String>());
				} else if (section != null) {
					for (String v : line.split(",")) {
						if (!v.trim().isEmpty()) {
							setting.get(section).add(v.trim());
						}
					}
				}
			}
		} catch (IOException e) {
			Logger.getInstance().error("AccessStatistics can not read the settings.", e);
		}
		return setting;
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		Map<String, List<String>> setting = loadSetting();
		List<String> switchValue = setting.get(IAccess.SET_SWITCH);
		if (switchValue != null && switchValue.contains("open") && isListedResource(httpRequest, setting.get(IAccess.SET_RESOURCE))) {
			httpRequest.setAttribute(IAccess.BEAN_NAME, createAccessInfo(httpRequest, setting));
			PlatformTools.executeAction(IAccess.FUNCTION_ADD, httpRequest, (HttpServletResponse) response);
		}
		chain.doFilter(request, response);
	}

	private boolean isListedResource(HttpServletRequest request, List<String> resources) {
		if (resources == null) {
			return false;
		}
		String path = request.getServletPath().toLowerCase(Locale.ENGLISH);
		for (String r : resources) {
			if (path.endsWith("." + r.toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}
		return false;
	}

	/** The first listed name found in the text, in any letter case; null when none is. */
	private static String find(String text, List<String> names) {
		if (text == null || names == null) {
			return null;
		}
		String t = text.toLowerCase(Locale.ENGLISH);
		for (String n : names) {
			if (t.contains(n.toLowerCase(Locale.ENGLISH))) {
				return n;
			}
		}
		return null;
	}

	private static String domain(String url) {
		try {
			return url == null ? null : URI.create(url).getHost();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The visit: source type 0 for a link from another page, 1 for a direct visit (no referrer),
	 * 2 for a search engine's page, as AccessInfo.getSourceName names them.
	 */
	protected AccessInfo createAccessInfo(HttpServletRequest request, Map<String, List<String>> setting) {
		AccessInfo info = new AccessInfo();
		HttpSession session = request.getSession();
		String referer = request.getHeader("Referer");
		String agent = request.getHeader("User-Agent");
		String target = request.getRequestURL().toString();
		info.setIp(request.getRemoteAddr());
		info.setVtime(System.currentTimeMillis());
		info.setSource_url(referer);
		info.setSource_domain(domain(referer));
		info.setTarget_url(target);
		info.setTarget_domain(request.getServerName());
		info.setSession_id(session.getId());
		Object user = session.getAttribute(UserEnum.ATTR_SESSION_USER.toString());
		info.setUser_id(user instanceof User ? ((User) user).getId() : 0);
		info.setUser_agent(agent);
		info.setLanguage(request.getLocale().getLanguage());
		info.setCountry(request.getLocale().getCountry());
		info.setOs(find(agent, setting.get(IAccess.SET_OS)));
		info.setBrowser(find(agent, setting.get(IAccess.SET_BROWSER)));
		info.setMobile(find(agent, setting.get(IAccess.SET_MOBILE)) == null ? 0 : 1);
		info.setSearch_engine(find(domain(referer), setting.get(IAccess.SET_SEARCH_ENGINE)));
		info.setSource_type(referer == null ? 1 : (info.getSearch_engine() != null ? 2 : 0));
		info.setNew_visitor(session.getAttribute(ATTR_VISITED) == null ? 1 : 0);
		session.setAttribute(ATTR_VISITED, Boolean.TRUE);
		return info;
	}
}
