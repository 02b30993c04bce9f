package tw.jalvelio.reindeer.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import tw.dorvoza.helper.LogHelper;
import tw.dorvoza.util.CloseUtils;

/**
 * Settings read once from reindeer.properties at the classpath root.
 */
public class RdConfig {
	private static final String CONFIG_FILE = "/reindeer.properties";

	private static final Properties properties = load();

	/**
	 * null when the key or the file is missing.
	 */
	public static String get(String key) {
		return properties.getProperty(key);
	}

	private static Properties load() {
		Properties props = new Properties();
		InputStream is = RdConfig.class.getResourceAsStream(CONFIG_FILE);
		if (is != null) {
			try {
				props.load(is);
			} catch (IOException e) {
				LogHelper.error(e);
			} finally {
				CloseUtils.close(is);
			}
		}
		return props;
	}
}
