/*
 * Logs a message, optionally with an exception and its stack trace, at SEVERE level through
 * java.util.logging. The private constructor makes EXCEPTION_LOGGER the only instance.
 */
package bap.core.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志记录器：通过java.util.logging以SEVERE级别记录消息及异常堆栈
 */
public class LoggerBox {
    public static final LoggerBox EXCEPTION_LOGGER = new LoggerBox(Logger.getLogger("bap.core.logger.exception"));

    private final Logger logger;

    private LoggerBox(Logger logger) {
        this.logger = logger;
    }

    public void record(String message) {
        logger.severe(message);
    }

    public void record(String message, Exception e) {
        logger.log(Level.SEVERE, message, e);
    }
}
