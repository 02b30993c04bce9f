package tw.dorvoza.helper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared log entry of the project, written on the logger of this class.
 */
public class LogHelper {
	private final static Logger logger = LoggerFactory.getLogger(LogHelper.class);

	public static void error(Throwable e) {
		logger.error(String.valueOf(e), e);
	}

	public static void info(String msg) {
		logger.info(msg);
	}

	public static void debug(String msg) {
		logger.debug(msg);
	}
}
