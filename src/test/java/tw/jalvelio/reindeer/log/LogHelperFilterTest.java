/*
 * Tests LogHelperFilter on an appender attached to the root logger. Events from LogHelper and from
 * DBFactory's SQL printing must be dropped, while an event from a logger whose name merely starts
 * like LogHelper's must be kept. The root level is forced to INFO for the calls and restored
 * afterwards, and the appender is detached again.
 */
package tw.jalvelio.reindeer.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import tw.dorvoza.helper.LogHelper;
import tw.ixvito.db.DBFactory;

public class LogHelperFilterTest {

	@Test
	public void keepsLogHelperAndDBFactoryEventsOutOfTheAppender() {
		Logger root = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
		ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>();
		appender.addFilter(new LogHelperFilter());
		appender.start();
		root.addAppender(appender);
		Level level = root.getLevel();
		root.setLevel(Level.INFO);
		try {
			LogHelper.info("helper");
			DBFactory.printSQL("select 1", null);
			// This name extends LogHelper's class name and must still pass, so the filter cannot
			// be a plain prefix match.
			LoggerFactory.getLogger("tw.dorvoza.helper.LogHelperX").info("other");
		} finally {
			root.detachAppender(appender);
			root.setLevel(level);
		}
		assertEquals(1, appender.list.size());
		assertEquals("other", appender.list.get(0).getMessage());
	}
}
