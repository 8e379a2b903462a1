package com.elvono.web.platform.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * The platform's messages in the request's or the given locale, from the message files in this
 * package (messages.properties and its locale variants).
 */
public class LocaleToolkit {
	public static final String BASE_NAME = "com.elvono.web.platform.i18n.messages";

	public static String getLocaleString(HttpServletRequest request, String key) {
		return getLocaleString(request == null ? Locale.getDefault() : request.getLocale(), key);
	}

	/**
	 * A key that no message file holds comes back as it is.
	 */
	public static String getLocaleString(Locale locale, String key) {
		try {
			return ResourceBundle.getBundle(BASE_NAME, locale == null ? Locale.getDefault() : locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
