package com.elvono.persistence2.connection.exception;

import com.elvono.log.Logger;

/**
 * 
 * 数据库操作异常类。
 */
public class OperationsException extends Exception {

    private static final long serialVersionUID = 8511972741058192330L;

    /**
     * OperationsException的默认构造器。
     */
    public OperationsException() {
        this("");
    }
    
    /**
     * OperationsException的重载构造器。
     * @param message 异常信息。
     */
    public OperationsException(String message) {
        this(message, null);
    }
    
    /**
     * OperationsException的重载构造器。
     * @param cause 异常原因。
     */
    public OperationsException(Throwable cause) {
        // The message is the empty string rather than null, so getMessage() returns "" even when
        // only a cause is given.
        this("", cause);
    }
    
    /**
     * OperationsException的重载构造器。
     * @param message 异常信息。
     * @param cause 异常原因。
     */
    public OperationsException(String message, Throwable cause) {
        // Every shorter constructor passes log=false, so only a direct call to the three-argument
        // form writes to the log file.
        this(message, cause, false);
    }
    
    /**
     * OperationsException的重载构造器。
     * @param message 异常信息。
     * @param cause 异常原因。
     * @param log 标识是否记录日志到文件。
     */
    public OperationsException(String message, Throwable cause, boolean log) {
        super(message, cause);
        // The logger receives this exception itself, which super has already filled with message
        // and cause.
        if(log) {
            // 记录日志到文件。
            Logger.getInstance().error(message, this);
        }
    }
}
