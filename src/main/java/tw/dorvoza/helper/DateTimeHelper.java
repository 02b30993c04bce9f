package tw.dorvoza.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date and time helpers.
 */
public class DateTimeHelper {

	private static final Pattern DATE_TIME = Pattern
			.compile("\\d{4}([-/])\\d{1,2}\\1\\d{1,2}( \\d{1,2}:\\d{1,2}(:\\d{1,2}(\\.\\d{3})?)?)?");

	/**
	 * The SimpleDateFormat pattern that parses the value: yyyy-MM-dd or yyyy/MM/dd, alone or
	 * followed by HH:mm, HH:mm:ss or HH:mm:ss.SSS; null when none fits.
	 */
	public static String getDateFormat(String value) {
		Matcher m = DATE_TIME.matcher(value.trim());
		if (!m.matches()) {
			return null;
		}
		String sep = m.group(1);
		StringBuilder pattern = new StringBuilder("yyyy").append(sep).append("MM").append(sep).append("dd");
		if (m.group(2) != null) {
			pattern.append(" HH:mm");
		}
		if (m.group(3) != null) {
			pattern.append(":ss");
		}
		if (m.group(4) != null) {
			pattern.append(".SSS");
		}
		return pattern.toString();
	}
}
