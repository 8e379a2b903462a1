/*
 * Checked exception for failed SQL execution. Each shorter constructor chains to the
 * three-argument one, filling in an empty message or a null cause and passing log as false. Only a
 * direct call with log set to true writes an error entry through Logger.
 */
package com.elvono.persistence2.sql.exception;

import com.elvono.log.Logger;

/**
 * use for execute sql error.
 */
public class ExecuteSQLException extends Exception {

  private static final long serialVersionUID = 8511972741058192331L;

  /**
   * construct function
   */
  public ExecuteSQLException() {
    this("");
  }

  /**
   * 
   * initialize message.
   * 
   * @param message
   */
  public ExecuteSQLException(String message) {
    this(message, null);
  }

  /**
   * 
   * initial cause.
   * 
   * @param cause
   */
  public ExecuteSQLException(Throwable cause) {
    this("", cause);
  }

  public ExecuteSQLException(String message, Throwable cause) {
    this(message, cause, false);
  }

  public ExecuteSQLException(String message, Throwable cause, boolean log) {
    super(message, cause);
    if (log) {
      Logger.getInstance().error(message, this);
    }
  }

}
