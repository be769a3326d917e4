/*
 * Sends the driver's log records to the java.util.logging logger named org.postgresql, either with
 * parameters for the message or with a throwable whose message is the text.
 */
package org.postgresql.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The driver's log, over java.util.logging. */
public final class LOGGER {
    private static final Logger LOG = Logger.getLogger("org.postgresql");

    private LOGGER() {}

    public static void log(Level level, String msg, Object... params) {
        LOG.log(level, msg, params);
    }

    /**
     * A null thrown fails here with a NullPointerException before anything is logged.
     */
    public static void log(Level level, Throwable thrown) {
        LOG.log(level, thrown.getMessage(), thrown);
    }
}
