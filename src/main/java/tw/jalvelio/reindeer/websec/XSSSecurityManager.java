package tw.jalvelio.reindeer.websec;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import tw.jalvelio.reindeer.config.RdConfigItem;
import tw.jalvelio.reindeer.websec.entity.XSSConfig;
import tw.dorvoza.util.CloseUtils;

/**
 * Holds the XSS configuration read from the XML file that RdConfigItem.getXssSecurityFile names on
 * the classpath, and checks and cleans values with it.
 */
public class XSSSecurityManager {

	public static XSSConfig xssConfig;

	private static List<Pattern> patterns;

	private static Pattern replacePattern;

	public static void init() throws ServletException {
		String path = RdConfigItem.getXssSecurityFile();
		InputStream is = XSSSecurityManager.class.getResourceAsStream(path);
		if (is == null) {
			throw new ServletException("XSS config not found: " + path);
		}
		try {
			XSSConfig config = (XSSConfig) JAXBContext.newInstance(XSSConfig.class).createUnmarshaller().unmarshal(is);
			List<Pattern> compiled = new ArrayList<Pattern>();
			if (config.getRegexList() != null) {
				for (String regex : config.getRegexList()) {
					compiled.add(Pattern.compile(regex.trim()));
				}
			}
			patterns = compiled;
			replacePattern = config.getReplaceRegex() == null ? null : Pattern.compile(config.getReplaceRegex().trim());
			xssConfig = config;
		} catch (JAXBException e) {
			throw new ServletException(e);
		} finally {
			CloseUtils.close(is);
		}
	}

	public static void destroy() {
		xssConfig = null;
		patterns = null;
		replacePattern = null;
	}

	/**
	 * true when any configured regex is found in the value; null gives false.
	 */
	public static boolean matches(String value) {
		if (value == null) {
			return false;
		}
		for (Pattern pattern : patterns) {
			if (pattern.matcher(value).find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes every match of the replace regex; null stays null.
	 */
	public static String securityReplace(String value) {
		if (value == null || replacePattern == null) {
			return value;
		}
		return replacePattern.matcher(value).replaceAll("");
	}
}
