/*
 * Static logging facade that routes every message to one log4j Logger named "prism". Each of the
 * five levels (debug, info, warn, error and fatal) has a plain method and one that also takes a
 * Throwable.
 */
package com.normetec.prismcentral;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Interface pour permettre de changer de technologie de Log
 * 
 */
public class Log {

	private static final Logger logger = Logger.getLogger("prism");

	public static void debug(Object message) {
		// Passing Log's canonical name as the caller class lets log4j skip this wrapper's frames,
		// so location patterns report the code that called Log rather than this class.
		logger.log(Log.class.getCanonicalName(), Level.DEBUG, message, null);
	}

	public static void debug(Object message, Throwable t) {
		logger.log(Log.class.getCanonicalName(), Level.DEBUG, message, t);
	}

	public static void info(Object message) {
		logger.log(Log.class.getCanonicalName(), Level.INFO, message, null);
	}

	public static void info(Object message, Throwable t) {
		logger.log(Log.class.getCanonicalName(), Level.INFO, message, t);
	}

	public static void warn(Object message) {
		logger.log(Log.class.getCanonicalName(), Level.WARN, message, null);
	}

	public static void warn(Object message, Throwable t) {
		logger.log(Log.class.getCanonicalName(), Level.WARN, message, t);
	}

	public static void error(Object message) {
		logger.log(Log.class.getCanonicalName(), Level.ERROR, message, null);
	}

	public static void error(Object message, Throwable t) {
		logger.log(Log.class.getCanonicalName(), Level.ERROR, message, t);
	}

	public static void fatal(Object message) {
		logger.log(Log.class.getCanonicalName(), Level.FATAL, message, null);
	}

	public static void fatal(Object message, Throwable t) {
		logger.log(Log.class.getCanonicalName(), Level.FATAL, message, t);
	}

}
