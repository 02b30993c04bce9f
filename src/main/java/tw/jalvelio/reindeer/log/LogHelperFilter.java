/*
 * A logback filter that denies events whose logger name matches a regular expression and accepts
 * all others; the expression can be replaced through its setter.
 */
package tw.jalvelio.reindeer.log;

import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

public class LogHelperFilter extends Filter {

	// 排除指定上層
	private String excludeLogNameRegex = "tw.dorvoza.helper.LogHelper|tw.ixvito.db.DBFactory";

	@Override
	public FilterReply decide(Object eventObject) {
		LoggingEvent event = (LoggingEvent) eventObject;
		// String.matches needs the whole logger name to match, and unescaped dots match any
		// character.
		if (event.getLoggerName().matches(excludeLogNameRegex)) {
			return FilterReply.DENY;
		}
		return FilterReply.ACCEPT;
	}

	public String getExcludeLogNameRegex() {
		return excludeLogNameRegex;
	}

	public void setExcludeLogNameRegex(String excludeLogNameRegex) {
		this.excludeLogNameRegex = excludeLogNameRegex;
	}
}
