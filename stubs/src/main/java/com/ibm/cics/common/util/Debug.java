/* Stand-in for CICS Explorer's API (com.ibm.cics.common.util): method traces through java.util.logging. */
package com.ibm.cics.common.util;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Debug {

	private final Logger logger;

	public Debug(Class<?> clazz) {
		logger = Logger.getLogger(clazz.getName());
	}

	public void enter(String method, Object... args) {
		log(Level.FINER, "ENTRY " + method, args);
	}

	public void exit(String method, Object... args) {
		log(Level.FINER, "RETURN " + method, args);
	}

	public void event(String method, Object... args) {
		log(Level.FINE, method, args);
	}

	public void warning(String method, Object... args) {
		log(Level.WARNING, method, args);
	}

	private void log(Level level, String message, Object[] args) {
		if (logger.isLoggable(level)) {
			logger.log(level, message + " " + Arrays.deepToString(args));
		}
	}
}
