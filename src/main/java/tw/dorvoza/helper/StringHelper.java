package tw.dorvoza.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * String helpers.
 */
public class StringHelper {

	/**
	 * Every piece between separators, empty ones kept: n separators give n + 1 pieces.
	 */
	public static List<String> split(String str, String separator) {
		return new ArrayList<String>(Arrays.asList(str.split(Pattern.quote(separator), -1)));
	}

	/**
	 * null becomes "".
	 */
	public static String filterNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * "ST_SEQ_NAME" or "st_seq_name" with '_' gives "StSeqName".
	 */
	public static String toCamelCaseFstUpper(String str, char separator) {
		StringBuilder sb = new StringBuilder();
		for (String piece : StringUtils.split(str, separator)) {
			sb.append(StringUtils.capitalize(piece.toLowerCase()));
		}
		return sb.toString();
	}
}
