package com.normetec.prismcentral;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Classe permettant le service de log d'une l'application.
 * 
 * 
 */
public class Log {

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger("prism");

    /**
     * @param message
     *            message a loguer
     */
    public static void debug(Object message) {

        // Every level goes to the single log4j logger named "prism", so appenders and levels must
        // be configured under that name.
        logger.log(Log.class.getCanonicalName(), Level.DEBUG, message, null);

    }

    /**
     * @param message
     *            message a loguer
     * @param ex
     *            cause
     */
    public static void debug(Object message, Throwable ex) {

        // The single-argument overloads pass null here, which logs the message with no stack
        // trace.
        logger.log(Log.class.getCanonicalName(), Level.DEBUG, message, ex);
    }

    /**
     * @param message
     *            message a loguer
     */
    public static void info(Object message) {

        logger.log(Log.class.getCanonicalName(), Level.INFO, message, null);

    }

    /**
     * @param message
     *            message a loguer
     * @param ex
     *            cause
     */
    public static void info(Object message, Throwable ex) {

        logger.log(Log.class.getCanonicalName(), Level.INFO, message, ex);
    }

    /**
     * @param message
     *            message a loguer
     */
    public static void warn(Object message) {

        logger.log(Log.class.getCanonicalName(), Level.WARN, message, null);

    }

    /**
     * @param message
     *            message a loguer
     * @param ex
     *            cause
     */
    public static void warn(Object message, Throwable ex) {

        logger.log(Log.class.getCanonicalName(), Level.WARN, message, ex);
    }

    /**
     * @param message
     *            message a loguer
     */
    public static void error(Object message) {

        logger.log(Log.class.getCanonicalName(), Level.ERROR, message, null);

    }

    /**
     * @param message
     *            message a loguer
     * @param ex
     *            cause
     */
    public static void error(Object message, Throwable ex) {

        logger.log(Log.class.getCanonicalName(), Level.ERROR, message, ex);
    }

    /**
     * @param message
     *            message a loguer
     */
    public static void fatal(Object message) {

        logger.log(Log.class.getCanonicalName(), Level.FATAL, message, null);

    }

    /**
     * @param message
     *            message a loguer
     * @param ex
     *            cause
     */
    public static void fatal(Object message, Throwable ex) {

        logger.log(Log.class.getCanonicalName(), Level.FATAL, message, ex);
    }

}
