package com.elvono.web.platform.safe;

import com.elvono.log.Logger;
import com.elvono.web.platform.ActionControler;
import com.elvono.web.platform.safe.ipblacklist.IBlackList;
import com.elvono.web.platform.safe.ipwhitelist.IWhiteList;
import com.elvono.web.platform.safe.redirect.IRedirect;
import com.elvono.web.platform.safe.redirect.Redirect;
import com.elvono.web.platform.safe.verificationcode.Code;
import com.elvono.web.platform.safe.verificationcode.IVerificationCode;
import com.elvono.web.platform.safe.wordblacklist.IWordBlackList;
import com.elvono.web.platform.sys.PlatformTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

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
 * The safe wall, a filter ahead of AccessFilter. It keeps what the safe actions started: the
 * black and white IP lists, the word blacklist, the redirects and the verification code settings.
 * Each list is loaded when the filter starts and again whenever its action calls the init method.
 */
public class SafeWall implements Filter {
	/** The page that shows the verification code. */
	public static final String CODE_MAKER = "/code.jsp";
	/** The session attribute holding the code CODE_MAKER showed. */
	public static final String ATTR_CODE = "safe_verification_code";
	/** The session attribute counting failed logins. */
	public static final String ATTR_LOGIN_ERRORS = "safe_login_errors";
	/** The login form's field for the code. */
	public static final String PARAM_CODE = "code";
	/** Source path to target url of the started redirects; null while none is started. */
	public static Map<String, String> REDIRECT_SOURCE_TARGET = null;

	private static final String CALLER = "SafeWall";
	private static Set<String> blackIPs = null;
	private static Set<String> whiteIPs = null;
	/** What PlatformTools.escapeStar puts for each * of a listed word: any digits and dots. */
	private static final String STAR = PlatformTools.escapeStar("*");
	private static List<Pattern> blackWords = null;
	private static Code code = null;

	@Override
	public void init(FilterConfig config) throws ServletException {
		initIPBlackList();
		initIPWhiteList();
		initWordBlackList();
		initRedirect();
		initCode();
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		String ip = request.getRemoteAddr();
		if (matches(blackIPs, ip) && !matches(whiteIPs, ip)) {
			Logger.getInstance().warn("SafeWall refused the blocked address " + ip + ".", null);
			httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		if (blackWords != null) {
			Enumeration<String> names = request.getParameterNames();
			while (names.hasMoreElements()) {
				for (String value : request.getParameterValues(names.nextElement())) {
					for (Pattern word : blackWords) {
						if (value != null && word.matcher(value).find()) {
							Logger.getInstance().warn("SafeWall refused a request with a blocked word from " + ip + ".", null);
							httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
							return;
						}
					}
				}
			}
		}
		Map<String, String> redirects = REDIRECT_SOURCE_TARGET;
		if (redirects != null) {
			String target = redirects.get(httpRequest.getServletPath());
			if (target != null) {
				httpResponse.sendRedirect(target.startsWith("/") ? httpRequest.getContextPath() + target : target);
				return;
			}
		}
		chain.doFilter(request, response);
	}

	/** True when the address fully matches one of the patterns. */
	private static boolean matches(Set<String> patterns, String ip) {
		if (patterns == null || ip == null) {
			return false;
		}
		for (String p : patterns) {
			if (ip.matches(p)) {
				return true;
			}
		}
		return false;
	}

	private static Object getAction(Class<?> interfaceClass) {
		try {
			return ActionControler.getInstance().getRegistrationAction(CALLER, interfaceClass);
		} catch (Exception e) {
			Logger.getInstance().error("SafeWall can not reach the action of " + interfaceClass.getName() + ".", e);
			return null;
		}
	}

	public static void initIPBlackList() {
		IBlackList action = (IBlackList) getAction(IBlackList.class);
		try {
			blackIPs = action == null ? null : action.findStartedBlackList();
		} catch (Exception e) {
			Logger.getInstance().error("SafeWall can not load the IP blacklist.", e);
		}
	}

	public static void initIPWhiteList() {
		IWhiteList action = (IWhiteList) getAction(IWhiteList.class);
		try {
			whiteIPs = action == null ? null : action.findStartedWhiteList();
		} catch (Exception e) {
			Logger.getInstance().error("SafeWall can not load the IP whitelist.", e);
		}
	}

	public static void initWordBlackList() {
		IWordBlackList action = (IWordBlackList) getAction(IWordBlackList.class);
		try {
			Set<String> words = action == null ? null : action.findStartedWordBlackList();
			List<Pattern> patterns = null;
			if (words != null) {
				// Each word is plain text in any letter case, but for the digits and dots of its stars.
				patterns = new ArrayList<Pattern>();
				for (String word : words) {
					String[] parts = word.split(Pattern.quote(STAR), -1);
					for (int i = 0; i < parts.length; i++) {
						parts[i] = Pattern.quote(parts[i]);
					}
					patterns.add(Pattern.compile(String.join(STAR, parts), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
				}
			}
			blackWords = patterns;
		} catch (Exception e) {
			Logger.getInstance().error("SafeWall can not load the word blacklist.", e);
		}
	}

	public static void initRedirect() {
		IRedirect action = (IRedirect) getAction(IRedirect.class);
		try {
			List<Redirect> l = action == null ? null : action.findStartedRedirect();
			Map<String, String> map = null;
			if (l != null && !l.isEmpty()) {
				map = new HashMap<String, String>();
				for (Redirect r : l) {
					map.put(r.getSource_url(), r.getTarget_url());
				}
			}
			REDIRECT_SOURCE_TARGET = map;
		} catch (Exception e) {
			Logger.getInstance().error("SafeWall can not load the redirects.", e);
		}
	}

	public static void initCode() {
		IVerificationCode action = (IVerificationCode) getAction(IVerificationCode.class);
		try {
			code = action == null ? null : action.getConfig();
		} catch (Exception e) {
			Logger.getInstance().error("SafeWall can not load the verification code settings.", e);
		}
	}

	/**
	 * True when the code is switched on and this session's failed logins reached the maximum.
	 */
	public static boolean needCode(HttpServletRequest request) {
		Code c = code;
		if (c == null || c.getStatus() != 1) {
			return false;
		}
		Object errors = request.getSession().getAttribute(ATTR_LOGIN_ERRORS);
		return errors != null && (Integer) errors >= c.getMax_failed_login();
	}

	/** The length of the code CODE_MAKER shows, at least 4. */
	public static int getCodeLength() {
		Code c = code;
		return c == null || c.getLevel() < 4 ? 4 : c.getLevel();
	}

	/**
	 * True when no code is needed, or the posted code is the one CODE_MAKER showed (in any letter
	 * case).
	 */
	public static boolean checkCode(HttpServletRequest request) {
		if (!needCode(request)) {
			return true;
		}
		Object shown = request.getSession().getAttribute(ATTR_CODE);
		String posted = request.getParameter(PARAM_CODE);
		return shown != null && posted != null && shown.toString().equalsIgnoreCase(posted.trim());
	}

	public static void countLoginError(HttpServletRequest request) {
		HttpSession session = request.getSession();
		Object errors = session.getAttribute(ATTR_LOGIN_ERRORS);
		session.setAttribute(ATTR_LOGIN_ERRORS, errors == null ? 1 : (Integer) errors + 1);
	}

	public static void cleanLoginErrorInfo(HttpServletRequest request) {
		HttpSession session = request.getSession();
		session.removeAttribute(ATTR_LOGIN_ERRORS);
		session.removeAttribute(ATTR_CODE);
	}
}
