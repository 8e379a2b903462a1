/*
 * Checked exception for configuration parsing errors. Every constructor chains into the
 * three-argument one, which logs the message and this exception through Logger only when log is
 * true.
 */
package com.elvono.persistence2.config;

import com.elvono.log.Logger;

public class ParserException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public ParserException() {
		this("");
	}
	
	public ParserException(String message) {
		this(message, null);
	}

	public ParserException(Throwable cause) {
		this("", cause);
	}

	public ParserException(String message, Throwable cause) {
		this(message, cause, false);
	}

	public ParserException(String message, Throwable cause, boolean log) {
		super(message, cause);
		if (log) {
			Logger.getInstance().error(message, this);
		}
	}

}
