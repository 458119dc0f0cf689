// Replacement for the core library's Log (not the maker's code), written from its callers here: a named
// slf4j logger.
package net.valreren.tonicore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Log {
    private final Logger logger;

    private Log(String name) {
        logger = LoggerFactory.getLogger(name);
    }

    public static Log of(String name) {
        return new Log(name);
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void warn(String format, Object... args) {
        logger.warn(format, args);
    }

    /** A throwable as the last argument is logged with its stack trace. */
    public void error(String format, Object... args) {
        logger.error(format, args);
    }
}
