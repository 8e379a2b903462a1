package com.elvono.web.platform.sys;

import com.elvono.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

/**
 * Properties files of the platform.
 */
public class PropertiesTools {

	/**
	 * Writes the properties to the file, text outside ASCII as \\uXXXX escapes, and tells whether
	 * it was written.
	 */
	public static boolean saveUnicodeProperties(Properties prop, URI uri) {
		try (OutputStream os = new FileOutputStream(new File(uri))) {
			prop.store(os, null);
			return true;
		} catch (IOException | IllegalArgumentException e) {
			Logger.getInstance().error("Can not save the properties file " + uri + ".", e);
			return false;
		}
	}
}
